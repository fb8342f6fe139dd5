package com.elmemex.myapp.interfaces;

import com.elmemex.myapp.models.beans.HomeItem;

/**
 * A tapped menu row or tile: the side menu and the home tiles report the HomeItem, whose menu
 * function id the host opens; onItemClick(String, int) reports a named entry and its icon.
 */
public interface OnItemClickListener {
    void onItemClick(HomeItem item);

    void onItemClick(String menuName, int menuSrc);
}
