/*
 * Stores favourite points of interest in one SQLite table, MY_POI, through SQLiteOpenHelper. Its
 * CREATE TABLE statement is built from two parallel arrays of column names and types. Each public
 * operation (insert, rename, delete and list) opens the database itself. addPOI, updateFavPoiName
 * and getDBPOIList close it again when done. Rows are written by column name but read back by
 * column position, so the read indexes depend on the order of MY_FAVOURITE_POI_TABLE_FIELDS.
 */
package com.miletor.android.transportmap.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.miletor.android.transportmap.entity.POI;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BusInfoDBHelper extends SQLiteOpenHelper {
	private static final String TAG = BusInfoDBHelper.class.getName();
	private final DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public BusInfoDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = createTableString(MY_FAVOURITE_POI, MY_FAVOURITE_POI_TABLE_FIELDS, MY_FAVOURITE_POI_TABLE_FIELDS_TYPE);
		db.execSQL(sql);
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The statement uses IF NOT EXISTS, so on upgrade an existing MY_POI table is left
		// unchanged, with its columns and rows.
		String sql = createTableString(MY_FAVOURITE_POI, MY_FAVOURITE_POI_TABLE_FIELDS, MY_FAVOURITE_POI_TABLE_FIELDS_TYPE);
		db.execSQL(sql);
	}

	/************************* generic methods start*******************************/
	public boolean genericRemoveId(String tableName, String idFieldsName, long removeId) {
		SQLiteDatabase db = getWritableDatabase();
		boolean isRemovalSuccessful = false;
		String[] whereArgs = {
				String.valueOf(removeId) };
		// The id is bound as a selection argument. A count of 0 (no such id) gives false.
		int countOfRecordDeleted = db.delete(tableName, idFieldsName + "=? ",
					whereArgs);
		// exactly one record is expected for a unique id
		isRemovalSuccessful = (countOfRecordDeleted == 1);

		return isRemovalSuccessful;
	}
	
	/************************* generic methods end*******************************/


	/*********************** add methods start ****************************/

	public boolean removeMyPoi(long poiId) {
		return genericRemoveId(MY_FAVOURITE_POI, MY_FAVOURITE_POI_ID, poiId);
	} 
	
	/**
	 * MY_POI_ID is not put, so SQLite assigns the INTEGER PRIMARY KEY itself; BM_TYPE is not put
	 * either and stays NULL.
	 */
	public boolean addPOI(POI poi) {
		boolean result = false;
		SQLiteDatabase db = this.getWritableDatabase();

		try {
			ContentValues cv = new ContentValues();
			cv.put("POI_NAME", poi.getName());
			cv.put("POI_DESC", poi.getDesc());
			cv.put("LAT_E6", poi.getLatE6());
			cv.put("LNG_E6", poi.getLngE6());
			cv.put("N", poi.getN());
			cv.put("E", poi.getE());
			cv.put("NE", poi.getNe());

			// insert returns the new row id, or -1 on error. Auto-assigned primary keys start at
			// 1, so every successful insert passes the > 0 test.
			if (db.insert(MY_FAVOURITE_POI, null, cv) > 0) {
				result = true;
			}
			
		} catch (Exception ex) {
			// Any exception is reported as false and is logged only when it carries a message.
			if(ex.getMessage() != null) {
				Log.i(TAG, ex.getMessage());
			}
			result = false;
		} finally {
			// Closing in finally releases the database whether the insert succeeded, failed or
			// threw.
			db.close();
		}
		return result;
	}

	/*********************** add methods end ****************************/

	private String createTableString(String tableName, String[] records, String[] definitions) {
		StringBuilder strBuilder = new StringBuilder(" CREATE TABLE IF NOT EXISTS ");
		strBuilder.append(tableName).append(" ( ");

		int max = records.length;
		
		// Only as many columns as the shorter array are emitted, so mismatched lengths drop
		// trailing entries instead of indexing past the end; the two POI arrays both have 9
		// entries.
		if (definitions.length < records.length) {
			max = definitions.length;
		}
		
		for (int index = 0; index < max; index ++ ) {
			strBuilder.append(records[index]).append(" ").append(definitions[index]);
			// The separator goes only between entries: names {A, B} with types {INTEGER, TEXT}
			// give "A INTEGER, B TEXT);".
			if (index < max - 1) {
				strBuilder.append(", ");
			}
		}
		
		strBuilder.append(");");
		Log.i(this.getClass().getName(), strBuilder.toString());
		return strBuilder.toString();
	}

	/********* Table Create String END *********************************/
	/********* Table List assignment starts ****************************/

	/********* My Favourite Location Table ******************/
	private static final String MY_FAVOURITE_POI = "MY_POI";
	private static final String MY_FAVOURITE_POI_ID = "MY_POI_ID";
	/**
	 * Entry i here is paired with entry i of the types array. The order also fixes the cursor
	 * positions read in getDBPOIList: 0 is the id, 1 is BM_TYPE, and 8 is LNG_E6.
	 */
	private static final String[] MY_FAVOURITE_POI_TABLE_FIELDS = {
			MY_FAVOURITE_POI_ID, "BM_TYPE", "POI_NAME", "POI_DESC", "NE", "N", "E",
			"LAT_E6", "LNG_E6" };
	private static final String[] MY_FAVOURITE_POI_TABLE_FIELDS_TYPE = {
			"INTEGER PRIMARY KEY", "INTEGER", "TEXT", "TEXT", "INTEGER",
			"INTEGER", "INTEGER", "INTEGER", "INTEGER" };

	private List<POI> getDBPOIList() {

		List<POI> pois = new ArrayList<POI>();

		SQLiteDatabase db = this.getReadableDatabase();

		// Selecting the fields array makes cursor columns 0–8 follow the array order.
		Cursor c = db.query(MY_FAVOURITE_POI, MY_FAVOURITE_POI_TABLE_FIELDS,
				null, null, null, null, null);

		int rowsCount = c.getCount();

		// An empty table skips the loop and returns an empty list.
		if (rowsCount > 0) {

			while (c.moveToNext()) {
				// Position 1 (BM_TYPE) is not read into the POI.
				long poiId = c.getLong(0);
				String name = c.getString(2);
				String desc = c.getString(3);
				long ne = c.getLong(4);
				long n = c.getLong(5);
				long e = c.getLong(6);
				// Read as int and widened to long. Microdegree values fit in an int, since 180 ×
				// 1E6 = 180,000,000 < 2,147,483,647.
				long latE6 = c.getInt(7);
				long lngE6 = c.getInt(8);

				POI poi = new POI();
				poi.setPoiId(poiId);
				poi.setDesc(desc);
				poi.setName(name);

				// set the location specific fields
				poi.setNe(ne);
				poi.setN(n);
				poi.setE(e);
				poi.setLatE6(latE6);
				poi.setLngE6(lngE6);

				Log.i("businfo", poi.getName() + "");

				pois.add(poi);
			}
		}
		// The cursor is closed before its database.
		c.close();
		db.close();
		return pois;
	}

	public List<POI> getAllFavouritePois() {
		return getDBPOIList();
	}

	public boolean updateFavPoiName(POI poi, String name) {
		ContentValues args = new ContentValues();
		args.put("POI_NAME", name);

		SQLiteDatabase db = this.getWritableDatabase();
		boolean result = false;
		
		try {
			// The long id is concatenated straight into the where clause. The result is true only
			// when exactly one row was renamed.
			int updateResult = db.update(MY_FAVOURITE_POI, args, MY_FAVOURITE_POI_ID + "=" + poi.getPoiId(), null);
			if (1 == updateResult) {
				result = true;
			}
		} catch (Exception ex) {
			if(ex.getMessage() != null) {
				Log.i(TAG, ex.getMessage());
			}
			result = false;
		} finally {
			db.close();
		}
		return result;
	}
	
	/********* My Favourite Location Table ******************/

	/****************************************************************/
	/************* TABLE STRUCTURE END ***********************/
	/****************************************************************/
}
