/* Stand-in for Minecraft's ResourceLocationException (the host can't be had here): thrown for a malformed namespaced id. */
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
