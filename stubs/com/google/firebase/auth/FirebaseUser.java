/* Plain stand-in for Firebase Auth: the one signed-in user, whose uid stubs/firebase-data.json uses. */
package com.google.firebase.auth;

public class FirebaseUser {

    public String getUid() {
        // Fixed for every session, unlike a real account uid.
        return "user1";
    }
}
