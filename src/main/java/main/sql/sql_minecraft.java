/*
 * Stores Minecraft players' login accounts and chat messages in a MySQL schema named SovietLogin,
 * keyed by each player's UUID string. mysqlSetup must run first, because it opens the shared
 * connection that every other method reads through getConnection. createdatabase then creates the
 * schema, a users table and a messages table whose user_id references users. Registration, login,
 * password change and message storage each first run a SELECT on users and decide by whether a row
 * came back. SQL errors are printed and turned into a false result or a silent return, not
 * rethrown.
 */
package main.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

// Handles the interactions between the SQL Database and the Minecraft server
public class sql_minecraft {

    /**
     * Shared by all queries; it stays null until mysqlSetup or setConnection assigns it, so
     * calling a query method earlier throws NullPointerException at
     * getConnection().prepareStatement.
     */
    private Connection connection;

    public String database = "";
    public String host = "localhost";
    public String username = "root";
    public String password = "";

    /**
     * Bound into the CREATE DATABASE statement in createdatabase as the default character set and
     * collation.
     */
    public String character = "utf8";
    public String collate = "utf8_unicode_ci";

    public int port = 3306;

    // Opens a connection to the MySQL database,
    // unless an open connection exists already.
    public void mysqlSetup(){
        try{
            // Locking on this makes the open-check and the connect one step, so two threads cannot
            // both see no open connection and each open one.
            synchronized (this){
                if(getConnection() != null && !getConnection().isClosed()){
                    return;
                }

                // Loads the driver class by name; if it is absent, ClassNotFoundException is
                // printed and the connection field is left as it was.
                Class.forName("com.mysql.jdbc.Driver");
                setConnection(DriverManager.getConnection("jdbc:mysql://" + this.host + ":" + this.port + "/" + this.database + "?autoReconnect=true&useUnicode=yes&maxReconnects=10", this.username, this.password));

                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "DataBase Connected");
            }
        } catch (SQLException e){
            e.printStackTrace();
        } catch (ClassNotFoundException e){
            e.printStackTrace();
        }
    }
    //takes in player and password for the arg
    public boolean loginplayer(Player player,String pass){
       // Returns true only when some row matches both the password and the UUID; an empty result
       // or any SQL error gives false. A UUID string holds only hex digits and hyphens, so LIKE
       // here matches exactly.
       try (PreparedStatement statment = this.getConnection().prepareStatement("SELECT * FROM `SovietLogin`.`users` WHERE  `password` = ? AND `UUID` LIKE ?")) {

           String uuid = player.getUniqueId().toString();
           statment.setString(1,pass );
           statment.setString(2,uuid);
           ResultSet res = statment.executeQuery();

           if (!res.next()){
               return false;
           }

       } catch (SQLException e) {
           e.printStackTrace();
        return false;
       }
       return true;
    }
    // takes in the player the current password and the new password.
    public boolean changepwd(Player player,String curpass,String newpass){
        // The update below runs only if this check finds a row with the current password, so a
        // wrong curpass leaves the stored password unchanged and returns false.
        try (PreparedStatement statment = this.getConnection().prepareStatement("SELECT * FROM `SovietLogin`.`users` WHERE `UUID` LIKE ? AND `password` = ?")) {

            statment.setString(1, player.getUniqueId().toString());
            statment.setString(2, curpass);
            ResultSet res = statment.executeQuery();

            if (!res.next()) {
                return false;
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        try (PreparedStatement statment = this.getConnection().prepareStatement("UPDATE `SovietLogin`.`users` SET `password` = ? WHERE `UUID` LIKE ?")) {

            statment.setString(1,newpass);
            statment.setString(2, player.getUniqueId().toString());
            // The updated row count is not checked; reaching this point returns true.
            statment.executeUpdate();

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //Takes in player and password and returns boolean
    public boolean registerplayer(Player player,String pass) {


        // Any existing row for this UUID makes registration fail with false, so a UUID is inserted
        // at most once through this method.
        try (PreparedStatement statment = this.getConnection().prepareStatement("SELECT * FROM `SovietLogin`.`users` WHERE `UUID` LIKE ?")) {
            String uuid = player.getUniqueId().toString();
            statment.setString(1, uuid);
            ResultSet res = statment.executeQuery();

            if (res.next()) {
                return false;
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        // REGISTERDATE is filled by the database's NOW(), not by the server clock; user_id and
        // online are left to their column defaults.
        try (PreparedStatement statment = this.getConnection().prepareStatement("INSERT INTO `SovietLogin`.`users` (nick,password,UUID,REGISTERDATE) VALUES (?,?,?,NOW())")) {
            String playername = player.getName();
            String UUID = player.getUniqueId().toString();
            statment.setString(1, playername);
            statment.setString(2, pass);
            statment.setString(3, UUID);

            statment.execute();


        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void setonline(int online, String uuid) {

        // The branch depends on a reference comparison with the literal "*": a literal "*" passed
        // in goes to the else branch and marks every row offline. Any other string updates only
        // the matching UUID.
        if (uuid!="*") {

            // Only 0 and 1 are acted on; any other value of online changes nothing.
            if (online == 0) {
                try (PreparedStatement statment = this.getConnection().prepareStatement("UPDATE `SovietLogin`.`users` SET `online` = 0 WHERE `UUID` LIKE ?")) {

                    statment.setString(1, uuid);
                    statment.executeUpdate();

                } catch (SQLException e) {

                    e.printStackTrace();

                }
            }


        if (online==1) {
            try (PreparedStatement statment = this.getConnection().prepareStatement("UPDATE `SovietLogin`.`users` SET `online` = 1 WHERE `UUID` LIKE ?")) {

                statment.setString(1, uuid);
                statment.executeUpdate();

            } catch (SQLException e) {

                e.printStackTrace();

            }
        }

        }

        else {
            try {

                // No WHERE clause, so every row in users gets online = 0.
                PreparedStatement statment = this.getConnection().prepareStatement("UPDATE `SovietLogin`.`users` SET `online` = 0");
                statment.executeUpdate();

            } catch (SQLException e) {

                e.printStackTrace();

            }
        }


}

    public boolean playerexist(Player player)  {

        // True when at least one row has this UUID; an SQL error also returns false, so callers
        // cannot tell a failure from a missing player.
        try (PreparedStatement statment = this.getConnection().prepareStatement("SELECT * FROM `SovietLogin`.`users` WHERE `UUID` LIKE ?")) {
            String uuid = player.getUniqueId().toString();
            statment.setString(1, uuid);
            ResultSet res = statment.executeQuery();

                if (!res.next()) {
                    return false;
                }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }


        return true;
    }

    public void createdatabase()  {
        try {
            PreparedStatement statment = this.getConnection().prepareStatement("CREATE DATABASE IF NOT EXISTS `SovietLogin` DEFAULT CHARACTER SET ? COLLATE ?");
            statment.setString(1,this.character);
            statment.setString(2,this.collate);
            statment.executeUpdate();
        }
        catch (SQLException e ) {
            e.printStackTrace();
        }

        try {
            // user_id is the auto-increment primary key that messages references; online is a bit
            // column that setonline sets to 0 or 1.
            PreparedStatement statment = this.getConnection().prepareStatement("CREATE TABLE IF NOT EXISTS `SovietLogin`.`users` "
                    + "(user_id int NOT NULL AUTO_INCREMENT,"
                    + "nick varchar(100),"
                    + "password varchar(500),"
                    + "online bit,"
                    + "UUID varchar(60),"
                    + "REGISTERDATE datetime,"
                    + "PRIMARY KEY (user_id))");
            statment.executeUpdate();
        }
        catch (SQLException e ) {
            e.printStackTrace();
        }

        // This creates the Messages table containing the user_id and chat messages. Based on
        // the player messages
        try {
            // Must run after the users table exists, because its foreign key fk_user_id references
            // users.user_id.
            PreparedStatement statment = this.getConnection().prepareStatement("CREATE TABLE IF NOT EXISTS `SovietLogin`.`messages` "
                    + "(message_id int NOT NULL AUTO_INCREMENT,user_id int,nick varchar(100),UUID varchar(60),"
                    + "message varchar(500),DATE datetime,"
                    + "PRIMARY KEY (`message_id`),INDEX "
                    + "`fk_user_id` (`user_id` ASC),"
                    + "constraint `fk_user_id` foreign key (`user_id`) "
                    + "references `SovietLogin`.`users` (`user_id`))");

            statment.executeUpdate();
        }
        catch (SQLException e ) {
            e.printStackTrace();
        }

    }

    public boolean putmessage(String nick, String uuid, String Message) {

        int user_id = 0;
        try (PreparedStatement statment = this.getConnection().prepareStatement("SELECT * FROM `SovietLogin`.`users` WHERE `UUID` LIKE ?")) {
            statment.setString(1,uuid);
            ResultSet set = statment.executeQuery();
            if (set.next()) {
                // getInt(1) reads the first column of SELECT *, which in the table created above
                // is user_id; if several rows share the UUID, the first one returned is used.
                user_id = set.getInt(1);
            }
            else {
                return false;

            }
        }
        catch (SQLException e ) {
            e.printStackTrace();
            return false;
        }
        // The message row stores both the looked-up user_id and the given nick and uuid, and its
        // date comes from NOW().
        try (PreparedStatement statment = this.getConnection().prepareStatement("INSERT INTO `SovietLogin`.`messages` "
                    + "(user_id,nick,UUID,message,date) VALUES"
                    + "(?,?,?,?,NOW())")) {

            statment.setInt(1, user_id);
            statment.setString(2, nick);
            statment.setString(3, uuid);
            statment.setString(4,Message);

            statment.executeUpdate();

        }
        catch (SQLException e ) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void closeConnection(){
        try {
            // Throws NullPointerException if no connection was ever set. The closed object stays
            // in the field, so a later mysqlSetup sees isClosed() true and reconnects.
            connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Connection getConnection(){
        return connection;
    }
    public void setConnection(Connection connection){
        this.connection = connection;
    }

}
