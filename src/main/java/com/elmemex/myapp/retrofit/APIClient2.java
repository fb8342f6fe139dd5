package com.elmemex.myapp.retrofit;

import com.elmemex.myapp.services.Paramters;

import retrofit2.Retrofit;

/**
 * The client of the look-ups under MyAppAdapter.svc (reference values, country details, the Henner
 * lists), which the member portal serves beside its other services. Used as
 * {@code APIClient2.getClientV3().create(APIInterface.class)}.
 */
public class APIClient2 {

    public static Retrofit getClientV3() {
        return APIClient.getClient(Paramters.BASE_URL_V3);
    }
}
