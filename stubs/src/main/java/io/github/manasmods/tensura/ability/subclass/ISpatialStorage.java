/* Stand-in for the host mod's ISpatialStorage (the host can't be had here): a skill with an item vault kept in
   its instance tag under "SpatialStorage". */
package io.github.manasmods.tensura.ability.subclass;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.menu.container.SpatialStorageContainer;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.entity.player.Player;

public interface ISpatialStorage {
    SpatialStorageContainer getSpatialStorage(ManasSkillInstance instance, HolderLookup.Provider registries);

    /** Opens the vault: the container is loaded from the instance and becomes the player's open vault. */
    default void openSpatialStorage(Player player, ManasSkillInstance instance) {
        SpatialStorageContainer container = getSpatialStorage(instance, null);
        SpatialStorageContainer.open(player, instance, container);
    }
}
