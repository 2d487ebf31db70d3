/* Stand-in for Minecraft's DefaultPlayerSkin (the host can't be had here): the skin a player without one gets, chosen steadily from its UUID. */
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final PlayerSkin WIDE = new PlayerSkin(
            ResourceLocation.withDefaultNamespace("textures/entity/player/wide/default.png"), PlayerSkin.Model.WIDE);
    private static final PlayerSkin SLIM = new PlayerSkin(
            ResourceLocation.withDefaultNamespace("textures/entity/player/slim/default.png"), PlayerSkin.Model.SLIM);

    public static PlayerSkin get(UUID id) {
        return (id.hashCode() & 1) == 0 ? WIDE : SLIM;
    }
}
