/*
 * Holds one order as the server describes it: its id, the customer's and cleaner's names, its
 * status and dates, its charges and the list of ordered lines. Jackson fills it through the
 * setters and takes each JSON key from the getter/setter name, so renaming a pair changes the key
 * it reads. Every field except the list is text, so any sum of the total, shipping, discount and
 * tax has to parse them first.
 */
package com.lanvavex.model;

import java.util.List;

/**
 * The "data" object of the order detail answer, mapped by Jackson. The dates come as
 * yyyy-MM-dd and the amounts as text. Jackson fails on any key this bean lacks.
 * The setters are there for Jackson; the app only reads.
 */
public class OrderBean {

    private String orderId;
    private String userName;
    private String drycleanerName;
    /**
     * Kept as text, not a number; if the server leaves this key out, the field stays null rather
     * than zero.
     */
    private String totalAmount;
    private String orderStatus;
    /**
     * Nothing here parses or checks the yyyy-MM-dd form, so a malformed value passes through
     * unchanged.
     */
    private String createDate;
    private String deliveryDate;
    private String shippingCharge;
    private String discountAmount;
    private String taxAmount;
    /**
     * Read from the JSON key "array"; each element becomes an OrderItemBean, and the list stays
     * null when the key is absent.
     */
    private List<OrderItemBean> array;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDrycleanerName() {
        return drycleanerName;
    }

    public void setDrycleanerName(String drycleanerName) {
        this.drycleanerName = drycleanerName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getShippingCharge() {
        return shippingCharge;
    }

    public void setShippingCharge(String shippingCharge) {
        this.shippingCharge = shippingCharge;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public List<OrderItemBean> getArray() {
        return array;
    }

    public void setArray(List<OrderItemBean> array) {
        this.array = array;
    }
}
