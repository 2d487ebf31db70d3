/* Stand-in for the spell-book mod's AbstractSpell (its API isn't served here): a spell with its id and the range of levels it
 * can be cast at. */
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.resources.ResourceLocation;

public abstract class AbstractSpell {
    private final ResourceLocation spellId;
    private final int minLevel;
    private final int maxLevel;
    private boolean enabled = true;

    protected AbstractSpell(ResourceLocation spellId, int minLevel, int maxLevel) {
        this.spellId = spellId;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
    }

    public ResourceLocation getSpellResource() {
        return spellId;
    }

    public String getSpellId() {
        return spellId.toString();
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
