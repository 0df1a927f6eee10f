/*
 * Stand-in for Realm, which is served only as Android native code. Each configuration's objects
 * live in memory and are saved as JSON to a file of that name in the app's files folder at every
 * commit, so settings outlive a restart. Objects with the same @PrimaryKey are replaced.
 * Listeners of results are told on the main thread after each commit.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {
    private static final Gson GSON = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(Ignore.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();
    private static final Map<File, Store> STORES = new HashMap<>();
    private static Context context;
    private static RealmConfiguration defaultConfiguration;

    private final Store store;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static void init(Context context) {
        Realm.context = context.getApplicationContext();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        File file = new File(context.getFilesDir(), defaultConfiguration.name);
        synchronized (STORES) {
            Store store = STORES.get(file);
            if (store == null) {
                store = new Store(file, defaultConfiguration);
                STORES.put(file, store);
            }
            return new Realm(store);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(store, type);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        return (E) GSON.fromJson(GSON.toJson(object), object.getClass());
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        E copy = copyFromRealm(object);
        store.put(copy);
        return copy;
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
        store.save();
        store.notifyListeners();
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    static final class Store {
        private final File file;
        private final Map<Class<?>, List<Object>> objects = new HashMap<>();
        private JsonObject stored = new JsonObject();
        private final List<Runnable> listeners = new ArrayList<>();
        private final long version;

        Store(File file, RealmConfiguration configuration) {
            this.file = file;
            this.version = configuration.schemaVersion;
            if (file.exists()) {
                try {
                    JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                            StandardCharsets.UTF_8)).getAsJsonObject();
                    long oldVersion = root.get("schemaVersion").getAsLong();
                    if (oldVersion < version && configuration.migration != null) {
                        configuration.migration.migrate(new DynamicRealm(), oldVersion, version);
                    }
                    stored = root.getAsJsonObject("objects");
                } catch (IOException | RuntimeException e) {
                    throw new IllegalStateException("cannot read " + file, e);
                }
            }
        }

        synchronized List<Object> objects(Class<?> type) {
            List<Object> list = objects.get(type);
            if (list == null) {
                list = new ArrayList<>();
                JsonArray saved = stored.getAsJsonArray(type.getName());
                if (saved != null) {
                    for (JsonElement element : saved) {
                        list.add(GSON.fromJson(element, type));
                    }
                }
                objects.put(type, list);
            }
            return list;
        }

        synchronized void put(Object object) {
            List<Object> list = objects(object.getClass());
            Field key = primaryKey(object.getClass());
            if (key != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (Objects.equals(value(key, list.get(i)), value(key, object))) {
                        list.set(i, object);
                        return;
                    }
                }
            }
            list.add(object);
        }

        synchronized void save() {
            JsonObject all = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : stored.entrySet()) {
                all.add(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<Class<?>, List<Object>> entry : objects.entrySet()) {
                all.add(entry.getKey().getName(), GSON.toJsonTree(entry.getValue()));
            }
            stored = all;
            JsonObject root = new JsonObject();
            root.addProperty("schemaVersion", version);
            root.add("objects", all);
            try {
                Files.write(file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("cannot write " + file, e);
            }
        }

        synchronized void addListener(Runnable listener) {
            listeners.add(listener);
        }

        synchronized void notifyListeners() {
            Handler main = new Handler(Looper.getMainLooper());
            for (Runnable listener : new ArrayList<>(listeners)) {
                main.post(listener);
            }
        }

        private static Field primaryKey(Class<?> type) {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.getAnnotation(PrimaryKey.class) != null) {
                        field.setAccessible(true);
                        return field;
                    }
                }
            }
            return null;
        }

        private static Object value(Field field, Object object) {
            try {
                return field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
