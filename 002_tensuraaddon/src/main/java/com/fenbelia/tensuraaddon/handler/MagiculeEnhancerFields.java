/*
 * Tracks, per dimension, the range and upgrade levels of each magicule enhancer, which blocks
 * refresh through report and drop through remove. covering merges every field that is still fresh
 * and contains a point into a per-upgrade maximum. tickPlayer turns that maximum into gravity and
 * speed modifiers, aura refill and potion effects, killEpMultiplier turns it into an EP factor,
 * and onSpawnCheck uses it to veto monster spawns. A field lapses unless it is reported again
 * within STALE ticks, so enhancers must keep reporting. All state lives in the static FIELDS map.
 */
package com.fenbelia.tensuraaddon.handler;

import com.fenbelia.tensuraaddon.block.entity.MagiculeEnhancerUpgrade;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;

/**
 * Live-upgrade field registry: magicule enhancers report their range and upgrade levels;
 * reports older than {@link #STALE} ticks are ignored. Covered positions resolve the
 * strongest level per upgrade among all covering reports.
 */
@EventBusSubscriber(modid = "ascension")
public final class MagiculeEnhancerFields {

    private MagiculeEnhancerFields() {
    }

    /**
     * One block's live field.
     */
    private record Field(int radius, int[] levels, long seenAt) {
    }

    /**
     * Outer key is the dimension and inner key the immutable block position, so a repeated report
     * from the same block replaces its Field instead of adding a second one.
     */
    private static final Map<ResourceKey<Level>, Map<BlockPos, Field>> FIELDS = new ConcurrentHashMap<>();

    /**
     * A field counts while now minus seenAt is at most 40; at 41 ticks it is skipped but stays in
     * the map until remove is called.
     */
    private static final long STALE = 40;

    /**
     * effect() only refreshes once fewer than 201 ticks remain, so a same-tier effect is renewed
     * at most about every 40 ticks.
     */
    private static final int EFFECT_TICKS = 240;

    /**
     * One id is shared by the movement-speed and gravity attributes; each attribute keeps its own
     * modifier under it, so set and remove act per attribute.
     */
    private static final ResourceLocation GRAVITY_ID = ResourceLocation.fromNamespaceAndPath(
            "ascension", "enhancer_gravity");

    /**
     * Called by an enhancer block (server). Dimension bucket keeps lookups cheap.
     */
    public static void report(Level level, BlockPos pos, int[] levels) {
        // The radius is computed once from the RANGE level, and levels is cloned so that later
        // writes to the caller's array cannot change the stored field.
        FIELDS.computeIfAbsent(level.dimension(), k -> new ConcurrentHashMap<>())
                .put(pos.immutable(), new Field(
                        MagiculeEnhancerUpgrade.blockRadius(levels[MagiculeEnhancerUpgrade.RANGE.ordinal()]),
                        levels.clone(), level.getGameTime()));
    }

    public static void remove(Level level, BlockPos pos) {
        Map<BlockPos, Field> m = FIELDS.get(level.dimension());
        if (m != null) m.remove(pos);
    }

    /**
     * Strongest covering levels per upgrade for a position, or null when uncovered.
     */
    private static int[] covering(Level level, double x, double y, double z) {
        Map<BlockPos, Field> m = FIELDS.get(level.dimension());
        if (m == null || m.isEmpty()) return null;
        long now = level.getGameTime();
        int[] best = null;
        for (var e : m.entrySet()) {
            Field f = e.getValue();
            // Example: a field reported at tick 1000 still counts at tick 1040 and is ignored from
            // tick 1041.
            if (now - f.seenAt > STALE) continue;
            BlockPos p = e.getKey();
            // square footprint around the block centre + generous Y
            if (Math.abs(x - (p.getX() + 0.5)) > f.radius) continue;
            if (Math.abs(z - (p.getZ() + 0.5)) > f.radius) continue;
            if (Math.abs(y - p.getY()) > 64) continue;
            // The array is created only when the first field matches, so null means that nothing
            // covers the point, while zeros mean it is covered at level 0.
            if (best == null) best = new int[MagiculeEnhancerUpgrade.ALL.length];
            for (int i = 0; i < best.length; i++) best[i] = Math.max(best[i], f.levels[i]);
        }
        return best;
    }

