/* Stand-in for Minecraft's LocalPlayer (the host can't be had here): the player this client controls. */
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public boolean isLocalPlayer() {
        return true;
    }

    @Override
    public boolean isCreative() {
        return false;
    }

    @Override
    public boolean isSpectator() {
        return false;
    }

    /** One movement step of the controlled player (a mixin target). */
    @Override
    public void aiStep() {
        super.aiStep();
    }

    /** Starts gliding when airborne, not already gliding and not in water. */
    public boolean tryToStartFallFlying() {
        if (onGround() || isFallFlying() || isInWater()) return false;
        startFallFlying();
        return true;
    }
}
