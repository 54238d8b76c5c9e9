package com.lanvavex.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Mapped by ORMLite to State_Table. StateRepository queries _ID and State_Name by name.
 */
@DatabaseTable(tableName = "State_Table")
public class StateModel {

    /**
     * _ID is the server's stateId, set by callers before create.
     */
    @DatabaseField(id = true, columnName = "_ID", generatedId = false)
    private int id;

    @DatabaseField(columnName = "State_Name")
    private String stateName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
