/* Stand-in for Minecraft's HolderLookup (the host can't be had here): a view of registry entries; the mod only passes a Provider (a source of registries) through save and load calls. */
package net.minecraft.core;

public interface HolderLookup<T> {
    /** A source of registries, such as a {@link RegistryAccess}. */
    interface Provider {
    }
}
