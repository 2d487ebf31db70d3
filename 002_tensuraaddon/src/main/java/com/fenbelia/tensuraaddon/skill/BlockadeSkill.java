/*
 * Puts a Regen Suppression effect on the living entity the caster aims at within RANGE blocks,
 * then plays the seal visual and a chain sound at the target, starts this mode's cooldown and adds
 * a mastery point. The duration, the cooldown and the on/off switch all come from
 * AddonSkillConfig, and the duration has a separate setting once the skill is mastered. Apart from
 * casting, two static helpers keep a per-player Vex kill count inside the PlayerPersisted compound
 * of the player's persistent data. Other code calls incrementVexKills on each kill and reads the
 * count back with getVexKills.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.registry.AddonEffects;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/**
 * Extra skill that seals the regeneration of the entity under the caster's aim (Regen
 * Suppression). Learned on its own once Magic Jamming is mastered and enough Vexes are slain.
 */
public class BlockadeSkill extends Skill {

    /** How far the seal reaches (blocks). */
    public static final double RANGE = 20.0;
    /** Kept under PlayerPersisted, so the tally survives death. */
    private static final String VEX_KILLS = "ascension:blockade_vex_kills";

    public BlockadeSkill() {
        super(SkillType.EXTRA);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "textures/skill/extra/blockade.png");
    }

    /**
     * The checks run cheapest first: the config switch, then this mode's cooldown, then the target
     * search. Any failure returns before the cooldown or mastery is touched, and keyNumber is
     * never read.
     */
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.BLOCKADE_ENABLED.get()) return;
        if (instance.onCoolDown(mode)) return;
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, RANGE, false);
        // With no target nothing is spent.
        if (target == null) return;

        // Config seconds are converted to ticks.
        int duration = (this.isMastered(instance, entity)
                ? AddonSkillConfig.BLOCKADE_DURATION_SECONDS_M.get()
                : AddonSkillConfig.BLOCKADE_DURATION_SECONDS.get()) * 20;
        // Amplifier 0 is level I. The flags make the effect non-ambient with particles and an icon
        // shown, and passing the caster records it as the effect's source.
        target.addEffect(new MobEffectInstance(AddonEffects.REGEN_SUPPRESSION, duration, 0, false, true, true), entity);
        SkillFxEntity.spawn(SkillFxEntity.Kind.BLOCKADE_SEAL, entity.level(), entity, target, target.position(), 1.0f);
        // A null player broadcasts the sound to every nearby listener, the caster included; pitch
        // 0.6 plays the chain hit lower than normal.
        entity.level().playSound(null, target.blockPosition(), SoundEvents.CHAIN_HIT, SoundSource.PLAYERS, 1.0f, 0.6f);

        // The config value is passed straight through here, unlike the duration, which is
        // multiplied by 20.
        instance.setCoolDown(AddonSkillConfig.BLOCKADE_COOLDOWN_SECONDS.get(), mode);
        instance.addMasteryPoint(entity);
    }

    /**
     * getCompound hands back a new empty tag when the key is missing, and that tag would not be
     * attached. Putting it back makes later writes land in the player's data; when the compound
     * already exists, the same tag is stored again.
     */
    private static CompoundTag persisted(ServerPlayer player) {
        CompoundTag all = player.getPersistentData().getCompound("PlayerPersisted");
        player.getPersistentData().put("PlayerPersisted", all);
        return all;
    }

    /**
     * A player with no tally reads 0, so the first kill stores 1.
     */
    public static void incrementVexKills(ServerPlayer player) {
        CompoundTag all = persisted(player);
        all.putInt(VEX_KILLS, all.getInt(VEX_KILLS) + 1);
    }

    /**
     * Returns 0 until the first increment; reading also attaches an empty PlayerPersisted compound
     * if there was none.
     */
    public static int getVexKills(ServerPlayer player) {
        return persisted(player).getInt(VEX_KILLS);
    }
}
