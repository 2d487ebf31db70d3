/*
 * Checks the addon's config files: each is written with defaults on first start, and an edited
 * value takes effect after a reload. It also checks that turning off either game rule stops its
 * feature. The edit helper rewrites the text on disk and then reloads the matching config through
 * the mod container, so a test edits, acts and checks, and some tests undo the edit in finally.
 * One host serves the whole class, so edits that are not undone carry into later tests.
 */
package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.block.entity.AwakeningAltarBlockEntity;
import com.fenbelia.tensuraaddon.registry.AddonBlocks;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.registry.AddonItems;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import com.fenbelia.tensuraaddon.registry.AddonRaces;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.util.EnergyHelper;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The config files: written with defaults on first start, read back when edited; the two game rules. */
class ConfigFilesTest {
    /**
     * Shared by every test in the class, so the config files and game rules persist between tests.
     */
    private static final Launcher HOST = Host.boot();

    /**
     * Every file lives in the tensura subfolder of the config directory.
     */
    private static Path file(String name) {
        return FMLPaths.CONFIGDIR.get().resolve("tensura").resolve(name);
    }

    /** The admin edits the file (replacing {@code from} after the header {@code section}); the host reloads it. */
    private static void edit(String name, String section, String from, String to) throws Exception {
        // Reads the whole file as text.
        String text = Files.readString(file(name));
        // The search for from starts at the section header, so an identical line in an earlier
        // section is skipped; if the header is missing, indexOf returns -1 and the search starts
        // at 0.
        int at = text.indexOf(from, text.indexOf(section));
        // Fails the test if the text is not found.
        assertTrue(at > 0, from + " not in " + name);
        // Swaps only the first match after the header and writes the file back.
        Files.writeString(file(name), text.substring(0, at) + to + text.substring(at + from.length()));
        var container = ModLoader.getContainer(TensuraAddon.MOD_ID);
        for (ModConfig config : container.getConfigs()) {
            // Only the config whose file name is "tensura/" + name is reloaded; the others keep
            // their loaded values.
            if (config.getFileName().equals("tensura/" + name)) container.reloadConfig(config);
        }
    }

    @Test
    void everyFileIsWrittenWithItsDefaultsOnFirstStart() throws Exception {
        // Each file carries a known default, and the mob JSON includes a cataclysm:ignis entry.
        assertTrue(Files.readString(file("ascension-common.toml")).contains("soulEchoMinEp = 200000.0"));
        assertTrue(Files.readString(file("ascension-skills.toml")).contains("[Skills.sharpened_claws]"));
        assertTrue(Files.readString(file("ascension-races.toml")).contains("evolutionEpRequirement = 75000.0"));
        assertTrue(Files.readString(file("ascension-client.toml")).contains("effectIntensity = 1.0"));
        assertTrue(Files.readString(file("ascension-mobs.json")).contains("\"cataclysm:ignis\""));
    }

