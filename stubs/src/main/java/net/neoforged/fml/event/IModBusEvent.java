/* Stand-in for FML's IModBusEvent (the host can't be had here): marks events posted on a mod's own bus. */
package net.neoforged.fml.event;

public interface IModBusEvent {
}
