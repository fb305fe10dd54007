/*
 * Stand-in for the blankj utilcode BusUtils (the served library only delivers to buses that its
 * Gradle plugin registers at build time): register(subscriber) registers an object, post(tag, arg)
 * calls each registered object's methods marked @Bus with that tag, on the posting thread, and
 * unregister(subscriber) unregisters it.
 */
package com.blankj.utilcode.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BusUtils {
    private static final List<Object> SUBSCRIBERS = new CopyOnWriteArrayList<>();

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Bus {
        String tag();
    }

    public static void register(Object subscriber) {
        if (!SUBSCRIBERS.contains(subscriber)) {
            SUBSCRIBERS.add(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        SUBSCRIBERS.remove(subscriber);
    }

    public static void post(String tag, Object arg) {
        for (Object subscriber : SUBSCRIBERS) {
            for (Method method : subscriber.getClass().getMethods()) {
                Bus bus = method.getAnnotation(Bus.class);
                if (bus == null || !bus.tag().equals(tag)) {
                    continue;
                }
                try {
                    method.invoke(subscriber, arg);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
