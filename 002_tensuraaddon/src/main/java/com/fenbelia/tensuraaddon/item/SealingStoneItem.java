/*
 * Captures an entity into a single stone and later re-creates it in the world. create writes the
 * entity's saved data, without its UUID, and its display name into the stack's custom data. useOn
 * and use each pick a spawn point and pass it to releaseEntity, which rebuilds the entity from
 * that data, places it, adds it and plays a sound. The stack shrinks only when the release
 * succeeds, so a stone with missing or unreadable entity data stays in hand and the use fails.
 */
package com.fenbelia.tensuraaddon.item;

import com.fenbelia.tensuraaddon.registry.AddonItems;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Holds an entity by serialising its full NBT into the item's CUSTOM_DATA component.
 *
 * <p>To release: right-click a block face to spawn the entity at that position, or right-click the
 * air to spawn the entity in front of the player.
 */
public class SealingStoneItem extends Item {
    /**
     * Key of the nested entity compound; releaseEntity treats a stone without it as empty.
     */
    public static final String TAG_ENTITY = "sealed_entity";
    /**
     * Display name taken at sealing time, used only by the tooltip.
     */
    public static final String TAG_NAME   = "sealed_name";

    public SealingStoneItem(Properties properties) {
        // Each slot holds at most one stone, so shrink(1) after a release always empties that
        // slot.
        super(properties.stacksTo(1));
    }

    /** Store an entity's data in a new stack. */
    public static ItemStack create(Entity entity) {
        ItemStack stack = new ItemStack(AddonItems.SEALING_STONE.get());
        CompoundTag entityTag = new CompoundTag();
        // EntityType.create reads the type id written here on release. Without it the release
        // fails and the stone is kept.
        // saveAsPassenger also writes an entity that is riding another one.
        entity.saveAsPassenger(entityTag);
        // Strip world-specific identity so the stored entity can be freely re-spawned.
        entityTag.remove("UUID");
        CompoundTag wrapper = new CompoundTag();
        wrapper.put(TAG_ENTITY, entityTag);
        // getName gives the custom name if one is set, otherwise the entity type's name.
        wrapper.putString(TAG_NAME, entity.getName().getString());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(wrapper));
        return stack;
    }

    private static CompoundTag readTag(ItemStack stack) {
        // A stack without custom data yields an empty tag, so callers see missing keys as empty
        // strings and false contains checks rather than null.
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? new CompoundTag() : data.copyTag();
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Player player = ctx.getPlayer();
        // A use with no player is passed on and nothing is released.
        if (player == null) return InteractionResult.PASS;
        // The client only reports success; the spawn happens on the server pass.
        if (ctx.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        ItemStack stack = ctx.getItemInHand();
        // Spawns in the block next to the clicked face. For example, clicking the top of (4, 63,
        // 7) targets (4, 64, 7), and atBottomCenterOf gives (4.5, 64.0, 7.5).
        BlockPos target = ctx.getClickedPos().relative(ctx.getClickedFace());
        Vec3 pos = Vec3.atBottomCenterOf(target);
        if (releaseEntity(stack, (ServerLevel) ctx.getLevel(), pos)) {
            stack.shrink(1);
            return InteractionResult.CONSUME;
        }
        // FAIL leaves the stone and its data untouched.
        return InteractionResult.FAIL;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) return InteractionResultHolder.success(stack);
        // Measured from the feet position, 1.5 blocks along the look vector. A player at (0, 64,
        // 0) looking straight along +X releases at (1.5, 64, 0).
        Vec3 pos = player.position().add(player.getLookAngle().scale(1.5));
        if (releaseEntity(stack, (ServerLevel) level, pos)) {
            stack.shrink(1);
            return InteractionResultHolder.consume(stack);
        }
        return InteractionResultHolder.fail(stack);
    }

    /**
     * Returns true only when the tag holds entity data and EntityType.create built an entity from
     * it. Callers shrink the stack only on true.
     */
    private boolean releaseEntity(ItemStack stack, ServerLevel level, Vec3 pos) {
        CompoundTag wrapper = readTag(stack);
        if (!wrapper.contains(TAG_ENTITY)) return false;
        CompoundTag entityTag = wrapper.getCompound(TAG_ENTITY);
        // The entity type is read from the id inside the tag; a missing or unknown id gives an
        // empty result.
        Optional<Entity> opt = EntityType.create(entityTag, level);
        if (opt.isEmpty()) return false;
        Entity e = opt.get();
        // Only the position is replaced; the yaw and pitch loaded from the saved data are kept.
        e.moveTo(pos.x, pos.y, pos.z, e.getYRot(), e.getXRot());
        level.addFreshEntity(e);
        level.playSound(null, pos.x, pos.y, pos.z,
                SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.PLAYERS, 1.0F, 0.8F);
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, net.minecraft.world.item.Item.TooltipContext context,
                                java.util.List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = readTag(stack);
        // getString returns "" for a missing key, so an unnamed stone shows "???".
        String name = tag.getString(TAG_NAME);
        tooltip.add(Component.translatable("ascension.item.sealing_stone.sealed", name.isEmpty() ? "???" : name)
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable("ascension.item.sealing_stone.hint")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
