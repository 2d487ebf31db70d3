package com.fenbelia.tensuraaddon.compat;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Magic Scribe — a custom Extra Skill (EXTRA category, so NOT a unique skill).
 *
 * Press to write a random enabled spell onto a scroll of exactly that spell.
 * The scroll is created server-side via ISS's own createScrollContainer, so the
 * engraved spell data is real, not a cosmetic renaming.
 *
 * Mastery gameplay:
 *  - Unmastered: scroll is at the spell's minimum level.
 *  - Mastered: scroll at a random level between the spell's min and max.
 *  - Each use grants a mastery point.
 */
public class MagicScribeSkill extends Skill {

    // Short cooldown when mastered; longer when still learning.
    private static final int COOLDOWN_UNMASTERED = 30;
    private static final int COOLDOWN_MASTERED   = 10;

    public MagicScribeSkill() {
        super(SkillType.EXTRA);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "ascension", "textures/skill/extra/magic_scribe.png");
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        return "magic_scribe";
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity livingEntity,
                          int keyNumber, int mode) {
        if (!(livingEntity instanceof ServerPlayer player)) return;
        // The cooldown is checked before anything else, so a press during cooldown yields no
        // scroll, no mastery point and no new cooldown. Slot 0 is the same slot set at the end.
        if (instance.onCoolDown(0)) return;

        // Every enabled spell in the registry is a candidate.
        List<AbstractSpell> spells = SpellRegistry.getEnabledSpells();
        // With no enabled spells the press does nothing and starts no cooldown.
        if (spells.isEmpty()) return;

        // Read before the mastery point is added below, so the use that reaches mastery still
        // scribes at minimum level and gets the long cooldown.
        boolean mastered = isMastered(instance, livingEntity);

        // Pick a random spell. Then:
        //  - mastered → a random level between the spell's min and max.
        //  - unmastered → the spell's minimum level.
        AbstractSpell spell = spells.get(player.getRandom().nextInt(spells.size()));
        int min = spell.getMinLevel();
        int maxLevel = mastered ? spell.getMaxLevel() : min;
        // The bound is inclusive: min 1, max 5 gives nextInt(5) = 0..4, so levels 1..5. The guard
        // skips the roll when max is not above min, so nextInt never gets a bound below 1.
        int level = maxLevel > min ? min + player.getRandom().nextInt(maxLevel - min + 1) : min;

        // Engrave the real scroll. createScrollContainer stamps the spell + level
        // into the stack.
        ItemStack scroll = new ItemStack(ItemRegistry.SCROLL.get());
        ISpellContainer.createScrollContainer(spell, level, scroll);

        // Hand it over.
        if (!player.addItem(scroll)) {
            player.drop(scroll, false);
        }

        // Mastery credit: each scribe counts as practice with the skill itself.
        instance.addMasteryPoint(livingEntity);

        // Set only after the scroll is handed over and mastery credited.
        instance.setCoolDown(mastered ? COOLDOWN_MASTERED : COOLDOWN_UNMASTERED, 0);
    }
}
