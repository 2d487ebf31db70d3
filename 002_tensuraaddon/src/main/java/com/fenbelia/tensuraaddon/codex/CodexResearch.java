/*
 * Keeps each player's Codex record in a compound inside the persisted player data: unlocked entry
 * ids, the free-mode flag, and the awakening and intro flags. Each tick first checks the play-time
 * awakening, then gathers the player's skills, carried items, nearby mod entities, effects, race
 * and advancements, and unlocks every entry whose trigger matches. Paid research, admin grants and
 * detection all go through one unlock path that saves, plays a sound, checks completion and
 * resyncs the client. Each state change is followed by a sync or awaken packet so the client view
 * follows the server.
 */
package com.fenbelia.tensuraaddon.codex;

import com.fenbelia.tensuraaddon.AddonConfig;
import com.fenbelia.tensuraaddon.handler.AscensionAchievements;
import com.fenbelia.tensuraaddon.network.CodexAwakenPayload;
import com.fenbelia.tensuraaddon.network.CodexSyncPayload;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

/** Server logic for the Codex: persistent discoveries, research, awakening,
 *  research free mode (granted / default), automatic detection, and admin
 *  overrides. */
public final class CodexResearch {
    private CodexResearch() {}

    private static final String KEY = "ascension:codex";

    /**
     * getCompound hands back a fresh empty tag when the key is missing, so both levels are put
     * back before returning; without that, writes to the returned tag for a first-time player
     * would be lost. Later calls then return the stored tag.
     */
    private static CompoundTag data(Player player) {
        CompoundTag all = player.getPersistentData().getCompound("PlayerPersisted");
        CompoundTag d = all.getCompound(KEY);
        all.put(KEY, d);
        player.getPersistentData().put("PlayerPersisted", all);
        return d;
    }

    /**
     * Returns a copy in stored order; callers edit it and pass it to save, because changing the
     * set alone never reaches the NBT.
     */
    public static Set<String> unlocked(Player player) {
        Set<String> out = new LinkedHashSet<>();
        for (Tag t : data(player).getList("unlocked", Tag.TAG_STRING)) out.add(t.getAsString());
        return out;
    }

    /**
     * Replaces the whole list rather than appending, so removals made on the set take effect.
     */
    private static void save(Player player, Set<String> ids) {
        ListTag list = new ListTag();
        for (String id : ids) list.add(StringTag.valueOf(id));
        data(player).put("unlocked", list);
    }

    /** Whether free mode is allowed by the config and enabled for this player. */
    public static boolean freeMode(Player player) {
        // Both must hold: a stored true flag is ignored while the config disallows free mode.
        return AddonConfig.CODEX_ALLOW_FREE.get() && data(player).getBoolean("free");
    }

    /** Push this player's codex state to their own client. */
    public static void sync(ServerPlayer player) {
        // The research cost is computed from current max aura at send time, so the client's price
        // is only as fresh as the last sync.
        PacketDistributor.sendToPlayer(player,
                new CodexSyncPayload(freeMode(player), AddonConfig.CODEX_ALLOW_FREE.get(),
                        researchCost(player), List.copyOf(unlocked(player))));
    }

    public static void onLogin(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        // Only a server-side player has stored codex data and a connection to send to.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The default is written only when no flag exists, so a later grant or revoke survives
        // relogs and changes to the default.
        if (!data(player).contains("free"))
            data(player).putBoolean("free", AddonConfig.CODEX_DEFAULT_FREE.get());
        sync(player);
        // With a zero-minute threshold the player is awakened at login without darkness or
        // cinematic; the packet below goes out even when not awake so the client learns the
        // current state.
        if (AddonConfig.CODEX_UNLOCK_MINUTES.get() == 0) data(player).putBoolean("awakened", true);
        sendAwaken(player, false);
    }

    /** Grants discoveries and notifies the player about new ones. */
    private static void unlock(ServerPlayer player, Set<String> ids) {
        // Unknown ids and root entries are skipped silently and never count as new.
        Set<String> have = unlocked(player);
        boolean changed = false;
        for (String id : ids) {
            Codex.Entry entry = Codex.get(id);
            if (entry == null || entry.root()) continue;
            if (have.add(id)) {
                changed = true;
                // Each new entry gets its own action-bar notice, while the save, sound and sync
                // below happen once per call.
                player.displayClientMessage(Component.translatable("ascension.codex.unlocked",
                        Component.translatable(entry.titleKey()))
                        .withStyle(ChatFormatting.LIGHT_PURPLE), true);
            }
        }
        if (!changed) return;
        save(player, have);
        player.level().playSound(null, player.blockPosition(), SoundEvents.BOOK_PAGE_TURN,
                SoundSource.PLAYERS, 0.8f, 1.2f);
        // Checked after every change that leaves the stored count at or above the number of
        // researchable entries.
        if (have.size() >= Codex.researchable()) AscensionAchievements.grant(player, "codex_complete");
        sync(player);
    }

