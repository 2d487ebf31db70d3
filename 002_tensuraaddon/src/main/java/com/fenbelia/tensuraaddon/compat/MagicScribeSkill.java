/*
 * When a server player presses the skill key and cooldown slot 0 is clear, picks one enabled spell
 * at random, writes it into a new scroll at a rolled level and gives the scroll to the player.
 * Mastery widens the level range from the spell's minimum up to its maximum and shortens the
 * cooldown. Each successful use adds a mastery point and then sets the cooldown.
 */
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
 * Active extra skill: scribe a random Iron's Spells spell into a scroll item.
 */
public class MagicScribeSkill extends Skill {

    /**
     * Values passed to setCoolDown for slot 0; the shorter one applies once isMastered returns
     * true.
     */
    private static final int COOLDOWN_UNMASTERED = 30;
    private static final int COOLDOWN_MASTERED = 10;

    public MagicScribeSkill() {
        super(SkillType.EXTRA);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "ascension", "textures/skill/extra/magic_scribe.png");
    }

    @Override
    public String getModeId(ManasSkillInstance instance, int mode) {
        return "magic_scribe";
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!(entity instanceof ServerPlayer player)) {
            return;
        }
        // Index 0 is the same cooldown slot that setCoolDown writes at the end of this method.
        if (instance.onCoolDown(0)) {
            return;
        }
        List<AbstractSpell> spells = SpellRegistry.getEnabledSpells();
        if (spells.isEmpty()) {
            return;
        }

        boolean mastered = isMastered(instance, entity);
        // The random index is in 0 to size-1; the empty check above keeps nextInt from getting a
        // zero bound.
        AbstractSpell spell = spells.get(player.getRandom().nextInt(spells.size()));
        int min = spell.getMinLevel();
        int max = mastered ? spell.getMaxLevel() : min;
        // With mastery, min 1 and max 5 gives nextInt(5), so a level of 1 to 5. Without mastery
        // max equals min, so the level is min and the guard skips nextInt.
        int level = max > min ? min + player.getRandom().nextInt(max - min + 1) : min;

        ItemStack scroll = new ItemStack(ItemRegistry.SCROLL.get());
        ISpellContainer.createScrollContainer(spell, level, scroll);
        // If addItem returns false, the scroll is dropped into the world instead.
        if (!player.addItem(scroll)) {
            player.drop(scroll, false);
        }

        instance.addMasteryPoint(entity);
        // The mastered flag is read before addMasteryPoint, so the point just earned does not
        // change this cooldown.
        instance.setCoolDown(mastered ? COOLDOWN_MASTERED : COOLDOWN_UNMASTERED, 0);
    }
}
