package com.elmemex.myapp.interfaces;

/**
 * Taps in the offer and category lists: a category (its position and REFID) or an offer (its
 * OFFERID and ISCHECKED).
 */
public interface PromotionClickListerner {

    void onClickCategory(int position, int refId);

    void onClickItem(int offerId, int isChecked);
}
