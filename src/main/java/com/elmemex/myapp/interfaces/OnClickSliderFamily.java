package com.elmemex.myapp.interfaces;

import com.elmemex.myapp.models.MemberDataModel;

/** A family member picked in the family slider; fromCode is true when the pick was made by setBeneficiaryID, not a tap. */
public interface OnClickSliderFamily {
    void onClickSliderFamily(MemberDataModel member, int position, boolean fromCode);
}