    /**
     * The cinematic flag tells the client whether to play the awakening scene; awake and intro
     * flags are read from storage.
     */
    private static void sendAwaken(ServerPlayer player, boolean cinematic) {
        PacketDistributor.sendToPlayer(player, new CodexAwakenPayload(
                data(player).getBoolean("awakened"), cinematic, data(player).getBoolean("intro")));
    }

    private static void checkAwaken(ServerPlayer player) {
        if (data(player).getBoolean("awakened")) return;
        // The play-time stat counts ticks at 20 per second: a 30-minute setting gives 30 × 20 × 60
        // = 36000 ticks.
        int playTicks = player.getStats().getValue(net.minecraft.stats.Stats.CUSTOM
                .get(net.minecraft.stats.Stats.PLAY_TIME));
        if (playTicks < AddonConfig.CODEX_UNLOCK_MINUTES.get() * 20 * 60) return;
        data(player).putBoolean("awakened", true);
        // Darkness for 100 ticks (five seconds) at amplifier 0, with ambient, particles and icon
        // all off.
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.DARKNESS, 100, 0, false, false, false));
        sendAwaken(player, true);
    }

    public static void introSeen(ServerPlayer player) {
        // Echoed in later awaken packets and cleared by adminReset.
        data(player).putBoolean("intro", true);
    }

    /** Discovery detection: checks the awakening and unlocks every entry
     *  whose trigger the player currently meets. */
    public static void tick(ServerPlayer player) {
        checkAwaken(player);

        // Gather the current facts about the player.
        java.util.Set<String> skills = new java.util.HashSet<>();
        java.util.Set<String> items = new java.util.HashSet<>();
        java.util.Set<String> nearby = new java.util.HashSet<>();
        java.util.Set<String> effects = new java.util.HashSet<>();
        // Skills are keyed by registry-name string; skills without a name are skipped.
        for (io.github.manasmods.manascore.skill.api.ManasSkillInstance instance :
                io.github.manasmods.manascore.skill.api.SkillAPI.getSkillsFrom(player).getLearnedSkills())
            if (instance.getSkill().getRegistryName() != null) skills.add(instance.getSkill().getRegistryName().toString());
        // Main inventory and offhand are scanned; armour slots are not.
        for (net.minecraft.world.item.ItemStack stack : player.getInventory().items)
            if (!stack.isEmpty()) items.add(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        for (net.minecraft.world.item.ItemStack stack : player.getInventory().offhand)
            if (!stack.isEmpty()) items.add(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        // The box grows 24 blocks on every side of the player's box; the player itself is excluded
        // and only ascension-namespace entity types are kept.
        for (net.minecraft.world.entity.Entity entity : player.level().getEntities(player,
                player.getBoundingBox().inflate(24),
                other -> other.getType().builtInRegistryHolder().key().location().getNamespace().equals("ascension")))
            nearby.add(net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString());
        for (net.minecraft.world.effect.MobEffectInstance instance : player.getActiveEffects())
            instance.getEffect().unwrapKey()
                    .ifPresent(key -> effects.add(key.location().toString()));
        // No race yields an empty string.
        String race = io.github.manasmods.manascore.race.api.RaceAPI.getRaceFrom(player).getRace()
                .map(r -> String.valueOf(r.getRace().getRegistryName())).orElse("");

        java.util.Set<String> have = unlocked(player);
        java.util.Set<String> find = new java.util.HashSet<>();
        for (Codex.Entry entry : Codex.all()) {
            // Owned and root entries are skipped, so the scan only looks for new pages.
            if (entry.root() || have.contains(entry.id())) continue;
            for (String trig : entry.triggers()) {
                // Triggers split at the first colon: item:minecraft:diamond gives kind item and
                // argument minecraft:diamond. Unknown kinds never match.
                int i = trig.indexOf(':');
                String kind = trig.substring(0, i), arg = trig.substring(i + 1);
                boolean hit = switch (kind) {
                    case "skill" -> skills.contains(arg);
                    case "item" -> items.contains(arg);
                    case "entity" -> nearby.contains(arg);
                    case "effect" -> effects.contains(arg);
                    case "race" -> race.equals(arg);
                    // Advancement triggers give only a path inside the ascension namespace.
                    case "adv" -> advancementDone(player, arg);
                    default -> false;
                };
                if (hit) {
                    find.add(entry.id());
                    if (kind.equals("race")) {
                        // Picking a race reveals the lineage page and every
                        // page above it, up to but not including the root.
                        Codex.Entry up = Codex.get(entry.parent());
                        while (up != null && !up.root()) {
                            find.add(up.id());
                            up = Codex.get(up.parent());
                        }
                    }
                    // The first matching trigger is enough; the entry's other triggers are not
                    // checked.
                    break;
                }
            }
        }
        // One unlock call for all finds gives a single sound and sync per tick.
        if (!find.isEmpty()) unlock(player, find);
    }

    private static boolean advancementDone(ServerPlayer player, String path) {
        var advancement = player.server.getAdvancements()
                .get(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("ascension", path));
        // An advancement id absent on the server counts as not done.
        return advancement != null && player.getAdvancements()
                .getOrStartProgress(advancement).isDone();
    }

    /** The aura price of one research: a fraction of current max aura, with
     *  a configured floor. */
    public static double researchCost(Player player) {
        var maxAura = player.getAttribute(io.github.manasmods.tensura.registry.attribute.TensuraAttributes.MAX_AURA);
        // Uses max aura including modifiers; a player without the attribute pays just the floor.
        // Example: with max aura 2000, fraction 0.05 and floor 100, cost is max(100, 100) = 100;
        // at 1000 aura the floor still gives 100.
        double value = maxAura == null ? 0 : maxAura.getValue();
        return Math.max(AddonConfig.CODEX_RESEARCH_MIN_COST.get(),
                value * AddonConfig.CODEX_RESEARCH_AURA_FRACTION.get());
    }

    /** Researching an un-researched entry whose prerequisite is already
     *  unlocked: spends a slice of max aura and grants the entry. */
    public static void research(ServerPlayer player, String id) {
        Codex.Entry entry = Codex.get(id);
        if (entry == null || entry.root()) return;
        Set<String> have = unlocked(player);
        if (have.contains(id)) return;
        Codex.Entry parent = Codex.get(entry.parent());
        // Children of the root need no prerequisite; any other entry needs its parent unlocked.
        if (parent != null && !parent.root() && !have.contains(parent.id())) return;

        var maxAura = player.getAttribute(io.github.manasmods.tensura.registry.attribute.TensuraAttributes.MAX_AURA);
        double cost = researchCost(player);
        // Payment comes from the base value, which must stay at least 1: base 500 with cost 100
        // leaves 400 and proceeds; base 100 would leave 0 and is refused.
        if (maxAura == null || maxAura.getBaseValue() - cost < 1.0) {
            player.displayClientMessage(Component.translatable("ascension.codex.meditate.too_weak")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        maxAura.setBaseValue(maxAura.getBaseValue() - cost);
        var existence = io.github.manasmods.tensura.storage.TensuraStorages.getExistenceFrom(player);
        // Lowering max aura can leave current aura above it, so current aura is clamped and marked
        // dirty.
        if (existence != null && existence.getAura() > maxAura.getValue()) {
            existence.setAura(maxAura.getValue());
            existence.markDirty();
        }
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1f, 0.7f);
        // Going through unlock adds the notice, save, completion check and sync.
        unlock(player, Set.of(id));
    }

    /** Grants or revokes research free mode (always off when the config
     *  feature itself is disabled). */
    public static void setFree(ServerPlayer player, boolean free) {
        // Requests are stored as false while the config disallows free mode, so enabling the
        // config later does not revive them.
        data(player).putBoolean("free", free && AddonConfig.CODEX_ALLOW_FREE.get());
        sync(player);
    }

    /** Admin: force-grants discoveries; returns how many were new. */
    public static int adminUnlock(ServerPlayer player, java.util.Collection<String> ids) {
        // Counts by size difference, so ids unlock skips (unknown, root, already owned) are not
        // counted.
        int before = unlocked(player).size();
        unlock(player, new LinkedHashSet<>(ids));
        return unlocked(player).size() - before;
    }

    /** Admin: revokes discoveries; returns how many were removed. */
    public static int adminLock(ServerPlayer player, java.util.Collection<String> ids) {
        Set<String> have = unlocked(player);
        int n = 0;
        // Any id may be removed; the list is saved and synced even when none were present.
        for (String id : ids) if (have.remove(id)) n++;
        save(player, have);
        sync(player);
        return n;
    }

    /** Admin: plays the awakening cinematic and marks the record awake. */
    public static void adminAwaken(ServerPlayer player) {
        // Ignores the play-time threshold and replays even on an already-awake player.
        data(player).putBoolean("awakened", true);
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.DARKNESS, 100, 0, false, false, false));
        sendAwaken(player, true);
    }

    /** Admin: fully resets the codex, including the awakening and intro state. */
    public static void adminReset(ServerPlayer player) {
        // The free-mode flag is kept; only discoveries, awakening and intro are reset, and the
        // client gets a non-cinematic not-awake packet.
        CompoundTag d = data(player);
        d.remove("unlocked");
        d.putBoolean("awakened", false);
        d.remove("intro");
        sync(player);
        sendAwaken(player, false);
    }
}
