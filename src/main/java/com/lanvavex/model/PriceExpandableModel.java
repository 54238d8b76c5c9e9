package com.lanvavex.model;

import java.util.List;

/**
 * One group of the order detail list: a cloth name, its category (1 to 4 for men, women, kids and
 * others) and its priced lines.
 */
public class PriceExpandableModel {

    private String clothName;
    private int clothSuperCatId;
    private List<PriceListModel> listPrice;

    public String getClothName() {
        return clothName;
    }

    public void setClothName(String clothName) {
        this.clothName = clothName;
    }

    public int getClothSuperCatId() {
        return clothSuperCatId;
    }

    public void setClothSuperCatId(int clothSuperCatId) {
        this.clothSuperCatId = clothSuperCatId;
    }

    public List<PriceListModel> getListPrice() {
        return listPrice;
    }

    public void setListPrice(List<PriceListModel> listPrice) {
        this.listPrice = listPrice;
    }
}
