/* Stand-in for the Tensura mod's TwoHandedSwordItem (the host can't be had here): a sword of a tier with two sets of stats, one
 * for wielding it in one hand and one for both hands: attack damage, attack speed and four further modifier values each. */
package io.github.manasmods.tensura.item.weapon;

import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tier;

public class TwoHandedSwordItem extends Item {
    /** One set of stats: damage, speed and the four further modifier values, as given. */
    public record Stats(int damage, float speed, double modifier1, double modifier2, double modifier3, double modifier4) {
    }

    private final Tier tier;
    private final Stats oneHanded;
    private final Stats twoHanded;

    public TwoHandedSwordItem(Tier tier, int oneHandDamage, float oneHandSpeed, double oneHand1, double oneHand2, double oneHand3,
                              double oneHand4, int twoHandDamage, float twoHandSpeed, double twoHand1, double twoHand2,
                              double twoHand3, double twoHand4, Properties properties) {
        super(properties);
        this.tier = tier;
        this.oneHanded = new Stats(oneHandDamage, oneHandSpeed, oneHand1, oneHand2, oneHand3, oneHand4);
        this.twoHanded = new Stats(twoHandDamage, twoHandSpeed, twoHand1, twoHand2, twoHand3, twoHand4);
    }

    /** In the main hand: the first damage (plus the tier's bonus) and speed, as a sword's base attack modifiers. The
        stand-in holds no grip, so the second set and the four further values of each set give no modifier. */
    @Override
    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        if (slot != EquipmentSlot.MAINHAND) return;
        action.accept(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID,
                oneHanded.damage() + tier.getAttackDamageBonus(), AttributeModifier.Operation.ADD_VALUE));
        action.accept(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID, oneHanded.speed(),
                AttributeModifier.Operation.ADD_VALUE));
    }

    public Tier getTier() {
        return tier;
    }

    public Stats getOneHandedStats() {
        return oneHanded;
    }

    public Stats getTwoHandedStats() {
        return twoHanded;
    }
}
