/*
 * Names the notification database and its pushnotif table, and holds the SQL to create, drop and
 * read that table.
 */
package co.lorvibex.push.phonegap.lib;

public class LorvibexSQLContstants {


	/*  Create DB */

	public static final String DBNAME = "lorvibex_notif";


	public static final String PUSHNOTIFNAME = "pushnotif";

	/**	
	 * 建立推播通知資料表
	 * */
	public static final String CREATE_PUSHNOTIF = "CREATE TABLE IF NOT EXISTS  pushnotif" +
			"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			 "msID TEXT,"+
			"eventType INTEGER,"+
			"msgType INTEGER,"+
			"createstamp TEXT)";

	/***
	 * *Drop Table if exist
	 */

	public static final String DROP_PUSHNOTIF = "DROP TABLE IF EXISTS pushnotif";



	/**
	 * A count above zero means a row with this msID and eventType 1 exists.
	 */
	public static final String CHECK_MSG_EXISTS = "SELECT count(*) FROM pushnotif WHERE msID = ? AND eventType = 1";

	public static final String GET_ALL_PUSHNOTIF = "SELECT * FROM pushnotif";
}
