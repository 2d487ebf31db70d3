/*
 * Keeps a player's chosen handicaps as one bitmask in persistent NBT, with each one's strain
 * weight summed into a total that scales a bonus. toggle and adminSet flip a bit, run
 * ModifierEffects cleanup or apply, and bank the Talent earnings change measured before and after.
 * tickMilestones raises a hold counter per milestone while total strain meets it, and unlocks that
 * milestone's title once the counter reaches HOLD_SECONDS. All state lives in the compound that
 * data returns, and send pushes a snapshot of it to the client.
 */
package com.fenbelia.tensuraaddon.codex;

import com.fenbelia.tensuraaddon.AddonConfig;
import com.fenbelia.tensuraaddon.handler.ModifierEffects;
import com.fenbelia.tensuraaddon.network.ModifierPayload;
import com.fenbelia.tensuraaddon.util.EpUtil;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Each constant's ordinal is its bit in the stored int mask, so reordering or inserting constants
 * changes what saved masks mean.
 */
public enum Modifier {
    GLASS_VESSEL(3),
    MARKED(2),
    DREAD_PRESENCE(2),
    OPEN_WOUNDS(2),
    CHILD_OF_NIGHT(1),
    MAGICULE_FAMINE(2),
    FADING_MASTERY(1),
    STARVING_SOUL(1),
    LONE_SOVEREIGN(3),
    SEALED_ARSENAL(3),
    FRAGILE_EXISTENCE(2),
    ECHO_OF_RUIN(2),
    WANTED(2);

    /**
     * Index i maps to bit i of "earned", so entries must stay ascending and in place; 26 equals
     * the sum of every strain weight, so it needs all modifiers active.
     */
    public static final int[] MILESTONES = {5, 10, 18, 26};
    public static final int HOLD_SECONDS = 1200;
    private static final String KEY = "ascension:modifiers";

    public final int strain;

    Modifier(int strain) {
        this.strain = strain;
    }

    public String id() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    // mask/held/earned/wanted; stored under the PlayerPersisted block
    public static CompoundTag data(Player player) {
        // Missing compounds are created on first access, so callers can write into the returned
        // tag and the change stays in the player's data.
        CompoundTag root = player.getPersistentData();
        if (!root.contains("PlayerPersisted")) root.put("PlayerPersisted", new CompoundTag());
        CompoundTag persisted = root.getCompound("PlayerPersisted");
        if (!persisted.contains(KEY)) persisted.put(KEY, new CompoundTag());
        return persisted.getCompound(KEY);
    }

    public static boolean on(Player player, Modifier mod) {
        return (data(player).getInt("mask") & (1 << mod.ordinal())) != 0;
    }

    public static int strain(Player player) {
        int mask = data(player).getInt("mask");
        int total = 0;
        // Example: GLASS_VESSEL and MARKED active give mask 0b11 and a total of 3 + 2 = 5.
        for (Modifier mod : values()) if ((mask & (1 << mod.ordinal())) != 0) total += mod.strain;
        return total;
    }

    // 1 + configured bonus per point of active strain
    public static double strainBonus(Player player) {
        // Example: with a configured bonus of 0.05 and strain 5, the result is 1.25.
        return 1.0 + AddonConfig.MOD_STRAIN_BONUS.get() * strain(player);
    }

    // highest milestone reached (0 if none)
    public static int title(Player player) {
        int earned = data(player).getInt("earned");
        int best = 0;
        // Later bits overwrite earlier ones, so earned = 0b101 yields 18, not 5.
        for (int i = 0; i < MILESTONES.length; i++)
            if ((earned & (1 << i)) != 0) best = MILESTONES[i];
        return best;
    }

    public static void toggle(ServerPlayer player, String id) {
        Modifier mod;
        // An unknown id returns with no message and no state change.
        try { mod = valueOf(id.toUpperCase(java.util.Locale.ROOT)); }
        catch (IllegalArgumentException e) { return; }

        CompoundTag data = data(player);
        int mask = data.getInt("mask");
        // The count is taken before the mask changes so Talent.bank can compare it with the count
        // afterwards.
        int before = Talent.earnedRaw(player); // bank-on-change

        if ((mask & (1 << mod.ordinal())) == 0) {
            // Only taking is blocked while modifiers are disabled; dropping still works.
            if (!AddonConfig.MODIFIERS_ENABLED.get()) { send(player, "ascension.modifier.msg.disabled"); return; }
            if (mod == LONE_SOVEREIGN && ModifierEffects.hasFollowers(player)) {
                send(player, "ascension.modifier.msg.has_followers"); return;
            }
            data.putInt("mask", mask | (1 << mod.ordinal()));
            // Taking WANTED here always restarts the deadline, for example 3 days = 72000 ticks
            // ahead; adminSet keeps an existing one.
            if (mod == WANTED) data.putLong("wanted", player.serverLevel().getGameTime()
                    + AddonConfig.MOD_WANTED_DAYS.get() * 24000L);
            player.playNotifySound(SoundEvents.WITHER_SPAWN, SoundSource.PLAYERS, 0.5f, 0.6f);
            send(player, "ascension.modifier.msg.taken");
        } else {
            // Dropping charges a fraction of current max EP, the same figure send reports as
            // "cost".
            EpUtil.takeMaxEp(player, EpUtil.maxEp(player) * AddonConfig.MOD_DROP_COST.get());
            data.putInt("mask", mask & ~(1 << mod.ordinal()));
            ModifierEffects.cleanup(player, mod);
            player.playNotifySound(SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 0.8f, 0.7f);
            send(player, "ascension.modifier.msg.dropped");
        }

        // Reached only after a successful take or drop; the early returns above skip banking and
        // reapplying effects.
        Talent.bank(player, before, Talent.earnedRaw(player));
        ModifierEffects.apply(player);
    }

