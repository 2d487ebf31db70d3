/*
 * Boots one launcher for the whole class with the spell-book and restricting mods named in the
 * standin.mods property, then checks what appears only with them. The checks cover the Whisper
 * Djinn's mana bonuses and its Magic Scribe skill writing a scroll, the mana-cost hook on spell
 * casts, and the restricting mod's skill removing the energy skills. Each test joins its own
 * player on the shared host.
 */
package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.compat.IronsSpellbooksCompat;
import com.fenbelia.tensuraaddon.registry.AddonRaces;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.core.component.DataComponents;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Compat with the spell-book mod and the restricting mod installed (the launcher's standin.mods option). */
class CompatSpellBookTest {
    private static Launcher host;

    @BeforeAll
    static void startWithTheOptionalMods() {
        // Set before Host.boot() so the boot can see which optional mods to load.
        System.setProperty("standin.mods", "irons_spellbooks,mysticism");
        host = Host.boot();
    }

    @Test
    void whisperDjinnGetsSpellBonusesAndMagicScribeWhichWritesAScroll() {
        // Registers a fireball spell so the scribe has a spell to write; the constructor's 2
        // matches the level later read from the scroll.
        SpellRegistry.registerSpell(new AbstractSpell(ResourceLocation.parse("irons_spellbooks:fireball"), 2, 10) {});
        ServerPlayer p = host.join("Scribe");
        // Setting the race grants Magic Scribe and raises max mana above 100 and evocation spell
        // power above 1.
        RaceAPI.getRaceFrom(p).setRace(AddonRaces.WHISPER_DJINN.get(), false);
        var scribe = IronsSpellbooksCompat.MAGIC_SCRIBE.get();
        assertTrue(SkillUtils.hasSkill(p, scribe));
        assertTrue(p.getAttributeValue(AttributeRegistry.MAX_MANA) > 100.0);
        assertTrue(p.getAttributeValue(AttributeRegistry.EVOCATION_SPELL_POWER) > 1.0);
        // Pressing the skill puts a scroll in the inventory whose custom data holds the spell id
        // and its level.
        SkillAPI.getSkillsFrom(p).pressSkill(scribe, 0);
        ItemStack scroll = p.getInventory().items.stream().filter(s -> s.is(ItemRegistry.SCROLL.get())).findFirst().orElseThrow();
        var tag = scroll.get(DataComponents.CUSTOM_DATA).copyTag();
        assertEquals("irons_spellbooks:fireball", tag.getString("spell"));
        assertEquals(2, tag.getInt("level"));
        // With a full inventory the scroll is dropped at the scribe's feet.
        SkillAPI.getSkillsFrom(p).getSkill(scribe).get().setCoolDown(0, 0);
        // Filling every slot with 64 books leaves no room, so the second scroll must be dropped.
        for (int i = 0; i < p.getInventory().items.size(); i++) p.getInventory().items.set(i, new ItemStack(Items.BOOK, 64));
        SkillAPI.getSkillsFrom(p).pressSkill(scribe, 0);
        assertEquals(1, p.level().getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(3),
                e -> e.getItem().is(ItemRegistry.SCROLL.get())).size());
    }

    @Test
    void spellManaCostFollowsTheMagicCostMultiplierUnlessTheCompatIsOff() {
        ServerPlayer p = host.join("Caster");
        // A multiplier of 0.75 on a cost of 50 gives 37.5, which the event reports as 38.
        p.getAttribute(TensuraAttributes.MAGIC_COST_MULTIPLIER).setBaseValue(0.75);
        assertEquals(38, NeoForge.EVENT_BUS.post(new SpellOnCastEvent(p, "irons_spellbooks:fireball", 1, 50)).getManaCost());
        // With the compat switched off the cost stays 50; the finally block turns it back on
        // because the config is shared.
        AddonConfig.ENABLE_IRONS_SPELLBOOKS_COMPAT.set(false);
        try {
            assertEquals(50, NeoForge.EVENT_BUS.post(new SpellOnCastEvent(p, "irons_spellbooks:fireball", 1, 50)).getManaCost());
        } finally {
            AddonConfig.ENABLE_IRONS_SPELLBOOKS_COMPAT.set(true);
        }
    }

    @Test
    void restrictedSkillPurgesTheEnergySkills() {
        // The restricting mod's part: its skill.
        var restricted = SkillRegistry.SKILLS.register(ResourceLocation.parse("mysticism:restricted"), () -> new Skill(Skill.SkillType.EXTRA));
        // The player learns both energy skills that the restricted skill later removes.
        ServerPlayer p = host.join("Ascetic");
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.ENERGY_CHARGE.get());
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.MAGICULE_ATTUNEMENT.get());
        // Before the restricted skill is learned, 20 ticks leave Energy Charge in place.
        host.tick(20);
        assertTrue(SkillUtils.hasSkill(p, AddonSkills.ENERGY_CHARGE.get()));
        SkillAPI.getSkillsFrom(p).learnSkill(restricted.get());
        // Within the next 20 ticks both energy skills are removed.
        host.tick(20);
        assertFalse(SkillUtils.hasSkill(p, AddonSkills.ENERGY_CHARGE.get()));
        assertFalse(SkillUtils.hasSkill(p, AddonSkills.MAGICULE_ATTUNEMENT.get()));
    }
}
