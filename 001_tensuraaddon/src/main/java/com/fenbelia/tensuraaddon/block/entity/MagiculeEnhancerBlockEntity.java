/*
 * Burns magic crystals from a fuel slot to keep the block lit. While lit, it either registers a
 * magicule boost in the level's saved data or, for the Aura rune, tops up nearby players' Aura.
 * serverTick drives all of this: it counts down burn time, refuels, and compares the wanted lit
 * state and rune with what was last applied, calling applyBoost and removeBoost to bring the saved
 * data into line. clientTick only reads the LIT block state that the server sets. The fields that
 * record what was last applied are saved and loaded, so the same entry can still be removed after
 * a reload.
 */
package com.fenbelia.tensuraaddon.block.entity;

import com.fenbelia.tensuraaddon.block.MagiculeEnhancerBlock;
import com.fenbelia.tensuraaddon.handler.MagiculeEnhancerSavedData;
import com.fenbelia.tensuraaddon.menu.MagiculeEnhancerMenu;
import com.fenbelia.tensuraaddon.registry.AddonBlockEntityTypes;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Magicule Enhancer processor.
 *
 * Slot 0 = fuel (magic crystals)        → consumed to power the block
 * Slot 1 = rune  (Efficiency / Aura / Area) → defines boost type while running
 *
 * Server-side tick:
 *   - decrements burnTime
 *   - if it can take fuel, consume one and reset burnTime
 *   - if currently burning state changes, registers/unregisters the boost
 *     entry in {@link MagiculeEnhancerSavedData}
 *   - if rune is in Aura slot AND lit, pushes +5 Aura/s to players within radius
 *
 * Client-side tick:
 *   - emits a small end-rod particle while lit
 */
public class MagiculeEnhancerBlockEntity extends BlockEntity implements MenuProvider {

    public static final int SLOT_COUNT = 2;
    public static final int SLOT_FUEL = 0;
    public static final int SLOT_UPGRADE = 1;

    /** Ticks of burn-time granted by each fuel item. Looked up via ResourceLocation. */
    public static final Map<ResourceLocation, Integer> FUEL_BURN_TICKS = Map.of(
            ResourceLocation.fromNamespaceAndPath("tensura", "low_quality_magic_crystal"),    1200,
            ResourceLocation.fromNamespaceAndPath("tensura", "medium_quality_magic_crystal"), 6000,
            ResourceLocation.fromNamespaceAndPath("tensura", "high_quality_magic_crystal"),  12000
    );

    /** Spawn one particle every N ticks while lit (20 = once per second, 60 = every 3s). */
    private static final int PARTICLE_PERIOD = 60;

    /**
     * burnTime counts down the remaining ticks, while currentBurnDuration keeps the full length of
     * the item being burned. Together they give progress, for example 600 of 1200 is half burned.
     */
    private int burnTime = 0;
    private int currentBurnDuration = 0;
    /**
     * active, appliedRune and appliedRadius record what was last registered, not what sits in the
     * slot now. Removal uses them: if an Area rune registered radius 2 and is swapped for an
     * efficiency rune, unregistering still uses radius 2.
     */
    private boolean active = false;
    private int appliedRadius = 1;
    private MagiculeEnhancerRune appliedRune = MagiculeEnhancerRune.NONE;

