/*
 * A two-handed sword item whose model and animations are served through GeckoLib. Its stats come
 * from a fixed SimpleTier and from constructor arguments passed straight to TwoHandedSwordItem.
 * The item is fire resistant with epic rarity, and it keeps one animation cache per item instance.
 */
package com.fenbelia.tensuraaddon.item;

import io.github.manasmods.tensura.item.weapon.TwoHandedSwordItem;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.common.SimpleTier;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class RingedRequiemItem extends TwoHandedSwordItem implements GeoItem {

    /**
     * The same value is passed twice to the parent constructor, so changing it changes both
     * argument groups at once.
     */
    private static final int DAMAGE = 332;
    /**
     * The tier arguments are the blocks it cannot mine correctly, 3333 durability, a mining speed
     * of 12, no extra attack damage, an enchantment value of 30 and an empty repair ingredient, so
     * no material matches for repairs.
     */
    private static final SimpleTier TIER = new SimpleTier(
            BlockTags.INCORRECT_FOR_NETHERITE_TOOL,
            3333,
            12.0F,
            0.0F,
            30,
            () -> Ingredient.EMPTY
    );

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * The meaning of each numeric argument is fixed by TwoHandedSwordItem. Only the tier, the two
     * DAMAGE slots and the properties are set here.
     */
    public RingedRequiemItem() {
        super(TIER,
                DAMAGE, -1.0F,
                0.0D, 0.25D, 20.0D, 0.0D,
                DAMAGE, -1.2F,
                0.0D, 0.0D, 0.0D, 0.0D,
                new Item.Properties().fireResistant().rarity(Rarity.EPIC));
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        // This returns the cache built at field initialisation, so GeckoLib reads the same
        // instance on every call.
        return cache;
    }
}
