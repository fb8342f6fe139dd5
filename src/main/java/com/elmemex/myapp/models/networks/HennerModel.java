package com.elmemex.myapp.models.networks;

import java.util.ArrayList;

/**
 * A Henner partner, and the country, city, speciality and type values a Henner search
 * is made of.
 */
public class HennerModel {

    public String nom;
    public String adresse;
    public String telephone;
    public Pays Pays;
    public Ville Ville;
    public ArrayList<Specialites> Specialites;

    public static class Pays {
        public String Identifiant;
        public String Libelle;
    }

    public static class Specialites {
        public String Identifiant;
        public String Libelle;
    }

    public static class Type {
        public String Identifiant;
    }

    public static class Ville {
        public String Identifiant;
        public String Libelle;
    }
}
