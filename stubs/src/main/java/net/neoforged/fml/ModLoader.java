/*
 * Stand-in for FML's mod loading (the host can't be had here): the loader's steps that a launcher
 * calls. It constructs @Mod classes (their constructor may take IEventBus, ModContainer and Dist,
 * in any order), registers @EventBusSubscriber classes on the GAME or the mod's MOD bus when
 * their sides include the running one, and posts events on every mod's bus. Setup events are
 * posted, then the work the listeners queued runs in order.
 */
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ModLoader {
    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    private static Dist dist = Dist.DEDICATED_SERVER;

    private ModLoader() {
    }

    public static synchronized void setDist(Dist side) {
        dist = side;
    }

    public static synchronized Dist getDist() {
        return dist;
    }

    /** Makes the mod's container, records the mod in ModList and runs the @Mod class's constructor. */
    public static synchronized ModContainer loadMod(Class<?> modClass) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(modClass + " has no @Mod annotation");
        if (CONTAINERS.containsKey(mod.value())) throw new IllegalStateException("Mod " + mod.value() + " is already loaded");
        ModContainer container = new ModContainer(mod.value());
        CONTAINERS.put(mod.value(), container);
        ModList.get().add(mod.value());
        Constructor<?> ctor = Arrays.stream(modClass.getConstructors())
                .filter(c -> Arrays.stream(c.getParameterTypes()).allMatch(p -> p == IEventBus.class || p == ModContainer.class || p == Dist.class))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException(modClass + " has no public constructor taking IEventBus/ModContainer/Dist"));
        Object[] args = Arrays.stream(ctor.getParameterTypes())
                .map(p -> p == IEventBus.class ? container.getEventBus() : p == ModContainer.class ? container : dist)
                .toArray();
        try {
            ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing mod " + mod.value() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + mod.value(), e);
        }
        return container;
    }

    /** Registers an @EventBusSubscriber class's static listeners, if its sides include the running one. True when registered. */
    public static synchronized boolean registerSubscriber(Class<?> subscriber) {
        EventBusSubscriber info = subscriber.getAnnotation(EventBusSubscriber.class);
        if (info == null) throw new IllegalArgumentException(subscriber + " has no @EventBusSubscriber annotation");
        if (!Arrays.asList(info.value()).contains(dist)) return false;
        if (info.bus() == EventBusSubscriber.Bus.GAME) {
            NeoForge.EVENT_BUS.register(subscriber);
            return true;
        }
        ModContainer container = info.modid().isEmpty() && CONTAINERS.size() == 1
                ? CONTAINERS.values().iterator().next() : CONTAINERS.get(info.modid());
        if (container == null) throw new IllegalStateException("No loaded mod " + info.modid() + " for " + subscriber);
        container.getEventBus().register(subscriber);
        return true;
    }

    public static synchronized ModContainer getContainer(String modId) {
        return CONTAINERS.get(modId);
    }

    public static synchronized Collection<ModContainer> getContainers() {
        return Collections.unmodifiableCollection(CONTAINERS.values());
    }

    /** Posts one event on every mod's bus, in load order. */
    public static <T extends Event> T postModBusEvent(T event) {
        for (ModContainer container : getContainers()) {
            container.getEventBus().post(event);
        }
        return event;
    }

    /** Posts a setup event on every mod's bus, then runs the work the listeners queued. */
    public static <T extends ParallelDispatchEvent> T dispatchSetup(T event) {
        postModBusEvent(event);
        event.runEnqueuedWork();
        return event;
    }
}
