/* Stand-in for the Tensura mod's MagicTomeItem (the host can't be had here): a tome holding one magic. The magic's id is kept in
 * the stack's custom data under "Magic". */
package io.github.manasmods.tensura.item.misc;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.registry.item.TensuraMiscItems;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class MagicTomeItem extends Item {
    public static final String MAGIC_TAG = "Magic";

    public MagicTomeItem(Properties properties) {
        super(properties);
    }

    /** A tome holding {@code magic}. */
    public static ItemStack createForMagic(ManasSkill magic) {
        ItemStack stack = new ItemStack(TensuraMiscItems.MAGIC_TOME.get());
        CompoundTag tag = new CompoundTag();
        tag.putString(MAGIC_TAG, magic.getRegistryName().toString());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    /** The id of the magic the tome holds, or null. */
    public static ResourceLocation getMagic(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return null;
        CompoundTag tag = data.copyTag();
        return tag.contains(MAGIC_TAG) ? ResourceLocation.tryParse(tag.getString(MAGIC_TAG)) : null;
    }
}
