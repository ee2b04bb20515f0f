// Stand-in for the Bukkit API (see README): only the members this plug-in calls.
package org.bukkit;

public enum ChatColor {
    RED;

    @Override
    public String toString() {
        return "\u00a7c";
    }
}
