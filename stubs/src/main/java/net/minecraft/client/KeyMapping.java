/* Stand-in for Minecraft's KeyMapping (the host can't be had here): a named key binding with its key, modifier, category, held state and a count of clicks not yet consumed. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

/**
 * Key binding holding its key, modifier, down state and pending clicks; unlike the game's class,
 * the constructor puts the mapping in no shared lookup table.
 */
public class KeyMapping {
    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private final KeyModifier defaultModifier;
    private final IKeyConflictContext conflictContext;
    private InputConstants.Key key;
    private KeyModifier modifier;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext context, KeyModifier modifier, InputConstants.Type type,
                      int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.conflictContext = context;
        this.defaultModifier = modifier;
        this.modifier = modifier;
        this.defaultKey = type.getOrCreate(keyCode);
        this.key = defaultKey;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public KeyModifier getKeyModifier() {
        return modifier;
    }

    public KeyModifier getDefaultKeyModifier() {
        return defaultModifier;
    }

    public void setKeyModifierAndCode(KeyModifier modifier, InputConstants.Key key) {
        this.modifier = modifier;
        this.key = key;
    }

    public IKeyConflictContext getKeyConflictContext() {
        return conflictContext;
    }

    /** The bound key's name with its modifier, e.g. "CONTROL + key.keyboard.l". */
    public Component getTranslatedKeyMessage() {
        String k = key.getName();
        return Component.literal(modifier == KeyModifier.NONE ? k : modifier.name() + " + " + k);
    }

    public boolean matches(int keyCode, int scanCode) {
        return key.getType() == InputConstants.Type.KEYSYM ? key.getValue() == keyCode
                : key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scanCode;
    }

    /** Presses or releases the key; a press also counts one click. */
    public void setDown(boolean down) {
        // Counting a click on each press is this stub's own; the game's setDown only stores the
        // state.
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    public boolean isDown() {
        return down;
    }

    /** Takes one pending click, if any. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public void click() {
        clickCount++;
    }
}
