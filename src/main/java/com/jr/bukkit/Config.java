/*
 * Runs a click-driven settings menu inside the inventory titled "&6&lGUIRepair Config". Each click
 * in that view is cancelled, so no item can be taken. A click on the menu's own slots is matched
 * against button items rebuilt on every click from current config values. A match redraws the
 * inventory as the main, mode or price page, or closes the menu and updates the player's flags in
 * the static GUIRepair maps. The lores and cusTom helpers build these buttons with & colour codes
 * translated.
 */
package com.jr.bukkit;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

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

public class Config implements Listener {
    GUIRepair plugin;

    public Config(GUIRepair plugin) {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        this.plugin = plugin;
    }

    @EventHandler
    public void onConfig(InventoryClickEvent event) {
        FileConfiguration config = plugin.getConfig();
        String title = "&6&lGUIRepair Config";
        Inventory inv;
        if (!event.getInventory().getTitle().equals(title.replaceAll("&", "§"))) return;
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player p = (Player) event.getWhoClicked();
        ItemStack item = event.getCurrentItem();
        inv = event.getInventory();
        // getClickedInventory is null for clicks outside the window. Those clicks, and clicks in
        // the player's own inventory, skip this block and are cancelled at the end.
        if (event.getClickedInventory() != null && event.getClickedInventory().getTitle().equals(title.replaceAll("&", "§"))) {
            if (item == null || item.getType().equals(Material.AIR)) return;
            // isSimilar compares type, durability and meta but not stack size. So a clicked item
            // matches a button only if it was built with the same material, durability, name and
            // lore. changeName and modes take their lore from the current config, so they match
            // only while those values are unchanged since the page was drawn.
            ItemStack times = cusTom(Material.INK_SACK, "&5&lTimes", (short) 5, 1, lores("Multiply your price with durability"));
            ItemStack fixed = cusTom(Material.INK_SACK, "&a&lFixed", (short) 10, 1, lores("Fix your price"));
            ItemStack free = cusTom(Material.INK_SACK, "&b&lFree", (short) 12, 1, lores("Free"));
            ItemStack close = cusTom(Material.BARRIER, "&4&lCLOSE", 1, lores("Close config"));
            ItemStack back = cusTom(Material.ARROW, "&4&lBACK", 1, lores("Back to main"));
            ItemStack changeName = cusTom(Material.ANVIL, ChatColor.translateAlternateColorCodes('&', "&a&lChange Title"), 1, lores(config.getString("name")));
            ItemStack modes = cusTom(Material.EMERALD, ChatColor.translateAlternateColorCodes('&', "&a&lMode"), 1, lores(config.getString("mode")));
            // Locale.ROOT fixes the decimal separator to a dot, and "###0.#" shows at most one
            // decimal, e.g. 2.0 prints as "2" and 12.5 as "12.5".
            DecimalFormat format = new DecimalFormat("###0.#", new DecimalFormatSymbols(Locale.ROOT));
            double num = config.getDouble("price");
            String statName = format.format(num);
            ItemStack stat = cusTom(Material.INK_SACK, "&b&l&o" + statName, (short) 10, 1, lores("&a&lLEFT CLICK - CUSTOM", "RIGHT CLICK - SET TO 0", "SHIFT LEFT CLICK - BACK"));
            ItemStack add01 = cusTom(Material.INK_SACK, "&9&l&o+0.1", (short) 4, 1, lores("&a&lCLICK TO ADD"));
            ItemStack add1 = cusTom(Material.INK_SACK, "&9&l&o+1.0", (short) 4, 1, lores("&a&lCLICK TO ADD"));
            ItemStack add10 = cusTom(Material.INK_SACK, "&9&l&o+10.0", (short) 4, 1, lores("&a&lCLICK TO ADD"));
            ItemStack add100 = cusTom(Material.INK_SACK, "&9&l&o+100.0", (short) 4, 1, lores("&a&lCLICK TO ADD"));

            ItemStack low01 = cusTom(Material.INK_SACK, "&c&l&o-0.1", (short) 1, 1, lores("&a&lCLICK TO LOWER"));
            ItemStack low1 = cusTom(Material.INK_SACK, "&c&l&o-1.0", (short) 1, 1, lores("&a&lCLICK TO LOWER"));
            ItemStack low10 = cusTom(Material.INK_SACK, "&c&l&o-10.0", (short) 1, 1, lores("&a&lCLICK TO LOWER"));
            ItemStack low100 = cusTom(Material.INK_SACK, "&c&l&o-100.0", (short) 1, 1, lores("&a&lCLICK TO LOWER"));

            ItemStack price = cusTom(Material.NAME_TAG, "&a&lPrice", 1, lores(format.format(config.getDouble("price"))));
            // Both flags are set to true after the menu closes, so the player is marked as
            // renaming and the config menu as still in use.
            if (item.isSimilar(changeName)) {
                event.setCancelled(true);
                p.sendMessage(msg("&6Enter your new title name"));
                p.closeInventory();
                HashMap<Player, Boolean> check = GUIRepair.config;
                HashMap<Player, Boolean> cname = GUIRepair.cname;
                cname.put(p, true);
                check.put(p, true);
                return;
            }
            // Redraws the main page: title, mode and price buttons in slots 0 to 2, and close in
            // slot 8.
            if (item.isSimilar(back)) {
                event.setCancelled(true);
                inv.clear();
                inv.setItem(0, changeName);
                inv.setItem(1, modes);
                inv.setItem(2, price);
                inv.setItem(8, close);
                return;
            }
            // Clears both of the player's flags so they are no longer marked as using the config
            // menu or its command.
            if (item.isSimilar(close)) {
                event.setCancelled(true);
                p.closeInventory();
                HashMap<Player, Boolean> configOpen = GUIRepair.config;
                HashMap<Player, Boolean> ccmd = GUIRepair.ccmd;
                configOpen.put(p, false);
                ccmd.put(p, false);
                return;
            }
            // The three modes sit in slots 3 to 5. Whichever matches the stored mode, ignoring
            // case, gets the single lore line "Using" instead of its description.
            if (item.isSimilar(modes)) {
                inv.clear();
                // Mark the currently active mode
                if (config.getString("mode").equalsIgnoreCase("times"))
                    times.setItemMeta(metac(times, lores("&4&lUsing")));
                inv.setItem(3, times);
                if (config.getString("mode").equalsIgnoreCase("fixed"))
                    fixed.setItemMeta(metac(fixed, lores("&4&lUsing")));
                inv.setItem(4, fixed);
                if (config.getString("mode").equalsIgnoreCase("free"))
                    free.setItemMeta(metac(free, lores("&4&lUsing")));
                inv.setItem(5, free);
                inv.setItem(8, back);
                event.setCancelled(true);
                return;
            }
            // Adds 1 to the price in memory only; it is written to disk when the menu closes.
            // Lowering buttons fill slots 0 to 3 from -100 to -0.1, the current value sits in slot
            // 4, and adding buttons fill slots 5 to 8 from +0.1 to +100.
            if (item.isSimilar(price)) {
                inv.clear();
                config.set("price", config.getDouble("price") + 1);
                inv.setItem(4, stat);
                inv.setItem(5, add01);
                inv.setItem(6, add1);
                inv.setItem(7, add10);
                inv.setItem(8, add100);
                inv.setItem(3, low01);
                inv.setItem(2, low1);
                inv.setItem(1, low10);
                inv.setItem(0, low100);
            }
            // Any other non-empty item in the menu is only cancelled and changes nothing.
            event.setCancelled(true);
            return;
        }
        event.setCancelled(true);
    }

