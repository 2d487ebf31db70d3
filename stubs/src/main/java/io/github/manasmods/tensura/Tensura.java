/*
 * Stand-in for the host mod's entry point (the host can't be had here): as a loaded mod it registers
 * its own entries (entity types, items, effects, sounds, particles, data components, skills, races)
 * and hooks its skills, races and energy into the game's tick, damage and death events.
 */
package io.github.manasmods.tensura;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.race.impl.RaceStorage;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.handler.DeathHandler;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.entity.MagicEntityTypes;
import io.github.manasmods.tensura.registry.entity.TensuraEntityTypes;
import io.github.manasmods.tensura.registry.item.TensuraMiscItems;
import io.github.manasmods.tensura.registry.item.TensuraMobDropItems;
import io.github.manasmods.tensura.registry.item.misc.TensuraDataComponents;
import io.github.manasmods.tensura.registry.magic.SpiritualMagics;
import io.github.manasmods.tensura.registry.particle.TensuraParticleTypes;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;
import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@Mod("tensura")
public class Tensura {
    public Tensura(IEventBus modBus) {
        MagicEntityTypes.register(modBus);
        TensuraEntityTypes.register(modBus);
        io.github.manasmods.tensura.registry.block.TensuraBlocks.register(modBus);
        TensuraMobDropItems.register(modBus);
        TensuraMiscItems.register(modBus);
        TensuraDataComponents.register(modBus);
        TensuraSoundEvents.register(modBus);
        TensuraMobEffects.register(modBus);
        TensuraParticleTypes.register(modBus);
        TensuraRaces.init();
        ExtraSkills.init();
        CommonSkills.init();
        IntrinsicSkills.init();
        ResistanceSkills.init();
        UniqueSkills.init();
        SpiritualMagics.init();

        modBus.addListener(Tensura::addAttributes);
        NeoForge.EVENT_BUS.addListener(Tensura::onEntityTick);
        NeoForge.EVENT_BUS.addListener(Tensura::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener((LivingDeathEvent e) -> {
            if (!e.isCanceled()) DeathHandler.onLivingDeath(e.getEntity(), e.getSource());
        });
    }

    /** Every living type (the player's too) gets the host's attributes: aura, magicule, spiritual health and the rest. */
    private static void addAttributes(EntityAttributeModificationEvent event) {
        for (EntityType<? extends LivingEntity> type : event.getTypes()) {
            for (Holder<Attribute> attribute : TensuraAttributes.ALL) if (!event.has(type, attribute)) event.add(type, attribute);
        }
    }

    /** Skills and races tick every server tick; energy regenerates once a second. */
    private static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity entity) || entity.level().isClientSide || !entity.isAlive()) return;
        SkillAPI.getSkillsFrom(entity).tick();
        ((RaceStorage) RaceAPI.getRaceFrom(entity)).tick();
        if (entity.tickCount % 20 == 0) EnergyHelper.regenerate(entity);
    }

    /** The hurt entity's skills may refuse the damage; the attacker's skills (their touch hooks too on a direct hit), then the victim's skills and race, may change it. */
    private static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide) return;
        if (!SkillAPI.getSkillsFrom(entity).onBeingDamaged(event.getSource(), event.getAmount())) {
            event.setCanceled(true);
            return;
        }
        Changeable<Float> amount = Changeable.of(event.getAmount());
        boolean go = !(event.getSource().getEntity() instanceof LivingEntity attacker)
                || (event.getSource().getDirectEntity() != attacker || SkillAPI.getSkillsFrom(attacker).onTouchEntity(entity, event.getSource(), amount))
                && SkillAPI.getSkillsFrom(attacker).onDamageEntity(entity, event.getSource(), amount);
        go = go && SkillAPI.getSkillsFrom(entity).onTakenDamage(event.getSource(), amount)
                && ((RaceStorage) RaceAPI.getRaceFrom(entity)).onHurt(event.getSource(), amount);
        if (!go) event.setCanceled(true);
        else event.setAmount(amount.get());
    }
}
