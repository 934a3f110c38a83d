// Stand-in for Bukkit's ChatColor: the one member the plugin calls, handed on to the served
// net.md_5.bungee.api.ChatColor.
package org.bukkit;

public final class ChatColor {
    private ChatColor() {
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, text);
    }
}
