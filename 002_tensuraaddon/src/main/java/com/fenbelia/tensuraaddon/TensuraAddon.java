/*
 * Boots the addon: the constructor registers config files, content registries, network payloads
 * and many mod-bus and game-bus listeners, most of which delegate to skill, race and handler
 * classes. Every server-side player tick fans out to per-skill tick methods, and once per second
 * per player it runs periodic work, including auto-unlock checks that learn a skill when its
 * prerequisites are mastered and the shared LEARN_ATTEMPTS throttle, cleared at logout, allows it.
 * Deaths can drop a Soul Echo, a Heart of the Sea turns a qualifying Wight into a Cursed Mariner,
 * and grantEvolutionBonusEp adds config-driven max EP on evolution.
 */
package com.fenbelia.tensuraaddon;

import com.mojang.logging.LogUtils;
import com.fenbelia.tensuraaddon.codex.CodexResearch;
import com.fenbelia.tensuraaddon.codex.FateJournal;
import com.fenbelia.tensuraaddon.codex.Subordinates;
import com.fenbelia.tensuraaddon.codex.Talent;
import com.fenbelia.tensuraaddon.compat.IronsSpellbooksCompat;
import com.fenbelia.tensuraaddon.enchant.EpAttunementHandler;
import com.fenbelia.tensuraaddon.entity.BloodElementalEntity;
import com.fenbelia.tensuraaddon.entity.BloodWispEntity;
import com.fenbelia.tensuraaddon.entity.HaloSpiritEntity;
import com.fenbelia.tensuraaddon.entity.HaloVesselEntity;
import com.fenbelia.tensuraaddon.entity.ImageTrainingClone;
import com.fenbelia.tensuraaddon.entity.PersonalFoeEntity;
import com.fenbelia.tensuraaddon.entity.SkillAuraEntity;
import com.fenbelia.tensuraaddon.handler.AngelEvolutionGuard;
import com.fenbelia.tensuraaddon.handler.AscensionAchievements;
import com.fenbelia.tensuraaddon.handler.CelestialEvents;
import com.fenbelia.tensuraaddon.handler.ImageTrainingHandler;
import com.fenbelia.tensuraaddon.handler.MagiculeEnhancerFields;
import com.fenbelia.tensuraaddon.handler.ModifierEffects;
import com.fenbelia.tensuraaddon.handler.PlayerSystem;
import com.fenbelia.tensuraaddon.handler.TalentEffects;
import com.fenbelia.tensuraaddon.handler.UndeadHandler;
import com.fenbelia.tensuraaddon.magic.DisintegrationMagic;
import com.fenbelia.tensuraaddon.mixin.MixinBattlewillManualItem;
import com.fenbelia.tensuraaddon.network.BannerPayload;
import com.fenbelia.tensuraaddon.network.CelestialPayload;
import com.fenbelia.tensuraaddon.network.CodexActionPayload;
import com.fenbelia.tensuraaddon.network.CodexAwakenPayload;
import com.fenbelia.tensuraaddon.network.CodexSyncPayload;
import com.fenbelia.tensuraaddon.network.CraftTomePayload;
import com.fenbelia.tensuraaddon.network.CraftTomePayloadHandler;
import com.fenbelia.tensuraaddon.network.ModifierPayload;
import com.fenbelia.tensuraaddon.network.ProfilePayload;
import com.fenbelia.tensuraaddon.network.SettingsPayload;
import com.fenbelia.tensuraaddon.network.SubordinatesPayload;
import com.fenbelia.tensuraaddon.network.SystemPayload;
import com.fenbelia.tensuraaddon.network.TalentPayload;
import com.fenbelia.tensuraaddon.race.corrupteddragon.CorruptedDragonFlightHandler;
import com.fenbelia.tensuraaddon.race.djinn.WishboundDjinnRace;
import com.fenbelia.tensuraaddon.race.wight.CursedMarinerRace;
import com.fenbelia.tensuraaddon.registry.AddonBlockEntityTypes;
import com.fenbelia.tensuraaddon.registry.AddonBlocks;
import com.fenbelia.tensuraaddon.registry.AddonCreativeTabs;
import com.fenbelia.tensuraaddon.registry.AddonEffects;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.registry.AddonItems;
import com.fenbelia.tensuraaddon.registry.AddonMenuTypes;
import com.fenbelia.tensuraaddon.registry.AddonParticleTypes;
import com.fenbelia.tensuraaddon.registry.AddonRaces;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import com.fenbelia.tensuraaddon.skill.BigBirdSkill;
import com.fenbelia.tensuraaddon.skill.BirdSkill;
import com.fenbelia.tensuraaddon.skill.BlockadeSkill;
import com.fenbelia.tensuraaddon.skill.BloodBladeSkill;
import com.fenbelia.tensuraaddon.skill.BloodFrenzySkill;
import com.fenbelia.tensuraaddon.skill.BloodManipulationSkill;
import com.fenbelia.tensuraaddon.skill.BloodSovereignSkill;
import com.fenbelia.tensuraaddon.skill.DeusSanguisSkill;
import com.fenbelia.tensuraaddon.skill.DragonSlayerSkill;
import com.fenbelia.tensuraaddon.skill.EnergyChargeSkill;
import com.fenbelia.tensuraaddon.skill.EvilMajinSkill;
import com.fenbelia.tensuraaddon.skill.GreatMageSkill;
import com.fenbelia.tensuraaddon.skill.HellPassageSkill;
import com.fenbelia.tensuraaddon.skill.HyperbolicPassageSkill;
import com.fenbelia.tensuraaddon.skill.ImprisonedJesterSkill;
import com.fenbelia.tensuraaddon.skill.JudgementBirdSkill;
import com.fenbelia.tensuraaddon.skill.KingOfCursesSkill;
import com.fenbelia.tensuraaddon.skill.MagiculeAttunementSkill;
import com.fenbelia.tensuraaddon.skill.MagiculeDominionSkill;
import com.fenbelia.tensuraaddon.skill.MagiculeNourishmentSkill;
import com.fenbelia.tensuraaddon.skill.MagiculeResonanceSkill;
import com.fenbelia.tensuraaddon.skill.MagnetizedVacuumSkill;
import com.fenbelia.tensuraaddon.skill.MaximumChargeSkill;
import com.fenbelia.tensuraaddon.skill.OneWhoSealsSkill;
import com.fenbelia.tensuraaddon.skill.PunishingBirdSkill;
import com.fenbelia.tensuraaddon.skill.RulerOfDeathSkill;
import com.fenbelia.tensuraaddon.skill.SealerSkill;
import com.fenbelia.tensuraaddon.skill.SlayerOfDragonsSkill;
import com.fenbelia.tensuraaddon.skill.TrashGamerSkill;
import com.fenbelia.tensuraaddon.skill.UltimateFx;
import com.fenbelia.tensuraaddon.skill.UnboundJesterSkill;
import com.fenbelia.tensuraaddon.util.BloodSpirit;
import com.fenbelia.tensuraaddon.util.EpUtil;

import dev.architectury.event.EventResult;
import dev.architectury.registry.registries.RegistrySupplier;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.race.api.RaceEvents;
import io.github.manasmods.manascore.race.api.Races;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.data.TensuraEntityTags;
import io.github.manasmods.tensura.race.wight.WightRace;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

/**
 * The mod loader finds this class through the annotation and constructs it once, passing in the
 * mod event bus and container; every registration below happens during that construction, and
 * apart from commonSetup the members are static.
 */
@Mod(TensuraAddon.MOD_ID)
public class TensuraAddon {

    public static final String MOD_ID = "ascension";

