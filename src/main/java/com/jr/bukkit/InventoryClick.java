/*
 * Guards the repair GUI: it reacts only to clicks under a top inventory whose title equals the
 * configured name with & replaced by §, and cancels clicks in the GUI's own half while no tool is
 * placed. A click on a damaged item with durability moves it into slot 13, records it in
 * GUIRepair.tool, writes the cost line into the accept button's lore by mode and sets itemCheck to
 * true. Blocks, items with no durability and undamaged items are refused with a config message,
 * and a config sound is played when its name parses as a Sound constant.
 */
package com.jr.bukkit;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class InventoryClick implements Listener {
	public InventoryClick(GUIRepair plugin) {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		// Kept so each click reads the current config, so a reload takes effect without rebuilding
		// the listener.
		configGetter = plugin;
	}
	GUIRepair configGetter;
	@EventHandler
	public void onClick(InventoryClickEvent event){
		// getInventory is the top inventory, so clicks in the player's own half of the GUI view
		// pass this check too.
		if (!event.getInventory().getTitle().equals(configGetter.getConfig().getString("name").replaceAll("&", "§"))) {
			return;
		}
		if (!(event.getWhoClicked() instanceof Player)){
			return;
		}
		Player p = (Player) event.getWhoClicked();
		ItemStack item = event.getCurrentItem();
		// A click outside the window has no clicked inventory.
		if(event.getClickedInventory() == null){
			return;
		}
		// Until a tool sits in slot 13, every click in the GUI's own half is cancelled, so the
		// panes and buttons can't be taken.
		if (GUIRepair.itemCheck.get(p) != true && (event.getClickedInventory().getTitle().equals(configGetter.getConfig().getString("name").replaceAll("&", "§")))){
			event.setCancelled(true);
			return;
		}
		if(!(item == null||item.getType().equals(Material.AIR))) {
			// Once slot 13 holds a stack the inventory contains it, and every click reaching here
			// is cancelled, so only one tool is placed at a time.
			ItemStack tool = event.getInventory().getItem(13);
			if (event.getInventory().contains(tool)){
				event.setCancelled(true);
				return;
			}else{
				// Blocks and items with no max durability can't be repaired: the click is
				// cancelled and the repair message is sent.
				if(item.getType().isBlock()||(item.getType().getMaxDurability()==0)) {
					event.setCancelled(true);
					if(!configGetter.getConfig().getString("choose-item-not-repairable").equalsIgnoreCase("none")){
						// The sound name is upper-cased and parsed with Sound.valueOf; an unknown
						// name skips the sound but still sends the message, and none turns the
						// sound off.
						try{
							Sound.valueOf(configGetter.getConfig().getString("choose-item-not-repairable").toUpperCase());
						}catch(IllegalArgumentException iae){
							p.sendMessage(configGetter.getConfig().getString("repair").replaceAll("&", "§"));
							return;
						}p.playSound(p.getLocation(),Sound.valueOf(configGetter.getConfig().getString("choose-item-not-repairable").toUpperCase()),10,1);
					}
					p.sendMessage(configGetter.getConfig().getString("repair").replaceAll("&", "§"));
					return;
				}else{
					// Durability here is damage taken, so 0 means the item is undamaged.
					if(item.getDurability()==0){
						event.setCancelled(true);
						if(!configGetter.getConfig().getString("choose-item-fixed").equalsIgnoreCase("none")){
							try{
								Sound.valueOf(configGetter.getConfig().getString("choose-item-fixed").toUpperCase());
							}catch(IllegalArgumentException iae){
								p.sendMessage(configGetter.getConfig().getString("fixed").replaceAll("&", "§"));
								return;
							}p.playSound(p.getLocation(),Sound.valueOf(configGetter.getConfig().getString("choose-item-fixed").toUpperCase()),10,1);
						}
						p.sendMessage(configGetter.getConfig().getString("fixed").replaceAll("&", "§"));
						return;
					}else{
						if (GUIRepair.itemCheck.get(p) == false){
							GUIRepair.tool.put(p, item);
							ItemStack accept = event.getInventory().getItem(34);
							// Mode is matched case-insensitively. times: cost is damage times
							// price, so damage 30 at price 2.0 puts 60.0 into %money%; fixed uses
							// the price alone; free shows 0. Any other mode rewrites mode to Times
							// and price to 2.0 in the loaded config and leaves the accept lore
							// unchanged for this click.
							switch(configGetter.getConfig().getString("mode").toLowerCase()){
							case "times":
								int dura = item.getDurability();
								double cost = dura * configGetter.getConfig().getDouble("price");
								ArrayList<String> lore = new ArrayList<>();
								String cost1 = Double.toString(cost);
								lore.add(ChatColor.translateAlternateColorCodes('&',configGetter.getConfig().getString("cost").replaceAll("%money%", cost1)));
								ItemMeta meta = accept.getItemMeta();
								meta.setLore(lore);
								accept.setItemMeta(meta);
								break;
							case "fixed":
								double fixCost = configGetter.getConfig().getDouble("price");
								ArrayList<String> fixLore = new ArrayList<>();
								String fixCost1 = Double.toString(fixCost);
								fixLore.add(ChatColor.translateAlternateColorCodes('&',configGetter.getConfig().getString("cost").replaceAll("%money%", fixCost1)));
								ItemMeta fixMeta = accept.getItemMeta();
								fixMeta.setLore(fixLore);
								accept.setItemMeta(fixMeta);
								break;
							case "free":
								ArrayList<String> freelore = new ArrayList<>();
								freelore.add(ChatColor.translateAlternateColorCodes('&',configGetter.getConfig().getString("cost").replaceAll("%money%", ""+0)));
								ItemMeta freemeta = accept.getItemMeta();
								freemeta.setLore(freelore);
								accept.setItemMeta(freemeta);
								break;
							default:
								configGetter.getConfig().set("mode", "Times");
								configGetter.getConfig().set("price", 2.0);
								break;
							}
							
							if(!configGetter.getConfig().getString("choose-item-repairable").equalsIgnoreCase("none")){
								try{
									Sound.valueOf(configGetter.getConfig().getString("choose-item-repairable").toUpperCase());
								}catch(IllegalArgumentException iae){
									// With a bad sound name the tool is still moved: removed from
									// the player's inventory, put in slot 13, and itemCheck set to
									// true.
									p.getInventory().removeItem(item);
									event.getInventory().setItem(13, item);
									GUIRepair.itemCheck.remove(p);
									GUIRepair.itemCheck.put(p, true);
									return;
								}p.playSound(p.getLocation(),Sound.valueOf(configGetter.getConfig().getString("choose-item-repairable").toUpperCase()),10,1);
							}
							p.getInventory().removeItem(item);
							event.getInventory().setItem(13, item);
							GUIRepair.itemCheck.remove(p);
							GUIRepair.itemCheck.put(p, true);
						}
						// Cancelling stops Bukkit's own click handling from moving the stack as
						// well.
						event.setCancelled(true);
						return;
					}
				}
			}
		}
		return;
	}
}
