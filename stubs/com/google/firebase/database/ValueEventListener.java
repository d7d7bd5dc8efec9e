/*
 * Stand-in for Firebase, written for this project (not Google's code).
 * Callback for DatabaseReference.addValueEventListener: receives a DataSnapshot
 * of the listened path whenever it is first registered and after each change.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
