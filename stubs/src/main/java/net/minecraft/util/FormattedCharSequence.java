/* Stand-in for Minecraft's FormattedCharSequence (the host can't be had here): a styled run of text that can be walked code point by code point. */
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    /** Feeds each code point to the sink; false if the sink stopped early. */
    boolean accept(FormattedCharSink sink);

    /** Unstyled text. */
    static FormattedCharSequence of(String text) {
        return forward(text, Style.EMPTY);
    }

    /** The text the sequence walks, without styles. */
    default String getString() {
        StringBuilder sb = new StringBuilder();
        accept((position, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        return sb.toString();
    }

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) {
                    return false;
                }
                i += Character.charCount(cp);
            }
            return true;
        };
    }
}
