/*
 * Holds a cleaner's name, price and days as three strings, all given to the constructor and still
 * changeable through setters; nothing is parsed or checked.
 */
package com.lanvavex.model;

public class DryCleanerModel {

    private String laundryName;
    private String laundryPrice;
    private String laundryDays;


    /**
     * Takes the arguments in name, price, days order; since all three are strings, swapped
     * arguments compile without error.
     */
    public DryCleanerModel(String laundryName, String laundryPrice,String laundryDays) {
        this.laundryName = laundryName;
        this.laundryPrice = laundryPrice;
        this.laundryDays = laundryDays;
    }

    public String getLaundryName() {
        return laundryName;
    }

    public void setLaundryName(String laundryName) {
        this.laundryName = laundryName;
    }

    public String getLaundryPrice() {
        return laundryPrice;
    }

    public void setLaundryPrice(String laundryPrice) {
        this.laundryPrice = laundryPrice;
    }

    public String getLaundryDays() {
        return laundryDays;
    }

    public void setLaundryDays(String laundryDays) {
        this.laundryDays = laundryDays;
    }
}
