package com.google.firebase.database;

/** Stand-in for the Realtime Database's DatabaseException (the Firebase Realtime Database is not served by the registry): a value that can't be converted. */
public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
