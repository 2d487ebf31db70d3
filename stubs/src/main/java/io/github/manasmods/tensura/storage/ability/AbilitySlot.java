/* Stand-in for the host mod's AbilitySlot (the host can't be had here): one hotbar slot of abilities. */
package io.github.manasmods.tensura.storage.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;

public class AbilitySlot {
    private ManasSkill skill;

    public ManasSkill getSkill() { return skill; }

    public void setSkill(ManasSkill skill) { this.skill = skill; }

    public boolean isEmpty() { return skill == null; }
}
