/* Stand-in for the manasmods core library's ManasSkill (the host can't be had here): the base of every skill,
   with the hooks the host calls on key presses, toggles, learning, ticking and damage. Defaults do nothing. */
package io.github.manasmods.manascore.skill.api;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.phys.EntityHitResult;

public class ManasSkill {
    public ManasSkillInstance createDefaultInstance() {
        return new ManasSkillInstance(this);
    }

    /** The id this skill was registered under, or null when it was never registered. */
    public ResourceLocation getRegistryName() {
        return SkillRegistry.SKILLS.getId(this);
    }

    public MutableComponent getName() {
        ResourceLocation id = getRegistryName();
        return id == null ? Component.literal(getClass().getSimpleName())
                : Component.translatable(id.getNamespace() + ".skill." + id.getPath().replace('/', '.'));
    }

    public ResourceLocation getSkillIcon() {
        ResourceLocation id = getRegistryName();
        return id == null ? null : ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/skill/" + id.getPath() + ".png");
    }

    public int getMaxMastery() {
        return 100;
    }

    public boolean isMastered(ManasSkillInstance instance, LivingEntity entity) {
        return instance.getMastery() >= getMaxMastery();
    }

    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return false;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return false;
    }

    public int getModes(ManasSkillInstance instance) {
        return 1;
    }

    /** The next (or previous) mode, wrapping around. */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        int modes = Math.max(1, getModes(instance));
        return reverse ? (current - 1 + modes) % modes : (current + 1) % modes;
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        return String.valueOf(mode);
    }

    public Component getModeName(ManasSkillInstance instance, int mode) {
        ResourceLocation id = getRegistryName();
        return Component.translatable((id == null ? "skill" : id.getNamespace() + ".skill." + id.getPath()) + ".mode." + getModeId(instance, mode));
    }

    public int getMaxHeldTime(ManasSkillInstance instance, LivingEntity entity) {
        return 72000;
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
    }

    /** Called each tick while the key is held; returning false stops the hold. */
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        return false;
    }

    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber, int mode) {
    }

    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
    }

    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
    }

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
    }

    public void onLearnSkill(ManasSkillInstance instance, LivingEntity entity) {
    }

    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
    }

    public void onSkillMastered(ManasSkillInstance instance, LivingEntity entity) {
    }

    /** Called when the holder is about to take damage; returning false cancels the damage. */
    public boolean onBeingDamaged(ManasSkillInstance instance, LivingEntity entity, DamageSource source, float amount) {
        return true;
    }

    /** Called when the holder hurts another entity; the amount may be changed. Returning false cancels. */
    public boolean onDamageEntity(ManasSkillInstance instance, LivingEntity entity, LivingEntity target, DamageSource source, Changeable<Float> amount) {
        return true;
    }

    /** Called when the holder hurts another entity with its own body (the source's direct entity); the amount may be changed. Returning false cancels. */
    public boolean onTouchEntity(ManasSkillInstance instance, LivingEntity entity, LivingEntity target, DamageSource source, Changeable<Float> amount) {
        return true;
    }

    /** Called when the holder takes damage after armour; the amount may be changed. Returning false cancels. */
    public boolean onTakenDamage(ManasSkillInstance instance, LivingEntity entity, DamageSource source, Changeable<Float> amount) {
        return true;
    }

    public void onProjectileHit(ManasSkillInstance instance, LivingEntity entity, EntityHitResult hitResult, Projectile projectile,
                                Changeable<ProjectileDeflection> deflection, Changeable<EntityEvents.ProjectileHitResult> result) {
    }

    @Override
    public String toString() {
        ResourceLocation id = getRegistryName();
        return id == null ? getClass().getSimpleName() : id.toString();
    }
}
