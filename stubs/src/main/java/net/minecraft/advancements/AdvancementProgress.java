/*
 * Stand-in for Minecraft's AdvancementProgress (the host can't be had here): which criteria of one
 * advancement a player has met, and when. It is done once its requirements are met (and it has some).
 */
package net.minecraft.advancements;

import javax.annotation.Nullable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AdvancementProgress {
    private AdvancementRequirements requirements = new AdvancementRequirements(List.of());
    /** Criterion name to the time it was met; null while it is not. */
    private final Map<String, Instant> criteria = new LinkedHashMap<>();

    /** Takes the advancement's requirements: criteria no longer named are dropped, new ones start unmet. */
    public void update(AdvancementRequirements requirements) {
        this.requirements = requirements;
        criteria.keySet().retainAll(requirements.names());
        for (String name : requirements.names()) {
            criteria.putIfAbsent(name, null);
        }
    }

    public boolean isDone() {
        return requirements.test(name -> criteria.get(name) != null);
    }

    /** Meets a criterion now; false if it is unknown or already met. */
    public boolean grantProgress(String criterion) {
        if (!criteria.containsKey(criterion) || criteria.get(criterion) != null) {
            return false;
        }
        criteria.put(criterion, Instant.now());
        return true;
    }

    /** Un-meets a criterion; false if it is unknown or not met. */
    public boolean revokeProgress(String criterion) {
        if (criteria.get(criterion) == null) {
            return false;
        }
        criteria.put(criterion, null);
        return true;
    }

    /** The criteria not yet met (a copy, so criteria may be granted while iterating it). */
    public Iterable<String> getRemainingCriteria() {
        List<String> remaining = new ArrayList<>();
        criteria.forEach((name, at) -> {
            if (at == null) {
                remaining.add(name);
            }
        });
        return remaining;
    }

    /** When the earliest met criterion was met; null if none is. */
    @Nullable
    public Instant getFirstProgressDate() {
        return criteria.values().stream().filter(Objects::nonNull).min(Instant::compareTo).orElse(null);
    }
}
