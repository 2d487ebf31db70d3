/*
 * Covers the Ringed Requiem weapon and Heaven Essence drops from Halo Spirits on the shared
 * server. Spirits spawn at y 5, z 300, with an x that differs per test, so drop searches stay
 * apart. A Holy Dawn set by command is cancelled in a finally block so the rest of the suite runs
 * without it.
 */
package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenbelia.tensuraaddon.entity.HaloSpiritEntity;
import com.fenbelia.tensuraaddon.handler.CelestialEvents;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.registry.AddonItems;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Ringed Requiem wielded and Heaven Essence dropped by Halo Spirits. */
class ItemsBTest {
    /**
     * An instance field, but Host.boot() returns the same launcher to every test instance.
     */
    private final Launcher host = Host.boot();

    private HaloSpiritEntity spirit(ServerPlayer p, double x) {
        HaloSpiritEntity e = AddonEntityTypes.HALO_SPIRIT.get().create(p.level());
        // Callers pass x values 40 blocks apart, so the 2-block drop search around one spirit
        // never reaches another's drops.
        e.moveTo(x, 5, 300, 0, 0);
        p.level().addFreshEntity(e);
        return e;
    }

    private static List<ItemEntity> essences(ServerPlayer p, HaloSpiritEntity victim) {
        // Counts item entities, not item counts, so two single essences give 2.
        return p.level().getEntitiesOfClass(ItemEntity.class, victim.getBoundingBox().inflate(2),
                i -> i.getItem().is(AddonItems.HEAVEN_ESSENCE.get()));
    }

    @Test
    void ringedRequiemHeldGivesItsDamageAndSpeedAndHitsWithThem() {
        ServerPlayer p = host.join("Wielder");
        double damage = p.getAttributeValue(Attributes.ATTACK_DAMAGE), speed = p.getAttributeValue(Attributes.ATTACK_SPEED);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AddonItems.RINGED_REQUIEM.get()));
        host.tick(1);
        // Holding the weapon adds 332 attack damage and takes 1.0 from attack speed after one
        // tick.
        assertEquals(damage + 332, p.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertEquals(speed - 1.0, p.getAttributeValue(Attributes.ATTACK_SPEED), 1.0E-6);
        HaloSpiritEntity target = spirit(p, 0.5);
        target.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        target.setHealth(1000);
        p.attack(target);
        // With 1000 health the spirit is left with 1000 minus the player's damage; with a base
        // damage of 1, that is 1000 - 333 = 667.
        assertEquals(1000 - damage - 332, target.getHealth(), 1.0E-3);
        // Putting it away takes its modifiers with it.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        host.tick(1);
        assertEquals(damage, p.getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    @Test
    void haloSpiritKilledByAPlayerDropsHeavenEssence() {
        ServerPlayer p = host.join("SpiritHunter");
        HaloSpiritEntity e = spirit(p, 40.5);
        // 1.0E9 damage from a player attack kills the spirit and counts as a player kill.
        e.hurt(p.damageSources().playerAttack(p), 1.0E9F);
        List<ItemEntity> drops = essences(p, e);
        assertEquals(1, drops.size());
        // Outside a Holy Dawn the kill gives one entity with a stack of 1.
        assertEquals(1, drops.get(0).getItem().getCount());
    }

    @Test
    void holyDawnDoublesTheHeavenEssence() {
        ServerPlayer p = host.join("DawnHunter");
        host.run("tascension celestialmoon set holy_dawn");
        try {
            HaloSpiritEntity e = spirit(p, 80.5);
            e.hurt(p.damageSources().playerAttack(p), 1.0E9F);
            // During a Holy Dawn two essence entities drop instead of one.
            assertEquals(2, essences(p, e).size());
        } finally {
            host.run("tascension celestialmoon cancel");
        }
    }
}
