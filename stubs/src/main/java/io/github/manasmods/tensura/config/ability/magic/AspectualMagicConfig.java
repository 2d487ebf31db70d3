/* Stand-in for the host mod's AspectualMagicConfig (the host can't be had here): numbers of the aspectual magics,
   one nested section per magic (read through ConfigRegistry, which makes it with its defaults). */
package io.github.manasmods.tensura.config.ability.magic;

public class AspectualMagicConfig {
    public final Thunder Thunder = new Thunder();

    public static class Thunder {
        public int castTime = 40;
        public double magiculeCost = 500.0;
        public double range = 30.0;
        public float blastRadius = 3.0F;
        public float blastRadiusMastered = 5.0F;
        public float magicDamage = 20.0F;
        public float magicDamageMastered = 30.0F;
    }
}
