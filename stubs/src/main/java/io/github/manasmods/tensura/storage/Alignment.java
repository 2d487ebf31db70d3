/* Stand-in for the host mod's Alignment (the host can't be had here): the moral side of a race or entity. */
package io.github.manasmods.tensura.storage;

public enum Alignment {
    DEFAULT, HOLY, CHAOS, MAJIN
}
