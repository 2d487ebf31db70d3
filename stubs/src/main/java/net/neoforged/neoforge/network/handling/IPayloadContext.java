/* Stand-in for NeoForge's IPayloadContext (the host can't be had here): what a payload handler knows of the delivery: the player it concerns, and a way to run work on the game thread. */
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** On the server, the player who sent the payload; on the client, the player who received it. */
    Player player();

    /** Runs the task on the game thread (the stand-in delivers on that thread, so it runs now). */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
