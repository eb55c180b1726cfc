// Stands in for the Firebase Realtime Database's DataSnapshot: a copy of one node of the tree.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class DataSnapshot {

    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    /**
     * Converts the node with Gson to the indicator's type argument. A missing node gives null.
     */
    public <T> T getValue(GenericTypeIndicator<T> t) {
        if (value == null)
            return null;
        Type type = ((ParameterizedType) t.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(value, type);
    }
}
