/* Stand-in for the Tensura mod's HakiField (the host can't be had here): the visible field of a haki (aura) around its owner;
 * it lives until the tick set with {@link #setRemoveIn}. */
package io.github.manasmods.tensura.entity.magic.field.haki;

import io.github.manasmods.tensura.entity.TensuraProjectile;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class HakiField extends TensuraProjectile {
    public enum HakiVariant {
        DEFAULT
    }

    private HakiVariant variant = HakiVariant.DEFAULT;
    private float effectSizeMultiplier = 1.0F;

    public HakiField(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public HakiVariant getVariant() {
        return variant;
    }

    public void setVariant(HakiVariant variant) {
        this.variant = variant;
    }

    public float getEffectSizeMultiplier() {
        return effectSizeMultiplier;
    }

    public void setEffectSizeMultiplier(float effectSizeMultiplier) {
        this.effectSizeMultiplier = effectSizeMultiplier;
    }

    /** The field is removed {@code ticks} ticks from now. */
    public void setRemoveIn(int ticks) {
        setLife(getAge() + ticks);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        variant = HakiVariant.values()[Math.max(0, Math.min(HakiVariant.values().length - 1, tag.getInt("Variant")))];
        effectSizeMultiplier = tag.getFloat("EffectSize");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Variant", variant.ordinal());
        tag.putFloat("EffectSize", effectSizeMultiplier);
    }
}
