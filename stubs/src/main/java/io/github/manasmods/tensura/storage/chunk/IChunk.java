/* Stand-in for the host mod's IChunk (the host can't be had here): the ambient magicule of a chunk. */
package io.github.manasmods.tensura.storage.chunk;

public interface IChunk {
    double getMaxMagicule();

    void setMaxMagicule(double maxMagicule);

    double getRegenerationRate();

    void setRegenerationRate(double rate);

    void markDirty();
}
