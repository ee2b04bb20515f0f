/*
 * Runs a login system backed by MySQL. On enable it writes the default config, passes host, port,
 * username and password to a sql_minecraft instance, sets it up and creates the database. It then
 * clears the online flags and only then registers itself for events. Commands are parsed in
 * onCommand and answered with a chat message, while join, quit and chat events each make one
 * sql_minecraft call. The one sql_minecraft instance is shared by every handler and is closed in
 * onDisable after a last offline reset.
 */
package main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

import main.sql.sql_minecraft;

// The class the server loads, from plugin.yml
public class sql_plugin extends JavaPlugin implements Listener {

    private sql_minecraft sql;

    @Override
    public void onEnable(){
        // Must come before getConfig: on the first start it writes the bundled config.yml, which
        // the reads below then load.
        saveDefaultConfig();
        sql = new sql_minecraft();
        sql.host = getConfig().getString("host");
        sql.port = getConfig().getInt("port");
        sql.username = getConfig().getString("username");
        sql.password = getConfig().getString("password");
        sql.mysqlSetup();
        sql.createdatabase();
        // Clearing every online flag at start undoes flags that were left set outside onDisable;
        // the start test checks this.
        sql.setonline(0, "*");
        // Registered last, so no join, quit or chat event reaches a handler before the database
        // setup has run.
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable(){
        sql.setonline(0, "*");
        sql.closeConnection();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
        Player player = (Player) sender;
        boolean change = command.getName().equals("changepassword");
        // changepassword takes two arguments, and register and login one each. Returning false
        // makes the server send the command's usage, so "/login a b" gets the login usage.
        if (args.length != (change ? 2 : 1)) {
            return false;
        }
        if (change) {
            player.sendMessage(sql.changepwd(player, args[0], args[1]) ? "Password changed" : "Wrong current password");
        }
        else if (command.getName().equals("register")) {
            player.sendMessage(sql.registerplayer(player, args[0]) ? "Registered, now /login <password>" : "You are registered already");
        }
        else if (sql.loginplayer(player, args[0])) {
            sql.setonline(1, player.getUniqueId().toString());
            player.sendMessage("Logged in");
        }
        else {
            player.sendMessage("Wrong password");
        }
        return true;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event){
        Player player = event.getPlayer();
        player.sendMessage(sql.playerexist(player) ? "Log in with /login <password>" : "Register with /register <password>");
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event){
        // Only the leaving player's UUID is cleared, unlike the "*" used on enable and disable.
        sql.setonline(0, event.getPlayer().getUniqueId().toString());
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event){
        Player player = event.getPlayer();
        sql.putmessage(player.getName(), player.getUniqueId().toString(), event.getMessage());
    }
}
