/* Stand-in for Minecraft's I18n (the host can't be had here): client-side translation over the language map the client has loaded. */
package net.minecraft.client.resources.language;

import java.util.HashMap;
import java.util.Map;

public class I18n {
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    private I18n() {
    }

    /** Replaces the loaded translations (e.g. from an en_us.json). */
    public static synchronized void setLanguage(Map<String, String> translations) {
        LANGUAGE.clear();
        LANGUAGE.putAll(translations);
    }

    public static synchronized boolean exists(String key) {
        return LANGUAGE.containsKey(key);
    }

    /** The translation formatted with the arguments, or the key itself when none is loaded. */
    public static synchronized String get(String key, Object... args) {
        String pattern = LANGUAGE.get(key);
        if (pattern == null) return key;
        try {
            return args.length == 0 ? pattern : String.format(pattern, args);
        } catch (java.util.IllegalFormatException e) {
            return pattern;
        }
    }
}
