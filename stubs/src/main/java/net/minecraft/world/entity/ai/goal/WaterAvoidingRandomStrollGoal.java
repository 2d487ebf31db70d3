/* Stand-in for Minecraft's WaterAvoidingRandomStrollGoal (the host can't be had here): a random stroll (the stand-in keeps no water map). */
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        super(mob, speedModifier);
    }
}
