package com.google.firebase.database;

/** Stand-in for the Realtime Database's ValueEventListener (the Firebase Realtime Database is not served by the registry): told of a node's value. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
