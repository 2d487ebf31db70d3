/*
 * Implements a unique skill with a toggled passive and three key-pressed modes, gated by the
 * GREAT_MAGE_ENABLED config flag everywhere except toggling off. Toggling on adds learning and
 * mastery gain attribute modifiers under one shared id; toggling off or forgetting the skill
 * removes both by that id. While the skill is toggled, onSkillMastery scales mastery earned by
 * other skills and tickPlayer periodically adds mastery to this one. A press dispatches on the
 * mode index: chant spends XP levels to learn a random unowned copiable magic, study learns the
 * magic bound to the nearest magic circle ahead, and the tome mode opens a menu.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.menu.GreatMageTomeMenu;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import io.github.manasmods.tensura.entity.magic.MagicCircle;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.util.AttributeHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class GreatMageSkill extends Skill {

    /** Id of the passive learning/mastery gain attribute modifiers. */
    private static final ResourceLocation GREAT_MAGE_MODIFIER =
            ResourceLocation.fromNamespaceAndPath("ascension", "great_mage_passive");

    /**
     * Mode indices used by onPressed and getModeId; they must stay 0 to 2 because getModes reports
     * 3 and nextMode wraps at 0 and 2.
     */
    private static final int MODE_MAGIC_CHANT = 0;
    private static final int MODE_STUDY = 1;
    private static final int MODE_CREATE_TOME = 2;

    public GreatMageSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        // Toggling is allowed exactly when the config flag is on, whatever the instance or entity.
        return AddonSkillConfig.GREAT_MAGE_ENABLED.get();
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        // When disabled, no modifiers are added, while onToggleOff still removes by id without
        // checking the flag.
        if (!AddonSkillConfig.GREAT_MAGE_ENABLED.get()) return;
        // The same value is added flat to both attributes, e.g. a bonus of 0.5 raises each gain
        // attribute by 0.5.
        double bonus = AddonSkillConfig.GREAT_MAGE_PASSIVE_BONUS.get();
        AttributeHelper.addPermanentAttribute(entity, TensuraAttributes.ABILITY_LEARNING_GAIN, GREAT_MAGE_MODIFIER, bonus, AttributeModifier.Operation.ADD_VALUE);
        AttributeHelper.addPermanentAttribute(entity, TensuraAttributes.ABILITY_MASTERY_GAIN, GREAT_MAGE_MODIFIER, bonus, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        AttributeHelper.removeAttribute(entity, TensuraAttributes.ABILITY_LEARNING_GAIN, GREAT_MAGE_MODIFIER);
        AttributeHelper.removeAttribute(entity, TensuraAttributes.ABILITY_MASTERY_GAIN, GREAT_MAGE_MODIFIER);
    }

    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        // Removing the modifiers here keeps the passive bonus from outlasting the skill when it is
        // forgotten while toggled.
        super.onForgetSkill(instance, entity);
        onToggleOff(instance, entity);
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 3;
    }

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int currentMode, boolean reverse) {
        // Cycles through the three modes with wrap-around: forward 0→1→2→0, reverse 0→2→1→0.
        if (reverse) return currentMode == 0 ? 2 : currentMode - 1;
        return currentMode == 2 ? 0 : currentMode + 1;
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        // Any mode other than study or create tome, including out-of-range values, maps to the
        // chant id.
        return switch (mode) {
            case MODE_STUDY -> "great_mage.study";
            case MODE_CREATE_TOME -> "great_mage.create_tome";
            default -> "great_mage.magic_chant";
        };
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.GREAT_MAGE_ENABLED.get()) return;
        // Cooldowns are kept per mode index, so one mode cooling down does not block the others.
        if (instance.onCoolDown(mode)) return;
        if (!(entity instanceof ServerPlayer player)) return;

        // Captured before the mastery point is added below, so the press that reaches mastery
        // still gets the unmastered cooldown.
        boolean mastered = this.isMastered(instance, entity);
        boolean success = switch (mode) {
            case MODE_MAGIC_CHANT -> magicChant(player, mastered);
            case MODE_STUDY -> study(player, instance, entity);
            case MODE_CREATE_TOME -> {
                // The tome mode sets its own cooldown and yields false, so the shared success
                // block neither adds a mastery point nor overwrites that cooldown.
                this.openTomeMenu(player);
                SkillFxEntity.spawn(SkillFxEntity.Kind.ARCANE_TOME, player.level(), player, null, player.position(), 1.0F);
                instance.setCoolDown(AddonSkillConfig.GREAT_MAGE_TOME_COOLDOWN_SECONDS.get(), mode);
                yield false;
            }
            default -> false;
        };
        if (success) {
            instance.addMasteryPoint(entity);
            // Study has its own cooldown pair; the only other mode that can succeed is chant,
            // which takes the chant pair.
            int cooldown = switch (mode) {
                case MODE_STUDY -> mastered
                        ? AddonSkillConfig.GREAT_MAGE_COOLDOWN_SECONDS_M.get()
                        : AddonSkillConfig.GREAT_MAGE_COOLDOWN_SECONDS.get();
                default -> mastered
                        ? AddonSkillConfig.GREAT_MAGE_CHANT_COOLDOWN_SECONDS_M.get()
                        : AddonSkillConfig.GREAT_MAGE_CHANT_COOLDOWN_SECONDS.get();
            };
            instance.setCoolDown(cooldown, mode);
        }
    }

    private void openTomeMenu(ServerPlayer player) {
        MenuProvider provider = new SimpleMenuProvider(
                (id, inv, p) -> new GreatMageTomeMenu(id, inv),
                Component.translatable("ascension.great_mage.tome.title")
        );
        player.openMenu(provider);
    }

    private boolean magicChant(ServerPlayer player, boolean mastered) {
        int cost = AddonSkillConfig.GREAT_MAGE_CHANT_XP_COST.get();
        // Creative players skip both this level check and the charge below.
        if (!player.isCreative() && player.experienceLevel < cost) {
            player.sendSystemMessage(Component.translatable("ascension.great_mage.chant.not_enough_xp", cost)
                    .withStyle(ChatFormatting.RED));
            return false;
        }

        // Candidates are registered skills that are Magic, not already owned by the player, and
        // whose default instance carries the copiable magic tag.
        List<ManasSkill> candidates = new ArrayList<>();
        for (ManasSkill s : SkillAPI.getSkillRegistry()) {
            if (!((Object) s instanceof Magic)) continue;
            if (SkillUtils.hasSkill(player, s)) continue;
            if (!s.createDefaultInstance().is(TensuraSkillTags.COPIABLE_MAGIC)) continue;
            candidates.add(s);
        }
        if (candidates.isEmpty()) {
            player.sendSystemMessage(Component.translatable("ascension.great_mage.chant.nothing_to_learn")
                    .withStyle(ChatFormatting.GRAY));
            return false;
        }

        // Uniform random pick; nextInt gets a positive bound because the empty list was rejected
        // above.
        ManasSkill pick = candidates.get(player.getRandom().nextInt(candidates.size()));
        // If learning fails, the method returns before the effects and the charge, so the player
        // keeps their levels and no cooldown is set.
        if (!SkillHelper.learnSkill(player, pick)) return false;

        SkillFxEntity.spawn(SkillFxEntity.Kind.ARCANE_CHANT, player.level(), player, null, player.position(), 1.0F);
        player.level().playSound(null, player.blockPosition(),
                net.minecraft.sounds.SoundEvents.ENCHANTMENT_TABLE_USE, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 0.7F);

        // Charged only after a successful learn; the cost > 0 guard keeps a zero or negative
        // config value from being passed as a level change.
        if (!player.isCreative() && cost > 0) {
            player.giveExperienceLevels(-cost);
        }
        return true;
    }

    /**
     * Finds the nearest living magic circle in front of the caster within range and
     * learns the magic bound to it.
     */
    private boolean study(ServerPlayer player, ManasSkillInstance instance, LivingEntity caster) {
        // The box is the caster's bounding box stretched 24 blocks along the look vector and
        // widened by 4 on every side; the exact distance and direction filtering happens in the
        // loop.
        double range = 24.0D;
        double rangeSq = range * range;

        Vec3 eye = caster.getEyePosition();
        Vec3 look = caster.getLookAngle();
        AABB box = caster.getBoundingBox().expandTowards(look.scale(range)).inflate(4.0D);

        MagicCircle circle = null;
        double bestSq = Double.MAX_VALUE;
        for (MagicCircle c : caster.level().getEntitiesOfClass(MagicCircle.class, box, e -> e.isAlive())) {
            // Measured from the eye to the vertical middle of the circle's bounding box.
            Vec3 toC = c.position().add(0.0D, c.getBbHeight() * 0.5D, 0.0D).subtract(eye);
            double dSq = toC.lengthSqr();
            // Comparing squared lengths against 576 avoids a square root per candidate.
            if (dSq > rangeSq) continue;
            // Drops circles behind or beside the caster (non-positive dot with the look vector); a
            // circle almost exactly at the eye is kept, since a near-zero vector has no usable
            // direction to normalize.
            if (dSq >= 1.0E-6D && toC.normalize().dot(look) <= 0.0D) continue;
            // Keeps the nearest qualifying circle; on equal distance the first one seen wins.
            if (dSq < bestSq) { bestSq = dSq; circle = c; }
        }

        // Each failure below shows an action-bar message and returns false, so no mastery point or
        // cooldown follows.
        if (circle == null) {
            player.displayClientMessage(Component.translatable("ascension.skill.great_mage.study.no_circle")
                    .withStyle(ChatFormatting.GRAY), true);
            return false;
        }
        ManasSkillInstance bound = circle.getSkill();
        if (bound == null) {
            player.displayClientMessage(Component.translatable("ascension.skill.great_mage.study.unbound")
                    .withStyle(ChatFormatting.GRAY), true);
            return false;
        }
        ManasSkill skill = bound.getSkill();
        if (!((Object) skill instanceof Magic)) {
            player.displayClientMessage(Component.translatable("ascension.skill.great_mage.study.not_magic")
                    .withStyle(ChatFormatting.GRAY), true);
            return false;
        }
        if (SkillUtils.hasSkill(caster, skill)) {
            player.displayClientMessage(Component.translatable("ascension.skill.great_mage.study.already_known", skill.getName())
                    .withStyle(ChatFormatting.GRAY), true);
            return false;
        }

        // The bound instance's remove time is passed on to learnSkill together with the skill.
        if (!SkillHelper.learnSkill(player, skill, bound.getRemoveTime())) return false;

        com.fenbelia.tensuraaddon.entity.SkillFxEntity.spawn(
                com.fenbelia.tensuraaddon.entity.SkillFxEntity.Kind.ARCANE_STUDY,
                player.level(), player, null, circle.position().add(0.0D, circle.getBbHeight() * 0.5D, 0.0D), 1.0F);
        player.level().playSound(null, player.blockPosition(),
                net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_RESONATE, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.2F);
        return true;
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "textures/skill/unique/great_mage.png");
    }

    /**
     * While the skill is toggled and not yet mastered, adds a mastery point every
     * configured number of seconds.
     */
    public static void tickPlayer(ServerPlayer player) {
        int secs = AddonSkillConfig.GREAT_MAGE_TOGGLE_MASTERY_SECONDS.get();
        // Checking secs first avoids a modulo by zero; the interval is secs times 20 ticks, e.g.
        // 30 seconds fires when tickCount is a multiple of 600.
        if (secs <= 0 || (player.tickCount % (secs * 20)) != 0) return;
        if (!AddonSkillConfig.GREAT_MAGE_ENABLED.get()) return;

        for (ManasSkillInstance si : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            // Only the first GreatMageSkill instance found matters, because every path after a
            // match returns.
            if (!(si.getSkill() instanceof GreatMageSkill gm)) continue;
            if (!si.isToggled()) return;
            if (!gm.isMastered(si, player)) {
                si.addMasteryPoint(player);
            }
            return;
        }
    }

    /**
     * Multiplies the mastery gained by any other skill by (1 + passive bonus) while this
     * skill is toggled, via {@link SkillEvents#SKILL_MASTERY} and its {@link Changeable} amount.
     */
    public static void registerMasteryHook() {
        SkillEvents.SKILL_MASTERY.register(GreatMageSkill::onSkillMastery);
    }

    private static EventResult onSkillMastery(ManasSkillInstance instance, LivingEntity entity, Changeable<Double> amount) {
        // Every branch returns pass, so the listener never cancels the event and only changes the
        // amount.
        if (!AddonSkillConfig.GREAT_MAGE_ENABLED.get()) return EventResult.pass();
        if (!(entity instanceof ServerPlayer player)) return EventResult.pass();

        // Finds this player's GreatMageSkill instance; its toggle state decides whether the boost
        // applies.
        ManasSkillInstance gm = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(si -> si.getSkill() instanceof GreatMageSkill)
                .findFirst().orElse(null);
        if (gm == null || !gm.isToggled()) return EventResult.pass();
        // Identity check skips mastery gained by the GreatMageSkill instance itself, so only other
        // skills are boosted.
        if (instance == gm) return EventResult.pass();

        Double current = amount.get();
        if (current == null) return EventResult.pass();
        double bonus = AddonSkillConfig.GREAT_MAGE_PASSIVE_BONUS.get();
        // A zero or negative bonus leaves the amount untouched.
        if (bonus <= 0.0D) return EventResult.pass();
        // E.g. a bonus of 0.5 turns a mastery amount of 2.0 into 3.0.
        amount.set(current * (1.0D + bonus));
        return EventResult.pass();
    }
}
