/*
 * Tests kill rewards and the shadow commands. It covers how The System turns a victim's EP into
 * EXP and levels, the bonuses Slayer of Dragons gives for dragon kills only, and the heart
 * infusion of Dragon Slayer, where an item tag decides what counts as a heart. It also runs the
 * tascension system shadows subcommands against an army that risenShadow raises. Command replies
 * are compared as translation keys followed by their arguments in brackets.
 */
package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.handler.PlayerSystem;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import com.fenbelia.tensuraaddon.skill.DragonSlayerSkill;
import com.fenbelia.tensuraaddon.skill.SlayerOfDragonsSkill;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The System's kill EXP, the dragon tags of Dragon Slayer / Slayer of Dragons, and the shadow commands on a filled army. */
class SkillsPart2cTest {
    /**
     * Feeds the R name suffix, so each joined player has a distinct name.
     */
    private static int players;

    /** A fresh player at x, facing +z. */
    private static ServerPlayer player(double x, double z) {
        ServerPlayer p = Host.boot().join("R" + players++);
        p.moveTo(x, 0, z, 0, 0);
        return p;
    }

    private static ServerPlayer with(ServerPlayer p, ManasSkill skill) {
        SkillAPI.getSkillsFrom(p).learnSkill(skill);
        return p;
    }

    /**
     * Creates a mob of the given type in the player's level at (x, 0, z); the cast assumes the
     * type yields a Mob.
     */
    private static Mob mob(ServerPlayer near, EntityType<?> type, double x, double z) {
        Mob mob = (Mob) type.create(near.serverLevel());
        mob.moveTo(x, 0, z, 0, 0);
        near.serverLevel().addFreshEntity(mob);
        return mob;
    }

    private static void press(ServerPlayer p, ManasSkill skill, int mode) {
        var skills = SkillAPI.getSkillsFrom(p);
        while (skills.getMode(skill) != mode) skills.nextMode(skill, false);
        skills.pressSkill(skill, 0);
    }

    @Test
    void theSystemTurnsKillEpIntoExpThatLevelsUp() {
        Launcher host = Host.boot();
        ServerPlayer p = with(player(100.5, 0.5), AddonSkills.THE_SYSTEM.get());
        // A second player without The System kills an identical victim as a control, and its lvl
        // stays 0.
        ServerPlayer plain = player(104.5, 0.5);
        host.tick(20);
        ServerPlayer victim = player(100.5, 2.5), other = player(104.5, 2.5);
        // Both victims carry 4000 EP and die to a 1e6 hit from their respective killers.
        TensuraStorages.getExistenceFrom(victim).setEP(4000);
        TensuraStorages.getExistenceFrom(other).setEP(4000);
        victim.hurt(p.damageSources().playerAttack(p), 1e6F);
        other.hurt(plain.damageSources().playerAttack(plain), 1e6F);
        // 10% of 4000 EP = 400 EP, sqrt = 20 EXP: level 1 needs 10, 10 carry over
        assertEquals(2, PlayerSystem.level(p));
        assertEquals(10.0, PlayerSystem.data(p).getDouble("exp"), 1e-6);
        // Exactly one level-up's worth of points is granted.
        assertEquals(AddonSkillConfig.SYSTEM_POINTS_PER_LEVEL.get(), PlayerSystem.data(p).getInt("pts"));
        assertEquals(0, PlayerSystem.data(plain).getInt("lvl"));
    }

    @Test
    void slayerOfDragonsToggledGainsArmorAndEpFromDragonKillsOnly() {
        ServerPlayer p = with(player(200.5, 0.5), AddonSkills.SLAYER_OF_DRAGONS.get());
        SkillAPI.getSkillsFrom(p).toggleSkill(AddonSkills.SLAYER_OF_DRAGONS.get());
        // A blood wisp kill adds no armor modifier. The EP baseline is read after that kill, so
        // any EP from the wisp stays out of the measured gain.
        mob(p, AddonEntityTypes.BLOOD_WISP.get(), 200.5, 3.5).hurt(p.damageSources().playerAttack(p), 1e6F);
        assertNull(p.getAttribute(Attributes.ARMOR).getModifier(SlayerOfDragonsSkill.ARMOR_BONUS_ID));
        double gained = TensuraStorages.getExistenceFrom(p).getGainedEP();
        Mob dragon = mob(p, EntityType.ENDER_DRAGON, 200.5, 12.5);
        // An ender dragon twelve blocks off, killed by the toggled holder, adds the configured
        // armor bonus and at least the configured EP bonus.
        dragon.hurt(p.damageSources().playerAttack(p), 1e6F);
        assertFalse(dragon.isAlive());
        assertEquals(AddonSkillConfig.SLAYER_OF_DRAGONS_KILL_ARMOR_BONUS.get(),
                p.getAttribute(Attributes.ARMOR).getModifier(SlayerOfDragonsSkill.ARMOR_BONUS_ID).amount(), 1e-9);
        assertTrue(TensuraStorages.getExistenceFrom(p).getGainedEP() - gained
                >= AddonSkillConfig.SLAYER_OF_DRAGONS_KILL_EP_BONUS.get());
    }

