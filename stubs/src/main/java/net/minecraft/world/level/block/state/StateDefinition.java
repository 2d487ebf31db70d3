/*
 * Stand-in for Minecraft's StateDefinition (the host can't be had here): the properties of an owner (a block) and
 * its states, one shared instance per combination of values, made on first use so states compare with ==.
 */
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        this.factory = factory;
    }

    public O getOwner() {
        return owner;
    }

    public Collection<Property<?>> getProperties() {
        return properties;
    }

    public Property<?> getProperty(String name) {
        for (Property<?> p : properties) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** The state with every property at its first value. */
    public S any() {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) {
            values.put(p, p.getPossibleValues().iterator().next());
        }
        return getState(values);
    }

    /** The shared state for exactly these values (every property of the definition must be given). */
    public S getState(Map<Property<?>, Comparable<?>> values) {
        if (!values.keySet().equals(new HashSet<>(properties))) {
            throw new IllegalArgumentException("Values " + values + " do not match properties " + properties);
        }
        S state = states.get(values);
        if (state == null) {
            Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>();
            for (Property<?> p : properties) {
                copy.put(p, values.get(p));
            }
            state = factory.apply(owner, Collections.unmodifiableMap(copy));
            states.put(copy, state);
        }
        return state;
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                for (Property<?> q : properties) {
                    // Only duplicate names are rejected here; Minecraft also rejects property and
                    // value names that are not lower-case letters, digits or underscores.
                    if (q.getName().equals(p.getName())) {
                        throw new IllegalArgumentException("Duplicate property " + p.getName());
                    }
                }
                properties.add(p);
            }
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
