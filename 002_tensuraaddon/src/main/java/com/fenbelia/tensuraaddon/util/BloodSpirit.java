/*
 * Reads and raises an entity's blood-element spirit level through Tensura's spirit storage, and
 * teaches the blood magics that level reaches. bind sets the level only when the request is
 * higher. On success it flags the storage, then tells the player with a red message and a sound.
 * It then calls grantMagics whether or not the level changed. grantMagics reads the stored level
 * again and learns each of four listed magics whose tier id is at or below it.
 */
package com.fenbelia.tensuraaddon.util;

import com.fenbelia.tensuraaddon.magic.BloodMagic;
import com.fenbelia.tensuraaddon.registry.AddonSkills;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.spirit.ISpiritWielder;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Blood spirit helpers: reading the blood spirit level, binding it, and
 * granting the blood magics its level unlocks.
 */
public final class BloodSpirit {

    public static final int MODE = 5;

    private BloodSpirit() {
    }

    public static int levelId(LivingEntity entity) {
        return TensuraStorages.getSpiritFrom(entity).getSpiritLevelId(BloodElement.get());
    }

    public static boolean has(LivingEntity entity) {
        // True only for a stored id above zero; an id of zero or less means no blood spirit.
        return levelId(entity) > 0;
    }

    /**
     * Raise the player's blood spirit to the given level if it is lower, then
     * grant any blood magics it unlocks. Never downgrades.
     */
    public static void bind(ServerPlayer player, SpiritualMagic.SpiritLevel spiritLevel) {
        ISpiritWielder spirits = TensuraStorages.getSpiritFrom(player);
        // setSpiritLevel runs only when the requested id is strictly higher, so a request never
        // lowers the level (current 2, request 1 keeps 2). Nothing further in this block runs
        // unless setSpiritLevel returns true.
        if (spirits.getSpiritLevelId(BloodElement.get()) < spiritLevel.getId()
                && spirits.setSpiritLevel(BloodElement.get(), spiritLevel)) {
            spirits.markDirty();
            player.displayClientMessage(Component.translatable(
                    "ascension.blood_spirit.bound." + spiritLevel.getSerializedName())
                    .withStyle(ChatFormatting.RED), false);
            // A null player argument makes the sound play for everyone nearby, this player
            // included.
            player.level().playSound(null, player.blockPosition(),
                    SoundEvents.WITHER_SPAWN,
                    SoundSource.PLAYERS, 0.6F, 1.6F);
        }
        // This sits outside the if, so a repeat or lower request still grants any magics the
        // current level unlocks.
        grantMagics(player);
    }

    /** Learn every blood magic whose tier the player now reaches. Idempotent. */
    public static void grantMagics(ServerPlayer player) {
        // Read after any change made by bind, so a level raised moments ago already counts.
        int have = levelId(player);
        SkillStorage skills = SkillAPI.getSkillsFrom(player);
        for (BloodMagic magic : List.of(
                (BloodMagic) AddonSkills.BLOOD_WAVE.get(), (BloodMagic) AddonSkills.BLOOD_TENDRIL.get(),
                (BloodMagic) AddonSkills.BLOOD_CURDLE.get(), (BloodMagic) AddonSkills.BLOOD_ZONE.get())) {
            // With have = 2, magics of tier id 1 and 2 qualify. A magic already held is skipped,
            // and a message is sent only if learnSkill reports success.
            if (magic.getLevel().getId() <= have && skills.getSkill(magic).isEmpty()
                    && skills.learnSkill(magic)) {
                player.displayClientMessage(Component.translatable(
                        "ascension.magic.blood.learned", magic.getName())
                        .withStyle(ChatFormatting.RED), false);
            }
        }
    }
}
