package com.elmemex.myapp.ui.EPriscription.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One e-prescription with its request data. It travels to the detail screen inside an
 * Intent, so it is Serializable.
 */
public class EPrescriptionModel implements Serializable {

    public ErxRequest OERXREQUEST;
    /** The drugs prescribed, listed on the detail screen. */
    public ArrayList<ErxDrug> ERXDRUGS;

    public static class ErxRequest implements Serializable {
        public String PROFESSIONAL;
        public String RESPONSEDATE;
        public String PRIMARYDIAGNOSIS;
        public String PROVIDER;
        public String PROVIDER_IMAGE;
        public String PROFESSIONAL_IMAGE;
        public String PROVIDEREREF;
        public String ERXNO;
    }

    public static class ErxDrug implements Serializable {
        public String DRUGNAME;
        public String DOSAGE;
        public String DURATION;
        public String INSTRUCTIONS;
        public int QUANTITY;
    }
}