    @Test
    void loweredSoulEchoThresholdLetsAWeakNamedMobDropOne() throws Exception {
        // Lowering the threshold to 1000 lets a mob with 1000 max aura qualify; the finally block
        // restores 200000.
        edit("ascension-common.toml", "[Awakening]", "soulEchoMinEp = 200000.0", "soulEchoMinEp = 1000.0");
        try {
            ServerPlayer p = HOST.join("Hunter");
            p.moveTo(-300, 0, 300, 0, 0);
            LivingEntity mob = (LivingEntity) AddonEntityTypes.BLOOD_ELEMENTAL.get().create(p.level());
            mob.getAttribute(TensuraAttributes.MAX_AURA).setBaseValue(1000);
            // The mob is given a custom name, as the test's named-mob case requires.
            mob.setCustomName(Component.literal("Nibbles"));
            mob.moveTo(p.getX() + 1, p.getY(), p.getZ(), 0, 0);
            p.level().addFreshEntity(mob);
            // Float.MAX_VALUE damage from the player kills in one hit, so the drop is credited to
            // the player.
            mob.hurt(p.damageSources().playerAttack(p), Float.MAX_VALUE);
            // Exactly one Soul Echo lies within 8 blocks.
            assertEquals(1, p.level().getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(8),
                    e -> e.getItem().is(AddonItems.SOUL_ECHO.get())).size());
        } finally {
            edit("ascension-common.toml", "[Awakening]", "soulEchoMinEp = 1000.0", "soulEchoMinEp = 200000.0");
        }
    }

    @Test
    void skillDisabledInTheFileNoLongerActs() throws Exception {
        // This edit is not undone, so the roar stays disabled for later tests in the class.
        edit("ascension-skills.toml", "[Skills.intimidating_roar]", "enabled = true", "enabled = false");
        ServerPlayer p = HOST.join("Mute");
        p.moveTo(300, 0, -300, 0, 0);
        var roar = AddonSkills.INTIMIDATING_ROAR.get();
        SkillAPI.getSkillsFrom(p).learnSkill(roar);
        SkillAPI.getSkillsFrom(p).pressSkill(roar, 0);
        // A disabled skill still accepts the press but spawns no effect entity within 4 blocks.
        assertTrue(p.level().getEntitiesOfClass(SkillFxEntity.class, p.getBoundingBox().inflate(4), e -> true).isEmpty());
    }

    @Test
    void editedRaceStartingEpTakesEffectOnTheNextRaceChoice() throws Exception {
        edit("ascension-races.toml", "[Races.Frog.frog]", "startingEpMin = 5000.0", "startingEpMin = 7000.0");
        // Setting min and max both to 7000 pins the starting EP to exactly 7000.
        edit("ascension-races.toml", "[Races.Frog.frog]", "startingEpMax = 10000.0", "startingEpMax = 7000.0");
        ServerPlayer p = HOST.join("Tadpole");
        RaceAPI.getRaceFrom(p).setRace(AddonRaces.FROG.get(), false);
        // One tick lets the race choice apply its starting EP.
        HOST.tick(1);
        assertEquals(7000.0, EnergyHelper.getMaxEP(p), 1.0E-6);
    }

    @Test
    void clientValueOutOfRangeFallsBackWhileAValidOneIsTaken() throws Exception {
        // 9.0 is out of range, so the value falls back to 1.0 and the file is rewritten with 1.0,
        // while the valid 0.5 for screen shake is taken.
        edit("ascension-client.toml", "[Visuals]", "effectIntensity = 1.0", "effectIntensity = 9.0");
        edit("ascension-client.toml", "[Visuals]", "screenShake = 1.0", "screenShake = 0.5");
        assertEquals(1.0F, AddonClientConfig.fxIntensity);
        assertEquals(0.5F, AddonClientConfig.shakeIntensity);
        assertTrue(Files.readString(file("ascension-client.toml")).contains("effectIntensity = 1.0"));
    }

    @Test
    void celestialGameRuleOffStopsTheDuskRoll() {
        ServerPlayer p = HOST.join("Stargazer");
        GameRules.BooleanValue rule = HOST.server.getGameRules().getRule(AddonGameRules.DO_CELESTIAL_EVENTS);
        // A chance of 1.0 would make the roll certain if the rule allowed it.
        AddonConfig.BLOOD_MOON_CHANCE.set(1.0);
        rule.set(false, HOST.server);
        try {
            // 12,990 plus 20 ticks passes 13,000, the time of day the moon command sets.
            HOST.server.overworld().setDayTime(12_990);
            HOST.tick(20);
            var adv = HOST.server.getAdvancements().get(net.minecraft.resources.ResourceLocation.parse("ascension:blood_moon"));
            // With the rule off, no blood moon starts and its advancement is not granted.
            assertTrue(!p.getAdvancements().getOrStartProgress(adv).isDone());
            assertEquals(com.fenbelia.tensuraaddon.handler.CelestialEvents.Kind.NONE,
                    com.fenbelia.tensuraaddon.handler.CelestialEvents.current());
        } finally {
            rule.set(true, HOST.server);
            // Restores the rule and sets the chance back to 0.08.
            AddonConfig.BLOOD_MOON_CHANCE.set(0.08);
        }
    }

    @Test
    void ultimateGameRuleOffStopsTheAltarTakingACatalyst() {
        ServerLevel level = HOST.server.overworld();
        BlockPos altar = new BlockPos(50, 0, 50);
        // Flag 3 makes the placement update neighbours and notify clients.
        level.setBlock(altar, AddonBlocks.AWAKENING_ALTAR.get().defaultBlockState(), 3);
        ItemEntity catalyst = new ItemEntity(level, 50.5, 1.0, 50.5, new ItemStack(AddonItems.ULTIMATE_CATALYST.get()));
        // No gravity and zero motion keep the catalyst floating over the altar at y 1.0.
        catalyst.setNoGravity(true);
        catalyst.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        level.addFreshEntity(catalyst);
        GameRules.BooleanValue rule = HOST.server.getGameRules().getRule(AddonGameRules.DO_ASCENSION_ULTIMATE);
        rule.set(false, HOST.server);
        try {
            // With the rule off, the catalyst survives 10 ticks above the altar.
            HOST.tick(10);
            assertTrue(catalyst.isAlive());
        } finally {
            rule.set(true, HOST.server);
        }
        // Once the rule is back on, the next 10 ticks let the altar take the catalyst, and the
        // block entity is still an altar.
        HOST.tick(10);
        assertTrue(!catalyst.isAlive());
        assertTrue(level.getBlockEntity(altar) instanceof AwakeningAltarBlockEntity);
    }
}
