/* Stand-in for the Tensura mod's GluttonyMistProjectile (the host can't be had here): the gluttony kind of predation mist; it
 * works as its base does. */
package io.github.manasmods.tensura.entity.magic.beam;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class GluttonyMistProjectile extends PredatorMistProjectile {
    public GluttonyMistProjectile(EntityType<? extends GluttonyMistProjectile> type, Level level) {
        super(type, level);
    }
}
