/* Stand-in for NeoForge's IItemHandler (the host can't be had here): slots of item stacks that can be read, inserted into and extracted from. */
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Inserts what fits of {@code stack} into {@code slot} and returns the rest; with simulate nothing changes. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Takes up to {@code amount} items out of {@code slot} and returns them; with simulate nothing changes. */
    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
