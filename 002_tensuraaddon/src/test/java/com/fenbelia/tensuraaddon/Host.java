package com.fenbelia.tensuraaddon;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import standin.Launcher;

/** The mod booted once per test JVM through the stand-in's start, on the client side, in a fresh game folder. */
final class Host {
    private static Launcher launcher;

    private Host() {}

    static synchronized Launcher boot() {
        if (launcher == null) {
            try {
                System.setProperty("ascension.gameDir", Files.createTempDirectory("ascension").toString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            launcher = Launcher.boot(true);
        }
        return launcher;
    }
}
