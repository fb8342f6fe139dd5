/*
 * Gson fills the private fields, since the class has no setters. Callers reach the list through
 * getResponse().getPromotions(), and either getter returns null when that level is missing from
 * the reply.
 */
package com.elmemex.myapp.models.responses;

import java.util.ArrayList;

/**
 * Reply of Promotion/get_promotions_Sprovider: the promotions of the
 * service provider.
 */
public class PromotionsFullResponse {

    private PromotionsResponse response;

    public PromotionsResponse getResponse() {
        return response;
    }

    public static class PromotionsResponse {

        private ArrayList<Promotion> promotions;

        public ArrayList<Promotion> getPromotions() {
            return promotions;
        }
    }
}
