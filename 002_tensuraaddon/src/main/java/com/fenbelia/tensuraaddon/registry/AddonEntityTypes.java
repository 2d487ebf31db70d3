/*
 * Declares the addon's entity types in the "ascension" namespace and registers them with NeoForge
 * through one deferred register. Each public holder wraps a supplier that builds its EntityType
 * only when the registry event fires. Code can reference a holder as soon as this class loads, but
 * the holder yields a value only after that event. Projectiles, auras and effects use
 * MobCategory.MISC, and most of them add noSave so they are not written to disk with their chunk.
 * The four MONSTER creatures are saved normally. init must be given the mod event bus during mod
 * construction; it attaches the register, then passes it to the legacy alias helper.
 */
package com.fenbelia.tensuraaddon.registry;

import com.fenbelia.tensuraaddon.compat.LegacyIdAliases;
import com.fenbelia.tensuraaddon.entity.BloodBladeProjectile;
import com.fenbelia.tensuraaddon.entity.BloodElementalEntity;
import com.fenbelia.tensuraaddon.entity.BloodFrenzyAuraEntity;
import com.fenbelia.tensuraaddon.entity.BloodSpellEntity;
import com.fenbelia.tensuraaddon.entity.BloodWispEntity;
import com.fenbelia.tensuraaddon.entity.ChaosSpadesProjectile;
import com.fenbelia.tensuraaddon.entity.DivineSmiteEntity;
import com.fenbelia.tensuraaddon.entity.EnergyChargeAuraField;
import com.fenbelia.tensuraaddon.entity.EvilMajinHungerProjectile;
import com.fenbelia.tensuraaddon.entity.HaloSpiritEntity;
import com.fenbelia.tensuraaddon.entity.HaloVesselEntity;
import com.fenbelia.tensuraaddon.entity.HellPortalEntity;
import com.fenbelia.tensuraaddon.entity.HyperbolicPortalEntity;
import com.fenbelia.tensuraaddon.entity.ImageTrainingClone;
import com.fenbelia.tensuraaddon.entity.MaximumChargeAuraField;
import com.fenbelia.tensuraaddon.entity.PersonalFoeEntity;
import com.fenbelia.tensuraaddon.entity.PurpleLightningBolt;
import com.fenbelia.tensuraaddon.entity.PurpleStrikeEntity;
import com.fenbelia.tensuraaddon.entity.RayOfDeathProjectile;
import com.fenbelia.tensuraaddon.entity.ShadowSlashProjectile;
import com.fenbelia.tensuraaddon.entity.SkillAuraEntity;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.entity.SoulFlameEntity;
import com.fenbelia.tensuraaddon.entity.ZoltraakProjectile;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static state. The register and every holder are created when the class is first
 * loaded, which happens no later than the init call.
 */
public class AddonEntityTypes {

