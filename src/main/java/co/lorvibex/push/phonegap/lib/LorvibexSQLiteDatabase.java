/*
 * Creates the push notification table when the database file is first opened and, when the schema
 * version rises, drops that table and creates it again, discarding the stored rows.
 */
package co.lorvibex.push.phonegap.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LorvibexSQLiteDatabase extends SQLiteOpenHelper 
{
	// Debugging
    public static final String TAG = LorvibexSQLiteDatabase.class.getSimpleName();
    
    public static final int VERSION = 1;
    
	public LorvibexSQLiteDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) 
	{
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		db.execSQL(LorvibexSQLContstants.CREATE_PUSHNOTIF);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		Log.e(TAG, "DROP TABLE------------->");
		// The drop comes before onCreate so the create statement never meets an existing table.
		db.execSQL(LorvibexSQLContstants.DROP_PUSHNOTIF);
		onCreate(db);
	}
}
