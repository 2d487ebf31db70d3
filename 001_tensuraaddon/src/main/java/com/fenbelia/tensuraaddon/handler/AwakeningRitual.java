/*
 * Runs a server-side altar ritual that swaps a mastered unique skill for a matching ultimate skill
 * and then spreads bonus maximum energy to the awakener and nearby witnesses. The altar entity is
 * expected to call prepare first, which checks the gamerule, the block pattern, the cooldown, the
 * energy minimum, the player's status and each candidate's gate, and returns a Prepared or null.
 * Item costs are taken inside prepare, so the later complete call only grants the skill, records
 * the time, grants energy and plays effects. describeProgress reads the same player data and
 * config to build a per-requirement checklist for a command.
 */
package com.fenbelia.tensuraaddon.handler;

import com.fenbelia.tensuraaddon.AddonConfig;
import com.fenbelia.tensuraaddon.AddonGameRules;
import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.block.entity.AwakeningAltarBlockEntity;
import com.fenbelia.tensuraaddon.item.SuppressionStoneItem;
import com.fenbelia.tensuraaddon.registry.AddonBlocks;
import com.fenbelia.tensuraaddon.registry.AddonItems;
import com.fenbelia.tensuraaddon.skill.DragonSlayerSkill;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.magic.aspectual.AspectualMagic;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.AABB;

public final class AwakeningRitual {

    /**
     * Half-width of the witness search box around the altar block, so the box spans 33 blocks on
     * each axis.
     */
    private static final double WITNESS_RADIUS = 16.0;
    /**
     * Compared against the player's maximum EP, not current EP, both in prepare and in the
     * checklist.
     */
    private static final double MIN_EP_REQUIREMENT = 5_000_000.0;

    /**
     * Fractions of the awakener's maximum EP measured before the bonus; for example, 8,000,000
     * gives the awakener 2,000,000 and each witness 160,000.
     */
    private static final double AWAKENER_BONUS_FRACTION = 0.25;
    private static final double WITNESS_BONUS_FRACTION = 0.02;

    /**
     * Holds the game time of the last completed awakening; a missing key reads as 0, and the
     * cooldown code treats 0 as never awakened.
     */
    private static final String NBT_LAST_AWAKENING = "ascension:last_awakening_tick";

    private AwakeningRitual() {}

    /**
     * Pairs the unique skill that must be mastered with the ultimate it becomes, plus an optional
     * extra predicate, the message key shown when that predicate fails, and an optional cost
     * action run only when the candidate is picked.
     */
    private record Awakening(
            ResourceLocation requiredUnique,
            ResourceLocation grantedUltimate,
            String label,
            Predicate<ServerPlayer> extraGate,
            String extraGateMsgKey,
            Consumer<ServerPlayer> onPrepareSuccess
    ) {}

    /**
     * Order matters here: when several candidates fail their extra gate, prepare reports the key
     * of the last one in this list, and getRegisteredUltimateIds returns ultimates in this order.
     * Entries with a null action cost no items.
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
            )
    );

    public static final double SEALER_AWAKENING_STONE_EP = 400_000.0;

    public static final int SLAYER_OF_DRAGONS_ESSENCE_COUNT = 30;

    public static final int EVIL_MAJIN_CANDIES_EATEN = 50;

    private static final String NBT_MAJIN_CANDIES_EATEN = "ascension:majin_candies_eaten";

    /**
     * Squared radius of the circular floor; cells with dx² + dz² ≤ 17 belong to it, so (4,1) is
     * inside at 17 while (4,2) at 20 and (3,3) at 18 are outside.
     */
    private static final int FLOOR_RADIUS_SQ = 17;

    public static boolean hasSuppressionStoneOver400k(ServerPlayer player) {
        return findSuppressionStoneSlot(player, SEALER_AWAKENING_STONE_EP) >= 0;
    }

    /**
     * Takes one item from the first slot whose stone holds enough, which is the same slot the gate
     * check found; if none qualifies, nothing changes.
     */
    public static void consumeSuppressionStoneOver400k(ServerPlayer player) {
        int slot = findSuppressionStoneSlot(player, SEALER_AWAKENING_STONE_EP);
        if (slot < 0) return;
        ItemStack stack = player.getInventory().getItem(slot);
        stack.shrink(1);
    }

