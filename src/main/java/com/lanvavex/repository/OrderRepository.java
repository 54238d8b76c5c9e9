/*
 * Wraps an ORMLite DAO for OrderHistoryModel rows in Order_Table, taken from the helper in the
 * constructor. Listing methods sort by _ID descending so the highest ids come first, and split
 * orders into pending and completed by comparing Order_Status with the text Booking close. Since
 * the model does not generate _ID, getUnique supplies the current largest key. Errors are printed
 * and turned into 0 or null results.
 */
package com.lanvavex.repository;

import android.content.Context;

import com.lanvavex.model.OrderHistoryModel;
import com.lanvavex.utility.DatabaseHelper;
import com.lanvavex.utility.DatabaseManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OrderRepository {

    private DatabaseHelper db;
    /**
     * Package-private DAO shared by all methods, assigned once in the constructor.
     */
    Dao<OrderHistoryModel,Integer> orderDAO;

    public OrderRepository(Context context) throws SQLException {
        DatabaseManager dbManager = new DatabaseManager();
        db = dbManager.getHelper(context);
        orderDAO = db.getOrderDao();
    }

    /**
     * Returns the insert row count, or 0 on failure, e.g. when order_id repeats an existing _ID.
     */
    public int create(OrderHistoryModel orderHistoryModel){
        int createdCust = 0;
        try {
            createdCust = orderDAO.create(orderHistoryModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return createdCust;
    }

    public int update(OrderHistoryModel orderHistoryModel){
        int creaedValue = 0;
        try {
            creaedValue = orderDAO.update(orderHistoryModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return creaedValue;
    }

    public int delete(OrderHistoryModel orderHistoryModel){
        int creaedValue = 0;
        try {
            creaedValue = orderDAO.delete(orderHistoryModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return creaedValue;
    }

    /**
     * Unsorted, untyped listing; null if the query throws.
     */
    public List getAll() {
        List<OrderHistoryModel> orderHistoryModelList = null;
        try {
            QueryBuilder<OrderHistoryModel, Integer> qb = orderDAO.queryBuilder();
            orderHistoryModelList = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return orderHistoryModelList;
    }

    /**
     * Same rows as getAll but ordered by _ID descending, so ids 1, 2, 3 come back as 3, 2, 1.
     */
    public List<OrderHistoryModel> getAllOrder() {
        List<OrderHistoryModel> orderHistoryModelList = null;
        try {
            orderHistoryModelList = orderDAO.queryBuilder().orderBy("_ID", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return orderHistoryModelList;
    }

    /**
     * Keeps rows whose status is not exactly Booking close; in SQL a null Order_Status matches
     * neither ne nor eq, so such rows are in neither this list nor the completed one.
     */
    public List<OrderHistoryModel> getAllPendingOrder() {
        List<OrderHistoryModel> orderHistoryModelList = null;
        try {
            orderHistoryModelList = orderDAO.queryBuilder()
                    .orderBy("_ID", false)
                    .where()
                    .ne("Order_Status","Booking close")
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return orderHistoryModelList;
    }

    /**
     * Only rows whose status equals Booking close, newest _ID first; the comparison is exact, so
     * any other text counts as pending.
     */
    public List<OrderHistoryModel> getAllCompletedOrder() {
        List<OrderHistoryModel> orderHistoryModelList = null;
        try {
            orderHistoryModelList = orderDAO.queryBuilder()
                    .orderBy("_ID", false)
                    .where()
                    .eq("Order_Status","Booking close")
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return orderHistoryModelList;
    }

    /**
     * Returns the order id of the row with the highest _ID, or 0 when there are no orders.
     */
    public int getUnique(){
        int uniqueId = 0;
        try {
            OrderHistoryModel last = orderDAO.queryBuilder()
                    .orderBy("_ID", false).queryForFirst();
            if (last != null) {
                uniqueId = last.getOrder_id();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return uniqueId;
    }

    /**
     * Uses a raw QueryBuilder, hence the cast; returns null when no row has that _ID or the query
     * fails.
     */
    public OrderHistoryModel getOrdeByID(int id){
        OrderHistoryModel orderHistoryModel = null;
        try {
            QueryBuilder qb = orderDAO.queryBuilder();
            orderHistoryModel = (OrderHistoryModel) qb.where().eq("_ID",id).
                    queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return orderHistoryModel;
    }

    /**
     * Parses each _ID from its string form; empty list for no orders, null on error.
     */
    public List<Integer> getAllId(){
        List<Integer> list =  new ArrayList<>();
        try {
            GenericRawResults<Object[]> rawResults = orderDAO.queryRaw("select _ID from " +
                    "Order_Table",new DataType[]{DataType.INTEGER});

            for (Object[] os : rawResults) {
                int i = Integer.parseInt(os[0].toString());
                list.add(i);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            list=null;
        }

        return list;
    }
}
