/* Stand-in for the manasmods core library's ManasSkillInstance (the host can't be had here): one entity's copy
   of a skill, with its mastery, per-mode cooldowns (in seconds), toggle, remove time and an NBT tag. */
package io.github.manasmods.manascore.skill.api;

import io.github.manasmods.manascore.event.ManasEvent;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class ManasSkillInstance {
    private final ManasSkill skill;
    private double mastery;
    private final List<Integer> cooldowns = new ArrayList<>();
    private boolean toggled;
    private int removeTime = -1;
    private CompoundTag tag;
    private boolean dirty;

    public ManasSkillInstance(ManasSkill skill) {
        this.skill = skill;
    }

    public ManasSkill getSkill() {
        return skill;
    }

    public boolean is(TagKey<ManasSkill> tagKey) {
        return SkillRegistry.SKILLS.isInTag(tagKey, skill);
    }

    public double getMastery() {
        return mastery;
    }

    public void setMastery(double mastery) {
        this.mastery = Math.max(0, Math.min(mastery, getMaxMastery()));
        markDirty();
    }

    public int getMaxMastery() {
        return skill.getMaxMastery();
    }

    public boolean isMastered(LivingEntity entity) {
        return skill.isMastered(this, entity);
    }

    public void addMasteryPoint(LivingEntity entity) {
        addMasteryPoint(entity, 1.0);
    }

    /** Adds mastery after the SKILL_MASTERY listeners had their say; crossing the maximum calls onSkillMastered. */
    public void addMasteryPoint(LivingEntity entity, double amount) {
        if (isMastered(entity)) return;
        Changeable<Double> gain = Changeable.of(amount);
        if (ManasEvent.cancels(SkillEvents.SKILL_MASTERY.invoker().gainMastery(this, entity, gain))) return;
        if (gain.get() == null || gain.get() <= 0) return;
        setMastery(mastery + gain.get());
        if (isMastered(entity)) skill.onSkillMastered(this, entity);
    }

    public int getCoolDown(int mode) {
        return mode >= 0 && mode < cooldowns.size() ? cooldowns.get(mode) : 0;
    }

    public void setCoolDown(int coolDown, int mode) {
        if (mode < 0) return;
        while (cooldowns.size() <= mode) cooldowns.add(0);
        cooldowns.set(mode, Math.max(0, coolDown));
        markDirty();
    }

    public boolean onCoolDown(int mode) {
        return getCoolDown(mode) > 0;
    }

    /** Creative players are not held back by cooldowns. */
    public boolean canIgnoreCoolDown(LivingEntity entity, int mode) {
        return entity instanceof Player player && player.isCreative();
    }

    public List<Integer> getCooldownList() {
        return Collections.unmodifiableList(cooldowns);
    }

    /** Counts every running cooldown down by one second, through SKILL_UPDATE_COOLDOWN. */
    public void decreaseCoolDowns(LivingEntity entity) {
        for (int mode = 0; mode < cooldowns.size(); mode++) {
            int current = cooldowns.get(mode);
            if (current <= 0) continue;
            Changeable<Integer> next = Changeable.of(current - 1);
            if (ManasEvent.cancels(SkillEvents.SKILL_UPDATE_COOLDOWN.invoker().updateCooldown(this, entity, mode, current, next))) continue;
            cooldowns.set(mode, next.get() == null ? 0 : Math.max(0, next.get()));
            markDirty();
        }
    }

    public boolean isToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
        markDirty();
    }

    public void onToggleOn(LivingEntity entity) {
        skill.onToggleOn(this, entity);
    }

    public boolean canBeToggled(LivingEntity entity) {
        return skill.canBeToggled(this, entity);
    }

    public int getModes() {
        return skill.getModes(this);
    }

    /** Ticks until a temporary skill is removed; -1 for a permanent one. */
    public int getRemoveTime() {
        return removeTime;
    }

    public void setRemoveTime(int removeTime) {
        this.removeTime = removeTime;
        markDirty();
    }

    public boolean isTemporarySkill() {
        return removeTime >= 0;
    }

    public CompoundTag getTag() {
        return tag;
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void resetDirty() {
        dirty = false;
    }

    @Override
    public String toString() {
        return "ManasSkillInstance[" + skill + ", mastery=" + mastery + ", toggled=" + toggled + "]";
    }
}
