/*
 * Wraps an ORMLite DAO for CityModel rows in City_Table, obtained from the helper in the
 * constructor. Beyond create, update and delete, it looks cities up by state id, by name and by
 * _ID, and lists every _ID. Database errors are printed and turned into 0 or null results instead
 * of being thrown, so callers test return values.
 */
package com.lanvavex.repository;

import android.content.Context;

import com.lanvavex.model.CityModel;
import com.lanvavex.utility.DatabaseHelper;
import com.lanvavex.utility.DatabaseManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CityRepository {

    private DatabaseHelper db;
    /**
     * Package-private DAO used by every method; set once in the constructor.
     */
    Dao<CityModel,Integer> cityDAO;

    public CityRepository(Context context) throws SQLException {
        DatabaseManager dbManager = new DatabaseManager();
        db = dbManager.getHelper(context);
        cityDAO = db.getCityDao();
    }

    public int create(CityModel cityModel){
        int createdCust = 0;
        try {
            createdCust = cityDAO.create(cityModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return createdCust;
    }

    public int update(CityModel cityModel){
        int creaedValue = 0;
        try {
            creaedValue = cityDAO.update(cityModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return creaedValue;
    }

    public int delete(CityModel cityModel){
        int creaedValue = 0;
        try {
            creaedValue = cityDAO.delete(cityModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return creaedValue;
    }

    /**
     * Returns a raw List of CityModel; null if the query throws.
     */
    public List getAll() {
        List<CityModel> cityModelList = null;
        try {
            QueryBuilder<CityModel, Integer> qb = cityDAO.queryBuilder();
            cityModelList = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cityModelList;
    }

    /**
     * Cities whose State_ID equals stateId; an empty list when none match, null on error.
     */
    public List<CityModel> getAllByStateId(int stateId) {
        List<CityModel> cityModelList = null;
        try {
            QueryBuilder<CityModel, Integer> qb = cityDAO.queryBuilder();
            cityModelList = qb.where().eq("State_ID",stateId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cityModelList;
    }

    /**
     * Needs both state id and name to match, so the same city name in two states is told apart;
     * null when nothing matches.
     */
    public CityModel getCityIDByName(int stateId, String cityName) {
        CityModel cityModel = null;
        try {
            QueryBuilder<CityModel, Integer> qb = cityDAO.queryBuilder();
            cityModel = qb.where().eq("State_ID",stateId).and().eq("City_Name",cityName).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cityModel;
    }

    /**
     * Matches on name alone, so if several states have a city of that name, only the first row
     * returned is used.
     */
    public CityModel getCityByName(String cityName) {
        CityModel cityModel = null;
        try {
            QueryBuilder<CityModel, Integer> qb = cityDAO.queryBuilder();
            cityModel = qb.where().eq("City_Name",cityName).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cityModel;
    }

    /**
     * Returns the highest _ID, or 0 when the table is empty.
     */
    public int getUnique(){
        int uniqueId = 0;
        try {
            // Descending order on _ID puts the highest id first, so only that one row is read.
            CityModel last = cityDAO.queryBuilder().orderBy("_ID", false).queryForFirst();
            if (last != null) {
                uniqueId = last.getId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return uniqueId;
    }

    /**
     * Looks the row up by _ID and returns just its name; a database error gives null.
     */
    public String getCityByID(int cityID){
        String cityName = null;
        try {
            QueryBuilder<CityModel, Integer> qb = cityDAO.queryBuilder();
            cityName = qb.where().eq("_ID",cityID).
                    queryForFirst().getCityName();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cityName;
    }

    /**
     * Each _ID is read as INTEGER and parsed back from its string form; returns an empty list for
     * an empty table but null on error.
     */
    public List<Integer> getAllId(){
        List<Integer> list =  new ArrayList<>();
        try {
            GenericRawResults<Object[]> rawResults = cityDAO.queryRaw("select _ID from " +
                            "City_Table",new DataType[]{DataType.INTEGER});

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
