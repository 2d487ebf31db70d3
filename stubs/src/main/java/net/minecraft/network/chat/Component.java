/*
 * Stand-in for Minecraft's Component (the host can't be had here): a piece of chat text (literal or
 * translatable) with a style and appended siblings. No language files are loaded, so a translatable
 * renders as its key, followed by its arguments in brackets when it has any: "key[arg1, arg2]".
 */
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) {
        return MutableComponent.ofLiteral(text);
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.ofTranslatable(key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.ofTranslatable(key, args);
    }

    static MutableComponent empty() {
        return MutableComponent.ofLiteral("");
    }

    Style getStyle();

    List<Component> getSiblings();

    /** The plain text of this component and its siblings, without formatting. */
    String getString();

    /** A mutable deep copy. */
    MutableComponent copy();
}
