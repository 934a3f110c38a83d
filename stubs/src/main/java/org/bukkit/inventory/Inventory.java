// Stand-in for Bukkit's Inventory: a title and numbered slots. A stack put in a slot is a copy, and
// getItem gives the stack in the slot itself, so a change to it shows in the inventory.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class Inventory {
    private final String title;
    private final ItemStack[] slots;

    public Inventory(String title, int size) {
        this.title = title;
        this.slots = new ItemStack[size];
    }

    public String getTitle() {
        return title;
    }

    /** Null for an empty slot. */
    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null ? null : item.clone();
    }

    /**
     * Each stack goes into the first free slot; those with no room come back, keyed by their place
     * among the arguments. A null one is refused as on a server.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        if (Arrays.asList(items).contains(null)) {
            throw new IllegalArgumentException("Item cannot be null");
        }
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int free = Arrays.asList(slots).indexOf(null);
            if (free >= 0) {
                setItem(free, items[i]);
            } else {
                left.put(i, items[i]);
            }
        }
        return left;
    }

    /** Each stack empties the first slot holding a similar one. */
    public void removeItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] != null && slots[i].isSimilar(item)) {
                    slots[i] = null;
                    break;
                }
            }
        }
    }

    /** True when a slot holds a similar stack of the same amount; false for null. */
    public boolean contains(ItemStack item) {
        for (ItemStack slot : slots) {
            if (slot != null && slot.isSimilar(item) && slot.getAmount() == item.getAmount()) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        Arrays.fill(slots, null);
    }

    /** The title and each non-empty slot as SLOT=MATERIAL:DAMAGE with its name and lore. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(title);
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                text.append(" | ").append(i).append('=').append(slots[i]);
            }
        }
        return text.toString();
    }
}
