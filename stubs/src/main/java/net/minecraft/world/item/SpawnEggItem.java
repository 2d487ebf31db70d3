/* Stand-in for Minecraft's SpawnEggItem (the host can't be had here): an egg for an entity type, with its two colours; every egg made is listed for byId.
   Used on a block, it spawns its entity on the clicked face (in the clicked block when that can be replaced). */
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.context.UseOnContext;
import org.jetbrains.annotations.Nullable;

public class SpawnEggItem extends Item {
    private static final List<SpawnEggItem> EGGS = new ArrayList<>();

    @Nullable
    private final EntityType<?> defaultType;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(@Nullable EntityType<? extends Mob> defaultType, int backgroundColor, int highlightColor,
                        Item.Properties properties) {
        super(properties);
        this.defaultType = defaultType;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
        EGGS.add(this);
    }

    /** The egg of the entity type, or null when there is none. */
    @Nullable
    public static SpawnEggItem byId(@Nullable EntityType<?> type) {
        for (SpawnEggItem egg : EGGS) {
            if (egg.getDefaultType() == type) {
                return egg;
            }
        }
        return null;
    }

    /** The entity type this egg spawns; subclasses whose type is resolved later override this. */
    @Nullable
    protected EntityType<?> getDefaultType() {
        return defaultType;
    }

    /** Colour of layer 0 (background) or 1 (spots). */
    public int getColor(int tintIndex) {
        return tintIndex == 0 ? backgroundColor : highlightColor;
    }

    /** Spawns the egg's entity as a SPAWN_EGG spawn at the clicked spot and uses up one egg. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        EntityType<?> type = getDefaultType();
        Entity entity = type == null ? null : type.create(level);
        if (entity == null) return InteractionResult.FAIL;
        BlockPos pos = context.getClickedPos();
        BlockPos at = level.getBlockState(pos).canBeReplaced() ? pos : pos.relative(context.getClickedFace());
        entity.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, level.random.nextFloat() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(at), MobSpawnType.SPAWN_EGG, null);
        level.addFreshEntity(entity);
        context.getItemInHand().consume(1, context.getPlayer());
        return InteractionResult.CONSUME;
    }
}
