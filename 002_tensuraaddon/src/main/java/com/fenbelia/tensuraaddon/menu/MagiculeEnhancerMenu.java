/*
 * Builds the Magicule Enhancer's container on both sides through one private constructor: the
 * server passes the block entity's own item handler and ContainerData, the client an empty handler
 * and blank data that syncing fills in. Slot 0 is fuel, slots 1 to 27 the main inventory and 28 to
 * 36 the hotbar. Getters read the synced data, joining pairs of 16-bit slots into whole ints,
 * while button clicks and the validity check depend on whether the block entity is present, which
 * it is only on the server.
 */
package com.fenbelia.tensuraaddon.menu;

import com.fenbelia.tensuraaddon.block.entity.MagiculeEnhancerBlockEntity;
import com.fenbelia.tensuraaddon.block.entity.MagiculeEnhancerUpgrade;
import com.fenbelia.tensuraaddon.registry.AddonMenuTypes;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * The Magicule Enhancer's menu: the fuel slot, the player's inventory, and the block entity's
 * synced data slots (layout in {@link MagiculeEnhancerBlockEntity}). Buttons 0-8 buy the upgrade
 * of that ordinal; button {@link MagiculeEnhancerUpgrade#TOGGLE_NEVER_ENDING} toggles Never Ending.
 */
public class MagiculeEnhancerMenu extends AbstractContainerMenu {
    /**
     * Null on the client, where the menu comes from the open packet; clickMenuButton and
     * stillValid both branch on it.
     */
    @Nullable
    private final MagiculeEnhancerBlockEntity enhancer;
    private final ContainerData data;

    /** Client side, opened by the server; the data slots fill in as they sync. */
    public MagiculeEnhancerMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf extra) {
        // The extra buffer is not read; the sizes come from SLOT_COUNT and D_COUNT, which must
        // match the server's handler and data so slot and data indices line up on both sides.
        this(containerId, inventory, null, new ItemStackHandler(MagiculeEnhancerBlockEntity.SLOT_COUNT),
                new SimpleContainerData(MagiculeEnhancerBlockEntity.D_COUNT));
    }

    /** Server side. */
    public MagiculeEnhancerMenu(int containerId, Inventory inventory, MagiculeEnhancerBlockEntity enhancer) {
        this(containerId, inventory, enhancer, enhancer.getItems(), enhancer.getDataAccess());
    }

    private MagiculeEnhancerMenu(int containerId, Inventory inventory, @Nullable MagiculeEnhancerBlockEntity enhancer,
                                 ItemStackHandler items, ContainerData data) {
        super(AddonMenuTypes.MAGICULE_ENHANCER.get(), containerId);
        this.enhancer = enhancer;
        this.data = data;
        // The fuel slot sits on the screen's core; the inventory wells start at (48, 146), the
        // hotbar at y 204.
        this.addSlot(new SlotItemHandler(items, MagiculeEnhancerBlockEntity.SLOT_FUEL, 120, 102));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.addSlot(new Slot(inventory, col + row * 9 + 9, 48 + col * 18, 146 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(inventory, col, 48 + col * 18, 204));
        }
        // Data slots are synced as shorts, which is why wider values are split across two indices
        // and rejoined by whole.
        this.addDataSlots(data);
    }

    private int whole(int at) {
        // Low 16 bits come from at, high 16 bits from at + 1. Example: data[at] = 0x86A0 and
        // data[at + 1] = 0x0001 give 0x186A0, which is 100000; the masks drop the sign bits a
        // synced half gains when it arrives negative.
        return (data.get(at) & 0xFFFF) | ((data.get(at + 1) & 0xFFFF) << 16);
    }

    public int burnTime() { return whole(MagiculeEnhancerBlockEntity.D_BURN); }
    public int points() { return whole(MagiculeEnhancerBlockEntity.D_POINTS); }
    public int bought() { return data.get(MagiculeEnhancerBlockEntity.D_BOUGHT); }
    public boolean active() { return data.get(MagiculeEnhancerBlockEntity.D_ACTIVE) != 0; }
    public boolean neverEndingOn() { return data.get(MagiculeEnhancerBlockEntity.D_NEVER_ENDING) != 0; }
    /**
     * level reads by ordinal while levels reads by index into ALL, so the two agree only while ALL
     * holds the upgrades in ordinal order.
     */
    public int level(MagiculeEnhancerUpgrade u) { return data.get(MagiculeEnhancerBlockEntity.D_LEVELS + u.ordinal()); }

    public int[] levels() {
        int[] out = new int[MagiculeEnhancerUpgrade.ALL.length];
        for (int i = 0; i < out.length; i++) out[i] = data.get(MagiculeEnhancerBlockEntity.D_LEVELS + i);
        return out;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The client copy has no block entity and refuses every button; only the server acts on a
        // click.
        if (enhancer == null) return false;
        // The toggle is tested first, so its id takes precedence over any upgrade at the same
        // index.
        if (id == MagiculeEnhancerUpgrade.TOGGLE_NEVER_ENDING) {
            enhancer.toggleNeverEnding();
            return true;
        }
        // Ids below 0 or at least ALL.length are refused without touching the block entity.
        if (id < 0 || id >= MagiculeEnhancerUpgrade.ALL.length) return false;
        // The clicking player goes to buy, which decides whether the purchase happens; true is
        // returned either way.
        enhancer.buy(MagiculeEnhancerUpgrade.ALL[id], player);
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Fuel moves to the inventory; crystals from the inventory move to the fuel slot.
        boolean moved = index == 0
                ? this.moveItemStackTo(stack, 1, this.slots.size(), true)
                : MagiculeEnhancerBlockEntity.isFuel(stack) && this.moveItemStackTo(stack, 0, 1, false);
        // Returning EMPTY when nothing moved ends the base menu's shift-click repeat; inventory
        // stacks that fail isFuel never move.
        if (!moved) return ItemStack.EMPTY;
        // A fully moved stack clears the slot through setByPlayer; a partial move only marks the
        // slot changed.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // The client menu stays valid; the server closes it once the block entity is removed or
        // the player is more than 8 blocks from the block's centre, 64 being 8 squared.
        return enhancer == null || (!enhancer.isRemoved()
                && player.distanceToSqr(enhancer.getBlockPos().getCenter()) <= 64.0);
    }
}
