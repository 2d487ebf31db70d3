/*
 * Joins players to one server shared across the JVM and drives its game mechanics: celestial moons
 * and dawns, Soul Echo drops, EP Attunement repair, the Hyperbolic Chamber EP multiplier,
 * achievements, codex unlocks, and skill aura and FX entities. Helpers spawn Blood Elementals with
 * a chosen max EP next to a player, kill them with a player attack, and read advancement progress.
 * Because the server and its entities outlive each test, players are moved to far-apart
 * coordinates before entities are counted. Tests that change global state reset it in finally
 * blocks.
 */
package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.codex.CodexResearch;
import com.fenbelia.tensuraaddon.entity.SkillAuraEntity;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.registry.AddonDimensions;
import com.fenbelia.tensuraaddon.registry.AddonEnchantments;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.registry.AddonItems;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.item.misc.TensuraDataComponents;
import io.github.manasmods.tensura.storage.TensuraStorages;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Event mechanics: celestial events, Soul Echo, EP Attunement, the Hyperbolic Chamber, achievements, auras and FX. */
class EventsTest {
    /**
     * Host.boot() returns the same launcher on every call, so every test here shares one server,
     * its world and its config values.
     */
    private static final Launcher HOST = Host.boot();

    /** A mob of the given max EP (half aura, half magicule) in the player's level, next to the player. */
    private static LivingEntity mob(ServerPlayer p, double maxEp) {
        // The max EP is split evenly, so 300_000 gives 150_000 max aura and 150_000 max magicule.
        LivingEntity mob = (LivingEntity) AddonEntityTypes.BLOOD_ELEMENTAL.get().create(p.level());
        mob.getAttribute(TensuraAttributes.MAX_AURA).setBaseValue(maxEp / 2);
        mob.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(maxEp / 2);
        // The mob spawns one block east of the player, inside the radius that echoesNear and the
        // other entity searches scan.
        mob.moveTo(p.getX() + 1, p.getY(), p.getZ(), 0, 0);
        p.level().addFreshEntity(mob);
        return mob;
    }

    private static void kill(ServerPlayer p, LivingEntity victim) {
        // Float.MAX_VALUE as player-attack damage kills in one hit and credits the kill to the
        // player.
        victim.hurt(p.damageSources().playerAttack(p), Float.MAX_VALUE);
    }

