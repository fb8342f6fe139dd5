/*
 * Stand-in for com.google.firebase:firebase-database (ValueEventListener), which no registry here serves.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