    /**
     * Shared by the constructor, the evolution-bonus path and commonSetup for their info, debug,
     * warn and error messages.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Order matters in a few places: gamerules are set up before any config spec, registry holders
     * are attached to the mod bus before lifecycle events fire, and the SET_RACE, game-bus and
     * mastery-hook registrations take effect at once, so they are in place before any world loads.
     */
    public TensuraAddon(IEventBus modEventBus, ModContainer modContainer) {
        // Register gamerules before the config specs are registered.
        AddonGameRules.init();
        // Three COMMON files and one CLIENT file are written under a tensura subfolder of the
        // config directory; the spec objects are compared by identity in the listeners just below.
        modContainer.registerConfig(ModConfig.Type.COMMON, AddonConfig.SPEC, "tensura/ascension-common.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, AddonSkillConfig.SPEC, "tensura/ascension-skills.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, AddonRaceConfig.SPEC, "tensura/ascension-races.toml");
        modContainer.registerConfig(ModConfig.Type.CLIENT, AddonClientConfig.SPEC, "tensura/ascension-client.toml");
        // Refresh CLIENT-side values when the config file is loaded or reloaded.
        modEventBus.addListener((ModConfigEvent.Loading e) -> {
            // Loading and Reloading fire for each of this mod's configs, so the identity check
            // against AddonClientConfig.SPEC lets only the client file trigger refresh; the three
            // common specs pass through untouched here.
            if (e.getConfig().getSpec() == AddonClientConfig.SPEC) AddonClientConfig.refresh();
        });
        modEventBus.addListener((ModConfigEvent.Reloading e) -> {
            if (e.getConfig().getSpec() == AddonClientConfig.SPEC) AddonClientConfig.refresh();
        });
        // Per-mob stat overrides.
        AddonMobConfig.load();
        // commonSetup is an instance method, so it is bound to this object; it runs later, when
        // the loader fires FMLCommonSetupEvent.
        modEventBus.addListener(this::commonSetup);
        // Each of these receives the mod bus so its registrations are processed during the
        // registry phase; AddonRaces and AddonSkills below are initialised without the bus.
        AddonEffects.init(modEventBus);
        AddonEntityTypes.init(modEventBus);
        AddonMenuTypes.init(modEventBus);
        AddonParticleTypes.init(modEventBus);
        AddonBlocks.init(modEventBus);
        AddonItems.init(modEventBus);
        AddonBlockEntityTypes.init(modEventBus);
        AddonCreativeTabs.init(modEventBus);
        AddonRaces.init();
        AddonSkills.init();
        // Payload, entity-attribute and spawn-placement registration are mod-bus events, so these
        // three static handlers go on modEventBus rather than the game bus.
        modEventBus.addListener(TensuraAddon::registerPayloads);
        modEventBus.addListener(TensuraAddon::registerEntityAttributes);
        modEventBus.addListener(TensuraAddon::registerSpawnPlacements);

        // Optional Iron's Spellbooks integration. No-op if the mod is not present.
        if (net.neoforged.fml.ModList.get().isLoaded("irons_spellbooks")) {
            // Reached only when the mod list reports the irons_spellbooks id as loaded, so the
            // compat registration never runs without it.
            IronsSpellbooksCompat.register();
            LOGGER.info("Tensura Addon: Iron's Spellbooks detected — compat enabled.");
        }

        // On race change, bump resistance skills to mastery for any race whose
        // learnable list contains them.
        RaceEvents.SET_RACE.register((oldRace, entity, newRace, isEvolution, cancel, cancelMessage) -> {
            // SET_RACE can fire for any living entity; only server-side players get the
            // resistance-mastery pass, so mobs and client copies are ignored.
            if (entity instanceof net.minecraft.server.level.ServerPlayer player) {
                // applyRaceResistanceMastery reads the race back from storage rather than taking
                // newRace, so the work is handed to the server executor instead of running inside
                // the callback.
                player.getServer().execute(() -> {
                    applyRaceResistanceMastery(player);
                });
            }
            // The listener never cancels, so as far as this handler is concerned the race change
            // always proceeds.
            return EventResult.pass();
        });

        // Registers its own race-event hooks alongside the SET_RACE listener above.
        AngelEvolutionGuard.register();

        // Game-bus listeners from here on go on NeoForge.EVENT_BUS; unless a priority is given
        // they run at NORMAL priority.
        NeoForge.EVENT_BUS.addListener(TensuraAddon::onRightClickItem);
        NeoForge.EVENT_BUS.addListener(TensuraAddon::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(TensuraAddon::onPlayerTick);
        // Every server-side login grants the BloodSpirit magics; the call repeats on each login
        // whether or not the player already holds them.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent e) -> {
            var p = e.getEntity();
            if (p instanceof net.minecraft.server.level.ServerPlayer sp)
                BloodSpirit.grantMagics(sp);
        });
        // Two separate join-level listeners: this one hands skills to golems and brutes,
        // MobStatsHandler's applies the per-mob config stats.
        NeoForge.EVENT_BUS.addListener(TensuraAddon::onEntityJoinLevel);
        // Per-mob config stat overrides.
        NeoForge.EVENT_BUS.addListener(MobStatsHandler::onEntityJoinLevel);
        // Handles skill resets, kill-based progress and Soul Echo drops; EP attunement and Image
        // Training register their own death listeners right after it.
        NeoForge.EVENT_BUS.addListener(TensuraAddon::onLivingDeath);

        // EP attunement enchantment
        NeoForge.EVENT_BUS.addListener(EpAttunementHandler::onLivingDeath);

        // Image Training — death and incoming damage handling
        NeoForge.EVENT_BUS.addListener(ImageTrainingHandler::onLivingDeath);
        // LOWEST priority puts this damage handler after every higher-priority listener, so it
        // sees the amount they have already adjusted.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ImageTrainingHandler::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener(DeusSanguisSkill::onPlayerDeath);

        // Dragon Slayer Skill — target change, damage and item-use hooks
        NeoForge.EVENT_BUS.addListener(DragonSlayerSkill::onChangeTarget);
        // Pre runs at HIGHEST, first among damage listeners; Post runs at LOWEST with
        // receiveCanceled set, so it also sees events another listener cancelled in between.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, DragonSlayerSkill::onIncomingDamagePre);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, DragonSlayerSkill::onIncomingDamagePost);
        NeoForge.EVENT_BUS.addListener(DragonSlayerSkill::onFinishUsingItem);

        // Imprisoned Jester
        NeoForge.EVENT_BUS.addListener(ImprisonedJesterSkill::onOutgoingDamage);
        // Both jester listeners run at LOW, after the NORMAL-priority outgoing-damage hook
        // registered just above.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, ImprisonedJesterSkill::onReflectPhysical);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, ImprisonedJesterSkill::onSpiritDamageTracker);

        // Punishing Bird
        NeoForge.EVENT_BUS.addListener(net.neoforged.bus.api.EventPriority.HIGH,
                PunishingBirdSkill::onRageHit);
        // Rage hits run at HIGH and the hurt reaction at LOW, so the bird's own damage handling
        // brackets the NORMAL listeners.
        NeoForge.EVENT_BUS.addListener(net.neoforged.bus.api.EventPriority.LOW,
                PunishingBirdSkill::onHurt);

        // Judgement Bird
        NeoForge.EVENT_BUS.addListener(JudgementBirdSkill::onHit);
        // Big Bird
        NeoForge.EVENT_BUS.addListener(BigBirdSkill::onMesmerizedHurt);

        // Celestial events
        NeoForge.EVENT_BUS.addListener(CelestialEvents::onLevelTick);
        // Celestial and codex state both have login hooks, which run at NORMAL priority along with
        // the BloodSpirit login lambda above.
        NeoForge.EVENT_BUS.addListener(CelestialEvents::onLogin);
        NeoForge.EVENT_BUS.addListener(CodexResearch::onLogin);
        NeoForge.EVENT_BUS.addListener(CelestialEvents::onDamage);

