package com.elmemex.myapp.adapters;

import android.content.Context;

import com.elmemex.myapp.models.BaseRefrencesModel;

import java.util.ArrayList;

/** Spinner and list adapter over look-up values: the item at a position is the value itself. */
public class SpinnerCustomAdapter extends NamedRowsAdapter<BaseRefrencesModel> {

    public SpinnerCustomAdapter(Context context, ArrayList<BaseRefrencesModel> values) {
        super(values);
    }

    @Override
    protected String name(BaseRefrencesModel value) {
        return value.getName();
    }

    @Override
    protected long id(BaseRefrencesModel value) {
        return value.getId();
    }
}
