/*
 * Stand-in for com.google.firebase:firebase-database (DataSnapshot), which no registry here serves.
 * Only what the app calls: getValue().
 */
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** A HashMap for a node, the plain value for a leaf, null when the location is empty. */
    public Object getValue() {
        return value;
    }
}
