/* Stand-in for the host mod's TensuraDamageTypes (the host can't be had here): keys of the host's damage types. */
package io.github.manasmods.tensura.damage;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class TensuraDamageTypes {
    private static final List<ResourceKey<DamageType>> ALL = new ArrayList<>();

    private TensuraDamageTypes() {
    }

    public static final ResourceKey<DamageType> FIRE_ELEMENTAL = key("fire_elemental");
    public static final ResourceKey<DamageType> WATER_ELEMENTAL = key("water_elemental");
    public static final ResourceKey<DamageType> WIND_ELEMENTAL = key("wind_elemental");
    public static final ResourceKey<DamageType> EARTH_ELEMENTAL = key("earth_elemental");
    public static final ResourceKey<DamageType> SPACE_ELEMENTAL = key("space_elemental");
    public static final ResourceKey<DamageType> LIGHT_ELEMENTAL = key("light_elemental");
    public static final ResourceKey<DamageType> DARKNESS_ELEMENTAL = key("darkness_elemental");
    public static final ResourceKey<DamageType> HOLY_DAMAGE = key("holy_damage");
    public static final ResourceKey<DamageType> COLD = key("cold");
    public static final ResourceKey<DamageType> BLOOD_DRAIN = key("blood_drain");
    public static final ResourceKey<DamageType> BLOOD_RAY = key("blood_ray");
    public static final ResourceKey<DamageType> DISINTEGRATION = key("disintegration");
    public static final ResourceKey<DamageType> SOUL_SCATTER = key("soul_scatter");

    /** Hands every damage type of the host mod to the registry being filled (its data, which the launcher loads). */
    public static void bootstrap(BiConsumer<ResourceKey<DamageType>, DamageType> register) {
        for (ResourceKey<DamageType> key : ALL) register.accept(key, new DamageType(key.location().getPath()));
    }

    private static ResourceKey<DamageType> key(String path) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", path));
        ALL.add(key);
        return key;
    }
}
