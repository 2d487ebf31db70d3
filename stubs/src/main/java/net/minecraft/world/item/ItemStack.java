/*
 * Stand-in for Minecraft's ItemStack (the host can't be had here): an item, a count, a damage value, enchantments
 * and a map of data components (starting as the item's defaults). EMPTY is the one shared empty stack.
 */
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, new HashMap<>());

    @Nullable
    private final Item item;
    private int count;
    private int damage;
    private ItemEnchantments enchantments = ItemEnchantments.EMPTY;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count,
                item == null ? new HashMap<>() : new HashMap<>(item.asItem().components));
    }

    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag);
    }

    // ---- count ----

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Uses up {@code amount} items, unless the entity is a creative player. */
    public void consume(int amount, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player player) || !player.isCreative()) {
            shrink(amount);
        }
    }

    /** Takes up to {@code amount} items off this stack into a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public int getMaxStackSize() {
        return isEmpty() ? 64 : item.maxStackSize;
    }

    /**
     * Any damageable item is unstackable here, where Minecraft lets it stack while undamaged if
     * its maximum stack size is above 1.
     */
    public boolean isStackable() {
        return getMaxStackSize() > 1 && !isDamageableItem();
    }

    /** Each attribute modifier this stack gives its holder while in {@code slot}. */
    public void forEachModifier(net.minecraft.world.entity.EquipmentSlot slot,
                                java.util.function.BiConsumer<Holder<net.minecraft.world.entity.ai.attributes.Attribute>,
                                        net.minecraft.world.entity.ai.attributes.AttributeModifier> action) {
        if (!isEmpty()) item.forEachModifier(slot, action);
    }

    // ---- copies ----

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack out = new ItemStack(item, count, new HashMap<>(components));
        out.damage = damage;
        out.enchantments = enchantments;
        return out;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty() || count <= 0) {
            return EMPTY;
        }
        ItemStack out = copy();
        out.count = count;
        return out;
    }

    /** Same item, damage, enchantments and components (count aside). */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() && b.isEmpty();
        }
        return a.item == b.item && a.damage == b.damage && a.enchantments.equals(b.enchantments)
                && a.components.equals(b.components);
    }

    // ---- data components ----

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    /** Sets the component (null removes it) and returns the previous value. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (this == EMPTY) {
            return null;
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return this == EMPTY ? null : (T) components.remove(type);
    }

    // ---- damage ----

    public int getMaxDamage() {
        return isEmpty() ? 0 : item.maxDamage;
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    public int getDamageValue() {
        return damage;
    }

    /** Clamped to 0..max damage. */
    public void setDamageValue(int damage) {
        if (this != EMPTY) {
            this.damage = Math.max(0, Math.min(damage, getMaxDamage()));
        }
    }

    // ---- enchantments, food, rarity ----

    public ItemEnchantments getTagEnchantments() {
        return enchantments;
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        if (this == EMPTY) {
            return;
        }
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(enchantments);
        mutable.set(enchantment, Math.max(level, mutable.getLevel(enchantment)));
        enchantments = mutable.toImmutable();
    }

    public boolean isEnchanted() {
        return !enchantments.isEmpty();
    }

    @Nullable
    public FoodProperties getFoodProperties(@Nullable LivingEntity entity) {
        // Food comes from the item alone, so a food component set on the stack is never read,
        // unlike Minecraft.
        return isEmpty() ? null : item.food;
    }

    /**
     * Enchanted stacks keep their item's rarity, where Minecraft raises common and uncommon to
     * rare and rare to epic.
     */
    public Rarity getRarity() {
        return isEmpty() ? Rarity.COMMON : item.rarity;
    }

    /**
     * Custom-name and item-name components are ignored, unlike Minecraft, which shows those names
     * first.
     */
    public Component getHoverName() {
        return getItem().getName(this);
    }

    // ---- use ----

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    /**
     * Goes straight to the item, without Minecraft's adventure-mode placement check or item-use
     * statistic.
     */
    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    // ---- NBT ----

    /**
     * Writes id, count, damage and custom data into the given compound (other components and enchantments need
     * codecs the stand-in lacks).
     */
    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        // Damage and custom data sit at the top level of the compound, where Minecraft nests
        // components under a components key.
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        CompoundTag tag = (CompoundTag) prefix;
        tag.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(item)));
        tag.putInt("count", count);
        if (damage > 0) {
            tag.putInt("damage", damage);
        }
        CustomData custom = get(DataComponents.CUSTOM_DATA);
        if (custom != null) {
            tag.put("custom_data", custom.copyTag());
        }
        return tag;
    }

    public Tag save(HolderLookup.Provider registries) {
        return save(registries, new CompoundTag());
    }

    /** Reads what save wrote; EMPTY for a missing or unknown item id. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (tag.isEmpty() || !tag.contains("id")) {
            return EMPTY;
        }
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), tag.contains("count") ? tag.getInt("count") : 1);
        stack.setDamageValue(tag.getInt("damage"));
        if (tag.contains("custom_data")) {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag.getCompound("custom_data")));
        }
        return stack;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
