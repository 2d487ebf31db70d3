/* Stand-in for the Tensura mod's IElementalSpirit (the host can't be had here): an elemental spirit, with its element, its
 * spirit level and what happens when a player offers it an elemental core. */
package io.github.manasmods.tensura.entity.template.subclass;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

public interface IElementalSpirit {
    Element getElemental();

    SpiritualMagic.SpiritLevel getSpiritLevel();

    /** Whether the spirit took the offered core (held in {@code hand}); true when something happened. */
    boolean convertElementalCore(LivingEntity spirit, Player player, InteractionHand hand, Item core);
}
