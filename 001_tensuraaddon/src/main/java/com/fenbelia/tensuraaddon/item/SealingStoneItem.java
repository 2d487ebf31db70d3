/*
 * Captures one entity as saved data on a single-item stack and spawns a copy of it back into the
 * world on use. create serialises the entity and its display name into the custom-data component.
 * useOn (clicking a block) and use (clicking the air) each pick a spawn position and pass it to
 * releaseEntity, which rebuilds the entity and adds it on the server. The stone is removed only
 * when that spawn succeeds; on the client both handlers return success and change nothing.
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
 * Sealing Stone — holds one sealed entity.
 * Right-click a block or the air to release it; the stone is used up.
 */
public class SealingStoneItem extends Item {

    /**
     * Without this compound nothing can be released: releaseEntity returns false and the use
     * fails.
     */
    public static final String TAG_ENTITY = "sealed_entity";
    /**
     * Kept only for the tooltip; a missing name displays as "???".
     */
    public static final String TAG_NAME   = "sealed_name";

    public SealingStoneItem(Properties properties) {
        // One stone per stack, since each stone carries exactly one entity.
        super(properties.stacksTo(1));
    }

    public static ItemStack create(Entity entity) {
        ItemStack stack = new ItemStack(AddonItems.SEALING_STONE.get());
        CompoundTag entityTag = new CompoundTag();
        // saveAsPassenger also writes an entity that is riding another one.
        entity.saveAsPassenger(entityTag);
        // Removing the saved UUID means the spawned copy gets a new one instead of reusing the
        // captured entity's id.
        entityTag.remove("UUID");

        CompoundTag wrapper = new CompoundTag();
        wrapper.put(TAG_ENTITY, entityTag);
        // The name is stored as a plain string, resolved when the stone is made.
        wrapper.putString(TAG_NAME, entity.getName().getString());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(wrapper));
        return stack;
    }

    private static CompoundTag readTag(ItemStack stack) {
        CustomData s = stack.get(DataComponents.CUSTOM_DATA);
        return s == null ? new CompoundTag() : s.copyTag();
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Player player = ctx.getPlayer();
        // A use with no player passes and leaves the click to other handling.
        if (player == null) return InteractionResult.PASS;
        if (ctx.getLevel().isClientSide()) return InteractionResult.SUCCESS;

        ItemStack stack = ctx.getItemInHand();
        // Spawns at the bottom centre of the block next to the clicked face. Clicking the top of a
        // block at y=64 places the entity at y=65, in the middle of that block space.
        BlockPos target = ctx.getClickedPos().relative(ctx.getClickedFace());
        Vec3 pos = net.minecraft.world.phys.Vec3.atBottomCenterOf(target);

        // The cast holds because the client-side case has already returned above.
        boolean released = releaseEntity(stack, (ServerLevel) ctx.getLevel(), pos);
        if (released) {
            stack.shrink(1);
            return InteractionResult.CONSUME;
        }
        // FAIL keeps the stone when it holds no entity data or the stored type cannot be rebuilt.
        return InteractionResult.FAIL;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) return InteractionResultHolder.success(stack);

        // The spawn point is 1.5 blocks from the player's feet along the look direction. Looking
        // straight down, this lands 1.5 blocks below the feet.
        Vec3 lookVec = player.position().add(player.getLookAngle().scale(1.5));
        boolean released = releaseEntity(stack, (ServerLevel) level, lookVec);
        if (released) {
            stack.shrink(1);
            return InteractionResultHolder.consume(stack);
        }
        return InteractionResultHolder.fail(stack);
    }

    private boolean releaseEntity(ItemStack stack, ServerLevel level, Vec3 pos) {
        CompoundTag wrapper = readTag(stack);
        if (!wrapper.contains(TAG_ENTITY)) return false;

        CompoundTag entityTag = wrapper.getCompound(TAG_ENTITY);
        // EntityType.create reads the type from the tag and returns empty when it cannot build
        // that entity.
        Optional<Entity> opt = EntityType.create(entityTag, level);
        if (opt.isEmpty()) return false;

        Entity e = opt.get();
        // Keeps the stored rotation and replaces only the saved position with the chosen spawn
        // point.
        e.moveTo(pos.x, pos.y, pos.z, e.getYRot(), e.getXRot());
        level.addFreshEntity(e);
        level.playSound(null, pos.x, pos.y, pos.z,
                SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.PLAYERS, 1F, 0.8F);
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = readTag(stack);
        String name = tag.getString(TAG_NAME);
        tooltip.add(Component.translatable(
                "simply_tensura_additions.item.sealing_stone.sealed",
                name.isEmpty() ? "???" : name).withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable(
                "simply_tensura_additions.item.sealing_stone.hint")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
