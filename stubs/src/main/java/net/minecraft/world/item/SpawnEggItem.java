/* Stand-in for Minecraft's SpawnEggItem (the host can't be had here): an egg for an entity type, with its two colours; every egg made is listed for byId. */
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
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
}
