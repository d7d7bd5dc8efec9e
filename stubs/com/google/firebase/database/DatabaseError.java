/*
 * Stand-in for Firebase, written for this project (not Google's code).
 * The error passed to ValueEventListener.onCancelled; it only carries a message.
 * (The local database never cancels a listener, so nothing here creates one
 * except fromException, which a test may use.)
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(e == null ? "Unknown error" : String.valueOf(e.getMessage()));
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