    /**
     * The namespace here prefixes each entry's registry key, so "ray_of_death" becomes
     * ascension:ray_of_death. That is the same id each build call below repeats, so keep the two
     * in step when renaming. Because the register is private, only this class can add entries to
     * it.
     */
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "ascension");

    /**
     * Projectiles mostly share this shape: a 0.5 by 0.5 block box (width, then height) and noSave.
     * With noSave, an in-flight projectile is not restored after its chunk unloads or the world
     * reloads.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RayOfDeathProjectile>> RAY_OF_DEATH = ENTITY_TYPES.register("ray_of_death",
            () -> EntityType.Builder.of(RayOfDeathProjectile::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f).noSave().build("ascension:ray_of_death"));

    /**
     * Three times the width and height of the other projectiles, so its collision box is much
     * larger.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EvilMajinHungerProjectile>> EVIL_MAJIN_HUNGER = ENTITY_TYPES.register("evil_majin_hunger",
            () -> EntityType.Builder.of(EvilMajinHungerProjectile::new, MobCategory.MISC)
                    .sized(1.5f, 1.5f).noSave().build("ascension:evil_majin_hunger"));

    public static final DeferredHolder<EntityType<?>, EntityType<ZoltraakProjectile>> ZOLTRAAK = ENTITY_TYPES.register("zoltraak",
            () -> EntityType.Builder.of(ZoltraakProjectile::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f).noSave().build("ascension:zoltraak"));

    /**
     * Both charge auras use the same 1.5 wide, 2.0 tall box. Changing only one of them makes their
     * collision volumes differ.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EnergyChargeAuraField>> ENERGY_CHARGE_AURA = ENTITY_TYPES.register("energy_charge_aura",
            () -> EntityType.Builder.of(EnergyChargeAuraField::new, MobCategory.MISC)
                    .sized(1.5f, 2.0f).noSave().build("ascension:energy_charge_aura"));

    public static final DeferredHolder<EntityType<?>, EntityType<MaximumChargeAuraField>> MAXIMUM_CHARGE_AURA = ENTITY_TYPES.register("maximum_charge_aura",
            () -> EntityType.Builder.of(MaximumChargeAuraField::new, MobCategory.MISC)
                    .sized(1.5f, 2.0f).noSave().build("ascension:maximum_charge_aura"));

    /**
     * The explicit type argument on of pins the builder to BloodBladeProjectile, so build returns
     * the exact type the holder declares. Entries without it rely on inference from the
     * constructor reference.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BloodBladeProjectile>> BLOOD_BLADE = ENTITY_TYPES.register("blood_blade",
            () -> EntityType.Builder.<BloodBladeProjectile>of(BloodBladeProjectile::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f).noSave().build("ascension:blood_blade"));

    public static final DeferredHolder<EntityType<?>, EntityType<ShadowSlashProjectile>> SHADOW_SLASH = ENTITY_TYPES.register("shadow_slash",
            () -> EntityType.Builder.<ShadowSlashProjectile>of(ShadowSlashProjectile::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f).noSave().build("ascension:shadow_slash"));

    public static final DeferredHolder<EntityType<?>, EntityType<ChaosSpadesProjectile>> CHAOS_SPADES = ENTITY_TYPES.register("chaos_spades",
            () -> EntityType.Builder.<ChaosSpadesProjectile>of(ChaosSpadesProjectile::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f).noSave().build("ascension:chaos_spades"));

    /**
     * clientTrackingRange is in chunks and updateInterval is in ticks. Clients more than 6 chunks
     * away are not sent this entity, and those in range get position updates every tick.
     * fireImmune stops it taking fire damage or burning.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BloodFrenzyAuraEntity>> BLOOD_FRENZY_AURA = ENTITY_TYPES.register("blood_frenzy_aura",
            () -> EntityType.Builder.of(BloodFrenzyAuraEntity::new, MobCategory.MISC)
                    .sized(0.1f, 0.1f).noSave().fireImmune()
                    .clientTrackingRange(6).updateInterval(1)
                    .build("ascension:blood_frenzy_aura"));

    /**
     * Tracked out to 16 chunks, much further than the 6 used by the tiny aura entities.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DivineSmiteEntity>> DIVINE_SMITE = ENTITY_TYPES.register("divine_smite",
            () -> EntityType.Builder.of(DivineSmiteEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f).noSave().fireImmune()
                    .clientTrackingRange(16).updateInterval(1)
                    .build("ascension:divine_smite"));

    /**
     * A width and height of 0 give a bounding box with no extent. Tracking range and update
     * interval stay at the builder defaults, since neither is set.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PurpleLightningBolt>> PURPLE_LIGHTNING_BOLT = ENTITY_TYPES.register("purple_lightning_bolt",
            () -> EntityType.Builder.<PurpleLightningBolt>of(PurpleLightningBolt::new, MobCategory.MISC)
                    .sized(0.0f, 0.0f).noSave()
                    .build("ascension:purple_lightning_bolt"));

    /**
     * Shares its 2.0 by 3.0 box with the hyperbolic portal below.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<HellPortalEntity>> HELL_PORTAL = ENTITY_TYPES.register("hell_portal",
            () -> EntityType.Builder.of(HellPortalEntity::new, MobCategory.MISC)
                    .sized(2.0f, 3.0f).noSave().build("ascension:hell_portal"));

    public static final DeferredHolder<EntityType<?>, EntityType<HyperbolicPortalEntity>> HYPERBOLIC_PORTAL = ENTITY_TYPES.register("hyperbolic_portal",
            () -> EntityType.Builder.of(HyperbolicPortalEntity::new, MobCategory.MISC)
                    .sized(2.0f, 3.0f).noSave().build("ascension:hyperbolic_portal"));

    /**
     * Unlike most MISC types here, it omits noSave, so a clone is saved with its chunk and
     * survives a reload. Its 0.6 by 1.95 box is the size of a vanilla zombie.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ImageTrainingClone>> IMAGE_TRAINING_CLONE =
            ENTITY_TYPES.register("image_training_clone", () -> EntityType.Builder.of(ImageTrainingClone::new, MobCategory.MISC)
                    .sized(0.6f, 1.95f)
                    .build("ascension:image_training_clone"));

    /**
     * MONSTER places it in the hostile category that the game uses for mob spawn caps. Range 10 is
     * the value the smaller creatures here use.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BloodElementalEntity>> BLOOD_ELEMENTAL =
            ENTITY_TYPES.register("blood_elemental", () -> EntityType.Builder.of(BloodElementalEntity::new, MobCategory.MONSTER)
                    .sized(1.2F, 3.1F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .build("ascension:blood_elemental"));

    /**
     * eyeHeight sets the eye level used for looking and line-of-sight checks. At 1.15 it sits a
     * little above the middle of the 2.0 tall box.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<HaloSpiritEntity>> HALO_SPIRIT =
            ENTITY_TYPES.register("halo_spirit", () -> EntityType.Builder.of(HaloSpiritEntity::new, MobCategory.MONSTER)
                    .sized(1.2F, 2.0F)
                    .eyeHeight(1.15F)
                    .clientTrackingRange(10)
                    .build("ascension:halo_spirit"));

    /**
     * The largest type here, at 4.5 wide by 7.5 tall, with eyes at 4.1. It is tracked out to 16
     * chunks, so clients see it from further away than the 8 to 10 chunks of the other MONSTER
     * types.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<HaloVesselEntity>> HALO_VESSEL =
            ENTITY_TYPES.register("halo_vessel", () -> EntityType.Builder.of(HaloVesselEntity::new, MobCategory.MONSTER)
                    .sized(4.5F, 7.5F)
                    .eyeHeight(4.1F)
                    .fireImmune()
                    .clientTrackingRange(16)
                    .build("ascension:halo_vessel"));

    public static final DeferredHolder<EntityType<?>, EntityType<BloodWispEntity>> BLOOD_WISP =
            ENTITY_TYPES.register("blood_wisp", () -> EntityType.Builder.of(BloodWispEntity::new, MobCategory.MONSTER)
                    .sized(1.0F, 1.4F)
                    .fireImmune()
                    .clientTrackingRange(8)
                    .build("ascension:blood_wisp"));

    /**
     * Unlike the four MONSTER creatures, it is not saved, and it is sent to clients every tick
     * within 10 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BloodSpellEntity>> BLOOD_SPELL =
            ENTITY_TYPES.register("blood_spell", () -> EntityType.Builder.of(BloodSpellEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f).noSave()
                    .fireImmune()
                    .clientTrackingRange(10).updateInterval(1)
                    .build("ascension:blood_spell"));

    public static final DeferredHolder<EntityType<?>, EntityType<SkillAuraEntity>> SKILL_AURA = ENTITY_TYPES.register("skill_aura",
            () -> EntityType.Builder.of(SkillAuraEntity::new, MobCategory.MISC)
                    .sized(0.1f, 0.1f).noSave().fireImmune()
                    .clientTrackingRange(6).updateInterval(1)
                    .build("ascension:skill_aura"));

    /**
     * Its 0.6 by 1.8 box matches a vanilla player. Like the training clone, it has no noSave, so
     * it persists with its chunk.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PersonalFoeEntity>> PERSONAL_FOE =
            ENTITY_TYPES.register("personal_foe", () -> EntityType.Builder.of(PersonalFoeEntity::new, MobCategory.MISC)
                    .sized(0.6F, 1.8F)
                    .clientTrackingRange(10)
                    .build("ascension:personal_foe"));

    /**
     * An updateInterval of 20 ticks means clients receive its position at most about once per
     * second. Every other type that sets an interval here uses 1.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SoulFlameEntity>> SOUL_FLAME =
            ENTITY_TYPES.register("soul_flame", () -> EntityType.Builder.of(SoulFlameEntity::new, MobCategory.MISC)
                    .sized(0.7F, 1.2F).noSave()
                    .fireImmune()
                    .clientTrackingRange(8).updateInterval(20)
                    .build("ascension:soul_flame"));

    /**
     * Its settings match the blood spell, except that it is tracked out to 12 chunks instead of
     * 10.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SkillFxEntity>> SKILL_FX =
            ENTITY_TYPES.register("skill_fx", () -> EntityType.Builder.of(SkillFxEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f).noSave()
                    .fireImmune()
                    .clientTrackingRange(12).updateInterval(1)
                    .build("ascension:skill_fx"));

    public static final DeferredHolder<EntityType<?>, EntityType<PurpleStrikeEntity>> PURPLE_STRIKE =
            ENTITY_TYPES.register("purple_strike", () -> EntityType.Builder.of(PurpleStrikeEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f).noSave()
                    .fireImmune()
                    .clientTrackingRange(16).updateInterval(1)
                    .build("ascension:purple_strike"));

    /**
     * Call this while the mod is constructed, before registry events fire. If the register is
     * attached after the event, no entity type is created and every holder's get fails. The alias
     * helper runs second and receives this same register.
     */
    public static void init(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
        LegacyIdAliases.aliasAll(ENTITY_TYPES);
    }
}
