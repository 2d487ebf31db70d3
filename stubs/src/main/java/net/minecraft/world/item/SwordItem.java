/* Stand-in for Minecraft's SwordItem (the host can't be had here): a tiered melee weapon. */
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    public SwordItem(Tier tier, Item.Properties properties) {
        super(tier, properties);
    }
}
