package com.google.firebase.database;

/** Stand-in for the Realtime Database's DatabaseError (the Firebase Realtime Database is not served by the registry): why a read failed. */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
