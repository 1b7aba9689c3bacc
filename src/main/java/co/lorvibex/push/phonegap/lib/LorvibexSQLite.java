/*
 * Wraps one process-wide SQLite database behind a lazily built singleton and offers insert,
 * update, delete and query calls that take either table-and-values arguments or raw SQL.
 * getInstance builds the instance once, and init opens the helper's writable and readable handles,
 * which every later call uses; after close, the next getInstance opens everything again. Query
 * results are copied out of the cursor by cursorToJSON into a JSONArray of row objects, with
 * bindPostHoneycomb picking a JSON type for each column, and the cursor is closed before the array
 * is returned.
 */
package co.lorvibex.push.phonegap.lib;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LorvibexSQLite 
{
	// Debugging
    public static final String TAG = LorvibexSQLite.class.getSimpleName();

    public static final int VERSION = 1;
    private String mDBName;
    /**
     * Shared instance; only getInstance sets it and close clears it.
     */
    static LorvibexSQLite mLorvibexSQLite = null;
    private LorvibexSQLiteDatabase mDBHelper = null;
    private SQLiteDatabase mDBWriteRead = null;
    private SQLiteDatabase mDBRead;

    private LorvibexSQLite()
    {
    }
    
    /**
     * The context and name only matter on the first call or after close; while an instance exists,
     * a different inDBName is ignored and the first database is returned.
     */
    public static LorvibexSQLite getInstance(Context inContext, String inDBName)
    {  
        if (mLorvibexSQLite == null) 
        {  
        	mLorvibexSQLite = new LorvibexSQLite();
        	mLorvibexSQLite.init(inContext, inDBName);
        }  
        return mLorvibexSQLite;   
    }

	/**
	 * Each handle is created only while still null, so calling init again keeps the open ones and
	 * only replaces mDBName. Opening through the helper runs its onCreate when the database file
	 * is new.
	 */
	public void init(Context inContext, String inDBName)
	{
		this.mDBName = inDBName;
		
		if (mDBHelper == null)
		{
			this.mDBHelper = new LorvibexSQLiteDatabase(inContext, mDBName, null, VERSION);
		}
		
		if (mDBWriteRead == null)
		{
			mDBWriteRead = mDBHelper.getWritableDatabase();
		}

		if (mDBRead == null)
		{
			mDBRead = mDBHelper.getReadableDatabase();
		}
	}

    public void create(String inSQL) 
    {
    	this.mDBWriteRead.execSQL(inSQL);
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 on failure, so a row id of 5 gives true
     * and -1 gives false.
     */
    public boolean insert(String inTable, ContentValues inValues) 
    {
    	return this.mDBWriteRead.insert(inTable, null, inValues) > 0;
    }

    public void insert(String inSQL) 
    {
    	this.mDBWriteRead.execSQL(inSQL);
    }

    /**
     * Runs on the writable handle with ? placeholders bound from inSelectionArgs in order; the
     * cursor is fully copied into JSON before it is closed, so the returned array stays usable
     * afterwards.
     */
    public JSONArray query(String inSQL, String[] inSelectionArgs)
    {
    	Cursor cursor = this.mDBWriteRead.rawQuery(inSQL, inSelectionArgs);
    	JSONArray resultJSON = cursorToJSON(cursor);
    	if (cursor != null) {
			cursor.close();
		}
    	return resultJSON;
    }
    
    public JSONArray query(String inTable, String[] inColumns, String inSelection, 
    		String[] inSelectionArgs, String inGroupBy, String inHaving, String inOrderBy) 
    {
    	Cursor cursor = this.mDBRead.query(inTable, inColumns, inSelection, inSelectionArgs,
                     inGroupBy, inHaving, inOrderBy);
    	JSONArray resultJSON = cursorToJSON(cursor);
    	if (cursor != null) {
			cursor.close();
		}
    	return resultJSON;
    }
    
    private void read(String inSQL)
    {
		Cursor cursor = this.mDBRead.query("stu_table", new String[] { "id",
				"sname", "sage", "ssex" }, "id=?", new String[] { "1" }, null,
				null, null);
		while (cursor.moveToNext())
		{
			String name = cursor.getString(cursor.getColumnIndex("sname"));
			String age = cursor.getString(cursor.getColumnIndex("sage"));
			String sex = cursor.getString(cursor.getColumnIndex("ssex"));
			int id = cursor.getInt(cursor.getColumnIndex("personid"));
			String phone = cursor.getString(cursor.getColumnIndex("phone"));

			System.out.println("query------->" + "姓名：" + name + " 年：" + age
					+ " 性别：" + sex);
		}
    	
    	Cursor _cursor = mDBWriteRead.rawQuery("SELECT _ID, _DATA, _DATETIME FROM MyTable", null);

  	  	_cursor.moveToFirst();
  	  	while (!_cursor.isAfterLast()) 
  	  	{
  	  		Log.e("SQLiteDBTestingActivity", "_ID = " + _cursor.getInt(0));
  	  		Log.e("SQLiteDBTestingActivity", "_DATA = " + _cursor.getString(1));
  	  		Log.e("SQLiteDBTestingActivity", "_DATETIME = " + _cursor.getString(2).substring(0, 16));
  	  		_cursor.moveToNext();

  	  	}
  	  	_cursor.close();
    }

    /**
     * True when at least one row matched the where clause; zero matched rows gives false, just as
     * no change would.
     */
    public boolean update(String inTable, ContentValues inValues, String inWhereClause, String[] whereArgs)
    {
    	return mDBWriteRead.update(inTable, inValues, inWhereClause, whereArgs) > 0;
    }

    public void update(String inSQL, Object[] inBindArgs)
    {
    	this.mDBWriteRead.execSQL(inSQL, inBindArgs);
    }

    public boolean delete(String inTable, String inWhereClause, String[] whereArgs)
    {
    	return mDBWriteRead.delete(inTable, inWhereClause, whereArgs) > 0;
    }
    
    public void delete(String inSQL, Object[] inBindArgs)
    {
    	this.mDBWriteRead.execSQL(inSQL, inBindArgs);
    }

    public void close()
    {
    	// Nulling the field makes a repeated close skip this block.
    	if (mDBWriteRead != null)
    	{
            mDBWriteRead.close();
            mDBWriteRead = null;
        }
    	
    	// Clearing the static instance makes the next getInstance build and open a new
    	// connection.
    	if (mLorvibexSQLite != null) 
    	{
			mLorvibexSQLite = null;
		}
    }
    
    /**
     * Reads the first column of the first result row as an int and treats any value above zero as
     * existing; an empty result leaves result at 0 and gives false, so inSQL must put a count or
     * flag in its first column.
     */
    public boolean findInfoExist(String inSQL, String[] inSelectionArgs)
    {
		int result = 0;
		Cursor cursor = this.mDBWriteRead.rawQuery(inSQL, inSelectionArgs);
		if (cursor.moveToNext())
		{
			result = cursor.getInt(0);
		}
		cursor.close();
		
		return result > 0 ? true : false;
	}

    /**
     * moveToFirst before the loop leaves an empty cursor already after last, so the result is an
     * empty array; for columns id and name with two rows the result is
     * [{"id":1,"name":"a"},{"id":2,"name":"b"}].
     */
    public JSONArray cursorToJSON(Cursor inCursor) 
    {
    	JSONArray resultSet = new JSONArray();
    	inCursor.moveToFirst();
    	Log.e(TAG, "Count :" + inCursor.getCount());
		while (!inCursor.isAfterLast()) 
		{
			int _totalColumn = inCursor.getColumnCount();
			JSONObject _rowObject = new JSONObject();
			for (int i = 0; i < _totalColumn; i++)
			{
				try 
				{
					String key = inCursor.getColumnName(i);
					bindPostHoneycomb(_rowObject, key, inCursor, i);
				}
				catch (JSONException e)
				{
					// A failing column stops the loop for this row only, and the row object is
					// still added with the columns bound before the failure.
					e.printStackTrace();
					break;
				}
			}
			resultSet.put(_rowObject);
			inCursor.moveToNext();
		}
		
		return resultSet;
	}
    
    /**
     * Cursor.getType decides the JSON type: SQLite integers become long, floats become double,
     * NULL becomes JSONObject.NULL so the key is kept, and text or any other type is read as a
     * string.
     */
    @SuppressLint("NewApi")
	private void bindPostHoneycomb(JSONObject row, String key, Cursor cur, int i) throws JSONException 
    {
    	int curType = cur.getType(i);
		switch (curType) 
		{
			case Cursor.FIELD_TYPE_NULL: 
			{
				row.put(key, JSONObject.NULL);
				break;
			}
			case Cursor.FIELD_TYPE_INTEGER: 
			{
				row.put(key, cur.getLong(i));
				break;
			}
			case Cursor.FIELD_TYPE_FLOAT: 
			{
				row.put(key, cur.getDouble(i));
				break;
			}
			default: 
			{
				row.put(key, cur.getString(i));
				break;
			}
		}
    }

    private void bindPreHoneycomb(JSONObject row, String key, Cursor cursor, int i) throws JSONException
    {
    	SQLiteCursor sqLiteCursor = (SQLiteCursor) cursor;
    	CursorWindow cursorWindow = sqLiteCursor.getWindow();
    	int pos = cursor.getPosition();
    	
    	if (cursorWindow.isNull(pos, i)) 
    	{
			row.put(key, JSONObject.NULL);
		}
    	else if (cursorWindow.isLong(pos, i)) 
    	{
			row.put(key, cursor.getLong(i));
		} 
    	else if (cursorWindow.isFloat(pos, i)) 
    	{
			row.put(key, cursor.getDouble(i));
		} 
    	else 
    	{
			row.put(key, cursor.getString(i));
		}
    }
}
