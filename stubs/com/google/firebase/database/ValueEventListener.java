/* Stand-in for the Firebase Realtime Database client: told of the data at a path and of each change. */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
