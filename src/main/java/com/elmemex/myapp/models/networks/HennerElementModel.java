package com.elmemex.myapp.models.networks;

import java.util.ArrayList;

/**
 * The partners a Henner search found.
 */
public class HennerElementModel {

    public ArrayList<HennerModel> elements;
}
