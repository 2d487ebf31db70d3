/*
 * Drives the addon's blocks through a running server the way a player would: placing them with
 * simulated right-clicks, ticking the world, then checking block state, menus, chunk magicule
 * caps, skills and chat. Tests sit at far-apart coordinates so the blocks, chunks and fields of
 * one do not reach another. Helpers make a player standing on a stone floor, click with a given
 * held stack and join the received message keys for matching. For the altar, they paste the ritual
 * blueprint, drop a catalyst and prepare an awakener who passes every check. The tests cover plain
 * blocks and loot, the Magicule Enhancer's fuel, upgrades and field, the Awakening Altar's rituals
 * and refusals, the Ringed Conclave with its Halo entities, and Chaos Fire.
 */
package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.block.MagiculeEnhancerBlock;
import com.fenbelia.tensuraaddon.block.entity.AwakeningAltarBlockEntity;
import com.fenbelia.tensuraaddon.block.entity.MagiculeEnhancerUpgrade;
import com.fenbelia.tensuraaddon.block.entity.RingedConclaveBlockEntity;
import com.fenbelia.tensuraaddon.entity.HaloSpiritEntity;
import com.fenbelia.tensuraaddon.entity.HaloVesselEntity;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.handler.AwakeningRitual;
import com.fenbelia.tensuraaddon.item.MajinCandyItem;
import com.fenbelia.tensuraaddon.menu.MagiculeEnhancerMenu;
import com.fenbelia.tensuraaddon.registry.AddonBlocks;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.registry.AddonItems;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.item.TensuraMobDropItems;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.chunk.IChunk;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The blocks as a player places and uses them. */
class BlocksTest {
    /**
     * JUnit builds a new instance for each test method, so every test takes its own host from
     * Host.boot() when the instance is made.
     */
    private final Launcher host = Host.boot();

    /** A player standing (on a floor block) next to {@code near}. */
    private ServerPlayer player(String name, BlockPos near) {
        // The player stands two blocks east of near, on stone laid under the feet so they do not
        // fall, which leaves near itself free for a block. For near (-300, 5, -300) the feet are
        // at (-298, 5, -300) and the stone at (-298, 4, -300).
        ServerPlayer p = host.join(name);
        BlockPos feet = near.offset(2, 0, 0);
        p.level().setBlockAndUpdate(feet.below(), Blocks.STONE.defaultBlockState());
        p.moveTo(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5, 0, 0);
        return p;
    }

    /**
     * The stack goes into the main hand before the use call. The hit names pos with the UP face,
     * so on an air pos a block item is placed at pos itself, since air is replaceable. On an
     * existing block, the block's own use runs instead, and an empty stack is how the tests open
     * menus and start rituals.
     */
    private static void click(ServerPlayer p, BlockPos pos, ItemStack held) {
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        p.gameMode.useItemOn(p, p.level(), held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /**
     * A fresh one-item stack is used each time, so a stack shrunk by an earlier placement is never
     * reused.
     */
    private static void place(ServerPlayer p, Item item, BlockPos pos) {
        click(p, pos, new ItemStack(item));
    }

    /**
     * All chat the player has received, in order, joined with a pipe. The assertions look for
     * translation keys in this text: most by contains, and the refusal test by the exact sequence.
     */
    private static String said(ServerPlayer p) {
        return String.join("|", p.getReceivedMessages().stream().map(m -> m.message().getString()).toList());
    }

    /**
     * Tensura's per-chunk storage for the chunk that holds pos. Positions 16 blocks apart along an
     * axis fall in different chunks.
     */
    private static IChunk chunk(ServerLevel level, BlockPos pos) {
        return TensuraStorages.getChunkFrom(level.getChunkAt(pos));
    }

    // ---- Plain blocks ----

    @Test
    void plainBlocksArePlacedAndKept() {
        // Each test works at its own distant coordinates so that nothing placed by one test
        // reaches another.
        BlockPos at = new BlockPos(-300, 5, -300);
        ServerPlayer p = player("Builder", at);
        List<Item> items = List.of(AddonItems.HYPERBOLIC_FABRIC.get(), AddonItems.DEEPSLATE_MAGIC_BLOCK.get(),
                AddonItems.GILDED_DIORITE.get(), AddonItems.CRACKED_GILDED_DIORITE.get(), AddonItems.GILDED_DIORITE_PANEL.get());
        List<Block> blocks = List.of(AddonBlocks.HYPERBOLIC_FABRIC.get(), AddonBlocks.DEEPSLATE_MAGIC_BLOCK.get(),
                AddonBlocks.GILDED_DIORITE.get(), AddonBlocks.CRACKED_GILDED_DIORITE.get(), AddonBlocks.GILDED_DIORITE_PANEL.get());
        // One item goes at each height from y 5 to 9, each on the air above the last, so every
        // placement lands on its own position.
        for (int i = 0; i < items.size(); i++) place(p, items.get(i), at.above(i));
        host.tick(40);
        // The block's name is the failure message, so a mismatch shows which of the five blocks
        // failed.
        for (int i = 0; i < blocks.size(); i++) assertTrue(p.level().getBlockState(at.above(i)).is(blocks.get(i)), blocks.get(i).toString());
        // Hyperbolic Fabric is a bedrock copy: it cannot be broken.
        assertTrue(p.level().getBlockState(at).getDestroySpeed(p.level(), at) < 0);
    }

    @Test
    void brokenBlockDropsWhatItsLootTableGives() {
        BlockPos pos = new BlockPos(-300, 5, -600);
        ServerPlayer p = player("Breaker", pos);
        ServerLevel level = p.serverLevel();
        place(p, AddonItems.MAGICULE_ENHANCER.get(), pos);
        level.setBlockAndUpdate(pos.above(), Blocks.STONE.defaultBlockState()); // no loot table here: drops nothing
        // The true flag makes the block drop its loot, so the drops come only from the two blocks'
        // loot tables.
        level.destroyBlock(pos, true);
        level.destroyBlock(pos.above(), true);
        // The search box is the enhancer's block grown by two in every direction, which also
        // covers the stone above. A count of one therefore shows the stone gave nothing.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2), ItemEntity::isAlive);
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).getItem().is(AddonItems.MAGICULE_ENHANCER.get()));
        // Nothing earned: the drop stacks with a plain enhancer.
        assertTrue(ItemStack.isSameItemSameComponents(drops.get(0).getItem(), new ItemStack(AddonItems.MAGICULE_ENHANCER.get())));
    }

