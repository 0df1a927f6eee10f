/*
 * Gson factory that hands out a StringNullAdapter whenever Gson needs an adapter for exactly
 * String, and returns null for every other type, which tells Gson to fall back to its other
 * adapters.
 */
package com.vallerex.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class MyTypeAdapterFactory implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (type.getRawType() == String.class) {
            return (TypeAdapter<T>) new StringNullAdapter();
        }
        return null;
    }
}
