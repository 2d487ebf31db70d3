package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;

/**
 * Magicule Nourishment — sustain life on magicule itself.
 *
 * <p>Press: fill hunger and top up saturation, draining a fraction of the
 * player's max magicule. Cost and cooldown depend on mastery.
 *
 * <p>If the player is already full a message is shown and nothing is spent.
 * If the player is out of stored magicule the press silently fails.
 */
public class MagiculeNourishmentSkill extends Skill {

    /** Vanilla max hunger level. */
    private static final int FULL_FOOD = 20;
    /** Saturation floor applied on use. */
    private static final float SATURATION_ON_USE = 10f;

    public MagiculeNourishmentSkill() { super(SkillType.COMMON); }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension",
                "textures/skill/common/magicule_nourishment.png");
    }

    public void onPressed(ManasSkillInstance skill, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.MAGICULE_NOURISHMENT_ENABLED.get()) return;
        if (skill.onCoolDown(keyNumber) && !skill.canIgnoreCoolDown(entity, keyNumber)) return;
        if (!(entity instanceof ServerPlayer player)) return;

        FoodData food = player.getFoodData();
        // Counts as full only when food is at 20 and saturation is at least 20/4 = 5. At 20 food
        // with 3 saturation the press still goes ahead.
        if (food.getFoodLevel() >= FULL_FOOD && food.getSaturationLevel() >= FULL_FOOD / 4f) {
            // Already full — warn and consume no magicule.
            player.displayClientMessage(Component.translatable(
                    "ascension.skill.magicule_nourishment.already_full").withStyle(ChatFormatting.GRAY), true);
            return;
        }

        boolean mastered = this.isMastered(skill, player);
        double fraction  = mastered
                ? AddonSkillConfig.MAGICULE_NOURISHMENT_COST_FRACTION_M.get()
                : AddonSkillConfig.MAGICULE_NOURISHMENT_COST_FRACTION.get();
        // The cost scales with max magicule, not current. For example, a max of 10000 at a
        // fraction of 0.05 costs 500.
        double cost = EnergyHelper.getMaxMagicule(player) * fraction;

        // This returns before food, cooldown or mastery change, so a failed press leaves
        // everything as it was.
        if (EnergyHelper.isOutOfMagiculeConsuming(player, cost) > 0) return;

        // Food is filled before saturation is raised.
        food.setFoodLevel(FULL_FOOD);
        // Saturation is raised to at least 10 and never lowered.
        food.setSaturation(Math.max(food.getSaturationLevel(), SATURATION_ON_USE));

        player.playNotifySound(SoundEvents.PLAYER_BURP, player.getSoundSource(), 0.8f, 1.1f);
        SkillFxEntity.spawn(SkillFxEntity.Kind.NOURISH, player.level(), player, null, player.position(), 1f);

        int cdSeconds = mastered ? AddonSkillConfig.MAGICULE_NOURISHMENT_COOLDOWN_SECONDS_M.get()
                                 : AddonSkillConfig.MAGICULE_NOURISHMENT_COOLDOWN_SECONDS.get();
        // The cooldown is set only after a successful feed.
        skill.setCoolDown(cdSeconds, keyNumber);
        skill.addMasteryPoint(player);
        skill.markDirty();
    }
}
