/* Stand-in for the Tensura mod's MagicCircleVariant (the host can't be had here): the looks a magic circle can take, each with a
 * numeric id (saved with the circle) and a texture name. The addon's mixin appends a constant, so the enum keeps javac's
 * synthetic $VALUES, the constructor (String, int, int id, String texture) and a private static final BY_ID sorted by id. */
package io.github.manasmods.tensura.entity.variant;

import java.util.Arrays;
import java.util.Comparator;

public enum MagicCircleVariant {
    DEFAULT(0, "default"),
    FIRE(1, "fire"),
    WATER(2, "water"),
    WIND(3, "wind"),
    EARTH(4, "earth"),
    SPACE(5, "space"),
    LIGHT(6, "light"),
    DARKNESS(7, "darkness"),
    HOLY(8, "holy"),
    NECROMANCY(9, "necromancy");

    private static final MagicCircleVariant[] BY_ID = Arrays.stream(values())
            .sorted(Comparator.comparingInt(MagicCircleVariant::getId))
            .toArray(MagicCircleVariant[]::new);

    private final int id;
    private final String texture;

    MagicCircleVariant(int id, String texture) {
        this.id = id;
        this.texture = texture;
    }

    public int getId() {
        return id;
    }

    public String getTexture() {
        return texture;
    }

    /** The variant with this id; the first one when none has it. */
    public static MagicCircleVariant byId(int id) {
        for (MagicCircleVariant variant : BY_ID) {
            if (variant.id == id) return variant;
        }
        return BY_ID[0];
    }
}
