/* Stand-in for the host mod's SpiritualMagic (the host can't be had here): magic of one element, learned by
   binding a spirit of at least its level. */
package io.github.manasmods.tensura.ability.magic.spiritual;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class SpiritualMagic extends Magic {
    private final Element element;
    private final SpiritLevel level;

    public SpiritualMagic(Element element, SpiritLevel level) {
        super(MagicType.SPIRITUAL);
        this.element = element;
        this.level = level;
    }

    public Element getElement() {
        return element;
    }

    public SpiritLevel getLevel() {
        return level;
    }

    /** The look of casting (a magic circle); visuals do nothing in the stand-in. */
    protected void applyCastingVisual(ManasSkillInstance instance, Player player, int keyNumber, int mode, int heldTicks) {
    }

    /** Charging while the key is held: refused on cooldown or when casting is blocked; a player sees the visual. */
    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (instance.onCoolDown(mode) && !instance.canIgnoreCoolDown(entity, mode)) return false;
        if (isCastingBlocked(instance, entity)) return false;
        if (entity instanceof Player player) applyCastingVisual(instance, player, 0, mode, heldTicks);
        return true;
    }

    /** A damage source of the given type caused by the caster, carrying this magic's element. */
    public DamageSource createSource(ManasSkillInstance instance, LivingEntity caster, ResourceKey<DamageType> type, int mode) {
        DamageSource source = caster.damageSources().source(type, caster);
        if ((Object) source instanceof TensuraDamageSource tensura) tensura.tensura$setElement(element);
        return source;
    }

    public enum SpiritLevel implements StringRepresentable {
        NONE(0, "none"), LESSER(1, "lesser"), MEDIUM(2, "medium"), GREATER(3, "greater"), LORD(4, "lord");

        private final int id;
        private final String name;

        SpiritLevel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getSerializedName() {
            return name;
        }

        public static SpiritLevel byId(int id) {
            for (SpiritLevel level : values()) {
                if (level.id == id) return level;
            }
            return NONE;
        }
    }
}
