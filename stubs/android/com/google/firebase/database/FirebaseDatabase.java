package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import java.net.URI;

/**
 * Stand-in for the Realtime Database's FirebaseDatabase (the Firebase Realtime Database is not served by the registry). Its nodes are served by the backend
 * stand-in under firebase/ beside the API (the dravafen.api.url setting, default http://127.0.0.1:8080/v1/), read
 * as the database's REST interface reads them: GET firebase/&lt;path&gt;.json.
 */
public final class FirebaseDatabase {
    private static final String API_URL = "http://127.0.0.1:8080/v1/";
    private static FirebaseDatabase instance;
    private final String rootUrl;

    private FirebaseDatabase(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public static synchronized FirebaseDatabase getInstance(FirebaseApp app) {
        String root = URI.create(System.getProperty("dravafen.api.url", API_URL)).resolve("../firebase").toString();
        if (instance == null || !instance.rootUrl.equals(root)) instance = new FirebaseDatabase(root);
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(rootUrl, "");
    }
}
