package com.google.firebase.database;

/** Stand-in for the Realtime Database's ChildEventListener (the Firebase Realtime Database is not served by the registry): told of changes to a node's children. */
public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
