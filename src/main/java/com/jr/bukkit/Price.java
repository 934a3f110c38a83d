/*
 * Lets the player edit the repair price from the same "GUIRepair Config" menu. Each click reads
 * the stored price, rebuilds the main-menu buttons and the price-editor buttons, and compares the
 * clicked item with them using isSimilar. The price display in slot 4 offers three actions: go
 * back to the main menu, enter a custom price, or reset to 0. The plus and minus buttons move the
 * price by 0.1, 1, 10 or 100, rounded to one decimal. Custom entry only sets flags in the maps
 * shared through GUIRepair and closes the menu; this class does not read the entered value.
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
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Price implements Listener {
    GUIRepair plugin;
    public Price(GUIRepair pl){
        pl.getServer().getPluginManager().registerEvents(this, pl);
        this.plugin = pl;

    }

    @EventHandler
    public void onPrice(InventoryClickEvent e) {
        String title = "&6&lGUIRepair Config";
        // Static maps on GUIRepair keyed by player, shared with Quit, which sets these flags back
        // to false when the player leaves.
        HashMap<Player, Boolean> cprice = GUIRepair.cprice;
        HashMap<Player, Boolean> check = GUIRepair.config;
        FileConfiguration c = plugin.getConfig();
        // Every click starts from the stored price, so a step is applied to the config value, not
        // to what the buttons show.
        double edit = c.getDouble("price");
        if(!e.getInventory().getTitle().equals(title
                .replaceAll("&", "§"))) {

            return;
        }
        if(!(e.getWhoClicked() instanceof Player)) {

            return;
        }
        Player p = (Player) e.getWhoClicked();
        ItemStack item = e.getCurrentItem();
        Inventory inv = e.getInventory();
        // Unlike Modes, this handler does not cancel clicks in the player's own inventory; the
        // Modes listener cancels those for this menu.
        if(item == null || e.getClickedInventory() == null) {

            return;
        }
        final double al01 = 0.1;
        final double al1 = 1;
        final double al10 = 10;
        final double al100 = 100;
        // Keeps at most one decimal and drops a trailing ".0". For example, 5.0 becomes "5" and
        // 0.30000000000000004 becomes "0.3". The point stands in any locale, so parseDouble reads
        // it back, and the other menus format the price the same way.
        DecimalFormat format = new DecimalFormat("###0.#", new DecimalFormatSymbols(Locale.ROOT));
        double num = c.getDouble("price");
        // Label for the price display; for example, a price of 12.0 is shown as "12".
        String statName = format.format(num);

        final ItemStack price = cusTom(Material.NAME_TAG, "&a&lPrice", 1, lores(format.format(c.getDouble("price"))));
        final ItemStack close = cusTom(Material.BARRIER, "&4&lCLOSE", 1, lores("Close config"));
        final ItemStack changeName = cusTom(Material.ANVIL, ChatColor.translateAlternateColorCodes('&'
                ,"&a&lChange Title"), 1, lores(c.getString("name")));
        final ItemStack modes = cusTom(Material.EMERALD, ChatColor.translateAlternateColorCodes('&',"&a&lMode"), 1
                , lores(c.getString("mode")));
        // The display's name holds the price, so it matches only while that name shows the price
        // now in the config. Each branch that changes the price rewrites slot 4 with the new name
        // to keep the two in step.
        final ItemStack stats = cusTom(Material.INK_SACK, "&b&l&o"+statName, (short) 10, 1
                , lores(
                        "&a&lLEFT CLICK - CUSTOM",
                        "&a&lRIGHT CLICK - SET TO 0",
                        "&a&lSHIFT LEFT CLICK - BACK")
        );
        final ItemStack add01 = cusTom(Material.INK_SACK, "&9&l&o+0.1", (short) 4, 1
                , lores("&a&lCLICK TO ADD"));
        final ItemStack add1 = cusTom(Material.INK_SACK, "&9&l&o+1.0", (short) 4, 1
                , lores("&a&lCLICK TO ADD"));
        final ItemStack add10 = cusTom(Material.INK_SACK, "&9&l&o+10.0", (short) 4, 1
                , lores("&a&lCLICK TO ADD"));
        final ItemStack add100 = cusTom(Material.INK_SACK, "&9&l&o+100.0", (short) 4, 1
                , lores("&a&lCLICK TO ADD"));
        final ItemStack low01 = cusTom(Material.INK_SACK, "&c&l&o-0.1", (short) 1, 1
                , lores("&a&lCLICK TO LOWER"));
        final ItemStack low1 = cusTom(Material.INK_SACK, "&c&l&o-1.0", (short) 1, 1
                , lores("&a&lCLICK TO LOWER"));
        final ItemStack low10 = cusTom(Material.INK_SACK, "&c&l&o-10.0", (short) 1, 1
                , lores("&a&lCLICK TO LOWER"));
        final ItemStack low100 = cusTom(Material.INK_SACK, "&c&l&o-100.0", (short) 1, 1
                , lores("&a&lCLICK TO LOWER"));
        if(item.isSimilar(stats)) {
            // Checked before isLeftClick because a shift-left click also counts as a left click.
            // Either shift click rebuilds the main menu: change-title in slot 0, mode in 1, price
            // in 2 and close in 8.
            if (e.getClick() == ClickType.SHIFT_LEFT || e.getClick() == ClickType.SHIFT_RIGHT) {
                inv.clear();
                inv.setItem(0, changeName);
                inv.setItem(1, modes);
                inv.setItem(2, price);
                inv.setItem(8, close);
                e.setCancelled(true);
                return;
            }

            if (e.getClick().isLeftClick()) {
                // The menu is closed and the player is flagged in both cprice and config before
                // the prompt is sent.
                p.closeInventory();
                cprice.put(p, true);
                check.put(p, true);
                p.sendMessage(msg("&6Enter your new price"));
                e.setCancelled(true);
                return;
            }
            if (e.getClick().isRightClick()) {
                // The reset is saved at once. Its name "0" equals format(0.0), so the display
                // still matches on the next click.
                c.set("price", 0.0);
                plugin.saveConfig();
                stats.setItemMeta(metac(stats, lores(
                        "&a&lLEFT CLICK - CUSTOM",
                        "&a&lRIGHT CLICK - SET TO 0",
                        "&a&lSHIFT LEFT CLICK - BACK"),
                        "&b&l&o0"));
                inv.setItem(4, stats
                );
                e.setCancelled(true);
                return;
            }
        }
        if(item.isSimilar(add01)) {
            // For example, 1.1 + 0.1 gives 1.2000000000000002; it is formatted as "1.2" and parsed
            // back, so the config stores 1.2 and the display shows "1.2".
            edit += al01;
            String real = format.format(edit);
            double real2 = Double.parseDouble(real);
            // Only the loaded config changes here; unlike the reset, the step branches do not call
            // saveConfig.
            c.set("price", real2);
            stats.setItemMeta(metac(stats, lores(
                    "&a&lLEFT CLICK - CUSTOM",
                    "&a&lRIGHT CLICK - SET TO 0",
                    "&a&lSHIFT LEFT CLICK - BACK"),
                    "&b&l&o"+format.format(edit)));
            inv.setItem(4, stats
            );
            e.setCancelled(true);
            return;
        }

        if(item.isSimilar(add1)) {
            edit += al1;

            String real = format.format(edit);
            double real2 = Double.parseDouble(real);
            c.set("price", real2);
            stats.setItemMeta(metac(stats, lores(
                    "&a&lLEFT CLICK - CUSTOM",
                    "&a&lRIGHT CLICK - SET TO 0",
                    "&a&lSHIFT LEFT CLICK - BACK"),
                    "&b&l&o"+format.format(edit)));
            inv.setItem(4, stats
            );
            e.setCancelled(true);
            return;
        }

        if(item.isSimilar(add10)) {

            edit += al10;
            String real = format.format(edit);
            double real2 = Double.parseDouble(real);
            c.set("price", real2);
            stats.setItemMeta(metac(stats, lores(
                    "&a&lLEFT CLICK - CUSTOM",
                    "&a&lRIGHT CLICK - SET TO 0",
                    "&a&lSHIFT LEFT CLICK - BACK"),
                    "&b&l&o"+format.format(edit)));
            inv.setItem(4, stats
            );
            e.setCancelled(true);
            return;
        }
        if(item.isSimilar(add100)) {
            edit += al100;

            String real = format.format(edit);
            double real2 = Double.parseDouble(real);
            c.set("price", real2);
            stats.setItemMeta(metac(stats, lores(
                    "&a&lLEFT CLICK - CUSTOM",
                    "&a&lRIGHT CLICK - SET TO 0",
                    "&a&lSHIFT LEFT CLICK - BACK"),
                    "&b&l&o"+format.format(edit)));
            inv.setItem(4, stats
            );
            e.setCancelled(true);
            return;
        }
        if(item.isSimilar(low01)) {
            edit -= al01;
            // A step that would take the price below zero is refused with a message, and the
            // stored price stays as it was. For example, 0.0 minus 0.1 is refused, while 0.3 minus
            // 0.1 gives 0.19999999999999998, which passes and is stored as 0.2.
            if(edit < 0) {
                p.sendMessage(msg("&4The price too low"));

                return;
            }
            String real = format.format(edit);
            double real2 = Double.parseDouble(real);
            c.set("price", real2);
            stats.setItemMeta(metac(stats, lores(
                    "&a&lLEFT CLICK - CUSTOM",
                    "&a&lRIGHT CLICK - SET TO 0",
                    "&a&lSHIFT LEFT CLICK - BACK"),
                    "&b&l&o"+format.format(edit)));
            inv.setItem(4, stats
            );
            e.setCancelled(true);
            return;
        }
        if(item.isSimilar(low1)) {
            edit -= al1;
            if(edit < 0) {
                p.sendMessage(msg("&4The price too low"));

                return;
            }
            String real = format.format(edit);
            double real2 = Double.parseDouble(real);
            c.set("price", real2);
            stats.setItemMeta(metac(stats, lores(
                    "&a&lLEFT CLICK - CUSTOM",
                    "&a&lRIGHT CLICK - SET TO 0",
                    "&a&lSHIFT LEFT CLICK - BACK"),
                    "&b&l&o"+format.format(edit)));
            inv.setItem(4, stats
            );
            e.setCancelled(true);
            return;
        }
        if(item.isSimilar(low10)) {
            // For example, 5 minus 10 gives -5 and is refused; 15 minus 10 leaves 5.
            edit -= al10;
            if(edit < 0) {
                p.sendMessage(msg("&4The price too low"));

                return;
            }
            String real = format.format(edit);
            double real2 = Double.parseDouble(real);
            c.set("price", real2);
            stats.setItemMeta(metac(stats, lores(
                    "&a&lLEFT CLICK - CUSTOM",
                    "&a&lRIGHT CLICK - SET TO 0",
                    "&a&lSHIFT LEFT CLICK - BACK"),
                    "&b&l&o"+format.format(edit)));
            inv.setItem(4, stats
            );
            e.setCancelled(true);
            return;
        }
        if(item.isSimilar(low100)) {
            // For example, 99.9 minus 100 is negative and is refused; 150 minus 100 leaves 50.
            edit -= al100;
            if(edit < 0) {
                p.sendMessage(msg("&4The price too low"));

                return;
            }
            String real = format.format(edit);
            double real2 = Double.parseDouble(real);
            c.set("price", real2);
            stats.setItemMeta(metac(stats, lores(
                    "&a&lLEFT CLICK - CUSTOM",
                    "&a&lRIGHT CLICK - SET TO 0",
                    "&a&lSHIFT LEFT CLICK - BACK"),
                    "&b&l&o"+format.format(edit)));
            inv.setItem(4, stats
            );
            e.setCancelled(true);
            return;
        }
    }
    /**
     * Three-line lore holding the display's click hints, each line with its & codes translated.
     */
    private ArrayList<String> lores(String lore1, String lore2, String lore3) {
        ArrayList<String> lore = new ArrayList<String>();
        lore.add(ChatColor.translateAlternateColorCodes('&', lore1));
        lore.add(ChatColor.translateAlternateColorCodes('&', lore2));
        lore.add(ChatColor.translateAlternateColorCodes('&', lore3));
        return lore;
    }

    private ArrayList<String> lores(String text) {
        ArrayList<String> lore = new ArrayList<String>();
        lore.add(ChatColor.translateAlternateColorCodes('&', text));
        return lore;
    }
    /**
     * Replaces only the lore and keeps the current name.
     */
    private ItemMeta metac(ItemStack item, List lore) {
        ItemMeta meta = item.getItemMeta();
        meta.setLore(lore);
        item.setItemMeta(meta);
        return meta;
    }
    private ItemMeta metac(ItemStack item, List lore, String name) {
        ItemMeta meta = item.getItemMeta();
        meta.setLore(lore);
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        item.setItemMeta(meta);
        return meta;
    }
    /**
     * For ink sacks the durability sets the colour: 4 for the plus buttons, 1 for the minus
     * buttons and 10 for the display.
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

    private String msg(String message){
        return ChatColor.translateAlternateColorCodes('&',message);
    }
    /**
     * Variant that leaves durability alone; it builds the name tag, barrier, anvil and emerald
     * buttons.
     */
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
}
