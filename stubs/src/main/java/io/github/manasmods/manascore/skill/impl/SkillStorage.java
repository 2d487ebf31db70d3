/* Stand-in for the manasmods core library's per-entity skill storage (the host can't be had here): the learned
   skill instances of one entity, with learning, forgetting, ticking and the key/toggle entry points the host's
   network handlers call. */
package io.github.manasmods.manascore.skill.impl;

import io.github.manasmods.manascore.event.ManasEvent;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.EntityEvents;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.phys.EntityHitResult;

public class SkillStorage {
    private final WeakReference<LivingEntity> owner;
    private final Map<ManasSkill, ManasSkillInstance> skills = new LinkedHashMap<>();
    private final Map<ManasSkill, Integer> modes = new HashMap<>();
    private final Map<ManasSkill, Integer> heldTicks = new HashMap<>();
    private int ticks;
    private boolean dirty;

    public SkillStorage(LivingEntity owner) {
        this.owner = new WeakReference<>(owner);
    }

    public LivingEntity getOwner() {
        return owner.get();
    }

    public Collection<ManasSkillInstance> getLearnedSkills() {
        return Collections.unmodifiableCollection(new ArrayList<>(skills.values()));
    }

    public Optional<ManasSkillInstance> getSkill(ManasSkill skill) {
        return Optional.ofNullable(skills.get(skill));
    }

    public Optional<ManasSkillInstance> getSkill(ResourceLocation id) {
        return getSkill(SkillRegistry.SKILLS.get(id));
    }

    public boolean learnSkill(ManasSkill skill) {
        return skill != null && learnSkill(skill.createDefaultInstance());
    }

    /** Adds the instance unless its skill is already learned; calls onLearnSkill. */
    public boolean learnSkill(ManasSkillInstance instance) {
        if (instance == null || skills.containsKey(instance.getSkill())) return false;
        skills.put(instance.getSkill(), instance);
        instance.markDirty();
        markDirty();
        LivingEntity entity = getOwner();
        if (entity != null) instance.getSkill().onLearnSkill(instance, entity);
        return true;
    }

    public void forgetSkill(ResourceLocation id, Component forgetMessage) {
        forgetSkill(SkillRegistry.SKILLS.get(id), forgetMessage);
    }

    /** Removes the skill (toggling it off first) and tells a player the message, if one is given. */
    public void forgetSkill(ManasSkill skill, Component forgetMessage) {
        ManasSkillInstance instance = skill == null ? null : skills.remove(skill);
        if (instance == null) return;
        modes.remove(skill);
        heldTicks.remove(skill);
        markDirty();
        LivingEntity entity = getOwner();
        if (entity == null) return;
        if (instance.isToggled()) {
            instance.setToggled(false);
            skill.onToggleOff(instance, entity);
        }
        skill.onForgetSkill(instance, entity);
        if (forgetMessage != null && entity instanceof Player player) player.displayClientMessage(forgetMessage, false);
    }

    public void forgetSkill(ManasSkill skill) {
        forgetSkill(skill, null);
    }

    public int getMode(ManasSkill skill) {
        return modes.getOrDefault(skill, 0);
    }

    /** Switches to the skill's next (or previous) mode, as the host does on the mode key. */
    public int nextMode(ManasSkill skill, boolean reverse) {
        ManasSkillInstance instance = skills.get(skill);
        LivingEntity entity = getOwner();
        if (instance == null || entity == null) return getMode(skill);
        int next = skill.nextMode(entity, instance, getMode(skill), reverse);
        if (next >= 0) modes.put(skill, next);
        return getMode(skill);
    }

    /** A skill key was pressed: ACTIVATE_SKILL, then onPressed with the current mode. */
    public void pressSkill(ManasSkill skill, int keyNumber) {
        ManasSkillInstance instance = skills.get(skill);
        LivingEntity entity = getOwner();
        if (instance == null || entity == null) return;
        int mode = getMode(skill);
        Changeable<ManasSkillInstance> changeable = Changeable.of(instance);
        if (ManasEvent.cancels(SkillEvents.ACTIVATE_SKILL.invoker().activateSkill(changeable, entity, keyNumber, mode))) return;
        ManasSkillInstance used = changeable.get() == null ? instance : changeable.get();
        heldTicks.put(skill, 0);
        used.getSkill().onPressed(used, entity, keyNumber, mode);
    }

