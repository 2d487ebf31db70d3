/*
 * Runs a one-slot machine that burns magic crystal fuel into burn time and research points, spends
 * points on the upgrades defined in MagiculeEnhancerUpgrade, and registers itself with
 * MagiculeEnhancerSavedData while it is active. serverTick drives the loop each tick: it consumes
 * fuel, counts burn time down, then registers, re-registers or unregisters the field and flips the
 * block's LIT property. The menu reads state through a 16-slot ContainerData. Clients receive
 * radius, levels and the toggle through the update tag. On the client, clientTick and the GeckoLib
 * controller react to LIT to time and pick the activate/deactivate animations. Points and
 * purchases also persist to NBT and to the dropped item's block entity data.
 */
package com.fenbelia.tensuraaddon.block.entity;

import com.fenbelia.tensuraaddon.block.MagiculeEnhancerBlock;
import com.fenbelia.tensuraaddon.handler.AscensionAchievements;
import com.fenbelia.tensuraaddon.handler.MagiculeEnhancerFields;
import com.fenbelia.tensuraaddon.handler.MagiculeEnhancerSavedData;
import com.fenbelia.tensuraaddon.menu.MagiculeEnhancerMenu;
import com.fenbelia.tensuraaddon.registry.AddonBlockEntityTypes;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class MagiculeEnhancerBlockEntity extends BlockEntity implements MenuProvider, GeoBlockEntity {
    public static final int SLOT_COUNT = 1;
    public static final int SLOT_FUEL = 0;

    /**
     * Burn ticks granted per crystal, keyed by item registry id; at TICKS_PER_POINT each crystal
     * yields 10, 50 or 100 points (1200/120, 6000/120, 12000/120).
     */
    public static final Map<ResourceLocation, Integer> FUEL_BURN_TICKS = Map.of(
            ResourceLocation.fromNamespaceAndPath("tensura", "low_quality_magic_crystal"), 1200,
            ResourceLocation.fromNamespaceAndPath("tensura", "medium_quality_magic_crystal"), 6000,
            ResourceLocation.fromNamespaceAndPath("tensura", "high_quality_magic_crystal"), 12000);
    public static final int TICKS_PER_POINT = 120;

    /**
     * ContainerData layout: 0-1 burn time halves, 2-3 points halves, 4-12 one level per upgrade
     * (nine enum entries, hence 4 + 9), 13 toggle, 14 active, 15 total bought, 16 slots in all.
     */
    public static final int D_BURN = 0;
    public static final int D_POINTS = 2;
    public static final int D_LEVELS = 4;
    public static final int D_NEVER_ENDING = 4 + 9;
    public static final int D_ACTIVE = 14;
    public static final int D_BOUGHT = 15;
    public static final int D_COUNT = 16;

    // Container data slots only sync 16 bits, so ints are sent as low/high halves.
    private static int half(int v, int which) {
        // For example 70000 gives low 4464 and high 1, because 70000 = 65536 + 4464.
        return which == 0 ? (v & 0xFFFF) : ((v >>> 16) & 0xFFFF);
    }

    private static final String ANIM = "animation.magicule_enhancer.";
    private static final RawAnimation INACTIVE =
            RawAnimation.begin().thenLoop(ANIM + "inactive");
    /**
     * Transition clips play once and then fall into the steady loop of the new state.
     */
    private static final RawAnimation ACTIVATE =
            RawAnimation.begin().thenPlay(ANIM + "activate").thenLoop(ANIM + "active");
    private static final RawAnimation ACTIVE =
            RawAnimation.begin().thenLoop(ANIM + "active");
    private static final RawAnimation DEACTIVATE =
            RawAnimation.begin().thenPlay(ANIM + "deactivate").thenLoop(ANIM + "inactive");

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Null until the controller first runs, so the first frame picks a steady loop instead of a
     * transition.
     */
    private @Nullable RawAnimation currentAnim;
    /**
     * seenLit stays false until the first client tick, so the initial state is recorded without
     * counting as a change.
     */
    private boolean seenLit;
    private boolean lastLit;
    /**
     * Half of Long.MIN_VALUE lets the current game time minus this value stay positive without
     * overflowing, so no change reads as recent.
     */
    public long litChangedAt = Long.MIN_VALUE >> 1;

    public long shakeFiredFor = Long.MIN_VALUE;

    private int burnTime;
    private int points;
    /**
     * Indexed by upgrade ordinal; each entry is clamped to that upgrade's max on load.
     */
    private final int[] levels = new int[MagiculeEnhancerUpgrade.ALL.length];
    /**
     * The player's toggle; it only takes effect while NEVER_ENDING has been bought.
     */
    private boolean neverEndingOn;
    /**
     * True while this position is registered with the saved data.
     */
    private boolean active;
    /**
     * The radius and strength last registered, kept so the same radius can be unregistered after
     * an upgrade; 1 matches chunkRadius(0).
     */
    private int appliedRadius = 1;
    private int appliedStrength;

    /**
     * Accepts only stacks with a burn time and marks the entity dirty on any change.
     */
    private final ItemStackHandler items = new ItemStackHandler(SLOT_COUNT) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return isFuel(stack);
        }
    };

    /**
     * set does nothing, so writes through this data are dropped. get decodes the layout with range
     * checks in order. For example, index 7 falls below D_NEVER_ENDING and returns levels[3], the
     * AURA level. Any index past 15 returns 0.
     */
    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int i) {
            if (i < D_POINTS) {
                return half(burnTime, i - D_BURN);
            }
            if (i < D_LEVELS) {
                return half(points, i - D_POINTS);
            }
            if (i < D_NEVER_ENDING) {
                return levels[i - D_LEVELS];
            }
            if (i == D_NEVER_ENDING) {
                return neverEndingOn ? 1 : 0;
            }
            if (i == D_ACTIVE) {
                return active ? 1 : 0;
            }
            if (i == D_BOUGHT) {
                return totalBought();
            }
            return 0;
        }

        @Override
        public void set(int i, int v) {
        }

        @Override
        public int getCount() {
            return D_COUNT;
        }
    };

    public MagiculeEnhancerBlockEntity(BlockPos pos, BlockState state) {
        super(AddonBlockEntityTypes.MAGICULE_ENHANCER.get(), pos, state);
    }

    public ItemStackHandler getItems() {
        return items;
    }

    public ContainerData getDataAccess() {
        return dataAccess;
    }

    public boolean isActive() {
        return active;
    }

    public int getAppliedRadius() {
        return appliedRadius;
    }

    public int level(MagiculeEnhancerUpgrade u) {
        return levels[u.ordinal()];
    }

    public boolean neverEndingOn() {
        // Same rule serverTick applies.
        return neverEndingOn && level(MagiculeEnhancerUpgrade.NEVER_ENDING) > 0;
    }

    public int visualTier() {
        return tierFor(totalBought());
    }

    /**
     * Total of all max levels is 58. Tiers: 58 gives 5, 45-57 gives 4, 30-44 gives 3, 15-29 gives
     * 2, 5-14 gives 1, and below 5 gives 0. For example, 20 bought gives tier 2.
     */
    public static int tierFor(int bought) {
        int all = 0;
        for (MagiculeEnhancerUpgrade u : MagiculeEnhancerUpgrade.ALL) {
            all += u.max;
        }
        return bought >= all ? 5 : bought >= 45 ? 4 : bought >= 30 ? 3 : bought >= 15 ? 2 : bought >= 5 ? 1 : 0;
    }

    public int totalBought() {
        int n = 0;
        for (int l : levels) {
            n += l;
        }
        return n;
    }

    public static boolean isFuel(ItemStack stack) {
        return getBurnTicksFor(stack) > 0;
    }

    /**
     * Looks up the item's registry id; empty stacks and unlisted items give 0. Stack count is
     * ignored here.
     */
    public static int getBurnTicksFor(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }
        Integer ticks = FUEL_BURN_TICKS.get(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        return ticks == null ? 0 : ticks;
    }

    /**
     * Checks run in priority order: max level, then the parent having at least one level, then
     * affordability at the current level and total. Null means the upgrade can be bought. For
     * example, RANGE with STRENGTH at 0 returns "locked" even when points would suffice.
     */
    public static @Nullable String blocker(MagiculeEnhancerUpgrade u, int[] levels, int points, int bought) {
        if (levels[u.ordinal()] >= u.max) {
            return "maxed";
        }
        MagiculeEnhancerUpgrade p = u.parent();
        if (p != null && levels[p.ordinal()] == 0) {
            return "locked";
        }
        if (points < u.cost(levels[u.ordinal()], bought)) {
            return "points";
        }
        return null;
    }

    public void buy(MagiculeEnhancerUpgrade u, Player player) {
        // Server only. The cost is computed before the level increments, matching the value
        // blocker checked.
        if (level instanceof ServerLevel sl && blocker(u, levels, points, totalBought()) == null) {
            points -= u.cost(levels[u.ordinal()], totalBought());
            levels[u.ordinal()]++;
            if (u == MagiculeEnhancerUpgrade.NEVER_ENDING) {
                neverEndingOn = true;
            }
            // Pushes the update tag so clients see the new levels and toggle. A new radius or
            // strength is applied by the next serverTick.
            sl.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            if (player instanceof ServerPlayer sp) {
                AscensionAchievements.grant(sp, "first_research");
                if (u == MagiculeEnhancerUpgrade.NEVER_ENDING) {
                    AscensionAchievements.grant(sp, "never_ending");
                }
                if (tierFor(totalBought()) == 5) {
                    AscensionAchievements.grant(sp, "full_research");
                }
            }
            // Pitch rises 0.02 per owned upgrade. For example, 10 owned gives 1.0.
            sl.playSound(null, worldPosition, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 1.0F,
                    0.8F + 0.02F * totalBought());
            sl.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 1.0F, 1.4F);
            setChanged();
        }
    }

    /**
     * Does nothing until NEVER_ENDING is owned. The null check lets it run before a level is
     * attached.
     */
    public void toggleNeverEnding() {
        if (level(MagiculeEnhancerUpgrade.NEVER_ENDING) == 0) {
            return;
        }
        neverEndingOn = !neverEndingOn;
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
        setChanged();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, MagiculeEnhancerBlockEntity be) {
        if (!(level instanceof ServerLevel sl)) {
            return;
        }
        // While never-ending is effective, fuel stays in the slot and burn time is frozen.
        boolean neverEnding = be.neverEndingOn && be.level(MagiculeEnhancerUpgrade.NEVER_ENDING) > 0;

        boolean dirty = false;

        ItemStack fuel = be.items.getStackInSlot(SLOT_FUEL);
        int ticks = getBurnTicksFor(fuel);
        // The whole stack is consumed at once. For example, three medium crystals add 18000 ticks
        // and 150 points. The long arithmetic clamps at Integer.MAX_VALUE instead of wrapping.
        if (!neverEnding && ticks > 0) {
            int n = fuel.getCount();
            be.burnTime = (int) Math.min(Integer.MAX_VALUE, (long) be.burnTime + (long) ticks * n);
            be.points = (int) Math.min(Integer.MAX_VALUE, (long) be.points + (long) (ticks / TICKS_PER_POINT) * n);
            be.items.setStackInSlot(SLOT_FUEL, ItemStack.EMPTY);
            sl.playSound(null, pos, SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.BLOCKS, 0.8F, 1.2F);
            dirty = true;
        }

        if (!neverEnding && be.burnTime > 0) {
            be.burnTime--;
            dirty = true;
        }

        // Never-ending keeps the machine active with zero burn time.
        boolean shouldBeActive = neverEnding || be.burnTime > 0;
        MagiculeEnhancerSavedData saved = MagiculeEnhancerSavedData.get(sl);
        // Radius is 1 + RANGE level in chunks; strength is the STRENGTH level.
        int radius = MagiculeEnhancerUpgrade.chunkRadius(be.level(MagiculeEnhancerUpgrade.RANGE));
        int strength = be.level(MagiculeEnhancerUpgrade.STRENGTH);
        // Activation registers with the current values, records them as applied and lights the
        // block.
        if (shouldBeActive && !be.active) {
            saved.registerEnhancer(sl, pos, MagiculeEnhancerUpgrade.boostFraction(strength), radius);
            be.active = true;
            be.appliedRadius = radius;
            be.appliedStrength = strength;
            dirty = true;
            sl.setBlock(pos, state.setValue(MagiculeEnhancerBlock.LIT, true), Block.UPDATE_ALL);
            sl.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.2F, 1.3F);
            sl.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 1.5F, 0.7F);
        } else if (shouldBeActive && (radius != be.appliedRadius || strength != be.appliedStrength)) {
            saved.unregisterEnhancer(sl, pos, be.appliedRadius);
            saved.registerEnhancer(sl, pos, MagiculeEnhancerUpgrade.boostFraction(strength), radius);
            be.appliedRadius = radius;
            be.appliedStrength = strength;
            sl.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
            dirty = true;
        } else if (!shouldBeActive && be.active) {
            saved.unregisterEnhancer(sl, pos, be.appliedRadius);
            be.active = false;
            dirty = true;
            MagiculeEnhancerFields.remove(sl, pos);
            sl.setBlock(pos, state.setValue(MagiculeEnhancerBlock.LIT, false), Block.UPDATE_ALL);
            sl.playSound(null, pos, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 1.2F, 1.1F);
        }

        // Reports once per 20 ticks. Adding the packed position offsets which tick each enhancer
        // reports on.
        if (be.active && (level.getGameTime() + pos.asLong()) % 20 == 0) {
            MagiculeEnhancerFields.report(sl, pos, be.levels);
        }

        // setChanged runs only when something in this tick changed.
        if (dirty) {
            be.setChanged();
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Clears the fields entry on the server when the block entity is removed.
        if (level != null && !level.isClientSide) {
            MagiculeEnhancerFields.remove(level, worldPosition);
        }
    }

    /**
     * Records the game time at which LIT flipped. The first tick only seeds lastLit.
     */
    public static void clientTick(Level level, BlockPos pos, BlockState state, MagiculeEnhancerBlockEntity be) {
        boolean lit = isLit(state);
        if (be.seenLit && lit != be.lastLit) {
            be.litChangedAt = level.getGameTime();
        }
        be.seenLit = true;
        be.lastLit = lit;
    }

    public static boolean isLit(BlockState state) {
        // Blocks without the LIT property count as unlit.
        return state.hasProperty(MagiculeEnhancerBlock.LIT) && state.getValue(MagiculeEnhancerBlock.LIT);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // No blend ticks. Lit switches to ACTIVATE unless already activating or active, and unlit
        // to DEACTIVATE by the same rule. Since ACTIVATE already ends in the active loop, keeping
        // it never restarts the clip.
        controllers.add(new AnimationController<>(this, "main", 0, state -> {
            boolean lit = isLit(getBlockState());
            if (this.currentAnim == null) {
                this.currentAnim = lit ? ACTIVE : INACTIVE;
            } else if (lit && this.currentAnim != ACTIVATE && this.currentAnim != ACTIVE) {
                this.currentAnim = ACTIVATE;
            } else if (!lit && this.currentAnim != DEACTIVATE && this.currentAnim != INACTIVE) {
                this.currentAnim = DEACTIVATE;
            }
            return state.setAndContinue(this.currentAnim);
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider lookup) {
        CompoundTag tag = super.getUpdateTag(lookup);
        tag.putInt("AppliedRadius", appliedRadius);
        tag.putIntArray("Upgrades", levels);
        tag.putBoolean("NeverEndingOn", neverEndingOn);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.ascension.magicule_enhancer");
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory playerInv, Player player) {
        return new MagiculeEnhancerMenu(containerId, playerInv, this);
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        if (points == 0 && totalBought() == 0) {
            return;
        }
        CompoundTag tag = new CompoundTag();
        tag.putInt("McPoints", points);
        tag.putIntArray("Upgrades", levels);
        tag.putBoolean("NeverEndingOn", neverEndingOn);
        BlockEntity.addEntityType(tag, getType());
        components.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(tag));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        tag.put("Items", items.serializeNBT(lookup));
        tag.putInt("BurnTime", burnTime);
        tag.putInt("McPoints", points);
        tag.putIntArray("Upgrades", levels);
        tag.putBoolean("NeverEndingOn", neverEndingOn);
        tag.putBoolean("Active", active);
        tag.putInt("AppliedRadius", appliedRadius);
        tag.putInt("AppliedStrength", appliedStrength);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        if (tag.contains("Items")) {
            CompoundTag inv = tag.getCompound("Items");
            inv.putInt("Size", SLOT_COUNT);
            items.deserializeNBT(lookup, inv);
        }
        burnTime = tag.getInt("BurnTime");
        points = tag.getInt("McPoints");
        int[] saved = tag.getIntArray("Upgrades");
        for (int i = 0; i < levels.length && i < saved.length; i++) {
            levels[i] = Math.min(saved[i], MagiculeEnhancerUpgrade.ALL[i].max);
        }
        neverEndingOn = tag.getBoolean("NeverEndingOn");
        active = tag.getBoolean("Active");
        if (tag.contains("AppliedRadius")) {
            appliedRadius = tag.getInt("AppliedRadius");
        }
        appliedStrength = tag.getInt("AppliedStrength");
    }
}
