// Stand-in for the Bukkit API (see README): only the members this plug-in calls.
package org.bukkit;

import org.bukkit.command.CommandSender;

public final class Bukkit {

    public static CommandSender getConsoleSender() {
        return System.out::println;
    }
}
