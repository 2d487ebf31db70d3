package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.registry.AddonItems;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Base of the bird skills: a unique skill whose mastery (checked via
 * {@link #checkFeathers}) grants a matching bird-feather item once.
 */
public abstract class BirdSkill extends Skill {

    /**
     * The flag is stored on each skill instance's own tag, so every bird skill grants its feather
     * once.
     */
    private static final String TAG_FEATHER = "FeatherGiven";

    private final String id;

    protected BirdSkill(String id) {
        super(SkillType.UNIQUE);
        this.id = id;
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension",
                "textures/skill/unique/" + id + ".png");
    }

    /**
     * Grant a fresh bird feather to any bird skill this player has mastered and
     * not yet been given a feather for.
     */
    public static void checkFeathers(ServerPlayer p) {
        for (ManasSkillInstance si : SkillAPI.getSkillsFrom(p).getLearnedSkills()) {
            if (!(si.getSkill() instanceof BirdSkill bird)) continue;
            // Only mastered bird skills qualify; the flag check comes after.
            if (!bird.isMastered(si, p)) continue;
            CompoundTag tag = si.getOrCreateTag();
            if (tag.getBoolean(TAG_FEATHER)) continue;
            // The flag is set before the item is handed out, so a later pass skips this skill even
            // if the grant below goes wrong.
            tag.putBoolean(TAG_FEATHER, true);
            si.markDirty();
            ItemStack feather = new ItemStack((ItemLike) AddonItems.BIRD_FEATHER.get());
            // With a full inventory the feather is dropped at the player rather than lost.
            if (!p.getInventory().add(feather)) p.drop(feather, false);
            p.sendSystemMessage(Component
                    .translatable("ascension.item.bird_feather.granted", bird.getName())
                    .withStyle(ChatFormatting.GOLD));
            p.level().playSound(null, p.blockPosition(), SoundEvents.PARROT_AMBIENT,
                    SoundSource.PLAYERS, 1.0F, 0.6F);
        }
    }

    // ── Shared helpers for the bird skill family ──

    @Nullable
    static ManasSkillInstance find(LivingEntity e, Class<?> cls) {
        // Returns the first learned skill of the class, or null when none is learned.
        for (ManasSkillInstance si : SkillAPI.getSkillsFrom(e).getLearnedSkills()) {
            if (cls.isInstance(si.getSkill())) return si;
        }
        return null;
    }

    /** A fair target: not the caster, alive, not the caster's own servant,
     *  and not a creative/spectator player. Affects players otherwise. */
    static boolean isFoe(LivingEntity caster, LivingEntity e) {
        // Ownership is compared by identity, so servants owned by someone else count as foes.
        // Survival and adventure players are foes too.
        return e != caster && e.isAlive()
                && !(e instanceof OwnableEntity o && o.getOwner() == caster)
                && !(e instanceof Player pl && (pl.isCreative() || pl.isSpectator()));
    }
}
