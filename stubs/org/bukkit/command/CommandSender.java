// Stand-in for the Bukkit API (see README): only the members this plug-in calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
