/* Stand-in for FML's FMLCommonSetupEvent (the host can't be had here): the setup step on both sides. */
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
