package com.google.firebase.database;

/** Stand-in for the Realtime Database's DatabaseReference (the Firebase Realtime Database is not served by the registry): a node's path; child events never come. */
public class DatabaseReference extends Query {
    DatabaseReference(String rootUrl, String path) {
        super(rootUrl, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(rootUrl, path + "/" + pathString);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        return listener;
    }
}
