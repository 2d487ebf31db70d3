/* Stand-in for NeoForge's IKeyConflictContext (the host can't be had here): when a key binding is live, and which bindings it can clash with. */
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
