/* Stand-in for the host mod's chunk storage (the host can't be had here): the fields of IChunk. */
package io.github.manasmods.tensura.storage.chunk;

public class ChunkStorage implements IChunk {
    private double maxMagicule, regenerationRate;
    private boolean dirty;

    public double getMaxMagicule() { return maxMagicule; }

    public void setMaxMagicule(double maxMagicule) { this.maxMagicule = maxMagicule; }

    public double getRegenerationRate() { return regenerationRate; }

    public void setRegenerationRate(double rate) { this.regenerationRate = rate; }

    public void markDirty() { dirty = true; }

    public boolean isDirty() { return dirty; }
}
