/* Stand-in for the spell-book mod's ISpellContainer (its API isn't served here): the spells an item holds. A scroll holds one
 * spell at one level, kept in the stack's custom data as "spell" (id) and "level". */
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public interface ISpellContainer {
    AbstractSpell getSpell();

    int getLevel();

    /** Writes {@code spell} at {@code level} into {@code stack} as a scroll's single spell. */
    static ISpellContainer createScrollContainer(AbstractSpell spell, int level, ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        tag.putString("spell", spell.getSpellId());
        tag.putInt("level", level);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return new ISpellContainer() {
            @Override
            public AbstractSpell getSpell() {
                return spell;
            }

            @Override
            public int getLevel() {
                return level;
            }
        };
    }
}