    /**
     * Builds a three-line lore, translating & codes in each line.
     */
    private ArrayList<String> lores(String lore2, String lore3, String lore4) {
        ArrayList<String> lore = new ArrayList<>();
        lore.add(ChatColor.translateAlternateColorCodes('&', lore2));
        lore.add(ChatColor.translateAlternateColorCodes('&', lore3));
        lore.add(ChatColor.translateAlternateColorCodes('&', lore4));
        return lore;
    }

    private ArrayList<String> lores(String lore1) {
        ArrayList<String> lore = new ArrayList<>();
        lore.add(ChatColor.translateAlternateColorCodes('&', lore1));
        return lore;
    }

    /**
     * Sets the lore on item itself and also returns the meta.
     */
    private ItemMeta metac(ItemStack item, List lore) {
        ItemMeta meta = item.getItemMeta();
        meta.setLore(lore);
        item.setItemMeta(meta);
        return meta;
    }

    /**
     * Changes and returns the same ItemStack it was given, setting display name, lore, durability
     * and amount. Durability picks the item variant, such as the dye shade of INK_SACK.
     */
    private ItemStack cusTom(ItemStack citem, String cname, short durability, int amount, List lore2) {
        ItemMeta cmeta = citem.getItemMeta();
        cname.replaceAll("&", "§");
        cmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', cname));
        cmeta.setLore(lore2);
        citem.setDurability(durability);
        citem.setAmount(amount);
        citem.setItemMeta(cmeta);
        return citem;
    }

    /**
     * Builds the button on a new single ItemStack of the given material.
     */
    private ItemStack cusTom(Material citem, String cname, short durability, int amount, List lore2) {
        return cusTom(new ItemStack(citem), cname, durability, amount, lore2);
    }

    /**
     * Same as the cusTom above, but leaves durability as it is.
     */
    private ItemStack cusTom(ItemStack citem, String cname, int amount, List lore2) {
        ItemMeta cmeta = citem.getItemMeta();
        cmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', cname));
        cmeta.setLore(lore2);
        citem.setAmount(amount);
        citem.setItemMeta(cmeta);
        return citem;
    }

    /**
     * Same as the other Material overload, without a durability.
     */
    private ItemStack cusTom(Material citem, String cname, int amount, List lore2) {
        return cusTom(new ItemStack(citem), cname, amount, lore2);
    }

    /**
     * Turns & colour codes into the § form used in chat messages.
     */
    private String msg(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }

}
