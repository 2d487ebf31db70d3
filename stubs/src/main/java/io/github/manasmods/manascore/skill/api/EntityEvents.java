/* Stand-in for the manasmods core library's EntityEvents (the host can't be had here): the outcome a skill may
   give a projectile that hits its holder. */
package io.github.manasmods.manascore.skill.api;

public final class EntityEvents {
    private EntityEvents() {
    }

    public enum ProjectileHitResult {
        /** Nothing special: the hit happens normally. */
        DEFAULT,
        /** No hit: the projectile passes through the entity and flies on. */
        PASS,
        /** The hit is cancelled and the projectile flies on. */
        SKIP_ENTITY,
        /** The hit is cancelled and the projectile is removed. */
        STOP
    }
}
