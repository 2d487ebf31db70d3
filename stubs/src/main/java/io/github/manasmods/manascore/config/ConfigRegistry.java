/* Stand-in for the manasmods core library's config registry (the host can't be had here): one instance per
   config class, created with its no-argument constructor (defaults) on first request. */
package io.github.manasmods.manascore.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigRegistry {
    private static final Map<Class<?>, Object> CONFIGS = new ConcurrentHashMap<>();

    private ConfigRegistry() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getConfig(Class<T> type) {
        return (T) CONFIGS.computeIfAbsent(type, c -> {
            try {
                var ctor = c.getDeclaredConstructor();
                ctor.setAccessible(true);
                return ctor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Config class " + c.getName() + " needs a no-argument constructor", e);
            }
        });
    }
}
