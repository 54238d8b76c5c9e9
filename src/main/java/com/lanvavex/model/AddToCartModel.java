package com.lanvavex.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Mapped by ORMLite to AddToCart_Table. CartRepository names these columns as plain strings in its
 * queries and raw SQL, so renaming a column here breaks them.
 */
@DatabaseTable(tableName = "AddToCart_Table")
public class AddToCartModel {

    /**
     * Generated on insert. A cart line is found by Cloth_ID and Service_ID, not by this id.
     */
    @DatabaseField(generatedId = true, columnName = "_ID")
    private int id;

    @DatabaseField(columnName = "Cloth_ID")
    private int clothId;

    @DatabaseField(columnName = "Service_ID")
    private int serviceId;

    @DatabaseField(columnName = "Cloth_Name")
    private String clothName;

    @DatabaseField(columnName = "Service_name")
    private String serviceName;

    /**
     * A row may stay in the table with Count 0; the "without zero" queries leave such rows out.
     */
    @DatabaseField(columnName = "Count")
    private int count;

    public int getId() {
        return id;
    }

    public int getClothId() {
        return clothId;
    }

    public void setClothId(int clothId) {
        this.clothId = clothId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getClothName() {
        return clothName;
    }

    public void setClothName(String clothName) {
        this.clothName = clothName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
