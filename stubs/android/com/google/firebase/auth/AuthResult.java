package com.google.firebase.auth;

/** Stand-in for Firebase Authentication's AuthResult (Firebase Authentication is not served by the registry): the outcome of a sign-in. */
public interface AuthResult {
    FirebaseUser getUser();
}
