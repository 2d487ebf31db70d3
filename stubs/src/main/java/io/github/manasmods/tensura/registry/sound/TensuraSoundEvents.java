/* Stand-in for the Tensura mod's TensuraSoundEvents (the host can't be had here): its sounds, as far as the addon names them,
 * registered under the "tensura" namespace once {@link #register} has attached them. Sounds play nothing in the stand-in. */
package io.github.manasmods.tensura.registry.sound;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TensuraSoundEvents {
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "tensura");

    public static final DeferredHolder<SoundEvent, SoundEvent> GENERIC_CAST = sound("generic_cast");
    public static final DeferredHolder<SoundEvent, SoundEvent> CAST_WATER = sound("cast_water");
    public static final DeferredHolder<SoundEvent, SoundEvent> CAST_LIGHTNING = sound("cast_lightning");

    private TensuraSoundEvents() {
    }

    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("tensura", name)));
    }

    public static void register(IEventBus modBus) {
        SOUNDS.register(modBus);
    }
}
