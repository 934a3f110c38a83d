// Stand-in for Bukkit's Player: a name, an own inventory, the open inventory and permissions.
// Every effect on the player is printed as a line that starts with the player's name.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final Inventory inventory;
    private final Set<String> permissions = new HashSet<>();
    private boolean op;
    private Inventory open;

    public Player(Server server, String name, Inventory inventory) {
        this.server = server;
        this.name = name;
        this.inventory = inventory;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean value) {
        op = value;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        server.print(name + " message: " + message);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** The open top inventory, or null when none is open. */
    public Inventory getOpenInventory() {
        return open;
    }

    /**
     * Closes the inventory that is open first, as a client does. The server's state is its main
     * thread's: the stand-in refuses an open from another thread, so that such a call shows.
     */
    public void openInventory(Inventory top) {
        if (!server.isPrimaryThread()) {
            throw new IllegalStateException("Asynchronous inventory open!");
        }
        closeInventory();
        open = top;
        server.print(name + " opened: " + top);
    }

    /** Fires InventoryCloseEvent before it returns; nothing happens when no inventory is open. */
    public void closeInventory() {
        Inventory closing = open;
        if (closing == null) {
            return;
        }
        open = null;
        server.print(name + " closed: " + closing.getTitle());
        server.getPluginManager().callEvent(new InventoryCloseEvent(this, closing));
    }

    /** The stand-in has no client to bring up to date. */
    public void updateInventory() {
    }

    public Location getLocation() {
        return new Location();
    }

    public World getWorld() {
        return server.getWorlds().get(0);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print(name + " sound: " + sound);
    }
}
