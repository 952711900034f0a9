/* Plain stand-in for Firebase Auth sign-in: one user is always signed in. */
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * Never null here, while the real one is null when signed out.
     */
    public FirebaseUser getCurrentUser() {
        return new FirebaseUser();
    }
}
