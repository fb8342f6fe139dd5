package com.elmemex.myapp.models;

import java.util.ArrayList;

/**
 * The family members whose cards the app shows, saved between screens.
 */
public class CardsList {

    public ArrayList<MemberDataModel> BENEFICIARIES;
}
