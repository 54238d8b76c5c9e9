/*
 * Wraps an ORMLite DAO for ClothModel rows in Cloth_Table, fetched from the helper when the
 * repository is built. It offers create, update and delete, a full listing, lookups by
 * Cloth_Category_Id, the key of the last row and every _ID. Each method prints database errors and
 * returns 0 or null instead of throwing.
 */
package com.lanvavex.repository;

import android.content.Context;

import com.lanvavex.model.ClothModel;
import com.lanvavex.utility.DatabaseHelper;
import com.lanvavex.utility.DatabaseManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClothCategoryRepository {

    private DatabaseHelper db;
    /**
     * Package-private DAO shared by all methods and set only in the constructor.
     */
    Dao<ClothModel,Integer> clothDAO;

    public ClothCategoryRepository(Context context) throws SQLException {
        DatabaseManager dbManager = new DatabaseManager();
        db = dbManager.getHelper(context);
        clothDAO = db.getClothDao();
    }

    /**
     * Returns the row count from the insert, normally 1, or 0 when it fails.
     */
    public int create(ClothModel clothModel){
        int createdClothValue = 0;
        try {
            createdClothValue = clothDAO.create(clothModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return createdClothValue;
    }

    public int update(ClothModel clothModel){
        int createdClothValue = 0;
        try {
            createdClothValue = clothDAO.update(clothModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return createdClothValue;
    }

    public int delete(ClothModel clothModel){
        int createdClothValue = 0;
        try {
            createdClothValue = clothDAO.delete(clothModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return createdClothValue;
    }

    /**
     * Null on error, as opposed to the empty list an empty table gives.
     */
    public List<ClothModel> getAll() {
        List<ClothModel> clothModelList = null;
        try {
            QueryBuilder<ClothModel, Integer> qb = clothDAO.queryBuilder();
            clothModelList = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return clothModelList;
    }

    /**
     * Returns the clothId of the row with the largest _ID, or 0 when the table is empty.
     */
    public int getUnique(){
        int uniqueId = 0;
        try {
            // Sorting on _ID descending makes the first row the one with the largest _ID; its
            // clothId is returned, read through the model's getter.
            ClothModel last = clothDAO.queryBuilder().orderBy("_ID", false).queryForFirst();
            if (last != null) {
                uniqueId = last.getClothId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return uniqueId;
    }

    /**
     * Parses each _ID from its string form; empty for an empty table, null when the query fails.
     */
    public List<Integer> getAllId(){
        List<Integer> list =  new ArrayList<>();
        try {
            GenericRawResults<Object[]> rawResults = clothDAO.queryRaw("select _ID from " +
                    "Cloth_Table",new DataType[]{DataType.INTEGER});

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

    /**
     * Filters on Cloth_Category_Id, e.g. categoryId 3 returns only cloths in category 3; null on
     * error.
     */
    public List<ClothModel> getClothByCategoryId(int categoryId){
        List<ClothModel> clothModelList = null;
        try {
            QueryBuilder<ClothModel, Integer> qb = clothDAO.queryBuilder();
            clothModelList = qb.where().eq("Cloth_Category_Id", categoryId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return clothModelList;
    }
}
