/*
 * Stand-in for FML's FMLPaths (the host can't be had here): the game directory is the working
 * directory, or the one named by the system property "ascension.gameDir"; config files sit in its
 * config/ folder.
 */
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.util.function.Supplier;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Path.of(System.getProperty("ascension.gameDir", ".")).resolve(relative).toAbsolutePath().normalize();
    }
}
