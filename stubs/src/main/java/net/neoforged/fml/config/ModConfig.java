/*
 * Stand-in for FML's ModConfig (the host can't be had here): a spec registered by a mod, with
 * its type and its file name under the config folder.
 */
package net.neoforged.fml.config;

import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private final Type type;
    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }

    /** Loads the spec from its file, writing the defaults where the file or a value is missing. */
    public void load() {
        spec.load(FMLPaths.CONFIGDIR.get().resolve(fileName));
    }
}
