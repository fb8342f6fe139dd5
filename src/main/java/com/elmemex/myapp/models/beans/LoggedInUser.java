/*
 * Pairs one main User with an array of sub-users, and each User exposes three strings through
 * getters only. getSubUsers returns the stored array itself rather than a copy, so changes to its
 * elements are seen by every holder. The array is null if never filled.
 */
package com.elmemex.myapp.models.beans;

/**
 * A saved sign-in with the main user and the sub-users under it.
 */
public class LoggedInUser {

    private User user;
    private User[] subUsers;

    public User getUser() {
        return user;
    }

    public User[] getSubUsers() {
        return subUsers;
    }

    public static class User {

        private String neuronId;
        private String fullName;
        private String deviceId;

        public String getNeuronId() {
            return neuronId;
        }

        public String getFullName() {
            return fullName;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }
}
