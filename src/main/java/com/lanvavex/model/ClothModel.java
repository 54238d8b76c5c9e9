package com.lanvavex.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Mapped by ORMLite to Cloth_Table. ClothCategoryRepository queries _ID and Cloth_Category_Id by
 * name.
 */
@DatabaseTable(tableName = "Cloth_Table")
public class ClothModel {

    /**
     * _ID is the server's clothId, set by callers before create. Callers compare getAllId() with
     * it to choose between update and create.
     */
    @DatabaseField(id = true, columnName = "_ID", generatedId = false)
    private int clothId;

    @DatabaseField(columnName = "Cloth_Category_Id")
    private int clothCategoryId;

    @DatabaseField(columnName = "Cloth_Name")
    private String clothName;

    /**
     * The image URL as the server sends it; Picasso loads it.
     */
    @DatabaseField(columnName = "Cloth_Image")
    private String clothImage;

    public int getClothId() {
        return clothId;
    }

    public void setClothId(int clothId) {
        this.clothId = clothId;
    }

    public void setClothCategoryId(int clothCategoryId) {
        this.clothCategoryId = clothCategoryId;
    }

    public String getClothName() {
        return clothName;
    }

    public void setClothName(String clothName) {
        this.clothName = clothName;
    }

    public String getClothImage() {
        return clothImage;
    }

    public void setClothImage(String clothImage) {
        this.clothImage = clothImage;
    }
}
