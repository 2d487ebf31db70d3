/* Stand-in for the host mod's ISpiritWielder (the host can't be had here): the spirit level bound per element. */
package io.github.manasmods.tensura.storage.spirit;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;

public interface ISpiritWielder {
    /** The bound level's id for the element; 0 when none is bound. */
    int getSpiritLevelId(Element element);

    boolean setSpiritLevel(Element element, SpiritualMagic.SpiritLevel level);

    void markDirty();
}
