// Stand-in for Bukkit's Sound: the names that config.yml uses; valueOf fails on any other.
package org.bukkit;

public enum Sound {
    CLICK, ANVIL_USE, VILLAGER_NO
}
