/*
 * Gson-mapped reference record whose id, name, creator and modifier values are filled from the ID,
 * NAME, CREATED_BY and MODIFIED_BY JSON keys and exposed through plain getters and setters.
 */
package com.elmemex.myapp.models;

import com.google.gson.annotations.SerializedName;

public class BaseRefrencesModel {

    @SerializedName("ID")
    private int id;

    public String getCreatedBy() {
        return createdBy;
    }

    public int getId() {
        return id;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public String getName() {
        return name;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setName(String name) {
        this.name = name;
    }

    @SerializedName("NAME")
    private String name;

    /**
     * The annotation sets the JSON key, so the capitalized field name does not affect mapping; the
     * setter assigns it without this because the parameter name differs in case.
     */
    @SerializedName("MODIFIED_BY")
    private String ModifiedBy;

    @SerializedName("CREATED_BY")
    private String createdBy;
}
