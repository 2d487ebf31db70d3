/* Stand-in for the manasmods core library's ManasRace (the host can't be had here): the base of every race, with
   its difficulty, the attribute modifiers it grants, its evolution links and the hooks the race storage calls. */
package io.github.manasmods.manascore.race.api;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.race.impl.RaceRegistry;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class ManasRace {
    private final Difficulty difficulty;
    private final List<Entry> modifiers = new ArrayList<>();

    public ManasRace(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public ManasRaceInstance createDefaultInstance() {
        return new ManasRaceInstance(this);
    }

    public ResourceLocation getRegistryName() {
        return RaceRegistry.RACES.getId(this);
    }

    public MutableComponent getName() {
        ResourceLocation id = getRegistryName();
        return id == null ? Component.literal(getClass().getSimpleName())
                : Component.translatable(id.getNamespace() + ".race." + id.getPath().replace('/', '.'));
    }

    /** Adds (or replaces, by attribute and id) a modifier this race grants. */
    public void addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        modifiers.removeIf(e -> e.attribute.equals(attribute) && e.modifier.id().equals(id));
        modifiers.add(new Entry(attribute, new AttributeModifier(id, amount, operation)));
    }

    /** Applies this race's modifiers to the entity, replacing earlier ones with the same id. */
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        for (Entry e : modifiers) {
            AttributeInstance attribute = entity.getAttribute(e.attribute);
            if (attribute == null) continue;
            attribute.removeModifier(e.modifier.id());
            attribute.addPermanentModifier(e.modifier);
        }
    }

    public void removeAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        for (Entry e : modifiers) {
            AttributeInstance attribute = entity.getAttribute(e.attribute);
            if (attribute != null) attribute.removeModifier(e.modifier.id());
        }
    }

    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of();
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of();
    }

    public void onRaceSet(ManasRaceInstance instance, LivingEntity entity) {
    }

    /** Called after the entity evolved into this race. */
    public void onRaceEvolution(ManasRaceInstance instance, LivingEntity entity) {
    }

    public boolean canTick(ManasRaceInstance instance, LivingEntity entity) {
        return false;
    }

    public void onTick(ManasRaceInstance instance, LivingEntity entity) {
    }

    /** The entity is hurt; the amount may be changed. Returning false cancels the damage. */
    public boolean onHurt(ManasRaceInstance instance, LivingEntity entity, DamageSource source, Changeable<Float> amount) {
        return true;
    }

    @Override
    public String toString() {
        ResourceLocation id = getRegistryName();
        return id == null ? getClass().getSimpleName() : id.toString();
    }

    public enum Difficulty {
        EASY, INTERMEDIATE, HARD, EXTREME
    }

    private record Entry(Holder<Attribute> attribute, AttributeModifier modifier) {
    }
}