        // Talents and modifiers
        NeoForge.EVENT_BUS.addListener(TalentEffects::onIncoming);
        NeoForge.EVENT_BUS.addListener(TalentEffects::onHurt);
        // Death listeners are spread over priorities: TalentEffects here at HIGH, this class's
        // onLivingDeath at NORMAL, ModifierEffects and PlayerSystem at LOW, and Subordinates at
        // LOWEST.
        NeoForge.EVENT_BUS.addListener(net.neoforged.bus.api.EventPriority.HIGH, TalentEffects::onDeath);
        NeoForge.EVENT_BUS.addListener(TalentEffects::onXp);
        NeoForge.EVENT_BUS.addListener(ModifierEffects::onIncoming);
        NeoForge.EVENT_BUS.addListener(net.neoforged.bus.api.EventPriority.LOW, ModifierEffects::onDeath);
        NeoForge.EVENT_BUS.addListener(ModifierEffects::onEat);

        // Player system
        NeoForge.EVENT_BUS.addListener(PlayerSystem::onHit);
        NeoForge.EVENT_BUS.addListener(PlayerSystem::onJump);
        NeoForge.EVENT_BUS.addListener(net.neoforged.bus.api.EventPriority.LOW, PlayerSystem::onDeath);
        NeoForge.EVENT_BUS.addListener(PlayerSystem::onDrops);
        NeoForge.EVENT_BUS.addListener(PlayerSystem::onXpDrop);
        NeoForge.EVENT_BUS.addListener(PlayerSystem::onLeave);
        NeoForge.EVENT_BUS.addListener(PlayerSystem::tickShadow);
        NeoForge.EVENT_BUS.addListener(PlayerSystem::onChangeTarget);
        // HIGHEST priority lets the friendly-fire check run before the NORMAL-priority damage
        // listeners in this list.
        NeoForge.EVENT_BUS.addListener(
                net.neoforged.bus.api.EventPriority.HIGHEST, PlayerSystem::onFriendlyFire);

        // Subordinates
        NeoForge.EVENT_BUS.addListener(Subordinates::onLevelTick);
        // LOWEST priority makes the subordinate death handling run after every other death
        // listener registered here.
        NeoForge.EVENT_BUS.addListener(net.neoforged.bus.api.EventPriority.LOWEST, Subordinates::onDeath);

        // Spawn finalisation, crop growth and drop events also route to CelestialEvents, next to
        // its tick, login and damage hooks above.
        NeoForge.EVENT_BUS.addListener(CelestialEvents::onFinalizeSpawn);
        NeoForge.EVENT_BUS.addListener(CelestialEvents::onCropGrow);
        NeoForge.EVENT_BUS.addListener(CelestialEvents::onDrops);

        // Apocalypse Bird
        NeoForge.EVENT_BUS.addListener(net.neoforged.bus.api.EventPriority.HIGH,
                com.fenbelia.tensuraaddon.skill.ApocalypseBirdSkill::onDeflect);
        // Deflect at HIGH and dominion at LOW split the bird's damage handling around the NORMAL
        // listeners, with heal and target-change hooks at NORMAL.
        NeoForge.EVENT_BUS.addListener(net.neoforged.bus.api.EventPriority.LOW,
                com.fenbelia.tensuraaddon.skill.ApocalypseBirdSkill::onDominion);
        NeoForge.EVENT_BUS.addListener(com.fenbelia.tensuraaddon.skill.ApocalypseBirdSkill::onHeal);
        NeoForge.EVENT_BUS.addListener(com.fenbelia.tensuraaddon.skill.ApocalypseBirdSkill::onChangeTarget);

