package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.world.level.GameRules;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The TOML specs as the mod registers them: values read from the file pass their checks or fall back. */
class ConfigSpecTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void useTempGameDir() {
        // The property is set before any load, so config files resolve under the per-class
        // temporary directory rather than a real game folder.
        System.setProperty("ascension.gameDir", gameDir.toString());
    }

    /**
     * Creates the directories and overwrites the file every time, so a second call for the same
     * file replaces the first test data completely.
     */
    private static void load(ModConfigSpec spec, String file, String toml) throws Exception {
        Path path = gameDir.resolve("config").resolve(file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, toml);
        new ModConfig(ModConfig.Type.COMMON, spec, file).load();
    }

    @Test
    void skillValueOutOfRangeIsRefusedAndDefaultStays() throws Exception {
        load(AddonSkillConfig.SPEC, "tensura/ascension-skills.toml", """
                [Skills.sharpened_claws]
                damage = 5000.0
                damageMastered = 20.0
                enabled = "yes"
                """);
        // damage 5000.0 is refused and stays 10.0, while damageMastered 20.0 is accepted; the
        // string "yes" for a boolean leaves enabled at true.
        assertEquals(10.0, AddonSkillConfig.SHARPENED_CLAWS_DAMAGE.get());
        assertEquals(20.0, AddonSkillConfig.SHARPENED_CLAWS_DAMAGE_MASTERED.get());
        assertEquals(true, AddonSkillConfig.SHARPENED_CLAWS_ENABLED.get());
        // The refused value is written back to disk as its default, so the file afterwards holds
        // "damage = 10.0".
        assertTrue(Files.readString(gameDir.resolve("config/tensura/ascension-skills.toml")).contains("damage = 10.0"));
    }

    @Test
    void commonValuesUnderTwoLevelSectionsAndBlankListEntries() throws Exception {
        load(AddonConfig.SPEC, "tensura/ascension-common.toml", """
                [Skills]
                additionalUniqueSkills = ["ascension:sealer", "  "]
                [Dimensions.HyperbolicChamber]
                epMultiplier = 0.5
                [Awakening]
                cooldownMinutes = 30
                """);
        // One blank entry makes the whole list invalid, so the default list of 9 stays, and
        // epMultiplier 0.5 likewise falls back to 3.0.
        assertEquals(9, AddonConfig.ADDITIONAL_UNIQUE_SKILLS.get().size());
        assertEquals(3.0, AddonConfig.HYPERBOLIC_CHAMBER_EP_MULTIPLIER.get());
        assertEquals(30, AddonConfig.AWAKENING_COOLDOWN_MINUTES.get());
        // Reloading with an empty array shows that an empty list is valid and replaces the
        // default.
        load(AddonConfig.SPEC, "tensura/ascension-common.toml", """
                [Skills]
                additionalUniqueSkills = []
                """);
        assertEquals(List.of(), AddonConfig.ADDITIONAL_UNIQUE_SKILLS.get());
    }

    @Test
    void gameRulesStartAtTheirDefaults() {
        AddonGameRules.init();
        GameRules rules = new GameRules();
        assertTrue(rules.getBoolean(AddonGameRules.DO_ASCENSION_ULTIMATE));
        assertTrue(rules.getBoolean(AddonGameRules.DO_CELESTIAL_EVENTS));
    }
}
