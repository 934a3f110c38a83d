// Stand-in for Bukkit's Material: the constants the plugin names, plus two tools with a max
// durability and a block to try it with.
package org.bukkit;

public enum Material {
    AIR(true, 0), STONE(true, 0), ANVIL(true, 0), STAINED_GLASS_PANE(true, 0), BARRIER(true, 0),
    INK_SACK(false, 0), EMERALD(false, 0), NAME_TAG(false, 0), ARROW(false, 0),
    DIAMOND_SWORD(false, 1561), IRON_PICKAXE(false, 250);

    private final boolean block;
    private final short maxDurability;

    Material(boolean block, int maxDurability) {
        this.block = block;
        this.maxDurability = (short) maxDurability;
    }

    public boolean isBlock() {
        return block;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    /** Each material stands for its own data kind, so two materials' data never compare equal. */
    public Material getData() {
        return this;
    }
}
