/* Stand-in for the host mod's RaceConfig (the host can't be had here): the configurable numbers of races.
   Default holds one race's defaults; races override its getters. */
package io.github.manasmods.tensura.config.race;

public class RaceConfig {
    /** A race's starting energy ranges and body values (absolute: health in half-hearts, speed in blocks/tick, size as scale). */
    public static class Default {
        public double getMinAura() { return 100.0; }

        public double getMaxAura() { return 500.0; }

        public double getMinMagicule() { return 100.0; }

        public double getMaxMagicule() { return 500.0; }

        public double getSize() { return 1.0; }

        public double getMaxHealth() { return 20.0; }

        public double getMaxSpiritualHealth() { return 20.0; }

        public double getAttack() { return 1.0; }

        /** Added to the entity's attack speed. */
        public double getAttackSpeed() { return 0.0; }

        public double getKnockbackResistance() { return 0.0; }

        public double getMovementSpeed() { return 0.1; }

        /** Added to the entity's swim speed. */
        public double getSwimSpeed() { return 0.0; }
    }
}
