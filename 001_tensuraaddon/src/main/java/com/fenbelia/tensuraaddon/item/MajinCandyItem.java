/*
 * Turns a stored bundle of EP, skill ids and an optional victim name into a consumable item.
 * create writes these into the stack's custom-data component. use and appendHoverText read them
 * back through readTag, which works on a copy, so reading never alters the stack. On the server,
 * use splits the EP between maximum aura and magicule, adds the full amount to gained EP, tries to
 * teach each stored skill and then spends one candy; on the client it only reports success.
 */
package com.fenbelia.tensuraaddon.item;

import com.fenbelia.tensuraaddon.registry.AddonItems;

import dev.architectury.registry.registries.Registrar;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * Majin's Candy — stores EP and skills; consuming it grants them to the player.
 * Tooltip shows the victim's name when one was stored.
 */
public class MajinCandyItem extends Item {

    /**
     * Read with getDouble, so a stack without this key counts as 0 EP and gets no stat boost or
     * gained EP.
     */
    public static final String TAG_EP      = "stored_ep";
    /**
     * Entries are parsed with tryParse on use. Malformed or unregistered ids are skipped on use
     * and shown as raw text in the tooltip.
     */
    public static final String TAG_SKILLS  = "stored_skills"; // ListTag of StringTag (ResourceLocation strings)
    /**
     * Written only when a name is given; the tooltip treats the empty string that a missing key
     * returns as no victim.
     */
    public static final String TAG_VICTIM  = "victim_name";

    public MajinCandyItem(Properties properties) {
        // Up to 16 candies share a stack, and each use removes one; stacking needs equal custom
        // data, so a stack holds identical candies.
        super(properties.stacksTo(16));
    }

    /**
     * Builds a fresh candy. skillIds must not be null and keeps its order in the list; a null
     * victimName leaves that key out entirely.
     */
    public static ItemStack create(double ep, List<ResourceLocation> skillIds, String victimName) {
        ItemStack stack = new ItemStack(AddonItems.MAJIN_CANDY.get());
        CompoundTag tag = new CompoundTag();
        tag.putDouble(TAG_EP, ep);
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (ResourceLocation rl : skillIds) {
            list.add(StringTag.valueOf(rl.toString()));
        }
        tag.put(TAG_SKILLS, list);
        if (victimName != null) tag.putString(TAG_VICTIM, victimName);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    private static CompoundTag readTag(ItemStack stack) {
        CustomData s = stack.get(DataComponents.CUSTOM_DATA);
        // Returns a copy, or an empty tag when the stack has no custom data, so every read falls
        // back to 0, an empty string or an empty list.
        return s == null ? new CompoundTag() : s.copyTag();
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only a server player gets the effects; the client returns success without touching the
        // stack.
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.success(stack);
        }

        CompoundTag tag = readTag(stack);
        double ep = tag.getDouble(TAG_EP);

        // Give EP as aura/magicule boost
        if (ep > 0) {
            // Example: 1,000 EP raises max aura by 500 and max magicule by 500, while gained EP
            // below rises by the full 1,000.
            double half = ep / 2.0;
            var auraAttr = sp.getAttribute(TensuraAttributes.MAX_AURA);
            if (auraAttr != null) auraAttr.setBaseValue(auraAttr.getBaseValue() + half);
            var mgcAttr = sp.getAttribute(TensuraAttributes.MAX_MAGICULE);
            if (mgcAttr != null) mgcAttr.setBaseValue(mgcAttr.getBaseValue() + half);

            // Also record the full amount as gained EP
            var existence = TensuraStorages.getExistenceFrom(sp);
            // The storage is marked dirty only after the new gained-EP total has been written.
            if (existence != null) {
                existence.setGainedEP(existence.getGainedEP() + ep);
                existence.markDirty();
            }
        }

        // Grant skills — attempt to learn each one
        int skillsGranted = 0;
        if (tag.contains(TAG_SKILLS)) {
            net.minecraft.nbt.ListTag list = tag.getList(TAG_SKILLS, 8); // 8 = StringTag
            Registrar<ManasSkill> registry = SkillAPI.getSkillRegistry();

            for (int i = 0; i < list.size(); i++) {
                String idStr = list.getString(i);
                ResourceLocation rl = ResourceLocation.tryParse(idStr);
                if (rl == null) continue;
                // An id that parses but names no registered skill is skipped with no message.
                ManasSkill skill = registry.get(rl);
                if (skill == null) continue;
                // Skills the player already has are skipped and not counted, and so is a
                // learnSkill call that returns false. skillsGranted can therefore be lower than
                // the list size.
                if (!SkillUtils.hasSkill(sp, skill)) {
                    boolean learned = SkillHelper.learnSkill(sp, skill, -1);
                    if (learned) skillsGranted++;
                }
            }
        }

        // The candy is spent even when EP is 0 and no skill was learned.
        stack.shrink(1);
        level.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                SoundEvents.PLAYER_BURP, SoundSource.PLAYERS, 0.8f, 1.2f);
        // EP is formatted with grouping and no decimals, so 1234567.8 becomes "1,234,568". With
        // true, the text shows in the action bar rather than chat.
        sp.displayClientMessage(
                Component.translatable("simply_tensura_additions.item.majin_candy.consumed",
                        String.format("%,.0f", ep), skillsGranted)
                        .withStyle(ChatFormatting.LIGHT_PURPLE), true);

        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = readTag(stack);
        double ep = tag.getDouble(TAG_EP);
        // A missing list falls back to an empty one, so count is 0 and no per-skill lines follow.
        net.minecraft.nbt.ListTag skillList = tag.contains(TAG_SKILLS)
                ? tag.getList(TAG_SKILLS, 8) : new net.minecraft.nbt.ListTag();
        int count = skillList.size();

        String victim = tag.getString(TAG_VICTIM);
        // The victim line appears only when a non-empty name was stored.
        if (!victim.isEmpty()) {
            tooltip.add(Component.translatable("simply_tensura_additions.item.majin_candy.victim", victim)
                    .withStyle(ChatFormatting.GRAY));
        }
        tooltip.add(Component.translatable(
                "simply_tensura_additions.item.majin_candy.ep",
                String.format("%,.0f", ep)).withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable(
                "simply_tensura_additions.item.majin_candy.skills", count)
                .withStyle(ChatFormatting.AQUA));

        // Each skill gets an indented bullet line. It shows the registered skill's display name,
        // else the parsed id as text, else the raw stored string.
        if (count > 0) {
            var registry = SkillAPI.getSkillRegistry();
            for (int i = 0; i < count; i++) {
                ResourceLocation rl = ResourceLocation.tryParse(skillList.getString(i));
                Component skillName;
                if (rl != null) {
                    ManasSkill s = registry.get(rl);
                    skillName = (s != null) ? s.getName() : Component.literal(rl.toString());
                } else {
                    skillName = Component.literal(skillList.getString(i));
                }
                tooltip.add(
                        Component.literal("  • ").withStyle(ChatFormatting.DARK_GRAY)
                                .append(skillName.copy().withStyle(ChatFormatting.AQUA)));
            }
        }
    }
}
