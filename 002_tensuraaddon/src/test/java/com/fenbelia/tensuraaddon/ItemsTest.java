/*
 * Uses the addon's items as a joined player would, through the server game mode's right-click
 * paths, and checks results, stack counts, player attributes, learned skills and chat messages.
 * use puts a stack in the main hand and calls useItem, while useOn targets the top face of a
 * block. Success is expected to return CONSUME and empty the stack, and refusal to return FAIL and
 * leave the count unchanged. Attribute checks read base values, and messages are joined with "|"
 * so tests can search them as one string.
 */
package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.entity.BloodElementalEntity;
import com.fenbelia.tensuraaddon.entity.HaloSpiritEntity;
import com.fenbelia.tensuraaddon.item.MajinCandyItem;
import com.fenbelia.tensuraaddon.item.SealingStoneItem;
import com.fenbelia.tensuraaddon.item.SkillStoneItem;
import com.fenbelia.tensuraaddon.item.SuppressionStoneItem;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.registry.AddonItems;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The items as a player uses them. */
class ItemsTest {
    private final Launcher host = Host.boot();

    private static InteractionResult use(ServerPlayer p, ItemStack stack) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The stack must already be in the main hand because useItem works on the held stack; the
        // same ItemStack object is then checked by the test.
        return p.gameMode.useItem(p, p.level(), stack, InteractionHand.MAIN_HAND);
    }

    private static InteractionResult useOn(ServerPlayer p, ItemStack stack, BlockPos pos) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit is at the block's centre on its UP face, so anything spawned lands on top of the
        // block.
        return p.gameMode.useItemOn(p, p.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    private static boolean has(ServerPlayer p, ManasSkill skill) {
        return SkillAPI.getSkillsFrom(p).getSkill(skill).isPresent();
    }

    private static String said(ServerPlayer p) {
        // Message keys and their arguments show up in the joined string, e.g. "...consumed[0, 0]".
        return String.join("|", p.getReceivedMessages().stream().map(m -> m.message().getString()).toList());
    }

    private static double base(ServerPlayer p, net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> a) {
        // Base value, not the total value, so equipped modifiers do not affect the checks.
        return p.getAttribute(a).getBaseValue();
    }

    @Test
    void majinCandyGivesEpSkillsAndCountsTowardEvilMajin() {
        ServerPlayer p = host.join("CandyEater");
        double aura = base(p, TensuraAttributes.MAX_AURA), magicule = base(p, TensuraAttributes.MAX_MAGICULE);
        ItemStack candy = MajinCandyItem.create(1000, List.of(AddonSkills.PUNISHING_BIRD.getId()), "Victim");
        assertEquals(InteractionResult.CONSUME, use(p, candy));
        // A 1000-EP candy adds 500 to each of max aura and max magicule, and 1000 to gained EP.
        assertEquals(aura + 500, base(p, TensuraAttributes.MAX_AURA));
        assertEquals(magicule + 500, base(p, TensuraAttributes.MAX_MAGICULE));
        assertEquals(1000, TensuraStorages.getExistenceFrom(p).getGainedEP());
        assertTrue(has(p, AddonSkills.PUNISHING_BIRD.get()));
        assertTrue(candy.isEmpty());
        // The eaten count is kept in the player's persistent data under
        // "ascension:majin_candies_eaten".
        assertEquals(1, p.getPersistentData().getInt("ascension:majin_candies_eaten"));
        // A second candy with the skill already known still counts, and grants 0 skills.
        use(p, MajinCandyItem.create(0, List.of(AddonSkills.PUNISHING_BIRD.getId()), null));
        assertEquals(2, p.getPersistentData().getInt("ascension:majin_candies_eaten"));
        // The second candy has 0 EP, a skill already known and a null name; it still counts, and
        // its message reports [0, 0].
        assertTrue(said(p).contains("ascension.item.majin_candy.consumed[0, 0]"), said(p));
    }

    @Test
    void sealingStoneReleasesTheSealedEntityAndAnEmptyStoneIsKept() {
        ServerPlayer p = host.join("Sealer");
        HaloSpiritEntity spirit = AddonEntityTypes.HALO_SPIRIT.get().create(p.level());
        spirit.setCustomName(Component.literal("Sealed One"));
        ItemStack stone = SealingStoneItem.create(spirit);
        BlockPos at = new BlockPos(40, 5, 40);
        // Used on the block at (40, 5, 40), the stone releases its spirit at (40.5, 6, 40.5),
        // centred on the block's top, with its custom name kept.
        assertEquals(InteractionResult.CONSUME, useOn(p, stone, at));
        List<HaloSpiritEntity> out = p.level().getEntitiesOfClass(HaloSpiritEntity.class, new AABB(at).inflate(2), e -> true);
        assertEquals(1, out.size());
        assertEquals("Sealed One", out.get(0).getCustomName().getString());
        assertEquals(new Vec3(40.5, 6, 40.5), out.get(0).position());
        assertTrue(stone.isEmpty());
        ItemStack empty = new ItemStack(AddonItems.SEALING_STONE.get());
        // A plain stone with no stored entity is refused and stays in the hand.
        assertEquals(InteractionResult.FAIL, use(p, empty));
        assertEquals(1, empty.getCount());
    }

    @Test
    void suppressionStoneRaisesItsOwnersMaximaAndRefusesOthers() {
        ServerPlayer owner = host.join("StoneOwner");
        ServerPlayer thief = host.join("StoneThief");
        ItemStack stone = SuppressionStoneItem.create(owner, 3000, 2000);
        // A stone tied to StoneOwner is refused for anyone else, who gets a not_owner message
        // naming the owner.
        assertEquals(InteractionResult.FAIL, use(thief, stone));
        assertEquals(1, stone.getCount());
        assertTrue(said(thief).contains("not_owner[StoneOwner]"));
        double aura = base(owner, TensuraAttributes.MAX_AURA), magicule = base(owner, TensuraAttributes.MAX_MAGICULE);
        assertEquals(InteractionResult.CONSUME, use(owner, stone));
        // The owner gains 3000 max aura and 2000 max magicule in base values, and the stone is
        // used up.
        assertEquals(aura + 3000, base(owner, TensuraAttributes.MAX_AURA));
        assertEquals(magicule + 2000, base(owner, TensuraAttributes.MAX_MAGICULE));
        assertTrue(stone.isEmpty());
    }

    @Test
    void skillStoneTeachesItsSkillOnceAndIsKeptWhenKnown() {
        ServerPlayer p = host.join("StoneReader");
        ManasSkill skill = AddonSkills.JUDGEMENT_BIRD.get();
        ItemStack stone = SkillStoneItem.create(skill);
        assertEquals(InteractionResult.CONSUME, use(p, stone));
        assertTrue(has(p, skill));
        assertTrue(stone.isEmpty());
        ItemStack again = SkillStoneItem.create(skill);
        // A stone for a skill already learned is refused and kept, with an already_known message.
        assertEquals(InteractionResult.FAIL, use(p, again));
        assertEquals(1, again.getCount());
        assertTrue(said(p).contains("skill_stone.already_known"));
    }

    @Test
    void birdFeatherTeachesEachMissingBirdThenIsRefused() {
        ServerPlayer p = host.join("Feathered");
        ItemStack feathers = new ItemStack(AddonItems.BIRD_FEATHER.get(), 4);
        // Each of the first three uses from the 4-feather stack teaches a missing bird and uses
        // one feather.
        for (int i = 0; i < 3; i++) assertEquals(InteractionResult.CONSUME, use(p, feathers));
        assertTrue(has(p, AddonSkills.PUNISHING_BIRD.get()) && has(p, AddonSkills.JUDGEMENT_BIRD.get())
                && has(p, AddonSkills.BIG_BIRD.get()));
        // With all three birds known, the last feather is refused and kept.
        assertEquals(InteractionResult.FAIL, use(p, feathers));
        assertEquals(1, feathers.getCount());
        ServerPlayer apocalypse = host.join("Apocalypse");
        SkillAPI.getSkillsFrom(apocalypse).learnSkill(AddonSkills.APOCALYPSE_BIRD.get());
        // A player who has Apocalypse Bird is also refused, and is not taught Punishing Bird.
        assertEquals(InteractionResult.FAIL, use(apocalypse, feathers));
        assertFalse(has(apocalypse, AddonSkills.PUNISHING_BIRD.get()));
    }

    @Test
    void luckyGachaTeachesAnUnownedUniqueSkill() {
        ServerPlayer p = host.join("Gambler");
        ItemStack gacha = new ItemStack(AddonItems.LUCKY_GACHA.get(), 2);
        assertEquals(InteractionResult.CONSUME, use(p, gacha));
        // A win takes one gacha from the stack of 2 and teaches exactly one unique skill.
        assertEquals(1, gacha.getCount());
        List<?> uniques = SkillAPI.getSkillsFrom(p).getLearnedSkills().stream()
                .filter(i -> i.getSkill() instanceof Skill s && s.getType() == Skill.SkillType.UNIQUE).toList();
        assertEquals(1, uniques.size());
        assertTrue(said(p).contains("ascension.item.lucky_gacha.won"));
        // Once every unique is owned, the gacha is kept.
        for (ManasSkill s : SkillAPI.getSkillRegistry())
            if (s instanceof Skill skill && skill.getType() == Skill.SkillType.UNIQUE) SkillAPI.getSkillsFrom(p).learnSkill(s);
        assertEquals(InteractionResult.FAIL, use(p, gacha));
        assertEquals(1, gacha.getCount());
        // endsWith makes sure the empty message is the latest one sent.
        assertTrue(said(p).endsWith("ascension.item.lucky_gacha.empty"));
    }

    @Test
    void soulEchoDropsOnlyForANamedVictimAboveTheEpThreshold() {
        ServerPlayer p = host.join("Reaper");
        // Victims stand 20 blocks apart, at x 60, 80 and 100, so each 2-block drop search sees
        // only its own victim.
        BloodElementalEntity named = elemental(p, new BlockPos(60, 5, 0), "Boss", 300_000);
        BloodElementalEntity weak = elemental(p, new BlockPos(80, 5, 0), "Weak", 1_000);
        BloodElementalEntity nameless = elemental(p, new BlockPos(100, 5, 0), null, 300_000);
        // 1.0E9 player-attack damage kills all three and credits the player.
        for (BloodElementalEntity e : List.of(named, weak, nameless)) e.hurt(p.damageSources().playerAttack(p), 1.0E9F);
        assertEquals(1, echoes(p, named));
        assertEquals(0, echoes(p, weak));
        assertEquals(0, echoes(p, nameless));
    }

    /** A Blood Elemental, a mob with no per-mob config entry (one would make it count as a boss). */
    private static BloodElementalEntity elemental(ServerPlayer p, BlockPos at, String name, double ep) {
        BloodElementalEntity e = AddonEntityTypes.BLOOD_ELEMENTAL.get().create(p.level());
        e.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
        if (name != null) e.setCustomName(Component.literal(name));
        // The max EP is set through EnergyHelper here, not by setting aura and magicule by hand.
        EnergyHelper.setBaseMaxEP(e, ep);
        p.level().addFreshEntity(e);
        return e;
    }

    private static long echoes(ServerPlayer p, Entity victim) {
        return p.level().getEntitiesOfClass(ItemEntity.class, victim.getBoundingBox().inflate(2),
                i -> i.getItem().is(AddonItems.SOUL_ECHO.get())).size();
    }

    @Test
    void spawnEggsSpawnTheirCreatures() {
        ServerPlayer p = host.join("EggThrower");
        List<Item> eggs = List.of(AddonItems.BLOOD_WISP_SPAWN_EGG.get(), AddonItems.BLOOD_ELEMENTAL_SPAWN_EGG.get(),
                AddonItems.HALO_SPIRIT_SPAWN_EGG.get(), AddonItems.HALO_VESSEL_SPAWN_EGG.get());
        List<EntityType<?>> types = List.of(AddonEntityTypes.BLOOD_WISP.get(), AddonEntityTypes.BLOOD_ELEMENTAL.get(),
                AddonEntityTypes.HALO_SPIRIT.get(), AddonEntityTypes.HALO_VESSEL.get());
        for (int i = 0; i < eggs.size(); i++) {
            // Eggs are used 40 blocks apart, at x -200, -240, -280 and -320, so each search counts
            // only its own spawn.
            BlockPos at = new BlockPos(-200 - 40 * i, 5, 0);
            ItemStack egg = new ItemStack(eggs.get(i));
            assertEquals(InteractionResult.CONSUME, useOn(p, egg, at));
            assertTrue(egg.isEmpty());
            EntityType<?> type = types.get(i);
            // Exactly one entity of the egg's type must stand within 3 blocks of the target block;
            // the type name is shown on failure.
            assertEquals(1, p.level().getEntities((Entity) null, new AABB(at).inflate(3), e -> e.getType() == type).size(), type.toString());
        }
    }
}
