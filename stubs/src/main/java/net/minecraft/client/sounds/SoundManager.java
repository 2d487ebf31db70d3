/* Stand-in for Minecraft's SoundManager (the host can't be had here): playing makes no sound; the most recent requests are kept. */
package net.minecraft.client.sounds;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private static final int KEPT = 256;
    private final Deque<SoundInstance> played = new ArrayDeque<>();

    public void play(SoundInstance sound) {
        synchronized (played) {
            if (played.size() == KEPT) played.removeFirst();
            played.addLast(sound);
        }
    }

    /** The sounds asked for lately, oldest first. */
    public List<SoundInstance> recentlyPlayed() {
        synchronized (played) {
            return List.copyOf(played);
        }
    }
}
