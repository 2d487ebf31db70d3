/* Stand-in for the Tensura mod's INameEvolution (the host can't be had here): an entity that evolves when named, with its
 * current and its highest evolution state. */
package io.github.manasmods.tensura.entity.template.subclass;

public interface INameEvolution {
    int getCurrentEvolutionState();

    int getMaxEvolutionState();
}
