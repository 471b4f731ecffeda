package com.google.firebase.auth;

/** Stand-in for Firebase Authentication's AuthCredential (Firebase Authentication is not served by the registry): a credential of a sign-in provider. */
public abstract class AuthCredential {
    public abstract String getProvider();
}
