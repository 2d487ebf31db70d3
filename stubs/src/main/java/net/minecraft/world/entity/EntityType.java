/* Stand-in for Minecraft's EntityType (the host can't be had here): the factory, size and flags of one kind of entity,
   looked up through the entity type registry. */
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.Function;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Each constant is built from a Builder and registered under the default namespace when the class
 * loads. Lookups by id or tag then go through that registry. Entities come from a type's factory,
 * and the player type's factory gives null.
 */
public class EntityType<T extends Entity> {
    /**
     * Every type here keeps the builder's default tracking range of 5 and update interval of 3. In
     * Minecraft, players for one use 32 and 2.
     */
    public static final EntityType<Player> PLAYER = register("player",
            Builder.<Player>createNothing(MobCategory.MISC).noSave().noSummon().sized(0.6F, 1.8F).eyeHeight(1.62F));
    public static final EntityType<ItemEntity> ITEM = register("item",
            Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F).eyeHeight(0.2125F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt",
            Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC).noSave().sized(0.0F, 0.0F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb",
            Builder.<ExperienceOrb>of(ExperienceOrb::new, MobCategory.MISC).sized(0.5F, 0.5F));
    /**
     * Vex and the ender dragon are not marked fireImmune here, unlike Minecraft, so fireImmune()
     * and fire ticks treat them as burnable.
     */
    public static final EntityType<net.minecraft.world.entity.monster.Vex> VEX = register("vex",
            Builder.<net.minecraft.world.entity.monster.Vex>of(net.minecraft.world.entity.monster.Vex::new, MobCategory.MONSTER).sized(0.4F, 0.8F));
    public static final EntityType<net.minecraft.world.entity.boss.enderdragon.EnderDragon> ENDER_DRAGON = register("ender_dragon",
            Builder.<net.minecraft.world.entity.boss.enderdragon.EnderDragon>of(net.minecraft.world.entity.boss.enderdragon.EnderDragon::new, MobCategory.MONSTER).sized(16.0F, 8.0F));
    public static final EntityType<net.minecraft.world.entity.animal.IronGolem> IRON_GOLEM = register("iron_golem",
            Builder.<net.minecraft.world.entity.animal.IronGolem>of(net.minecraft.world.entity.animal.IronGolem::new, MobCategory.MISC).sized(1.4F, 2.7F));
    public static final EntityType<net.minecraft.world.entity.monster.piglin.PiglinBrute> PIGLIN_BRUTE = register("piglin_brute",
            Builder.<net.minecraft.world.entity.monster.piglin.PiglinBrute>of(net.minecraft.world.entity.monster.piglin.PiglinBrute::new, MobCategory.MONSTER).sized(0.6F, 1.95F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final boolean serialize;
    private final boolean summon;
    private final boolean fireImmune;
    private final EntityDimensions dimensions;
    private final int clientTrackingRange;
    private final int updateInterval;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, boolean serialize, boolean summon, boolean fireImmune,
                      EntityDimensions dimensions, int clientTrackingRange, int updateInterval) {
        this.factory = factory;
        this.category = category;
        this.serialize = serialize;
        this.summon = summon;
        this.fireImmune = fireImmune;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), builder.build(name));
    }

    public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }

    public static Optional<EntityType<?>> byString(String id) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        if (location == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(location)) return Optional.empty();
        return Optional.ofNullable(BuiltInRegistries.ENTITY_TYPE.get(location));
    }

    public static Optional<EntityType<?>> by(CompoundTag tag) { return byString(tag.getString("id")); }

    /** A new entity of this type in the level, or null if the type can't be made that way (players). */
    public T create(Level level) {
        return factory.create(this, level);
    }

    /** Creates the entity named by the tag's "id" and loads the tag into it. */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        return by(tag).map(type -> type.create(level)).map(entity -> {
            entity.load(tag);
            return entity;
        });
    }

    /** Like create(tag, level), then passes the entity through the function (passengers are not kept by the stand-in). */
    public static Entity loadEntityRecursive(CompoundTag tag, Level level, Function<Entity, Entity> onLoaded) {
        return create(tag, level).map(onLoaded).orElse(null);
    }

    public MobCategory getCategory() { return category; }

    public boolean canSerialize() { return serialize; }

    public boolean canSummon() { return summon; }

    public boolean fireImmune() { return fireImmune; }

    public EntityDimensions getDimensions() { return dimensions; }

    public float getWidth() { return dimensions.width(); }

    public float getHeight() { return dimensions.height(); }

    public int clientTrackingRange() { return clientTrackingRange; }

    public int updateInterval() { return updateInterval; }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation key = getKey(this);
            descriptionId = key == null ? "entity.unregistered" : "entity." + key.getNamespace() + "." + key.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    @SuppressWarnings("unchecked")
    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, getKey(this));
        // The holder is looked up in the registry on each call. Minecraft instead returns a holder
        // that the type creates when it is constructed.
        return BuiltInRegistries.ENTITY_TYPE.getHolder(key).orElseThrow();
    }

    public boolean is(TagKey<EntityType<?>> tag) { return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this).is(tag); }

    public boolean is(Holder<EntityType<?>> holder) { return holder.value() == this; }

    @Override
    public String toString() { return getDescriptionId(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean serialize = true;
        private boolean summon = true;
        private boolean fireImmune;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>((type, level) -> null, category); }

        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public Builder<T> noSave() {
            this.serialize = false;
            return this;
        }

        public Builder<T> noSummon() {
            this.summon = false;
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public EntityType<T> build(String id) {
            return new EntityType<>(factory, category, serialize, summon, fireImmune, dimensions, clientTrackingRange, updateInterval);
        }
    }
}
