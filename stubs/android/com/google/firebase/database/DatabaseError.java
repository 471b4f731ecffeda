package com.google.firebase.database;

/** Stand-in for the Realtime Database's DatabaseError (the Firebase Realtime Database is not served by the registry): why a read failed. */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(e.toString());
    }

    public String getMessage() {
        return message;
    }
}
