/* Stand-in for the host mod's EvolutionRequirement (the host can't be had here): one condition of an evolution,
   with its progress (0 to 1) and the line that describes it. */
package io.github.manasmods.tensura.race.template;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

public abstract class EvolutionRequirement {
    /** Persistent-data keys the host's handlers count into. */
    public static final String BOSS_KILLS = "TensuraBossKills";
    public static final String CONSUMED_PREFIX = "TensuraConsumed.";

    public abstract float getProgress(ManasRaceInstance instance, LivingEntity entity);

    public abstract Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity);

    private static float ratio(double have, double need) {
        return need <= 0 ? 1F : (float) Math.max(0, Math.min(1, have / need));
    }

    /** Reaching a maximum EP. */
    public static class EPRequirement extends EvolutionRequirement {
        private final double ep;

        public EPRequirement(double ep) {
            this.ep = ep;
        }

        public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
            return ratio(EnergyHelper.getMaxEP(entity), ep);
        }

        public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
            return Component.translatable("tensura.evolution.requirement.ep", (long) ep);
        }
    }

    /** Holding a skill (mastered, when asked). */
    public static class AbilityRequirement extends EvolutionRequirement {
        private final ManasSkill skill;
        private final boolean mastered;

        public AbilityRequirement(ManasSkill skill, boolean mastered) {
            this.skill = skill;
            this.mastered = mastered;
        }

        public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
            return SkillAPI.getSkillsFrom(entity).getSkill(skill)
                    .map(i -> !mastered || i.isMastered(entity) ? 1F : ratio(i.getMastery(), i.getMaxMastery()))
                    .orElse(0F);
        }

        public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
            return Component.translatable(mastered ? "tensura.evolution.requirement.ability_mastered" : "tensura.evolution.requirement.ability",
                    skill.getName());
        }
    }

    /** Having killed a number of bosses (counted in the entity's persistent data). */
    public static class BossRequirement extends EvolutionRequirement {
        private final int bosses;

        public BossRequirement(int bosses) {
            this.bosses = bosses;
        }

        public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
            return ratio(entity.getPersistentData().getInt(BOSS_KILLS), bosses);
        }

        public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
            return Component.translatable("tensura.evolution.requirement.boss", bosses);
        }
    }

    /** Having consumed a number of an item (counted in the entity's persistent data by item id). */
    public static class ItemConsumeRequirement extends EvolutionRequirement {
        private final Item item;
        private final int amount;

        public ItemConsumeRequirement(Item item, int amount) {
            this.item = item;
            this.amount = amount;
        }

        public static String key(Item item) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            return CONSUMED_PREFIX + id;
        }

        public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
            return ratio(entity.getPersistentData().getInt(key(item)), amount);
        }

        public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
            return Component.translatable("tensura.evolution.requirement.item_consume", amount, String.valueOf(BuiltInRegistries.ITEM.getKey(item)));
        }
    }

    /** Having been given a name. */
    public static class NamedRequirement extends EvolutionRequirement {
        public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
            String name = TensuraStorages.getExistenceFrom(entity).getName();
            return name != null && !name.isEmpty() ? 1F : 0F;
        }

        public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
            return Component.translatable("tensura.evolution.requirement.named");
        }
    }
}
