/*
 * Stand-in for com.google.firebase:firebase-database (DatabaseError), which no registry here serves.
 * The app only receives it in ValueEventListener.onCancelled; the in-memory database never cancels a listener.
 */
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
