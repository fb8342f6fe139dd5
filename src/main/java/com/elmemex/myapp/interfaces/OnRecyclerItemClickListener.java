package com.elmemex.myapp.interfaces;

/** A row of a list tapped: the row's item and its position. */
public interface OnRecyclerItemClickListener {
    void onItemClick(Object item, int position);
}
