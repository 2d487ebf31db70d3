/*
 * Connects the Tensura race system to Iron's Spellbooks spell casting and spell attributes.
 * register() records the Magic Scribe skill and hooks three events: spell cast, player login and
 * race change. On a cast, the mana cost is scaled by the player's Tensura magic cost multiplier.
 * On login or race change, the old race modifiers are first stripped from every listed spell
 * attribute. applyRaceBonuses then sums the difficulty, alignment and per-race bonuses into a flat
 * map and a multiplied map, and writes one modifier per attribute under two fixed ids; a Whisper
 * Djinn on the server also learns Magic Scribe. Each handler reads the config flag when its event
 * fires, and while the flag is off only the stripping runs.
 */
package com.fenbelia.tensuraaddon.compat;

import com.fenbelia.tensuraaddon.AddonConfig;
import com.fenbelia.tensuraaddon.race.angel.AngelRace;
import com.fenbelia.tensuraaddon.race.bloodfiend.FledglingBloodfiendRace;
import com.fenbelia.tensuraaddon.race.corrupteddragon.CorruptedDragonRace;
import com.fenbelia.tensuraaddon.race.corrupteddragon.CorruptedDragonkinRace;
import com.fenbelia.tensuraaddon.race.corrupteddragon.CursedDragonRace;
import com.fenbelia.tensuraaddon.race.corrupteddragon.DemonDragonGodRace;
import com.fenbelia.tensuraaddon.race.corrupteddragon.DemonicDragonRace;
import com.fenbelia.tensuraaddon.race.djinn.WhisperDjinnRace;
import com.fenbelia.tensuraaddon.race.dragonewt.EnderDragonewtRace;
import com.fenbelia.tensuraaddon.race.frog.FrogRace;
import com.fenbelia.tensuraaddon.race.gazer.GazerRace;
import com.fenbelia.tensuraaddon.race.kitsune.KitsuneRace;
import com.fenbelia.tensuraaddon.race.wight.CursedMarinerRace;
import com.fenbelia.tensuraaddon.race.wukong.MonkeyRace;

import dev.architectury.event.EventResult;
import dev.architectury.registry.registries.RegistrySupplier;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.race.api.RaceEvents;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.race.beastfolk.BeastfolkRace;
import io.github.manasmods.tensura.race.demon.LesserDaemonRace;
import io.github.manasmods.tensura.race.dwarf.DwarfRace;
import io.github.manasmods.tensura.race.elf.ElfRace;
import io.github.manasmods.tensura.race.giant.GiantRace;
import io.github.manasmods.tensura.race.goblin.GoblinRace;
import io.github.manasmods.tensura.race.harpy.HarpyRace;
import io.github.manasmods.tensura.race.human.HumanRace;
import io.github.manasmods.tensura.race.lizardman.LizardmanRace;
import io.github.manasmods.tensura.race.merfolk.MerfolkRace;
import io.github.manasmods.tensura.race.ogre.OgreRace;
import io.github.manasmods.tensura.race.orc.OrcRace;
import io.github.manasmods.tensura.race.slime.SlimeRace;
import io.github.manasmods.tensura.race.vampire.GhoulRace;
import io.github.manasmods.tensura.race.wight.WightRace;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.Alignment;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Compat layer: Simply Tensura + Iron's Spellbooks.
 *
 * When enabled in the config, this class:
 *   1. Multiplies cast mana cost via Tensura's magic cost multiplier attribute.
 *   2. Grants race-specific Spell Power and Mana attribute bonuses on race set / login.
 *   3. Grants Whisper Djinn the Magic Scribe skill on race set / login.
 */
public final class IronsSpellbooksCompat {

    /**
     * Everything here is static state and static handlers, so no instance is ever made.
     */
    private IronsSpellbooksCompat() {}

    // ── Attribute modifier IDs ────────────────────────────────────────────────

    private static final ResourceLocation MOD_FLAT =
            ResourceLocation.fromNamespaceAndPath("simply_tensura_additions", "is_race_flat");
    /**
     * These two ids are the only handles removeRaceBonuses uses to find race modifiers. Because
     * apply reuses them for every attribute, each attribute carries at most one flat and one
     * multiplied race modifier at a time.
     */
    private static final ResourceLocation MOD_MULTI =
            ResourceLocation.fromNamespaceAndPath("simply_tensura_additions", "is_race_multi");

    // ── Skill ─────────────────────────────────────────────────────────────────

    /** Granted to Whisper Djinn. */
    public static RegistrySupplier<MagicScribeSkill> MAGIC_SCRIBE;

