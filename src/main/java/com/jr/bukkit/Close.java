/*
 * Handles inventory closes for two menus: the repair menu, whose title comes from the config's
 * "name" key, and the fixed-title config menu. Closing the repair menu gives the player back the
 * item in slot 13 and resets their entries in the static GUIRepair maps. Closing the config menu
 * clears the player's open flag and saves the config.
 */
package com.jr.bukkit;

import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;

public class Close implements Listener {

    GUIRepair configGetter;

    /**
     * Registering in the constructor means creating a Close is enough to start receiving events;
     * the plugin is kept so the config can be read and saved.
     */
    public Close(GUIRepair plugin) {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        this.configGetter = plugin;
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        // Both sides are compared with § codes, so "&6Repair" in the config matches a menu opened
        // as "§6Repair".
        if (!event.getInventory().getTitle().equals(configGetter.getConfig().getString("name").replaceAll("&", "§"))) return;
        if (!(event.getPlayer() instanceof Player)) return;
        // Slot 13's item is given back to the player below, but only when itemCheck is true. With
        // no room in the player's inventory it is dropped at their feet.
        ItemStack tool = event.getInventory().getItem(13);
        Player p = (Player) event.getPlayer();
        if (!GUIRepair.itemCheck.get(p)) return;
        // The tool entry is dropped before the item is handed back, so the map no longer refers to
        // it afterwards.
        GUIRepair.tool.remove(p);
        GUIRepair.giveBack(p, tool);
        p.updateInventory();
        // With the flag reset, a later close for the same player stops at the itemCheck test
        // instead of giving the item back twice.
        GUIRepair.itemCheck.put(p, false);
    }

    @EventHandler
    public void onCloseConfig(InventoryCloseEvent event) {
        String title = "&6&lGUIRepair Config";
        HashMap<Player, Boolean> configOpen = GUIRepair.config;
        if (!event.getInventory().getTitle().equals(title.replaceAll("&", "§"))) return;
        if (!(event.getPlayer() instanceof Player)) return;
        Player p = (Player) event.getPlayer();
        if (configOpen.containsKey(p))  if (configOpen.get(p)) configOpen.put(p, false);
        // The config is saved on every close of this menu, whether or not the player's flag was
        // set.
        configGetter.saveConfig();
    }
}
