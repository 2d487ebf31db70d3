/* Stand-in for the spell-book mod's entry point (its API isn't served here): as a loaded mod it registers its own entries
 * (the attributes and items the addon names). The launcher loads it only when named as an extra mod (see standin.Launcher). */
package io.redspace.ironsspellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("irons_spellbooks")
public class IronsSpellbooks {
    public IronsSpellbooks(IEventBus modBus) {
        AttributeRegistry.register(modBus);
        ItemRegistry.register(modBus);
    }
}
