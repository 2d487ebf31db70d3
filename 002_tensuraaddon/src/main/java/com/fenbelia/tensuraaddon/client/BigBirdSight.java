package com.fenbelia.tensuraaddon.client;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.skill.ApocalypseBirdSkill;
import com.fenbelia.tensuraaddon.skill.BigBirdSkill;
import com.fenbelia.tensuraaddon.skill.UltimateFx;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Client side of the bird skills: the Big Bird sight that highlights nearby living
 * entities, and the Apocalypse Bird fog. Both check whether the skill is toggled on with
 * {@link UltimateFx#toggled}.
 */
@EventBusSubscriber(modid = "ascension", value = Dist.CLIENT)
public final class BigBirdSight {
  /** Both answers are cached per game tick, so repeated calls within a tick are cheap. */
  private static long checkedAt = Long.MIN_VALUE;
  /**
   * Each flag has its own tick stamp, so the sight and fog checks refresh independently.
   */
  private static long twilightAt = Long.MIN_VALUE;
  private static boolean on, twilight;

  private BigBirdSight() {}

  /** Outline colour for highlighted entities. */
  public static final int YELLOW = 0xFFD23F;

  public static boolean highlights(Entity entity) {
    LocalPlayer player = Minecraft.getInstance().player;
    // The local player and non-living entities are never highlighted.
    if (player == null || entity == player || !(entity instanceof LivingEntity)) return false;
    long now = player.level().getGameTime();
    if (now != checkedAt) {
      checkedAt = now;
      on = AddonSkillConfig.BIG_BIRD_ENABLED.get() && UltimateFx.toggled(player, BigBirdSkill.class);
    }
    if (!on) return false;
    double range = AddonSkillConfig.BIG_BIRD_SIGHT_RANGE.get();
    // Squared distances are compared, so there is no square root; the range is in blocks.
    return entity.distanceToSqr(player) <= range * range;
  }

  /**
   * While the Apocalypse Bird skill is toggled on, the fog ends at the render distance and
   * starts a tenth of it (4 to 64 blocks) before.
   */
  @SubscribeEvent
  public static void onFog(ViewportEvent.RenderFog event) {
    LocalPlayer player = Minecraft.getInstance().player;
    if (player == null) return;
    long now = player.level().getGameTime();
    if (now != twilightAt) {
      twilightAt = now;
      twilight = AddonSkillConfig.APOCALYPSE_BIRD_ENABLED.get()
          && UltimateFx.toggled(player, ApocalypseBirdSkill.class);
    }
    if (!twilight) return;

    float far = Minecraft.getInstance().gameRenderer.getRenderDistance();
    event.setFarPlaneDistance(far);
    // A far plane of 256 starts the fog at 230.4. A far plane of 32 gives 3.2, clamped to 4, so
    // the fog starts at 28.
    event.setNearPlaneDistance(far - Mth.clamp(far / 10f, 4f, 64f));
    // The event is cancelled so the changed plane distances are applied.
    event.setCanceled(true);
  }
}
