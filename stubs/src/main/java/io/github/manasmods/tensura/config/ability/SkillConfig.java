/* Stand-in for the host mod's SkillConfig (the host can't be had here): the skill settings every skill shares,
   one nested section each (read through ConfigRegistry, which makes it with its defaults). */
package io.github.manasmods.tensura.config.ability;

public class SkillConfig {
    public final Mastery Mastery = new Mastery();

    public static class Mastery {
        /** Ticks of holding a skill's key per mastery point. */
        public int masteryHoldTick = 20;
    }
}
