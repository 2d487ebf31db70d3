/*
 * Maintains a timeline of player milestones as a list of small compounds in the persisted player
 * data, each holding a kind, an argument and the time it was written. The tick and kill hooks
 * append race changes, unique or ultimate skills, their mastery and boss kills, reading existing
 * entries first so each is written only when new. send builds a profile packet from the big skills
 * with mastery fractions, race, max aura and magicule, the star timeline and a title; stars merges
 * the journal with completed ascension advancements ordered by time.
 */
package com.fenbelia.tensuraaddon.codex;

import com.fenbelia.tensuraaddon.network.ProfilePayload;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

/** Persistent milestone journal for the player profile, stored under
 *  `PlayerPersisted` and merged with completed advancements. Entries are
 *  ordered by real time (epoch millis). */
public final class FateJournal {
    private FateJournal() {}

    private static final String KEY = "ascension:fate";
    /**
     * Only kills of entity types in this tensura tag are journaled.
     */
    private static final TagKey<EntityType<?>> BOSSES =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", "boss_for_hero"));

    /**
     * Returns the stored list itself, so entries added to it persist without a separate save;
     * missing wrappers are attached first for that reason.
     */
    private static ListTag list(Player player) {
        CompoundTag all = player.getPersistentData().getCompound("PlayerPersisted");
        if (!player.getPersistentData().contains("PlayerPersisted")) player.getPersistentData().put("PlayerPersisted", all);
        if (!all.contains(KEY, Tag.TAG_LIST)) all.put(KEY, new ListTag());
        return all.getList(KEY, Tag.TAG_COMPOUND);
    }

    private static void record(ListTag list, String kind, String arg) {
        CompoundTag entry = new CompoundTag();
        entry.putString("k", kind);
        entry.putString("a", arg);
        // Wall-clock millis, used as the sort key in stars.
        entry.putLong("d", System.currentTimeMillis());
        list.add(entry);
    }

    /**
     * Appends without the duplicate checks tick and onKill make.
     */
    public static void add(ServerPlayer player, String kind, String arg) {
        record(list(player), kind, arg);
    }

    /** Records race changes, newly learned big skills and their mastery. */
    public static void tick(ServerPlayer player) {
        ListTag journal = list(player);
        Set<String> recorded = new java.util.HashSet<>();
        String lastRace = "";
        // One pass collects every kind:argument pair and, since later entries follow earlier ones,
        // the latest race.
        for (int i = 0; i < journal.size(); i++) {
            CompoundTag entry = journal.getCompound(i);
            recorded.add(entry.getString("k") + ":" + entry.getString("a"));
            if ("race".equals(entry.getString("k"))) lastRace = entry.getString("a");
        }
        // Race: recorded whenever it differs from the last recorded race.
        String race = RaceAPI.getRaceFrom(player).getRace()
                .map(instance -> String.valueOf(instance.getRace().getRegistryName())).orElse("");
        // Compares only with the last recorded race, so going from A to B and back to A writes A
        // twice; no race writes nothing.
        if (!race.isEmpty() && !race.equals(lastRace)) record(journal, "race", race);
        // Big skills + mastery transitions.
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            if (!(instance.getSkill() instanceof Skill skill) || !big(skill)) continue;
            String id = String.valueOf(skill.getRegistryName());
            // The recorded set predates this tick, but skill and mastery keys differ, so a skill
            // first seen already mastered gets both entries at once.
            if (!recorded.contains("skill:" + id)) record(journal, "skill", id);
            if (skill.isMastered(instance, player) && !recorded.contains("mastery:" + id))
                record(journal, "mastery", id);
        }
    }

    /** A boss dying to the player is a milestone, recorded once per type. */
    public static void onKill(ServerPlayer player, LivingEntity victim) {
        // Non-boss victims return before the journal is read.
        if (!victim.getType().is(BOSSES)) return;
        String id = String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(victim.getType()));
        ListTag journal = list(player);
        // One boss entry per entity type, however many kills.
        for (int i = 0; i < journal.size(); i++) if ("boss".equals(journal.getCompound(i).getString("k")) && id.equals(journal.getCompound(i).getString("a"))) return;
        record(journal, "boss", id);
    }

    private static boolean big(Skill skill) {
        // Only unique and ultimate skill types count as big.
        return skill.getType() == Skill.SkillType.UNIQUE || skill.getType() == Skill.SkillType.ULTIMATE;
    }

    public static void send(ServerPlayer player) {
        List<ProfilePayload.Soul> souls = new ArrayList<>();
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            if (!(instance.getSkill() instanceof Skill skill) || !big(skill)) continue;
            // Mastered skills show as full; others divide mastery by the maximum, with the divisor
            // floored at 1 and the result capped at 1.
            float mastery = skill.isMastered(instance, player) ? 1f
                    : (float) Math.min(1.0, instance.getMastery() / Math.max(1, instance.getMaxMastery()));
            souls.add(new ProfilePayload.Soul(String.valueOf(skill.getRegistryName()),
                    skill.getType() == Skill.SkillType.ULTIMATE, mastery));
        }
        List<ProfilePayload.Star> stars = stars(player);
        String race = RaceAPI.getRaceFrom(player).getRace()
                .map(instance -> String.valueOf(instance.getRace().getRegistryName())).orElse("");
        var aura = player.getAttribute(io.github.manasmods.tensura.registry.attribute.TensuraAttributes.MAX_AURA);
        var mag = player.getAttribute(io.github.manasmods.tensura.registry.attribute.TensuraAttributes.MAX_MAGICULE);
        // Missing attributes are sent as 0.
        PacketDistributor.sendToPlayer(player, new ProfilePayload(race,
                aura == null ? 0 : aura.getValue(), mag == null ? 0 : mag.getValue(),
                souls, stars, Modifier.title(player)));
    }

    /** Sorted timeline of earned stars (journal + completed advancements). */
    public static List<ProfilePayload.Star> stars(ServerPlayer player) {
        List<ProfilePayload.Star> stars = new ArrayList<>();
        ListTag journal = list(player);
        for (int i = 0; i < journal.size(); i++) {
            CompoundTag entry = journal.getCompound(i);
            stars.add(new ProfilePayload.Star(entry.getString("k"), entry.getString("a"), entry.getLong("d")));
        }
        for (AdvancementHolder adv : player.server.getAdvancements().getAllAdvancements()) {
            ResourceLocation id = adv.id();
            // Skips other namespaces, the root advancement and advancements without display info.
            if (!id.getNamespace().equals("ascension") || id.getPath().equals("root") || adv.value().display().isEmpty()) continue;
            var progress = player.getAdvancements().getOrStartProgress(adv);
            if (!progress.isDone()) continue;
            var first = progress.getFirstProgressDate();
            // A done advancement without a first-progress date gets time 0 and sorts to the front.
            stars.add(new ProfilePayload.Star("adv", id.toString(), first == null ? 0 : first.toEpochMilli()));
        }
        // List.sort is stable, so on equal times journal entries stay ahead of advancements.
        stars.sort((a, b) -> Long.compare(a.time(), b.time()));
        return stars;
    }
}
