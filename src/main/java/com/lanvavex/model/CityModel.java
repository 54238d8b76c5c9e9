package com.lanvavex.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Mapped by ORMLite to City_Table. CityRepository queries _ID, State_ID and City_Name by name.
 */
@DatabaseTable(tableName = "City_Table")
public class CityModel {

    /**
     * _ID is the server's cityId, set by callers before create.
     */
    @DatabaseField(id = true, columnName = "_ID", generatedId = false)
    private int id;

    @DatabaseField(columnName = "State_ID")
    private int stateId;

    @DatabaseField(columnName = "City_Name")
    private String cityName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
