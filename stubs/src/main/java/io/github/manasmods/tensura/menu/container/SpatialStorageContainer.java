/* Stand-in for the host mod's SpatialStorageContainer (the host can't be had here): a vault of item entries
   (each the item's NBT with its "Slot"), read from and written to a skill instance's "SpatialStorage" list. */
package io.github.manasmods.tensura.menu.container;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;

public class SpatialStorageContainer {
    private static final Map<Player, OpenVault> OPEN = Collections.synchronizedMap(new WeakHashMap<>());
    private final CompoundTag[] items;
    private final int maxStackSize;

    public SpatialStorageContainer(int size, int maxStackSize) {
        this.items = new CompoundTag[size];
        this.maxStackSize = maxStackSize;
    }

    public int getContainerSize() {
        return items.length;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /** The item in a slot, as its NBT; null when empty. */
    public CompoundTag getItemTag(int slot) {
        return items[slot];
    }

    public void setItemTag(int slot, CompoundTag item) {
        items[slot] = item;
    }

    /** Fills the slots from compound entries that carry a "Slot" within range. */
    public void fromTag(ListTag list, HolderLookup.Provider registries) {
        java.util.Arrays.fill(items, null);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            int slot = entry.getInt("Slot");
            if (slot >= 0 && slot < items.length) items[slot] = entry.copy();
        }
    }

    public ListTag createTag(HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] == null) continue;
            CompoundTag entry = items[slot].copy();
            entry.putInt("Slot", slot);
            list.add(entry);
        }
        return list;
    }

    /** Makes the container the player's open vault (the host's menu screen is not shown in the stand-in). */
    public static void open(Player player, ManasSkillInstance instance, SpatialStorageContainer container) {
        close(player);
        OPEN.put(player, new OpenVault(instance, container));
    }

    public static SpatialStorageContainer getOpen(Player player) {
        OpenVault vault = OPEN.get(player);
        return vault == null ? null : vault.container;
    }

    /** Closes the player's vault, writing its contents back to the skill instance. */
    public static void close(Player player) {
        OpenVault vault = OPEN.remove(player);
        if (vault == null) return;
        vault.instance.getOrCreateTag().put("SpatialStorage", vault.container.createTag(null));
        vault.instance.markDirty();
    }

    private record OpenVault(ManasSkillInstance instance, SpatialStorageContainer container) {
    }
}
