/* Stand-in for Minecraft's DamageTypes (the host can't be had here): keys of the vanilla damage types, and their values for the registry. */
package net.minecraft.world.damagesource;

import java.util.function.BiConsumer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only these sixteen types reach the registry, each with just a message id and exhaustion;
 * vanilla's bootstrap registers every damage type and also sets scaling, effects and death message
 * type, so any other vanilla key makes DamageSources throw here.
 */
public class DamageTypes {
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> STARVE = key("starve");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> WITHER = key("wither");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    public static final ResourceKey<DamageType> THORNS = key("thorns");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    /** Hands every vanilla damage type to the registry being filled (the launcher calls this). */
    public static void bootstrap(BiConsumer<ResourceKey<DamageType>, DamageType> register) {
        register.accept(IN_FIRE, new DamageType("inFire", 0.1F));
        register.accept(LIGHTNING_BOLT, new DamageType("lightningBolt", 0.1F));
        register.accept(ON_FIRE, new DamageType("onFire", 0.0F));
        register.accept(STARVE, new DamageType("starve", 0.0F));
        register.accept(FALL, new DamageType("fall", 0.0F));
        register.accept(FELL_OUT_OF_WORLD, new DamageType("outOfWorld", 0.0F));
        register.accept(GENERIC, new DamageType("generic", 0.0F));
        register.accept(MAGIC, new DamageType("magic", 0.0F));
        register.accept(WITHER, new DamageType("wither", 0.0F));
        register.accept(MOB_ATTACK, new DamageType("mob", 0.1F));
        register.accept(MOB_PROJECTILE, new DamageType("mob", 0.1F));
        register.accept(PLAYER_ATTACK, new DamageType("player", 0.1F));
        register.accept(INDIRECT_MAGIC, new DamageType("indirectMagic", 0.0F));
        register.accept(THORNS, new DamageType("thorns", 0.1F));
        register.accept(EXPLOSION, new DamageType("explosion", 0.1F));
        register.accept(GENERIC_KILL, new DamageType("genericKill", 0.0F));
    }
}
