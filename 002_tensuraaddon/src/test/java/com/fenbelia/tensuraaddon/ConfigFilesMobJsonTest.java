package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.loading.FMLPaths;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/**
 * The per-mob JSON is read once, when the mod is constructed, so the admin's file must be in the game folder before
 * the start: this class boots the launcher itself (as Host does) on a game folder holding that file.
 */
class ConfigFilesMobJsonTest {
    private static Launcher host;

    @BeforeAll
    static void startWithAnEditedMobFile() throws Exception {
        Path game = Files.createTempDirectory("ascension");
        Path json = game.resolve("config/tensura/ascension-mobs.json");
        Files.createDirectories(json.getParent());
        Files.writeString(json, """
                {"mobs": {
                  "ascension:blood_elemental": {"ep": 80000, "skills": [], "resistances": ["tensura:cold_resistance"]},
                  "minecraft:vex": {"ep": 6000, "skills": ["tensura:flame_breath"], "resistances": []},
                  "ascension:image_training_clone": {"enabled": false, "ep": 90000}
                }}
                """);
        System.setProperty("ascension.gameDir", game.toString());
        host = Launcher.boot(true);
    }

    private static LivingEntity spawn(EntityType<?> type) {
        ServerLevel level = host.server.overworld();
        LivingEntity mob = (LivingEntity) type.create(level);
        mob.moveTo(0.5, 0, 0.5, 0, 0);
        level.addFreshEntity(mob);
        return mob;
    }

    @Test
    void configuredMobGetsItsEpAndResistanceWhenItJoins() throws Exception {
        LivingEntity mob = spawn(AddonEntityTypes.BLOOD_ELEMENTAL.get());
        assertEquals(80_000.0, EnergyHelper.getMaxEP(mob), 1.0E-6);
        assertEquals(40_000.0, TensuraStorages.getExistenceFrom(mob).getAura(), 1.0E-6);
        assertTrue(SkillUtils.hasSkill(mob, ResistanceSkills.COLD_RESISTANCE.get()));
        // A vanilla mob has the host's attributes too, so its entry gives it the EP as well as the skill.
        LivingEntity vex = spawn(EntityType.VEX);
        assertEquals(6_000.0, EnergyHelper.getMaxEP(vex), 1.0E-6);
        assertTrue(SkillUtils.hasSkill(vex, IntrinsicSkills.FLAME_BREATH.get()));
        // The shipped defaults were merged into the admin's file, which kept its own entries.
        String text = Files.readString(FMLPaths.CONFIGDIR.get().resolve("tensura/ascension-mobs.json"));
        assertTrue(text.contains("\"ascension:blood_elemental\"") && text.contains("\"cataclysm:ignis\""));
    }

    @Test
    void disabledEntryLeavesTheMobAsItWas() {
        LivingEntity clone = spawn(AddonEntityTypes.IMAGE_TRAINING_CLONE.get());
        assertTrue(EnergyHelper.getMaxEP(clone) < 90_000.0);
        assertFalse(clone.getPersistentData().contains("ascension:max_aura_floor"));
    }

    @Test
    void raisedMaxEpIsHeldAtItsFloorAfterALoss() {
        LivingEntity mob = spawn(AddonEntityTypes.BLOOD_ELEMENTAL.get());
        mob.getAttribute(TensuraAttributes.MAX_AURA).setBaseValue(10.0);
        host.tick(1);
        assertEquals(40_000.0, mob.getAttribute(TensuraAttributes.MAX_AURA).getBaseValue(), 1.0E-6);
    }
}
