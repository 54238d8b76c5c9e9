/*
 * ORMLite entity mapping one stored order to Order_Table, which OrderRepository reads and writes
 * through its DAO. The primary key is order_id in the _ID column and is not generated, so each
 * caller must assign a distinct value before create; the separate orderDisplayId is a plain text
 * column. Money values are stored as strings and the two dates as Date fields, and the class is
 * Serializable so an order can be passed whole.
 */
package com.lanvavex.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "Order_Table")
public class OrderHistoryModel implements Serializable {

    /**
     * generatedId is false, so creating two orders with the same order_id collides on _ID;
     * OrderRepository.getUnique returns the current largest value.
     */
    @DatabaseField(id = true, columnName = "_ID", generatedId = false)
    private int order_id;

    @DatabaseField(columnName = "User_Name")
    private String userName;

    @DatabaseField(columnName = "Laundry_Name")
    private String drycleanerName;

    /**
     * Both date columns carry a dd-MM-yyyy format in their annotation alongside DataType.DATE.
     */
    @DatabaseField(columnName = "Order_Date", dataType = DataType.DATE, format = "dd-MM-yyyy")
    private Date orderDate;

    @DatabaseField(columnName = "Delivery_Date", dataType = DataType.DATE, format = "dd-MM-yyyy")
    private Date delivery_date;

    @DatabaseField(columnName = "Total_Amount")
    private String total_amount;

    /**
     * OrderRepository splits pending and completed orders by comparing this column with the exact
     * text Booking close.
     */
    @DatabaseField(columnName = "Order_Status")
    private String order_status;

    /**
     * Stored in the Order_Id column, which is a different column from the _ID key despite the
     * similar name.
     */
    @DatabaseField(columnName = "Order_Id")
    private String orderDisplayId;

    @DatabaseField(columnName = "Order_Delivery_Charges")
    private String order_delivery_charges;

    @DatabaseField(columnName = "Order_Discount_Amount")
    private String order_discount_amount;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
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

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public Date getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(Date delivery_date) {
        this.delivery_date = delivery_date;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrderDisplayId() {
        return orderDisplayId;
    }

    public void setOrderDisplayId(String orderDisplayId) {
        this.orderDisplayId = orderDisplayId;
    }

    public String getOrder_delivery_charges() {
        return order_delivery_charges;
    }

    public void setOrder_delivery_charges(String order_delivery_charges) {
        this.order_delivery_charges = order_delivery_charges;
    }

    public String getOrder_discount_amount() {
        return order_discount_amount;
    }

    public void setOrder_discount_amount(String order_discount_amount) {
        this.order_discount_amount = order_discount_amount;
    }
}
