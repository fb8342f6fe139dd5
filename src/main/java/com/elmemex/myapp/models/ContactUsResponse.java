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

    /** One line of the list: what it is (TITLE) and the number to dial. */
    public static class ContactInner {
        public String TITLE;
        public String PHONE;
    }
}
