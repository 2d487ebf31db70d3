package com.fenbelia.tensuraaddon.network;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.menu.GreatMageTomeMenu;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.item.misc.MagicTomeItem;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server-side handler for {@link CraftTomePayload} (enqueued on the game
 * thread via the registrar's work queue).
 *
 * <p>The client only names the magic; everything else is re-derived/validated
 * here so a crafted packet can't conjure a tome out of thin air. Each gate
 * below guards a distinct failure mode:
 * <ul>
 *   <li><b>Menu open + is {@link GreatMageTomeMenu}</b> — we're actually at
 *       the workbench, not spoofing from another screen.</li>
 *   <li><b>Magic resolves + implements {@code Magic}</b> — the id isn't
 *       garbage or a non-magic skill.</li>
 *   <li><b>Player has learned it</b> — can't inscribe what they haven't
 *       mastered.</li>
 *   <li><b>A Book sits in the input slot</b> — the consumed item is the one
 *       on the table, never conjured.</li>
 *   <li><b>Result slot is empty</b> — we never silently replace an item.</li>
 *   <li><b>Enough XP</b> (creative exempt).</li>
 * </ul>
 */
public final class CraftTomePayloadHandler {

    private CraftTomePayloadHandler() {
    }

    public static void handle(CraftTomePayload payload, IPayloadContext ctx) {
        // All checks and slot writes run inside the enqueued task, so they happen on the game
        // thread and not on the network thread.
        ctx.enqueueWork(() -> {
            Player p = ctx.player();
            // A player that isn't a server player gets no reply. Only server players own the menu
            // and slots used below.
            if (!(p instanceof ServerPlayer player)) return;

            // Silently ignored when any other menu is open; no message is sent.
            if (!(player.containerMenu instanceof GreatMageTomeMenu menu)) return;

            ResourceLocation id = payload.magicId();
            ManasSkill skill = SkillAPI.getSkillRegistry().get(id);
            // An id missing from the registry gives null, and null fails instanceof, so unknown
            // ids end up here as well.
            if (!(skill instanceof Magic)) {
                fail(player, "simply_tensura_additions.great_mage.tome.unknown_magic");
                return;
            }
            boolean known = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .anyMatch(si -> si.getSkill() == skill);
            if (!known) {
                fail(player, "simply_tensura_additions.great_mage.tome.not_learned");
                return;
            }

            ItemStack book = menu.getCraftSlots().getItem(0);
            // Slot 0 is the input, and an empty stack also fails here.
            if (!book.is(Items.BOOK) || book.isEmpty()) {
                fail(player, "simply_tensura_additions.great_mage.tome.no_book");
                return;
            }
            ItemStack current = menu.getCraftSlots().getItem(1);
            // Slot 1 is the result slot.
            if (!current.isEmpty()) {
                fail(player, "simply_tensura_additions.great_mage.tome.result_occupied");
                return;
            }
            // Read on every request rather than cached.
            int cost = AddonSkillConfig.GREAT_MAGE_TOME_XP_COST.get();
            if (!player.isCreative() && player.experienceLevel < cost) {
                fail(player, "simply_tensura_additions.great_mage.tome.not_enough_xp");
                return;
            }

            // Commit: consume one Book + drain levels, then write the result.
            book.shrink(1);
            // Writes the shrunk stack back through the container. After the last book is used,
            // this is an empty stack.
            menu.getCraftSlots().setItem(0, book);
            // Creative players keep their levels, and a cost of zero skips the call entirely.
            if (!player.isCreative() && cost > 0) {
                player.giveExperienceLevels(-cost);
            }
            ItemStack tome = MagicTomeItem.createForMagic(skill);
            menu.getCraftSlots().setItem(1, tome);
            // Pushes the changed slots to the client so the tome shows up in the open screen.
            menu.broadcastChanges();
        });
    }

    /**
     * Failures are shown as red translatable chat messages, and the slots are left untouched.
     */
    private static void fail(ServerPlayer player, String key) {
        player.sendSystemMessage(Component.translatable(key).withStyle(ChatFormatting.RED));
    }
}
