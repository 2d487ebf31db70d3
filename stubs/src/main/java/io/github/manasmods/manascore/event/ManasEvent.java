/* Stand-in for the event objects of the manasmods core library (the host can't be had here): a listener list
   whose invoker calls each listener in order and stops at the first one whose EventResult interrupts. */
package io.github.manasmods.manascore.event;

import dev.architectury.event.Event;
import dev.architectury.event.EventResult;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ManasEvent<T> implements Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    @SuppressWarnings("unchecked")
    private ManasEvent(Class<T> type) {
        this.invoker = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return switch (method.getName()) {
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == args[0];
                    default -> "ManasEvent<" + type.getSimpleName() + ">";
                };
            }
            Object last = method.getReturnType() == EventResult.class ? EventResult.pass() : null;
            for (T listener : listeners) {
                Object result = method.invoke(listener, args);
                if (result instanceof EventResult r) {
                    last = r;
                    if (r.interruptsFurtherEvaluation()) return r;
                }
            }
            return last;
        });
    }

    /** An event whose listeners are of the functional interface {@code type}. */
    public static <T> ManasEvent<T> create(Class<T> type) {
        return new ManasEvent<>(type);
    }

    public T invoker() {
        return invoker;
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public void unregister(T listener) {
        listeners.remove(listener);
    }

    public boolean isRegistered(T listener) {
        return listeners.contains(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /** True when the result stops the action (interrupted with a false value). */
    public static boolean cancels(EventResult result) {
        return result != null && result.interruptsFurtherEvaluation() && Boolean.FALSE.equals(result.value());
    }
}
