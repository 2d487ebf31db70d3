/* Stand-in for the manasmods core library's SkillAPI (the host can't be had here): the skill registry and each
   living entity's skill storage, kept in a weak map so storages go when their entities do. */
package io.github.manasmods.manascore.skill.api;

import dev.architectury.registry.registries.Registrar;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;

public final class SkillAPI {
    private static final Map<LivingEntity, SkillStorage> STORAGES = Collections.synchronizedMap(new WeakHashMap<>());

    private SkillAPI() {
    }

    public static Registrar<ManasSkill> getSkillRegistry() {
        return SkillRegistry.SKILLS;
    }

    public static SkillStorage getSkillsFrom(LivingEntity entity) {
        // The client's copy of a player's skills is the server's, synced (one process: the same storage).
        if (entity.level() != null && entity.level().isClientSide) {
            for (net.minecraft.server.level.ServerPlayer p : net.neoforged.neoforge.network.registration.NetworkRegistry.connectedPlayers()) {
                if (p.getUUID().equals(entity.getUUID())) return getSkillsFrom(p);
            }
        }
        return STORAGES.computeIfAbsent(entity, SkillStorage::new);
    }
}
