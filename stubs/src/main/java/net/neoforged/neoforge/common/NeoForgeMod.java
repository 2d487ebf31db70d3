/*
 * Stand-in for NeoForge's NeoForgeMod (the host can't be had here): the host's own registry
 * entries the mod names. CREATIVE_FLIGHT is an attribute (0 or 1, default 0): a value of 1 or more
 * lets a player fly. Its list is attached to the GAME bus so DeferredRegister.registerAll()
 * registers it with the mods' entries.
 */
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class NeoForgeMod {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, "neoforge");

    public static final DeferredHolder<Attribute, Attribute> CREATIVE_FLIGHT = ATTRIBUTES.register("creative_flight",
            () -> new RangedAttribute("neoforge.creative_flight", 0.0D, 0.0D, 1.0D));

    static {
        ATTRIBUTES.register(NeoForge.EVENT_BUS);
    }

    /** The loader's part: loads this class, so its entries are attached before registration runs. */
    public static void init() {
    }
}
