/* Stand-in for the host mod's PrayingPathBlockEntity (the host can't be had here): a shrine where a player
   prays to bind a random spirit (element and level). */
package io.github.manasmods.tensura.block.entity;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.spirit.ISpiritWielder;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class PrayingPathBlockEntity extends BlockEntity {
    public PrayingPathBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Binds a random spirit to the praying player; returns whether it raised one of its spirits. */
    public boolean pray(Player player) {
        Blessing blessing = getRandomSpiritLevel(player.getRandom());
        ISpiritWielder spirits = TensuraStorages.getSpiritFrom(player);
        boolean bound = spirits.setSpiritLevel(blessing.element(), blessing.level());
        if (bound) spirits.markDirty();
        setChanged();
        return bound;
    }

    /** A spirit element (fire to darkness, ids 1 to 7) and a level: lesser 50%, medium 30%, greater 15%, lord 5%. */
    public static Blessing getRandomSpiritLevel(RandomSource random) {
        Element element = Element.byId(1 + random.nextInt(7));
        int roll = random.nextInt(100);
        SpiritualMagic.SpiritLevel level = roll < 50 ? SpiritualMagic.SpiritLevel.LESSER
                : roll < 80 ? SpiritualMagic.SpiritLevel.MEDIUM
                : roll < 95 ? SpiritualMagic.SpiritLevel.GREATER : SpiritualMagic.SpiritLevel.LORD;
        return new Blessing(element, level);
    }

    public record Blessing(Element element, SpiritualMagic.SpiritLevel level) {
    }
}
