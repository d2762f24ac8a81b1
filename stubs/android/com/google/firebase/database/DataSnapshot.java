/*
 * Stand-in for a Firebase Realtime Database snapshot: a copy of one location's value (see
 * FirebaseDatabase).
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /**
     * A leaf as that class, or a node as a bean of that class whose fields are filled from the
     * children of the same names.
     */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof Map)) {
            // A leaf is only cast here, so reading a Long leaf as Integer throws in this stub;
            // Firebase converts numbers.
            return type.cast(value);
        }
        try {
            T bean = type.newInstance();
            for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
                for (Field field : type.getDeclaredFields()) {
                    // A child that is not already of the field's type is skipped silently here;
                    // Firebase converts numbers and throws on values it cannot convert.
                    if (field.getName().equals(child.getKey()) && field.getType().isInstance(child.getValue())) {
                        field.setAccessible(true);
                        field.set(bean, child.getValue());
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public DataSnapshot child(String path) {
        Object child = value;
        for (String key : path.split("/")) {
            child = child instanceof Map ? ((Map) child).get(key) : null;
        }
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), child);
    }

    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object key : ((Map) value).keySet()) {
                children.add(child((String) key));
            }
        }
        return children;
    }
}
