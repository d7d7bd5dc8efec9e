/*
 * Stand-in for Firebase, written for this project (not Google's code).
 * The error passed to ValueEventListener.onCancelled; the app reads nothing from it.
 * (The local database never cancels a listener, so nothing creates one.)
 */
package com.google.firebase.database;

public class DatabaseError {
}