    // ---- Magicule Enhancer ----

    private MagiculeEnhancerMenu enhancer(ServerPlayer p, BlockPos pos, Item fuel, int count) {
        place(p, AddonItems.MAGICULE_ENHANCER.get(), pos);
        // An empty-hand click on the placed enhancer opens its menu, which the cast below takes
        // from p.containerMenu.
        click(p, pos, ItemStack.EMPTY);
        MagiculeEnhancerMenu menu = (MagiculeEnhancerMenu) p.containerMenu;
        p.getInventory().setItem(0, new ItemStack(fuel, count));
        menu.quickMoveStack(p, 28); // shift-click hotbar slot 0 into the fuel slot
        // One tick lets the block entity take in the moved fuel before the caller reads the menu.
        host.tick(1);
        return menu;
    }

    @Test
    void enhancerBurnsFuelAndBoostsTheCoveredChunksUntilItBurnsOut() {
        BlockPos pos = new BlockPos(500, 5, 500);
        ServerPlayer p = player("Fueler", pos);
        ServerLevel level = p.serverLevel();
        // Sets caps of 1000 in three chunks: the enhancer's own chunk, the chunk one step away
        // diagonally, and the chunk three steps east. The asserts below then show which of these
        // chunks the field covers.
        for (BlockPos c : List.of(pos, pos.offset(16, 0, 16), pos.offset(48, 0, 0))) chunk(level, c).setMaxMagicule(1000);
        MagiculeEnhancerMenu menu = enhancer(p, pos, TensuraMobDropItems.LOW_QUALITY_MAGIC_CRYSTAL.get(), 2);
        assertTrue(p.getInventory().getItem(0).isEmpty());
        assertTrue(menu.active());
        // Two low-quality crystals give 20 points, 10 each.
        assertEquals(20, menu.points());
        assertEquals(2399, menu.burnTime());
        assertTrue(level.getBlockState(pos).getValue(MagiculeEnhancerBlock.LIT));
        // 1000 × 1.25 = 1250, so the base boost is a quarter, applied in both covered chunks; the
        // chunk 48 blocks east keeps 1000.
        assertEquals(1250, chunk(level, pos).getMaxMagicule());
        assertEquals(1250, chunk(level, pos.offset(16, 0, 16)).getMaxMagicule());
        assertEquals(1000, chunk(level, pos.offset(48, 0, 0)).getMaxMagicule());
        // 2400 more ticks outlast the 2399 of burn left, so the fire has gone out and the cap
        // falls back to 1000.
        host.tick(2400);
        assertFalse(menu.active());
        assertFalse(level.getBlockState(pos).getValue(MagiculeEnhancerBlock.LIT));
        assertEquals(1000, chunk(level, pos).getMaxMagicule());
        // Anything else is refused by the fuel slot.
        p.getInventory().setItem(0, new ItemStack(AddonItems.SOUL_ECHO.get()));
        menu.quickMoveStack(p, 28);
        // A count still of 1 in slot 0 shows the shift-click moved nothing into the fuel slot.
        assertEquals(1, p.getInventory().getItem(0).getCount());
    }

