/*
 * Handles clicks in the config menu titled "GUIRepair Config" that choose how repairs are priced:
 * times, fixed or free. Each click rebuilds the three dye buttons and compares the clicked item
 * with them using isSimilar. A match stores the mode in the plugin config, saves it, and redraws
 * slots 3 to 5 so the chosen button shows "Using". Clicks outside the menu's own inventory, and
 * clicks on any other item in it, are cancelled; Price reacts to the same title, so both listeners
 * see each click here.
 */
package com.jr.bukkit;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Modes implements Listener {
    GUIRepair plugin;
    public Modes(GUIRepair pl){
        // Registering in the constructor means creating the object is enough to start receiving
        // clicks; each further instance registers again and would handle every click once more.
        pl.getServer().getPluginManager().registerEvents(this, pl);
        this.plugin = pl;

    }

    @EventHandler
    public void onConfig(InventoryClickEvent event) {
        FileConfiguration c = plugin.getConfig();
        String title = "&6&lGUIRepair Config";
        // The & codes become section-sign colour codes so this compares equal to the colour-coded
        // menu title; other inventories are ignored.
        if(!event.getInventory().getTitle().equals(title
                .replaceAll("&", "§"))) {

            return;
        }
        if(!(event.getWhoClicked() instanceof Player)) {

            return;
        }
        Player p = (Player) event.getWhoClicked();
        ItemStack item = event.getCurrentItem();
        Inventory inv = event.getInventory();
        // A null clicked inventory is a click outside the window, and a different title is the
        // player's own inventory below the menu; both are cancelled so nothing moves while the
        // menu is open.
        if(event.getClickedInventory() == null
                || !event.getClickedInventory().getTitle().equals(title
                .replaceAll("&", "§"))) {
            event.setCancelled(true);
            return;
        }
        if(item == null || item.getType().equals(Material.AIR)) {
            return;
        }
        // Damage values 5, 10 and 12 give the dyes their colours. isSimilar compares type,
        // durability and meta, so a menu button matches only with the same material, damage, name
        // and lore as these templates.
        final ItemStack times = cusTom(Material.INK_SACK, "&5&lTimes", (short) 5, 1
                , lores("Multiply your price with durability"));
        final ItemStack fixed = cusTom(Material.INK_SACK, "&a&lFixed", (short) 10, 1
                , lores("Fix your price"));
        final ItemStack free = cusTom(Material.INK_SACK, "&b&lFree", (short) 12, 1
                , lores("Free"));

        // Because lore is compared, the button that currently shows "Using" never matches its
        // template, and a click on it falls through to the final cancel.
        if(item.isSimilar(times)) {
            event.setCancelled(true);

            // Expects the config to hold a mode string; a missing key gives null and this call
            // throws. If the mode is already active, the method stops here without saving.
            if(c.getString("mode").equalsIgnoreCase("times")) {

                return;
            } else if(c.getString("mode").equalsIgnoreCase("fixed")) {
                fixed.setItemMeta(metac(fixed, lores("Fix your price"), "&a&lFixed"));
            }
            if(c.getString("mode").equalsIgnoreCase("free")) {
                free.setItemMeta(metac(free, lores("Free"), "&b&lFree"));
            }
            // Only the chosen button swaps its description for "Using"; the other two keep theirs,
            // so a later click on either still matches its template.
            times.setItemMeta(metac(times, lores("&4&lUsing"), "&5&lTimes"));
            inv.setItem(3, times);
            inv.setItem(4, fixed);
            inv.setItem(5, free);
            // The mode is set in memory and then written to disk by saveConfig, so the choice
            // survives a reload.
            c.set("mode", "times");
            p.sendMessage(msg("&aMode set!"));

            plugin.saveConfig();
            return;
        } else if(item.isSimilar(fixed)) {
            event.setCancelled(true);

            if(c.getString("mode").equalsIgnoreCase("fixed")) {

                return;
            } else if(c.getString("mode").equalsIgnoreCase("times")) {
                times.setItemMeta(metac(fixed, lores("Multiply your price with durability"), "&5&lTimes"));

            }
            if(c.getString("mode").equalsIgnoreCase("free")) {
                free.setItemMeta(metac(free, lores("Free"), "&b&lFree"));
            }
            fixed.setItemMeta(metac(fixed, lores("&4&lUsing"), "&a&lFixed"));
            inv.setItem(3, times);
            inv.setItem(4, fixed);
            inv.setItem(5, free);
            c.set("mode", "fixed");
            p.sendMessage(msg("&aMode set!"));

            plugin.saveConfig();
            return;
        } else if(item.isSimilar(free)) {
            event.setCancelled(true);

            if(c.getString("mode").equalsIgnoreCase("free")) {

                return;
            } else if(c.getString("mode").equalsIgnoreCase("fixed")) {
                fixed.setItemMeta(metac(fixed, lores("Fix your price"), "&a&lFixed"));

            }
            if(c.getString("mode").equalsIgnoreCase("times")) {
                times.setItemMeta(metac(free, lores("Multiply your price with durability"), "&5&lTimes"));
            }
            free.setItemMeta(metac(free, lores("&4&lUsing"), "&b&lFree"));
            inv.setItem(3, times);
            inv.setItem(4, fixed);
            inv.setItem(5, free);
            c.set("mode", "free");
            p.sendMessage(msg("&aMode set!"));
            plugin.saveConfig();
            return;
        }
        // Any other item in the menu, such as a price button, is cancelled so it cannot be taken
        // out.
        event.setCancelled(true);
    }

    private ArrayList<String> lores(String text) {
        ArrayList<String> lore = new ArrayList<String>();
        lore.add(ChatColor.translateAlternateColorCodes('&', text));
        return lore;
    }
    /**
     * Applies the lore and the translated name to the passed item and also returns that meta, so
     * x.setItemMeta(metac(y, ...)) changes both y and x.
     */
    private ItemMeta metac(ItemStack item, List lore, String name) {
        ItemMeta meta = item.getItemMeta();
        meta.setLore(lore);
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        item.setItemMeta(meta);
        return meta;
    }
    /**
     * For ink sacks the durability picks the dye colour; the amount and the translated name are
     * set on the same stack, which is returned.
     */
    private ItemStack cusTom(ItemStack item, String name, short damage, int amount, List lore) {
        ItemMeta meta = item.getItemMeta();
        name.replaceAll("&", "§");
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        meta.setLore(lore);
        item.setDurability(damage);
        item.setAmount(amount);
        item.setItemMeta(meta);
        return item;
    }
    private ItemStack cusTom(Material material, String name, short damage, int amount, List lore) {
        return cusTom(new ItemStack(material), name, damage, amount, lore);
    }
    private ItemStack cusTom(ItemStack item, String name, int amount, List lore) {
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        meta.setLore(lore);
        item.setAmount(amount);
        item.setItemMeta(meta);
        return item;
    }
    private ItemStack cusTom(Material material, String name, int amount, List lore) {
        return cusTom(new ItemStack(material), name, amount, lore);
    }
    private String msg(String message){
        return ChatColor.translateAlternateColorCodes('&',message);
    }
}
