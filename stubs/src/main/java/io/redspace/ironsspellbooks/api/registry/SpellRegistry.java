/* Stand-in for the spell-book mod's SpellRegistry (its API isn't served here): the spells there are, in registration order. */
package io.redspace.ironsspellbooks.api.registry;

import java.util.ArrayList;
import java.util.List;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

public final class SpellRegistry {
    private static final List<AbstractSpell> SPELLS = new ArrayList<>();

    private SpellRegistry() {
    }

    /** Adds a spell; a spell with the same id replaces the earlier one. */
    public static synchronized AbstractSpell registerSpell(AbstractSpell spell) {
        SPELLS.removeIf(s -> s.getSpellResource().equals(spell.getSpellResource()));
        SPELLS.add(spell);
        return spell;
    }

    public static synchronized List<AbstractSpell> getEnabledSpells() {
        return SPELLS.stream().filter(AbstractSpell::isEnabled).toList();
    }
}
