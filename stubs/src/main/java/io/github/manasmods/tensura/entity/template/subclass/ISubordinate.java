/* Stand-in for the Tensura mod's ISubordinate (the host can't be had here): marks an entity that can serve an owner as a
 * subordinate. */
package io.github.manasmods.tensura.entity.template.subclass;

public interface ISubordinate {
}
