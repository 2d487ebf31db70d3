package com.fenbelia.tensuraaddon.handler;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Persistent lower bounds for the Max Aura and Max Magicule base values
 * of non-player living entities.
 *
 * <p>The floor is stored in entity NBT and re-applied on every
 * {@link EntityTickEvent.Post}, so a base value that was lowered
 * elsewhere is pushed back up to the floor.
 *
 * <p>Stored floor keys (one per attribute, independent):
 * <ul>
 *   <li>{@code ascension:max_aura_floor}</li>
 *   <li>{@code ascension:max_magicule_floor}</li>
 * </ul>
 *
 * <p>Players are skipped.
 */
@EventBusSubscriber(modid = "ascension")
public final class MaxEpFloorHandler {

    /**
     * Keys in the entity's persistent data; renaming them orphans floors already stored.
     */
    public static final String NBT_MAX_AURA_FLOOR      = "ascension:max_aura_floor";
    public static final String NBT_MAX_MAGICULE_FLOOR  = "ascension:max_magicule_floor";

    private MaxEpFloorHandler() {}

    /**
     * Set or extend the persistent floor for one of the two attributes. The
     * floor only ever rises: if {@code newFloor} is below the existing
     * floor we keep the existing one (no degrade path). Pair this with a
     * matching {@code setBaseValue} on the attribute itself for instant
     * effect; the per-tick re-inflation below covers anything lowered
     * later.
     */
    public static void raiseFloor(LivingEntity entity, String key, double newFloor) {
        CompoundTag tag = entity.getPersistentData();
        // A missing key reads as 0, so a first floor of 0 or below is never stored.
        double current = tag.contains(key) ? tag.getDouble(key) : 0.0;
        // Strictly greater: an equal or lower floor leaves the stored value untouched.
        if (newFloor > current) {
            tag.putDouble(key, newFloor);
        }
    }

    /**
     * Re-apply the persisted floor after every entity tick.
     */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        // Players are skipped even if a floor key was written to them.
        if (entity instanceof Player) return;
        CompoundTag tag = entity.getPersistentData();
        // Fast exit for the many entities that carry no floor.
        if (!tag.contains(NBT_MAX_AURA_FLOOR) && !tag.contains(NBT_MAX_MAGICULE_FLOOR)) return;

        if (tag.contains(NBT_MAX_AURA_FLOOR)) {
            enforceFloor(entity, TensuraAttributes.MAX_AURA, tag.getDouble(NBT_MAX_AURA_FLOOR));
        }
        if (tag.contains(NBT_MAX_MAGICULE_FLOOR)) {
            enforceFloor(entity, TensuraAttributes.MAX_MAGICULE, tag.getDouble(NBT_MAX_MAGICULE_FLOOR));
        }
    }

    private static void enforceFloor(LivingEntity entity, Holder<Attribute> attribute, double floor) {
        AttributeInstance inst = entity.getAttribute(attribute);
        // Entities without this attribute are skipped, though the floor stays stored.
        if (inst == null) return;
        // If the base value dropped below the floor, push it back up.
        if (inst.getBaseValue() < floor) {
            inst.setBaseValue(floor);
        }
    }
}
