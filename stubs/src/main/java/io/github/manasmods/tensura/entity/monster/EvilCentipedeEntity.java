/* Stand-in for the Tensura mod's EvilCentipedeEntity (the host can't be had here): a hostile mob, the one The System's
 * penalty zone sends by default. */
package io.github.manasmods.tensura.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class EvilCentipedeEntity extends Monster {
    public EvilCentipedeEntity(EntityType<? extends EvilCentipedeEntity> type, Level level) {
        super(type, level);
    }
}
