/*
 * Serializable carrier for one dry cleaner offer, filled and read only through setters and
 * getters, with no logic or validation between them. Ids and the day count are ints, while
 * distance, rating, prices, charges and the date are kept as strings, so any arithmetic or
 * formatting happens in callers.
 */
package com.lanvavex.model;

import java.io.Serializable;

public class DryCleanerData implements Serializable {

    /**
     * Defaults to 0 until set, as do agencyId and estimatedDay.
     */
    private int dryCleanerId;
    private String laundryName;
    private String laundryDistance;
    private int estimatedDay;
    /**
     * Held as text rather than a number, so no range is enforced here.
     */
    private String rating;
    private String totalPrice;
    /**
     * Text date kept separately from estimatedDay; nothing here keeps the two consistent.
     */
    private String estimateDate;
    private int agencyId;
    private String shippingCharges;

    public int getDryCleanerId() {
        return dryCleanerId;
    }

    public void setDryCleanerId(int dryCleanerId) {
        this.dryCleanerId = dryCleanerId;
    }

    public String getLaundryName() {
        return laundryName;
    }

    public void setLaundryName(String laundryName) {
        this.laundryName = laundryName;
    }

    public String getLaundryDistance() {
        return laundryDistance;
    }

    public void setLaundryDistance(String laundryDistance) {
        this.laundryDistance = laundryDistance;
    }

    public int getEstimatedDay() {
        return estimatedDay;
    }

    public void setEstimatedDay(int estimatedDay) {
        this.estimatedDay = estimatedDay;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getEstimateDate() {
        return estimateDate;
    }

    public void setEstimateDate(String estimateDate) {
        this.estimateDate = estimateDate;
    }

    public int getAgencyId() {
        return agencyId;
    }

    public void setAgencyId(int agencyId) {
        this.agencyId = agencyId;
    }

    public String getShippingCharges() {
        return shippingCharges;
    }

    public void setShippingCharges(String shippingCharges) {
        this.shippingCharges = shippingCharges;
    }
}
