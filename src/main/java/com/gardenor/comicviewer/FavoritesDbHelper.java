/*
 * Opens favorites.db at schema version 4 and creates one table for each name in
 * FavoriteStore.tableNames. Each table has an integer _id primary key, a required _data text
 * column, a uri text column and an integer media_id. An upgrade drops every listed table and
 * recreates it empty.
 */
package com.gardenor.comicviewer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class FavoritesDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "favorites.db";
	
	FavoritesDbHelper(Context context) {
		super(context, DATABASE_NAME, null, 4);
	}

	private static String buildCreateTableSql(String tableName) {
		StringBuilder s = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		s.append(tableName);
		s.append(" (");
		s.append("_id").append(" INTEGER PRIMARY KEY,");
		s.append("_data").append(" TEXT NOT NULL,");
		s.append("uri").append(" TEXT,");
		s.append("media_id").append(" INTEGER");
		s.append(");");
		return s.toString();
	}
	
	private static String buildDropTableSql(String tableName) {
		StringBuilder s = new StringBuilder("DROP TABLE IF EXISTS ");
		s.append(tableName).append(";");
		return s.toString();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		for (int i = 0; i < FavoriteStore.tableNames.length; ++i) {
			db.execSQL(buildCreateTableSql(FavoriteStore.tableNames[i]));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		Logger.logDebug("CWFavoritesResolver", "onUpgrade(): Upgrading database from version " 
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		
		// Dropping first discards all stored favorites; onCreate alone would leave existing tables
		// untouched because of IF NOT EXISTS.
		for (int i = 0; i < FavoriteStore.tableNames.length; ++i) {
			db.execSQL(buildDropTableSql(FavoriteStore.tableNames[i]));
		}

		onCreate(db);
	}
}
