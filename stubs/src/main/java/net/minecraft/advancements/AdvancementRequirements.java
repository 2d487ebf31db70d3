/*
 * Stand-in for Minecraft's AdvancementRequirements (the host can't be had here): which criteria complete
 * an advancement, as groups that must all be met, each met by any one of its criteria.
 */
package net.minecraft.advancements;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public record AdvancementRequirements(List<List<String>> requirements) {
    /** Every criterion in a group of its own: all must be met. */
    public static AdvancementRequirements allOf(Collection<String> criteria) {
        return new AdvancementRequirements(criteria.stream().map(List::of).toList());
    }

    public Set<String> names() {
        Set<String> names = new LinkedHashSet<>();
        requirements.forEach(names::addAll);
        return names;
    }

    public boolean test(Predicate<String> met) {
        return !requirements.isEmpty() && requirements.stream().allMatch(group -> group.stream().anyMatch(met));
    }
}
