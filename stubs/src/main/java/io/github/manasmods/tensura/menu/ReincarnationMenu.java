/* Stand-in for the host mod's ReincarnationMenu (the host can't be had here): what a reincarnating player may
   pick, the starting races and the unique skills still open to them. The screen itself is not shown. */
package io.github.manasmods.tensura.menu;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.unique.ITrulyUnique;
import io.github.manasmods.tensura.world.TensuraGameRules;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class ReincarnationMenu {
    private final Player player;

    public ReincarnationMenu(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public List<ManasRace> getRacePool() {
        List<ManasRace> races = new ArrayList<>();
        for (Supplier<? extends ManasRace> race : TensuraRaces.STARTING) races.add(race.get());
        return races;
    }

    /**
     * The skills of {@code pool} the player may be offered: none it already fully has and, unless {@code cheat},
     * with the truly-unique rule on, none another player already holds.
     */
    public static List<ManasSkill> getReincarnationSkills(List<ManasSkill> pool, ServerLevel level, boolean cheat, Player player) {
        ITrulyUnique unique = !cheat && level.getServer() != null && level.getGameRules().getBoolean(TensuraGameRules.TRULY_UNIQUE)
                ? TensuraStorages.getUniqueStorageFrom(level.getServer().overworld()) : null;
        List<ManasSkill> result = new ArrayList<>();
        for (ManasSkill skill : pool) {
            if (skill == null || result.contains(skill) || SkillUtils.hasSkillFully(player, skill)) continue;
            if (unique != null && skill.getRegistryName() != null && unique.hasSkill(skill.getRegistryName())) continue;
            result.add(skill);
        }
        return result;
    }
}
