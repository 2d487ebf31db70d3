/* Stand-in for the host mod's TensuraDamageSource (the host can't be had here): what the host adds to every
   damage source, an element and a resistance bypass level. The damage source class implements it. */
package io.github.manasmods.tensura.damage;

import io.github.manasmods.tensura.ability.magic.Element;

public interface TensuraDamageSource {
    Element tensura$getElement();

    void tensura$setElement(Element element);

    float tensura$getResistanceBypassLevel();

    void tensura$setResistanceBypassLevel(float level);
}
