/* Stand-in for the Firebase Realtime Database client: the in-memory tree reports no errors. */
package com.google.firebase.database;

/**
 * Carries no code or message, unlike the client's DatabaseError.
 */
public class DatabaseError {
}
