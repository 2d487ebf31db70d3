/*
 * Stand-in for NeoForge's DeferredSpawnEggItem (the host can't be had here): a spawn egg for an
 * entity type given by a supplier. The type is read when the egg is made, so entity types must be
 * registered first (DeferredRegister.registerAll does entity types before items).
 */
package net.neoforged.neoforge.common;

import java.util.function.Supplier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;

public class DeferredSpawnEggItem extends SpawnEggItem {
    public DeferredSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor,
                                Item.Properties properties) {
        super(type.get(), backgroundColor, highlightColor, properties);
    }
}
