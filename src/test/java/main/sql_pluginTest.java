/*
 * Drives the plugin end to end through the stub console server, against a MySQL server at
 * localhost:3306 reached as root with an empty password. Before each test the SovietLogin database
 * is dropped, standard output is captured and a fresh server is started, so every test begins with
 * no stored users. type feeds console lines and returns all output captured so far, and rows reads
 * table contents back as one string for assertEquals.
 */
package main;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class sql_pluginTest {

    /**
     * Never reset within a test, so each type() result also holds earlier output, which is why the
     * assertions use contains.
     */
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    Connection db;

    @BeforeEach
    void dropDatabaseAndStart() throws Exception {
        db = DriverManager.getConnection("jdbc:mysql://localhost:3306/", "root", "");
        db.createStatement().execute("DROP DATABASE IF EXISTS SovietLogin");
        // Captured because the stub Player prints its messages to standard output, where the
        // assertions can read them.
        System.setOut(new PrintStream(printed, true));
        Bukkit.start();
    }

    String type(String... lines) throws Exception {
        for (String line : lines) {
            Bukkit.type(line);
        }
        return printed.toString();
    }

    String rows(String columns, String table) throws Exception {
        // GROUP_CONCAT joins the chosen columns of every row, with rows ordered by nick and
        // separated by commas, e.g. "Ann 0,Bob 1"; a table with no rows gives null.
        ResultSet res = db.createStatement().executeQuery("SELECT GROUP_CONCAT(" + columns + " ORDER BY nick) FROM SovietLogin." + table);
        res.next();
        return res.getString(1);
    }

    @Test
    void start() throws Exception {
        // The first server's stop already clears online, so the UPDATE forces it back to 1. A
        // second start on the same database must then reset it.
        type("join Ann", "Ann /register pw", "stop");
        db.createStatement().execute("UPDATE SovietLogin.users SET online = 1");
        Bukkit.start();
        // type with no lines only returns the output printed so far.
        assertTrue(type().contains("DataBase Connected"));
        // Adding 0 makes MySQL return online as a number, so a single offline row reads "0".
        assertEquals("0", rows("online + 0", "users"));
    }

    @Test
    void join() throws Exception {
        assertTrue(type("join Ann").contains("[Ann] Register with /register <password>"));
        assertTrue(type("Ann /register pw", "quit Ann", "join Ann").contains("[Ann] Log in with /login <password>"));
    }

    @Test
    void registerOnce() throws Exception {
        assertTrue(type("join Ann", "Ann /register pw", "Ann /register other").contains("[Ann] You are registered already"));
        // A single row proves the second /register added nothing. The stub derives the UUID from
        // the name, so a new Player("Ann") gives the same one, and IS NOT NULL reads 1.
        assertEquals("Ann pw " + new Player("Ann").getUniqueId() + " 1", rows("nick, ' ', password, ' ', UUID, ' ', REGISTERDATE IS NOT NULL", "users"));
    }

    @Test
    void loginWithTheRightPasswordOnly() throws Exception {
        assertTrue(type("join Ann", "Ann /register pw", "Ann /login bad").contains("[Ann] Wrong password"));
        assertTrue(type("Ann /login pw").contains("[Ann] Logged in"));
        assertEquals("1", rows("online + 0", "users"));
    }

    @Test
    void changePasswordWithTheCurrentOneOnly() throws Exception {
        // Both a wrong and a non-ASCII current password must be refused, leaving pw1 stored.
        assertTrue(type("join Ann", "Ann /register pw1", "Ann /changepassword bad pw2", "Ann /changepassword \uD83D\uDE00 pw2").contains("[Ann] Wrong current password"));
        assertEquals("pw1", rows("password", "users"));
        assertTrue(type("Ann /changepassword pw1 pw2").contains("[Ann] Password changed"));
        assertEquals("pw2", rows("password", "users"));
    }

    @Test
    void chatIsStoredForRegisteredPlayersOnly() throws Exception {
        type("join Ann", "Ann /register pw", "Ann hello", "join Bob", "Bob hi");
        // Bob never registered, so only Ann's message is stored.
        assertEquals("1 Ann hello", rows("user_id, ' ', nick, ' ', message", "messages"));
    }

    @Test
    void quitSetsThatPlayerOffline() throws Exception {
        type("join Ann", "Ann /register pw", "Ann /login pw", "join Bob", "Bob /register pw", "Bob /login pw", "quit Ann");
        // Quitting clears only Ann's flag, and Bob stays at 1.
        assertEquals("Ann 0,Bob 1", rows("nick, ' ', online + 0", "users"));
    }

    @Test
    void stopSetsEveryoneOffline() throws Exception {
        type("join Ann", "Ann /register pw", "Ann /login pw", "stop");
        assertEquals("0", rows("online + 0", "users"));
    }

    @Test
    void wrongNumberOfWordsPrintsTheUsage() throws Exception {
        // Each wrong argument count makes onCommand return false, so the stub prints that
        // command's usage from plugin.yml.
        assertTrue(type("join Ann", "Ann /register", "Ann /login a b", "Ann /changepassword a").contains("[Ann] /register <password>\n[Ann] /login <password>\n[Ann] /changepassword <current> <new>\n"));
    }
}
