package com.fenbelia.tensuraaddon.enchant;

import com.fenbelia.tensuraaddon.registry.AddonEnchantments;
import com.fenbelia.tensuraaddon.util.EpUtil;

import io.github.manasmods.tensura.registry.item.misc.TensuraDataComponents;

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
 * Ep Attunement: attuned items store their own EP. Fresh items use 10,000 EP,
 * kills add 2% of the victim's EP, and stored EP repairs the damage bar.
 *
 * <p>The TensuraDataComponents (MAX_EP / EP) are written directly on the stack.
 */
public class EpAttunementHandler {

    private static final double INITIAL_EP = 10000.0;
    private static final double KILL_GAIN_FRACTION = 0.02;
    private static final double HEALTH_KILL_GAIN = 25.0;
    private static final double REGEN_PER_CYCLE = 20.0;
    private static final int REGEN_INTERVAL_TICKS = 20;

    /** Updates the player's attuned equipment; regen applies once every {@value #REGEN_INTERVAL_TICKS} ticks. */
    public static void tickPlayer(ServerPlayer player) {
        // Every attuned slot is updated each tick, but regen only applies on ticks divisible by
        // REGEN_INTERVAL_TICKS.
        boolean regenTick = player.tickCount % REGEN_INTERVAL_TICKS == 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.getItemBySlot(slot);
            if (!stack.isEmpty() && hasEpAttunement(stack)) {
                updateStack(stack, regenTick);
            }
        }
    }

    /** Normalizes a single attuned stack: seeds EP, repairs durability from EP, then regen. */
    private static void updateStack(ItemStack stack, boolean regenTick) {
        double max = stack.getOrDefault(TensuraDataComponents.MAX_EP.get(), 0.0D);
        double current = stack.getOrDefault(TensuraDataComponents.EP.get(), 0.0D);
        double oldMax = max;
        double oldCurrent = current;

        // Uninitialized items start with the initial EP.
        if (max <= 0D) {
            max = INITIAL_EP;
            current = INITIAL_EP;
        }

        // Spend stored EP to repair durability damage.
        if (stack.getMaxDamage() > 0 && stack.getDamageValue() > 0 && current > 0D) {
            int damaged = stack.getDamageValue();
            double heal = Math.min(damaged, current);
            stack.setDamageValue(damaged - (int) heal);
            current -= heal;
        }

        // Slow EP regeneration.
        if (regenTick && current < max) {
            current = Math.min(current + REGEN_PER_CYCLE, max);
        }

        // Components are written only when a value changed, so idle ticks leave MAX_EP and EP
        // alone.
        if (max != oldMax || current != oldCurrent) {
            stack.set(TensuraDataComponents.MAX_EP.get(), max);
            stack.set(TensuraDataComponents.EP.get(), current);
        }
        // Runs on every update but only fills components that are absent.
        seedTensuraSideComponents(stack);
    }

    /** Grants 2% of victim EP (or 25 × max health as fallback) for living kills. */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only kills credited to a server player count.
        if (!(event.getSource().getEntity() instanceof ServerPlayer killer)) {
            return;
        }
        LivingEntity victim = event.getEntity();
        // No self-farming.
        if (victim == killer) {
            return;
        }

        // Example: a victim with 50,000 max EP gives 1,000.
        double victimEp = EpUtil.maxEp(victim);
        double gain = victimEp * KILL_GAIN_FRACTION;
        // Fallback when the victim has no EP: a 20-health victim gives 500.
        if (gain <= 0D) {
            gain = victim.getMaxHealth() * HEALTH_KILL_GAIN;
        }
        // With zero EP and zero max health there is nothing to grant.
        if (gain <= 0D) {
            return;
        }

        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = killer.getItemBySlot(slot);
            if (!stack.isEmpty() && hasEpAttunement(stack)) {
                applyKillGain(stack, gain);
            }
        }
    }

    /** True if the item carries the EP Attunement enchantment. */
    private static boolean hasEpAttunement(ItemStack stack) {
        // Only the presence of the enchantment matters; its level is ignored.
        ItemEnchantments enchantments = EnchantmentHelper.getEnchantmentsForCrafting(stack);
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
            if (entry.getKey().is(AddonEnchantments.EP_ATTUNEMENT)) {
                return true;
            }
        }
        return false;
    }

    private static void applyKillGain(ItemStack stack, double gain) {
        // Unseeded stacks default to INITIAL_EP here, not 0 as in updateStack. So 10,000 plus a
        // 1,000 gain gives max 11,000 and current 11,000.
        double max = stack.getOrDefault(TensuraDataComponents.MAX_EP.get(), INITIAL_EP);
        double current = stack.getOrDefault(TensuraDataComponents.EP.get(), INITIAL_EP);
        max += gain;
        // Current rises by the same gain but never past the new max.
        current = Math.min(current + gain, max);
        stack.set(TensuraDataComponents.MAX_EP.get(), max);
        stack.set(TensuraDataComponents.EP.get(), current);
        seedTensuraSideComponents(stack);
    }

    /**
     * Adds default EP durability and EP gain components when missing.
     */
    private static void seedTensuraSideComponents(ItemStack stack) {
        if (!stack.has(TensuraDataComponents.EP_DURABILITY.get())) {
            // Defaults are durability 0 and gain 1. Existing values are never overwritten.
            stack.set(TensuraDataComponents.EP_DURABILITY.get(), 0D);
        }
        if (!stack.has(TensuraDataComponents.EP_GAIN.get())) {
            stack.set(TensuraDataComponents.EP_GAIN.get(), 1D);
        }
    }
}