    public static boolean hasEatenEnoughMajinCandies(ServerPlayer player) {
        // A missing counter reads as 0, so a player with no record fails until the stored count
        // reaches the required number.
        return player.getPersistentData().getInt(NBT_MAJIN_CANDIES_EATEN)
                >= EVIL_MAJIN_CANDIES_EATEN;
    }

    public static boolean hasReachedUnboundJesterThreshold(ServerPlayer player) {
        // The stored total is compared against a config value read on each call, so changing the
        // config moves the gate without touching saved data.
        double total = player.getPersistentData().getDouble(
                "ascension:jester_spirit_damage");
        return total >= AddonSkillConfig.UNBOUND_JESTER_GATE_DAMAGE.get();
    }

    public static boolean hasDragonEssences30(ServerPlayer player) {
        return countDragonEssences(player) >= SLAYER_OF_DRAGONS_ESSENCE_COUNT;
    }

    /**
     * Removes essences slot by slot in inventory order until 30 are gone, splitting a stack when
     * it holds more than is still owed; for example, stacks of 20 and 16 end as 0 and 6. If fewer
     * than 30 exist, every matching item is removed.
     */
    public static void consumeDragonEssences30(ServerPlayer player) {
        int remaining = SLAYER_OF_DRAGONS_ESSENCE_COUNT;
        var inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize() && remaining > 0; i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.is(DragonSlayerSkill.DRAGON_ESSENCES_TAG)) continue;
            int take = Math.min(remaining, stack.getCount());
            stack.shrink(take);
            remaining -= take;
        }
    }

    /**
     * Stops as soon as the running total reaches the threshold, so the result is exact only below
     * 30; for example, a first stack of 64 returns 64 even if more essences follow.
     */
    private static int countDragonEssences(ServerPlayer player) {
        int total = 0;
        var inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.is(DragonSlayerSkill.DRAGON_ESSENCES_TAG)) {
                total += stack.getCount();
                if (total >= SLAYER_OF_DRAGONS_ESSENCE_COUNT) return total;
            }
        }
        return total;
    }

    /**
     * A stone's value is stored_aura plus stored_magicule from its custom data, with missing keys
     * read as 0; for example, 250,000 + 150,000 = 400,000 passes because the test is ≥. Stones
     * with no custom data are skipped, and -1 means no slot qualified.
     */
    private static int findSuppressionStoneSlot(ServerPlayer player, double threshold) {
        var inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (!(stack.getItem() instanceof SuppressionStoneItem)) continue;
            CustomData data = stack.get(DataComponents.CUSTOM_DATA);
            if (data == null) continue;
            CompoundTag tag = data.copyTag();
            double stored = tag.getDouble("stored_aura") + tag.getDouble("stored_magicule");
            if (stored >= threshold) return i;
        }
        return -1;
    }

    /**
     * Collects the aspectual type of every learned aspectual magic skill, then requires every type
     * except MISC to be present; owning MISC alone never helps.
     */
    public static boolean hasAllAspectualMagics(ServerPlayer player) {
        EnumSet<AspectualMagic.AspectualType> seen = EnumSet.noneOf(AspectualMagic.AspectualType.class);
        for (ManasSkillInstance si : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            if (si.getSkill() instanceof AspectualMagic am) {
                seen.add(am.getAspectualType());
            }
        }
        for (AspectualMagic.AspectualType t : AspectualMagic.AspectualType.values()) {
            if (t == AspectualMagic.AspectualType.MISC) continue;
            if (!seen.contains(t)) return false;
        }
        return true;
    }

    /**
     * Matches by item identity only, so any count or component data on the stack is ignored.
     */
    public static boolean isCatalyst(ItemStack stack) {
        if (stack.isEmpty()) return false;
        return stack.getItem() == AddonItems.ULTIMATE_CATALYST.get();
    }

    /**
     * Carries the chosen candidate's data from prepare to complete, so the choice made at prepare
     * time is the one granted.
     */
    public record Prepared(ResourceLocation requiredUnique, ResourceLocation grantedUltimate, String label) {}

    /**
     * Returns null after telling the player the first failing reason in the action bar. Checks run
     * cheapest-first and in a fixed order, so a player who fails several sees only the earliest
     * one.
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

        // Cooldown minutes become ticks at 20 per second; for example, a setting of 30 gives 30 ×
        // 60 × 20 = 36,000 ticks. A setting of 0 or less turns the cooldown off.
        long now = sl.getGameTime();
        long cooldownTicks = AddonConfig.AWAKENING_COOLDOWN_MINUTES.get() * 60L * 20L;
        if (cooldownTicks > 0L) {
            long last = player.getPersistentData().getLong(NBT_LAST_AWAKENING);
            long elapsed = now - last;
            // A stored time of 0 means no earlier awakening, so first-time players skip the
            // cooldown even when the world's game time is still small.
            if (last != 0L && elapsed < cooldownTicks) {
                tellCooldown(player, cooldownTicks - elapsed);
                return null;
            }
        }
        if (EnergyHelper.getMaxEP(player) < MIN_EP_REQUIREMENT) {
            tellAbove(player, "ascension.awakening.requires_ep", ChatFormatting.RED);
            return null;
        }

        var existence = TensuraStorages.getExistenceFrom(player);
        // A missing existence storage counts as lacking status rather than causing an error.
        boolean qualifyingStatus = existence != null
                && (existence.isTrueDemonLord() || existence.isTrueHero());
        if (!qualifyingStatus) {
            tellAbove(player, "ascension.awakening.requires_status", ChatFormatting.RED);
            return null;
        }

        List<Awakening> eligible = new ArrayList<>();
        // Set as soon as any required unique is mastered, before the owned-ultimate and gate
        // checks, so an empty result can tell "already awakened" apart from "no mastered unique".
        boolean masteredAnyEligible = false;
        String pendingExtraFailKey = null;
        for (Awakening candidate : AWAKENINGS) {
            ManasSkill required = SkillAPI.getSkillRegistry().get(candidate.requiredUnique);
            // Finds the player's learned instance of the required skill; an id missing from the
            // registry leaves both values null and the candidate is skipped.
            ManasSkillInstance reqInst = required == null ? null :
                    SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                            .filter(si -> si.getSkill() == required)
                            .findFirst()
                            .orElse(null);
            // Mastery can only be confirmed for TensuraSkill instances; any other skill type never
            // qualifies.
            boolean reqMastered = reqInst != null
                    && required instanceof TensuraSkill reqTs
                    && reqTs.isMastered(reqInst, player);
            if (!reqMastered) continue;
            masteredAnyEligible = true;

            ManasSkill candidateUlt = SkillAPI.getSkillRegistry().get(candidate.grantedUltimate);
            // Skips candidates whose ultimate is not registered or is already owned, so each
            // ultimate can be earned once.
            if (candidateUlt == null || SkillUtils.hasSkill(player, candidateUlt)) continue;

            if (candidate.extraGate != null && !candidate.extraGate.test(player)) {
                // Later failures overwrite earlier ones, so only the last failing gate in list
                // order is reported.
                pendingExtraFailKey = candidate.extraGateMsgKey;
                continue;
            }
            eligible.add(candidate);
        }

        if (eligible.isEmpty()) {
            String key;
            ChatFormatting style;
            // A failed gate takes priority over "already awakened", which in turn takes priority
            // over "no eligible unique".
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

        // When more than one candidate qualifies, one is picked uniformly at random with the
        // level's random source.
        Awakening def = eligible.get(sl.random.nextInt(eligible.size()));
        // The cost is paid here, before complete runs; items taken at this point are not returned
        // by anything in this class.
        if (def.onPrepareSuccess != null) {
            def.onPrepareSuccess.accept(player);
        }
        return new Prepared(def.requiredUnique, def.grantedUltimate, def.label);
    }

    /**
     * Expects a Prepared from prepare. Quits quietly if the altar is not in a server level or the
     * ultimate id no longer resolves, and in that case records no cooldown and grants no energy.
     */
    public static void complete(AwakeningAltarBlockEntity be, ServerPlayer player, Prepared p) {
        Level level = be.getLevel();
        if (!(level instanceof ServerLevel sl)) return;
        BlockPos altar = be.getBlockPos();

        ManasSkill ultimate = SkillAPI.getSkillRegistry().get(p.grantedUltimate);
        if (ultimate == null) return;
        SkillHelper.learnSkill(player, ultimate, -1);
        // The required unique is forgotten only after the ultimate is learned, so the player loses
        // the old skill in the same step that gives the new one.
        if (p.requiredUnique != null) {
            SkillAPI.getSkillsFrom(player).forgetSkill(p.requiredUnique, null);
        }

        // Stamps the awakening time that prepare's cooldown check and the checklist read.
        player.getPersistentData().putLong(NBT_LAST_AWAKENING, sl.getGameTime());

        // Max EP is read before the bonus is granted so the witness share is based on the same
        // pre-bonus value as the awakener's.
        double awakenerMaxEp = EnergyHelper.getMaxEP(player);
        grantMaxEp(player, awakenerMaxEp * AWAKENER_BONUS_FRACTION);

        double witnessShare = awakenerMaxEp * WITNESS_BONUS_FRACTION;
        AABB witnessBox = new AABB(altar).inflate(WITNESS_RADIUS);
        // Every living entity in the box except the awakener is considered; players always
        // qualify, while other entities must have an existence storage with a non-empty name.
        for (LivingEntity witness : sl.getEntitiesOfClass(LivingEntity.class, witnessBox)) {
            if (witness == player) continue;
            boolean isPlayer = witness instanceof ServerPlayer;
            if (!isPlayer) {
                var ex = TensuraStorages.getExistenceFrom(witness);
                if (ex == null) continue;
                String trueName = ex.getName();
                if (trueName == null || trueName.isEmpty()) continue;
            }
            grantMaxEp(witness, witnessShare);
            if (witness instanceof ServerPlayer sp) {
                sp.displayClientMessage(Component.translatable("ascension.awakening.witnessed",
                        player.getDisplayName(), String.format("%.0f", witnessShare))
                        .withStyle(ChatFormatting.AQUA), false);
            }
        }

        playRitualEffects(sl, altar);

        player.displayClientMessage(Component.translatable("ascension.awakening.success", p.label)
                .withStyle(ChatFormatting.LIGHT_PURPLE), false);
    }

    /**
     * Checks a circular floor one block below the altar and four pillars standing on the altar's
     * level. Returns false at the first mismatch, or when either the pillar block or the magisteel
     * block cannot be resolved.
     */
    private static boolean validateMultiblock(Level level, BlockPos altar) {
        Block pillarBody = AddonBlocks.DEEPSLATE_MAGIC_BLOCK.get();
        Block magisteelBlock = lookup("tensura:pure_magisteel_block");
        if (pillarBody == null || magisteelBlock == null) return false;

        BlockPos floor = altar.below();

        // Scans the 9×9 square around the floor centre but tests only cells inside the circle.
        // Edge cells must be deepslate brick slabs that are not top slabs, so bottom and double
        // slabs both pass, and inner cells must be full deepslate bricks.
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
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
        }

        // Pillar bases sit diagonally two blocks from the altar at altar height, above inner floor
        // cells such as (2,2), whose squared distance is 8. Each pillar is read bottom to top:
        // bricks, the magic block, bricks, then magisteel.
        BlockPos[] pillarBases = {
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

    private static boolean inShape(int dx, int dz) {
        return dx * dx + dz * dz <= FLOOR_RADIUS_SQ;
    }

    /**
     * A floor cell is on the edge when any of its four side neighbours falls outside the circle.
     * For example, (3,2) at 13 is an edge cell because (4,2) is at 20, while (2,2) is inner
     * because all four neighbours are at 13 or below.
     */
    private static boolean isPerimeter(int dx, int dz) {
        return !inShape(dx - 1, dz) || !inShape(dx + 1, dz)
                || !inShape(dx, dz - 1) || !inShape(dx, dz + 1);
    }

    /**
     * Resolves a block by its namespaced id through the built-in block registry, so the check does
     * not need a compile-time reference to the other mod's block.
     */
    private static Block lookup(String id) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
    }

    /**
     * Does nothing for amounts of 0 or less. Otherwise it adds half of the amount to the base
     * value of each of the two max-energy attributes, so 2,000,000 adds 1,000,000 to each. An
     * attribute the entity lacks is skipped.
     */
    private static void grantMaxEp(LivingEntity entity, double amount) {
        if (amount <= 0) return;
        double half = amount / 2.0;
        var maxAura = entity.getAttribute(TensuraAttributes.MAX_AURA);
        var maxMagicule = entity.getAttribute(TensuraAttributes.MAX_MAGICULE);

        double newAuraBase = maxAura == null ? 0 : maxAura.getBaseValue() + half;
        double newMagBase = maxMagicule == null ? 0 : maxMagicule.getBaseValue() + half;

        if (maxAura != null) maxAura.setBaseValue(newAuraBase);
        if (maxMagicule != null) maxMagicule.setBaseValue(newMagBase);

        // Only non-player entities pass their new bases to MaxEpFloorHandler.raiseFloor, under one
        // key per attribute.
        if (!(entity instanceof Player)) {
            if (maxAura != null) MaxEpFloorHandler.raiseFloor(entity, "ascension:max_aura_floor", newAuraBase);
            if (maxMagicule != null) MaxEpFloorHandler.raiseFloor(entity, "ascension:max_magicule_floor", newMagBase);
        }

        // Refills current aura and magicule to the new maximums and marks the storage dirty so the
        // change is saved and synced.
        var existence = TensuraStorages.getExistenceFrom(entity);
        if (existence != null) {
            existence.setAura(EnergyHelper.getMaxAura(entity));
            existence.setMagicule(EnergyHelper.getMaxMagicule(entity));
            existence.markDirty();
        }
    }

    /**
     * All effects are centred half a block into the altar and start one block above it, with
     * particle spreads of up to two blocks so they surround the altar.
     */
    private static void playRitualEffects(ServerLevel sl, BlockPos altar) {
        double cx = altar.getX() + 0.5;
        double cy = altar.getY() + 1.0;
        double cz = altar.getZ() + 0.5;

        sl.sendParticles(ParticleTypes.END_ROD, cx, cy + 1.0, cz, 200, 1.5, 1.5, 1.5, 0.3);
        sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, cx, cy + 1.0, cz, 100, 1.5, 2.0, 1.5, 0.2);
        sl.sendParticles(ParticleTypes.ENCHANT, cx, cy + 1.5, cz, 250, 2.0, 2.0, 2.0, 0.5);

        sl.sendParticles(ParticleTypes.EXPLOSION_EMITTER, cx, cy + 0.5, cz, 1, 0, 0, 0, 0);

        sl.playSound(null, altar, SoundEvents.WITHER_SPAWN, SoundSource.PLAYERS, 1.0F, 0.8F);
        sl.playSound(null, altar, SoundEvents.ENDER_DRAGON_GROWL, SoundSource.PLAYERS, 0.7F, 1.4F);
        sl.playSound(null, altar, SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.2F, 0.6F);
    }

    /**
     * The true flag sends the message to the action bar rather than to chat.
     */
    private static void tellAbove(ServerPlayer player, String key, ChatFormatting style) {
        player.displayClientMessage(Component.translatable(key).withStyle(style), true);
    }

    private static void tellCooldown(ServerPlayer player, long remainingTicks) {
        // Remaining ticks become whole seconds, but never less than 1, so a short wait still shows
        // "1s". For example, 1,250 ticks gives 62 seconds, shown as "1m 2s".
        long secs = Math.max(1L, remainingTicks / 20L);
        long mins = secs / 60L;
        long rem = secs % 60L;
        String pretty = mins > 0 ? String.format("%dm %ds", mins, rem) : String.format("%ds", rem);
        player.displayClientMessage(
                Component.translatable("ascension.awakening.cooldown", pretty)
                        .withStyle(ChatFormatting.YELLOW),
                true);
    }

    /**
     * Returns a new list each call, so callers can change it without affecting the definitions.
     */
    public static List<ResourceLocation> getRegisteredUltimateIds() {
        List<ResourceLocation> ids = new ArrayList<>(AWAKENINGS.size());
        for (Awakening a : AWAKENINGS) ids.add(a.grantedUltimate);
        return ids;
    }

    /**
     * Builds a checklist for one ultimate. An unknown id yields a single red line, and an owned
     * ultimate stops after the title with an "already awakened" line. Unlike prepare, it does not
     * inspect the altar pattern and pays no costs.
     */
    public static List<Component> describeProgress(ServerPlayer player, ResourceLocation ultimateId) {
        List<Component> out = new ArrayList<>();
        Awakening def = null;
        for (Awakening a : AWAKENINGS) {
            if (a.grantedUltimate.equals(ultimateId)) { def = a; break; }
        }
        if (def == null) {
            out.add(Component.translatable("ascension.command.checkult.unknown",
                    ultimateId.toString()).withStyle(ChatFormatting.RED));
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
        out.add(line(gameruleOk, Component.translatable("ascension.command.checkult.gamerule",
                Component.literal(gameruleOk ? "enabled" : "DISABLED")
                        .withStyle(gameruleOk ? ChatFormatting.GREEN : ChatFormatting.RED))));

        double maxEp = EnergyHelper.getMaxEP(player);
        boolean epOk = maxEp >= MIN_EP_REQUIREMENT;
        out.add(line(epOk, Component.translatable("ascension.command.checkult.ep",
                String.format("%,.0f", maxEp), String.format("%,.0f", MIN_EP_REQUIREMENT))));

        var ex = TensuraStorages.getExistenceFrom(player);
        boolean statusOk = ex != null && (ex.isTrueDemonLord() || ex.isTrueHero());
        String statusDesc = ex == null ? "unknown"
                : ex.isTrueDemonLord() ? "True Demon Lord"
                : ex.isTrueHero() ? "True Hero" : "neither";
        out.add(line(statusOk, Component.translatable("ascension.command.checkult.status", statusDesc)));

        ManasSkill required = SkillAPI.getSkillRegistry().get(def.requiredUnique);
        ManasSkillInstance reqInst = required == null ? null :
                SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                        .filter(si -> si.getSkill() == required).findFirst().orElse(null);
        boolean masteredOk = false;
        String masteredDesc;
        if (required == null) {
            masteredDesc = "unknown skill";
        } else if (reqInst == null) {
            masteredDesc = "not learned";
        } else if (required instanceof TensuraSkill ts) {
            if (!ts.isMastered(reqInst, player)) {
                // Math.max guards against a zero maximum mastery; for example, 40 of 200 gives
                // floor(0.2 × 100) = 20%.
                int pct = (int) Math.floor((double) reqInst.getMastery() / Math.max(1, reqInst.getMaxMastery()) * 100.0);
                masteredDesc = String.format("learned, %d%% mastery", pct);
            } else {
                masteredOk = true;
                masteredDesc = "mastered";
            }
        } else {
            masteredDesc = "non-Tensura skill (cannot master)";
        }
        out.add(line(masteredOk, Component.translatable("ascension.command.checkult.prereq", def.label, masteredDesc)));

        long now = sl.getGameTime();
        long cdTicks = AddonConfig.AWAKENING_COOLDOWN_MINUTES.get() * 60L * 20L;
        long last = player.getPersistentData().getLong(NBT_LAST_AWAKENING);
        // Uses the same rules as prepare: no record, a cooldown of 0 or less, or enough elapsed
        // time all count as ready.
        boolean cdOk = last == 0L || cdTicks <= 0L || (now - last) >= cdTicks;
        String cdDesc;
        if (cdOk) {
            cdDesc = "ready";
        } else {
            // Unlike tellCooldown, this value is not raised to at least one second and always
            // shows minutes, so a 15-tick wait reads "0m 0s remaining".
            long secs = (cdTicks - (now - last)) / 20L;
            cdDesc = String.format("%dm %ds remaining", secs / 60L, secs % 60L);
        }
        out.add(line(cdOk, Component.translatable("ascension.command.checkult.cooldown", cdDesc)));

        boolean gateOk = true;
        String gateDesc = "none";
        if (def.extraGate != null) {
            // Per-ultimate dispatch: each extraGate keeps its raw predicate for
            // the actual gate test; describeProgress just renders richer copy
            // for the command output.
            switch (ultimateId.getPath()) {
                // Each case rebuilds its gate's condition from the same data and constants to show
                // counts. The default case only calls the predicate, so any ultimate not listed
                // here shows just "satisfied" or "not satisfied".
                case "timeless_mage" -> {
                    int learned = countAspectualSchoolsLearned(player);
                    int needed = aspectualSchoolsTotal();
                    gateOk = learned >= needed;
                    gateDesc = learned + " / " + needed + " aspectual schools";
                }
                case "one_who_seals" -> {
                    double best = highestSuppressionStoneEp(player);
                    gateOk = best >= SEALER_AWAKENING_STONE_EP;
                    gateDesc = String.format("best stone: %,.0f / %,.0f Max EP",
                            best, SEALER_AWAKENING_STONE_EP);
                }
                case "slayer_of_dragons" -> {
                    // countDragonEssences stops counting once it reaches the threshold, so a
                    // passing total may be shown lower than the real number of essences held.
                    int essences = countDragonEssences(player);
                    gateOk = essences >= SLAYER_OF_DRAGONS_ESSENCE_COUNT;
                    gateDesc = essences + " / " + SLAYER_OF_DRAGONS_ESSENCE_COUNT
                            + " items in tag ascension:dragon_essences";
                }
                case "evil_majin" -> {
                    int eaten = player.getPersistentData().getInt(NBT_MAJIN_CANDIES_EATEN);
                    gateOk = eaten >= EVIL_MAJIN_CANDIES_EATEN;
                    gateDesc = eaten + " / " + EVIL_MAJIN_CANDIES_EATEN + " Majin Candies eaten";
                }
                case "unbound_jester" -> {
                    double dealt = player.getPersistentData().getDouble(
                            "ascension:jester_spirit_damage");
                    double need = AddonSkillConfig.UNBOUND_JESTER_GATE_DAMAGE.get();
                    gateOk = dealt >= need;
                    gateDesc = String.format("%,.0f / %,.0f spirit damage dealt", dealt, need);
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

        // Ready only when every shown line passes; because the altar pattern is not part of it, a
        // ready result does not mean prepare will succeed.
        boolean allOk = gameruleOk && epOk && statusOk && masteredOk && cdOk && gateOk;
        out.add(Component.translatable(allOk ? "ascension.command.checkult.ready"
                        : "ascension.command.checkult.not_ready")
                .withStyle(allOk ? ChatFormatting.GREEN : ChatFormatting.RED, ChatFormatting.BOLD));
        return out;
    }

    /**
     * The body is copied before styling so the colour is applied to the copy and not to the
     * component the caller passed in.
     */
    private static Component line(boolean ok, Component body) {
        ChatFormatting color = ok ? ChatFormatting.GREEN : ChatFormatting.RED;
        return Component.literal(ok ? "  ✓ " : "  ✗ ")
                .withStyle(color)
                .append(body.copy().withStyle(color));
    }

    /**
     * Counts distinct non-MISC aspectual types among learned skills, so two spells of the same
     * type count once. This matches hasAllAspectualMagics when the result equals
     * aspectualSchoolsTotal.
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
     * Counts every enum value except MISC, so it follows changes to the enum without a stored
     * constant.
     */
    private static int aspectualSchoolsTotal() {
        int total = 0;
        for (AspectualMagic.AspectualType t : AspectualMagic.AspectualType.values()) {
            if (t != AspectualMagic.AspectualType.MISC) total++;
        }
        return total;
    }

    /**
     * Uses the same sum of stored_aura and stored_magicule as the gate check, but returns the
     * highest value found, or 0 when no stone has custom data.
     */
    private static double highestSuppressionStoneEp(ServerPlayer player) {
        double best = 0.0;
        var inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (!(stack.getItem() instanceof SuppressionStoneItem)) continue;
            CustomData data = stack.get(DataComponents.CUSTOM_DATA);
            if (data == null) continue;
            CompoundTag tag = data.copyTag();
            double stored = tag.getDouble("stored_aura") + tag.getDouble("stored_magicule");
            if (stored > best) best = stored;
        }
        return best;
    }
}