    @Test
    void enhancerBuysUpgradesInOrderAndNeverEndingStopsTheBurn() {
        BlockPos pos = new BlockPos(700, 5, 500);
        ServerPlayer p = player("Researcher", pos);
        ServerLevel level = p.serverLevel();
        chunk(level, pos).setMaxMagicule(1000);
        MagiculeEnhancerMenu menu = enhancer(p, pos, TensuraMobDropItems.HIGH_QUALITY_MAGIC_CRYSTAL.get(), 20);
        // Twenty high-quality crystals give 2000 points, 100 each.
        assertEquals(2000, menu.points());
        menu.clickMenuButton(p, MagiculeEnhancerUpgrade.RANGE.ordinal()); // locked behind Strength
        // TOGGLE_NEVER_ENDING is passed as a raw button id, not as an ordinal like the purchase
        // buttons.
        menu.clickMenuButton(p, MagiculeEnhancerUpgrade.TOGGLE_NEVER_ENDING); // not bought yet
        assertEquals(0, menu.bought());
        assertFalse(menu.neverEndingOn());
        menu.clickMenuButton(p, MagiculeEnhancerUpgrade.STRENGTH.ordinal());
        assertEquals(1, menu.level(MagiculeEnhancerUpgrade.STRENGTH));
        // Strength level 1 costs 40 points: 2000 − 40 = 1960.
        assertEquals(1960, menu.points());
        // A tick passes before the cap is read, so the block entity has run with the new Strength
        // level.
        host.tick(1);
        assertEquals(1400, chunk(level, pos).getMaxMagicule()); // 0.25 + 0.15 per Strength level
        for (MagiculeEnhancerUpgrade u : List.of(MagiculeEnhancerUpgrade.AURA, MagiculeEnhancerUpgrade.GRAVITY,
                MagiculeEnhancerUpgrade.NEVER_ENDING)) menu.clickMenuButton(p, u.ordinal());
        assertEquals(0, menu.level(MagiculeEnhancerUpgrade.NEVER_ENDING)); // 1770 points, only 1616 left
        assertEquals(1616, menu.points());
        // Two more crystals add 200 points: 1616 + 200 = 1816, enough for the 1770 that Never
        // Ending costs.
        p.getInventory().setItem(0, new ItemStack(TensuraMobDropItems.HIGH_QUALITY_MAGIC_CRYSTAL.get(), 2));
        menu.quickMoveStack(p, 28);
        host.tick(1);
        menu.clickMenuButton(p, MagiculeEnhancerUpgrade.NEVER_ENDING.ordinal());
        assertEquals(1, menu.level(MagiculeEnhancerUpgrade.NEVER_ENDING));
        assertTrue(menu.neverEndingOn());
        // With Never Ending on, burn time holds still over 20 ticks and the field stays active.
        // Once toggled off, it falls by one per tick again, 20 over 20 ticks.
        int burn = menu.burnTime();
        host.tick(20);
        assertEquals(burn, menu.burnTime());
        assertTrue(menu.active());
        menu.clickMenuButton(p, MagiculeEnhancerUpgrade.TOGGLE_NEVER_ENDING);
        host.tick(20);
        assertEquals(burn - 20, menu.burnTime());
    }

