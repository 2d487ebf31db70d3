/* Stand-in for Minecraft's Player (the host can't be had here): a living entity with a game profile, inventory,
   abilities, food, experience and an open menu. Ticks fire PlayerTickEvent.Pre/Post. */
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Equipment reads and writes map onto the inventory's selected, armour and offhand slots.
 * Experience changes pass through a NeoForge event first. Inventory, experience, food and
 * abilities all save into and load from the entity tag.
 */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    protected FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    public AbstractContainerMenu containerMenu;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
        setYHeadRot(yRot);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED)
                .add(Attributes.LUCK)
                .add(Attributes.BLOCK_INTERACTION_RANGE)
                .add(Attributes.ENTITY_INTERACTION_RANGE)
                .add(NeoForgeMod.CREATIVE_FLIGHT);
    }

    public GameProfile getGameProfile() { return gameProfile; }

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    public String getScoreboardName() { return gameProfile.getName(); }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public FoodData getFoodData() { return foodData; }

    public abstract boolean isSpectator();

    public abstract boolean isCreative();

    @Override
    public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    /** Shows a message to the player (in the action bar when overlay); the server player records it. */
    public void displayClientMessage(Component message, boolean overlay) {}

    public void sendSystemMessage(Component message) {}

    // ----- ticking -----

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this)); // event: player tick start
        super.tick();
        if (!level().isClientSide) foodData.tick(this);
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this)); // event: player tick end
    }

    public void causeFoodExhaustion(float exhaustion) {
        if (!abilities.invulnerable && !level().isClientSide) foodData.addExhaustion(exhaustion);
    }

    /**
     * An invulnerable player can never eat here, while Minecraft lets such a player always eat.
     */
    public boolean canEat(boolean canAlwaysEat) { return !abilities.invulnerable && (canAlwaysEat || foodData.needsFood()); }

    // ----- damage -----

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // This stub has no game-rule checks that switch off drowning, fall, fire or freeze damage,
        // as Minecraft's player has.
        if (super.isInvulnerableTo(source)) return true;
        return abilities.invulnerable && !source.is(DamageTypes.FELL_OUT_OF_WORLD) && !source.is(DamageTypes.GENERIC_KILL);
    }

    /** A melee hit with the held item: the attack damage attribute (the item's modifiers in it) as a player attack.
        The stand-in has no attack cooldown, critical hits or sweeps. */
    public void attack(net.minecraft.world.entity.Entity target) {
        if (!target.isAttackable()) return;
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (damage > 0.0F) target.hurt(damageSources().playerAttack(this), damage);
    }

    // ----- flight -----

    /** Allowed to fly by abilities or by NeoForge's creative-flight attribute. */
    public boolean mayFly() {
        if (abilities.mayfly) return true;
        return getAttributes().hasAttribute(NeoForgeMod.CREATIVE_FLIGHT) && getAttributeValue(NeoForgeMod.CREATIVE_FLIGHT) > 0.0;
    }

    /** Sends the abilities to the client; the stand-in has none, so nothing happens. */
    public void onUpdateAbilities() {}

    public boolean tryToStartFallFlying() {
        // This needs no glider in the chest slot and ignores water and levitation, while Minecraft
        // requires a usable elytra.
        if (onGround() || isFallFlying() || isPassenger()) return false;
        startFallFlying();
        return true;
    }

    public void startFallFlying() { setFallFlying(true); }

    public void stopFallFlying() { setFallFlying(false); }

    // ----- equipment and items -----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.getIndex());
            default -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            default -> { }
        }
    }

    @Override
    public Iterable<ItemStack> getArmorSlots() { return inventory.armor; }

    public boolean addItem(ItemStack stack) { return inventory.add(stack); }

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return drop(stack, false, includeThrowerName); }

    /** Throws the stack out in front of the player (or scattered) with a 40-tick pickup delay, into the level. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // includeThrowerName is ignored here, while Minecraft records the player as the item's
        // thrower when it is true.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (throwRandomly) {
            float speed = random.nextFloat() * 0.5F;
            double angle = random.nextFloat() * Math.PI * 2;
            item.setDeltaMovement(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
        } else {
            Vec3 look = getLookAngle().scale(0.3);
            item.setDeltaMovement(look.x, look.y + 0.1, look.z);
        }
        level().addFreshEntity(item);
        return item;
    }

    // ----- experience -----

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    /** Adds experience points (PlayerXpEvent.XpChange may cancel or change them), levelling up as the bar fills. */
    public void giveExperiencePoints(int amount) {
        PlayerXpEvent.XpChange event = NeoForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(this, amount)); // event: xp change
        if (event.isCanceled()) return;
        amount = event.getAmount();
        experienceProgress += (float) amount / getXpNeededForNextLevel();
        totalExperience = Math.max(0, Math.min(Integer.MAX_VALUE, totalExperience + amount));
        while (experienceProgress < 0.0F) {
            float points = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1.0F + points / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        // No level-up sound plays here, while Minecraft plays one on gaining levels that land on a
        // multiple of five.
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    // ----- menus -----

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        // This leaves containerMenu null, while Minecraft's player falls back to its own inventory
        // menu.
        containerMenu = null;
    }

    // ----- saving -----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(level().registryAccess(), new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putFloat("XpP", experienceProgress);
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        foodData.addAdditionalSaveData(tag);
        abilities.addSaveData(tag);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(level().registryAccess(), tag.getList("Inventory", Tag.TAG_COMPOUND));
        inventory.selected = tag.getInt("SelectedItemSlot");
        experienceProgress = tag.getFloat("XpP");
        experienceLevel = tag.getInt("XpLevel");
        totalExperience = tag.getInt("XpTotal");
        foodData.readAdditionalSaveData(tag);
        abilities.loadSaveData(tag);
    }
}
