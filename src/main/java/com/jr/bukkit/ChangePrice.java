/*
 * Takes a player's next chat message as the repair price while GUIRepair.cprice holds true for
 * them. Each chat event first builds a 9-slot price menu: the current price in slot 4, raise
 * buttons from +0.1 to +100 in slots 5 to 8, and lower buttons from -0.1 to -100 running from slot
 * 3 down to 0. A message that is not a number reopens the menu and leaves the flag true, and a
 * negative number is refused. A valid price is rounded to one decimal, saved as "price" and shown
 * on slot 4, and the flag is set false before the menu reopens on the main thread.
 */
package com.jr.bukkit;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ChangePrice implements Listener { 
    GUIRepair plugin;
    
    public ChangePrice(GUIRepair pl) {
        pl.getServer().getPluginManager().registerEvents(this, pl);
        plugin = pl;
    }
    
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event){
        String mesg = event.getMessage();
        // Shared map from GUIRepair; only players whose entry is true are handled.
        HashMap<Player, Boolean> cprice = GUIRepair.cprice; 
        FileConfiguration c = plugin.getConfig();
        Player p = event.getPlayer();
        if(p == null){
            return;
        }        
        
        // Rounds to one decimal place: 3.0 shows as "3" and 12.34 as "12.3", with a point in any
        // locale so that parseDouble reads it back.
        DecimalFormat format = new DecimalFormat("###0.#", new DecimalFormatSymbols(Locale.ROOT)); 
        double num = c.getDouble("price");
        
        String statName = format.format(num);
        
        Inventory inv = Bukkit.createInventory(null, 9, ChatColor.translateAlternateColorCodes('&', "&6&lGUIRepair Config"));
        // The centre item's name is the current price text, and its lore lists the click actions.
        ItemStack stats = cusTom(Material.INK_SACK, "&b&l&o" + statName, (short)10, 1,
                lores("&a&lLEFT CLICK - CUSTOM", "&a&lRIGHT CLICK - SET TO 0", "&a&lSHIFT LEFT CLICK - BACK"));
        ItemStack add01 = cusTom(Material.INK_SACK, "&9&l&o+0.1", (short)4, 1,
            lores("&a&lCLICK TO ADD"));
        ItemStack add1 = cusTom(Material.INK_SACK, "&9&l&o+1.0", (short)4, 1,
           lores("&a&lCLICK TO ADD"));
        ItemStack add10 = cusTom(Material.INK_SACK, "&9&l&o+10.0", (short)4, 1,
                 lores("&a&lCLICK TO ADD"));
        ItemStack add100 = cusTom(Material.INK_SACK, "&9&l&o+100.0", (short)4, 1,
                lores("&a&lCLICK TO ADD"));
        // Lower buttons run outward from the centre: -0.1 goes next to it in slot 3 and -100 at
        // the edge in slot 0.
        ItemStack low01 = cusTom(Material.INK_SACK, "&c&l&o-0.1", (short)1, 1,
                lores("&a&lCLICK TO LOWER"));
        ItemStack low1 = cusTom(Material.INK_SACK, "&c&l&o-1.0", (short)1, 1,
                lores("&a&lCLICK TO LOWER"));
        ItemStack low10 = cusTom(Material.INK_SACK, "&c&l&o-10.0", (short)1, 1,
                lores("&a&lCLICK TO LOWER"));
        ItemStack low100 = cusTom(Material.INK_SACK, "&c&l&o-100.0", (short)1, 1,
                lores("&a&lCLICK TO LOWER"));
        
        // Checked before get(p), so a missing entry is never unboxed.
        if(!cprice.containsKey(p)){
            return;
        }
        
        if(cprice.get(p)){
            try{
                // Parsed here only as a check. On failure the menu is reopened and the flag stays
                // true, so the next message is read as a price again.
                Double.parseDouble(mesg);
            }catch(NumberFormatException nfe){
                p.sendMessage(msg("&4Your price is contain word(s) !"));
                inv.setItem(4, stats);
                inv.setItem(5, add01);
                inv.setItem(6, add1);
                inv.setItem(7, add10);
                inv.setItem(8, add100);
                inv.setItem(3, low01);
                inv.setItem(2, low1);
                inv.setItem(1, low10);
                inv.setItem(0, low100);
                // Chat comes on its own thread; the menu opens, as below, on the main thread.
                Bukkit.getScheduler().runTask(plugin, () -> p.openInventory(inv));
                event.setCancelled(true);
                return;
            }
            double sett = Double.parseDouble(mesg);
            // A negative value is refused without reopening the menu, and the flag stays true;
            // zero is accepted.
            if(sett < 0){
                p.sendMessage(msg("&4The price too low"));
                event.setCancelled(true);
                return;
            }
            
            // Rounded through the same format and parsed back: "5.67" becomes "5.7" and then 5.7,
            // so the config, the chat line and slot 4 agree.
            String l = format.format(sett);
            double set = Double.parseDouble(l); 
            
            // Cancelled so the price is not broadcast as chat.
            event.setCancelled(true);
            // Prints the rounded double, so 5.7 shows as "5.7" but 2 shows as "2.0".
            p.sendMessage(msg("&aNew price &f" +set));
            // The config, the flag and the menu are the main thread's, so they change there.
            Bukkit.getScheduler().runTask(plugin, () -> {
                c.set("price", set);
                plugin.saveConfig();
                cprice.put(p, false);
            
                // The three-argument metac also renames the item to the rounded text, e.g.
                // "&b&l&o5.7".
                stats.setItemMeta(metac(stats, lores("&a&lLEFT CLICK - CUSTOM", "&a&lRIGHT CLICK - SET TO 0", "&a&lSHIFT LEFT CLICK - BACK")
                        ,"&b&l&o" + l));
                inv.setItem(4, stats);
                inv.setItem(5, add01);
                inv.setItem(6, add1);
                inv.setItem(7, add10);
                inv.setItem(8, add100);
                inv.setItem(3, low01);
                inv.setItem(2, low1);
                inv.setItem(1, low10);
                inv.setItem(0, low100);
            
                p.openInventory(inv);
            });
        }
    }
    
    /**
     * Builds a three-line lore, translating & codes in each line.
     */
    private ArrayList<String> lores(String lore2, String lore3, String lore4){
        ArrayList<String> lore = new ArrayList();
        lore.add(ChatColor.translateAlternateColorCodes('&', lore2));
        lore.add(ChatColor.translateAlternateColorCodes('&', lore3));
        lore.add(ChatColor.translateAlternateColorCodes('&', lore4));
        return (lore);
    }
    
    private String msg(String message){
        return ChatColor.translateAlternateColorCodes('&', message);
    }
    
    private ArrayList<String> lores(String lore1){
        ArrayList<String> lore = new ArrayList();
        lore.add(ChatColor.translateAlternateColorCodes('&', lore1));
        return (lore);
    }
    
    /**
     * Sets the translated name, the lore, the damage value and the amount on the given stack and
     * returns that same stack.
     */
    private ItemStack cusTom(ItemStack citem, String cname, short damage, int amount, List lore2){
        ItemMeta cmeta = citem.getItemMeta();
        cname.replaceAll("&","§");
        cmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&',cname));
        cmeta.setLore(lore2);
        citem.setDurability(damage);
        citem.setAmount(amount);
        citem.setItemMeta(cmeta);
        return (citem);
    }
    
    /**
     * Starts from a new single stack of the material.
     */
    private ItemStack cusTom(Material citem, String cname, short damage, int amount, List lore2){
        return cusTom(new ItemStack(citem), cname, damage, amount, lore2);
    }
    
   /**
    * Writes the lore back to the item and returns the meta.
    */
   private ItemMeta metac(ItemStack item, List<String> lore) {
       ItemMeta meta = item.getItemMeta();
       meta.setLore(lore);
       item.setItemMeta(meta);
       return(meta); 
    }

   /**
    * Like the two-argument metac, but also sets the display name after translating its & codes.
    */
   private ItemMeta metac(ItemStack item, List lore, String name){
       ItemMeta meta = item.getItemMeta();
        meta.setLore(lore);
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        item.setItemMeta(meta);        
        return(meta);
   }
}
