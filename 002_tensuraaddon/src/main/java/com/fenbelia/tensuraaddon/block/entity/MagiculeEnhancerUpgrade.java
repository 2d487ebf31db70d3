/*
 * Defines the nine upgrades, each with a max level, base cost, growth factor, icon and grid column
 * and row. parent() chains the three rows of each column, so a row unlocks once the row above has
 * a level. cost grows geometrically with the upgrade's level and by 6% for each upgrade already
 * bought. The static helpers turn levels into effect values and display arguments.
 */
package com.fenbelia.tensuraaddon.block.entity;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

public enum MagiculeEnhancerUpgrade {
    STRENGTH(20, 40, 1.22, Items.BLAZE_POWDER, 0, 0),
    RANGE(5, 60, 1.6, Items.ENDER_EYE, 0, 1),
    MOB_SAFETY(1, 600, 1.0, Items.SHIELD, 0, 2),

    AURA(5, 60, 1.6, Items.AMETHYST_SHARD, 1, 0),
    GRAVITY(6, 250, 1.6, Items.ANVIL, 1, 1),
    NEVER_ENDING(1, 1500, 1.0, Items.NETHER_STAR, 1, 2),

    HEALING(10, 40, 1.35, Items.GLISTERING_MELON_SLICE, 2, 0),
    SPEED(5, 40, 1.5, Items.SUGAR, 2, 1),
    HASTE(5, 40, 1.5, Items.GOLDEN_PICKAXE, 2, 2);

    public static final MagiculeEnhancerUpgrade[] ALL = values();
    public static final int TOGGLE_NEVER_ENDING = 100;

    public final int max;
    public final int base;
    public final double growth;
    public final Item icon;
    public final int col;
    public final int row;

    MagiculeEnhancerUpgrade(int max, int base, double growth, Item icon, int col, int row) {
        this.max = max;
        this.base = base;
        this.growth = growth;
        this.icon = icon;
        this.col = col;
        this.row = row;
    }

    /**
     * Each column is a chain: row 0 unlocks row 1, which unlocks row 2. Row-0 upgrades have no
     * parent.
     */
    public @Nullable MagiculeEnhancerUpgrade parent() {
        return switch (this) {
            case RANGE -> STRENGTH;
            case MOB_SAFETY -> RANGE;
            case GRAVITY -> AURA;
            case NEVER_ENDING -> GRAVITY;
            case SPEED -> HEALING;
            case HASTE -> SPEED;
            default -> null;
        };
    }

    /**
     * For example, STRENGTH at level 2 with 10 bought costs 40 × 1.22² × 1.6 = 95.26, which rounds
     * to 95.
     */
    public int cost(int level, int totalBought) {
        return (int) Math.min(Integer.MAX_VALUE, Math.round(base * Math.pow(growth, level) * (1.0 + 0.06 * totalBought)));
    }

    public String key() {
        return "ascension.enhancer.upgrade." + name().toLowerCase();
    }

    public Object[] valueArgs(int level) {
        return switch (this) {
            case STRENGTH -> new Object[] {Math.round(boostFraction(level) * 100)};
            case RANGE -> {
                // For example, RANGE 2 gives chunk radius 3, shown as 7 by 7 chunks.
                int side = chunkRadius(level) * 2 + 1;
                yield new Object[] {side, side};
            }
            case AURA -> new Object[] {auraPercentPerSecond(level)};
            case GRAVITY -> new Object[] {epMultiplier(level), level * 10};
            default -> new Object[] {level};
        };
    }

    /**
     * Strength 0 gives 0.25; strength 20 gives 3.25.
     */
    public static double boostFraction(int strength) {
        return 0.25 + 0.15 * strength;
    }

    public static int chunkRadius(int range) {
        return 1 + range;
    }

    /**
     * Range 0 gives 24 blocks: one chunk plus half a chunk.
     */
    public static int blockRadius(int range) {
        return chunkRadius(range) * 16 + 8;
    }

    public static double auraPercentPerSecond(int aura) {
        return aura * 0.5;
    }

    public static double epMultiplier(int gravity) {
        // Level 0 gives 1.0, level 1 gives 1.25, and level 6 gives 2.0.
        return gravity <= 0 ? 1.0 : 1.25 + 0.15 * (gravity - 1);
    }
}
