// Stand-in for Bukkit's Location: the stand-in world has no places, so a location holds nothing.
package org.bukkit;

public class Location {
}
