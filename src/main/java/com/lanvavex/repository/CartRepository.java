/*
 * Wraps an ORMLite DAO for cart rows (AddToCartModel in AddToCart_Table), offering plain create,
 * update and delete plus queries keyed by the Cloth_ID and Service_ID pair and filtered on Count.
 * The constructor must succeed first, since it fetches the helper and DAO that every method uses.
 * Each method catches database errors and prints them, and where it returns a value it falls back
 * to 0 for counts and null for lists and single rows; the two service-name queries start from an
 * empty list but become null on error.
 */
package com.lanvavex.repository;

import android.content.Context;

import com.lanvavex.model.AddToCartModel;
import com.lanvavex.utility.DatabaseHelper;
import com.lanvavex.utility.DatabaseManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CartRepository {

    private DatabaseHelper db;
    /**
     * Package-private, so classes in this package can use the DAO directly, bypassing the error
     * handling here.
     */
    Dao<AddToCartModel,Integer> cartDAO;

    public CartRepository(Context context) throws SQLException {
        DatabaseManager dbManager = new DatabaseManager();
        db = dbManager.getHelper(context);
        cartDAO = db.getCartDao();
    }

    /**
     * Returns the row count ORMLite reports for the insert, normally 1, or 0 if the insert threw.
     */
    public int create(AddToCartModel cartModel){
        int createdCartValue = 0;
        try {
            createdCartValue = cartDAO.create(cartModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return createdCartValue;
    }

    /**
     * Matches the row by the model's primary key, unlike updateQuantityById, which matches by
     * cloth and service ids.
     */
    public int update(AddToCartModel cartModel){
        int createdCartValue = 0;
        try {
            createdCartValue = cartDAO.update(cartModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return createdCartValue;
    }

    public int delete(AddToCartModel cartModel){
        int createdCartValue = 0;
        try {
            createdCartValue = cartDAO.delete(cartModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return createdCartValue;
    }

    /**
     * Null on a database error rather than an empty list, so callers must check before iterating.
     */
    public List<AddToCartModel> getAll() {
        List<AddToCartModel> cartValue = null;
        try {
            QueryBuilder<AddToCartModel, Integer> qb = cartDAO.queryBuilder();
            cartValue = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cartValue;
    }

    /**
     * Returns the first row with both ids, e.g. clothId 4 and serviceId 2, or null when none
     * matches or the query fails.
     */
    public AddToCartModel getUniqueValue(int clothId, int serviceId) {
        AddToCartModel addToCartModel = null;
        try {
            QueryBuilder<AddToCartModel, Integer> qb = cartDAO.queryBuilder();
            addToCartModel = qb.where().eq("Cloth_ID",clothId).and().eq("Service_ID",serviceId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return addToCartModel;
    }

    /**
     * Includes services whose rows all have Count 0; empty when the table is empty.
     */
    public ArrayList<String> getUniqueServiceName(){
        ArrayList<String> serviceNames = new ArrayList<>();
        try {
            GenericRawResults<Object[]> rawResults = cartDAO.queryRaw("select DISTINCT Service_name from " +
                            "AddToCart_Table ",new DataType[]{DataType.STRING});

            for (Object[] os : rawResults) {
                String s = os[0].toString();
                serviceNames.add(s);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            serviceNames=null;
        }
        return serviceNames;
    }

    public ArrayList<String> getUniqueServiceNameWithoutZero(){
        ArrayList<String> serviceNames = new ArrayList<>();
        try {
            GenericRawResults<Object[]> rawResults = cartDAO.queryRaw("select DISTINCT Service_name from " +
                    "AddToCart_Table where Count>0 ",new DataType[]{DataType.STRING});

            for (Object[] os : rawResults) {
                String s = os[0].toString();
                serviceNames.add(s);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            serviceNames=null;
        }
        return serviceNames;
    }

    /**
     * Counts rows with Count above 0, not the total of their counts: rows with counts 2, 0 and 5
     * give 2. COUNT(*) yields a single row, so the loop assigns once.
     */
    public int getCartItemWithoutZero(){
        int cartQuantity = 0;
        try {
            GenericRawResults<Object[]> rawResults = cartDAO.queryRaw("select COUNT(*) from " +
                            "AddToCart_Table where Count>0 ",new DataType[]{DataType.INTEGER});

            for (Object[] os : rawResults) {
                String s = os[0].toString();
                cartQuantity = Integer.parseInt(s);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cartQuantity;
    }

    /**
     * Rows of one service with a positive Count; null on a database error.
     */
    public List<AddToCartModel> getCartValuefromService(String serviceName) {
        List<AddToCartModel> cartValue = null;
        try {
            QueryBuilder<AddToCartModel, Integer> qb = cartDAO.queryBuilder();
            cartValue = qb.where().eq("Service_name",serviceName)
                    .and().gt("Count",0).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cartValue;
    }

    /**
     * Updates every row matching the model's cloth and service ids, rewriting both ids with their
     * own values plus the names and Count. Any exception is caught and printed inside, so nothing
     * reaches the caller.
     */
    public void updateQuantityById(AddToCartModel addToCartModel) throws SQLException{
        try {
            UpdateBuilder<AddToCartModel, Integer> updateBuilder = cartDAO.updateBuilder();

            updateBuilder.where().eq("Cloth_ID",addToCartModel.getClothId()).and().eq("Service_ID",addToCartModel.getServiceId());
            updateBuilder.updateColumnValue("Cloth_ID",addToCartModel.getClothId());
            updateBuilder.updateColumnValue("Service_ID",addToCartModel.getServiceId());
            updateBuilder.updateColumnValue("Cloth_Name", addToCartModel.getClothName());
            updateBuilder.updateColumnValue("Service_name", addToCartModel.getServiceName());
            updateBuilder.updateColumnValue("Count",addToCartModel.getCount());
            updateBuilder.update();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
