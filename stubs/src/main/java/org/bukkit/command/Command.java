// Stand-in for Bukkit's Command: the plugin reads the label it is given, not this object.
package org.bukkit.command;

public class Command {
}
