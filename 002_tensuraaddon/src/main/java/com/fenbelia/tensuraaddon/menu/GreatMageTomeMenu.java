package com.fenbelia.tensuraaddon.menu;

import com.fenbelia.tensuraaddon.registry.AddonMenuTypes;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The Great Mage's tome crafting menu: a book goes in slot 0, and the server writes the crafted
 * tome into slot 1 (see CraftTomePayloadHandler). The player's inventory sits below, laid out for
 * the 176x204 screen. Whatever is left in the two slots goes back to the player on close.
 */
public class GreatMageTomeMenu extends AbstractContainerMenu {
    public static final int SLOT_BOOK = 0;
    public static final int SLOT_RESULT = 1;

    private final Container craftSlots = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            super.setChanged();
            GreatMageTomeMenu.this.slotsChanged(this);
        }
    };

    public GreatMageTomeMenu(int containerId, Inventory inventory) {
        super(AddonMenuTypes.GREAT_MAGE_TOME.get(), containerId);
        this.addSlot(new Slot(craftSlots, SLOT_BOOK, 148, 48) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Items.BOOK);
            }
        });
        this.addSlot(new Slot(craftSlots, SLOT_RESULT, 148, 92) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 122 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(inventory, col, 8 + col * 18, 180));
        }
    }

    public Container getCraftSlots() {
        return craftSlots;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // The two craft slots move into the inventory; inventory stacks move into the book slot.
        boolean moved = index < 2
                ? this.moveItemStackTo(stack, 2, this.slots.size(), true)
                : this.moveItemStackTo(stack, SLOT_BOOK, SLOT_BOOK + 1, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        this.clearContainer(player, craftSlots);
    }
}
