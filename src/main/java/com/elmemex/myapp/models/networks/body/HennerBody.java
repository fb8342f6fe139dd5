/*
 * Request fields of a Henner partner search: the caller's identifiers and token, a name, and the
 * country, city, specialities and types chosen from HennerModel's look-up entries.
 */
package com.elmemex.myapp.models.networks.body;

import com.elmemex.myapp.models.networks.HennerModel;
import java.util.ArrayList;

/**
 * Body of GetHennerPartnerList.
 */
public class HennerBody {

    public String BENEFICIARYID;
    public String LOGGEDINBENEFID;
    public String nom;
    public HennerModel.Pays Pays;
    public ArrayList<HennerModel.Specialites> Specialites;
    public String SPROVIDER;
    public String TOKEN;
    public ArrayList<HennerModel.Type> Types;
    public HennerModel.Ville Ville;
}
