// Stand-in for Bukkit's World: the one world the players stand in. It has no places, so an item
// dropped in it is printed and then lies there.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {
    private final Server server;

    public World(Server server) {
        this.server = server;
    }

    public void dropItem(Location location, ItemStack item) {
        server.print("world dropped: " + item);
    }
}
