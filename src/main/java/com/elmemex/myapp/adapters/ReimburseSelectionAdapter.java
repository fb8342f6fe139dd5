package com.elmemex.myapp.adapters;

import com.elmemex.myapp.models.BaseRefrencesModel;

import java.util.ArrayList;

/** Spinner adapter of the claim and bank-account forms over look-up values (countries, currencies, banks). */
public class ReimburseSelectionAdapter extends SpinnerCustomAdapter {

    public ReimburseSelectionAdapter(ArrayList<BaseRefrencesModel> values) {
        super(null, values);
    }
}
