/* Stand-in for NeoForge's ICapabilityProvider (the host can't be had here): gives an object's capability for a context (null when it has none). */
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
