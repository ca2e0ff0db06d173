/*
 * Stores per-account settings in a SQLite table with one row per (uid, kind) pair, which a UNIQUE
 * constraint enforces. findUserSettingByUVId reads that row or, when none exists, inserts defaults
 * and returns them; updateUserSetting then rewrites a single column of the row. Both map between
 * UserSetting fields and columns through the same put switch, which stores booleans as 1/0
 * integers. The helper is a process-wide singleton, and its public methods are synchronized.
 */
package cn.lantaria.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.lantaria.model.UserSetting;

/**
 * 用户设置数据库：每个 (uid, kind) 一行，数值都以参数传入。
 */
public class UserSettingDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "usersetting.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "user_setting";
	private static final String WHERE = "uid=? AND kind=?";

	private static UserSettingDB instance;

	/**
	 * Built from the application context, so the singleton does not keep hold of whichever
	 * activity asked first.
	 */
	public static synchronized UserSettingDB getInstance(Context context) {
		if (instance == null) {
			instance = new UserSettingDB(context.getApplicationContext());
		}
		return instance;
	}

	private UserSettingDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " uid INTEGER NOT NULL, kind INTEGER NOT NULL, jksmooth INTEGER, mapProvider INTEGER,"
				+ " mapType INTEGER, interval INTEGER, showSheBeiName INTEGER, showBiaoZhu INTEGER,"
				+ " showOtherSheBei INTEGER, showInfoBtns INTEGER, msgMode INTEGER, youjia REAL,"
				+ " stopAlarmTime INTEGER, sim INTEGER, shebeiid INTEGER, showAlarmBtns INTEGER,"
				+ " UNIQUE(uid, kind))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, discarding all stored settings before the table is
		// recreated empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** 该 uid 和 kind 的行；没有时先写入一行默认值。 */
	public synchronized UserSetting findUserSettingByUVId(Integer uid, int kind) {
		// A null uid is treated as 0 both for the lookup and for the inserted row.
		int u = uid == null ? 0 : uid.intValue();
		String[] args = { String.valueOf(u), String.valueOf(kind) };
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.query(TABLE, null, WHERE, args, null, null, null);
		try {
			if (c.moveToFirst()) {
				return read(c);
			}
		} finally {
			c.close();
		}
		// With no row yet, the defaults are written column by column from COLUMNS and returned
		// unchanged, so the caller sees exactly what was stored.
		UserSetting us = defaults(u, kind);
		ContentValues cv = new ContentValues();
		for (String col : COLUMNS) {
			put(cv, us, col);
		}
		cv.put("uid", u);
		cv.put("kind", kind);
		// Because the method is synchronized, two calls in this process cannot both insert a row
		// for the same pair.
		db.insert(TABLE, null, cv);
		return us;
	}

	/** 只写入该设置所在行中指定的那一列。 */
	public synchronized void updateUserSetting(UserSetting us, String column) {
		// The row must already exist, normally created by findUserSettingByUVId; otherwise the
		// update matches nothing and the value is not saved. column must be one of COLUMNS, or put
		// throws IllegalArgumentException.
		ContentValues cv = new ContentValues();
		put(cv, us, column);
		// A null uid or kind maps to 0, matching how findUserSettingByUVId stores a null uid.
		String[] args = { String.valueOf(us.getUid() == null ? 0 : us.getUid()),
				String.valueOf(us.getKind() == null ? 0 : us.getKind()) };
		getWritableDatabase().update(TABLE, cv, WHERE, args);
	}

	/**
	 * Every name here must match both a table column and a case in put, because the default row is
	 * written from this list.
	 */
	private static final String[] COLUMNS = { "jksmooth", "mapProvider", "mapType", "interval",
			"showSheBeiName", "showBiaoZhu", "showOtherSheBei", "showInfoBtns", "msgMode", "youjia",
			"stopAlarmTime", "sim", "shebeiid", "showAlarmBtns" };

	/**
	 * interval and stopAlarmTime start at 30, the three show flags start at true, and both button
	 * masks start at 1023, which sets the low ten bits.
	 */
	private static UserSetting defaults(int uid, int kind) {
		UserSetting us = new UserSetting();
		us.setUid(uid);
		us.setKind(kind);
		us.setJksmooth(0);
		us.setMapProvider(0);
		us.setMapType(0);
		us.setInterval(30);
		us.setShowSheBeiName(true);
		us.setShowBiaoZhu(true);
		us.setShowOtherSheBei(true);
		us.setShowInfoBtns(1023);
		us.setMsgMode(0);
		us.setYoujia(0);
		us.setStopAlarmTime(30);
		us.setSim(0);
		us.setShebeiid(0);
		us.setShowAlarmBtns(1023);
		return us;
	}

	private static void put(ContentValues cv, UserSetting us, String column) {
		switch (column) {
		case "jksmooth": cv.put(column, us.getJksmooth()); break;
		case "mapProvider": cv.put(column, us.getMapProvider()); break;
		case "mapType": cv.put(column, us.getMapType()); break;
		case "interval": cv.put(column, us.getInterval()); break;
		case "showSheBeiName": cv.put(column, bool(us.getShowSheBeiName())); break;
		case "showBiaoZhu": cv.put(column, bool(us.getShowBiaoZhu())); break;
		case "showOtherSheBei": cv.put(column, bool(us.getShowOtherSheBei())); break;
		case "showInfoBtns": cv.put(column, us.getShowInfoBtns()); break;
		case "msgMode": cv.put(column, us.getMsgMode()); break;
		case "youjia": cv.put(column, us.getYoujia()); break;
		case "stopAlarmTime": cv.put(column, us.getStopAlarmTime()); break;
		case "sim": cv.put(column, us.getSim()); break;
		case "shebeiid": cv.put(column, us.getShebeiid()); break;
		case "showAlarmBtns": cv.put(column, us.getShowAlarmBtns()); break;
		default:
			throw new IllegalArgumentException("unknown setting column: " + column);
		}
	}

	/**
	 * Maps true to 1 and false to 0 and keeps null as null, so an unset flag is stored as SQL
	 * NULL.
	 */
	private static Integer bool(Boolean b) {
		return b == null ? null : (b.booleanValue() ? 1 : 0);
	}

	/**
	 * Reverses put: flags come back true for any non-zero value, and youjia is read as a double to
	 * match its REAL column.
	 */
	private static UserSetting read(Cursor c) {
		UserSetting us = new UserSetting();
		us.setUid(c.getInt(c.getColumnIndexOrThrow("uid")));
		us.setKind(c.getInt(c.getColumnIndexOrThrow("kind")));
		us.setJksmooth(c.getInt(c.getColumnIndexOrThrow("jksmooth")));
		us.setMapProvider(c.getInt(c.getColumnIndexOrThrow("mapProvider")));
		us.setMapType(c.getInt(c.getColumnIndexOrThrow("mapType")));
		us.setInterval(c.getInt(c.getColumnIndexOrThrow("interval")));
		us.setShowSheBeiName(c.getInt(c.getColumnIndexOrThrow("showSheBeiName")) != 0);
		us.setShowBiaoZhu(c.getInt(c.getColumnIndexOrThrow("showBiaoZhu")) != 0);
		us.setShowOtherSheBei(c.getInt(c.getColumnIndexOrThrow("showOtherSheBei")) != 0);
		us.setShowInfoBtns(c.getInt(c.getColumnIndexOrThrow("showInfoBtns")));
		us.setMsgMode(c.getInt(c.getColumnIndexOrThrow("msgMode")));
		us.setYoujia(c.getDouble(c.getColumnIndexOrThrow("youjia")));
		us.setStopAlarmTime(c.getInt(c.getColumnIndexOrThrow("stopAlarmTime")));
		us.setSim(c.getInt(c.getColumnIndexOrThrow("sim")));
		us.setShebeiid(c.getInt(c.getColumnIndexOrThrow("shebeiid")));
		us.setShowAlarmBtns(c.getInt(c.getColumnIndexOrThrow("showAlarmBtns")));
		return us;
	}
}