    /**
     * Marking the block entity changed on every slot edit makes inventory changes persist.
     */
    private final ItemStackHandler items = new ItemStackHandler(SLOT_COUNT) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // The fuel slot only takes items listed in FUEL_BURN_TICKS. The upgrade slot only
            // takes items that resolve to a rune other than NONE, and any other index is refused.
            if (slot == SLOT_FUEL) return isFuel(stack);
            if (slot == SLOT_UPGRADE) return MagiculeEnhancerRune.isRune(stack);
            return false;
        }
    };

    /**
     * Exposes the two burn counters by index, 0 for burnTime and 1 for currentBurnDuration. Other
     * indices read 0 and ignore writes, and getCount must stay at 2 to match.
     */
    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> burnTime;
                case 1 -> currentBurnDuration;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            switch (index) {
                case 0 -> burnTime = value;
                case 1 -> currentBurnDuration = value;
            }
        }

        @Override
        public int getCount() {
            return 2;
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

    public int getBurnTime() {
        return burnTime;
    }

    public int getCurrentBurnDuration() {
        return currentBurnDuration;
    }

    public static boolean isFuel(ItemStack stack) {
        return getBurnTicksFor(stack) > 0;
    }

    /**
     * An empty stack, or an item missing from the map, yields 0. A medium quality magic crystal
     * yields 6000.
     */
    public static int getBurnTicksFor(ItemStack stack) {
        if (stack.isEmpty()) return 0;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        Integer ticks = FUEL_BURN_TICKS.get(id);
        return ticks == null ? 0 : ticks;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, MagiculeEnhancerBlockEntity be) {
        // Only server levels proceed, because the saved data and the player Aura changes need a
        // ServerLevel.
        if (!(level instanceof ServerLevel sl)) return;

        boolean dirty = false;

        // The countdown and the refuel check run in the same tick. When burnTime drops from 1 to 0
        // and fuel is present, it is refilled at once, so shouldBeActive stays true and the boost
        // is not removed and re-added.
        if (be.burnTime > 0) {
            be.burnTime--;
            dirty = true;
        }
        if (be.burnTime <= 0) {
            ItemStack fuel = be.items.getStackInSlot(SLOT_FUEL);
            int ticks = getBurnTicksFor(fuel);
            if (ticks > 0) {
                be.burnTime = ticks;
                be.currentBurnDuration = ticks;
                // The shrunk stack is written back through setStackInSlot so the handler sees the
                // change as well.
                fuel.shrink(1);
                be.items.setStackInSlot(SLOT_FUEL, fuel);
                dirty = true;
            } else if (be.currentBurnDuration != 0) {
                be.currentBurnDuration = 0;
                dirty = true;
            }
        }

        boolean shouldBeActive = be.burnTime > 0;
        MagiculeEnhancerRune currentRune = MagiculeEnhancerRune.fromStack(be.items.getStackInSlot(SLOT_UPGRADE));
        MagiculeEnhancerSavedData saved = MagiculeEnhancerSavedData.get(sl);

        // Three transitions are handled. Starting registers the boost and lights the block. A rune
        // change while running removes the old entry before adding the new one. Stopping removes
        // the entry and unlights the block. Flag 3 on setBlock notifies neighbors and sends the
        // change to clients.
        if (shouldBeActive && !be.active) {
            applyBoost(sl, pos, saved, currentRune);
            be.active = true;
            be.appliedRune = currentRune;
            be.appliedRadius = currentRune.neighborhoodRadius;
            sl.setBlock(pos, state.setValue(MagiculeEnhancerBlock.LIT, true), 3);
            dirty = true;
        } else if (shouldBeActive && be.active && currentRune != be.appliedRune) {
            removeBoost(sl, pos, saved, be.appliedRune, be.appliedRadius);
            applyBoost(sl, pos, saved, currentRune);
            be.appliedRune = currentRune;
            be.appliedRadius = currentRune.neighborhoodRadius;
            dirty = true;
        } else if (!shouldBeActive && be.active) {
            removeBoost(sl, pos, saved, be.appliedRune, be.appliedRadius);
            be.active = false;
            sl.setBlock(pos, state.setValue(MagiculeEnhancerBlock.LIT, false), 3);
            dirty = true;
        }

        // Aura is pushed when game time is a multiple of 20, which is once per second at the
        // normal tick rate. By this point currentRune equals appliedRune whenever the block is
        // active.
        if (be.active && currentRune.auraMode && level.getGameTime() % 20 == 0) {
            tickAuraToNearbyPlayers(sl, pos, currentRune.neighborhoodRadius);
        }

        if (dirty) be.setChanged();
    }

    private static void applyBoost(ServerLevel sl, BlockPos pos, MagiculeEnhancerSavedData saved,
            MagiculeEnhancerRune rune) {
        // Aura runes register nothing. removeBoost makes the same check, so the two stay paired.
        if (rune.auraMode) return;
        saved.registerEnhancer(sl, pos, rune.boostFraction, rune.neighborhoodRadius);
    }

    private static void removeBoost(ServerLevel sl, BlockPos pos, MagiculeEnhancerSavedData saved,
            MagiculeEnhancerRune rune, int radius) {
        if (rune.auraMode) return;  // aura runes never registered anything
        // The radius passed here comes from the stored appliedRadius, not the rune's current
        // value.
        saved.unregisterEnhancer(sl, pos, radius);
    }

    /**
     * Aura rune: gently top up each nearby player's Aura each second.
     * The range is (radius * 2 + 1) * 8 blocks (so radius 1 = 24-block range).
     */
    private static void tickAuraToNearbyPlayers(ServerLevel sl, BlockPos pos, int radius) {
        // Range is (2r+1)·8 blocks, so radius 1 gives 24 and radius 2 gives 40. Distances are
        // compared squared from the block's center to skip a square root.
        double range = (radius * 2 + 1) * 8.0;
        double rSq = range * range;
        double cx = pos.getX() + 0.5;
        double cy = pos.getY() + 0.5;
        double cz = pos.getZ() + 0.5;
        for (ServerPlayer player : sl.players()) {
            if (player.distanceToSqr(cx, cy, cz) > rSq) continue;
            IExistence ex = TensuraStorages.getExistenceFrom(player);
            // Players without existence storage are skipped.
            if (ex == null) continue;
            double max = EnergyHelper.getMaxAura(player);
            double cur = ex.getAura();
            // Full players are skipped. Otherwise 5 is added up to the maximum, so 97 of 100
            // becomes 100.
            if (cur >= max) continue;
            ex.setAura(Math.min(max, cur + 5.0));
        }
    }

    /**
     * Client-only particle effect. Throttled by {@link #PARTICLE_PERIOD}
     * and seeded by position so adjacent enhancers don't sync up — they
     * emit at staggered ticks for a more natural "lit but passive" read.
     */
    public static void clientTick(Level level, BlockPos pos, BlockState state, MagiculeEnhancerBlockEntity be) {
        // A state without the LIT property returns instead of failing in getValue.
        if (!state.hasProperty(MagiculeEnhancerBlock.LIT) || !state.getValue(MagiculeEnhancerBlock.LIT)) {
            return;
        }
        // The position offset x·31 + z·17 staggers emission between blocks. At (1, y, 0) the
        // offset is 31, so the particle appears when game time % 60 is 29.
        if ((level.getGameTime() + (pos.getX() * 31L + pos.getZ() * 17L)) % PARTICLE_PERIOD != 0) {
            return;
        }
        double cx = pos.getX() + 0.5;
        // The particle spawns slightly above the block's top face, at the horizontal center.
        double cy = pos.getY() + 1.2;
        double cz = pos.getZ() + 0.5;
        level.addParticle(ParticleTypes.END_ROD, cx, cy, cz, 0.0, 0.0, 0.0);
    }

    // === MenuProvider ===

    @Override
    public Component getDisplayName() {
        // The name comes from a translation key rather than fixed text.
        return Component.translatable("block.ascension.magicule_enhancer");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInv, Player player) {
        return new MagiculeEnhancerMenu(containerId, playerInv, this);
    }

    // === BE save / load ===

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        // Besides the items and counters, the applied state is saved, with the rune stored by its
        // enum name.
        tag.put("Items", items.serializeNBT(lookup));
        tag.putInt("BurnTime", burnTime);
        tag.putInt("CurrentBurnDuration", currentBurnDuration);
        tag.putBoolean("Active", active);
        tag.putInt("AppliedRadius", appliedRadius);
        tag.putString("AppliedRune", appliedRune.name());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        if (tag.contains("Items")) items.deserializeNBT(lookup, tag.getCompound("Items"));
        // A missing key makes getInt and getBoolean return 0 or false, so an unsaved block loads
        // idle and unlit.
        burnTime = tag.getInt("BurnTime");
        currentBurnDuration = tag.getInt("CurrentBurnDuration");
        active = tag.getBoolean("Active");
        // When absent, the radius and rune keep their field defaults of 1 and NONE.
        if (tag.contains("AppliedRadius")) appliedRadius = tag.getInt("AppliedRadius");
        if (tag.contains("AppliedRune")) {
            try {
                // An unrecognised saved name falls back to NONE through the exception path instead
                // of failing the load.
                appliedRune = MagiculeEnhancerRune.valueOf(tag.getString("AppliedRune"));
            } catch (IllegalArgumentException ignored) {
                appliedRune = MagiculeEnhancerRune.NONE;
            }
        }
    }
}