    // ── All attributes that may carry race modifiers ──────────────────────────

    private static final List<Holder<Attribute>> ALL_IS_ATTRS = List.of(
            AttributeRegistry.SPELL_POWER,
            AttributeRegistry.MANA_REGEN,
            AttributeRegistry.MAX_MANA,
            AttributeRegistry.FIRE_SPELL_POWER,
            AttributeRegistry.ICE_SPELL_POWER,
            AttributeRegistry.LIGHTNING_SPELL_POWER,
            AttributeRegistry.HOLY_SPELL_POWER,
            AttributeRegistry.ENDER_SPELL_POWER,
            AttributeRegistry.BLOOD_SPELL_POWER,
            AttributeRegistry.EVOCATION_SPELL_POWER,
            AttributeRegistry.NATURE_SPELL_POWER,
            AttributeRegistry.ELDRITCH_SPELL_POWER,
            AttributeRegistry.FIRE_MAGIC_RESIST,
            AttributeRegistry.ICE_MAGIC_RESIST,
            AttributeRegistry.LIGHTNING_MAGIC_RESIST,
            AttributeRegistry.HOLY_MAGIC_RESIST,
            AttributeRegistry.ENDER_MAGIC_RESIST,
            AttributeRegistry.BLOOD_MAGIC_RESIST,
            AttributeRegistry.EVOCATION_MAGIC_RESIST,
            AttributeRegistry.NATURE_MAGIC_RESIST,
            AttributeRegistry.ELDRITCH_MAGIC_RESIST
    );

    // ── Registration ──────────────────────────────────────────────────────────

    /**
     * Register skills and event listeners.
     */
    public static void register() {
        // The skill is registered through a supplier, so MAGIC_SCRIBE stays null until this runs;
        // grantDjinnSkills returns early in that case.
        MAGIC_SCRIBE = SkillRegistry.SKILLS.register(
                ResourceLocation.fromNamespaceAndPath("simply_tensura_additions", "magic_scribe"),
                MagicScribeSkill::new);

        // The event type each listener receives is taken from the parameter type of the referenced
        // method.
        NeoForge.EVENT_BUS.addListener(IronsSpellbooksCompat::onSpellCast);
        NeoForge.EVENT_BUS.addListener(IronsSpellbooksCompat::onPlayerLogin);

        // Every branch returns pass, so this callback never cancels a race change; it only updates
        // the player's attributes and skills afterwards.
        RaceEvents.SET_RACE.register((oldRace, entity, newRace, isEvolution, cancelMsg, msg) -> {
            // The flag is read at event time, so a config change takes effect on the player's next
            // race change or login.
            if (!isEnabled()) {
                // With compat disabled, any modifiers saved earlier are stripped.
                if (entity instanceof Player p) removeRaceBonuses(p);
                // Non-player entities fall through here untouched.
                return EventResult.pass();
            }
            if (entity instanceof Player player) {
                // Stripping must come first, because apply only replaces modifiers on attributes
                // present in the new race's maps. Without this step, a bonus that only the old
                // race gave would stay on the player.
                removeRaceBonuses(player);
                applyRaceBonuses(player, newRace);
                grantDjinnSkills(player, newRace);
            }
            return EventResult.pass();
        });
    }

    private static boolean isEnabled() {
        // This is read on every call rather than cached, which lets the flag be toggled while the
        // game is running.
        return AddonConfig.ENABLE_IRONS_SPELLBOOKS_COMPAT.get();
    }

    // ── Spell cast cost multiplier ────────────────────────────────────────────

    private static void onSpellCast(SpellOnCastEvent event) {
        // With compat off, Iron's Spellbooks keeps its own mana cost unchanged.
        if (!isEnabled()) return;
        Player player = event.getEntity();
        AttributeInstance attr = player.getAttribute(TensuraAttributes.MAGIC_COST_MULTIPLIER);
        // A player without the Tensura attribute keeps the original cost.
        if (attr == null) return;
        double multiplier = attr.getValue();
        // A multiplier within 0.0001 of 1.0 is treated as neutral and the event is left alone,
        // which also avoids rounding a cost that would not change anyway.
        if (Math.abs(multiplier - 1.0) < 0.0001) return;
        // The cost is rounded to the nearest whole number and floored at zero. For example, a cost
        // of 40 at 0.75 becomes 30, at 1.5 it becomes 60, and at 0.01 it becomes round(0.4) = 0.
        int newCost = (int) Math.max(0, Math.round(event.getManaCost() * multiplier));
        event.setManaCost(newCost);
    }

