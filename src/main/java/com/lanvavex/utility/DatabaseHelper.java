package com.lanvavex.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanvavex.model.AddToCartModel;
import com.lanvavex.model.CityModel;
import com.lanvavex.model.ClothModel;
import com.lanvavex.model.OrderHistoryModel;
import com.lanvavex.model.StateModel;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// name of the database file for your application
	private static final String DATABASE_NAME = "lanvaVex.db";

	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 1;

	// the DAO objects we use to access the app's tables
	private Dao<ClothModel, Integer> clothDao = null;

	private Dao<AddToCartModel, Integer> cartDao = null;

	private Dao<StateModel, Integer> stateDao = null;

	private Dao<CityModel, Integer> cityDao = null;

	private Dao<OrderHistoryModel, Integer> orderDao = null;

	File SDCardRoot;

	Context ctx;		

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			Log.i(DatabaseHelper.class.getName(), "onCreate");
			TableUtils.createTable(connectionSource, ClothModel.class);
			TableUtils.createTable(connectionSource, AddToCartModel.class);
			TableUtils.createTable(connectionSource, StateModel.class);
			TableUtils.createTable(connectionSource, CityModel.class);
			TableUtils.createTable(connectionSource, OrderHistoryModel.class);
		} catch (Exception e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// In case of change in database of next version of application,
			// please increase the value of DATABASE_VERSION variable, then this
			// method will be invoked
			// automatically. Developer needs to handle the upgrade logic here,
			// i.e. create a new table or a new column to an existing table,
			// take a backup of
			// existing database etc.

			Log.i(DatabaseHelper.class.getName(), "onUpgrade");
			TableUtils.dropTable(connectionSource, ClothModel.class, true);
			TableUtils.dropTable(connectionSource, AddToCartModel.class, true);
			TableUtils.dropTable(connectionSource, StateModel.class, true);
			TableUtils.dropTable(connectionSource, CityModel.class, true);
			TableUtils.dropTable(connectionSource, OrderHistoryModel.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the DAO (data access object) for Cloth class. It will create it or
	 * just give the cached value.
	 */
	public Dao<ClothModel, Integer> getClothDao() throws SQLException {
		if (clothDao == null) {
			clothDao = getDao(ClothModel.class);
		}
		return clothDao;
	}

	/**
	 * Returns the DAO (data access object) for Cart class. It will create it or
	 * just give the cached value.
	 */
	public Dao<AddToCartModel, Integer> getCartDao() throws SQLException {
		if (cartDao == null) {
			cartDao = getDao(AddToCartModel.class);
		}
		return cartDao;
	}

	/**
	 * Returns the DAO (data access object) for State class. It will create it or
	 * just give the cached value.
	 */
	public Dao<StateModel, Integer> getStateDao() throws SQLException {
		if (stateDao == null) {
			stateDao = getDao(StateModel.class);
		}
		return stateDao;
	}

	/**
	 * Returns the DAO (data access object) for City class. It will create it or
	 * just give the cached value.
	 */
	public Dao<CityModel, Integer> getCityDao() throws SQLException {
		if (cityDao == null) {
			cityDao = getDao(CityModel.class);
		}
		return cityDao;
	}

	/**
	 * Returns the DAO (data access object) for OrderHistory class. It will create it or
	 * just give the cached value.
	 */
	public Dao<OrderHistoryModel, Integer> getOrderDao() throws SQLException {
		if (orderDao == null) {
			orderDao = getDao(OrderHistoryModel.class);
		}
		return orderDao;
	}

	/**
	 * Close the database connections and clear any cached DAOs.
	 */
	@Override
	public void close() {
		super.close();
		clothDao = null;
		cartDao = null;
		cityDao = null;
		stateDao = null;
		orderDao = null;
	}

}
