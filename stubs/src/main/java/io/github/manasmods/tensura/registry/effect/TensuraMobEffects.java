/* Stand-in for the Tensura mod's TensuraMobEffects (the host can't be had here): its mob effects, as far as the addon names
 * them, registered under the "tensura" namespace once {@link #register} has attached them. */
package io.github.manasmods.tensura.registry.effect;

import io.github.manasmods.tensura.effect.template.TensuraMobEffect;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TensuraMobEffects {
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "tensura");

    public static final DeferredHolder<MobEffect, MobEffect> BURDEN = EFFECTS.register("burden",
            () -> new TensuraMobEffect(MobEffectCategory.HARMFUL, 0x5C4033));
    public static final DeferredHolder<MobEffect, MobEffect> FEAR = EFFECTS.register("fear",
            () -> new TensuraMobEffect(MobEffectCategory.HARMFUL, 0x2B1B3D));
    public static final DeferredHolder<MobEffect, MobEffect> PARALYSIS = EFFECTS.register("paralysis",
            () -> new TensuraMobEffect(MobEffectCategory.HARMFUL, 0xE8E05A));
    public static final DeferredHolder<MobEffect, MobEffect> STRENGTHEN = EFFECTS.register("strengthen",
            () -> new TensuraMobEffect(MobEffectCategory.BENEFICIAL, 0xB22222));

    private TensuraMobEffects() {
    }

    public static void register(IEventBus modBus) {
        EFFECTS.register(modBus);
    }
}
