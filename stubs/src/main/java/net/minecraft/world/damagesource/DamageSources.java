/* Stand-in for Minecraft's DamageSources (the host can't be had here): builds damage sources from the level's damage type registry. */
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registryAccess) {
        this.damageTypes = registryAccess.registryOrThrow(Registries.DAMAGE_TYPE);
    }

    private Holder<DamageType> holder(ResourceKey<DamageType> key) {
        return damageTypes.getHolder(key).orElseThrow(() -> new IllegalStateException("Missing damage type: " + key.location()));
    }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(holder(key)); }

    public DamageSource source(ResourceKey<DamageType> key, Entity entity) { return new DamageSource(holder(key), entity); }

    public DamageSource source(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity) {
        return new DamageSource(holder(key), directEntity, causingEntity);
    }

    /**
     * Each call builds a fresh source, so an element or bypass level set on it stays on that
     * source alone; vanilla builds no-argument sources such as generic or magic once and returns
     * that shared instance each time.
     */
    public DamageSource generic() { return source(DamageTypes.GENERIC); }

    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }

    public DamageSource magic() { return source(DamageTypes.MAGIC); }

    public DamageSource indirectMagic(Entity directEntity, Entity causingEntity) { return source(DamageTypes.INDIRECT_MAGIC, directEntity, causingEntity); }

    public DamageSource fall() { return source(DamageTypes.FALL); }

    public DamageSource fellOutOfWorld() { return source(DamageTypes.FELL_OUT_OF_WORLD); }

    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }

    public DamageSource inFire() { return source(DamageTypes.IN_FIRE); }

    public DamageSource starve() { return source(DamageTypes.STARVE); }

    public DamageSource wither() { return source(DamageTypes.WITHER); }

    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }

    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }

    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }

    public DamageSource thorns(Entity entity) { return source(DamageTypes.THORNS, entity); }
}
