/* Stand-in for Minecraft's LivingEntity (the host can't be had here): an entity with health, attributes, effects,
   equipment, damage and death. Events go out on NeoForge's bus at the points marked "event:". */
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public int hurtTime;
    public int hurtDuration;
    public int deathTime;
    public boolean swinging;
    public InteractionHand swingingArm;
    public int swingTime;
    protected boolean dead;
    protected float lastHurt;
    protected int noActionTime;
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private boolean fallFlying;
    private float lastScale = 1.0F;
    protected Brain<?> brain;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        this.yRotO = getYRot();
        this.brain = brainProvider().makeBrain();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    protected Brain.Provider<?> brainProvider() { return Brain.provider(List.of()); }

    public Brain<?> getBrain() { return brain; }

    /** Speed of flying movement; subclasses override it. */
    protected float getFlyingSpeed() { return 0.02F; }

    /** Teleports to the spot; the stand-in checks no blocks, so it always succeeds. */
    public boolean randomTeleport(double x, double y, double z, boolean broadcastTeleport) {
        teleportTo(x, y, z);
        return true;
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.MAX_ABSORPTION)
                .add(Attributes.STEP_HEIGHT)
                .add(Attributes.SCALE)
                .add(Attributes.GRAVITY)
                .add(Attributes.SAFE_FALL_DISTANCE)
                .add(Attributes.FALL_DAMAGE_MULTIPLIER)
                .add(Attributes.JUMP_STRENGTH);
    }

    // ----- attributes -----

    public AttributeMap getAttributes() { return attributes; }

    /** The instance, or null when this entity lacks the attribute. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.getBaseValue(attribute); }

    public float getScale() {
        return attributes == null || !attributes.hasAttribute(Attributes.SCALE) ? 1.0F : (float) getAttributeValue(Attributes.SCALE);
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) { return getType().getDimensions().scale(getScale()); }

    public int getArmorValue() { return attributes.hasAttribute(Attributes.ARMOR) ? (int) Math.floor(getAttributeValue(Attributes.ARMOR)) : 0; }

    public float getSpeed() { return (float) getAttributeValue(Attributes.MOVEMENT_SPEED); }

    // ----- health -----

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(getMaxHealth(), health)); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public boolean isHurt() { return getHealth() > 0.0F && getHealth() < getMaxHealth(); }

    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount)); // event: heal
        if (event.isCanceled()) return;
        amount = event.getAmount();
        float current = getHealth();
        if (current > 0.0F && amount > 0.0F) setHealth(current + amount);
    }

    public float getAbsorptionAmount() { return absorptionAmount; }

    public void setAbsorptionAmount(float amount) {
        float max = attributes.hasAttribute(Attributes.MAX_ABSORPTION) ? (float) getAttributeValue(Attributes.MAX_ABSORPTION) : 0.0F;
        this.absorptionAmount = Math.max(0.0F, Math.min(max, amount));
    }

    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }

    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    @Override
    public boolean isPushable() { return isAlive() && !isSpectator(); }

    @Override
    public boolean isInvisible() { return super.isInvisible() || hasEffect(MobEffects.INVISIBILITY); }

    @Override
    public boolean isCurrentlyGlowing() { return super.isCurrentlyGlowing() || hasEffect(MobEffects.GLOWING); }

    // ----- damage -----

    /**
     * Fires LivingIncomingDamageEvent (cancel or change the amount), honours the invulnerability window
     * (a hit inside it only deals what exceeds the previous hit), applies the damage and dies at 0 health.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        // Only these two fire types are skipped under Fire Resistance; Minecraft skips every
        // fire-tagged damage type, lava included.
        if ((source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.IN_FIRE)) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount)); // event: incoming damage
        if (incoming.isCanceled()) return false;
        amount = incoming.getAmount();
        noActionTime = 0;
        boolean bypassesCooldown = source.is(DamageTypes.FELL_OUT_OF_WORLD) || source.is(DamageTypes.GENERIC_KILL);
        if (invulnerableTime > 10 && !bypassesCooldown) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living && attacker != this) {
            setLastHurtByMob(living);
            living.setLastHurtMob(this);
        }
        if (attacker instanceof Player player) setLastHurtByPlayer(player);
        // No shield blocking, knockback or hurt sound happens in this stub, all of which
        // Minecraft's hurt performs.
        hurtMarked = true;
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Armour, resistance and absorption take their share, then health drops; fires LivingDamageEvent.Post. */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        float original = amount;
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        float afterAbsorption = Math.max(amount - getAbsorptionAmount(), 0.0F);
        absorptionAmount = Math.max(0.0F, absorptionAmount - (amount - afterAbsorption));
        if (afterAbsorption != 0.0F) {
            setHealth(getHealth() - afterAbsorption);
            if (this instanceof Player player) player.causeFoodExhaustion(source.getFoodExhaustion());
        }
        // Only the Post event goes out; NeoForge also posts LivingDamageEvent.Pre before health
        // drops, where listeners may change the final amount.
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, original, afterAbsorption)); // event: damage dealt
    }

    private static boolean bypassesArmor(DamageSource source) {
        return source.is(DamageTypes.MAGIC) || source.is(DamageTypes.INDIRECT_MAGIC) || source.is(DamageTypes.FELL_OUT_OF_WORLD)
                || source.is(DamageTypes.GENERIC_KILL) || source.is(DamageTypes.STARVE) || source.is(DamageTypes.FALL)
                || source.is(DamageTypes.WITHER) || source.is(DamageTypes.ON_FIRE);
    }

    /** Plain armour: each point (up to 20) takes away 4% of the damage. */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (bypassesArmor(source)) return amount;
        // Unlike Minecraft, armour toughness and the size of the hit play no part and worn armour
        // loses no durability; 10 armour against 8 damage gives 8 × (1 − 10/25) = 4.8.
        return amount * (1.0F - Math.min(20, getArmorValue()) / 25.0F);
    }

    /** Resistance takes away 20% per level. */
    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        if (source.is(DamageTypes.FELL_OUT_OF_WORLD) || source.is(DamageTypes.GENERIC_KILL)) return amount;
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        // Resistance II leaves 1 − 0.4 = 0.6 of the damage and level V or above leaves none;
        // Protection enchantments, which Minecraft counts in this step, are ignored.
        if (resistance != null) amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.getAmplifier() + 1));
        return amount;
    }

    @Override
    public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    /** Fires LivingDeathEvent; unless cancelled, marks the entity dead and drops its loot and experience. */
    public void die(DamageSource source) {
        LivingDeathEvent event = NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)); // event: death
        if (event.isCanceled() || isRemoved() || dead) return;
        dead = true;
        if (source.getEntity() instanceof LivingEntity killer) killer.awardKillScore(this, source);
        if (level() instanceof ServerLevel serverLevel) dropAllDeathLoot(serverLevel, source);
    }

    public void awardKillScore(Entity killed, DamageSource source) {}

    /** Drops are collected, passed through LivingDropsEvent and then spawned; experience goes through LivingExperienceDropEvent. */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>();
        // The doMobLoot game rule is not checked, so loot drops even where Minecraft, with that
        // rule off, drops none.
        dropFromLootTable(level, source, drops);
        dropCustomDeathLoot(level, source, drops);
        LivingDropsEvent event = NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, lastHurtByPlayerTime > 0)); // event: drops
        if (!event.isCanceled()) for (ItemEntity item : event.getDrops()) level.addFreshEntity(item);
        if (lastHurtByPlayerTime > 0 && lastHurtByPlayer != null) {
            int reward = getExperienceReward(level, source.getEntity());
            LivingExperienceDropEvent xp = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, lastHurtByPlayer, reward)); // event: experience
            if (!xp.isCanceled() && xp.getDroppedExperience() > 0) ExperienceOrb.award(level, position(), xp.getDroppedExperience());
        }
    }

    /** The items of the entity type's loot table (data/<namespace>/loot_table/entities/<path>.json), where it stands. */
    protected void dropFromLootTable(ServerLevel level, DamageSource source, List<ItemEntity> drops) {
        // The roll gets no damage source or killer, whereas Minecraft builds a loot context with
        // both.
        level.getServer().getLootTable(getLootTable()).getRandomItems(random, stack -> drops.add(new ItemEntity(level, getX(), getY(), getZ(), stack)));
    }

    public ResourceLocation getLootTable() {
        ResourceLocation id = EntityType.getKey(getType());
        return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "entities/" + id.getPath());
    }

    /** Adds the entity's own drops to the list. */
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, List<ItemEntity> drops) {}

    protected int getExperienceReward(ServerLevel level, Entity killer) { return 0; }

    /** After death, the body stays for 20 ticks and is then removed. */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide && !isRemoved()) remove(RemovalReason.KILLED);
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        double safe = attributes.hasAttribute(Attributes.SAFE_FALL_DISTANCE) ? getAttributeValue(Attributes.SAFE_FALL_DISTANCE) : 3.0;
        double scale = attributes.hasAttribute(Attributes.FALL_DAMAGE_MULTIPLIER) ? getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER) : 1.0;
        // A 7.5-block fall with a safe distance of 3 and both multipliers at 1 gives ceil(4.5) =
        // 5. NeoForge's LivingFallEvent and the fall-damage-immune entity tag, both used by
        // Minecraft here, are skipped.
        int damage = (int) Math.ceil((fallDistance - safe) * multiplier * scale);
        if (damage <= 0) return false;
        hurt(source, damage);
        return true;
    }

    // ----- attackers -----

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public LivingEntity getLastHurtMob() { return lastHurtMob; }

    public void setLastHurtMob(Entity entity) {
        this.lastHurtMob = entity instanceof LivingEntity living ? living : null;
        this.lastHurtMobTimestamp = tickCount;
    }

    public Player getLastHurtByPlayer() { return lastHurtByPlayer; }

    public void setLastHurtByPlayer(Player player) {
        this.lastHurtByPlayer = player;
        this.lastHurtByPlayerTime = 100;
    }

    public boolean canAttack(LivingEntity target) {
        // Difficulty is not consulted; in Minecraft no player can be attacked on Peaceful.
        return !(target instanceof Player p && (p.isSpectator() || p.isCreative())) && target.isAlive();
    }

    /** True when both are in the same level and within 128 blocks (the stand-in traces no blocks). */
    public boolean hasLineOfSight(Entity other) {
        return other.level() == level() && other.getEyePosition().distanceToSqr(getEyePosition()) < 128.0 * 128.0;
    }

    // ----- effects -----

    public Collection<MobEffectInstance> getActiveEffects() { return Collections.unmodifiableCollection(activeEffects.values()); }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
        Map<Holder<MobEffect>, MobEffectInstance> out = new LinkedHashMap<>();
        for (MobEffectInstance i : activeEffects.values()) out.put(i.getEffect(), i);
        return out;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }

    public boolean canBeAffected(MobEffectInstance instance) { return true; }

    public boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }

    /** Adds the effect, or merges it into the one present (stronger, then longer, wins). */
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        // No MobEffectEvent is posted here or on removal or expiry, whereas NeoForge posts
        // Applicable and Added when adding and Remove or Expired later.
        if (!canBeAffected(instance)) return false;
        MobEffectInstance old = activeEffects.get(instance.getEffect().value());
        if (old == null) {
            activeEffects.put(instance.getEffect().value(), instance);
            onEffectAdded(instance, source);
            return true;
        }
        if (old.update(instance)) {
            onEffectUpdated(old, true, source);
            return true;
        }
        return false;
    }

    /** Sets the effect, replacing any present one, even when canBeAffected says no. */
    public void forceAddEffect(MobEffectInstance instance, Entity source) {
        MobEffectInstance old = activeEffects.put(instance.getEffect().value(), instance);
        if (old == null) {
            onEffectAdded(instance, source);
        } else {
            old.getEffect().value().removeAttributeModifiers(attributes);
            onEffectUpdated(instance, true, source);
        }
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect.value());
        if (removed == null) return false;
        onEffectRemoved(removed);
        return true;
    }

    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) return false;
        for (MobEffectInstance i : new ArrayList<>(activeEffects.values())) removeEffect(i.getEffect());
        return true;
    }

    protected void onEffectAdded(MobEffectInstance instance, Entity source) {
        if (!level().isClientSide) {
            instance.getEffect().value().addAttributeModifiers(attributes, instance.getAmplifier());
            instance.onEffectStarted(this);
        }
    }

    protected void onEffectUpdated(MobEffectInstance instance, boolean reapply, Entity source) {
        if (reapply && !level().isClientSide) {
            MobEffect effect = instance.getEffect().value();
            effect.removeAttributeModifiers(attributes);
            effect.addAttributeModifiers(attributes, instance.getAmplifier());
        }
    }

    protected void onEffectRemoved(MobEffectInstance instance) {
        if (!level().isClientSide) instance.getEffect().value().removeAttributeModifiers(attributes);
    }

    /** Counts every effect down one tick; spent effects are removed. */
    protected void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(instance.getEffect().value()) != instance) continue;
            if (!instance.tick(this, () -> onEffectUpdated(instance, true, null))) {
                activeEffects.remove(instance.getEffect().value());
                onEffectRemoved(instance);
            }
        }
    }

    // ----- equipment -----

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public Iterable<ItemStack> getArmorSlots() {
        return List.of(getItemBySlot(EquipmentSlot.FEET), getItemBySlot(EquipmentSlot.LEGS), getItemBySlot(EquipmentSlot.CHEST), getItemBySlot(EquipmentSlot.HEAD));
    }

    /** An item changed in a slot since the last tick takes its attribute modifiers with it and gives the new one's. */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack old = lastEquipment.getOrDefault(slot, ItemStack.EMPTY), now = getItemBySlot(slot);
            // No LivingEquipmentChangeEvent is posted, while NeoForge posts one for each slot
            // whose item changed, and nothing is sent to watching clients.
            if (old.isEmpty() && now.isEmpty() || ItemStack.isSameItemSameComponents(old, now)) continue;
            old.forEachModifier(slot, (attribute, modifier) -> {
                AttributeInstance instance = attributes.getInstance(attribute);
                if (instance != null) instance.removeModifier(modifier);
            });
            now.forEachModifier(slot, (attribute, modifier) -> {
                AttributeInstance instance = attributes.getInstance(attribute);
                if (instance != null) instance.addTransientModifier(modifier);
            });
            lastEquipment.put(slot, now.copy());
        }
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void swing(InteractionHand hand) { swing(hand, false); }

    public void swing(InteractionHand hand, boolean updateSelf) {
        // updateSelf is ignored and no animation reaches watching players; Minecraft also lets a
        // new swing restart once half the current one has passed.
        if (!swinging || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    // ----- using items (eating, drinking, drawing) -----

    /** Starts using the held item for its use duration; it finishes by itself when the time is up. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        // LivingEntityUseItemEvent.Start is not posted, so listeners cannot cancel the use or
        // change this duration as under NeoForge, and no Tick event follows each tick.
        useItemRemaining = stack.getItem().getUseDuration(stack, this);
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public ItemStack getUseItem() { return useItem; }

    public InteractionHand getUsedItemHand() { return usedHand; }

    public int getUseItemRemainingTicks() { return useItemRemaining; }

    public int getTicksUsingItem() { return isUsingItem() ? useItem.getItem().getUseDuration(useItem, this) - useItemRemaining : 0; }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    private void updatingUsingItem() {
        if (!isUsingItem()) return;
        // Identity is compared, so a copy of the same item ends the use; Minecraft accepts the
        // same item and also runs the item's per-tick use action, skipped here.
        if (getItemInHand(usedHand) != useItem) {
            stopUsingItem();
            return;
        }
        if (--useItemRemaining <= 0 && !level().isClientSide) completeUsingItem();
    }

    /** The item's finishing action runs, LivingEntityUseItemEvent.Finish may swap the result, and the result goes in the hand. */
    protected void completeUsingItem() {
        ItemStack used = useItem;
        InteractionHand hand = usedHand;
        ItemStack copy = used.copy();
        ItemStack result = used.getItem().finishUsingItem(used, level(), this);
        LivingEntityUseItemEvent.Finish event = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, copy, useItemRemaining, result)); // event: item use finished
        result = event.getResultStack();
        stopUsingItem();
        if (result != used) setItemInHand(hand, result);
    }

    // ----- flight, rotation -----

    public boolean isFallFlying() { return fallFlying; }

    protected void setFallFlying(boolean fallFlying) { this.fallFlying = fallFlying; }

    /** Once a tick: gliding ends on the ground or when riding. */
    private void updateFallFlying() {
        if (fallFlying && (onGround() || isPassenger())) fallFlying = false;
    }

    @Override
    public float getYHeadRot() { return yHeadRot; }

    @Override
    public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }

    public void setYBodyRot(float yBodyRot) { this.yBodyRot = yBodyRot; }

    // ----- ticking -----

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide) detectEquipmentUpdates();
        updatingUsingItem();
        // The swing always lasts 6 ticks; Minecraft shortens it under Haste and lengthens it under
        // Mining Fatigue.
        if (swinging && ++swingTime >= 6) {
            swingTime = 0;
            swinging = false;
        }
    }

    @Override
    public void baseTick() {
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        super.baseTick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--;
        else lastHurtByPlayer = null;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        if (lastHurtMob != null && !lastHurtMob.isAlive()) lastHurtMob = null;
        if (!level().isClientSide) tickEffects();
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
        if (getScale() != lastScale) {
            lastScale = getScale();
            refreshDimensions();
        }
        if (isDeadOrDying() && level() instanceof ServerLevel) tickDeath();
    }

    @Override
    void travelTick() { aiStep(); }

    /** AI (server side), then gliding state, then motion. */
    public void aiStep() {
        if (!level().isClientSide && !isDeadOrDying()) serverAiStep();
        updateFallFlying();
        travel();
    }

    protected void serverAiStep() {}

    /** Motion: riding follows the vehicle; otherwise move by the motion, with gravity (not for players or
        no-gravity entities), landing on the first non-air block below, then air friction. */
    private void travel() {
        if (isPassenger()) {
            super.travelTick();
            return;
        }
        Vec3 motion = getDeltaMovement();
        // Players get no gravity here, unlike Minecraft, where they fall like other living
        // entities.
        boolean gravity = !isNoGravity() && !(this instanceof Player) && !hasEffect(MobEffects.LEVITATION);
        if (hasEffect(MobEffects.LEVITATION)) {
            motion = new Vec3(motion.x, 0.05 * (getEffect(MobEffects.LEVITATION).getAmplifier() + 1), motion.z);
        } else if (gravity && !onGround()) {
            double g = attributes.hasAttribute(Attributes.GRAVITY) ? getAttributeValue(Attributes.GRAVITY) : 0.08;
            if (motion.y <= 0.0 && hasEffect(MobEffects.SLOW_FALLING)) g = Math.min(g, 0.01);
            motion = motion.add(0.0, -g, 0.0);
        }
        if (motion.lengthSqr() == 0.0) return;
        double oldY = getY();
        move(motion);
        if (motion.y < 0.0 && !noPhysics) {
            boolean landed = false;
            // This pass checks only the block column under the entity's x and z and treats any
            // non-air block as a full cube, so a slab stops the fall at its block's top; Minecraft
            // collides the bounding box with block shapes.
            for (double top = Math.floor(oldY); top >= getY() && !landed; top -= 1.0) {
                BlockPos below = BlockPos.containing(getX(), top - 1.0, getZ());
                BlockState state = level().getBlockState(below);
                if (state != null && !state.isAir()) {
                    setPos(getX(), top, getZ());
                    fallDistance += (float) (oldY - top);
                    setOnGround(true);
                    checkFallDamage(0.0, true, state, below);
                    motion = new Vec3(motion.x, 0.0, motion.z);
                    landed = true;
                }
            }
            if (!landed) {
                setOnGround(false);
                fallDistance -= (float) motion.y;
            }
        } else if (motion.y > 0.0) {
            setOnGround(false);
        }
        // The 0.91 drag applies on the ground as well and movement input is not counted; Minecraft
        // uses the block's friction times 0.91 on the ground.
        setDeltaMovement(motion.x * 0.91, motion.y * 0.98, motion.z * 0.91);
    }

    // ----- saving -----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", getHealth());
        tag.putFloat("AbsorptionAmount", getAbsorptionAmount());
        tag.putInt("HurtTime", hurtTime);
        tag.putInt("DeathTime", deathTime);
        tag.putBoolean("FallFlying", fallFlying);
        tag.put("attributes", attributes.save());
        if (!activeEffects.isEmpty()) {
            ListTag effects = new ListTag();
            for (MobEffectInstance i : activeEffects.values()) effects.add(i.save());
            tag.put("active_effects", effects);
        }
        CompoundTag gear = new CompoundTag();
        equipment.forEach((slot, stack) -> {
            if (stack != null && !stack.isEmpty()) gear.put(slot.getName(), stack.save(level().registryAccess(), new CompoundTag()));
        });
        if (!gear.isEmpty()) tag.put("equipment", gear);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        absorptionAmount = tag.getFloat("AbsorptionAmount");
        if (tag.contains("attributes", Tag.TAG_LIST)) attributes.load(tag.getList("attributes", Tag.TAG_COMPOUND));
        if (tag.contains("active_effects", Tag.TAG_LIST)) {
            ListTag effects = tag.getList("active_effects", Tag.TAG_COMPOUND);
            for (int i = 0; i < effects.size(); i++) {
                MobEffectInstance instance = MobEffectInstance.load(effects.getCompound(i));
                if (instance != null) {
                    activeEffects.put(instance.getEffect().value(), instance);
                    instance.getEffect().value().addAttributeModifiers(attributes, instance.getAmplifier());
                }
            }
        }
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        hurtTime = tag.getInt("HurtTime");
        deathTime = tag.getInt("DeathTime");
        fallFlying = tag.getBoolean("FallFlying");
        CompoundTag gear = tag.getCompound("equipment");
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (gear.contains(slot.getName())) setItemSlot(slot, ItemStack.parseOptional(level().registryAccess(), gear.getCompound(slot.getName())));
        }
    }
}
