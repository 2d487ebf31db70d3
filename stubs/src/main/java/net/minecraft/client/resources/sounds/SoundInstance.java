/* Stand-in for Minecraft's SoundInstance (the host can't be had here): a sound the client would play. */
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    SoundEvent getSound();

    SoundSource getSource();

    float getVolume();

    float getPitch();
}
