// Bukkit API stand-in (see README), and the console server of shared/jobs.md.
package org.bukkit;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {

    private static PluginManager pluginManager;
    private static JavaPlugin plugin;
    private static Map<String, Map<String, String>> commands;
    private static final Map<String, Player> players = new HashMap<>();

    public static CommandSender getConsoleSender() {
        return System.out::println;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static void main(String[] args) throws Exception {
        start();
        Scanner in = new Scanner(System.in);
        while (type(in.hasNextLine() ? in.nextLine() : "stop")) {
        }
    }

    public static void start() throws Exception {
        Map<String, Object> description = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
        commands = (Map<String, Map<String, String>>) description.get("commands");
        pluginManager = new PluginManager();
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.configFile = Path.of("plugins", (String) description.get("name"), "config.yml");
        plugin.onEnable();
    }

    // Returns false once the server has stopped.
    public static boolean type(String line) throws Exception {
        String[] words = line.split(" ", 2);
        Player player = players.get(words[0]);
        if (line.equals("stop")) {
            plugin.onDisable();
            return false;
        } else if (words[0].equals("join")) {
            players.put(words[1], new Player(words[1]));
            pluginManager.callEvent(new PlayerJoinEvent(players.get(words[1])));
        } else if (words[0].equals("quit") && players.containsKey(words[1])) {
            pluginManager.callEvent(new PlayerQuitEvent(players.remove(words[1])));
        } else if (player == null || words.length < 2) {
            System.out.println("Not understood: " + line);
        } else if (words[1].startsWith("/")) {
            String[] command = words[1].substring(1).split(" ");
            Map<String, String> described = commands.get(command[0]);
            if (described == null) {
                player.sendMessage("Unknown command");
            } else if (!plugin.onCommand(player, new Command(command[0]), command[0], Arrays.copyOfRange(command, 1, command.length))) {
                // Bukkit replaces <command> in the usage with the label, but this stub sends the
                // text as written.
                player.sendMessage(described.get("usage"));
            }
        } else {
            // Fired on the calling thread, whereas Bukkit normally fires this event
            // asynchronously, off the main server thread.
            pluginManager.callEvent(new AsyncPlayerChatEvent(player, words[1]));
        }
        return true;
    }
}
