/*
 * Stand-in for Minecraft's SoundEvents (the host can't be had here): the sound constants the mod
 * plays, registered in BuiltInRegistries.SOUND_EVENT under "minecraft:" + the constant's name in
 * lower case. As in the game, some are registry holders (the mod calls value() on those).
 */
package net.minecraft.sounds;

import java.util.Locale;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * This stub declares only a small subset of Minecraft's sound constants. Each one is created and
 * registered while this class is being initialized, so touching any field registers all of them.
 */
public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_BREAK = register("AMETHYST_BLOCK_BREAK");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("AMETHYST_BLOCK_CHIME");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = register("AMETHYST_BLOCK_RESONATE");
    public static final SoundEvent AMETHYST_CLUSTER_BREAK = register("AMETHYST_CLUSTER_BREAK");
    public static final SoundEvent ANVIL_LAND = register("ANVIL_LAND");
    public static final SoundEvent BEACON_ACTIVATE = register("BEACON_ACTIVATE");
    public static final SoundEvent BEACON_AMBIENT = register("BEACON_AMBIENT");
    public static final SoundEvent BEACON_DEACTIVATE = register("BEACON_DEACTIVATE");
    public static final SoundEvent BEACON_POWER_SELECT = register("BEACON_POWER_SELECT");
    public static final SoundEvent BELL_BLOCK = register("BELL_BLOCK");
    public static final SoundEvent BELL_RESONATE = register("BELL_RESONATE");
    public static final SoundEvent BLAZE_AMBIENT = register("BLAZE_AMBIENT");
    public static final SoundEvent BLAZE_SHOOT = register("BLAZE_SHOOT");
    public static final SoundEvent BOOK_PAGE_TURN = register("BOOK_PAGE_TURN");
    public static final SoundEvent CANDLE_EXTINGUISH = register("CANDLE_EXTINGUISH");
    public static final SoundEvent CHAIN_HIT = register("CHAIN_HIT");
    public static final SoundEvent CROSSBOW_SHOOT = register("CROSSBOW_SHOOT");
    public static final SoundEvent ELDER_GUARDIAN_CURSE = register("ELDER_GUARDIAN_CURSE");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = register("ENCHANTMENT_TABLE_USE");
    public static final SoundEvent ENDERMAN_TELEPORT = register("ENDERMAN_TELEPORT");
    public static final SoundEvent ENDER_DRAGON_DEATH = register("ENDER_DRAGON_DEATH");
    public static final SoundEvent ENDER_DRAGON_FLAP = register("ENDER_DRAGON_FLAP");
    public static final SoundEvent ENDER_DRAGON_GROWL = register("ENDER_DRAGON_GROWL");
    public static final SoundEvent END_PORTAL_SPAWN = register("END_PORTAL_SPAWN");
    public static final SoundEvent EVOKER_CAST_SPELL = register("EVOKER_CAST_SPELL");
    public static final SoundEvent EVOKER_FANGS_ATTACK = register("EVOKER_FANGS_ATTACK");
    public static final SoundEvent EVOKER_PREPARE_ATTACK = register("EVOKER_PREPARE_ATTACK");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("EXPERIENCE_ORB_PICKUP");
    public static final SoundEvent FIRECHARGE_USE = register("FIRECHARGE_USE");
    public static final SoundEvent FIREWORK_ROCKET_LAUNCH = register("FIREWORK_ROCKET_LAUNCH");
    public static final SoundEvent GENERIC_EAT = register("GENERIC_EAT");
    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = registerForHolder("GENERIC_EXPLODE");
    public static final SoundEvent GENERIC_SPLASH = register("GENERIC_SPLASH");
    public static final SoundEvent GHAST_SCREAM = register("GHAST_SCREAM");
    public static final SoundEvent GLASS_BREAK = register("GLASS_BREAK");
    public static final SoundEvent HONEY_BLOCK_SLIDE = register("HONEY_BLOCK_SLIDE");
    public static final SoundEvent IRON_GOLEM_ATTACK = register("IRON_GOLEM_ATTACK");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = register("LIGHTNING_BOLT_IMPACT");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("LIGHTNING_BOLT_THUNDER");
    public static final SoundEvent LODESTONE_COMPASS_LOCK = register("LODESTONE_COMPASS_LOCK");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BASS = registerForHolder("NOTE_BLOCK_BASS");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BELL = registerForHolder("NOTE_BLOCK_BELL");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BIT = registerForHolder("NOTE_BLOCK_BIT");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_DIDGERIDOO = registerForHolder("NOTE_BLOCK_DIDGERIDOO");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_HAT = registerForHolder("NOTE_BLOCK_HAT");
    public static final SoundEvent PARROT_AMBIENT = register("PARROT_AMBIENT");
    public static final SoundEvent PARROT_FLY = register("PARROT_FLY");
    public static final SoundEvent PARROT_IMITATE_RAVAGER = register("PARROT_IMITATE_RAVAGER");
    public static final SoundEvent PHANTOM_FLAP = register("PHANTOM_FLAP");
    public static final SoundEvent PLAYER_ATTACK_CRIT = register("PLAYER_ATTACK_CRIT");
    public static final SoundEvent PLAYER_ATTACK_NODAMAGE = register("PLAYER_ATTACK_NODAMAGE");
    public static final SoundEvent PLAYER_ATTACK_STRONG = register("PLAYER_ATTACK_STRONG");
    public static final SoundEvent PLAYER_BREATH = register("PLAYER_BREATH");
    public static final SoundEvent PLAYER_BURP = register("PLAYER_BURP");
    public static final SoundEvent PLAYER_HURT_SWEET_BERRY_BUSH = register("PLAYER_HURT_SWEET_BERRY_BUSH");
    public static final SoundEvent PLAYER_LEVELUP = register("PLAYER_LEVELUP");
    public static final SoundEvent PLAYER_SPLASH_HIGH_SPEED = register("PLAYER_SPLASH_HIGH_SPEED");
    public static final SoundEvent PLAYER_TELEPORT = register("PLAYER_TELEPORT");
    public static final SoundEvent PORTAL_TRIGGER = register("PORTAL_TRIGGER");
    public static final SoundEvent POWDER_SNOW_STEP = register("POWDER_SNOW_STEP");
    public static final Holder.Reference<SoundEvent> RAID_HORN = registerForHolder("RAID_HORN");
    public static final SoundEvent RAVAGER_ATTACK = register("RAVAGER_ATTACK");
    public static final SoundEvent RAVAGER_ROAR = register("RAVAGER_ROAR");
    public static final SoundEvent SCULK_CLICKING = register("SCULK_CLICKING");
    public static final SoundEvent SCULK_SHRIEKER_SHRIEK = register("SCULK_SHRIEKER_SHRIEK");
    public static final SoundEvent SHIELD_BLOCK = register("SHIELD_BLOCK");
    public static final SoundEvent SLIME_ATTACK = register("SLIME_ATTACK");
    public static final SoundEvent SLIME_BLOCK_BREAK = register("SLIME_BLOCK_BREAK");
    public static final Holder.Reference<SoundEvent> SOUL_ESCAPE = registerForHolder("SOUL_ESCAPE");
    public static final SoundEvent STONE_PLACE = register("STONE_PLACE");
    public static final SoundEvent TOTEM_USE = register("TOTEM_USE");
    public static final SoundEvent TRIDENT_HIT = register("TRIDENT_HIT");
    public static final Holder.Reference<SoundEvent> TRIDENT_THUNDER = registerForHolder("TRIDENT_THUNDER");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = register("UI_TOAST_CHALLENGE_COMPLETE");
    public static final SoundEvent VILLAGER_NO = register("VILLAGER_NO");
    public static final SoundEvent WARDEN_HEARTBEAT = register("WARDEN_HEARTBEAT");
    public static final SoundEvent WARDEN_ROAR = register("WARDEN_ROAR");
    public static final SoundEvent WARDEN_SONIC_BOOM = register("WARDEN_SONIC_BOOM");
    public static final SoundEvent WARDEN_SONIC_CHARGE = register("WARDEN_SONIC_CHARGE");
    public static final SoundEvent WITHER_AMBIENT = register("WITHER_AMBIENT");
    public static final SoundEvent WITHER_SHOOT = register("WITHER_SHOOT");
    public static final SoundEvent WITHER_SPAWN = register("WITHER_SPAWN");

    private SoundEvents() {
    }

    /**
     * In this stub the id is just the constant's name in lower case under the minecraft namespace,
     * so GENERIC_EXPLODE becomes minecraft:generic_explode. Minecraft registers it as
     * minecraft:entity.generic.explode instead, and uses dotted ids such as
     * block.amethyst_block.break for the others, so any code or data that names these sounds by id
     * string will not find the game's ids here.
     */
    private static ResourceLocation id(String constant) {
        return ResourceLocation.withDefaultNamespace(constant.toLowerCase(Locale.ROOT));
    }

    private static SoundEvent register(String constant) {
        ResourceLocation id = id(constant);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String constant) {
        ResourceLocation id = id(constant);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
