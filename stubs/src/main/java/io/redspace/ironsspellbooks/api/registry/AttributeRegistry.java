/* Stand-in for the spell-book mod's AttributeRegistry (its API isn't served here): its attributes, as far as the addon names
 * them, registered under the "irons_spellbooks" namespace once {@link #register} has attached them. Spell powers and
 * resistances are multipliers (base 1); mana is an amount (base 100) and its regeneration a multiplier (base 1). */
package io.redspace.ironsspellbooks.api.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;

/**
 * Each holder queues a RangedAttribute keyed "attribute.irons_spellbooks.<name>" on one deferred
 * register: multipliers are bounded 0 to 100 and max mana 0 to 1,000,000. register(modBus) must
 * run during mod construction, as the entry point does, so the register joins the mod bus and the
 * attribute-modification listener is added.
 */
public final class AttributeRegistry {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, "irons_spellbooks");

    public static final DeferredHolder<Attribute, Attribute> MAX_MANA = attribute("max_mana", 100.0, 0.0, 1_000_000.0);
    public static final DeferredHolder<Attribute, Attribute> MANA_REGEN = multiplier("mana_regen");
    public static final DeferredHolder<Attribute, Attribute> SPELL_POWER = multiplier("spell_power");
    public static final DeferredHolder<Attribute, Attribute> FIRE_SPELL_POWER = multiplier("fire_spell_power");
    public static final DeferredHolder<Attribute, Attribute> ICE_SPELL_POWER = multiplier("ice_spell_power");
    public static final DeferredHolder<Attribute, Attribute> LIGHTNING_SPELL_POWER = multiplier("lightning_spell_power");
    public static final DeferredHolder<Attribute, Attribute> HOLY_SPELL_POWER = multiplier("holy_spell_power");
    public static final DeferredHolder<Attribute, Attribute> ENDER_SPELL_POWER = multiplier("ender_spell_power");
    public static final DeferredHolder<Attribute, Attribute> BLOOD_SPELL_POWER = multiplier("blood_spell_power");
    public static final DeferredHolder<Attribute, Attribute> EVOCATION_SPELL_POWER = multiplier("evocation_spell_power");
    public static final DeferredHolder<Attribute, Attribute> NATURE_SPELL_POWER = multiplier("nature_spell_power");
    public static final DeferredHolder<Attribute, Attribute> ELDRITCH_SPELL_POWER = multiplier("eldritch_spell_power");
    public static final DeferredHolder<Attribute, Attribute> FIRE_MAGIC_RESIST = multiplier("fire_magic_resist");
    public static final DeferredHolder<Attribute, Attribute> ICE_MAGIC_RESIST = multiplier("ice_magic_resist");
    public static final DeferredHolder<Attribute, Attribute> LIGHTNING_MAGIC_RESIST = multiplier("lightning_magic_resist");
    public static final DeferredHolder<Attribute, Attribute> HOLY_MAGIC_RESIST = multiplier("holy_magic_resist");
    public static final DeferredHolder<Attribute, Attribute> ENDER_MAGIC_RESIST = multiplier("ender_magic_resist");
    public static final DeferredHolder<Attribute, Attribute> BLOOD_MAGIC_RESIST = multiplier("blood_magic_resist");
    public static final DeferredHolder<Attribute, Attribute> EVOCATION_MAGIC_RESIST = multiplier("evocation_magic_resist");
    public static final DeferredHolder<Attribute, Attribute> NATURE_MAGIC_RESIST = multiplier("nature_magic_resist");
    public static final DeferredHolder<Attribute, Attribute> ELDRITCH_MAGIC_RESIST = multiplier("eldritch_magic_resist");

    private AttributeRegistry() {
    }

    private static DeferredHolder<Attribute, Attribute> multiplier(String name) {
        return attribute(name, 1.0, 0.0, 100.0);
    }

    private static DeferredHolder<Attribute, Attribute> attribute(String name, double base, double min, double max) {
        return ATTRIBUTES.register(name, () -> new RangedAttribute("attribute.irons_spellbooks." + name, base, min, max));
    }

    public static void register(IEventBus modBus) {
        ATTRIBUTES.register(modBus);
        modBus.addListener(AttributeRegistry::modifyEntityAttributes);
    }

    /** Players carry every attribute of this mod. */
    private static void modifyEntityAttributes(EntityAttributeModificationEvent event) {
        ATTRIBUTES.getEntries().forEach(attribute -> event.add(EntityType.PLAYER, attribute));
    }
}
