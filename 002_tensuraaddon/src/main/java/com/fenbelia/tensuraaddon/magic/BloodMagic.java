/*
 * Provides the shared charge-and-release flow for the blood spells, which subclasses finish by
 * implementing cast and optionally needsTarget. While the key is held, a blood magic circle is
 * drawn. On release, onRelease checks hold time, target, then mana. It then adds mastery, derives
 * power from mastery progress, builds a blood-tagged damage source and calls cast, setting the
 * cooldown afterwards. Cost, cast times and cooldown are config handles read on each call, so
 * changed config values take effect without re-registering the spell.
 */
package com.fenbelia.tensuraaddon.magic;

import com.mojang.datafixers.util.Pair;
import com.fenbelia.tensuraaddon.util.BloodElement;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.entity.magic.MagicCircle;
import io.github.manasmods.tensura.entity.variant.MagicCircleVariant;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Base for blood magic spells, one subclass per spell.
 * <p>
 * Charges on key hold, checks mana and fires the spell on release. Charge time,
 * mana cost and cooldown come from server config.
 */
public abstract class BloodMagic extends SpiritualMagic {

    /**
     * These hold config handles rather than numbers; each getter calls get() at use time.
     */
    private final ModConfigSpec.DoubleValue magiculeCost;
    private final ModConfigSpec.IntValue castTime;
    private final ModConfigSpec.IntValue masteredCastTime;
    private final ModConfigSpec.IntValue cooldownSeconds;

    protected BloodMagic(SpiritualMagic.SpiritLevel level, ModConfigSpec.DoubleValue magiculeCost,
                         ModConfigSpec.IntValue castTime, ModConfigSpec.IntValue masteredCastTime,
                         ModConfigSpec.IntValue cooldownSeconds) {
        // Every subclass shares the blood element; only the spirit level differs per spell.
        super(BloodElement.get(), level);
        this.magiculeCost = magiculeCost;
        this.castTime = castTime;
        this.masteredCastTime = masteredCastTime;
        this.cooldownSeconds = cooldownSeconds;
    }

    /** A targeted spell (curdle/tendril) must have a lock at release, a directed one aims itself. */
    protected boolean needsTarget() { return false; }

    /** Fire this spell's entity. {@code power} scales 1.0 -> 1.75 with mastery progress. */
    protected abstract void cast(ManasSkillInstance instance, LivingEntity caster, @Nullable LivingEntity target,
                                 DamageSource source, float power, boolean mastered);

    @Override
    public ResourceLocation getSkillIcon() {
        // The icon path comes from the registry path, so a spell with registry path "blood_wave"
        // uses textures/skill/magic/blood/blood_wave.png under the "ascension" namespace.
        return ResourceLocation.fromNamespaceAndPath("ascension",
                "textures/skill/magic/blood/" + getRegistryName().getPath() + ".png");
    }

    public int getDefaultCastTime() { return castTime.get(); }
    public int getMasteryCastTime() { return masteredCastTime.get(); }

    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return magiculeCost.get();
    }

    /** Shows a blood magic circle while charging. */
    @Override
    protected void applyCastingVisual(ManasSkillInstance instance, Player player, int keyNumber, int mode,
                                      int heldTicks) {
        super.applyCastingVisual(instance, player, keyNumber, mode, heldTicks);
        // The circle is skipped on the first tick of holding. The pair handed to it carries 0 and
        // the current magicule cost.
        if (heldTicks > 1) {
            MagicCircle.castMagicCircle(0.75F, 25, MagicCircleVariant.valueOf("BLOOD"), player,
                    instance.getOrCreateTag(), 0.75F, Vec3.ZERO, instance, mode, Pair.of(0d, getMagiculeCost(player, instance, mode)));
        }
    }

    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber, int mode) {
        // A release before the required casting time returns without a target lookup, mana check,
        // mastery gain or cooldown.
        if (heldTicks < getCastingTime(instance, entity)) return;
        LivingEntity target = null;
        // The target is checked before mana, so a missing target ends the cast without reaching
        // isOutOfEnergy.
        if (needsTarget()) {
            target = ObjectSelectionHelper.getTargetingEntity(entity, 30, false);
            if (target == null) {
                if (entity instanceof Player p)
                    p.displayClientMessage(Component.translatable("ascension.magic.blood.no_target").withStyle(ChatFormatting.DARK_RED), true);
                return;
            }
        }
        if (EnergyHelper.isOutOfEnergy(entity, instance, mode)) return; // no mana, skip
        entity.swing(InteractionHand.MAIN_HAND, true);
        // The mastery point is added before mastered and progress are read, so this cast's own
        // point already counts.
        instance.addMasteryPoint(entity);
        boolean mastered = this.isMastered(instance, entity);
        // Progress is clamped to 0–1 and falls back to 0 when max mastery is not positive, which
        // avoids dividing by zero.
        float progress = instance.getMaxMastery() > 0
                ? Mth.clamp((float) (instance.getMastery() / instance.getMaxMastery()), 0, 1) : 0;
        // Power runs from 1.0 to 1.75: for example, a mastery of 50 out of 100 gives 1 + 0.75 ×
        // 0.5 = 1.375.
        float charge = 1f + 0.75f * progress;
        // Every spell's damage source uses the blood ray damage type, passed through
        // BloodElement.tag.
        DamageSource source = BloodElement.tag(createSource(instance, entity, TensuraDamageTypes.BLOOD_RAY, mode));

        cast(instance, entity, target, source, charge, mastered);
        // The cooldown is set only after cast returns, and only on this full path; every early
        // return leaves it unset.
        instance.setCoolDown(cooldownSeconds.get(), mode);
    }
}
