/* Stand-in for Minecraft's DefaultAttributes (the host can't be had here): the attribute supplier of each living entity type. */
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        // The vanilla living types the stand-in has, each with the attributes of its kind of mob.
        SUPPLIERS.put(EntityType.VEX, Monster.createMonsterAttributes().build());
        SUPPLIERS.put(EntityType.PIGLIN_BRUTE, Monster.createMonsterAttributes().build());
        SUPPLIERS.put(EntityType.IRON_GOLEM, Mob.createMobAttributes().add(Attributes.ATTACK_DAMAGE).build());
        SUPPLIERS.put(EntityType.ENDER_DRAGON, Mob.createMobAttributes().build());
    }

    /** The live map of suppliers; the loader hands it to EntityAttributeCreationEvent, whose put() fills it. */
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> suppliers() { return SUPPLIERS; }

    public static boolean hasSupplier(EntityType<?> type) {
        return SUPPLIERS.containsKey(type) || type == EntityType.PLAYER;
    }

    /** The type's supplier; players get Player.createAttributes(), types nobody registered get the living defaults. */
    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier != null) return supplier;
        if (type == EntityType.PLAYER) return SUPPLIERS.computeIfAbsent(EntityType.PLAYER, t -> Player.createAttributes().build());
        return LivingEntity.createLivingAttributes().build();
    }
}
