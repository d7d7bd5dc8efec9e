/*
 * Stand-in for Firebase, written for this project (not Google's code).
 * The error passed to ValueEventListener.onCancelled; it only carries a message.
 * (The local database never cancels a listener, so nothing creates one.)
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
