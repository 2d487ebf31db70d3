/*
 * Stand-in for FML's setup events' base (the host can't be had here): work a listener queues with
 * enqueueWork is kept in order and run by the loader after the event (runEnqueuedWork).
 */
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        work.add(runnable);
        futures.add(future);
        return future;
    }

    /** The loader's part: runs the queued work in order; a failing task fails its own future and is rethrown at the end. */
    public void runEnqueuedWork() {
        RuntimeException first = null;
        for (int i = 0; i < work.size(); i++) {
            try {
                work.get(i).run();
                futures.get(i).complete(null);
            } catch (RuntimeException e) {
                futures.get(i).completeExceptionally(e);
                if (first == null) first = e;
            }
        }
        work.clear();
        futures.clear();
        if (first != null) throw first;
    }

    public int queuedWorkCount() {
        return work.size();
    }
}
