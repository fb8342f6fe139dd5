package com.elmemex.myapp.models;

import java.util.ArrayList;

/**
 * The contact entries of the contact-us screen.
 */
public class ContactUsResponse {

    public ContactList ContactUsList;

    public static class ContactList {
        public ArrayList<ContactInner> contact;
    }

    public static class ContactInner {
    }
}
