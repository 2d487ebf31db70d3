/* Stand-in for Minecraft's TieredItem (the host can't be had here): an item made of a tool tier, taking its durability from the tier unless set. */
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties.maxDamage > 0 ? properties : properties.durability(tier.getUses()));
        this.tier = tier;
    }

    public Tier getTier() {
        return tier;
    }
}
