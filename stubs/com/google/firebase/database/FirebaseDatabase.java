// Stands in for the Firebase Realtime Database client: one in-memory JSON tree for the process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps one in-memory JSON tree per process, with no server or persistence; references write into
 * it, and listeners get deep copies posted to the main thread.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Map.Entry<String, ValueEventListener>> listeners = new ArrayList<>();
    private JsonObject root = new JsonObject();

    /**
     * At first use, the tree is loaded from the file named by the system property
     * "firebase.database.seed", if there is one.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            String seed = System.getProperty("firebase.database.seed");
            if (seed != null && new File(seed).isFile()) {
                try (Reader reader = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
                    instance.root = new JsonParser().parse(reader).getAsJsonObject();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        Map.Entry<String, ValueEventListener> entry = new AbstractMap.SimpleEntry<>(path, listener);
        listeners.add(entry);
        deliver(entry);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        listeners.removeAll(Collections.singleton(new AbstractMap.SimpleEntry<>(path, listener)));
    }

    /**
     * Stores the value at path (null removes the node) and tells every listener at, under or above
     * that path.
     */
    synchronized void write(String path, Object value) {
        // Only a top-level TIMESTAMP takes the local clock here, whereas Firebase resolves it on
        // the server, nested values included.
        JsonElement element = ServerValue.TIMESTAMP.equals(value)
                ? new JsonPrimitive(System.currentTimeMillis())
                : gson.toJsonTree(value);

        int slash = path.lastIndexOf('/');
        String key = path.substring(slash + 1);
        if (path.isEmpty()) {
            // A non-object value written at the root leaves an empty tree here instead of that
            // value.
            root = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } else if (element.isJsonNull()) {
            JsonElement parent = get(slash < 0 ? "" : path.substring(0, slash));
            if (parent != null && parent.isJsonObject())
                parent.getAsJsonObject().remove(key);
        } else {
            String[] names = path.split("/");
            JsonObject parent = root;
            for (int i = 0; i < names.length - 1; i++) {
                JsonElement next = parent.get(names[i]);
                if (next == null || !next.isJsonObject()) {
                    next = new JsonObject();
                    parent.add(names[i], next);
                }
                parent = next.getAsJsonObject();
            }
            parent.add(key, element);
        }

        // Listeners fire on every related write, even when their data is unchanged, and
        // onCancelled is never called.
        for (Map.Entry<String, ValueEventListener> entry : new ArrayList<>(listeners)) {
            String other = entry.getKey();
            if (path.isEmpty() || other.isEmpty() || other.equals(path)
                    || other.startsWith(path + "/") || path.startsWith(other + "/"))
                deliver(entry);
        }
    }

    private JsonElement get(String path) {
        JsonElement node = root;
        if (path.isEmpty())
            return node;
        for (String name : path.split("/")) {
            if (node == null || !node.isJsonObject())
                return null;
            node = node.getAsJsonObject().get(name);
        }
        return node;
    }

    /**
     * Posts the node's current value to the main thread, unless the listener is removed first.
     */
    private void deliver(Map.Entry<String, ValueEventListener> entry) {
        JsonElement node = get(entry.getKey());
        DataSnapshot snapshot = new DataSnapshot(node == null ? null : node.deepCopy());
        mainHandler.post(() -> {
            synchronized (this) {
                if (!listeners.contains(entry))
                    return;
            }
            entry.getValue().onDataChange(snapshot);
        });
    }
}
