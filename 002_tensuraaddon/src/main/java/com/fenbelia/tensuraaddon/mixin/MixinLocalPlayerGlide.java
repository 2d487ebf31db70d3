/*
 * Lets the client player start gliding by double-tapping jump in mid-air while the angel wings
 * effect is active. Each tick, before the player's AI step runs, the jump key state is compared
 * with the previous tick's to find new presses. Airborne presses are timed, and the player's own
 * glide attempt is reported to the server with a start-fall-flying command.
 */
package com.fenbelia.tensuraaddon.mixin;

import com.fenbelia.tensuraaddon.registry.AddonEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LocalPlayer.class)
public abstract class MixinLocalPlayerGlide {

    @Unique
    private long tensura$lastJumpPressMs = 0L;

    @Unique
    private boolean tensura$jumpWasDown = false;

    @Inject(method = "aiStep", at = @At("HEAD"))
    private void angelWings$aiStep(CallbackInfo ci) {
        LocalPlayer self = (LocalPlayer) (Object) this;
        Minecraft mc = Minecraft.getInstance();

        boolean jumpIsDown = mc.options.keyJump.isDown();

        if (jumpIsDown && !tensura$jumpWasDown) {
            // Presses made on the ground, in water or while already gliding are ignored and do not
            // reset the timer. Two airborne presses are therefore needed, for example at 1000 ms
            // and 1250 ms.
            if (self.hasEffect(AddonEffects.ANGEL_WINGS)
                    && !self.onGround()
                    && !self.isFallFlying()
                    && !self.isInWater()) {
                long now = System.currentTimeMillis();
                // A second jump press within 300 ms of the previous one starts gliding
                if (now - tensura$lastJumpPressMs < 300L) {
                    // The packet is sent only if the local start attempt succeeded and a
                    // connection exists.
                    if (self.tryToStartFallFlying() && mc.getConnection() != null) {
                        mc.getConnection().send(new ServerboundPlayerCommandPacket(
                                self,
                                ServerboundPlayerCommandPacket.Action.START_FALL_FLYING
                        ));
                    }
                }
                // Updated on every qualifying press, so a third quick press is timed from the
                // second.
                tensura$lastJumpPressMs = now;
            }
        }

        tensura$jumpWasDown = jumpIsDown;
    }
}
