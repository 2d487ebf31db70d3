/*
 * Runs the awakening-altar ritual, which turns a mastered unique skill into its paired ultimate.
 * prepare() checks the game rule, the altar structure, the cooldown, Max EP and demon-lord/hero
 * status, then each table entry's own gate. It picks one eligible entry at random and pays that
 * entry's item cost. complete() takes the Prepared results: it learns each ultimate, forgets the
 * prerequisite skills, stamps the cooldown and shares Max EP with the awakener and nearby
 * witnesses. describeProgress() reports the same checks as readable lines, and blueprint() gives
 * the altar layout that validateMultiblock() checks.
 */
package com.fenbelia.tensuraaddon.handler;

import com.fenbelia.tensuraaddon.AddonConfig;
import com.fenbelia.tensuraaddon.AddonGameRules;
import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.block.entity.AwakeningAltarBlockEntity;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.item.SuppressionStoneItem;
import com.fenbelia.tensuraaddon.registry.AddonBlocks;
import com.fenbelia.tensuraaddon.registry.AddonItems;
import com.fenbelia.tensuraaddon.skill.DragonSlayerSkill;
import com.fenbelia.tensuraaddon.util.EpUtil;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.magic.aspectual.AspectualMagic;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class AwakeningRitual {

    private AwakeningRitual() {}

    /**
     * One table row. requiredUnique must be learned and mastered, and grantedUltimate is what the
     * player gets. extraGate is an optional extra test; when it is null, no check is made.
     * extraGateMsgKey is the message shown when that test fails, and onPrepareSuccess is an
     * optional cost paid once the row is chosen.
     */
    private record Awakening(
        ResourceLocation requiredUnique,
        ResourceLocation grantedUltimate,
        String label,
        Predicate<ServerPlayer> extraGate,
        String extraGateMsgKey,
        Consumer<ServerPlayer> onPrepareSuccess) {}

    /**
     * Table order matters. prepare() walks it in this order, so the last failing gate in the list
     * supplies the message. Rows whose gate is null are only subject to the shared checks.
     */
    private static final List<Awakening> AWAKENINGS = List.of(
        new Awakening(
            ResourceLocation.fromNamespaceAndPath("ascension", "great_mage"),
            ResourceLocation.fromNamespaceAndPath("ascension", "timeless_mage"),
            "Great Mage",
            AwakeningRitual::hasAllAspectualMagics,
            "ascension.awakening.requires_all_aspectual",
            null
        ),
        new Awakening(
            ResourceLocation.fromNamespaceAndPath("ascension", "sealer"),
            ResourceLocation.fromNamespaceAndPath("ascension", "one_who_seals"),
            "Sealer",
            AwakeningRitual::hasSuppressionStoneOver400k,
            "ascension.awakening.requires_suppression_stone",
            AwakeningRitual::consumeSuppressionStoneOver400k
        ),
        new Awakening(
            ResourceLocation.fromNamespaceAndPath("ascension", "dragon_slayer"),
            ResourceLocation.fromNamespaceAndPath("ascension", "slayer_of_dragons"),
            "Dragon Slayer",
            AwakeningRitual::hasDragonEssences30,
            "ascension.awakening.requires_dragon_essences",
            AwakeningRitual::consumeDragonEssences30
        ),
        new Awakening(
            ResourceLocation.fromNamespaceAndPath("ascension", "bubble_majin"),
            ResourceLocation.fromNamespaceAndPath("ascension", "evil_majin"),
            "Bubble Majin",
            AwakeningRitual::hasEatenEnoughMajinCandies,
            "ascension.awakening.requires_majin_candies_eaten",
            null
        ),
        new Awakening(
            ResourceLocation.fromNamespaceAndPath("ascension", "imprisoned_jester"),
            ResourceLocation.fromNamespaceAndPath("ascension", "unbound_jester"),
            "Imprisoned Jester",
            AwakeningRitual::hasReachedUnboundJesterThreshold,
            "ascension.awakening.requires_jester_spirit_damage",
            null
        ),
        new Awakening(
            ResourceLocation.fromNamespaceAndPath("ascension", "deus_sanguis"),
            ResourceLocation.fromNamespaceAndPath("ascension", "blood_sovereign"),
            "Deus Sanguis",
            null, null, null
        ),
        new Awakening(
            ResourceLocation.fromNamespaceAndPath("ascension", "eye_of_mind"),
            ResourceLocation.fromNamespaceAndPath("ascension", "all_seeing_truth"),
            "Eye of Mind",
            null, null, null
        ),
        new Awakening(
            ResourceLocation.fromNamespaceAndPath("ascension", "king_of_curses"),
            ResourceLocation.fromNamespaceAndPath("ascension", "ruler_of_death"),
            "King of Curses",
            null, null, null
        ),
        new Awakening(
            ResourceLocation.fromNamespaceAndPath("ascension", "trash_gamer"),
            ResourceLocation.fromNamespaceAndPath("ascension", "god_of_fortune"),
            "Trash Gamer",
            null, null, null
        ),
        new Awakening(
            ResourceLocation.fromNamespaceAndPath("ascension", "shadow_necromancer"),
            ResourceLocation.fromNamespaceAndPath("ascension", "shadow_monarch"),
            "Shadow Necromancer",
            null, null, null
        ),
        new Awakening(
            ResourceLocation.fromNamespaceAndPath("ascension", "big_bird"),
            ResourceLocation.fromNamespaceAndPath("ascension", "apocalypse_bird"),
            "The Three Birds",
            AwakeningRitual::hasOtherBirdsMastered,
            "ascension.awakening.requires_all_birds",
            null
        )
    );

    /**
     * These birds are checked by the Apocalypse Bird gate and forgotten in complete() along with
     * Big Bird.
     */
    private static final ResourceLocation[] OTHER_BIRDS = {
        ResourceLocation.fromNamespaceAndPath("ascension", "punishing_bird"),
        ResourceLocation.fromNamespaceAndPath("ascension", "judgement_bird")
    };

    /**
     * Stores the game time of the last successful awakening. A missing key reads as 0, which the
     * cooldown checks treat as "never awakened".
     */
    private static final String NBT_LAST_AWAKENING     = "ascension:last_awakening_tick";
    private static final String NBT_MAJIN_CANDIES_EATEN = "ascension:majin_candies_eaten";

    /**
     * Fails at once when the config flag is off. Otherwise each bird must be registered, learned,
     * a TensuraSkill, and mastered. The first one that is not ends the check with false.
     */
    private static boolean hasOtherBirdsMastered(ServerPlayer player) {
        if (!AddonSkillConfig.APOCALYPSE_BIRD_ENABLED.get()) return false;
        for (ResourceLocation id : OTHER_BIRDS) {
            var s = SkillAPI.getSkillRegistry().get(id);
            // Takes the learned instance whose skill is the same registry object; it stays null
            // when the skill is unregistered or not learned.
            var inst = s == null ? null
                : SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .filter(si -> si.getSkill() == s).findFirst().orElse(null);
            if (inst == null) return false;
            if (!(s instanceof TensuraSkill ts) || !ts.isMastered(inst, player)) return false;
        }
        return true;
    }

    /**
     * True when any suppression stone holds at least the configured EP in aura and magicules
     * combined.
     */
    public static boolean hasSuppressionStoneOver400k(ServerPlayer player) {
        return findSuppressionStoneSlot(player, AddonConfig.SEALER_STONE_EP.get()) >= 0;
    }

    /**
     * Repeats the same slot scan as the check, so it shrinks the first qualifying stone. When the
     * inventory changed and no stone now qualifies, it does nothing.
     */
    public static void consumeSuppressionStoneOver400k(ServerPlayer player) {
        int slot = findSuppressionStoneSlot(player, AddonConfig.SEALER_STONE_EP.get());
        if (slot < 0) return;
        player.getInventory().getItem(slot).shrink(1);
    }

    /**
     * Compares the stored candy counter against the config; an absent counter reads as 0 and fails
     * for any positive requirement.
     */
    public static boolean hasEatenEnoughMajinCandies(ServerPlayer player) {
        return player.getPersistentData().getInt(NBT_MAJIN_CANDIES_EATEN) >= AddonConfig.MAJIN_CANDIES_NEEDED.get();
    }

    /**
     * The accumulated jester spirit damage is read from persistent data and compared against the
     * config threshold.
     */
    public static boolean hasReachedUnboundJesterThreshold(ServerPlayer player) {
        double total = player.getPersistentData().getDouble("ascension:jester_spirit_damage");
        return total >= AddonSkillConfig.UNBOUND_JESTER_GATE_DAMAGE.get();
    }

    public static boolean hasDragonEssences30(ServerPlayer player) {
        return countDragonEssences(player) >= AddonConfig.DRAGON_ESSENCES_NEEDED.get();
    }

    /**
     * Removes the configured number of tagged items across stacks in slot order. For example, with
     * 30 needed and stacks of 16 and 16, it takes 16, then 14, leaving 2 in the second stack. The
     * counter is a one-element array and drops to zero to stop the loop.
     */
    public static void consumeDragonEssences30(ServerPlayer player) {
        var remaining = new int[] { AddonConfig.DRAGON_ESSENCES_NEEDED.get() };
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize() && remaining[0] > 0; i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.is(DragonSlayerSkill.DRAGON_ESSENCES_TAG)) continue;
            int take = Math.min(remaining[0], stack.getCount());
            stack.shrink(take);
            remaining[0] -= take;
        }
    }

    /**
     * Stops early once the running total reaches the requirement, so the result may be below what
     * the inventory holds. It can exceed the requirement by part of the last stack: stacks of 16
     * and 16 against 30 return 32.
     */
    private static int countDragonEssences(ServerPlayer player) {
        int total = 0;
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.is(DragonSlayerSkill.DRAGON_ESSENCES_TAG)) {
                total += stack.getCount();
                if (total >= AddonConfig.DRAGON_ESSENCES_NEEDED.get()) return total;
            }
        }
        return total;
    }

    /**
     * Returns the index of the first suppression stone whose custom data holds stored_aura plus
     * stored_magicule of at least the threshold, or -1. Stones without custom data are skipped,
     * and missing keys count as 0.
     */
    private static int findSuppressionStoneSlot(ServerPlayer player, double threshold) {
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (!(stack.getItem() instanceof SuppressionStoneItem)) continue;
            var data = stack.get(DataComponents.CUSTOM_DATA);
            if (data == null) continue;
            CompoundTag tag = data.copyTag();
            double stored = tag.getDouble("stored_aura") + tag.getDouble("stored_magicule");
            if (stored >= threshold) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Collects the aspectual types of all learned aspectual magics, then requires every type
     * except MISC to be among them.
     */
    public static boolean hasAllAspectualMagics(ServerPlayer player) {
        EnumSet<AspectualMagic.AspectualType> seen = EnumSet.noneOf(AspectualMagic.AspectualType.class);
        for (ManasSkillInstance si : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            if (si.getSkill() instanceof AspectualMagic am) seen.add(am.getAspectualType());
        }
        for (AspectualMagic.AspectualType t : AspectualMagic.AspectualType.values()) {
            if (t == AspectualMagic.AspectualType.MISC) continue;
            if (!seen.contains(t)) return false;
        }
        return true;
    }

    /**
     * Only the exact Ultimate Catalyst item counts, and empty stacks never do.
     */
    public static boolean isCatalyst(ItemStack stack) {
        if (stack.isEmpty()) return false;
        return stack.getItem() == AddonItems.ULTIMATE_CATALYST.get();
    }

    /**
     * The entry chosen by prepare() or listed by forcedAwakenings(), handed to complete();
     * requiredUnique may be null, and complete() then forgets nothing for it.
     */
    public record Prepared(ResourceLocation requiredUnique, ResourceLocation grantedUltimate, String label) {}

    /**
     * Returns null after showing an action-bar message when any check fails. The checks run in
     * order: game rule, altar pattern, cooldown, Max EP, status, then the per-entry scan. A
     * non-null result means the chosen entry's cost has already been taken, since onPrepareSuccess
     * runs here and not in complete().
     */
    public static Prepared prepare(AwakeningAltarBlockEntity be, ServerPlayer player) {
        Level level = be.getLevel();
        if (!(level instanceof ServerLevel sl)) return null;
        BlockPos altar = be.getBlockPos();

        if (!sl.getGameRules().getBoolean(AddonGameRules.DO_ASCENSION_ULTIMATE)) {
            tellAbove(player, "ascension.awakening.disabled_by_gamerule", ChatFormatting.RED);
            return null;
        }
        if (!validateMultiblock(level, altar)) {
            tellAbove(player, "ascension.awakening.bad_pattern", ChatFormatting.RED);
            return null;
        }
        long now = sl.getGameTime();
        // Minutes become ticks at 20 ticks per second: 30 minutes gives 30 × 60 × 20 = 36,000
        // ticks. A value of zero or less turns the cooldown off.
        long cooldownTicks = AddonConfig.AWAKENING_COOLDOWN_MINUTES.get() * 60L * 20L;
        if (cooldownTicks > 0) {
            long last = player.getPersistentData().getLong(NBT_LAST_AWAKENING);
            long elapsed = now - last;
            // A stored time of 0 is read as "no earlier awakening", so only a recorded time can
            // block.
            if (last != 0 && elapsed < cooldownTicks) {
                tellCooldown(player, cooldownTicks - elapsed);
                return null;
            }
        }
        if (EnergyHelper.getMaxEP(player) < AddonConfig.AWAKENING_MIN_EP.get()) {
            tellAbove(player, "ascension.awakening.requires_ep", ChatFormatting.RED);
            return null;
        }
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        // Either true status is enough; a player with no existence data fails.
        boolean qualifyingStatus = existence != null && (existence.isTrueDemonLord() || existence.isTrueHero());
        if (!qualifyingStatus) {
            tellAbove(player, "ascension.awakening.requires_status", ChatFormatting.RED);
            return null;
        }

        List<Awakening> eligible = new ArrayList<>();
        boolean masteredAnyEligible = false;
        String pendingExtraFailKey = null;
        for (Awakening candidate : AWAKENINGS) {
            ManasSkill required = SkillAPI.getSkillRegistry().get(candidate.requiredUnique);
            ManasSkillInstance reqInst = required == null ? null
                : SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .filter(si -> si.getSkill() == required).findFirst().orElse(null);
            // Entries whose prerequisite is unregistered, not learned, not a TensuraSkill, or not
            // mastered are skipped before anything else. Such entries do not affect which message
            // is shown.
            if (reqInst == null || !(required instanceof TensuraSkill reqTs) || !reqTs.isMastered(reqInst, player)) continue;
            masteredAnyEligible = true;
            ManasSkill candidateUlt = SkillAPI.getSkillRegistry().get(candidate.grantedUltimate);
            // Reaching here means a mastered prerequisite exists. Already owning the ultimate, or
            // having it unregistered, then leads to the "already awakened" message rather than "no
            // eligible unique".
            if (candidateUlt == null || SkillUtils.hasSkill(player, candidateUlt)) continue;
            // A failed gate records its message key and moves on, so a later entry can still
            // qualify. The key is only shown when none does.
            if (candidate.extraGate != null && !candidate.extraGate.test(player)) {
                pendingExtraFailKey = candidate.extraGateMsgKey;
                continue;
            }
            eligible.add(candidate);
        }
        // Picks the message in a fixed priority. A failed extra gate comes first in red, then
        // "already awakened" in yellow when some prerequisite was mastered, and otherwise "no
        // eligible unique".
        if (eligible.isEmpty()) {
            String key;
            ChatFormatting style;
            if (pendingExtraFailKey != null) {
                key = pendingExtraFailKey;
                style = ChatFormatting.RED;
            } else if (masteredAnyEligible) {
                key = "ascension.awakening.already_awakened";
                style = ChatFormatting.YELLOW;
            } else {
                key = "ascension.awakening.no_eligible_unique";
                style = ChatFormatting.RED;
            }
            tellAbove(player, key, style);
            return null;
        }
        // When several entries qualify, one is chosen uniformly with the level's random source;
        // the others stay available for later rituals.
        Awakening def = eligible.get(sl.random.nextInt(eligible.size()));
        if (def.onPrepareSuccess != null) def.onPrepareSuccess.accept(player);
        return new Prepared(def.requiredUnique, def.grantedUltimate, def.label);
    }

    public static void complete(AwakeningAltarBlockEntity be, ServerPlayer player, Prepared p) {
        complete(be, player, List.of(p));
    }

    /**
     * Grants every prepared ultimate in the list; entries whose ultimate is no longer registered
     * are skipped without a message. When none was granted, it returns before the cooldown, EP
     * bonus, effects or chat messages.
     */
    public static void complete(AwakeningAltarBlockEntity be, ServerPlayer player, List<Prepared> all) {
        Level level = be.getLevel();
        if (!(level instanceof ServerLevel sl)) return;
        BlockPos altar = be.getBlockPos();

        List<String> labels = new ArrayList<>();
        for (Prepared p : all) {
            ManasSkill ultimate = SkillAPI.getSkillRegistry().get(p.grantedUltimate);
            if (ultimate == null) continue;
            // Learns the ultimate before forgetting the prerequisite, so the player is never left
            // with neither skill.
            SkillHelper.learnSkill(player, ultimate, -1);
            if (p.requiredUnique != null) {
                SkillAPI.getSkillsFrom(player).forgetSkill(p.requiredUnique, null);
            }
            // The Apocalypse Bird match uses the path alone, and it also removes both other birds
            // that its gate required.
            if (p.grantedUltimate.getPath().equals("apocalypse_bird")) {
                for (ResourceLocation bird : OTHER_BIRDS) {
                    SkillAPI.getSkillsFrom(player).forgetSkill(bird, null);
                }
            }
            labels.add(p.label);
        }
        if (labels.isEmpty()) return;

        // Only a completed awakening starts the cooldown; a prepare() that was never completed
        // leaves the timestamp unchanged.
        player.getPersistentData().putLong(NBT_LAST_AWAKENING, sl.getGameTime());

        // Read once, before the awakener's own bonus is added, so both the bonus and the witness
        // share come from the same pre-bonus value. For example, 1,000,000 Max EP with a witness
        // factor of 0.05 gives each witness 50,000.
        double awakenerMaxEp = EnergyHelper.getMaxEP(player);
        grantMaxEp(player, awakenerMaxEp * AddonConfig.AWAKENING_BONUS.get());

        // Players nearby always share the bonus; other entities only if they have a true name.
        double witnessShare = awakenerMaxEp * AddonConfig.WITNESS_BONUS.get();
        // The box is the altar's block grown by the configured radius on every side, so it is a
        // cube and not a sphere.
        AABB witnessBox = new AABB(altar).inflate(AddonConfig.WITNESS_RADIUS.get());
        for (LivingEntity witness : sl.getEntitiesOfClass(LivingEntity.class, witnessBox)) {
            // The awakener is inside the box but has already been paid, so it is excluded here.
            if (witness == player) continue;
            boolean qualifies = witness instanceof ServerPlayer;
            if (!qualifies) {
                var ex = TensuraStorages.getExistenceFrom(witness);
                if (ex == null) continue;
                String trueName = ex.getName();
                // A non-player without existence data or with an empty name gets nothing.
                if (trueName == null || trueName.isEmpty()) continue;
            }
            grantMaxEp(witness, witnessShare);
            // Only player witnesses get the achievement and a chat line showing the share rounded
            // to a whole number.
            if (witness instanceof ServerPlayer sp) {
                com.fenbelia.tensuraaddon.handler.AscensionAchievements.grant(sp, "witness");
                sp.displayClientMessage(Component.translatable(
                    "ascension.awakening.witnessed",
                    player.getDisplayName(),
                    String.format("%.0f", witnessShare)
                ).withStyle(ChatFormatting.AQUA), false);
            }
        }

        playRitualEffects(sl, altar, player);

        player.displayClientMessage(Component.translatable(
            "ascension.awakening.success", String.join(", ", labels)
        ).withStyle(ChatFormatting.LIGHT_PURPLE), false);
    }

    /**
     * The floor is the disc one block below the altar. Its edge cells must be deepslate brick
     * slabs that are not top slabs, so bottom or double slabs pass, and its inner cells must be
     * deepslate bricks. Then four pillars at the (±2, ±2) corners at altar height go bricks, magic
     * block, bricks, magisteel cap. If the magic block or the magisteel block cannot be resolved,
     * the pattern always fails.
     */
    private static boolean validateMultiblock(Level level, BlockPos altar) {
        Block pillarBody = AddonBlocks.DEEPSLATE_MAGIC_BLOCK.get();
        Block magisteelBlock = lookup("tensura:pure_magisteel_block");
        if (pillarBody == null || magisteelBlock == null) return false;

        BlockPos floor = altar.below();
        // Scans the 9×9 square around the altar and keeps only cells inside the disc.
        for (int dx = -4; dx <= 4; dx++) for (int dz = -4; dz <= 4; dz++) {
            if (!inShape(dx, dz)) continue;
            BlockPos p = floor.offset(dx, 0, dz);
            BlockState s = level.getBlockState(p);
            if (isPerimeter(dx, dz)) {
                if (s.getBlock() != Blocks.DEEPSLATE_BRICK_SLAB) return false;
                if (s.hasProperty(BlockStateProperties.SLAB_TYPE)
                        && s.getValue(BlockStateProperties.SLAB_TYPE) == SlabType.TOP) return false;
            } else {
                if (s.getBlock() != Blocks.DEEPSLATE_BRICKS) return false;
            }
        }

        // Pillar bases sit at altar level, on floor cells like (2, 2), which lie inside the disc
        // and so are bricks.
        BlockPos[] pillarBases = new BlockPos[] {
            altar.offset(-2, 0, -2), altar.offset(2, 0, -2),
            altar.offset(-2, 0, 2),  altar.offset(2, 0, 2)
        };
        for (BlockPos base : pillarBases) {
            if (level.getBlockState(base).getBlock() != Blocks.DEEPSLATE_BRICKS) return false;
            if (level.getBlockState(base.above(1)).getBlock() != pillarBody) return false;
            if (level.getBlockState(base.above(2)).getBlock() != Blocks.DEEPSLATE_BRICKS) return false;
            if (level.getBlockState(base.above(3)).getBlock() != magisteelBlock) return false;
        }
        return true;
    }

    /**
     * Gives the same layout relative to the altar at the origin, with y = -1 for the floor and y =
     * 0 to 3 for the pillars. The map keeps insertion order: floor, then pillars, then the altar
     * itself. Slabs appear in their default block state.
     */
    public static Map<BlockPos, BlockState> blueprint() {
        Map<BlockPos, BlockState> out = new LinkedHashMap<>();
        Block magic = AddonBlocks.DEEPSLATE_MAGIC_BLOCK.get();
        Block cap = lookup("tensura:pure_magisteel_block");
        for (int dx = -4; dx <= 4; dx++) for (int dz = -4; dz <= 4; dz++) {
            if (!inShape(dx, dz)) continue;
            out.put(new BlockPos(dx, -1, dz),
                (isPerimeter(dx, dz) ? Blocks.DEEPSLATE_BRICK_SLAB : Blocks.DEEPSLATE_BRICKS).defaultBlockState());
        }
        for (int[] c : new int[][]{{-2,-2},{2,-2},{-2,2},{2,2}}) {
            out.put(new BlockPos(c[0], 0, c[1]), Blocks.DEEPSLATE_BRICKS.defaultBlockState());
            out.put(new BlockPos(c[0], 1, c[1]), magic.defaultBlockState());
            out.put(new BlockPos(c[0], 2, c[1]), Blocks.DEEPSLATE_BRICKS.defaultBlockState());
            out.put(new BlockPos(c[0], 3, c[1]), cap.defaultBlockState());
        }
        out.put(BlockPos.ZERO, AddonBlocks.AWAKENING_ALTAR.get().defaultBlockState());
        return out;
    }

    /**
     * A cell is in the disc when dx² + dz² ≤ 17. For example, (4, 1) gives 17 and is in, while (4,
     * 2) gives 20 and (3, 3) gives 18, so both are out.
     */
    private static final int FLOOR_RADIUS_SQ = 17;
    private static boolean inShape(int dx, int dz) {
        return dx*dx + dz*dz <= FLOOR_RADIUS_SQ;
    }

    /**
     * A disc cell is on the perimeter when any of its four side neighbours falls outside the disc.
     * For example, (3, 2) is perimeter because (4, 2) gives 20, while every neighbour of (2, 2)
     * gives 13 or less, so it is inner.
     */
    private static boolean isPerimeter(int dx, int dz) {
        return !inShape(dx-1, dz) || !inShape(dx+1, dz) || !inShape(dx, dz-1) || !inShape(dx, dz+1);
    }

    /**
     * The block is looked up by its string ID in the registry; validateMultiblock() treats a null
     * result as a failed pattern.
     */
    private static Block lookup(String id) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
    }

    /**
     * Raises Max EP by the amount and then refills the entity through EpUtil.
     */
    private static void grantMaxEp(LivingEntity entity, double amount) {
        EpUtil.grantMaxEp(entity, amount);
        EpUtil.refill(entity);
    }

    private static void playRitualEffects(ServerLevel sl, BlockPos altar, ServerPlayer player) {
        // One visual effect entity at the altar's bottom centre, then three layered sounds heard
        // by everyone nearby.
        SkillFxEntity.spawn(SkillFxEntity.Kind.AWAKENING, sl, player, null, Vec3.atBottomCenterOf(altar), 1.0F);
        sl.playSound(null, altar, SoundEvents.WITHER_SPAWN, SoundSource.PLAYERS, 1.0F, 0.8F);
        sl.playSound(null, altar, SoundEvents.ENDER_DRAGON_GROWL, SoundSource.PLAYERS, 0.7F, 1.4F);
        sl.playSound(null, altar, SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.2F, 0.6F);
    }

    /**
     * The final argument true shows the message on the action bar instead of in chat.
     */
    private static void tellAbove(ServerPlayer player, String key, ChatFormatting style) {
        player.displayClientMessage(Component.translatable(key).withStyle(style), true);
    }

    /**
     * Converts ticks to seconds, rounding down but never below 1. For example, 2,450 ticks gives
     * 122 s, shown as "2m 2s", and 10 ticks gives "1s". Minutes are left out when zero.
     */
    private static void tellCooldown(ServerPlayer player, long remainingTicks) {
        long secs = Math.max(1L, remainingTicks / 20L);
        long mins = secs / 60L;
        long rem  = secs % 60L;
        String pretty = mins > 0
            ? String.format("%dm %ds", mins, rem)
            : String.format("%ds", rem);
        player.displayClientMessage(Component.translatable(
            "ascension.awakening.cooldown", pretty
        ).withStyle(ChatFormatting.YELLOW), true);
    }

    /**
     * Lists every awakening whose required unique the player has learned but
     * whose granted ultimate they do not yet own, without checking any gates.
     */
    public static List<Prepared> forcedAwakenings(ServerPlayer player) {
        SkillStorage skills =
            SkillAPI.getSkillsFrom(player);
        List<Prepared> out = new ArrayList<>();
        for (Awakening a : AWAKENINGS) {
            ManasSkill unique = SkillAPI.getSkillRegistry().get(a.requiredUnique);
            ManasSkill ult = SkillAPI.getSkillRegistry().get(a.grantedUltimate);
            if (unique == null || ult == null) continue;
            // Only learned/not-owned is tested here; mastery, status, cooldown and extra gates are
            // all ignored. Entries whose skills are not registered are skipped.
            if (skills.getSkill(unique).isEmpty()) continue;
            if (skills.getSkill(ult).isPresent()) continue;
            out.add(new Prepared(a.requiredUnique, a.grantedUltimate, a.label));
        }
        return out;
    }

    /** Returns every granted-ultimate ID this addon registers. */
    public static java.util.List<ResourceLocation> getRegisteredUltimateIds() {
        // Returns a new list in table order, one ID per entry, built on each call.
        java.util.List<ResourceLocation> ids = new java.util.ArrayList<>(AWAKENINGS.size());
        for (Awakening a : AWAKENINGS) ids.add(a.grantedUltimate);
        return ids;
    }

    /**
     * Diagnostic companion to {@link #prepare}: reports, line by line, the
     * gates prepare() checks for the given ultimate.
     */
    public static java.util.List<Component> describeProgress(ServerPlayer player,
                                                             ResourceLocation ultimateId) {
        // Finds the entry by its granted-ultimate ID. An unknown ID yields a single red line, and
        // an owned ultimate yields the title plus one line. Otherwise each check gets a ✓/✗ line,
        // followed by an overall ready or not-ready verdict built from the same values.
        java.util.List<Component> out = new java.util.ArrayList<>();
        Awakening def = null;
        for (Awakening a : AWAKENINGS) {
            if (a.grantedUltimate.equals(ultimateId)) { def = a; break; }
        }
        if (def == null) {
            out.add(Component.translatable("ascension.command.checkult.unknown", ultimateId.toString())
                    .withStyle(ChatFormatting.RED));
            return out;
        }

        out.add(Component.literal("== ").withStyle(ChatFormatting.GOLD)
                .append(Component.translatable("ascension.command.checkult.title", def.label)
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(Component.literal(" ==").withStyle(ChatFormatting.GOLD)));

        ManasSkill ult = SkillAPI.getSkillRegistry().get(def.grantedUltimate);
        if (ult != null && SkillUtils.hasSkill(player, ult)) {
            out.add(line(true, Component.translatable("ascension.command.checkult.already_awakened")));
            return out;
        }

        ServerLevel sl = player.serverLevel();

        boolean gameruleOk = sl.getGameRules().getBoolean(AddonGameRules.DO_ASCENSION_ULTIMATE);
        out.add(line(gameruleOk,
            Component.translatable("ascension.command.checkult.gamerule",
                Component.literal(gameruleOk ? "enabled" : "DISABLED")
                    .withStyle(gameruleOk ? ChatFormatting.GREEN : ChatFormatting.RED))));

        // Both amounts are formatted with grouping separators and no decimals.
        double maxEp = EnergyHelper.getMaxEP(player);
        boolean epOk = maxEp >= AddonConfig.AWAKENING_MIN_EP.get();
        out.add(line(epOk, Component.translatable("ascension.command.checkult.ep",
            String.format("%,.0f", maxEp),
            String.format("%,.0f", (double) AddonConfig.AWAKENING_MIN_EP.get()))));

        IExistence ex = TensuraStorages.getExistenceFrom(player);
        boolean statusOk = ex != null && (ex.isTrueDemonLord() || ex.isTrueHero());
        // Demon lord is reported first when both flags are set.
        String statusDesc = ex == null ? "unknown"
            : ex.isTrueDemonLord() ? "True Demon Lord"
            : ex.isTrueHero() ? "True Hero"
            : "neither";
        out.add(line(statusOk, Component.translatable("ascension.command.checkult.status", statusDesc)));

        ManasSkill required = SkillAPI.getSkillRegistry().get(def.requiredUnique);
        ManasSkillInstance reqInst = required == null ? null
            : SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(si -> si.getSkill() == required).findFirst().orElse(null);
        boolean masteredOk = false;
        String masteredDesc;
        if (required == null) {
            masteredDesc = "unknown skill";
        } else if (reqInst == null) {
            masteredDesc = "not learned";
        } else if (required instanceof TensuraSkill ts) {
            if (ts.isMastered(reqInst, player)) {
                masteredOk = true;
                masteredDesc = "mastered";
            } else {
                // Mastery percent is rounded down, and the divisor is at least 1. For example, 37
                // of 50 gives 74%, and a maximum of 0 divides by 1 instead of 0.
                int pct = (int) Math.floor(
                    (double) reqInst.getMastery() / Math.max(1, reqInst.getMaxMastery()) * 100.0);
                masteredDesc = String.format("learned, %d%% mastery", pct);
            }
        } else {
            masteredDesc = "non-Tensura skill (cannot master)";
        }
        out.add(line(masteredOk,
            Component.translatable("ascension.command.checkult.prereq", def.label, masteredDesc)));

        long now = sl.getGameTime();
        long cdTicks = AddonConfig.AWAKENING_COOLDOWN_MINUTES.get() * 60L * 20L;
        long last = player.getPersistentData().getLong(NBT_LAST_AWAKENING);
        // Passes when nothing is recorded, when the cooldown is off, or when enough ticks have
        // passed. The remaining time below is rounded down to whole seconds.
        boolean cdOk = (last == 0) || cdTicks <= 0 || (now - last >= cdTicks);
        String cdDesc;
        if (cdOk) {
            cdDesc = "ready";
        } else {
            long secs = (cdTicks - (now - last)) / 20L;
            cdDesc = String.format("%dm %ds remaining", secs / 60L, secs % 60L);
        }
        out.add(line(cdOk, Component.translatable("ascension.command.checkult.cooldown", cdDesc)));

        boolean gateOk = true;
        String gateDesc = "none";
        if (def.extraGate != null) {
            String path = ultimateId.getPath();
            // The switch keys on the ultimate's path to give counted detail for each known gate.
            // Any other gated entry falls back to running its predicate and reporting only
            // satisfied or not.
            switch (path) {
                case "timeless_mage" -> {
                    int learned = countAspectualSchoolsLearned(player);
                    int needed = aspectualSchoolsTotal();
                    gateOk = learned >= needed;
                    gateDesc = learned + " / " + needed + " aspectual schools";
                }
                case "one_who_seals" -> {
                    // Shows the best stone's total, not the first qualifying one. A player with no
                    // stones reports 0.
                    double best = highestSuppressionStoneEp(player);
                    gateOk = best >= AddonConfig.SEALER_STONE_EP.get();
                    gateDesc = String.format("best stone: %,.0f / %,.0f Max EP",
                        best, (double) AddonConfig.SEALER_STONE_EP.get());
                }
                case "slayer_of_dragons" -> {
                    // This count stops early at the requirement, so the number shown can differ
                    // from the inventory's full total.
                    int essences = countDragonEssences(player);
                    gateOk = essences >= AddonConfig.DRAGON_ESSENCES_NEEDED.get();
                    gateDesc = essences + " / " + AddonConfig.DRAGON_ESSENCES_NEEDED.get()
                        + " items in tag ascension:dragon_essences";
                }
                case "evil_majin" -> {
                    int eaten = player.getPersistentData().getInt(NBT_MAJIN_CANDIES_EATEN);
                    gateOk = eaten >= AddonConfig.MAJIN_CANDIES_NEEDED.get();
                    gateDesc = eaten + " / " + AddonConfig.MAJIN_CANDIES_NEEDED.get()
                        + " Majin Candies eaten";
                }
                case "unbound_jester" -> {
                    double dealt = player.getPersistentData().getDouble("ascension:jester_spirit_damage");
                    double need = AddonSkillConfig.UNBOUND_JESTER_GATE_DAMAGE.get();
                    gateOk = dealt >= need;
                    gateDesc = String.format("%,.0f / %,.0f spirit damage dealt", dealt, need);
                }
                case "apocalypse_bird" -> {
                    gateOk = hasOtherBirdsMastered(player);
                    gateDesc = gateOk
                        ? "Punishing Bird + Judgement Bird mastered"
                        : "Punishing Bird and Judgement Bird must both be mastered";
                }
                default -> {
                    gateOk = def.extraGate.test(player);
                    gateDesc = gateOk ? "satisfied" : "not satisfied";
                }
            }
            out.add(line(gateOk, Component.translatable("ascension.command.checkult.gate", gateDesc)));
        } else {
            out.add(line(true, Component.translatable("ascension.command.checkult.no_gate")));
        }

        // The verdict uses only the lines above. The altar structure is checked only by prepare()
        // at the altar itself.
        boolean allOk = gameruleOk && epOk && statusOk && masteredOk && cdOk && gateOk;
        out.add(Component.translatable(allOk
            ? "ascension.command.checkult.ready"
            : "ascension.command.checkult.not_ready")
            .withStyle(allOk ? ChatFormatting.GREEN : ChatFormatting.RED, ChatFormatting.BOLD));
        return out;
    }

    /**
     * Copies the body before colouring it, so the caller's component keeps its own style. Green ✓
     * means pass and red ✗ means fail.
     */
    private static Component line(boolean ok, Component body) {
        ChatFormatting color = ok ? ChatFormatting.GREEN : ChatFormatting.RED;
        return Component.literal(ok ? "  ✓ " : "  ✗ ").withStyle(color)
                .append(body.copy().withStyle(color));
    }

    /**
     * Counts distinct non-MISC aspectual types among learned skills, so two spells of one school
     * count once.
     */
    private static int countAspectualSchoolsLearned(ServerPlayer player) {
        EnumSet<AspectualMagic.AspectualType> seen = EnumSet.noneOf(AspectualMagic.AspectualType.class);
        for (ManasSkillInstance si : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            if (si.getSkill() instanceof AspectualMagic am
                    && am.getAspectualType() != AspectualMagic.AspectualType.MISC) {
                seen.add(am.getAspectualType());
            }
        }
        return seen.size();
    }

    /**
     * Every aspectual type except MISC counts, giving the target that
     * countAspectualSchoolsLearned() is compared against.
     */
    private static int aspectualSchoolsTotal() {
        int total = 0;
        for (AspectualMagic.AspectualType t : AspectualMagic.AspectualType.values()) {
            if (t != AspectualMagic.AspectualType.MISC) total++;
        }
        return total;
    }

    /**
     * Same per-stone total as findSuppressionStoneSlot(), keeping the largest value. It returns 0
     * when no stone has custom data.
     */
    private static double highestSuppressionStoneEp(ServerPlayer player) {
        double best = 0;
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (!(stack.getItem() instanceof SuppressionStoneItem)) continue;
            var data = stack.get(DataComponents.CUSTOM_DATA);
            if (data == null) continue;
            CompoundTag tag = data.copyTag();
            double stored = tag.getDouble("stored_aura") + tag.getDouble("stored_magicule");
            if (stored > best) best = stored;
        }
        return best;
    }
}
