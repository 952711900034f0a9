/* Stand-in for the Firebase Realtime Database client: the data at one path of the in-memory tree. */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(name) : null);
    }

    /** Each field takes the record's value of its name. */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof Map)) {
            return null;
        }
        try {
            // Sets private fields by reflection with no type conversion, whereas the Firebase
            // client uses setters or public fields and converts numbers.
            T object = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                Object fieldValue = ((Map<?, ?>) value).get(field.getName());
                if (fieldValue != null) {
                    field.setAccessible(true);
                    field.set(object, fieldValue);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot fill " + type.getName(), e);
        }
    }
}
