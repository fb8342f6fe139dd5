/*
 * Stand-in for com.google.firebase:firebase-database (DatabaseException), which no registry here serves.
 * Thrown where the real SDK throws it: no database URL can be found, or a path is invalid.
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
