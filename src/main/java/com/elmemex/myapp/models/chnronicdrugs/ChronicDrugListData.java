package com.elmemex.myapp.models.chnronicdrugs;

/**
 * One current request of the chronic medication programme (RegistrationList).
 */
public class ChronicDrugListData {

    public String MEMBERNAME;
    public String DRUGNAME;
    public String STATUSDESC;
    public String REQUESTDATE;
}
