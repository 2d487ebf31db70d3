/* Stand-in for Minecraft's ResourceManager (the host can't be had here): the resources of all loaded packs. */
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManager extends ResourceProvider {
}
