/*
 * Takes a player's next chat message as the new GUI title while GUIRepair.cname holds true for
 * them. The message is cancelled from chat, checked for length, then written to "name" in the
 * config, saved, and shown in a rebuilt 9-slot config menu that is reopened for the player. cname
 * is then set false, so later messages pass through as normal chat. Work on the config, the shared
 * flag or the menu is moved to the main thread with the scheduler.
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

public class ChangeName implements Listener{
    GUIRepair plugin;
    
    public ChangeName(GUIRepair pl ) {
        pl.getServer().getPluginManager().registerEvents(this, pl);
        plugin = pl;
    }
    
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event){
        // Shared map from GUIRepair; only players whose entry is true are handled.
        HashMap<Player, Boolean> check = GUIRepair.cname;
        String mesg = event.getMessage();
        FileConfiguration c = plugin.getConfig();
        Player p = event.getPlayer();
        if(p == null){
            return;
        }
        
        // Checked before get(p), so a missing entry is never unboxed.
        if(!check.containsKey(p)){
            return;
        }
                
        if(check.get(p)){
            // The menu is rebuilt on each message: slot 0 shows the title, 1 the mode, 2 the price
            // and 8 a close button, each current value in the item's lore.
            Inventory inv = Bukkit.createInventory(null, 9, ChatColor.translateAlternateColorCodes('&', "&6&lGUIRepair Config"));
            ItemStack changeName = cusTom(Material.ANVIL,
                    ChatColor.translateAlternateColorCodes('&', "&a&lChange Title"), 1, 
                    lores(c.getString("name")));
            ItemStack modes = cusTom(Material.EMERALD, ChatColor.translateAlternateColorCodes('&',"&a&lMode"), 1, lores(c.getString("mode")));          
            // Shows the price to at most one decimal with a point, e.g. 4.0 as "4" and 7.5 as
            // "7.5".
            DecimalFormat format = new DecimalFormat("##0.#", new DecimalFormatSymbols(Locale.ROOT));
            ItemStack price = cusTom(Material.NAME_TAG, ChatColor.translateAlternateColorCodes('&', 
                    "&a&lPrice"), 1, lores(format.format(c.getDouble("price"))));
            ItemStack close = cusTom(Material.BARRIER, "&4&lCLOSE", 1, lores("Close config"));
            
            inv.setItem(0, changeName);
            inv.setItem(1, modes);
            inv.setItem(2, price);
            inv.setItem(8, close);
            
            // Titles over 32 characters are rejected and the menu is reopened. The flag stays
            // true, so the player's next message is tried again. Chat comes on its own thread, so
            // the menu is opened, and the config and flag changed below, on the main thread.
            if(mesg.length() > 32){
                p.sendMessage(msg("&4Title name cannot more than 32 characters"));
                event.setCancelled(true);
                Bukkit.getScheduler().runTask(plugin, () -> p.openInventory(inv));
                return;
            }
            
            // Cancelled so the new title is not broadcast as chat.
            event.setCancelled(true);
            p.sendMessage(msg("&aNew title name &f" + mesg + "&a!"));
            Bukkit.getScheduler().runTask(plugin, () -> {
                // Stored with its & codes; Accept and Cancel turn them into § when they match
                // window titles.
                c.set("name", mesg);
                check.put(p, false);

                // The anvil's lore is rebuilt from the saved value, so the reopened menu shows the
                // new title.
                changeName.setItemMeta(metac(changeName, lores(c.getString("name"))));
            
                inv.setItem(0, changeName);
                plugin.saveConfig();
                p.openInventory(inv);
            });
        }
    }
    
    private String msg(String message){
        return ChatColor.translateAlternateColorCodes('&', message);
    }
    
    /**
     * Wraps one &-coded line as a single-line lore list.
     */
    private ArrayList<String> lores(String lore1){
        ArrayList<String> lore = new ArrayList();
        lore.add(ChatColor.translateAlternateColorCodes('&', lore1));
        return (lore);
    }
    
    /**
     * Sets the translated name, the lore and the amount on the given stack and returns that same
     * stack.
     */
    private ItemStack cusTom(ItemStack citem, String cname, int amount, List lore2){
        ItemMeta cmeta = citem.getItemMeta();
        cmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', cname));
        cmeta.setLore(lore2);
        citem.setAmount(amount);
        citem.setItemMeta(cmeta);
        return (citem);
    }
    
    /**
     * Starts from a new single stack of the material.
     */
    private ItemStack cusTom(Material citem, String cname, int amount, List lore2){
        return cusTom(new ItemStack(citem), cname, amount, lore2);
    }
    
    /**
     * Writes the lore back to the item and also returns the meta, which the caller passes to
     * setItemMeta again.
     */
    private ItemMeta metac(ItemStack item, List lore){
        ItemMeta meta = item.getItemMeta();
        meta.setLore(lore);
        item.setItemMeta(meta);        
        return(meta);
    }
    
}
