package com.ixlevel.net;

import java.lang.reflect.Type;

/**
 * Carries the type of an envelope's "data" so that a reply can be parsed into it.
 */
public class JsonTypeHolder<T> {
    private final Type type;

    public JsonTypeHolder(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
