/* Stand-in for Minecraft's MobEffectInstance (the host can't be had here): an effect with a remaining duration and an amplifier. */
package net.minecraft.world.effect;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect) { this(effect, 0, 0); }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) { this(effect, duration, 0); }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = Math.max(0, Math.min(255, amplifier));
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public Holder<MobEffect> getEffect() { return effect; }

    public int getDuration() { return duration; }

    public int getAmplifier() { return amplifier; }

    public boolean isAmbient() { return ambient; }

    public boolean isVisible() { return visible; }

    public boolean showIcon() { return showIcon; }

    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }

    public boolean endsWithin(int ticks) { return !isInfiniteDuration() && duration <= ticks; }

    public boolean is(Holder<MobEffect> other) { return effect.value() == other.value(); }

    /** Takes the stronger amplifier and, at equal amplifier, the longer duration. Returns whether anything changed. */
    public boolean update(MobEffectInstance other) {
        if (!is(other.effect)) return false;
        boolean changed = false;
        // A stronger instance simply overwrites amplifier and duration and the weaker one is lost;
        // vanilla keeps it as a hidden effect that takes over when the stronger one runs out.
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && longer(other.duration, duration)) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient && changed) ambient = other.ambient;
        if (other.visible != visible) { visible = other.visible; changed = true; }
        if (other.showIcon != showIcon) { showIcon = other.showIcon; changed = true; }
        return changed;
    }

    private static boolean longer(int a, int b) {
        if (b == INFINITE_DURATION) return false;
        return a == INFINITE_DURATION || a > b;
    }

    /** One tick of the effect on its bearer; returns false once it has run out. */
    public boolean tick(LivingEntity entity, Runnable onUpdate) {
        // Infinite instances pass duration -1 where vanilla passes the bearer's tick count, so
        // regeneration at amplifier 0 (-1 % 50 is -1) never heals; onUpdate is ignored.
        if (isInfiniteDuration() || duration > 0) {
            if (effect.value().shouldApplyEffectTickThisTick(duration, amplifier) && !effect.value().applyEffectTick(entity, amplifier)) {
                return false;
            }
            if (!isInfiniteDuration()) duration--;
            return isInfiniteDuration() || duration > 0;
        }
        return false;
    }

    public void onEffectStarted(LivingEntity entity) { effect.value().onEffectStarted(entity, amplifier); }

    public String getDescriptionId() { return effect.value().getDescriptionId(); }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        effect.unwrapKey().ifPresent(k -> tag.putString("id", k.location().toString()));
        tag.putInt("amplifier", amplifier);
        tag.putInt("duration", duration);
        tag.putBoolean("ambient", ambient);
        tag.putBoolean("show_particles", visible);
        tag.putBoolean("show_icon", showIcon);
        return tag;
    }

    /** Reads an instance saved by save(); empty when the effect id is unknown. */
    public static MobEffectInstance load(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        if (id == null) return null;
        Optional<? extends Holder<MobEffect>> holder = BuiltInRegistries.MOB_EFFECT.getHolder(ResourceKey.create(Registries.MOB_EFFECT, id));
        return holder.<MobEffectInstance>map(h -> new MobEffectInstance(h, tag.getInt("duration"), tag.getInt("amplifier"),
                tag.getBoolean("ambient"), tag.getBoolean("show_particles"), tag.getBoolean("show_icon"))).orElse(null);
    }

    /**
     * Orders higher amplifiers first; vanilla orders by ambient flag, duration and effect colour
     * instead.
     */
    @Override
    public int compareTo(MobEffectInstance o) {
        return Integer.compare(o.amplifier, amplifier);
    }

    @Override
    public String toString() {
        return getDescriptionId() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