    /**
     * Applies the covering field's upgrades to a player.
     */
    public static void tickPlayer(ServerPlayer player) {
        int[] lv = covering(player.level(), player.getX(), player.getY(), player.getZ());
        // Gravity runs before the uncovered return, so that leaving every field strips the
        // modifiers again with level 0.
        int gravity = lv == null ? 0 : lv[MagiculeEnhancerUpgrade.GRAVITY.ordinal()];
        applyGravity(player, gravity);
        if (lv == null) return;

        // Aura: restore a percentage of max aura, capped at max.
        int aura = lv[MagiculeEnhancerUpgrade.AURA.ordinal()];
        if (aura > 0) {
            IExistence ex = TensuraStorages.getExistenceFrom(player);
            if (ex != null) {
                double max = EnergyHelper.getMaxAura(player);
                if (ex.getAura() < max) {
                    // Example: with a max of 1000 and a rate of p percent, p*10 aura is added and
                    // the total is clamped to 1000.
                    ex.setAura(Math.min(max, ex.getAura()
                            + max * MagiculeEnhancerUpgrade.auraPercentPerSecond(aura) / 100.0));
                    ex.markDirty();
                }
            }
        }
        effect(player, MobEffects.REGENERATION, lv[MagiculeEnhancerUpgrade.HEALING.ordinal()]);
        effect(player, MobEffects.MOVEMENT_SPEED, lv[MagiculeEnhancerUpgrade.SPEED.ordinal()]);
        effect(player, MobEffects.DIG_SPEED, lv[MagiculeEnhancerUpgrade.HASTE.ordinal()]);
    }

    private static void effect(ServerPlayer player, Holder<MobEffect> effect, int level) {
        if (level <= 0) return;
        MobEffectInstance cur = player.getEffect(effect);
        // Re-apply only near expiry, and never over a stronger active tier.
        if (cur != null && cur.getAmplifier() == level - 1 && cur.getDuration() > 200) return;
        if (cur != null && cur.getAmplifier() > level - 1) return;
        // The arguments mark the effect as ambient, without particles, and with an icon.
        player.addEffect(new MobEffectInstance(effect, EFFECT_TICKS, level - 1, true, false, true));
    }

    /**
     * EP multiplier for a gainer standing inside a covering field, based on its gravity level.
     */
    public static double killEpMultiplier(LivingEntity gainer) {
        // The client side always gets the neutral factor 1.0 and never consults the map.
        if (gainer.level().isClientSide) return 1.0;
        int[] lv = covering(gainer.level(), gainer.getX(), gainer.getY(), gainer.getZ());
        return lv == null ? 1.0 : MagiculeEnhancerUpgrade.epMultiplier(lv[MagiculeEnhancerUpgrade.GRAVITY.ordinal()]);
    }

    private static void applyGravity(ServerPlayer player, int level) {
        if (level <= 0) {
            remove(player, Attributes.MOVEMENT_SPEED);
            remove(player, Attributes.GRAVITY);
            return;
        }
        // Slight slowdown plus a gravity increase scaling with the level.
        set(player, Attributes.MOVEMENT_SPEED, -0.05, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        set(player, Attributes.GRAVITY, 0.1 * level, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
    }

    private static void set(ServerPlayer p, Holder<Attribute> attr, double amount, AttributeModifier.Operation op) {
        AttributeInstance inst = p.getAttribute(attr);
        if (inst == null) return;
        AttributeModifier cur = inst.getModifier(GRAVITY_ID);
        // Only the amount is compared, because each attribute is always given the same operation;
        // the transient modifier is not saved with the player.
        if (cur != null && cur.amount() == amount) return;
        inst.addOrUpdateTransientModifier(new AttributeModifier(GRAVITY_ID, amount, op));
    }

    private static void remove(ServerPlayer p, Holder<Attribute> attr) {
        AttributeInstance inst = p.getAttribute(attr);
        if (inst != null && inst.getModifier(GRAVITY_ID) != null) inst.removeModifier(GRAVITY_ID);
    }

    /**
     * Mob safety: inside a covering field, naturally-spawned monsters don't spawn.
     */
    @SubscribeEvent
    public static void onSpawnCheck(MobSpawnEvent.PositionCheck event) {
        // Only natural, chunk-generation and patrol spawns are filtered; every other spawn type
        // passes untouched.
        if (event.getSpawnType() != MobSpawnType.NATURAL
                && event.getSpawnType() != MobSpawnType.CHUNK_GENERATION
                && event.getSpawnType() != MobSpawnType.PATROL) return;
        if (event.getEntity().getType().getCategory() != MobCategory.MONSTER) return;
        int[] lv = covering(event.getLevel().getLevel(), event.getX(), event.getY(), event.getZ());
        if (lv == null || lv[MagiculeEnhancerUpgrade.MOB_SAFETY.ordinal()] <= 0) return;
        // FAIL rejects this position for the spawn; it is the only outcome this handler sets.
        event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
    }
}