    // ── Player login ──────────────────────────────────────────────────────────

    private static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // This binds the event's entity as a Player for the calls below.
        if (!(event.getEntity() instanceof Player player)) return;
        // Race modifiers are permanent and saved with the player, so login is where they are
        // removed after compat has been turned off.
        if (!isEnabled()) {
            // Modifiers saved while compat was enabled are stripped once it is disabled.
            removeRaceBonuses(player);
            return;
        }
        // A player with no race gets nothing here, and any modifiers they already hold are not
        // stripped on this path.
        RaceAPI.getRaceFrom(player).getRace().ifPresent(instance -> {
            // This runs the same remove, apply and grant order as the race-change callback, so a
            // login rebuilds the same state the last race change produced.
            removeRaceBonuses(player);
            applyRaceBonuses(player, instance);
            grantDjinnSkills(player, instance);
        });
    }

    // ── Skill granting ────────────────────────────────────────────────────────

    private static void grantDjinnSkills(Player player, ManasRaceInstance instance) {
        // learnSkill needs a ServerPlayer, so client-side player objects are skipped.
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        if (MAGIC_SCRIBE == null) return;
        // Only Whisper Djinn races qualify; the skill is never removed when a player leaves that
        // race.
        if (!(instance.getRace() instanceof WhisperDjinnRace)) return;
        // Because of this check, repeated logins do not learn the skill again.
        if (!SkillUtils.hasSkill(player, (ManasSkill) MAGIC_SCRIBE.get())) {
            SkillHelper.learnSkill(serverPlayer, (ManasSkill) MAGIC_SCRIBE.get(), -1);
        }
    }

    // ── Attribute bonuses ─────────────────────────────────────────────────────

    private static void removeRaceBonuses(Player player) {
        // Both ids are removed from every attribute in ALL_IS_ATTRS, whatever the player's race
        // is. An attribute the player lacks is skipped.
        for (Holder<Attribute> holder : ALL_IS_ATTRS) {
            AttributeInstance inst = player.getAttribute(holder);
            if (inst == null) continue;
            inst.removeModifier(MOD_FLAT);
            inst.removeModifier(MOD_MULTI);
        }
    }

    /**
     * Bonuses are built in three layers that add together: difficulty baseline, alignment, then
     * one per-race block scaled by evolution stage.
     */
    private static void applyRaceBonuses(Player player, ManasRaceInstance instance) {
        ManasRace race = instance.getRace();

        // Keying by attribute lets add() sum several sources into one total. For example, a race
        // of INTERMEDIATE difficulty that is a Whisper Djinn at m = 1 ends with MAX_MANA 200 + 200
        // = 400 flat.
        Map<Holder<Attribute>, Double> flat  = new HashMap<>();
        Map<Holder<Attribute>, Double> multi = new HashMap<>();

        // ── Baseline: difficulty tier → Spell Power + Mana ────────────────────
        switch (race.getDifficulty()) {
            // Multiplied values are fractions of the base value, so 0.25 on SPELL_POWER means +25%
            // of base. Flat values add directly to mana regen and max mana.
            case EASY         -> { add(multi, AttributeRegistry.SPELL_POWER, 0.25); add(flat, AttributeRegistry.MANA_REGEN, 5);  add(flat, AttributeRegistry.MAX_MANA, 100); }
            case INTERMEDIATE -> { add(multi, AttributeRegistry.SPELL_POWER, 0.50); add(flat, AttributeRegistry.MANA_REGEN, 10); add(flat, AttributeRegistry.MAX_MANA, 200); }
            case HARD         -> { add(multi, AttributeRegistry.SPELL_POWER, 1.50); add(flat, AttributeRegistry.MANA_REGEN, 25); add(flat, AttributeRegistry.MAX_MANA, 500); }
            case EXTREME      -> { add(multi, AttributeRegistry.SPELL_POWER, 3.00); add(flat, AttributeRegistry.MANA_REGEN, 50); add(flat, AttributeRegistry.MAX_MANA, 1500); }
            // Difficulty tiers not listed here get no baseline.
            default -> {}
        }

        // ── Alignment bonus ───────────────────────────────────────────────────
        Alignment alignment = getAlignment(race);
        // Alignment comes from getAlignment below, which falls back to DEFAULT. DEFAULT and any
        // other value not tested here add no alignment bonus.
        if      (alignment == Alignment.HOLY)  { add(multi, AttributeRegistry.HOLY_SPELL_POWER,  2.0); add(multi, AttributeRegistry.HOLY_MAGIC_RESIST,   1.0); add(multi, AttributeRegistry.EVOCATION_SPELL_POWER, 1.0); }
        else if (alignment == Alignment.CHAOS) { add(multi, AttributeRegistry.ENDER_SPELL_POWER, 2.0); add(multi, AttributeRegistry.BLOOD_SPELL_POWER,   1.5); add(multi, AttributeRegistry.ELDRITCH_SPELL_POWER,   1.0); }
        else if (alignment == Alignment.MAJIN) {
            // MAJIN trades the other alignments' single strong school for a smaller resist bonus
            // spread over all schools.
            add(multi, AttributeRegistry.ELDRITCH_SPELL_POWER, 2.0);
            add(multi, AttributeRegistry.ENDER_SPELL_POWER,    1.0);
            // Each of these nine resist attributes receives +0.5 multiplied, stacking with any
            // per-race resist bonus through add().
            for (var r : List.of(AttributeRegistry.FIRE_MAGIC_RESIST, AttributeRegistry.ICE_MAGIC_RESIST,
                    AttributeRegistry.LIGHTNING_MAGIC_RESIST, AttributeRegistry.HOLY_MAGIC_RESIST,
                    AttributeRegistry.ENDER_MAGIC_RESIST, AttributeRegistry.BLOOD_MAGIC_RESIST,
                    AttributeRegistry.EVOCATION_MAGIC_RESIST, AttributeRegistry.NATURE_MAGIC_RESIST,
                    AttributeRegistry.ELDRITCH_MAGIC_RESIST))
                add(multi, r, 0.5);
        }

        // ── Per-race thematic bonus (scaled by evolution stage) ───────────────
        double m = getStageMultiplier(instance, player);

        // Only the first matching instanceof applies, so a subclass must be tested before any race
        // it extends. A race matching none of these keeps only its baseline and alignment bonuses.
        // Since m runs from 1.0 to 10.0, an Angel at its last stage gets +10.0 (+1000% of base) to
        // holy spell power from this block alone.
        if      (race instanceof AngelRace)           { add(multi, AttributeRegistry.HOLY_SPELL_POWER,      1.0*m); add(multi, AttributeRegistry.EVOCATION_SPELL_POWER, 0.5*m); }
        else if (race instanceof FledglingBloodfiendRace) { add(multi, AttributeRegistry.BLOOD_SPELL_POWER, 1.0*m); add(multi, AttributeRegistry.BLOOD_MAGIC_RESIST, 1.0*m); }
        else if (race instanceof WhisperDjinnRace)    { add(multi, AttributeRegistry.EVOCATION_SPELL_POWER,  1.0*m); add(flat, AttributeRegistry.MANA_REGEN, 10*m); add(flat, AttributeRegistry.MAX_MANA, 200*m); }
        else if (race instanceof KitsuneRace)         { add(multi, AttributeRegistry.FIRE_SPELL_POWER,       1.0*m); add(multi, AttributeRegistry.ELDRITCH_SPELL_POWER,  0.5*m); }
        else if (race instanceof MonkeyRace)          { add(multi, AttributeRegistry.LIGHTNING_SPELL_POWER,  1.0*m); add(multi, AttributeRegistry.NATURE_SPELL_POWER,     0.5*m); }
        // Corrupted Dragon family — every race of it shares the same bonus
        else if (race instanceof CorruptedDragonkinRace)  { add(multi, AttributeRegistry.FIRE_SPELL_POWER, 1.0*m); add(multi, AttributeRegistry.ELDRITCH_SPELL_POWER, 0.75*m); add(multi, AttributeRegistry.EVOCATION_SPELL_POWER, 0.5*m); }
        else if (race instanceof CorruptedDragonRace)     { add(multi, AttributeRegistry.FIRE_SPELL_POWER, 1.0*m); add(multi, AttributeRegistry.ELDRITCH_SPELL_POWER, 0.75*m); add(multi, AttributeRegistry.EVOCATION_SPELL_POWER, 0.5*m); }
        else if (race instanceof CursedDragonRace)        { add(multi, AttributeRegistry.FIRE_SPELL_POWER, 1.0*m); add(multi, AttributeRegistry.ELDRITCH_SPELL_POWER, 0.75*m); add(multi, AttributeRegistry.EVOCATION_SPELL_POWER, 0.5*m); }
        else if (race instanceof DemonicDragonRace)       { add(multi, AttributeRegistry.FIRE_SPELL_POWER, 1.0*m); add(multi, AttributeRegistry.ELDRITCH_SPELL_POWER, 0.75*m); add(multi, AttributeRegistry.EVOCATION_SPELL_POWER, 0.5*m); }
        else if (race instanceof DemonDragonGodRace)      { add(multi, AttributeRegistry.FIRE_SPELL_POWER, 1.0*m); add(multi, AttributeRegistry.ELDRITCH_SPELL_POWER, 0.75*m); add(multi, AttributeRegistry.EVOCATION_SPELL_POWER, 0.5*m); }
        else if (race instanceof EnderDragonewtRace)      { add(multi, AttributeRegistry.ENDER_SPELL_POWER,       1.0*m); add(multi, AttributeRegistry.ELDRITCH_SPELL_POWER,  0.5*m); }
        else if (race instanceof GazerRace)               { add(multi, AttributeRegistry.ELDRITCH_SPELL_POWER,    1.0*m); add(multi, AttributeRegistry.ENDER_SPELL_POWER,     0.5*m); }
        else if (race instanceof FrogRace)                { add(multi, AttributeRegistry.NATURE_SPELL_POWER,      1.0*m); add(multi, AttributeRegistry.ICE_SPELL_POWER,       0.5*m); }
        else if (race instanceof CursedMarinerRace)       { add(multi, AttributeRegistry.ICE_SPELL_POWER,         1.0*m); add(multi, AttributeRegistry.ENDER_SPELL_POWER,     0.5*m); }
        else if (race instanceof GhoulRace)               { add(multi, AttributeRegistry.BLOOD_SPELL_POWER,       1.0*m); add(multi, AttributeRegistry.ENDER_SPELL_POWER,     0.5*m); add(multi, AttributeRegistry.BLOOD_MAGIC_RESIST, 0.5*m); }
        else if (race instanceof WightRace)               { add(multi, AttributeRegistry.ENDER_SPELL_POWER,       1.0*m); add(multi, AttributeRegistry.ELDRITCH_SPELL_POWER,  0.5*m); }
        else if (race instanceof HarpyRace)               { add(multi, AttributeRegistry.LIGHTNING_SPELL_POWER,   1.0*m); add(multi, AttributeRegistry.EVOCATION_SPELL_POWER,  0.5*m); }
        else if (race instanceof LizardmanRace)           { add(multi, AttributeRegistry.FIRE_SPELL_POWER,        1.0*m); add(multi, AttributeRegistry.NATURE_SPELL_POWER,    0.5*m); }
        else if (race instanceof LesserDaemonRace)        { add(multi, AttributeRegistry.ENDER_SPELL_POWER,       1.0*m); add(multi, AttributeRegistry.ELDRITCH_SPELL_POWER,  0.75*m); add(multi, AttributeRegistry.BLOOD_SPELL_POWER,    0.5*m); }
        else if (race instanceof SlimeRace)               { add(multi, AttributeRegistry.ELDRITCH_SPELL_POWER,    1.0*m); add(multi, AttributeRegistry.NATURE_SPELL_POWER,    0.5*m); }
        else if (race instanceof OgreRace)                { add(multi, AttributeRegistry.FIRE_SPELL_POWER,        1.0*m); add(multi, AttributeRegistry.LIGHTNING_SPELL_POWER, 0.5*m); }
        else if (race instanceof OrcRace)                 { add(multi, AttributeRegistry.NATURE_SPELL_POWER,      0.75*m); add(multi, AttributeRegistry.LIGHTNING_SPELL_POWER, 0.5*m); }
        else if (race instanceof ElfRace)                 { add(multi, AttributeRegistry.NATURE_SPELL_POWER,      1.0*m); add(multi, AttributeRegistry.EVOCATION_SPELL_POWER, 0.75*m); }
        else if (race instanceof HumanRace)               { add(multi, AttributeRegistry.EVOCATION_SPELL_POWER,   1.0*m); add(flat, AttributeRegistry.MANA_REGEN, 5*m); }
        else if (race instanceof DwarfRace)               { add(multi, AttributeRegistry.FIRE_SPELL_POWER,        0.75*m); add(multi, AttributeRegistry.LIGHTNING_SPELL_POWER, 0.5*m); }
        else if (race instanceof MerfolkRace)             { add(multi, AttributeRegistry.ICE_SPELL_POWER,         1.0*m); add(multi, AttributeRegistry.NATURE_SPELL_POWER,    0.5*m); }
        else if (race instanceof GiantRace)               { add(multi, AttributeRegistry.LIGHTNING_SPELL_POWER,   0.75*m); add(multi, AttributeRegistry.NATURE_SPELL_POWER, 0.5*m); }
        else if (race instanceof BeastfolkRace)           { add(multi, AttributeRegistry.NATURE_SPELL_POWER,      1.0*m); add(multi, AttributeRegistry.LIGHTNING_SPELL_POWER, 0.5*m); }
        else if (race instanceof GoblinRace)              { add(multi, AttributeRegistry.NATURE_SPELL_POWER,      0.5*m); add(multi, AttributeRegistry.EVOCATION_SPELL_POWER, 0.5*m); }

        // ── Apply ADD_VALUE (flat) then ADD_MULTIPLIED_BASE (percent of base) ─
        apply(player, flat,  AttributeModifier.Operation.ADD_VALUE,          MOD_FLAT);
        // Flat and multiplied bonuses use separate ids, so writing one map never touches the
        // other's modifiers.
        apply(player, multi, AttributeModifier.Operation.ADD_MULTIPLIED_BASE, MOD_MULTI);
    }

    private static void add(Map<Holder<Attribute>, Double> map, Holder<Attribute> attr, double value) {
        // When the key is already present, the new value is summed with the stored one rather than
        // replacing it.
        map.merge(attr, value, Double::sum);
    }

    /**
     * Adds one modifier per entry in the map. Attributes that are missing from the map are left as
     * they are.
     */
    private static void apply(Player player, Map<Holder<Attribute>, Double> bonuses,
                               AttributeModifier.Operation operation, ResourceLocation modId) {
        for (var entry : bonuses.entrySet()) {
            AttributeInstance inst = player.getAttribute(entry.getKey());
            // An attribute the player doesn't have is skipped silently.
            if (inst == null) continue;
            // Removing first lets the new total replace an earlier modifier with the same id
            // instead of clashing with it.
            inst.removeModifier(modId);
            // Permanent modifiers are saved with the player, which is why the login and disabled
            // paths have to strip them explicitly.
            inst.addPermanentModifier(new AttributeModifier(modId, entry.getValue(), operation));
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /**
     * Scales from 1.0 at the first evolution stage up to 10.0 at the last one,
     * following the first previous/next evolution of each race (at most 15 steps each way).
     */
    private static double getStageMultiplier(ManasRaceInstance instance, Player player) {
        ManasRace race = instance.getRace();
        // currentDepth counts the steps back to the first stage, following only the first entry of
        // each previous-evolutions list.
        int currentDepth = 0;
        ManasRace cur = race;
        Set<ManasRace> seen = new HashSet<>();
        // The seen set ends the walk if the evolution links loop back to a race already visited.
        while (seen.add(cur)) {
            List<ManasRace> prev = cur.getPreviousEvolutions(instance, player);
            if (prev == null || prev.isEmpty()) break;
            cur = prev.get(0);
            // The walk is capped at 15 steps, so very long chains are truncated.
            if (++currentDepth >= 15) break;
        }
        // remaining counts the steps forward to the last stage, following the first next evolution
        // in the same way.
        int remaining = 0;
        cur = race;
        seen = new HashSet<>();
        while (seen.add(cur)) {
            List<ManasRace> next = cur.getNextEvolutions(instance, player);
            if (next == null || next.isEmpty()) break;
            cur = next.get(0);
            if (++remaining >= 15) break;
        }
        int maxStage = currentDepth + remaining;
        // A race with no previous and no next evolution is a single stage and gets the base
        // multiplier.
        if (maxStage == 0) return 1.0;
        // The multiplication happens in double before the division, so there is no integer
        // truncation. For example, depth 2 and remaining 1 give 1 + 18.0/3 = 7.0; the first stage
        // gives 1.0 and the last gives 10.0.
        return 1.0 + 9.0 * currentDepth / maxStage;
    }

    private static Alignment getAlignment(ManasRace race) {
        try {
            // This looks up a public no-argument method named getAlignment on the race's runtime
            // class, so races that don't declare one fall back to DEFAULT.
            Method m = race.getClass().getMethod("getAlignment");
            Object result = m.invoke(race);
            // Any result that isn't an Alignment, including null, also falls through to DEFAULT.
            if (result instanceof Alignment a) return a;
        } catch (Exception ignored) {}
        // Reflection failures of any kind are swallowed, so an alignment problem never stops the
        // other bonuses from being applied.
        return Alignment.DEFAULT;
    }
}
