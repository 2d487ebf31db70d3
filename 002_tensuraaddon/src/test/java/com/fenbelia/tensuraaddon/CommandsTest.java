/*
 * Drives the /tascension admin commands from the console, each test calling Host.boot() and
 * joining its own named players, then checks both the reply lines from host.run and the game state
 * the command changed. In the expected replies, a leading "!" marks a failure and the bracketed
 * values are the arguments of the translation key. The helpers count a player's personal foes and
 * nearby penalty mobs, and lay a stone floor around the world origin so that commands which spawn
 * foes have ground. CelestialEvents is read through a static current(), so the test that starts a
 * moon also cancels it.
 */
package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.codex.CodexResearch;
import com.fenbelia.tensuraaddon.codex.Modifier;
import com.fenbelia.tensuraaddon.codex.Talent;
import com.fenbelia.tensuraaddon.entity.PersonalFoeEntity;
import com.fenbelia.tensuraaddon.handler.CelestialEvents;
import com.fenbelia.tensuraaddon.handler.PlayerSystem;
import com.fenbelia.tensuraaddon.registry.AddonBlocks;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import java.io.DataInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.GZIPInputStream;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The /tascension admin commands, typed at the console (op level 4). */
class CommandsTest {
    /**
     * Persistent-data key holding the game tick of the player's last awakening, stored as a long;
     * tests seed it or check that it was removed.
     */
    private static final String LAST_AWAKENING = "ascension:last_awakening_tick";

    /**
     * Scans every entity in the player's level, not a box around the player, so a foe spawned far
     * away is still counted; only PersonalFoeEntity instances owned by p and of the given kind add
     * one.
     */
    private static long foes(ServerPlayer p, int kind) {
        long n = 0;
        for (var e : p.serverLevel().getAllEntities())
            if (e instanceof PersonalFoeEntity f && f.ownedBy(p) && f.kind() == kind) n++;
        return n;
    }

    /**
     * Counts only mobs within 16 blocks of the player's box whose persistent data holds a penalty
     * UUID equal to the player's; hasUUID is checked first so getUUID is never read on untagged
     * mobs, and a result of zero means none nearby rather than none anywhere.
     */
    private static long penaltyMobs(ServerPlayer p) {
        return p.serverLevel().getEntitiesOfClass(net.minecraft.world.entity.Mob.class, p.getBoundingBox().inflate(16),
                m -> m.getPersistentData().hasUUID(PlayerSystem.PENALTY) && m.getPersistentData().getUUID(PlayerSystem.PENALTY).equals(p.getUUID())).size();
    }

    /**
     * Places stone at y = -1 over a square centred on the world origin, not on a player; radius 26
     * gives 53 × 53 = 2809 blocks.
     */
    private static void floor(ServerLevel level, int radius) {
        for (int x = -radius; x <= radius; x++)
            for (int z = -radius; z <= radius; z++) level.setBlockAndUpdate(new BlockPos(x, -1, z), Blocks.STONE.defaultBlockState());
    }

    @Test
    void cooldownResetClearsTheStoredAwakeningTick() {
        Launcher host = Host.boot();
        ServerPlayer p = host.join("Cool");
        // A nonzero tick is seeded so the reset has a stored value to remove.
        p.getPersistentData().putLong(LAST_AWAKENING, 1234L);
        assertEquals(List.of("ascension.command.cooldown.reset.success[1]"), host.run("tascension cooldown reset Cool"));
        assertFalse(p.getPersistentData().contains(LAST_AWAKENING));
        // Besides the console's reply, the target player receives its own notice.
        assertTrue(p.getReceivedMessages().stream().anyMatch(m -> m.message().getString().equals("ascension.command.cooldown.reset.target")));
        // An unknown name fails in argument parsing, so the command body never runs and the stock
        // entity-argument error comes back.
        assertEquals(List.of("!No player was found"), host.run("tascension cooldown reset Nobody"));
    }

    @Test
    void celestialMoonSetStartsTheEventAndCancelEndsIt() {
        Launcher host = Host.boot();
        ServerLevel overworld = host.server.overworld();
        // The kind is typed as blood_moon but appears in the reply as "blood moon".
        assertEquals(List.of("ascension.command.celestial.set[blood moon]"), host.run("tascension celestialmoon set blood_moon"));
        assertEquals(CelestialEvents.Kind.BLOOD_MOON, CelestialEvents.current());
        // Setting a moon also moves the overworld clock to 13,000 within the 24,000-tick day; the
        // modulo keeps the check independent of the day count.
        assertEquals(13_000L, overworld.getDayTime() % 24_000L);
        // After 20 ticks of normal handling, the moon set by the command is still in force.
        host.tick(20);
        assertEquals(CelestialEvents.Kind.BLOOD_MOON, CelestialEvents.current());
        assertEquals(List.of("ascension.command.celestial.cancelled"), host.run("tascension celestialmoon cancel"));
        assertEquals(CelestialEvents.Kind.NONE, CelestialEvents.current());
    }

