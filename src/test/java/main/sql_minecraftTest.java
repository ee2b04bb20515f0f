package main;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import main.sql.sql_minecraft;

// Runs against the MariaDB of the README: localhost:3306, root, empty password.
class sql_minecraftTest {

    sql_minecraft sql = new sql_minecraft();
    Player ann = new Player("Ann");

    @BeforeEach
    void fresh() throws Exception {
        sql.mysqlSetup();
        sql.getConnection().createStatement().execute("DROP DATABASE IF EXISTS SovietLogin");
        sql.createdatabase();
    }

    String query(String select) throws Exception {
        ResultSet res = sql.getConnection().createStatement().executeQuery(select);
        return res.next() ? res.getString(1) : null;
    }

    @Test
    void accounts() throws Exception {
        assertTrue(sql.registerplayer(ann, "pw1"));
        assertFalse(sql.registerplayer(ann, "other"));
        assertFalse(sql.loginplayer(ann, "other"));
        assertFalse(sql.changepwd(ann, "other", "pw2"));
        assertTrue(sql.loginplayer(ann, "pw1"));
        assertEquals("1", query("SELECT COUNT(*) FROM SovietLogin.users"));
    }

    @Test
    void messages() throws Exception {
        assertFalse(sql.putmessage("Bob", new Player("Bob").getUniqueId().toString(), "hi"));
        assertEquals("0", query("SELECT COUNT(*) FROM SovietLogin.messages"));
    }

    @Test
    void everyoneOffline() throws Exception {
        sql.registerplayer(ann, "pw1");
        sql.registerplayer(new Player("Bob"), "pw2");
        sql.getConnection().createStatement().execute("UPDATE SovietLogin.users SET online = 1");
        sql.setonline(0, "*");
        assertEquals("0", query("SELECT COUNT(*) FROM SovietLogin.users WHERE online = 1"));
    }
}
