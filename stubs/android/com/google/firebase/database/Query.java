package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the Realtime Database's Query (the Firebase Realtime Database is not served by the registry): reads its node from the backend stand-in on a
 * background thread and hands the snapshot (or the error) to the listener on the main looper. A listener removed
 * before the answer comes is not called.
 */
public class Query {
    final String rootUrl;
    final String path;
    private final Set<Object> listeners = new CopyOnWriteArraySet<>();

    Query(String rootUrl, String path) {
        this.rootUrl = rootUrl;
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        read(listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        read(listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
    }

    void read(ValueEventListener listener) {
        listeners.add(listener);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JsonElement value = null;
            DatabaseError error = null;
            try {
                value = fetch();
            } catch (IOException | RuntimeException e) {
                error = new DatabaseError(e.toString());
            }
            JsonElement v = value;
            DatabaseError err = error;
            main.post(() -> {
                if (!listeners.contains(listener)) return;
                if (err != null) listener.onCancelled(err);
                else listener.onDataChange(new DataSnapshot(path, v));
            });
        }, "firebase-database").start();
    }

    private JsonElement fetch() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(rootUrl + path + ".json").openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode() + " for " + path);
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }
}