    @Test
    void dragonSlayerInfusionConsumesAHeartForEpAndCoolsDown() {
        // No dragon heart item exists here: a data pack lists one in the mod's (empty) hearts tag.
        BuiltInRegistries.ITEM.bindTag(DragonSlayerSkill.DRAGON_HEARTS_TAG, List.of(BuiltInRegistries.ITEM.getKey(Items.NETHER_STAR)));
        ServerPlayer p = with(player(300.5, 0.5), AddonSkills.DRAGON_SLAYER.get());
        // Max aura starts at 100 with two hearts in the selected slot. One infusion adds half the
        // configured EP gain to max aura and uses one heart.
        p.getAttribute(TensuraAttributes.MAX_AURA).setBaseValue(100);
        p.getInventory().setItem(p.getInventory().selected, new ItemStack(Items.NETHER_STAR, 2));
        press(p, AddonSkills.DRAGON_SLAYER.get(), 0);
        double half = AddonSkillConfig.DRAGON_SLAYER_INFUSION_EP_GAIN.get() / 2;
        assertEquals(100 + half, p.getAttribute(TensuraAttributes.MAX_AURA).getBaseValue(), 1e-6);
        assertEquals(1, p.getMainHandItem().getCount());
        // A second press right away leaves the last heart in hand, because mode 0 is on cooldown.
        press(p, AddonSkills.DRAGON_SLAYER.get(), 0);
        assertEquals(1, p.getMainHandItem().getCount());
        // Binds the tag back to empty, so later tests find no hearts.
        BuiltInRegistries.ITEM.bindTag(DragonSlayerSkill.DRAGON_HEARTS_TAG, List.of());
    }

    /** A Shadow Necromancer with one risen shadow (a blood wisp it killed), out in the world. */
    private static Mob risenShadow(Launcher host, ServerPlayer p) {
        // Max magicule is set to 2e7 and filled to 1e7, then 20 ticks pass before the wisp three
        // blocks ahead is killed.
        p.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(2e7);
        TensuraStorages.getExistenceFrom(p).setMagicule(1e7);
        host.tick(20);
        mob(p, AddonEntityTypes.BLOOD_WISP.get(), p.getX(), 3.5).hurt(p.damageSources().playerAttack(p), 1e6F);
        host.tick(1);
        // Mode 1 is pressed up to three times with 21 ticks after each press, stopping as soon as
        // the army holds a shadow. The assertion then requires exactly one.
        for (int i = 0; i < 3 && PlayerSystem.armyCount(p) == 0; i++) {
            press(p, AddonSkills.SHADOW_NECROMANCER.get(), 1);
            host.tick(21);
        }
        assertEquals(1, PlayerSystem.armyCount(p));
        // The shadow is the first mob within 16 blocks whose persistent data holds a UUID under
        // PlayerSystem.SHADOW.
        return p.serverLevel().getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(16),
                m -> m.getPersistentData().hasUUID(PlayerSystem.SHADOW)).get(0);
    }

    @Test
    void shadowsListShowsTheRisenShadowAndClearDropsTheArmyAndItsBody() {
        Launcher host = Host.boot();
        ServerPlayer p = with(player(400.5, 0.5), AddonSkills.SHADOW_NECROMANCER.get());
        String name = p.getGameProfile().getName();
        Mob shadow = risenShadow(host, p);
        // list answers with one line per shadow, here ending in its state "out", then a summary
        // key with the owner's name and the count 1.
        List<String> list = host.run("tascension system " + name + " shadows list");
        assertEquals(2, list.size());
        assertTrue(list.get(0).endsWith("): out"), list.get(0));
        assertEquals("ascension.command.system.shadows[" + name + ", 1]", list.get(1));
        // clear reports one shadow cleared, empties the army and removes the shadow's body from
        // the world.
        assertEquals(List.of("ascension.command.system.cleared[" + name + ", 1]"), host.run("tascension system " + name + " shadows clear"));
        assertEquals(0, PlayerSystem.armyCount(p));
        assertTrue(shadow.isRemoved());
    }

    @Test
    void shadowsReformReadiesAFallenShadowAtOnce() {
        Launcher host = Host.boot();
        ServerPlayer p = with(player(500.5, 0.5), AddonSkills.SHADOW_NECROMANCER.get());
        String name = p.getGameProfile().getName();
        // The shadow dies to a generic kill, and one tick later it is listed as re-forming.
        risenShadow(host, p).hurt(p.damageSources().genericKill(), 1e9F);
        host.tick(1);
        assertTrue(host.run("tascension system " + name + " shadows list").get(0).contains("re-forming"));
        host.tick(20); // the body's death animation ends, and the re-form clock still runs
        assertTrue(host.run("tascension system " + name + " shadows list").get(0).contains("re-forming"));
        // reform readies the one fallen shadow at once, and it is then listed in the owner's
        // shadow. A second reform finds none and reports 0.
        assertEquals(List.of("ascension.command.system.reformed[" + name + ", 1]"), host.run("tascension system " + name + " shadows reform"));
        assertTrue(host.run("tascension system " + name + " shadows list").get(0).endsWith("in your shadow"));
        assertEquals(List.of("ascension.command.system.reformed[" + name + ", 0]"), host.run("tascension system " + name + " shadows reform"));
    }
}
