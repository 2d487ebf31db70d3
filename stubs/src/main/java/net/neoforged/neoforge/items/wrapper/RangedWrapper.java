/* Stand-in for NeoForge's RangedWrapper (the host can't be had here): a view of the slots [minSlot, maxSlot) of another handler; reads and writes pass through. */
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/**
 * Maps local slots onto the wrapped handler's slots from minSlot on, by adding minSlot;
 * out-of-range slots read as empty, refuse inserts and have a limit of 0.
 */
public class RangedWrapper implements IItemHandlerModifiable {
    private final IItemHandlerModifiable compose;
    private final int minSlot;
    private final int maxSlot;

    /**
     * Accepts an empty range where minSlot equals maxSlotExclusive, unlike NeoForge, which throws
     * unless the maximum is greater than the minimum.
     */
    public RangedWrapper(IItemHandlerModifiable compose, int minSlot, int maxSlotExclusive) {
        if (minSlot < 0 || maxSlotExclusive < minSlot) {
            throw new IllegalArgumentException("Bad slot range [" + minSlot + "," + maxSlotExclusive + ")");
        }
        this.compose = compose;
        this.minSlot = minSlot;
        this.maxSlot = maxSlotExclusive;
    }

    private boolean inRange(int slot) {
        return slot >= 0 && slot < maxSlot - minSlot;
    }

    @Override
    public int getSlots() {
        return maxSlot - minSlot;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inRange(slot) ? compose.getStackInSlot(slot + minSlot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        return inRange(slot) ? compose.insertItem(slot + minSlot, stack, simulate) : stack;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        return inRange(slot) ? compose.extractItem(slot + minSlot, amount, simulate) : ItemStack.EMPTY;
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        if (inRange(slot)) compose.setStackInSlot(slot + minSlot, stack);
    }

    @Override
    public int getSlotLimit(int slot) {
        return inRange(slot) ? compose.getSlotLimit(slot + minSlot) : 0;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return inRange(slot) && compose.isItemValid(slot + minSlot, stack);
    }
}