    /** A skill key is still held (once per tick); returns false once the hold has ended. */
    public boolean holdSkill(ManasSkill skill, int keyNumber) {
        ManasSkillInstance instance = skills.get(skill);
        LivingEntity entity = getOwner();
        if (instance == null || entity == null || !heldTicks.containsKey(skill)) return false;
        int held = heldTicks.merge(skill, 1, Integer::sum);
        boolean keep = skill.onHeld(instance, entity, held, getMode(skill));
        if (!keep || held >= skill.getMaxHeldTime(instance, entity)) {
            releaseSkill(skill, keyNumber);
            return false;
        }
        return true;
    }

    /** A skill key was released: onRelease with the ticks it was held. */
    public void releaseSkill(ManasSkill skill, int keyNumber) {
        ManasSkillInstance instance = skills.get(skill);
        LivingEntity entity = getOwner();
        Integer held = heldTicks.remove(skill);
        if (instance == null || entity == null) return;
        skill.onRelease(instance, entity, held == null ? 0 : held, keyNumber, getMode(skill));
    }

    /** The toggle key: TOGGLE_SKILL, then the toggle flips and onToggleOn/onToggleOff runs. */
    public boolean toggleSkill(ManasSkill skill) {
        ManasSkillInstance instance = skills.get(skill);
        LivingEntity entity = getOwner();
        if (instance == null || entity == null || !instance.canBeToggled(entity)) return false;
        Changeable<ManasSkillInstance> changeable = Changeable.of(instance);
        if (ManasEvent.cancels(SkillEvents.TOGGLE_SKILL.invoker().toggleSkill(changeable, entity))) return false;
        instance.setToggled(!instance.isToggled());
        if (instance.isToggled()) skill.onToggleOn(instance, entity);
        else skill.onToggleOff(instance, entity);
        return true;
    }

    /** One server tick: skills that want it tick, cooldowns count down each second, temporary skills run out. */
    public void tick() {
        LivingEntity entity = getOwner();
        if (entity == null) return;
        ticks++;
        for (ManasSkillInstance instance : new ArrayList<>(skills.values())) {
            if (instance.getSkill().canTick(instance, entity)) instance.getSkill().onTick(instance, entity);
            if (ticks % 20 == 0) instance.decreaseCoolDowns(entity);
            if (instance.isTemporarySkill()) {
                int left = instance.getRemoveTime() - 1;
                if (left <= 0) forgetSkill(instance.getSkill(), null);
                else instance.setRemoveTime(left);
            }
        }
    }

    /** The holder is about to be hurt: every skill may cancel (false). */
    public boolean onBeingDamaged(DamageSource source, float amount) {
        LivingEntity entity = getOwner();
        if (entity == null) return true;
        boolean allowed = true;
        for (ManasSkillInstance instance : new ArrayList<>(skills.values())) {
            allowed &= instance.getSkill().onBeingDamaged(instance, entity, source, amount);
        }
        return allowed;
    }

    /** The holder hurts {@code target}: every skill may change the amount or cancel (false). */
    public boolean onDamageEntity(LivingEntity target, DamageSource source, Changeable<Float> amount) {
        LivingEntity entity = getOwner();
        if (entity == null) return true;
        for (ManasSkillInstance instance : new ArrayList<>(skills.values())) {
            if (!instance.getSkill().onDamageEntity(instance, entity, target, source, amount)) return false;
        }
        return true;
    }

    /** The holder hurts {@code target} by its own hand: every skill may change the amount or cancel (false). */
    public boolean onTouchEntity(LivingEntity target, DamageSource source, Changeable<Float> amount) {
        LivingEntity entity = getOwner();
        if (entity == null) return true;
        for (ManasSkillInstance instance : new ArrayList<>(skills.values())) {
            if (!instance.getSkill().onTouchEntity(instance, entity, target, source, amount)) return false;
        }
        return true;
    }

    /** The holder takes damage: every skill may change the amount or cancel (false). */
    public boolean onTakenDamage(DamageSource source, Changeable<Float> amount) {
        LivingEntity entity = getOwner();
        if (entity == null) return true;
        for (ManasSkillInstance instance : new ArrayList<>(skills.values())) {
            if (!instance.getSkill().onTakenDamage(instance, entity, source, amount)) return false;
        }
        return true;
    }

    /** A projectile hits the holder: every skill may set a deflection for it or change how the hit ends. */
    public void onProjectileHit(EntityHitResult hitResult, Projectile projectile, Changeable<ProjectileDeflection> deflection,
                                Changeable<EntityEvents.ProjectileHitResult> result) {
        LivingEntity entity = getOwner();
        if (entity == null) return;
        for (ManasSkillInstance instance : new ArrayList<>(skills.values())) {
            instance.getSkill().onProjectileHit(instance, entity, hitResult, projectile, deflection, result);
        }
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }
}