    @Test
    void brokenEnhancerKeepsItsPointsAndUpgradesWhenPlacedAgain() {
        BlockPos pos = new BlockPos(-300, 5, -700);
        ServerPlayer p = player("Mover", pos);
        ServerLevel level = p.serverLevel();
        MagiculeEnhancerMenu menu = enhancer(p, pos, TensuraMobDropItems.HIGH_QUALITY_MAGIC_CRYSTAL.get(), 2);
        // Two Strength levels are bought so the dropped item has earned state to carry.
        for (int i = 0; i < 2; i++) menu.clickMenuButton(p, MagiculeEnhancerUpgrade.STRENGTH.ordinal());
        int points = menu.points();
        // The block is broken with drops on, and the filter keeps only enhancer items.
        level.destroyBlock(pos, true);
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2),
                e -> e.isAlive() && e.getItem().is(AddonItems.MAGICULE_ENHANCER.get()));
        assertEquals(1, drops.size());
        // The dropped stack is copied into the hand and clicked onto the now empty pos to place
        // it. An empty-hand click then opens the new block's menu.
        click(p, pos, drops.get(0).getItem().copy());
        click(p, pos, ItemStack.EMPTY);
        MagiculeEnhancerMenu placed = (MagiculeEnhancerMenu) p.containerMenu;
        // A different menu object shows this is the re-placed block, yet its points and two
        // Strength levels match the broken one. The plain enhancer earlier, by contrast, dropped a
        // stack identical to a new item.
        assertTrue(placed != menu);
        assertEquals(points, placed.points());
        assertEquals(2, placed.level(MagiculeEnhancerUpgrade.STRENGTH));
    }

    @Test
    void enhancerFieldGivesItsUpgradesToPlayersInsideAndKeepsMonstersOut() {
        BlockPos pos = new BlockPos(900, 5, 500);
        ServerPlayer p = player("Resident", pos);
        // The outsider stands 200 blocks east, outside the field, as the control for each effect.
        ServerPlayer outsider = player("Outsider", pos.offset(200, 0, 0));
        // Forty high-quality crystals give 4000 points. Each upgrade in ALL is then clicked once
        // in order, and bought() reports nine.
        MagiculeEnhancerMenu menu = enhancer(p, pos, TensuraMobDropItems.HIGH_QUALITY_MAGIC_CRYSTAL.get(), 40);
        for (MagiculeEnhancerUpgrade u : MagiculeEnhancerUpgrade.ALL) menu.clickMenuButton(p, u.ordinal());
        assertEquals(9, menu.bought());
        // A max EP of 1000 with aura emptied lets the Aura upgrade show up as aura rising above 0
        // after 40 ticks.
        EnergyHelper.setBaseMaxEP(p, 1000);
        TensuraStorages.getExistenceFrom(p).setAura(0);
        host.tick(40);
        for (var effect : List.of(MobEffects.REGENERATION, MobEffects.MOVEMENT_SPEED, MobEffects.DIG_SPEED)) {
            assertNotNull(p.getEffect(effect), effect.toString());
            assertNull(outsider.getEffect(effect));
        }
        assertTrue(TensuraStorages.getExistenceFrom(p).getAura() > 0);
        // The Gravity upgrade puts a 0.1 modifier named ascension:enhancer_gravity on the player's
        // gravity attribute.
        assertEquals(0.1, p.getAttribute(Attributes.GRAVITY).getModifier(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("ascension", "enhancer_gravity")).amount(), 1e-9);
        // The wisp is only created and positioned five blocks from the enhancer, never added to
        // the level. The natural spawn position check must return FAIL inside the field.
        var wisp = com.fenbelia.tensuraaddon.registry.AddonEntityTypes.BLOOD_WISP.get().create(p.level());
        wisp.moveTo(pos.getX() + 5, pos.getY(), pos.getZ(), 0, 0);
        assertEquals(net.neoforged.neoforge.event.entity.living.MobSpawnEvent.PositionCheck.Result.FAIL,
                net.neoforged.neoforge.common.CommonHooks.checkSpawnPosition(wisp, p.serverLevel(),
                        net.minecraft.world.entity.MobSpawnType.NATURAL));
    }

    /**
     * A presence check with a failure message, used for the three field effects.
     */
    private static void assertNotNull(Object o, String what) {
        assertTrue(o != null, what);
    }

    // ---- Awakening Altar ----

    private static void buildAltar(ServerLevel level, BlockPos altar) {
        // Each blueprint key is an offset from altar. The tests then read the altar block entity
        // at altar itself, which relies on the blueprint placing it at the zero offset.
        for (Map.Entry<BlockPos, net.minecraft.world.level.block.state.BlockState> e : AwakeningRitual.blueprint().entrySet())
            level.setBlockAndUpdate(altar.offset(e.getKey().getX(), e.getKey().getY(), e.getKey().getZ()), e.getValue());
    }

    /**
     * The catalyst is dropped one block above the altar's centre, and five ticks let the altar
     * take it; the main ritual test checks that the altar now holds it.
     */
    private void dropCatalyst(ServerLevel level, BlockPos altar) {
        level.addFreshEntity(new ItemEntity(level, altar.getX() + 0.5, altar.getY() + 1, altar.getZ() + 0.5,
                new ItemStack(AddonItems.ULTIMATE_CATALYST.get())));
        host.tick(5);
    }

    private ServerPlayer awakener(String name, BlockPos altar, ManasSkill unique) {
        // player() adds another two blocks east, so the awakener stands at altar + (3, 0, 3).
        ServerPlayer p = player(name, altar.offset(1, 0, 3)); // just off the altar's floor
        // 6.0E6 max EP, True Demon Lord status and a fully mastered unique meet the EP, status and
        // skill checks. The refusal test breaks each of these in turn, where 1.0E6 EP fails.
        EnergyHelper.setBaseMaxEP(p, 6.0E6);
        TensuraStorages.getExistenceFrom(p).setTrueDemonLord(true);
        SkillAPI.getSkillsFrom(p).learnSkill(unique);
        SkillAPI.getSkillsFrom(p).getSkill(unique).get().setMastery(unique.getMaxMastery());
        return p;
    }

    private static boolean has(ServerPlayer p, ManasSkill skill) {
        return SkillAPI.getSkillsFrom(p).getSkill(skill).isPresent();
    }

    @Test
    void altarRitualTurnsEyeOfMindIntoAllSeeingTruthAndRewardsTheWitness() {
        BlockPos altar = new BlockPos(1500, 20, 1500);
        ServerLevel level = host.server.overworld();
        buildAltar(level, altar);
        ServerPlayer p = awakener("Awakener", altar, AddonSkills.EYE_OF_MIND.get());
        // After player()'s two-block shift, the witness stands at altar + (−6, 0, 0).
        ServerPlayer witness = player("Witness", altar.offset(-8, 0, 0));
        // Recorded before the ritual so the witness's share can be measured.
        double witnessEp = EnergyHelper.getMaxEP(witness);
        click(p, altar, ItemStack.EMPTY);
        assertTrue(said(p).contains("ascension.awakening.no_catalyst"));
        dropCatalyst(level, altar);
        AwakeningAltarBlockEntity be = (AwakeningAltarBlockEntity) level.getBlockEntity(altar);
        assertTrue(AwakeningRitual.isCatalyst(be.getHeldCatalyst()));
        click(p, altar, ItemStack.EMPTY);
        // Starting the ritual records this player as the ritual's owner and uses up the held
        // catalyst.
        assertEquals(p.getUUID(), be.ritualPlayer());
        assertTrue(be.getHeldCatalyst().isEmpty());
        host.tick(AwakeningAltarBlockEntity.RITUAL_DURATION + 1);
        assertNull(be.ritualPlayer());
        assertTrue(has(p, AddonSkills.ALL_SEEING_TRUTH.get()));
        assertFalse(has(p, AddonSkills.EYE_OF_MIND.get()));
        // The awakener's max EP rises by a quarter, 6.0E6 × 1.25 = 7.5E6. The witness gains 2% of
        // the awakener's 6.0E6, which is 120000; both are checked to within 1.
        assertEquals(6.0E6 * 1.25, EnergyHelper.getMaxEP(p), 1);
        assertEquals(witnessEp + 6.0E6 * 0.02, EnergyHelper.getMaxEP(witness), 1);
        // A second ritual right after is refused by the cooldown, and the catalyst stays.
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.KING_OF_CURSES.get());
        // King of Curses at a mastery of 1.0E9 gives the second attempt a mastered unique to
        // offer.
        SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.KING_OF_CURSES.get()).get().setMastery(1.0E9);
        dropCatalyst(level, altar);
        click(p, altar, ItemStack.EMPTY);
        assertTrue(said(p).contains("ascension.awakening.cooldown"), said(p));
        assertNull(be.ritualPlayer());
        assertFalse(be.getHeldCatalyst().isEmpty());
    }

    @Test
    void altarRitualWaitsForAnAwakenerWhoLeftWhileHeldInPlace() {
        BlockPos altar = new BlockPos(1500, 20, 1900);
        ServerLevel level = host.server.overworld();
        buildAltar(level, altar);
        ServerPlayer p = awakener("Leaver", altar, AddonSkills.EYE_OF_MIND.get());
        dropCatalyst(level, altar);
        click(p, altar, ItemStack.EMPTY);
        AwakeningAltarBlockEntity be = (AwakeningAltarBlockEntity) level.getBlockEntity(altar);
        // Past FREEZE, the awakener is held in the air with gravity off.
        host.tick(AwakeningAltarBlockEntity.FREEZE + 2);
        assertTrue(p.isNoGravity());
        // Removing the player from the player list is how leaving is done here. Five ticks later,
        // the altar still holds the UUID and the ritual has not ended.
        host.server.getPlayerList().remove(p);
        host.tick(5);
        assertEquals(p.getUUID(), be.ritualPlayer());
        // The player rejoins under the same name at the same spot. After the remaining
        // RITUAL_DURATION, the ritual has ended and gravity is back on.
        ServerPlayer back = player("Leaver", altar.offset(1, 0, 3));
        back.setNoGravity(p.isNoGravity()); // the flag is saved with the player
        host.tick(AwakeningAltarBlockEntity.RITUAL_DURATION);
        assertNull(be.ritualPlayer());
        assertFalse(back.isNoGravity());
    }

    @Test
    void altarRitualTurnsBubbleMajinIntoEvilMajinOnceEnoughCandiesAreEaten() {
        BlockPos altar = new BlockPos(1500, 20, 1700);
        ServerLevel level = host.server.overworld();
        buildAltar(level, altar);
        ServerPlayer p = awakener("Majin", altar, AddonSkills.BUBBLE_MAJIN.get());
        dropCatalyst(level, altar);
        click(p, altar, ItemStack.EMPTY);
        // Until enough candies have been eaten, the Bubble Majin ritual is refused and nothing
        // starts.
        assertTrue(said(p).contains("ascension.awakening.requires_majin_candies_eaten"));
        AwakeningAltarBlockEntity be = (AwakeningAltarBlockEntity) level.getBlockEntity(altar);
        assertNull(be.ritualPlayer());
        // A 16-candy stack is eaten MAJIN_CANDIES_NEEDED times by using it in the main hand. If a
        // config above 16 empties it, a fresh stack from create takes its place.
        ItemStack candies = MajinCandyItem.create(0, List.of(), null);
        candies.setCount(16);
        for (int i = 0; i < AddonConfig.MAJIN_CANDIES_NEEDED.get(); i++) {
            if (candies.isEmpty()) candies = MajinCandyItem.create(0, List.of(), null);
            p.setItemInHand(InteractionHand.MAIN_HAND, candies);
            p.gameMode.useItem(p, level, candies, InteractionHand.MAIN_HAND);
        }
        click(p, altar, ItemStack.EMPTY);
        assertEquals(p.getUUID(), be.ritualPlayer());
        host.tick(AwakeningAltarBlockEntity.RITUAL_DURATION + 1);
        assertTrue(has(p, AddonSkills.EVIL_MAJIN.get()));
        assertFalse(has(p, AddonSkills.BUBBLE_MAJIN.get()));
    }

    @Test
    void altarRefusesWhenGameRulePatternEpOrStatusFail() {
        BlockPos altar = new BlockPos(1500, 20, 1900);
        ServerLevel level = host.server.overworld();
        buildAltar(level, altar);
        ServerPlayer p = awakener("Refused", altar, AddonSkills.EYE_OF_MIND.get());
        dropCatalyst(level, altar);
        p.getReceivedMessages().clear(); // codex unlocks, if the player's once-a-second pass fell in those ticks
        AwakeningAltarBlockEntity be = (AwakeningAltarBlockEntity) level.getBlockEntity(altar);
        // Each of the four clicks fails exactly one condition, with the previous one put right
        // first: game rule off, one pillar top swapped for stone, EP cut to 1.0E6, then True Demon
        // Lord cleared. The exact said() string shows one refusal key per click, in that order.
        level.getGameRules().getRule(AddonGameRules.DO_ASCENSION_ULTIMATE).set(false, host.server);
        click(p, altar, ItemStack.EMPTY);
        level.getGameRules().getRule(AddonGameRules.DO_ASCENSION_ULTIMATE).set(true, host.server);
        BlockPos pillarTop = altar.offset(2, 3, 2);
        level.setBlockAndUpdate(pillarTop, Blocks.STONE.defaultBlockState());
        click(p, altar, ItemStack.EMPTY);
        // The pillar top is restored from the blueprint's own state at offset (2, 3, 2).
        level.setBlockAndUpdate(pillarTop, AwakeningRitual.blueprint().get(new BlockPos(2, 3, 2)));
        EnergyHelper.setBaseMaxEP(p, 1.0E6);
        click(p, altar, ItemStack.EMPTY);
        EnergyHelper.setBaseMaxEP(p, 6.0E6);
        TensuraStorages.getExistenceFrom(p).setTrueDemonLord(false);
        click(p, altar, ItemStack.EMPTY);
        assertEquals("ascension.awakening.disabled_by_gamerule|ascension.awakening.bad_pattern"
                + "|ascension.awakening.requires_ep|ascension.awakening.requires_status", said(p));
        assertNull(be.ritualPlayer());
        assertTrue(has(p, AddonSkills.EYE_OF_MIND.get()));
        // Breaking the altar gives the held catalyst back.
        level.destroyBlock(altar, false);
        // Even with drops off, exactly one catalyst item lies near the broken altar.
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, new AABB(altar).inflate(2),
                i -> i.isAlive() && AwakeningRitual.isCatalyst(i.getItem())).size());
    }

    @Test
    void altarRitualTurnsDragonSlayerIntoSlayerOfDragonsForTheConfiguredDragonEssences() {
        BlockPos altar = new BlockPos(1500, 20, 2100);
        ServerLevel level = host.server.overworld();
        buildAltar(level, altar);
        ServerPlayer p = awakener("Slayer", altar, AddonSkills.DRAGON_SLAYER.get());
        dropCatalyst(level, altar);
        int needed = AddonConfig.DRAGON_ESSENCES_NEEDED.get();
        // needed − 1 essences in slot 9 fall one short, so the first click is refused.
        p.getInventory().setItem(9, new ItemStack(TensuraMobDropItems.DRAGON_ESSENCE.get(), needed - 1));
        click(p, altar, ItemStack.EMPTY);
        assertTrue(said(p).contains("ascension.awakening.requires_dragon_essences"), said(p));
        // Two more essences in slot 10 make needed + 1. The ritual takes needed, emptying slot 9
        // first and then taking one from slot 10, which leaves one. With needed at 4, slot 9 gives
        // 3 and slot 10 gives 1.
        p.getInventory().setItem(10, new ItemStack(TensuraMobDropItems.DRAGON_ESSENCE.get(), 2));
        click(p, altar, ItemStack.EMPTY);
        assertEquals(p.getUUID(), ((AwakeningAltarBlockEntity) level.getBlockEntity(altar)).ritualPlayer());
        assertTrue(p.getInventory().getItem(9).isEmpty());
        assertEquals(1, p.getInventory().getItem(10).getCount());
        host.tick(AwakeningAltarBlockEntity.RITUAL_DURATION + 1);
        assertTrue(has(p, AddonSkills.SLAYER_OF_DRAGONS.get()));
        assertFalse(has(p, AddonSkills.DRAGON_SLAYER.get()));
    }

    // ---- Ringed Conclave ----

    @Test
    void conclaveTakesSoulsUntilTheHaloVesselDescends() {
        BlockPos pos = new BlockPos(2500, 10, 2500);
        ServerPlayer p = player("Offerer", pos);
        // 1.0E6 max EP is enough for the conclave to accept offers; the unworthy case below has no
        // EP set and is repelled.
        EnergyHelper.setBaseMaxEP(p, 1.0E6);
        IExistence ex = TensuraStorages.getExistenceFrom(p);
        ex.setSoulPoints(5_500);
        place(p, AddonItems.RINGED_CONCLAVE.get(), pos);
        RingedConclaveBlockEntity conclave = (RingedConclaveBlockEntity) p.level().getBlockEntity(pos);
        // The soul goal is set to 4 here and put back to 1000 in the finally block, because the
        // config value is shared across tests.
        AddonConfig.CONCLAVE_SOULS.set(4);
        try {
            click(p, pos, ItemStack.EMPTY);
            // A plain click offers one soul for 1000 soul points: 5500 → 4500.
            assertEquals(1, conclave.souls());
            assertEquals(4_500, ex.getSoulPoints());
            p.setShiftKeyDown(true);
            // A shift-click offers souls up to the goal: three more for 3000 points, 4500 → 1500.
            // Reaching 4 souls starts the countdown.
            click(p, pos, ItemStack.EMPTY);
            assertEquals(4, conclave.souls());
            assertEquals(1_500, ex.getSoulPoints());
            assertEquals(RingedConclaveBlockEntity.COUNTDOWN_PHASE, conclave.phase());
            // COUNTDOWN + BURST + 1 ticks later, one Halo Vessel is within 32 blocks. After END
            // more ticks, the conclave is idle again with its souls reset to 0.
            host.tick(RingedConclaveBlockEntity.COUNTDOWN + RingedConclaveBlockEntity.BURST + 1);
            assertEquals(1, p.level().getEntitiesOfClass(HaloVesselEntity.class, new AABB(pos).inflate(32), e -> true).size());
            host.tick(RingedConclaveBlockEntity.END);
            assertEquals(RingedConclaveBlockEntity.IDLE, conclave.phase());
            assertEquals(0, conclave.souls());
            // A goal lowered to the souls already held starts the countdown at the next offer.
            click(p, pos, ItemStack.EMPTY);
            AddonConfig.CONCLAVE_SOULS.set(1);
            click(p, pos, ItemStack.EMPTY);
            assertEquals(RingedConclaveBlockEntity.COUNTDOWN_PHASE, conclave.phase());
        } finally {
            AddonConfig.CONCLAVE_SOULS.set(1000);
        }
    }

    @Test
    void conclaveRepelsTheUnworthy() {
        BlockPos pos = new BlockPos(2500, 10, 2800);
        ServerPlayer p = player("Unworthy", pos);
        TensuraStorages.getExistenceFrom(p).setSoulPoints(5_000);
        place(p, AddonItems.RINGED_CONCLAVE.get(), pos);
        RingedConclaveBlockEntity conclave = (RingedConclaveBlockEntity) p.level().getBlockEntity(pos);
        // A player with soul points but no EP set is repelled. Nothing is taken; instead they are
        // thrown hard along +x, given Burden and sent the unworthy message.
        click(p, pos, ItemStack.EMPTY);
        assertEquals(0, conclave.souls());
        assertEquals(5_000, TensuraStorages.getExistenceFrom(p).getSoulPoints());
        assertTrue(p.getDeltaMovement().x > 3, p.getDeltaMovement().toString());
        assertTrue(p.hasEffect(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(TensuraMobEffects.BURDEN.get())));
        assertTrue(said(p).contains("message.ascension.ringed_conclave.unworthy"));
    }

    @Test
    void conclaveRefusesAPlainOfferWithoutSoulPoints() {
        BlockPos pos = new BlockPos(2500, 10, 3100);
        ServerPlayer p = player("Soulless", pos);
        EnergyHelper.setBaseMaxEP(p, 1.0E6);
        place(p, AddonItems.RINGED_CONCLAVE.get(), pos);
        RingedConclaveBlockEntity conclave = (RingedConclaveBlockEntity) p.level().getBlockEntity(pos);
        // Here the EP is enough but soul points are 0, so the refusal is the no-souls message and
        // nothing changes.
        click(p, pos, ItemStack.EMPTY);
        assertEquals(0, conclave.souls());
        assertEquals(0, TensuraStorages.getExistenceFrom(p).getSoulPoints());
        assertTrue(said(p).contains("message.ascension.ringed_conclave.no_souls"));
    }

    @Test
    void summonedHaloVesselPulsesAndRaysAPlayerInRangeAndAHaloSpiritBeams() {
        ServerPlayer p = player("Judged", new BlockPos(2500, 10, 3400));
        // Ten million health keeps the player alive through the pulses and ray, so the final
        // health check sees damage rather than a death.
        p.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1.0E7);
        p.setHealth(1.0E7F);
        HaloVesselEntity vessel = AddonEntityTypes.HALO_VESSEL.get().create(p.level());
        vessel.moveTo(p.getX(), p.getY() + 5, p.getZ() + 10, 0, 0);
        HaloSpiritEntity spirit = AddonEntityTypes.HALO_SPIRIT.get().create(p.level());
        spirit.moveTo(p.getX() + 6, p.getY() + 3, p.getZ(), 0, 0);
        List<SkillFxEntity.Kind> cast = new ArrayList<>();
        // Every SkillFxEntity that joins the level with the vessel or the spirit as its owner has
        // its kind recorded, so the loop below can wait for all three kinds.
        NeoForge.EVENT_BUS.addListener((EntityJoinLevelEvent e) -> {
            if (e.getEntity() instanceof SkillFxEntity fx && (fx.owner() == vessel || fx.owner() == spirit)) cast.add(fx.kind());
        });
        p.level().addFreshEntity(vessel);
        p.level().addFreshEntity(spirit);
        host.tick(1);
        spirit.hurt(p.damageSources().playerAttack(p), 1.0F); // taking a hit is what sets its target
        // The vessel finds its target at a random tick; its ray is due 140 ticks after that.
        List<SkillFxEntity.Kind> all = List.of(SkillFxEntity.Kind.HALO_PULSE, SkillFxEntity.Kind.JUDGEMENT_RAY, SkillFxEntity.Kind.LIGHT_BEAM);
        // Ticks for up to 400 ticks, stopping early once pulse, ray and beam have all been seen.
        // Both entities are discarded before the asserts, so they stop acting whether the check
        // passes or fails.
        for (int i = 0; i < 400 && !cast.containsAll(all); i++) host.tick(1);
        vessel.discard();
        spirit.discard();
        assertTrue(cast.containsAll(all), cast.toString());
        assertTrue(p.getHealth() < p.getMaxHealth());
    }

    // ---- Chaos Fire ----

    @Test
    void chaosFireEatsTheSoulOfWhatStandsInItThenBurnsOut() {
        BlockPos pos = new BlockPos(3000, 10, 3000);
        ServerPlayer p = player("Burned", pos);
        ServerLevel level = p.serverLevel();
        // Lays a floor under pos itself, then moves the player from the helper's spot two blocks
        // away onto pos, so they stand in the fire.
        level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        p.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0, 0);
        IExistence ex = TensuraStorages.getExistenceFrom(p);
        // Soul HP starts at 20, so after two hits in 20 ticks it is below 19.5 even with some
        // regeneration.
        ex.setSpiritualHealth(20);
        assertTrue(com.fenbelia.tensuraaddon.block.ChaosFireBlock.tryPlace(level, pos, AddonBlocks.CHAOS_FIRE.get().defaultBlockState()));
        host.tick(20);
        assertTrue(ex.getSpiritualHealth() < 19.5, "soul HP " + ex.getSpiritualHealth()); // 1 soul HP each 10 ticks, less the regeneration
        // After 300 more ticks the fire has gone. The soul HP read at that point must not fall
        // over the next 20 ticks.
        host.tick(300);
        assertTrue(level.getBlockState(pos).isAir());
        double left = ex.getSpiritualHealth();
        host.tick(20);
        assertTrue(ex.getSpiritualHealth() >= left); // burnt out: no more soul damage
    }
}