        // Trash Gamer
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, com.fenbelia.tensuraaddon.skill.TrashGamerSkill::onIncomingDamage);
        // The incoming-damage hook runs at HIGHEST while outgoing damage and player death run at
        // NORMAL; registerMasteryHook below is a plain call, not an event listener.
        NeoForge.EVENT_BUS.addListener(com.fenbelia.tensuraaddon.skill.TrashGamerSkill::onOutgoingDamage);
        NeoForge.EVENT_BUS.addListener(com.fenbelia.tensuraaddon.skill.TrashGamerSkill::onPlayerDeath);
        com.fenbelia.tensuraaddon.skill.TrashGamerSkill.registerMasteryHook();

        // Mastery hooks
        com.fenbelia.tensuraaddon.skill.GreatMageSkill.registerMasteryHook();
        // Each registerMasteryHook or registerHooks call here runs once, during construction.
        com.fenbelia.tensuraaddon.skill.TimelessMageSkill.registerMasteryHook();
        com.fenbelia.tensuraaddon.skill.EyeOfMindSkill.registerMasteryHook();
        com.fenbelia.tensuraaddon.handler.TalentEffects.registerMasteryHook();
        com.fenbelia.tensuraaddon.handler.ModifierEffects.registerHooks();

        com.fenbelia.tensuraaddon.skill.AllSeeingTruthSkill.registerMasteryHook();
        com.fenbelia.tensuraaddon.skill.GodOfFortuneSkill.registerMasteryHook();

        // Logout drops the player's throttle timestamps from LEARN_ATTEMPTS.
        NeoForge.EVENT_BUS.addListener(TensuraAddon::onPlayerLoggedOut);

        LOGGER.info("Tensura Addon initializing!");
    }

    /**
     * Grants the one-time bonus max EP a player earns on evolution to a specific
     * race. Bonus values come from the race config, keyed by the race's
     * registry path.
     *
     * Mechanic: split 50/50 between MAX_AURA and MAX_MAGICULE. No-op for:
     *  - null instance / null race / race without registry name
     *  - non-ServerPlayer (mobs, clones, null)
     *  - races whose configured bonus is not positive
     */
    public static void grantEvolutionBonusEp(ManasRaceInstance instance, LivingEntity entity) {
        // The player check comes first, so mobs and clones are skipped at debug level while the
        // null cases below log warnings.
        if (!(entity instanceof ServerPlayer player)) {
            LOGGER.debug("[evo-bonus] skipped: entity is not a ServerPlayer ({})", entity);
            return;
        }
        if (instance == null) {
            LOGGER.warn("[evo-bonus] skipped: ManasRaceInstance is null for {}",
                    player.getName().getString());
            return;
        }
        ManasRace race = instance.getRace();
        if (race == null) {
            LOGGER.warn("[evo-bonus] skipped: instance.getRace() is null for {}",
                    player.getName().getString());
            return;
        }
        ResourceLocation rl = race.getRegistryName();
        // A race without a registry name has no path to look up in the race config, so it is
        // skipped with a warning.
        if (rl == null) {
            LOGGER.warn("[evo-bonus] skipped: race {} has no registry name",
                    race.getClass().getSimpleName());
            return;
        }
        // Only the path is used as the key, so two races sharing a path in different namespaces
        // look up the same bonus.
        double bonus = AddonRaceConfig.getBonusEpOnEvolve(rl.getPath());
        LOGGER.info("[evo-bonus] {} evolved into {} → looked up bonus = {}",
                player.getName().getString(), rl, bonus);
        // A zero or negative bonus ends here with nothing changed; the lookup itself has already
        // been logged.
        if (bonus <= 0) return;

        // Worked example: a configured bonus of 1000 adds 500 to base MAX_AURA and 500 to base
        // MAX_MAGICULE, so max EP rises by 1000 when both attributes exist.
        double half = bonus / 2.0;
        AttributeInstance maxAura = entity.getAttribute(TensuraAttributes.MAX_AURA);
        AttributeInstance maxMagicule = entity.getAttribute(TensuraAttributes.MAX_MAGICULE);
        // Captured before the base values change, for the before-and-after log line at the end.
        double oldMaxEp = EnergyHelper.getMaxEP(entity);
        // The bonus goes into the base value, so modifiers still apply on top.
        if (maxAura != null) maxAura.setBaseValue(maxAura.getBaseValue() + half);
        // A missing attribute is skipped on its own, so an entity with only one of the two gains
        // half the bonus.
        if (maxMagicule != null) maxMagicule.setBaseValue(maxMagicule.getBaseValue() + half);

        // Refill current aura and magicule to the new maxima.
        double newMaxEp = EnergyHelper.getMaxEP(entity);
        // Without an existence storage the maxima still rise, but current aura and magicule are
        // left as they were.
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence != null) {
            existence.setAura(EnergyHelper.getMaxAura(entity));
            existence.setMagicule(EnergyHelper.getMaxMagicule(entity));
            // markDirty flags the storage as changed once both setters have run.
            existence.markDirty();
        }
        LOGGER.info("[evo-bonus] applied: Max EP {} → {} (+{})",
                oldMaxEp, newMaxEp, bonus);
    }

    /** When the player assumes/switches race, resistance skills should be at mastery if the new race supports them. */
    private static void applyRaceResistanceMastery(net.minecraft.server.level.ServerPlayer player) {
        // Returns with no change when the player has no race, or when the race is not a
        // DefaultRace, since getIntrinsicLearnable is called on DefaultRace.
        io.github.manasmods.manascore.race.api.Races raceStorage =
                io.github.manasmods.manascore.race.api.RaceAPI.getRaceFrom(player);
        java.util.Optional<io.github.manasmods.manascore.race.api.ManasRaceInstance> raceOpt = raceStorage.getRace();
        if (raceOpt.isEmpty()) return;
        io.github.manasmods.manascore.race.api.ManasRaceInstance raceInstance = raceOpt.get();
        if (!(raceInstance.getRace() instanceof io.github.manasmods.tensura.race.template.DefaultRace defaultRace)) return;

        io.github.manasmods.manascore.skill.impl.SkillStorage skillStorage =
                io.github.manasmods.manascore.skill.api.SkillAPI.getSkillsFrom(player);
        // Skills in the learnable list that the player has not learned are not granted; only
        // already learned ResistSkill instances, matched by identity, are raised.
        for (io.github.manasmods.tensura.ability.TensuraSkill tensuraSkill : defaultRace.getIntrinsicLearnable(raceInstance, player)) {
            if (!(tensuraSkill instanceof io.github.manasmods.tensura.ability.skill.resist.ResistSkill)) continue;
            skillStorage.getLearnedSkills().stream()
                    .filter(si -> si.getSkill() == tensuraSkill)
                    .findFirst()
                    .ifPresent(si -> {
                        // Sets mastery straight to the instance's maximum and marks it dirty; a
                        // skill already at maximum is simply set to the same value again.
                        si.setMastery(si.getMaxMastery());
                        si.markDirty();
                    });
        }
    }

    /** Adds Image Training to Tensura's Battlewill Manual pool and verifies the change took. */
    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the splice to the main thread after the parallel setup phase, so the
        // log line at the end of this method prints before the splice messages.
        event.enqueueWork(() -> {
            try {
                List<String> base = MixinBattlewillManualItem.ascension$getBattlewillList();
                // Builds a fresh list from the current pool instead of editing the returned one,
                // then writes it back through the setter.
                List<String> next = new ArrayList<>(base);
                String entry = "ascension:image_training";
                // The contains check keeps the splice from adding a second copy; if the entry is
                // already present, base and next have the same size.
                if (!next.contains(entry)) next.add(entry);
                MixinBattlewillManualItem.ascension$setBattlewillList(next);
                LOGGER.info("Spliced {} into Tensura's Battlewill Manual pool ({} → {} entries).",
                        entry, base.size(), next.size());
                // Reading the list back confirms the setter actually replaced the pool; a missing
                // entry is logged as an error, not thrown.
                List<String> verify = MixinBattlewillManualItem.ascension$getBattlewillList();
                if (!verify.contains(entry)) {
                    LOGGER.error("Battlewill Manual splice did NOT take effect — readback list does not contain {}. Check that MixinBattlewillManualItem's setter has @Mutable and that the mixin was applied (look for an apply log from Mixin earlier in the boot).",
                            entry);
                } else {
                    LOGGER.info("Battlewill Manual splice verified: {} is in the active pool.", entry);
                }
            } catch (Throwable t) {
                LOGGER.warn("Failed to splice addon battlewills into Battlewill Manual pool: {}", t.toString());
            }
        });
        LOGGER.info("Tensura Addon common setup complete!");
    }

    /**
     * Supplies the attribute map built by each entity class's createAttributes for the six addon
     * mob types.
     */
    private static void registerEntityAttributes(EntityAttributeCreationEvent event) {
        event.put(AddonEntityTypes.IMAGE_TRAINING_CLONE.get(), ImageTrainingClone.createAttributes().build());
        event.put(AddonEntityTypes.PERSONAL_FOE.get(), PersonalFoeEntity.createAttributes().build());
        event.put(AddonEntityTypes.BLOOD_ELEMENTAL.get(), BloodElementalEntity.createAttributes().build());
        event.put(AddonEntityTypes.HALO_SPIRIT.get(), HaloSpiritEntity.createAttributes().build());
        event.put(AddonEntityTypes.HALO_VESSEL.get(), HaloVesselEntity.createAttributes().build());
        event.put(AddonEntityTypes.BLOOD_WISP.get(), BloodWispEntity.createAttributes().build());
    }

    /**
     * REPLACE overrides any placement already registered for these types. Halo spirits may spawn
     * without placement restrictions, while blood elementals and blood wisps must spawn on the
     * ground; all three use the heightmap that ignores leaves and leave the final decision to
     * their own checkSpawnRules.
     */
    private static void registerSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        event.register(AddonEntityTypes.HALO_SPIRIT.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, HaloSpiritEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(AddonEntityTypes.BLOOD_ELEMENTAL.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BloodElementalEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(AddonEntityTypes.BLOOD_WISP.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BloodWispEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    /**
     * The registrar version string "1" must match between client and server. Twelve payloads are
     * registered: CraftTome and CodexAction travel from client to server, the other ten from
     * server to client, each with its own codec and handler.
     */
    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar reg = event.registrar("1");
        reg.playToServer(CraftTomePayload.TYPE, CraftTomePayload.STREAM_CODEC, CraftTomePayloadHandler::handle);
        reg.playToClient(SettingsPayload.TYPE, SettingsPayload.STREAM_CODEC, SettingsPayload::handle);
        reg.playToClient(BannerPayload.TYPE, BannerPayload.STREAM_CODEC, BannerPayload::handle);
        reg.playToClient(CodexSyncPayload.TYPE, CodexSyncPayload.STREAM_CODEC, CodexSyncPayload::handle);
        reg.playToServer(CodexActionPayload.TYPE, CodexActionPayload.STREAM_CODEC, CodexActionPayload::handle);
        reg.playToClient(CelestialPayload.TYPE, CelestialPayload.STREAM_CODEC, CelestialPayload::handle);
        reg.playToClient(ProfilePayload.TYPE, ProfilePayload.STREAM_CODEC, ProfilePayload::handle);
        reg.playToClient(TalentPayload.TYPE, TalentPayload.STREAM_CODEC, TalentPayload::handle);
        reg.playToClient(ModifierPayload.TYPE, ModifierPayload.STREAM_CODEC, ModifierPayload::handle);
        reg.playToClient(SubordinatesPayload.TYPE, SubordinatesPayload.STREAM_CODEC, SubordinatesPayload::handle);
        reg.playToClient(CodexAwakenPayload.TYPE, CodexAwakenPayload.STREAM_CODEC, CodexAwakenPayload::handle);
        reg.playToClient(SystemPayload.TYPE, SystemPayload.STREAM_CODEC, SystemPayload::handle);
    }

    /** Gives Iron Golems Magnetized Vacuum and Piglin Brutes Magicule Nourishment when enabled. */
    private static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Server side only. The event fires each time an entity enters a level, including loading
        // from a chunk, so the hasSkill guard keeps an entity from learning the same skill again.
        if (event.getLevel().isClientSide()) return;
        Entity entity = event.getEntity();
        // The config flag is read at join time: turning it off stops new grants, but nothing here
        // removes skills already learned.
        if (entity instanceof IronGolem golem && AddonSkillConfig.MAGNETIZED_VACUUM_ENABLED.get()) {
            MagnetizedVacuumSkill skill = AddonSkills.MAGNETIZED_VACUUM.get();
            if (!SkillUtils.hasSkill(golem, skill)) SkillHelper.learnSkill(golem, skill, -1);
            // A golem cannot also be a brute, so this return only skips the second test.
            return;
        }
        if (entity instanceof PiglinBrute brute && AddonSkillConfig.MAGICULE_NOURISHMENT_ENABLED.get()) {
            MagiculeNourishmentSkill skill = AddonSkills.MAGICULE_NOURISHMENT.get();
            if (!SkillUtils.hasSkill(brute, skill)) SkillHelper.learnSkill(brute, skill, -1);
        }
    }

    /**
     * Removing the entry keeps LEARN_ATTEMPTS from holding players who have left; on rejoin the
     * unlock checks start with no throttle history.
     */
    private static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().getUUID();
        LEARN_ATTEMPTS.remove(id);
    }

    private static void onLivingDeath(LivingDeathEvent event) {
        // Player deaths clear the stored Sealer strength and the Dragon Slayer state before the
        // kill-based handlers below run.
        if (event.getEntity() instanceof ServerPlayer player) {
            SealerSkill.resetStoredStrength(player);
            DragonSlayerSkill.resetOnDeath(player);
        }
        // Called for every death, player or not, with the victim.
        UnboundJesterSkill.onSentencedDeath(event.getEntity());
        // getSource().getEntity() is the responsible entity, so a kill by an arrow or other
        // projectile is credited to its owner; the identity check excludes a victim credited with
        // its own death.
        if (event.getSource().getEntity() instanceof LivingEntity killer && killer != event.getEntity()) {
            OneWhoSealsSkill.onKill(killer);
            if (killer instanceof ServerPlayer sp) FateJournal.onKill(sp, event.getEntity());
            // Dragon kills are decided by the victim's entity type tag, not its class.
            if (event.getEntity().getType().is(DragonSlayerSkill.DRAGONS_TAG)) SlayerOfDragonsSkill.onDragonKill(killer);
        }
        // Vex kills count only when the responsible entity is a server player, feeding the count
        // that checkBlockadeUnlock compares against the config.
        if (event.getEntity() instanceof Vex && event.getSource().getEntity() instanceof ServerPlayer vexSlayer) {
            BlockadeSkill.incrementVexKills(vexSlayer);
        }
        // Soul Echo drop for named or boss victims above the EP threshold.
        if (event.getSource().getEntity() instanceof ServerPlayer slayer) {
            // A victim counts as named with a custom name or, failing that, a non-blank name in
            // its existence storage.
            LivingEntity victim = event.getEntity();
            boolean named = victim.hasCustomName();
            if (!named) {
                IExistence ex = TensuraStorages.getExistenceFrom(victim);
                if (ex != null) {
                    String tName = ex.getName();
                    if (tName != null && !tName.isBlank()) named = true;
                }
            }
            // Boss status comes from any of three sources: the dragon, wither or warden classes,
            // the hero-boss entity tag, or an entry for the type in the per-mob config.
            boolean isVanillaBoss = victim instanceof EnderDragon || victim instanceof WitherBoss
                    || victim instanceof Warden;
            boolean isTensuraBoss = victim.getType().builtInRegistryHolder().is(TensuraEntityTags.HERO_BOSS);
            ResourceLocation victimId = BuiltInRegistries.ENTITY_TYPE.getKey(victim.getType());
            boolean isConfigBoss = victimId != null && AddonMobConfig.get(victimId) != null;
            // Victims that are neither named nor a boss return here; this is the last block of the
            // method, so nothing else is skipped.
            if (!(named || isVanillaBoss || isTensuraBoss || isConfigBoss)) return;
            double ep = EnergyHelper.getMaxEP(victim);
            double threshold = AddonConfig.SOUL_ECHO_MIN_EP.get();
            // Uses max EP, not current EP; with a threshold of 100000, a boss with max EP 80000
            // drops nothing and one with exactly 100000 drops one echo.
            if (ep < threshold) return;
            ItemStack echo = new ItemStack(AddonItems.SOUL_ECHO.get());
            Vec3 dropPos = victim.position();
            // The single echo spawns half a block above the victim's position and gets the default
            // pickup delay.
            ItemEntity drop = new ItemEntity(victim.level(), dropPos.x, dropPos.y + 0.5, dropPos.z, echo);
            drop.setDefaultPickUpDelay();
            victim.level().addFreshEntity(drop);
            // The true flag shows the message on the action bar rather than in chat.
            slayer.displayClientMessage(Component.translatable("ascension.soul_echo.harvested",
                    victim.getDisplayName()), true);
        }
    }

    private static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        handleHeartOfSeaConsumption(event.getEntity(), event.getHand());
    }

    private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // When the Heart of the Sea path handles the click, including the case where only the EP
        // message is shown, the block event is cancelled.
        if (handleHeartOfSeaConsumption(event.getEntity(), event.getHand())) event.setCanceled(true);
    }

    private static void onPlayerTick(PlayerTickEvent.Post event) {
        // Post phase and server players only, so every handler below runs after the player's own
        // tick logic.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.level().isClientSide()) return;
        BloodFrenzySkill.tickPlayer(player);
        CorruptedDragonFlightHandler.tickPlayer(player);
        KingOfCursesSkill.tickPlayer(player);
        MagnetizedVacuumSkill.tickPlayer(player);
        // The aura entities are requested on every tick while Deus Sanguis is toggled on or the
        // player has wings.
        if (DeusSanguisSkill.isToggledOn(player)) SkillAuraEntity.ensure(player, SkillAuraEntity.Kind.SANGUIS, 1.0F);
        if (SkillAuraEntity.hasWings(player)) SkillAuraEntity.ensure(player, SkillAuraEntity.Kind.WINGS, 1.0F);
        EpAttunementHandler.tickPlayer(player);
        DragonSlayerSkill.tickPlayer(player);
        EvilMajinSkill.tickPlayer(player);
        UnboundJesterSkill.tickPlayer(player);
        BloodSovereignSkill.tickPlayer(player);
        RulerOfDeathSkill.tickPlayer(player);
        UndeadHandler.tickPlayer(player);
        ImprisonedJesterSkill.tickPlayer(player);
        TrashGamerSkill.tickPlayer(player);
        PunishingBirdSkill.tickPlayer(player);
        JudgementBirdSkill.tickPlayer(player);
        BigBirdSkill.tickPlayer(player);
        com.fenbelia.tensuraaddon.skill.ApocalypseBirdSkill.tickPlayer(player);
        GreatMageSkill.tickPlayer(player);
        PlayerSystem.tickPlayer(player);
        UltimateFx.tickPlayer(player);
        // Runs every tick so food and saturation get no tick to drop.
        tickDjinnHungerImmunity(player);
        // Everything below runs once per second, staggered by entity id.
        if ((player.tickCount + player.getId()) % 20 != 0) return;
        // Adding the entity id spreads players across the 20-tick cycle: a player with id 3
        // reaches this point when tickCount is 17, 37, 57 and so on, while id 4 reaches it at 16,
        // 36, 56.
        MagiculeEnhancerFields.tickPlayer(player);
        // The restricted purge runs before the unlock checks in the same pass.
        enforceRestrictedPurge(player);
        BirdSkill.checkFeathers(player);
        AscensionAchievements.tick(player);
        CodexResearch.tick(player);
        FateJournal.tick(player);
        Talent.tick(player);
        TalentEffects.tick(player);
        ModifierEffects.tick(player);
        // Each check returns early unless its config flag is on, the skill is missing and its
        // prerequisites hold; canAttemptLearn comes last, so a timestamp is only recorded once
        // everything else has passed.
        checkEnergyChargeUnlock(player);
        checkMaximumChargeUnlock(player);
        checkMagiculeAttunementUnlock(player);
        checkMagiculeResonanceUnlock(player);
        checkMagiculeDominionUnlock(player);
        checkBloodManipulationUnlock(player);
        checkHellPassageUnlock(player);
        checkHyperbolicPassageUnlock(player);
        checkBlockadeUnlock(player);
        checkDisintegrationUnlock(player);
    }

    /**
     * Auto-learn {@link DisintegrationMagic} for a True Hero or True Demon Lord
     * who has mastered the configured number of magics.
     */
    private static void checkDisintegrationUnlock(ServerPlayer player) {
        // Gates in order: config flag, already learned, True Hero or True Demon Lord status, then
        // the count from DisintegrationMagic.masteredMagics compared against the configured number
        // of magics.
        if (!AddonSkillConfig.DISINTEGRATION_ENABLED.get()) return;
        DisintegrationMagic skill = AddonSkills.DISINTEGRATION.get();
        if (SkillUtils.hasSkill(player, skill)) return;
        IExistence ex = TensuraStorages.getExistenceFrom(player);
        // A missing existence storage counts as neither status.
        if (ex == null || !(ex.isTrueHero() || ex.isTrueDemonLord())) return;
        if (DisintegrationMagic.masteredMagics(player) < AddonSkillConfig.DISINTEGRATION_MAGICS.get()) return;
        if (!canAttemptLearn(player, skill)) return;
        SkillHelper.learnSkill(player, skill, -1);
    }

    /**
     * Auto-learn {@link BlockadeSkill} when {@code tensura:magic_jamming} is
     * mastered and the player has killed enough Vexes.
     */
    private static void checkBlockadeUnlock(ServerPlayer player) {
        if (!AddonSkillConfig.BLOCKADE_ENABLED.get()) return;
        BlockadeSkill skill = AddonSkills.BLOCKADE.get();
        if (SkillUtils.hasSkill(player, skill)) return;
        // The jamming skill is resolved by registry id; if it is not registered, this unlock never
        // happens.
        ManasSkill jamming = SkillAPI.getSkillRegistry().get(TENSURA_MAGIC_JAMMING_ID);
        if (jamming == null) return;
        ManasSkillInstance jammingInstance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(si -> si.getSkill() == jamming)
                .findFirst()
                .orElse(null);
        if (jammingInstance == null) return;
        // The player-aware isMastered is a TensuraSkill method, so a jamming skill of any other
        // type is treated as not mastered.
        if (!(jamming instanceof TensuraSkill tensuraJamming)) return;
        if (!tensuraJamming.isMastered(jammingInstance, player)) return;
        int needed = AddonSkillConfig.BLOCKADE_VEX_KILLS_REQUIRED.get();
        // With a requirement of 10, a player at 9 Vex kills returns here and is checked again on
        // the next once-per-second pass.
        if (BlockadeSkill.getVexKills(player) < needed) return;
        if (!canAttemptLearn(player, skill)) return;
        SkillHelper.learnSkill(player, skill, -1);
    }

    /** Auto-learn {@link BloodManipulationSkill} when {@link BloodBladeSkill} is mastered. */
    private static void checkBloodManipulationUnlock(ServerPlayer player) {
        if (!AddonSkillConfig.BLOOD_MANIPULATION_ENABLED.get()) return;
        BloodManipulationSkill skill = AddonSkills.BLOOD_MANIPULATION.get();
        if (SkillUtils.hasSkill(player, skill)) return;
        BloodBladeSkill bloodBlade = AddonSkills.BLOOD_BLADE.get();
        // Finds the learned Blood Blade instance by identity; not having learned it, or having it
        // below mastery, stops the unlock.
        ManasSkillInstance bbInstance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(si -> si.getSkill() == bloodBlade)
                .findFirst()
                .orElse(null);
        if (bbInstance == null) return;
        if (!bloodBlade.isMastered(bbInstance, player)) return;
        if (!canAttemptLearn(player, skill)) return;
        SkillHelper.learnSkill(player, skill, -1);
    }

    /** Keeps Wishbound Djinn players fed (survival/adventure only) when the config allows it. */
    private static void tickDjinnHungerImmunity(ServerPlayer player) {
        // Checked on every tick, so turning the config off stops the top-up at once.
        if (!AddonConfig.DJINN_NO_HUNGER_AT_WISHBOUND.get()) return;
        if (player.isCreative() || player.isSpectator()) return;
        Optional<ManasRaceInstance> raceOpt = RaceAPI.getRaceFrom(player).getRace();
        if (raceOpt.isEmpty()) return;
        if (!(raceOpt.get().getRace() instanceof WishboundDjinnRace)) return;
        FoodData food = player.getFoodData();
        // Levels are only raised, never lowered: food is topped up to 20, saturation to at least
        // 5, and exhaustion is zeroed so no further drain builds up.
        if (food.getFoodLevel() < 20) food.setFoodLevel(20);
        if (food.getSaturationLevel() < 5.0F) food.setSaturation(5.0F);
        food.setExhaustion(0.0F);
    }

    /**
     * Resolved at call time in hasMysticismRestricted, and only after the mysticism mod id is
     * known to be loaded.
     */
    private static final ResourceLocation MYSTICISM_RESTRICTED_ID =
            ResourceLocation.fromNamespaceAndPath("mysticism", "restricted");

    /** Minimum game ticks between unlock attempts for the same player and skill. */
    private static final long LEARN_THROTTLE_TICKS = 1200L; // 60s

    /**
     * Returns {@code true} iff the player has the {@code mysticism:restricted}
     * skill. Returns {@code false} when Mysticism isn't installed or the skill
     * isn't registered.
     *
     * <p>Called from checks that run on the once-per-second part of
     * {@link #onPlayerTick}.
     */
    private static boolean hasMysticismRestricted(net.minecraft.server.level.ServerPlayer player) {
        // The mod-list check comes first, so the skill registry is not queried when that mod is
        // absent.
        if (!net.neoforged.fml.ModList.get().isLoaded("mysticism")) return false;
        io.github.manasmods.manascore.skill.api.ManasSkill skill = io.github.manasmods.manascore.skill.api.SkillAPI
                .getSkillRegistry().get(MYSTICISM_RESTRICTED_ID);
        return skill != null && io.github.manasmods.tensura.ability.SkillUtils.hasSkill(player, skill);
    }

    /** One slot per logged-in player; cleared on logout. Keyed by skill ID. */
    private static final java.util.Map<java.util.UUID, java.util.Map<ResourceLocation, Long>> LEARN_ATTEMPTS
            = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Per-(player, skill) rate limit for unlock attempts. Returns
     * {@code true} only if the player has not attempted to learn this skill in
     * the last {@link #LEARN_THROTTLE_TICKS} ticks, and records the attempt.
     * Skills without a registry name are never throttled.
     */
    private static boolean canAttemptLearn(net.minecraft.server.level.ServerPlayer player,
            io.github.manasmods.manascore.skill.api.ManasSkill skill) {
        // Timestamps are game ticks from the player's current level. Worked example: an attempt
        // recorded at tick 5000 blocks further attempts for that skill until tick 6200, when 6200
        // - 5000 = 1200 is no longer below the limit.
        long now = player.serverLevel().getGameTime();
        ResourceLocation id = skill.getRegistryName();
        if (id == null) return true;
        // computeIfAbsent creates the inner map on a player's first attempt; the inner map is
        // keyed per skill, so different skills throttle separately.
        java.util.Map<ResourceLocation, Long> perPlayer = LEARN_ATTEMPTS
                .computeIfAbsent(player.getUUID(), k -> new java.util.concurrent.ConcurrentHashMap<>());
        Long last = perPlayer.get(id);
        if (last != null && (now - last) < LEARN_THROTTLE_TICKS) return false;
        // The timestamp is written only on the success path, so a rejected call leaves the earlier
        // one in place and does not extend the wait.
        perPlayer.put(id, now);
        return true;
    }

    /**
     * Forget any of our EP-progression skills the player currently holds
     * when {@code mysticism:restricted} is active. A single periodic walk
     * forgets all five.
     */
    private static void enforceRestrictedPurge(net.minecraft.server.level.ServerPlayer player) {
        // Runs once per second from onPlayerTick; while the restriction holds, any of the listed
        // skills the player learns again is forgotten on the next pass.
        if (!hasMysticismRestricted(player)) return;
        io.github.manasmods.manascore.skill.impl.SkillStorage storage =
                io.github.manasmods.manascore.skill.api.SkillAPI.getSkillsFrom(player);
        java.util.List<RegistrySupplier<? extends TensuraSkill>> ours = java.util.List.of(
                com.fenbelia.tensuraaddon.registry.AddonSkills.MAGICULE_DOMINION,
                com.fenbelia.tensuraaddon.registry.AddonSkills.MAGICULE_RESONANCE,
                com.fenbelia.tensuraaddon.registry.AddonSkills.MAGICULE_ATTUNEMENT,
                com.fenbelia.tensuraaddon.registry.AddonSkills.MAXIMUM_CHARGE,
                com.fenbelia.tensuraaddon.registry.AddonSkills.ENERGY_CHARGE);
        for (RegistrySupplier<? extends TensuraSkill> supplier : ours) {
            TensuraSkill s = supplier.get();
            ResourceLocation id = s.getRegistryName();
            // Skills are forgotten by registry id; a listed skill without an id is left alone.
            if (id != null && io.github.manasmods.tensura.ability.SkillUtils.hasSkill(player, s)) {
                storage.forgetSkill(id, null);
            }
        }
    }

    // Energy Charge unlocks once Battlewill is mastered.
    private static final ResourceLocation TENSURA_BATTLEWILL_ID =
            ResourceLocation.fromNamespaceAndPath("tensura", "battlewill");

    /**
     * Auto-learn {@link EnergyChargeSkill} when the player has mastered
     * {@code tensura:battlewill}: skill-registry lookup, presence-in-storage walk,
     * {@code isMastered} gate, then {@link SkillHelper#learnSkill}.
     */
    private static void checkEnergyChargeUnlock(ServerPlayer player) {
        if (!AddonSkillConfig.ENERGY_CHARGE_ENABLED.get()) return;
        EnergyChargeSkill skill = AddonSkills.ENERGY_CHARGE.get();
        if (SkillUtils.hasSkill(player, skill)) return;
        // mysticism:restricted blocks the EP-progression group.
        if (hasMysticismRestricted(player)) return;
        // Battlewill is resolved by id and its instance found by identity among learned skills;
        // isMastered is called on the registry object without a TensuraSkill cast.
        var battlewill = SkillAPI.getSkillRegistry().get(TENSURA_BATTLEWILL_ID);
        if (battlewill == null) return;
        var bwInstance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(si -> si.getSkill() == battlewill)
                .findFirst()
                .orElse(null);
        if (bwInstance == null) return;
        if (!battlewill.isMastered(bwInstance, player)) return;
        if (!canAttemptLearn(player, skill)) return;
        io.github.manasmods.tensura.ability.SkillHelper.learnSkill(player, skill, -1);
    }

    /**
     * Auto-learn {@link MaximumChargeSkill} when {@link EnergyChargeSkill} is
     * mastered. Same pattern as {@link #checkEnergyChargeUnlock}.
     */
    private static void checkMaximumChargeUnlock(ServerPlayer player) {
        if (!AddonSkillConfig.MAXIMUM_CHARGE_ENABLED.get()) return;
        MaximumChargeSkill skill = AddonSkills.MAXIMUM_CHARGE.get();
        if (SkillUtils.hasSkill(player, skill)) return;
        // Like Energy Charge, this step refuses while the restriction is present.
        if (hasMysticismRestricted(player)) return;
        // Mastering Energy Charge is the only prerequisite beyond the flag and the restriction.
        EnergyChargeSkill energyCharge = AddonSkills.ENERGY_CHARGE.get();
        var ecInstance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(si -> si.getSkill() == energyCharge)
                .findFirst()
                .orElse(null);
        if (ecInstance == null) return;
        if (!energyCharge.isMastered(ecInstance, player)) return;
        if (!canAttemptLearn(player, skill)) return;
        io.github.manasmods.tensura.ability.SkillHelper.learnSkill(player, skill, -1);
    }

    // Prerequisite Tensura skill IDs, looked up in the skill registry.
    private static final ResourceLocation TENSURA_HAKI_ID =
            ResourceLocation.fromNamespaceAndPath("tensura", "haki");
    /**
     * Gate is a prerequisite of both passage skills.
     */
    private static final ResourceLocation TENSURA_GATE_ID =
            ResourceLocation.fromNamespaceAndPath("tensura", "gate");
    private static final ResourceLocation TENSURA_SACRED_HAKI_ID =
            ResourceLocation.fromNamespaceAndPath("tensura", "sacred_haki");
    private static final ResourceLocation TENSURA_DEMON_LORD_HAKI_ID =
            ResourceLocation.fromNamespaceAndPath("tensura", "demon_lord_haki");
    private static final ResourceLocation TENSURA_MAGIC_JAMMING_ID =
            ResourceLocation.fromNamespaceAndPath("tensura", "magic_jamming");

    // Max EP a Wight needs to become a Cursed Mariner with a Heart of the Sea.
    private static final long CURSED_MARINER_EP_REQUIREMENT = 250_000L;

    /**
     * Auto-learn {@link MagiculeAttunementSkill} when a player has
     * {@code ENERGY_CHARGE} mastered AND has learned {@code tensura:haki}.
     */
    private static void checkMagiculeAttunementUnlock(ServerPlayer player) {
        if (!AddonSkillConfig.MAGICULE_ATTUNEMENT_ENABLED.get()) return;
        MagiculeAttunementSkill skill = AddonSkills.MAGICULE_ATTUNEMENT.get();
        if (SkillUtils.hasSkill(player, skill)) return;
        // Energy Charge must be mastered.
        EnergyChargeSkill energyCharge = AddonSkills.ENERGY_CHARGE.get();
        var ecInstance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(si -> si.getSkill() == energyCharge)
                .findFirst()
                .orElse(null);
        if (ecInstance == null) return;
        if (!energyCharge.isMastered(ecInstance, player)) return;
        // tensura:haki must be learned.
        var haki = SkillAPI.getSkillRegistry().get(TENSURA_HAKI_ID);
        if (haki == null) return;
        // Haki only needs to be learned here, not mastered, unlike Energy Charge above.
        if (!SkillUtils.hasSkill(player, haki)) return;
        if (!canAttemptLearn(player, skill)) return;
        SkillHelper.learnSkill(player, skill, -1);
    }

    /**
     * Auto-learn {@link MagiculeResonanceSkill} when a player has
     * {@code MAGICULE_ATTUNEMENT} mastered.
     */
    private static void checkMagiculeResonanceUnlock(ServerPlayer player) {
        if (!AddonSkillConfig.MAGICULE_RESONANCE_ENABLED.get()) return;
        MagiculeResonanceSkill skill = AddonSkills.MAGICULE_RESONANCE.get();
        if (SkillUtils.hasSkill(player, skill)) return;
        // Chain step: a mastered Attunement leads to Resonance, which in turn gates Dominion in
        // checkMagiculeDominionUnlock.
        MagiculeAttunementSkill prereq = AddonSkills.MAGICULE_ATTUNEMENT.get();
        var prereqInstance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(si -> si.getSkill() == prereq)
                .findFirst()
                .orElse(null);
        if (prereqInstance == null) return;
        if (!prereq.isMastered(prereqInstance, player)) return;
        if (!canAttemptLearn(player, skill)) return;
        SkillHelper.learnSkill(player, skill, -1);
    }

    /**
     * Unlock {@link HellPassageSkill} when the player has mastered
     * {@code tensura:gate} AND {@code tensura:demon_lord_haki}.
     */
    private static void checkHellPassageUnlock(ServerPlayer player) {
        if (!AddonSkillConfig.HELL_PASSAGE_ENABLED.get()) return;
        HellPassageSkill skill = AddonSkills.HELL_PASSAGE.get();
        if (SkillUtils.hasSkill(player, skill)) return;
        // Check gate is mastered.
        var gate = SkillAPI.getSkillRegistry().get(TENSURA_GATE_ID);
        if (gate == null) return;
        var gateInstance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(si -> si.getSkill() == gate)
                .findFirst()
                .orElse(null);
        if (gateInstance == null) return;
        // A gate skill that is not a TensuraSkill counts as unmastered, since only TensuraSkill
        // supplies the player-aware isMastered used here.
        boolean gateMastered = (gate instanceof io.github.manasmods.tensura.ability.TensuraSkill tensuraGate)
                ? tensuraGate.isMastered(gateInstance, player)
                : false;
        if (!gateMastered) return;
        // Check demon_lord_haki is mastered.
        var demonHaki = SkillAPI.getSkillRegistry().get(TENSURA_DEMON_LORD_HAKI_ID);
        if (demonHaki == null) return;
        var demonHakiInst = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(si -> si.getSkill() == demonHaki)
                .findFirst()
                .orElse(null);
        if (demonHakiInst == null) return;
        // Same rule for demon lord haki; both prerequisites must be mastered before the throttle
        // is consulted.
        boolean demonHakiMastered = (demonHaki instanceof io.github.manasmods.tensura.ability.TensuraSkill tensuraDemonHaki)
                ? tensuraDemonHaki.isMastered(demonHakiInst, player)
                : false;
        if (!demonHakiMastered) return;
        if (!canAttemptLearn(player, skill)) return;
        SkillHelper.learnSkill(player, skill, -1);
    }

    /**
     * Auto-learn {@link HyperbolicPassageSkill} when a player has mastered
     * {@code tensura:gate} AND {@code tensura:sacred_haki}.
     */
    private static void checkHyperbolicPassageUnlock(ServerPlayer player) {
        if (!AddonSkillConfig.HYPERBOLIC_PASSAGE_ENABLED.get()) return;
        HyperbolicPassageSkill skill = AddonSkills.HYPERBOLIC_PASSAGE.get();
        // Shares the gate requirement with checkHellPassageUnlock but pairs it with sacred haki
        // instead of demon lord haki, so a player can qualify for both passages.
        if (SkillUtils.hasSkill(player, skill)) return;
        // Check gate is mastered.
        var gate = SkillAPI.getSkillRegistry().get(TENSURA_GATE_ID);
        if (gate == null) return;
        var gateInstance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(si -> si.getSkill() == gate)
                .findFirst()
                .orElse(null);
        if (gateInstance == null) return;
        boolean gateMastered = (gate instanceof io.github.manasmods.tensura.ability.TensuraSkill tensuraGate)
                ? tensuraGate.isMastered(gateInstance, player)
                : false;
        if (!gateMastered) return;
        // Check sacred_haki is mastered.
        var sacredHaki = SkillAPI.getSkillRegistry().get(TENSURA_SACRED_HAKI_ID);
        if (sacredHaki == null) return;
        var hakiInstance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(si -> si.getSkill() == sacredHaki)
                .findFirst()
                .orElse(null);
        if (hakiInstance == null) return;
        boolean hakiMastered = (sacredHaki instanceof io.github.manasmods.tensura.ability.TensuraSkill tensuraHaki)
                ? tensuraHaki.isMastered(hakiInstance, player)
                : false;
        if (!hakiMastered) return;
        if (!canAttemptLearn(player, skill)) return;
        SkillHelper.learnSkill(player, skill, -1);
    }

    /**
     * Auto-learn {@link MagiculeDominionSkill} when a player has
     * {@code MAGICULE_RESONANCE} mastered. Mirrors the resonance unlock
     * pattern.
     */
    private static void checkMagiculeDominionUnlock(ServerPlayer player) {
        if (!AddonSkillConfig.MAGICULE_DOMINION_ENABLED.get()) return;
        MagiculeDominionSkill skill = AddonSkills.MAGICULE_DOMINION.get();
        if (SkillUtils.hasSkill(player, skill)) return;
        // Last link of the magicule chain: Energy Charge, Attunement, Resonance, Dominion, each
        // needing the previous one mastered.
        MagiculeResonanceSkill prereq = AddonSkills.MAGICULE_RESONANCE.get();
        var prereqInstance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(si -> si.getSkill() == prereq)
                .findFirst()
                .orElse(null);
        if (prereqInstance == null) return;
        if (!prereq.isMastered(prereqInstance, player)) return;
        if (!canAttemptLearn(player, skill)) return;
        SkillHelper.learnSkill(player, skill, -1);
    }
    /**
     * If the player using a Heart of the Sea is a WightRace (and not yet the
     * Cursed Mariner), either evolve them or show the EP requirement. Returns
     * true if the use was handled, false otherwise.
     */
    private static boolean handleHeartOfSeaConsumption(Player player,
            net.minecraft.world.InteractionHand hand) {
        // Client-side calls return false at once, so all race checks and item changes happen on
        // the server.
        if (player.level().isClientSide()) return false;
        if (!player.getItemInHand(hand).is(Items.HEART_OF_THE_SEA)) return false;

        Races raceStorage = RaceAPI.getRaceFrom(player);
        java.util.Optional<ManasRaceInstance> raceOpt = raceStorage.getRace();
        if (raceOpt.isEmpty()) return false;
        ManasRace race = raceOpt.get().getRace();
        // Any WightRace qualifies except one that is already a CursedMarinerRace, which returns
        // false and leaves the event alone.
        if (!(race instanceof WightRace) || race instanceof CursedMarinerRace) return false;

        double maxEp = EpUtil.maxEp(player);
        // Worked example: max EP 180000.7 is below 250000, so the message reads (180000/250000)
        // after the long cast truncates, nothing is consumed, and true is still returned.
        if (maxEp < CURSED_MARINER_EP_REQUIREMENT) {
            long current = (long) maxEp;
            player.sendSystemMessage(Component.literal(
                    "You need " + CURSED_MARINER_EP_REQUIREMENT + " EP to become a Cursed Mariner. ("
                            + current + "/" + CURSED_MARINER_EP_REQUIREMENT + ")"));
            return true;
        }

        // Consume one heart, mark the requirement as met and evolve.
        player.getItemInHand(hand).shrink(1);
        // The heart is shrunk and the consumed flag set before evolveRace is called with the
        // Cursed Mariner race.
        CursedMarinerRace.HeartOfTheSeaRequirement.setConsumed(player);
        raceStorage.evolveRace(AddonRaces.CURSED_MARINER.get());
        player.sendSystemMessage(Component.translatable("ascension.cursed_mariner.heart_consumed"));
        return true;
    }
}
