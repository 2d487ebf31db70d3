/* Stand-in for Minecraft's EditBox (the host can't be had here): a one-line text field with a value, a cursor, a length limit and a responder; typing edits the value while focused. */
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * One-line text field whose value and cursor change through setValue, insertText and keys while
 * focused, telling the responder each new value; unlike the game's class it draws nothing and has
 * no selection or clipboard keys.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean bordered = true;
    private boolean editable = true;
    private int textColor = 0xE0E0E0;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        String v = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = v.length();
        changed(v);
    }

    private void changed(String v) {
        if (v.equals(value)) return;
        value = v;
        if (responder != null) responder.accept(v);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            cursor = Math.min(cursor, maxLength);
            changed(value.substring(0, maxLength));
        }
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public boolean isBordered() {
        return bordered;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public Component getHint() {
        return hint;
    }

    public int getCursorPosition() {
        return cursor;
    }

    public void setCursorPosition(int pos) {
        cursor = Math.max(0, Math.min(value.length(), pos));
    }

    /** Inserts text at the cursor, as far as the length limit allows. */
    public void insertText(String text) {
        StringBuilder clean = new StringBuilder();
        // Only control characters and DEL are dropped here; the game's filter also drops the
        // section sign.
        for (char c : text.toCharArray()) if (c >= ' ' && c != 127) clean.append(c);
        int room = maxLength - value.length();
        String add = clean.length() > room ? clean.substring(0, Math.max(0, room)) : clean.toString();
        if (add.isEmpty()) return;
        String v = value.substring(0, cursor) + add + value.substring(cursor);
        cursor += add.length();
        changed(v);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!isFocused() || !editable || !visible || c < ' ' || c == 127) return false;
        insertText(Character.toString(c));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Cursor keys act here even when the box is not editable; the game's box ignores all keys
        // then.
        if (!isFocused() || !visible) return false;
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE:
                if (editable && cursor > 0) {
                    String v = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                    changed(v);
                }
                return true;
            case GLFW.GLFW_KEY_DELETE:
                if (editable && cursor < value.length()) changed(value.substring(0, cursor) + value.substring(cursor + 1));
                return true;
            case GLFW.GLFW_KEY_LEFT:
                setCursorPosition(cursor - 1);
                return true;
            case GLFW.GLFW_KEY_RIGHT:
                setCursorPosition(cursor + 1);
                return true;
            case GLFW.GLFW_KEY_HOME:
                cursor = 0;
                return true;
            case GLFW.GLFW_KEY_END:
                cursor = value.length();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        boolean inside = isMouseOver(mouseX, mouseY);
        if (inside && button == 0) {
            setFocused(true);
            setCursorPosition(((int) mouseX - getX() - (bordered ? 4 : 0)) / Font.CHAR_WIDTH);
        }
        return inside && button == 0;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add("title", getMessage());
    }
}
