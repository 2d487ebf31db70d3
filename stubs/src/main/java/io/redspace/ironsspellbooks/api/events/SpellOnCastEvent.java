/* Stand-in for the spell-book mod's SpellOnCastEvent (its API isn't served here): fired when a player casts a spell; listeners
 * may change the mana it costs or cancel it. */
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class SpellOnCastEvent extends Event implements ICancellableEvent {
    private final Player player;
    private final String spellId;
    private final int spellLevel;
    private final int originalManaCost;
    private int manaCost;

    public SpellOnCastEvent(Player player, String spellId, int spellLevel, int manaCost) {
        this.player = player;
        this.spellId = spellId;
        this.spellLevel = spellLevel;
        this.originalManaCost = manaCost;
        this.manaCost = manaCost;
    }

    public Player getEntity() {
        return player;
    }

    public String getSpellId() {
        return spellId;
    }

    public int getSpellLevel() {
        return spellLevel;
    }

    public int getOriginalManaCost() {
        return originalManaCost;
    }

    public int getManaCost() {
        return manaCost;
    }

    public void setManaCost(int manaCost) {
        this.manaCost = manaCost;
    }
}
