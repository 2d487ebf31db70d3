/* Stand-in for Minecraft's AbstractClientPlayer (the host can't be had here): a player as the client sees it, with its skin. */
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    private PlayerSkin skin;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, net.minecraft.core.BlockPos.ZERO, 0.0F, profile);
    }

    public PlayerSkin getSkin() {
        return skin != null ? skin : DefaultPlayerSkin.get(getUUID());
    }

    public void setSkin(PlayerSkin skin) {
        this.skin = skin;
    }
}
