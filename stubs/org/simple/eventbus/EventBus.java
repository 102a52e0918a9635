// Stand-in for AndroidEventBus (not served by any registry here): only the members this app calls.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private final CopyOnWriteArrayList<Object> subscribers = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (subscriber != null) {
            subscribers.addIfAbsent(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    /**
     * Every match is delivered later on the main looper, whereas AndroidEventBus can also deliver
     * on the posting thread or a background thread when a subscriber's mode asks for it.
     */
    public void post(Object event, String tag) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (Object subscriber : subscribers) {
            for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscriber s = m.getAnnotation(Subscriber.class);
                    if (s != null && s.tag().equals(tag) && m.getParameterCount() == 1
                            && MethodType.methodType(m.getParameterTypes()[0]).wrap().returnType().isInstance(event)) {
                        handler.post(() -> deliver(subscriber, m, event));
                    }
                }
            }
        }
    }

    private void deliver(Object subscriber, Method m, Object event) {
        if (!subscribers.contains(subscriber)) {
            return;
        }
        try {
            m.setAccessible(true);
            m.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