    // hold timers climb only while strain is at/over the threshold
    public static void tickMilestones(ServerPlayer player) {
        CompoundTag data = data(player);
        int strain = strain(player);
        int earned = data.getInt("earned");
        int[] held = data.getIntArray("held");
        // A missing or wrong-length array is replaced with zeros, so all hold progress restarts.
        if (held.length != MILESTONES.length) held = new int[MILESTONES.length];

        for (int i = 0; i < MILESTONES.length; i++) {
            // Example: at strain 12 the counters for 5 and 10 go up by one, while those for 18 and
            // 26 go back to zero.
            held[i] = strain >= MILESTONES[i] ? held[i] + 1 : 0; // dip under resets the hold
            // Earned bits are never cleared, and a counter for a title already earned keeps
            // counting without awarding it again.
            if (held[i] >= HOLD_SECONDS && (earned & (1 << i)) == 0) {
                earned |= 1 << i;
                com.fenbelia.tensuraaddon.codex.FateJournal.add(player, "strain", String.valueOf(MILESTONES[i]));
                player.playNotifySound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1f, 0.8f);
                player.displayClientMessage(Component.translatable("ascension.modifier.msg.title",
                        Component.translatable("ascension.modifier.title." + MILESTONES[i])), false);
            }
        }
        // The array may be a newly made one, so it is written back explicitly.
        data.putIntArray("held", held);
        data.putInt("earned", earned);
    }

    public static void send(ServerPlayer player, String msg) {
        CompoundTag data = data(player);
        CompoundTag tag = new CompoundTag();
        tag.putInt("mask", data.getInt("mask"));
        tag.putInt("strain", strain(player));
        tag.putInt("title", title(player));
        tag.putInt("earned", data.getInt("earned"));
        tag.putIntArray("held", data.getIntArray("held"));
        tag.putDouble("cost", EpUtil.maxEp(player) * AddonConfig.MOD_DROP_COST.get()); // EP cost of dropping a modifier
        tag.putString("msg", msg);
        // Each call sends the full state along with the message key, so the client can redraw from
        // a single packet.
        PacketDistributor.sendToPlayer(player, new ModifierPayload(tag));
    }

    // admin: set a single modifier's taken state, running the same toggle-off cleanup
    public static void adminSet(ServerPlayer player, Modifier mod, boolean taken) {
        CompoundTag data = data(player);
        int mask = data.getInt("mask");
        int before = Talent.earnedRaw(player);
        // Unlike toggle, this skips the enabled check, the follower check, the sound and the EP
        // cost.
        if (taken) {
            data.putInt("mask", mask | (1 << mod.ordinal()));
            // WANTED keeps a stored deadline; a new one starts only if none exists
            if (mod == WANTED && !data.contains("wanted"))
                data.putLong("wanted", player.serverLevel().getGameTime()
                        + AddonConfig.MOD_WANTED_DAYS.get() * 24000L);
        } else {
            data.putInt("mask", mask & ~(1 << mod.ordinal()));
            ModifierEffects.cleanup(player, mod);
        }
        Talent.bank(player, before, Talent.earnedRaw(player));
        ModifierEffects.apply(player);
        send(player, taken ? "ascension.modifier.msg.taken" : "ascension.modifier.msg.dropped");
    }

    // admin: mark a milestone earned (skips the hold). false if already earned or unknown.
    public static boolean adminMilestone(ServerPlayer player, int strain) {
        CompoundTag data = data(player);
        for (int i = 0; i < MILESTONES.length; i++) {
            if (MILESTONES[i] != strain) continue;
            // An already-earned milestone leaves the data unchanged and reports false.
            if ((data.getInt("earned") & (1 << i)) != 0) return false;
            data.putInt("earned", data.getInt("earned") | (1 << i));
            com.fenbelia.tensuraaddon.codex.FateJournal.add(player, "strain", String.valueOf(strain));
            // confirms the change in chat; no sound here
            player.displayClientMessage(Component.translatable("ascension.modifier.msg.title",
                    Component.translatable("ascension.modifier.title." + strain)), false);
            send(player, "");
            return true;
        }
        // Reached when strain matches no milestone value.
        return false;
    }
}
