package com.fenbelia.tensuraaddon.item;

import com.fenbelia.tensuraaddon.registry.AddonItems;

import dev.architectury.registry.registries.Registrar;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * Holds a stored amount of EP, a list of skill registry ids and the name of whose essence is inside.
 *
 * <p>Consuming it adds half of the stored EP to max aura and half to max magicule, adds the full
 * EP to the consumer's gained EP, and learns every stored skill via {@link SkillHelper#learnSkill}
 * (skills the player already has are skipped).
 *
 * <p>The contents are baked into the stack's CUSTOM_DATA by {@link #create}.
 */
public class MajinCandyItem extends Item {
    public static final String TAG_EP      = "stored_ep";
    public static final String TAG_SKILLS  = "stored_skills"; // ListTag of skill registry-id strings
    public static final String TAG_VICTIM  = "victim_name";

    public MajinCandyItem(Properties properties) {
        // Vanilla only merges stacks whose CUSTOM_DATA matches, so every candy in a stack of up to
        // 16 carries the same EP and skills.
        super(properties.stacksTo(16));
    }

    /** Build a candy ItemStack pre-loaded with the given EP/skills. */
    public static ItemStack create(double ep, java.util.List<ResourceLocation> skillIds, String victimName) {
        ItemStack stack = new ItemStack(AddonItems.MAJIN_CANDY.get());
        CompoundTag tag = new CompoundTag();
        tag.putDouble(TAG_EP, ep);
        ListTag list = new ListTag();
        for (ResourceLocation id : skillIds) {
            list.add(StringTag.valueOf(id.toString()));
        }
        tag.put(TAG_SKILLS, list);
        // A null name leaves the key out; the tooltip then reads an empty string and skips the
        // victim line.
        if (victimName != null) {
            tag.putString(TAG_VICTIM, victimName);
        }
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    private static CompoundTag readTag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // The returned tag is a copy, so writing to it never changes the stack. A stack without
        // the component reads as an empty tag: 0 EP and no skills.
        return data == null ? new CompoundTag() : data.copyTag();
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.getItemInHand(usedHand);
        if (!(player instanceof ServerPlayer serverPlayer)) {
            // Client side: report success without consuming.
            return InteractionResultHolder.success(stack);
        }
        CompoundTag tag = readTag(stack);
        // A missing key reads as 0.0, so the stat and EP block below is skipped, but stored skills
        // are still granted.
        double ep = tag.getDouble(TAG_EP);
        int granted = 0;

        if (ep > 0.0) {
            // Example: 1,000 stored EP adds 500 to max aura, 500 to max magicule and the full
            // 1,000 to gained EP.
            double halfEp = ep / 2.0;
            // 1. Max-stat boost: half of the EP each to max aura and max magicule.
            AttributeInstance maxAura = serverPlayer.getAttribute(TensuraAttributes.MAX_AURA);
            // If the player lacks either attribute, that half is lost; the other half and the
            // gained EP still apply.
            if (maxAura != null) {
                maxAura.setBaseValue(maxAura.getBaseValue() + halfEp);
            }
            AttributeInstance maxMagicule = serverPlayer.getAttribute(TensuraAttributes.MAX_MAGICULE);
            if (maxMagicule != null) {
                maxMagicule.setBaseValue(maxMagicule.getBaseValue() + halfEp);
            }
            // 2. Add the full EP to the gained-EP ledger.
            IExistence exi = TensuraStorages.getExistenceFrom(serverPlayer);
            if (exi != null) {
                exi.setGainedEP(exi.getGainedEP() + ep);
                exi.markDirty();
            }
        }

        // 3. Skills — grant each stored skill (skip ones the player already knows).
        if (tag.contains(TAG_SKILLS)) {
            // The element-type filter gives an empty list if the stored list does not hold
            // strings, and then no skills are granted.
            ListTag list = tag.getList(TAG_SKILLS, Tag.TAG_STRING);
            Registrar<ManasSkill> skillRegistry = SkillAPI.getSkillRegistry();
            for (int i = 0; i < list.size(); i++) {
                ResourceLocation id = ResourceLocation.tryParse(list.getString(i));
                // Ids that fail to parse or are not in the registry are skipped, and the candy is
                // still eaten.
                if (id == null) continue;
                ManasSkill skill = skillRegistry.get(id);
                if (skill == null) continue;
                if (SkillUtils.hasSkill(serverPlayer, skill)) continue;
                // Only skills that learnSkill reports as learned count toward the number in the
                // message.
                if (SkillHelper.learnSkill(serverPlayer, skill, -1)) granted++;
            }
        }

        // The candy is used up even when it added no EP and no skills.
        stack.shrink(1);
        // Count how many candies this player has eaten.
        net.minecraft.nbt.CompoundTag pData = serverPlayer.getPersistentData();
        // A missing key reads as 0, so the first candy stores 1.
        pData.putInt("ascension:majin_candies_eaten",
                pData.getInt("ascension:majin_candies_eaten") + 1);
        level.playSound(null, serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(),
                SoundEvents.PLAYER_BURP, SoundSource.PLAYERS, 0.8F, 1.2F);
        // "%,.0f" rounds to whole units and groups digits in the default locale, e.g. 12345.6
        // shows as "12,346".
        serverPlayer.displayClientMessage(Component.translatable("ascension.item.majin_candy.consumed",
                String.format("%,.0f", ep), granted)
                .withStyle(ChatFormatting.LIGHT_PURPLE), true);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, net.minecraft.world.item.Item.TooltipContext context,
                                java.util.List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = readTag(stack);
        double ep = tag.getDouble(TAG_EP);
        // With no list, the skill count is 0 and no names are listed.
        ListTag list = tag.contains(TAG_SKILLS) ? tag.getList(TAG_SKILLS, Tag.TAG_STRING) : new ListTag();
        int skills = list.size();
        String victim = tag.getString(TAG_VICTIM);
        if (!victim.isEmpty()) {
            tooltip.add(Component.translatable("ascension.item.majin_candy.victim", victim)
                    .withStyle(ChatFormatting.GRAY));
        }
        tooltip.add(Component.translatable("ascension.item.majin_candy.ep", String.format("%,.0f", ep))
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable("ascension.item.majin_candy.skills", skills)
                .withStyle(ChatFormatting.AQUA));
        if (skills > 0) {
            // List each stored skill by its display name, falling back to the raw id.
            Registrar<ManasSkill> registry = SkillAPI.getSkillRegistry();
            for (int i = 0; i < skills; i++) {
                ResourceLocation id = ResourceLocation.tryParse(list.getString(i));
                Component name;
                if (id != null) {
                    ManasSkill skill = registry.get(id);
                    // Unregistered ids show their id text; unparseable entries show the raw stored
                    // string.
                    name = skill != null ? skill.getName() : Component.literal(id.toString());
                } else {
                    name = Component.literal(list.getString(i));
                }
                tooltip.add(Component.literal("  • ").withStyle(ChatFormatting.DARK_GRAY)
                        .append(name.copy().withStyle(ChatFormatting.AQUA)));
            }
        }
    }
}
