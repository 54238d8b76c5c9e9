package com.lanvavex.model;

/**
 * One line of OrderBean's array: cloth name, service name, price and quantity. The price is a
 * whole number as text, which the order detail screen parses as an int.
 * The setters are there for Jackson; the app only reads.
 */
public class OrderItemBean {

    private String clothcatname;
    private String service;
    private String price;
    private int quantity;
    private int clothSuperCatId;

    public String getClothcatname() {
        return clothcatname;
    }

    public void setClothcatname(String clothcatname) {
        this.clothcatname = clothcatname;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getClothSuperCatId() {
        return clothSuperCatId;
    }

    public void setClothSuperCatId(int clothSuperCatId) {
        this.clothSuperCatId = clothSuperCatId;
    }
}
