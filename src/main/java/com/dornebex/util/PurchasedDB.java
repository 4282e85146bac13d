/*
 * SQLite helper for the purchased.db file at schema version 1. The first time the database is
 * opened, onCreate builds the paydata table, which holds the order number, amount and level of
 * each payment awaiting verification.
 */
package com.dornebex.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PurchasedDB extends SQLiteOpenHelper {

	// 创建paydata表，用于存储已支付但是未验证成功的支付数据
	public static final String CREATE_TABLE = "create table paydata (id integer primary key autoincrement,"
			+ " orderno text, amount text, level text)";

	private static final String DB_NAME = "purchased.db";

	public PurchasedDB(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
