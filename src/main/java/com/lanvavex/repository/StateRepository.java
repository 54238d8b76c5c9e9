/*
 * Wraps the ORMLite DAO for StateModel rows, taken from the helper that DatabaseManager hands out,
 * and offers insert, update, delete and lookups by name or id. Every method after the constructor
 * catches SQLException, prints it and returns a fallback instead of throwing: 0 for counts and
 * ids, null for single results and for lists.
 */
package com.lanvavex.repository;

import android.content.Context;

import com.lanvavex.model.StateModel;
import com.lanvavex.utility.DatabaseHelper;
import com.lanvavex.utility.DatabaseManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StateRepository {

	Dao<StateModel, Integer> stateDAO;

	private DatabaseHelper db;

	/**
	 * The DAO is fetched once here and reused by every method below, and a failure here propagates
	 * to the caller.
	 */
	public StateRepository(Context context) throws SQLException {
		// Obtain an Dao Object
		DatabaseManager dbManager = new DatabaseManager();
		db = dbManager.getHelper(context);
		stateDAO = db.getStateDao();
	}

	// to insert data
	public int create(StateModel stateModel) {
		int totalEntry = 0;
		try {
			// ORMLite's create returns the number of rows inserted, so success normally gives 1
			// and a caught failure gives 0.
			totalEntry = stateDAO.create(stateModel);
		} catch (SQLException e) {
			totalEntry = 0;
			e.printStackTrace();
		}
		return totalEntry;
	}

	/*
	 * UPDATE
	 */

	public int update(final StateModel stateModel) {
		int status = 0;
		try {
			status = stateDAO.update(stateModel);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return status;
	}

	/*
	 * DELETE
	 */

	public int delete(final StateModel stateModel) {
		int status = 0;
		try {
			status = stateDAO.delete(stateModel);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return status;
	}

	// to get all data
	public List<StateModel> getAll() {
		List<StateModel> stateList = null;
		try {
			QueryBuilder<StateModel, Integer> qb = stateDAO.queryBuilder();
			stateList = qb.query();
		} catch (SQLException e) {
			stateList = null;
			e.printStackTrace();
		}
		return stateList;
	}

	// to get current added module id
	public int getUnique() {
		int uniqueId = 0;
		try {
			// Sorting _ID descending and taking the first row yields the highest id, e.g. ids 3, 7
			// and 5 give 7; an empty table gives 0.
			StateModel stateModel = stateDAO.queryBuilder()
					.orderBy("_ID", false).queryForFirst();
			if (stateModel != null) {
				uniqueId = stateModel.getId();
			}
		} catch (SQLException e) {
			uniqueId = 0;
			e.printStackTrace();
		}
		return uniqueId;
	}

	// to get a state by its name
	public StateModel getUniqueState(String stateName) {
		StateModel stateModel = null;
		try {
			QueryBuilder<StateModel, Integer> qb = stateDAO.queryBuilder();
			// Only the first row whose State_Name equals the argument exactly is returned; later
			// duplicates are ignored and no match gives null.
			stateModel = qb.where().eq("State_Name", stateName)
					.queryForFirst();
		} catch (SQLException e) {
			stateModel = null;
			e.printStackTrace();
		}
		return stateModel;
	}

	// to get a state name by its id
	public String getStateById(int id) {
		String stateName = null;
		try {
			QueryBuilder<StateModel, Integer> qb = stateDAO.queryBuilder();
			StateModel model = qb.where().eq("_ID", id)
					.queryForFirst();
			if (model != null) {
				stateName = model.getStateName();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return stateName;
	}

	// to get All State ID
	public List<Integer> getAllId() {
		// An empty table yields an empty list, whereas a query failure replaces it with null, so
		// callers must check for both.
		List<Integer> idList = new ArrayList<>();
		try {
			String query = "select _ID from State_Table";
			GenericRawResults<Object[]> rawResults = stateDAO.queryRaw(query,
					new DataType[] { DataType.INTEGER });
			for (Object[] os : rawResults) {
				// Each raw row holds the single INTEGER column requested, read back through its
				// string form.
				int id = Integer.parseInt(os[0].toString());
				idList.add(id);
			}

		} catch (SQLException e) {
			idList = null;
			e.printStackTrace();
		}
		return idList;
	}
}
