/* Stand-in for Minecraft's DifficultyInstance (the host can't be had here): the difficulty at a place and time, with the inputs it was taken from. */
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final long levelTime;
    private final long chunkInhabitedTime;
    private final float moonBrightness;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.levelTime = levelTime;
        this.chunkInhabitedTime = chunkInhabitedTime;
        this.moonBrightness = moonBrightness;
    }

    public Difficulty getDifficulty() {
        return base;
    }

    public long getLevelTime() {
        return levelTime;
    }

    public long getChunkInhabitedTime() {
        return chunkInhabitedTime;
    }

    public float getMoonBrightness() {
        return moonBrightness;
    }
}
