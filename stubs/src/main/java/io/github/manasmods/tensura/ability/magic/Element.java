/* Stand-in for the host mod's Element (the host can't be had here): the magic elements, each with an id, a
   system name, a colour, its kind, the skill that manipulates it, its damage type and its magic-circle look.
   The enum keeps javac's $VALUES and a private static final BY_ID (indexed by id) for the addon's mixin. */
package io.github.manasmods.tensura.ability.magic;

import com.mojang.serialization.Codec;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.entity.variant.MagicCircleVariant;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.damagesource.DamageType;

public enum Element implements StringRepresentable {
    NONE(0, "none", 0xFFFFFF, ElementType.NONE, null, null, MagicCircleVariant.DEFAULT),
    FIRE(1, "fire", 0xFF5A1E, ElementType.ELEMENTAL, skill("flame_manipulation"), TensuraDamageTypes.FIRE_ELEMENTAL, MagicCircleVariant.FIRE),
    WATER(2, "water", 0x2E7CFF, ElementType.ELEMENTAL, skill("water_manipulation"), TensuraDamageTypes.WATER_ELEMENTAL, MagicCircleVariant.WATER),
    WIND(3, "wind", 0x9CF2B4, ElementType.ELEMENTAL, skill("wind_manipulation"), TensuraDamageTypes.WIND_ELEMENTAL, MagicCircleVariant.WIND),
    EARTH(4, "earth", 0x8B5A2B, ElementType.ELEMENTAL, skill("earth_manipulation"), TensuraDamageTypes.EARTH_ELEMENTAL, MagicCircleVariant.EARTH),
    SPACE(5, "space", 0x7A3CCF, ElementType.ELEMENTAL, skill("spatial_manipulation"), TensuraDamageTypes.SPACE_ELEMENTAL, MagicCircleVariant.SPACE),
    LIGHT(6, "light", 0xFFF7A8, ElementType.NEW_ELEMENTAL, skill("light_transform"), TensuraDamageTypes.LIGHT_ELEMENTAL, MagicCircleVariant.LIGHT),
    DARKNESS(7, "darkness", 0x2B1036, ElementType.NEW_ELEMENTAL, skill("darkness_transform"), TensuraDamageTypes.DARKNESS_ELEMENTAL, MagicCircleVariant.DARKNESS),
    HOLY(8, "holy", 0xFFE27A, ElementType.DIVINE, null, TensuraDamageTypes.HOLY_DAMAGE, MagicCircleVariant.HOLY);

    private static final Element[] BY_ID = Arrays.stream(values()).sorted(Comparator.comparingInt(Element::getId)).toArray(Element[]::new);
    public static final Codec<Element> CODEC = StringRepresentable.fromEnum(Element::values);

    private final int id;
    private final String systemName;
    private final int color;
    private final ElementType type;
    private final ResourceLocation manipulationSkill;
    private final ResourceKey<DamageType> damageType;
    private final MagicCircleVariant circleVariant;

    Element(int id, String systemName, int color, ElementType type, ResourceLocation manipulationSkill,
            ResourceKey<DamageType> damageType, MagicCircleVariant circleVariant) {
        this.id = id;
        this.systemName = systemName;
        this.color = color;
        this.type = type;
        this.manipulationSkill = manipulationSkill;
        this.damageType = damageType;
        this.circleVariant = circleVariant;
    }

    private static ResourceLocation skill(String path) {
        return ResourceLocation.fromNamespaceAndPath("tensura", path);
    }

    public int getId() {
        return id;
    }

    public String getSerializedName() {
        return systemName;
    }

    public int getColor() {
        return color;
    }

    public ElementType getType() {
        return type;
    }

    public ResourceLocation getManipulationSkill() {
        return manipulationSkill;
    }

    public ResourceKey<DamageType> getDamageType() {
        return damageType;
    }

    public MagicCircleVariant getMagicCircleVariant() {
        return circleVariant;
    }

    /** The element with this id, or NONE. */
    public static Element byId(int id) {
        for (Element element : BY_ID) {
            if (element.id == id) return element;
        }
        return NONE;
    }

    /** The elements a command may name: all but NONE. */
    public static List<Element> getCommandSuggestElemental() {
        return Arrays.stream(values()).filter(e -> e.type != ElementType.NONE).toList();
    }

    public enum ElementType {
        NONE, ELEMENTAL, NEW_ELEMENTAL, DIVINE
    }
}
