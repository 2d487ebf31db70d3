/* Stand-in for Minecraft's RotatedPillarBlock (the host can't be had here): a pillar block; its axis isn't modelled, so it behaves as a plain block. */
package net.minecraft.world.level.block;

public class RotatedPillarBlock extends Block {
    public RotatedPillarBlock(Properties properties) {
        super(properties);
    }
}
