/*
 * One line of an order in the form that PriceExpandableModel groups: cloth, service, a
 * whole-number price, a quantity and a category code.
 */
package com.lanvavex.model;

/**
 * One priced line of an order.
 */
public class PriceListModel {

    private String cloth_name;
    private String service_name;
    /**
     * An int, unlike OrderItemBean's text price, so only whole amounts fit here.
     */
    private int price;
    /**
     * Stays 0 until set; nothing here keeps it positive.
     */
    private int quantity;

    /**
     * 1 to 4 for men, women, kids and others; 0 when the server sent none.
     */
    private int cloth_super_cat;

    public String getCloth_name() {
        return cloth_name;
    }

    public void setCloth_name(String cloth_name) {
        this.cloth_name = cloth_name;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getCloth_super_cat() {
        return cloth_super_cat;
    }

    public void setCloth_super_cat(int cloth_super_cat) {
        this.cloth_super_cat = cloth_super_cat;
    }
}
