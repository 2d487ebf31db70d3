/* Stand-in for the host mod's MagicConfig (the host can't be had here): the magic settings every magic shares,
   one nested section per kind (read through ConfigRegistry, which makes it with its defaults). */
package io.github.manasmods.tensura.config.ability.magic;

public class MagicConfig {
    public final AspectualMagic AspectualMagic = new AspectualMagic();

    public static class AspectualMagic {
        /** The mastery a high-tier aspectual magic needs. */
        public int masteryHigh = 100;
    }
}
