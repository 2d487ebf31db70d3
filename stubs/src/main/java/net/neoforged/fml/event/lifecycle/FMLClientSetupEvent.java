/* Stand-in for FML's FMLClientSetupEvent (the host can't be had here): the setup step on the client side. */
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
