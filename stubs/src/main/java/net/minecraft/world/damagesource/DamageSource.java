/* Stand-in for Minecraft's DamageSource (the host can't be had here): a damage type with the entities (and place) it came from.
   As in the host, every source also carries Tensura's element and resistance bypass level (TensuraDamageSource). */
package net.minecraft.world.damagesource;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Holds a damage type, the entity to blame, the entity that hit, and an optional place. The source
 * position falls back to the hitting entity's position. Each source also stores an element, which
 * is null until set, and a resistance bypass level, which is 0 until set.
 */
public class DamageSource implements TensuraDamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;
    private Element element;
    private float resistanceBypassLevel;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 damageSourcePosition) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = damageSourcePosition;
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) { this(type, directEntity, causingEntity, null); }

    public DamageSource(Holder<DamageType> type, Vec3 position) { this(type, null, null, position); }

    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }

    public DamageSource(Holder<DamageType> type) { this(type, null, null, null); }

    public DamageType type() { return type.value(); }

    public Holder<DamageType> typeHolder() { return type; }

    /** The entity that is to blame (the shooter of an arrow). */
    public Entity getEntity() { return causingEntity; }

    /** The entity that hit (the arrow itself). */
    public Entity getDirectEntity() { return directEntity; }

    public boolean isDirect() { return causingEntity == directEntity; }

    public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.position() : null;
    }

    public String getMsgId() { return type.value().msgId(); }

    public float getFoodExhaustion() { return type.value().exhaustion(); }

    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }

    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }

    public boolean isCreativePlayer() { return causingEntity instanceof Player p && p.getAbilities().instabuild; }

    @Override
    public Element tensura$getElement() { return element; }

    @Override
    public void tensura$setElement(Element element) { this.element = element; }

    @Override
    public float tensura$getResistanceBypassLevel() { return resistanceBypassLevel; }

    @Override
    public void tensura$setResistanceBypassLevel(float level) { this.resistanceBypassLevel = level; }

    @Override
    public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