    @Test
    void celestialMoonFailsForAnUnknownKindOrWithNothingToCancel() {
        Launcher host = Host.boot();
        // An unknown kind is rejected by the argument parser, so the current event stays NONE.
        assertTrue(host.run("tascension celestialmoon set purple_moon").get(0).startsWith("!Incorrect argument"));
        assertEquals(CelestialEvents.Kind.NONE, CelestialEvents.current());
        // Cancelling with no event running fails with a key of its own instead of passing
        // silently.
        assertEquals(List.of("!ascension.command.celestial.none"), host.run("tascension celestialmoon cancel"));
    }

    @Test
    void systemEditsLevelPointsQuestAndPenaltyZone() {
        Launcher host = Host.boot();
        ServerPlayer p = host.join("Sys");
        // The System skill is learned first; without it these commands refuse the player, as the
        // next test shows.
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.THE_SYSTEM.get());
        assertEquals(List.of("ascension.command.system.level[Sys, 7]"), host.run("tascension system Sys level 7"));
        assertEquals(7, PlayerSystem.level(p));
        host.run("tascension system Sys points 4");
        // Points change by a signed delta: 4 and then -3 leaves 1, so "points" adds rather than
        // sets.
        assertEquals(List.of("ascension.command.system.points[Sys, 1]"), host.run("tascension system Sys points -3"));
        host.run("tascension system Sys dailyquest complete");
        // Completing the daily quest fills q_hits to the configured daily hit target; reset brings
        // it back to 0.
        assertEquals(AddonSkillConfig.SYSTEM_DAILY_HITS.get(), PlayerSystem.data(p).getInt("q_hits"));
        host.run("tascension system Sys dailyquest reset");
        assertEquals(0, PlayerSystem.data(p).getInt("q_hits"));
        assertEquals(List.of("ascension.command.system.penalty_start[Sys]"), host.run("tascension system Sys penalty start"));
        assertTrue(PlayerSystem.data(p).contains("pen_until"));
        // Starting a penalty records pen_until and spawns at least one mob tagged to this player
        // within 16 blocks.
        assertTrue(penaltyMobs(p) > 0);
        assertEquals(List.of("ascension.command.system.penalty_stop[Sys]"), host.run("tascension system Sys penalty stop"));
        assertFalse(PlayerSystem.data(p).contains("pen_until"));
        assertEquals(0, penaltyMobs(p));
        // A second stop, with no penalty running, fails with no_penalty.
        assertEquals(List.of("!ascension.command.system.no_penalty[Sys]"), host.run("tascension system Sys penalty stop"));
    }

    @Test
    void systemCommandsNeedTheRoleTheyAct() {
        Launcher host = Host.boot();
        // Three players: one with no role, one holding the System skill and one holding Shadow
        // Necromancer.
        ServerPlayer none = host.join("NoSys"), sys = host.join("SysOnly"), nec = host.join("Necro");
        assertEquals(List.of("!ascension.command.system.no_system[NoSys]"), host.run("tascension system NoSys level 9"));
        // The refused command left the level at 0.
        assertEquals(0, PlayerSystem.data(none).getInt("lvl"));
        SkillAPI.getSkillsFrom(sys).learnSkill(AddonSkills.THE_SYSTEM.get());
        // Shadow commands need the necromancer role, so the System holder is refused.
        assertEquals(List.of("!ascension.command.system.no_army[SysOnly]"), host.run("tascension system SysOnly shadows list"));
        SkillAPI.getSkillsFrom(nec).learnSkill(AddonSkills.SHADOW_NECROMANCER.get());
        host.tick(20); // the role follows the learned path skill once a second
        // The necromancer passes the shadows check but has no daily quest, so each subcommand
        // checks for its own role.
        assertEquals(List.of("!ascension.command.system.no_quest[Necro]"), host.run("tascension system Necro dailyquest complete"));
        assertEquals(List.of("ascension.command.system.shadows[Necro, 0]"), host.run("tascension system Necro shadows list"));
        // The global switch refuses even a System holder; the finally block restores it because
        // the config value outlives this test.
        AddonSkillConfig.SYSTEM_ENABLED.set(false);
        try {
            assertEquals(List.of("!ascension.command.system.no_system[SysOnly]"), host.run("tascension system SysOnly points 5"));
        } finally {
            AddonSkillConfig.SYSTEM_ENABLED.set(true);
        }
        // The refused points command left pts at 0.
        assertEquals(0, PlayerSystem.data(sys).getInt("pts"));
    }

    @Test
    void talentsAddSetMaxAndReset() {
        Launcher host = Host.boot();
        ServerPlayer p = host.join("Tal");
        // The starting balance is read instead of assumed, so the add expectation holds whatever
        // the default is.
        int start = Talent.points(p);
        assertEquals(List.of("ascension.command.talents.points[Tal, " + (start + 5) + "]"), host.run("tascension talents Tal points add 5"));
        host.run("tascension talents Tal points set 2");
        assertEquals(2, Talent.points(p));
        // A negative value fails the argument's lower bound before the command runs, so the
        // balance stays at 2.
        assertTrue(host.run("tascension talents Tal points set -1").get(0).startsWith("!Integer must not be less than 0"));
        assertEquals(2, Talent.points(p));
        // Max raises at least the two checked talents and never drives the balance negative.
        host.run("tascension talents Tal max");
        assertTrue(Talent.level(p, Talent.TOUGHNESS) > 0 && Talent.level(p, Talent.BLOODLUST) > 0);
        assertTrue(Talent.points(p) >= 0);
        // A free reset returns the talent levels to 0.
        assertEquals(List.of("ascension.command.talents.reset_free[Tal]"), host.run("tascension talents Tal reset free"));
        assertEquals(0, Talent.level(p, Talent.TOUGHNESS));
    }

    @Test
    void modifiersTakeDropMilestoneAndSummon() {
        Launcher host = Host.boot();
        ServerPlayer p = host.join("Mods");
        // The summoned foes need ground near the origin, where this player is.
        floor(p.serverLevel(), 26);
        host.run("tascension modifiers Mods take marked");
        assertTrue(Modifier.on(p, Modifier.MARKED));
        // The list reply names the active modifier and carries two further arguments, shown here
        // as 2 and "-".
        assertEquals(List.of("ascension.command.modifiers.list[Mods, marked, 2, -]"), host.run("tascension modifiers Mods list"));
        host.run("tascension modifiers Mods drop marked");
        assertFalse(Modifier.on(p, Modifier.MARKED));
        // Milestone 10 records earned = 2, while milestone 5 in the next test records 1.
        assertEquals(List.of("ascension.command.modifiers.milestone[Mods, 10]"), host.run("tascension modifiers Mods milestone 10"));
        assertEquals(2, Modifier.data(p).getInt("earned"));
        // Each summon spawns exactly one foe of the requested kind for this player.
        host.run("tascension modifiers Mods summon echo");
        assertEquals(1, foes(p, PersonalFoeEntity.ECHO));
        assertEquals(List.of("ascension.command.modifiers.hunter[Mods]"), host.run("tascension modifiers Mods summon hunter"));
        assertEquals(1, foes(p, PersonalFoeEntity.HUNTER));
        // The spawned foes are discarded so they do not stay in the level.
        for (var e : p.serverLevel().getEntitiesOfClass(PersonalFoeEntity.class, p.getBoundingBox().inflate(32))) e.discard();
    }

    @Test
    void modifiersRejectAnUnknownNameARepeatedMilestoneAndAHunterWithNoGround() {
        Launcher host = Host.boot();
        ServerPlayer p = host.join("ModErr");
        // The player is moved to (5000.5, 0, 5000.5), away from the floor laid in the other test,
        // so there is no ground for a hunter.
        p.teleportTo(p.serverLevel(), 5000.5, 0, 5000.5, 0, 0);
        // An unknown modifier name is refused by the command itself with a key that echoes the
        // name, and the mask stays 0.
        assertEquals(List.of("!ascension.command.modifiers.unknown[sparkly]"), host.run("tascension modifiers ModErr take sparkly"));
        assertEquals(0, Modifier.data(p).getInt("mask"));
        host.run("tascension modifiers ModErr milestone 5");
        // Repeating milestone 5 fails, and so does milestone 7 once 5 has been taken; earned stays
        // at 1.
        assertEquals(List.of("!ascension.command.modifiers.no_milestone[ModErr]"), host.run("tascension modifiers ModErr milestone 5"));
        assertEquals(List.of("!ascension.command.modifiers.no_milestone[ModErr]"), host.run("tascension modifiers ModErr milestone 7"));
        assertEquals(1, Modifier.data(p).getInt("earned"));
        // With no ground around the player, the hunter summon fails with no_room and spawns
        // nothing.
        assertEquals(List.of("!ascension.command.modifiers.no_room[ModErr]"), host.run("tascension modifiers ModErr summon hunter"));
        assertEquals(0, foes(p, PersonalFoeEntity.HUNTER));
    }

    @Test
    void codexUnlockLockAwakenAndReset() {
        Launcher host = Host.boot();
        ServerPlayer p = host.join("Codex");
        host.run("tascension codex Codex unlock all");
        int all = CodexResearch.unlocked(p).size();
        // Unlocking everything gives more than 100 entries, and that count is kept to check the
        // lock reply.
        assertTrue(all > 100);
        // Lock all reports how many entries it removed, which equals the number just unlocked.
        assertEquals(List.of("ascension.command.codex.locked[Codex, " + all + "]"), host.run("tascension codex Codex lock all"));
        assertTrue(CodexResearch.unlocked(p).isEmpty());
        // An unknown entry is not an error; the command reports that 0 were unlocked.
        assertEquals(List.of("ascension.command.codex.unlocked[Codex, 0]"), host.run("tascension codex Codex unlock no_such_entry"));
        assertTrue(CodexResearch.unlocked(p).isEmpty());
        host.run("tascension codex Codex awaken");
        // The codex state sits in persistent data under PlayerPersisted, then ascension:codex.
        CompoundTag codex = p.getPersistentData().getCompound("PlayerPersisted").getCompound("ascension:codex");
        // Awakening sets the flag and also applies Darkness.
        assertTrue(codex.getBoolean("awakened") && p.hasEffect(MobEffects.DARKNESS));
        host.run("tascension codex Codex reset");
        assertFalse(p.getPersistentData().getCompound("PlayerPersisted").getCompound("ascension:codex").getBoolean("awakened"));
    }

    @Test
    void saveStructureWritesTheTemplateFile() throws Exception {
        Launcher host = Host.boot();
        // The corners are given as (102,65,101) to (100,64,100), so the command gets the box as x
        // 100–102, y 64–65 and z 100–101, which is 3 × 2 × 2 = 12 cells. The stone sits at
        // relative (2,1,0) and the structure void at (1,0,1).
        host.server.overworld().setBlockAndUpdate(new BlockPos(102, 65, 100), Blocks.STONE.defaultBlockState());
        host.server.overworld().setBlockAndUpdate(new BlockPos(101, 64, 101), Blocks.STRUCTURE_VOID.defaultBlockState());
        assertEquals(List.of("ascension.command.savestructure.saved[ascension:ruin/hall, 3 x 2 x 2, generated/ascension/structures/ruin/hall.nbt]"),
                host.run("tascension savestructure ascension:ruin/hall 102 65 101 100 64 100"));
        // The template goes to generated/<namespace>/structures/<path>.nbt under the game
        // directory.
        Path file = FMLPaths.GAMEDIR.get().resolve("generated/ascension/structures/ruin/hall.nbt");
        CompoundTag tag;
        // The file is gzip-compressed NBT, so it is unwrapped before NbtIo reads it.
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
            tag = NbtIo.read(in);
        }
        // The console ran the command, so the author is "Server".
        assertEquals("Server", tag.getString("author"));
        // 12 cells minus the one structure-void cell leaves 11 block entries; 10 is the NBT type
        // id for compound tags.
        assertEquals(11, tag.getList("blocks", 10).size());
        // The stone placed at (102,65,100) appears at relative x = 2, y = 1.
        assertTrue(tag.getList("blocks", 10).stream().anyMatch(t -> ((CompoundTag) t).getInt("x") == 2 && ((CompoundTag) t).getInt("y") == 1
                && ((CompoundTag) t).getString("state").contains("stone")));
    }

    @Test
    void saveStructureFailsForAnIdThatCannotNameATemplate() {
        Launcher host = Host.boot();
        // A path with ".." fails with the failed key, and no file appears outside the structures
        // folder.
        assertEquals(List.of("!ascension.command.savestructure.failed[ascension:../escape]"),
                host.run("tascension savestructure ascension:../escape 0 0 0 1 1 1"));
        assertFalse(Files.exists(FMLPaths.GAMEDIR.get().resolve("generated/ascension/escape.nbt")));
        // Uppercase characters fail resource-id parsing before the command runs.
        assertTrue(host.run("tascension savestructure Ascension:Bad 0 0 0 1 1 1").get(0).startsWith("!Invalid ID"));
    }

    @Test
    void forceUltAwakenMovesOntoTheAltarAndTheRitualGrantsTheUltimate() {
        Launcher host = Host.boot();
        ServerPlayer p = host.join("Forced");
        // The altar placed next is at (-210,0,-195), which is 9.5 blocks from the player on x and
        // 5.5 on z, inside the 16-block search the failure reply names.
        p.teleportTo(p.serverLevel(), -200.5, 0, -200.5, 0, 0);
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.GREAT_MAGE.get());
        host.server.overworld().setBlockAndUpdate(new BlockPos(-210, 0, -195), AddonBlocks.AWAKENING_ALTAR.get().defaultBlockState());
        // The reply names the player and the display name of the skill being awakened.
        assertEquals(List.of("ascension.command.forceultawaken.success[Forced, Great Mage]"), host.run("tascension forceultawaken Forced"));
        // The player is moved to the centre of the altar's top: block x -210 gives -209.5, y 0
        // gives 1.0, and z -195 gives -194.5.
        assertEquals(-209.5, p.getX());
        assertEquals(1.0, p.getY());
        assertEquals(-194.5, p.getZ());
        // After 510 ticks the ritual has granted Timeless Mage to the Great Mage holder.
        host.tick(510);
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.TIMELESS_MAGE.get()).isPresent());
    }

    @Test
    void forceUltAwakenFailsWithNoAwakeningNoAltarOrNoPlayer() {
        Launcher host = Host.boot();
        ServerPlayer p = host.join("NoAltar");
        p.teleportTo(p.serverLevel(), 3000.5, 0, 3000.5, 0, 0);
        // Before learning a skill that can awaken, the player is refused with none.
        assertEquals(List.of("!ascension.command.forceultawaken.none[NoAltar]"), host.run("tascension forceultawaken NoAltar"));
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.GREAT_MAGE.get());
        host.server.overworld().setBlockAndUpdate(new BlockPos(3020, 0, 3000), AddonBlocks.AWAKENING_ALTAR.get().defaultBlockState());
        // The altar at x 3020 is 19.5 blocks from the player at 3000.5, beyond the 16 in the
        // reply, so the command fails and does not move the player.
        assertEquals(List.of("!ascension.command.forceultawaken.no_altar[16]"), host.run("tascension forceultawaken NoAltar"));
        assertEquals(3000.5, p.getX());
        assertEquals(List.of("!No player was found"), host.run("tascension forceultawaken Ghost"));
    }

    @Test
    void checkUltProgressPrintsTheChecklistToTargetAndSender() {
        Launcher host = Host.boot();
        ServerPlayer p = host.join("Check");
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.GREAT_MAGE.get());
        // Stamping the last awakening at the current game time puts the full cooldown in effect.
        p.getPersistentData().putLong(LAST_AWAKENING, host.server.overworld().getGameTime());
        List<String> lines = host.run("tascension checkultprogress ascension:timeless_mage Check");
        // The checklist has 8 lines: a title, the requirement rows and a verdict.
        assertEquals(8, lines.size());
        assertTrue(lines.get(0).contains("ascension.command.checkult.title[Great Mage]"));
        // The "✗" marks a requirement the player has not met.
        assertTrue(lines.get(4).contains("✗ ascension.command.checkult.prereq[Great Mage, learned, "));
        // The cooldown row is unmet and shows the time remaining, because the awakening was
        // stamped this tick.
        assertTrue(lines.get(5).contains("✗ ascension.command.checkult.cooldown[") && lines.get(5).contains("remaining"));
        assertEquals("ascension.command.checkult.not_ready", lines.get(7));
        // The target receives the same lines, in the same order, as the console.
        assertEquals(lines, p.getReceivedMessages().stream().map(m -> m.message().getString()).toList());
    }

    @Test
    void checkUltProgressReportsAnUnknownUltimate() {
        Launcher host = Host.boot();
        host.join("CheckErr");
        // A skill that is not an ultimate gets the unknown reply, which has no leading "!".
        assertEquals(List.of("ascension.command.checkult.unknown[ascension:great_mage]"),
                host.run("tascension checkultprogress ascension:great_mage CheckErr"));
    }
}
