/* Stand-in for Minecraft's Util (the host can't be had here): the clock and caching helpers the mod uses. */
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class Util {
    private Util() {
    }

    /** Milliseconds from a monotonic clock (only differences are meaningful). */
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    /** The function with each result cached per argument. */
    public static <T, R> Function<T, R> memoize(Function<T, R> function) {
        Map<T, R> cache = new ConcurrentHashMap<>();
        return key -> cache.computeIfAbsent(key, function);
    }
}
