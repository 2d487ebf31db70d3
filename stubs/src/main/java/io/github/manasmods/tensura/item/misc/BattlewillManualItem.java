/* Stand-in for the Tensura mod's BattlewillManualItem (the host can't be had here): a manual that teaches its reader one
 * battlewill, picked at random from a pool of skill ids the reader has not learned yet, and is used up. The stand-in knows
 * no battlewills of its own, so the pool starts empty; the addon's mixin reads and replaces the static BATTLEWILLS list. */
package io.github.manasmods.tensura.item.misc;

import java.util.List;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BattlewillManualItem extends Item {
    private static final List<String> BATTLEWILLS = List.of();

    public BattlewillManualItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) return InteractionResultHolder.success(stack);
        SkillStorage skills = SkillAPI.getSkillsFrom(player);
        List<ManasSkill> unlearned = BATTLEWILLS.stream()
                .map(ResourceLocation::tryParse)
                .filter(id -> id != null && skills.getSkill(id).isEmpty())
                .map(id -> SkillAPI.getSkillRegistry().get(id))
                .filter(skill -> skill != null)
                .toList();
        if (unlearned.isEmpty()) return InteractionResultHolder.fail(stack);
        ManasSkill skill = unlearned.get(player.getRandom().nextInt(unlearned.size()));
        if (!skills.learnSkill(skill)) return InteractionResultHolder.fail(stack);
        stack.shrink(1);
        return InteractionResultHolder.consume(stack);
    }
}
