/*
 * Handles clicks on the red Cancel button in the repair GUI named by the configured "name", with
 * the same title and button checks as Accept. When GUIRepair.itemCheck is true the item in slot 13
 * is returned to the player unrepaired and without charge, the tool entry is dropped, the lore of
 * the Accept button in slot 34 is cleared and the flag is reset to false. Otherwise only the
 * configured close and sound for an empty cancel happen. Closing and sounds are set by config keys
 * for each of the two cases.
 */
package com.jr.bukkit;

import java.util.ArrayList;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Cancel implements Listener{
    GUIRepair configGetter;
    
    /**
     * Registering here means constructing the object is enough to receive clicks.
     */
    public Cancel(GUIRepair plugin) {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        configGetter = plugin;
    }
    
    @EventHandler
    public void onCancel(InventoryClickEvent event){
        // Titles are compared after turning the config's & codes into §, as in Accept.
        if(!event.getInventory().getTitle().equals(configGetter.getConfig().getString("name").replaceAll("&", "§"))){
            return;
        }
        if(!(event.getWhoClicked() instanceof Player)){
            return;
        }
                   
        Player p = (Player)event.getWhoClicked();
        ItemStack item = event.getCurrentItem();   
        ItemStack tool = event.getInventory().getItem(13);
        
        // Reference button for the material check below.
        ItemStack cancel = new ItemStack(Material.INK_SACK, 1, (short)8);
        ItemMeta cmeta = cancel.getItemMeta();
        cmeta.setDisplayName(ChatColor.RED + "Cancel");
        cancel.setItemMeta(cmeta);
        
        
        if(event.getClickedInventory() == null){
            return;
        }
        // A click in the player's own inventory while this GUI is open is cancelled.
        if(!event.getClickedInventory().
                getTitle().equals(configGetter.getConfig().getString("name").replaceAll("&", "§"))){
            event.setCancelled(true);
            return;
        }
        
        
        // Matches on material data class and then on the red "Cancel" name; anything else in the
        // GUI is cancelled.
        if(item.getType().getData() != cancel.getType().getData()){
            event.setCancelled(true);
            return;
        }
        if(!item.getItemMeta().getDisplayName().equals(ChatColor.RED + "Cancel")){
            event.setCancelled(true);
            return;
        }
        // Unboxed directly, so the player must already have an itemCheck entry.
        if(GUIRepair.itemCheck.get(p)){
            event.setCancelled(true);
            GUIRepair.tool.remove(p);
            
            // Slot 34 is read as the Accept button; its lore is replaced with an empty list.
            ItemStack accept = event.getInventory().getItem(34);
            ArrayList<String> lore = new ArrayList();
            lore.removeAll(lore);
            ItemMeta meta = accept.getItemMeta();
            meta.setLore(lore);
            accept.setItemMeta(meta);
            
            // The item is removed from the GUI before it is added to the player, so only one copy
            // exists. With no room in the player's inventory it is dropped at their feet.
            event.getInventory().removeItem(tool);
            GUIRepair.giveBack(p, tool);
            p.updateInventory();
            // Reset to false rather than removed, so later get(p) calls still unboxes. It turns
            // false before the close, so Close does not hand out the empty slot.
            GUIRepair.itemCheck.remove(p);
            GUIRepair.itemCheck.put(p, false);
            if(!configGetter.getConfig().getBoolean("Keep-open-on-cancel-with-item")){
                p.closeInventory();
            } 
            // "none" skips the sound; a name that is not a Sound constant ends the handler without
            // one.
            if(!configGetter.getConfig().getString("on-cancel-with-item").equalsIgnoreCase("none")){
                try{
                    Sound.valueOf(configGetter.getConfig().
                                        getString("on-cancel-with-item").toUpperCase());
                }catch(IllegalArgumentException iae){
                    return;
                }
                p.playSound(p.getLocation(), Sound.valueOf(configGetter.getConfig().
                                        getString("on-cancel-with-item").toUpperCase()), 10, 1);
            }
        }
        else{            
            // Nothing to return: only the optional close and sound happen.
            if(!configGetter.getConfig().getBoolean("Keep-open-on-cancel-with-nothing")){
                p.closeInventory();
            } 
            if(!configGetter.getConfig().getString("on-cancel-with-nothing").equalsIgnoreCase("none")){
                try{
                    Sound.valueOf(configGetter.getConfig().
                                        getString("on-cancel-with-nothing").toUpperCase());
                }catch(IllegalArgumentException iae){
                    return;
                }
                p.playSound(p.getLocation(), Sound.valueOf(configGetter.getConfig().
                                        getString("on-cancel-with-nothing").toUpperCase()), 10, 1);                
            }   
            event.setCancelled(true);
        }        
    }
}
