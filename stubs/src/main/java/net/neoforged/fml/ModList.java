/*
 * Stand-in for FML's ModList (the host can't be had here): the ids of the mods the stand-in
 * host has loaded. The launcher adds them; the host's own mods (minecraft, neoforge) are there.
 */
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>(Set.of("minecraft", "neoforge"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** The launcher's part: records a mod as loaded. */
    public void add(String modId) {
        loaded.add(modId);
    }
}
