/* Stand-in for the Tensura mod's GreaterSpiritEntity (the host can't be had here): a greater elemental spirit, a boss with a
 * boss bar showing its health, which may fly. */
package io.github.manasmods.tensura.entity.template;

import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.entity.template.subclass.IElementalSpirit;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class GreaterSpiritEntity extends TensuraTamableEntity implements IElementalSpirit {
    protected ServerBossEvent bossEvent;
    private boolean flying;

    protected GreaterSpiritEntity(EntityType<? extends GreaterSpiritEntity> type, Level level) {
        super(type, level);
    }

    /** The item this spirit's element is held in. */
    public abstract Item getElementalCore();

    @Override
    public SpiritualMagic.SpiritLevel getSpiritLevel() {
        return SpiritualMagic.SpiritLevel.GREATER;
    }

    /** The stand-in's spirits take no cores. */
    @Override
    public boolean convertElementalCore(LivingEntity spirit, Player player, InteractionHand hand, Item core) {
        return false;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    /** Whether the spirit may break this block while moving; the stand-in's spirits break none. */
    public boolean breakableBlocks(LivingEntity entity, BlockPos pos, BlockState state) {
        return false;
    }

    /** The particles of its death; the stand-in draws none. */
    protected void spawnDeathParticles() {
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (bossEvent != null && getMaxHealth() > 0) bossEvent.setProgress(getHealth() / getMaxHealth());
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        spawnDeathParticles();
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        if (bossEvent != null) bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        if (bossEvent != null) bossEvent.removePlayer(player);
    }
}
