package com.elmemex.myapp.models.networks;

/**
 * A Henner partner, and the country, city, speciality and type values a Henner search
 * is made of.
 */
public class HennerModel {


    public static class Pays {
        public String Identifiant;
    }

    public static class Specialites {
        public String Identifiant;
    }

    public static class Type {
        public String Identifiant;
    }

    public static class Ville {
        public String Identifiant;
    }
}
