// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.protocol;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.StringJoiner;

/** What the server sends a client; printed as Type{field=value, ...}. */
public abstract class Packet {
    @Override
    public String toString() {
        StringJoiner fields = new StringJoiner(", ", getClass().getSimpleName() + "{", "}");
        for (Field field : getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            try {
                Object value = field.get(this);
                fields.add(field.getName() + "=" + (value instanceof float[] ? Arrays.toString((float[]) value) : value));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return fields.toString();
    }
}
