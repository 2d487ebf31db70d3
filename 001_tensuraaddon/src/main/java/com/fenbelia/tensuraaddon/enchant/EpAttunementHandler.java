package com.fenbelia.tensuraaddon.enchant;

import com.fenbelia.tensuraaddon.registry.AddonEnchantments;

import io.github.manasmods.tensura.registry.item.misc.TensuraDataComponents;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Implements the EP Attunement enchantment:
 *  <ul>
 *    <li>While worn (any equipment slot), the item is seeded with
 *        {@value #INITIAL_EP} maximum EP and regenerates toward its maximum over time.</li>
 *    <li>When EP is positive it repairs the item's durability.</li>
 *    <li>Killing a living entity feeds its EP into the item: 2% of the kill's EP
 *        added to current (and maximum) EP, or 25 × its max health when it has
 *        no EP.</li>
 *  </ul>
 * Purely server-side, driven from the player server tick and living-death events.
 */
public class EpAttunementHandler {

    /** Starting max EP / current EP a plain item is brought up to when attuned. */
    private static final double INITIAL_EP = 10_000.0;
    /** Fraction of the killed entity's EP that is absorbed on kill (2%). */
    private static final double KILL_GAIN_FRACTION = 0.02;
    /** When the killed entity has no EP, EP gained = max health × this. */
    private static final double HEALTH_KILL_GAIN = 25.0;
    /** EP restored per regeneration cycle. */
    private static final double REGEN_PER_CYCLE = 20.0;
    /** Ticks between regeneration cycles. */
    private static final int REGEN_INTERVAL_TICKS = 20;

    /** Called every server tick for a {@link ServerPlayer}. */
    public static void tickPlayer(ServerPlayer player) {
        // Regeneration runs once per interval; repair runs every tick.
        boolean cycle = player.tickCount % REGEN_INTERVAL_TICKS == 0;
        // Covers every slot: both hands and all armor pieces.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.isEmpty() || !hasEpAttunement(stack)) continue;
            updateStack(stack, cycle);
        }
    }

    /** Enforces the EP model on one attuned stack. */
    private static void updateStack(ItemStack stack, boolean cycle) {
        // Defaulting to 0 makes a missing max read as "fresh" and trigger seeding below.
        double maxEP = stack.getOrDefault(TensuraDataComponents.MAX_EP.get(), 0.0D);
        double nowEP = stack.getOrDefault(TensuraDataComponents.EP.get(), 0.0D);
        // Kept so the components are written back only when a value changed.
        double origMax = maxEP;
        double origNow = nowEP;

        // Fresh item (no max yet): seed to initial EP + full.
        if (maxEP <= 0) {
            // Any max of zero or below also resets current EP to full, whatever it held.
            maxEP = INITIAL_EP;
            nowEP = INITIAL_EP;
        }

        // (1) Durability repair from positive current EP.
        if (stack.getMaxDamage() > 0 && stack.getDamageValue() > 0 && nowEP > 0) {
            int dmg = stack.getDamageValue();
            double heal = Math.min(dmg, nowEP);
            // The cast truncates: EP 12.5 against damage 35 leaves damage 23 and EP 0.
            stack.setDamageValue(dmg - (int) heal);
            nowEP -= heal;
        }

        // Regen runs after repair in the same tick, so EP spent on repair can start refilling at
        // once. At 20 EP every 20 ticks, 9990 of 10000 reaches 10000 in one cycle.
        if (cycle) {
            // (3) Top current EP back up to max over time.
            if (nowEP < maxEP) {
                nowEP = Math.min(nowEP + REGEN_PER_CYCLE, maxEP);
            }
        }

        // Exact comparison is intended: unchanged stacks are not rewritten every tick.
        if (maxEP != origMax || nowEP != origNow) {
            stack.set(TensuraDataComponents.MAX_EP.get(), maxEP);
            stack.set(TensuraDataComponents.EP.get(), nowEP);
        }

        // Runs every tick but only fills components that are absent.
        seedTensuraSideComponents(stack);
    }

    /** (2) Kill EP gain. */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only kills whose causing entity is a server player count.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;
        LivingEntity target = event.getEntity();
        if (target == player) return; // no EP gain from suicide

        double epGain = 0.0;
        IExistence ex = TensuraStorages.getExistenceFrom(target);
        // A missing storage or EP of zero or below falls through to the health fallback.
        if (ex != null) epGain = ex.getEP() * KILL_GAIN_FRACTION;
        // Example: 50000 EP gives 1000; a mob with no EP and 20 max health gives 500.
        if (epGain <= 0.0) epGain = target.getMaxHealth() * HEALTH_KILL_GAIN;
        // Nothing happens when max health is also zero.
        if (epGain <= 0.0) return;

        // Only equipped items carrying the enchantment qualify.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.isEmpty() || !hasEpAttunement(stack)) continue;
            // Each attuned equipped item receives the full gain; it is not split between them.
            applyKillGain(stack, epGain);
        }
    }

    private static boolean hasEpAttunement(ItemStack stack) {
        ItemEnchantments ench = EnchantmentHelper.getEnchantmentsForCrafting(stack);
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : ench.entrySet()) {
            // Matched by registry key, so the enchantment level is ignored.
            if (entry.getKey().is(AddonEnchantments.EP_ATTUNEMENT)) return true;
        }
        return false;
    }

    private static void applyKillGain(ItemStack stack, double epGain) {
        // Unlike updateStack, missing values default to INITIAL_EP, so an unseeded item starts at
        // 10000. Example: 9000/10000 plus 500 becomes 9500/10500.
        double maxEP = stack.getOrDefault(TensuraDataComponents.MAX_EP.get(), INITIAL_EP);
        double nowEP = stack.getOrDefault(TensuraDataComponents.EP.get(), INITIAL_EP);
        maxEP += epGain;
        nowEP = Math.min(nowEP + epGain, maxEP);
        stack.set(TensuraDataComponents.MAX_EP.get(), maxEP);
        stack.set(TensuraDataComponents.EP.get(), nowEP);
        seedTensuraSideComponents(stack);
    }

    /** Seeds missing TenSura components on a tracked stack:
     *  EP durability (0.0) and EP gain (1.0). */
    private static void seedTensuraSideComponents(ItemStack stack) {
        // Existing values are never overwritten, only absent ones filled.
        if (!stack.has(TensuraDataComponents.EP_DURABILITY.get())) {
            stack.set(TensuraDataComponents.EP_DURABILITY.get(), 0.0D);
        }
        if (!stack.has(TensuraDataComponents.EP_GAIN.get())) {
            stack.set(TensuraDataComponents.EP_GAIN.get(), 1.0D);
        }
    }
}
