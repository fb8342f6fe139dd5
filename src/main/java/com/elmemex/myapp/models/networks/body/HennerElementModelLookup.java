package com.elmemex.myapp.models.networks.body;

import java.util.ArrayList;

/**
 * The countries, cities or specialities of a Henner look-up.
 */
public class HennerElementModelLookup {

    public ArrayList<HennerLookup> elements;

    public static class HennerLookup {
        public String identifiant;
        public String libelle;
    }
}
