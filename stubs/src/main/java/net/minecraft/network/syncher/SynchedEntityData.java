/*
 * Stand-in for Minecraft's SynchedEntityData (the host can't be had here): an entity's table of
 * synched values, indexed by the ids handed out per class by defineId (a subclass's ids follow its
 * superclasses'). Nothing is sent over a wire; values are kept here and marked dirty on change.
 */
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final int MAX_ID_VALUE = 254;
    private static final Map<Class<?>, Integer> LAST_ID_BY_CLASS = new HashMap<>();

    private final SyncedDataHolder entity;
    private final DataItem<?>[] items;
    private boolean dirty;

    private SynchedEntityData(SyncedDataHolder entity, DataItem<?>[] items) {
        this.entity = entity;
        this.items = items;
    }

    /** Hands out the next id for the class: one past the last id of the class or its nearest superclass that has ids. */
    public static <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz, EntityDataSerializer<T> serializer) {
        synchronized (LAST_ID_BY_CLASS) {
            int id = 0;
            for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
                Integer last = LAST_ID_BY_CLASS.get(c);
                if (last != null) {
                    id = last + 1;
                    break;
                }
            }
            if (id > MAX_ID_VALUE) {
                throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID_VALUE + ")");
            }
            LAST_ID_BY_CLASS.put(clazz, id);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        int id = accessor.id();
        if (id < 0 || id >= items.length || items[id] == null) {
            throw new IllegalArgumentException("Data value " + id + " is not defined for " + entity.getClass().getName());
        }
        return (DataItem<T>) items[id];
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    /** Stores a copy of the value; marks the data dirty if it changed. */
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        DataItem<T> item = item(accessor);
        if (!java.util.Objects.equals(item.value, value)) {
            item.value = accessor.serializer().copy(value);
            dirty = true;
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    private static final class DataItem<T> {
        private T value;

        private DataItem(T value) {
            this.value = value;
        }
    }

    public static class Builder {
        private final SyncedDataHolder entity;
        private final Map<Integer, DataItem<?>> items = new HashMap<>();

        public Builder(SyncedDataHolder entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (items.containsKey(accessor.id())) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            }
            items.put(accessor.id(), new DataItem<>(accessor.serializer().copy(value)));
            return this;
        }

        /** Every id from 0 up to the highest must have been defined. */
        public SynchedEntityData build() {
            DataItem<?>[] array = new DataItem<?>[items.size()];
            for (int id = 0; id < array.length; id++) {
                DataItem<?> item = items.get(id);
                if (item == null) {
                    throw new IllegalStateException("Entity " + entity.getClass() + " has not defined synched data value " + id);
                }
                array[id] = item;
            }
            return new SynchedEntityData(entity, array);
        }
    }
}