    private static boolean done(ServerPlayer p, String advancement) {
        // Advancement ids live in the "ascension" namespace; getOrStartProgress gives a progress
        // entry even if none has started yet.
        var adv = HOST.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("ascension", advancement));
        return p.getAdvancements().getOrStartProgress(adv).isDone();
    }

    @Test
    void bloodMoonRolledAtDuskEmpowersBloodDamage() {
        ServerPlayer p = HOST.join("Moonwatcher");
        // A chance of 1.0 makes the dusk roll certain.
        AddonConfig.BLOOD_MOON_CHANCE.set(1.0);
        try {
            HOST.server.overworld().setDayTime(12_990);
            // Twenty ticks move the clock from 12_990 to 13_010, past dusk.
            HOST.tick(20);
            assertTrue(done(p, "blood_moon"));
            float before = p.getHealth();
            p.hurt(p.damageSources().source(TensuraDamageTypes.BLOOD_DRAIN), 10.0F);
            // 10 blood-drain damage removes 13 health, a 1.3 factor while the moon is up.
            assertEquals(13.0F, before - p.getHealth(), 1.0E-4);
        } finally {
            // The shared server keeps the config and any active moon, so both are reset even when
            // an assertion fails.
            AddonConfig.BLOOD_MOON_CHANCE.set(0.08);
            HOST.run("tascension celestialmoon cancel");
        }
    }

    @Test
    void holyDawnSummonRegeneratesAndGrantsItsAchievement() {
        ServerPlayer p = HOST.join("Dawnwatcher");
        List<String> out = HOST.run("tascension celestialmoon set holy_dawn");
        try {
            // Command output lines starting with "!" are treated as errors; the whole output is
            // shown on failure.
            assertFalse(out.get(0).startsWith("!"), out.toString());
            // Summoning the dawn moves the overworld clock to 23_000 within the 24_000-tick day.
            assertEquals(23_000, HOST.server.overworld().getDayTime() % 24_000);
            // Amplifier 1 means Regeneration II.
            assertEquals(1, p.getEffect(MobEffects.REGENERATION).getAmplifier());
            assertTrue(done(p, "holy_dawn"));
        } finally {
            HOST.run("tascension celestialmoon cancel");
        }
    }

    @Test
    void namedMobAboveTheThresholdDropsASoulEcho() {
        ServerPlayer p = HOST.join("Reaper");
        LivingEntity boss = mob(p, 300_000);
        boss.setCustomName(Component.literal("Gorath"));
        kill(p, boss);
        // Exactly one echo drops for a named mob of 300_000 max EP, and the player gets a message
        // mentioning soul_echo.
        assertEquals(1, echoesNear(p));
        assertTrue(p.getReceivedMessages().stream().anyMatch(m -> m.toString().contains("soul_echo")));
    }

    @Test
    void unnamedOrWeakMobDropsNoSoulEcho() {
        ServerPlayer p = HOST.join("Reaper2");
        // Moving to (200, 0, 200) keeps echoes dropped by other tests outside the 8-block search.
        p.moveTo(200, 0, 200, 0, 0);
        // An unnamed strong mob and a named weak one (1_000 EP) must both drop nothing.
        kill(p, mob(p, 300_000));
        LivingEntity weak = mob(p, 1_000);
        weak.setCustomName(Component.literal("Weakling"));
        kill(p, weak);
        assertEquals(0, echoesNear(p));
    }

    private static long echoesNear(ServerPlayer p) {
        // Counts dropped Soul Echo item entities within 8 blocks of the player's bounding box.
        return p.level().getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(8),
                e -> e.getItem().is(AddonItems.SOUL_ECHO.get())).size();
    }

    @Test
    void attunedGearRepairsFromItsEpAndStoresKillEp() {
        ServerPlayer p = HOST.join("Smith");
        // Moved away from other tests so the mobs spawned here do not mix with theirs.
        p.moveTo(-200, 0, -200, 0, 0);
        ItemStack pick = new ItemStack(Items.GOLDEN_PICKAXE);
        pick.enchant(HOST.server.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolderOrThrow(AddonEnchantments.EP_ATTUNEMENT), 1);
        pick.setDamageValue(30);
        p.setItemSlot(EquipmentSlot.MAINHAND, pick);
        // One tick while held repairs the pickaxe from 30 damage to 0 and gives it 10_000 max EP.
        HOST.tick(1);
        assertEquals(0, pick.getDamageValue());
        assertEquals(10_000.0, pick.get(TensuraDataComponents.MAX_EP.get()));
        kill(p, mob(p, 50_000));
        // Killing a 50_000-EP mob raises the stored max EP from 10_000 to 11_000, a gain of 1_000.
        assertEquals(11_000.0, pick.get(TensuraDataComponents.MAX_EP.get()));
    }

    @Test
    void unenchantedGearIsLeftAlone() {
        ServerPlayer p = HOST.join("Smith2");
        ItemStack pick = new ItemStack(Items.GOLDEN_PICKAXE);
        pick.setDamageValue(30);
        p.setItemSlot(EquipmentSlot.MAINHAND, pick);
        HOST.tick(1);
        // Without the enchantment the tick neither repairs the damage nor adds the MAX_EP
        // component.
        assertEquals(30, pick.getDamageValue());
        assertFalse(pick.has(TensuraDataComponents.MAX_EP.get()));
    }

    @Test
    void killEpIsMultipliedInsideTheHyperbolicChamber() {
        ResourceKey<Level> chamberKey = ResourceKey.create(Registries.DIMENSION,
                ResourceLocation.fromNamespaceAndPath("ascension", "hyperbolic_chamber"));
        ServerLevel chamber = HOST.server.getLevel(chamberKey);
        assertNotNull(chamber);
        // The chamber dimension must exist and have a fixed time of day.
        assertTrue(chamber.dimensionType().hasFixedTime());
        ServerPlayer outside = HOST.join("Trainee");
        outside.moveTo(400, 0, 400, 0, 0);
        // The same 10_000-EP kill outside the chamber gives the baseline gain in EP.
        kill(outside, mob(outside, 10_000));
        ServerPlayer inside = HOST.join("Trainee2");
        inside.teleportTo(chamber, 0.5, 1, 0.5, 0, 0);
        kill(inside, mob(inside, 10_000));
        double base = TensuraStorages.getExistenceFrom(outside).getGainedEP();
        assertTrue(base > 0);
        // The gain inside equals the baseline times the configured multiplier, read when the
        // assertion runs.
        assertEquals(base * AddonConfig.HYPERBOLIC_CHAMBER_EP_MULTIPLIER.get(),
                TensuraStorages.getExistenceFrom(inside).getGainedEP(), 1.0E-6);
    }

    @Test
    void owningAUniqueGrantsTheFirstUniqueAchievement() {
        ServerPlayer p = HOST.join("Collector");
        assertFalse(done(p, "first_unique"));
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.SEALER.get());
        // Twenty ticks give the server time to notice the learned unique and award first_unique,
        // while awaken stays undone.
        HOST.tick(20);
        assertTrue(done(p, "first_unique"));
        assertFalse(done(p, "awaken"));
    }

    @Test
    void codexUnlocksFromTheRootTheChamberAndAHaloVesselKill() {
        ServerPlayer p = HOST.join("Newcomer");
        HOST.tick(20);
        // A newly joined player has only the root entry "talents" after 20 ticks.
        assertTrue(CodexResearch.unlocked(p).contains("talents"));
        assertFalse(CodexResearch.unlocked(p).contains("hyperbolic_chamber") || CodexResearch.unlocked(p).contains("ringed_requiem"));
        // Entering the chamber and killing a Halo Vessel there should unlock both the chamber and
        // ringed_requiem entries after another 20 ticks.
        p.teleportTo(HOST.server.getLevel(AddonDimensions.HYPERBOLIC_CHAMBER), 0.5, 1, 0.5, 0, 0);
        LivingEntity vessel = AddonEntityTypes.HALO_VESSEL.get().create(p.level());
        vessel.moveTo(p.getX() + 1, p.getY(), p.getZ(), 0, 0);
        p.level().addFreshEntity(vessel);
        kill(p, vessel);
        HOST.tick(20);
        assertTrue(CodexResearch.unlocked(p).containsAll(List.of("hyperbolic_chamber", "ringed_requiem")), CodexResearch.unlocked(p).toString());
    }

    @Test
    void toggledUltimateKeepsItsAuraUntilToggledOff() {
        ServerPlayer p = HOST.join("Archmage");
        p.moveTo(600, 0, 600, 0, 0);
        var skill = AddonSkills.GREAT_MAGE.get();
        SkillAPI.getSkillsFrom(p).learnSkill(skill);
        SkillAPI.getSkillsFrom(p).toggleSkill(skill);
        // While the skill is toggled on, exactly one aura of kind GREAT_MAGE stands around the
        // player.
        HOST.tick(10);
        assertEquals(1, auras(p).size());
        assertEquals(SkillAuraEntity.Kind.GREAT_MAGE, auras(p).get(0).kind());
        SkillAPI.getSkillsFrom(p).toggleSkill(skill);
        // After toggling off, 11 ticks are enough for the aura to be removed.
        HOST.tick(11);
        assertTrue(auras(p).isEmpty());
    }

    private static List<SkillAuraEntity> auras(ServerPlayer p) {
        // Matches auras by owner entity id within 4 blocks, so auras of other players are never
        // counted.
        return p.level().getEntitiesOfClass(SkillAuraEntity.class, p.getBoundingBox().inflate(4), e -> e.ownerId() == p.getId());
    }

    @Test
    void skillFxEntityPlaysForItsLifeThenGoes() {
        ServerPlayer p = HOST.join("Roarer");
        p.moveTo(-600, 0, -600, 0, 0);
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.INTIMIDATING_ROAR.get());
        SkillAPI.getSkillsFrom(p).pressSkill(AddonSkills.INTIMIDATING_ROAR.get(), 0);
        AABB box = p.getBoundingBox().inflate(4);
        // Pressing the roar spawns its wave entity at once, with no tick needed.
        assertEquals(SkillFxEntity.Kind.ROAR_WAVE,
                p.level().getEntitiesOfClass(SkillFxEntity.class, box, e -> true).get(0).kind());
        // Ticking one more than ROAR_WAVE.life leaves no FX entity in the box.
        HOST.tick(SkillFxEntity.Kind.ROAR_WAVE.life + 1);
        assertTrue(p.level().getEntitiesOfClass(SkillFxEntity.class, box, e -> true).isEmpty());
    }
}
