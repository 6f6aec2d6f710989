/*
 * Stores help requests in the local SQLite table askhelp of the database MyList, which onCreate
 * builds the first time the file is opened. insert writes one row per call from fourteen values,
 * select and select_state return cursors over every row or over rows filtered by a state code or
 * by id, and delete empties the table. Each method gets its own handle from the helper, so callers
 * need no open step first.
 */
package com.evletor.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Db_list extends SQLiteOpenHelper {
	private final String TABLE_NAME = "askhelp";
	/**
	 * The app-supplied id column, separate from the autoincrement _id primary key, so several rows
	 * may share one id.
	 */
	private String ID = "id";//id
	private String USERNAME= "username";//发单人
	private String NAME= "name";//求助的标题
	private String BODY = "body";//内容
	private String MONEYL = "moneyl";//左边金额
	private String MONEYR = "moneyr";//右边金额
	private String TIME = "time";//时间
	private String RADIUS = "radius";//接单范围
	private String STATE = "state";//活动状态
	private String CHARACTER = "character";
	private String HELPER = "helper";
    private String HELPERNAME = "helpername";
    private String DES_X = "des_x";
    private String DES_Y = "des_y";
    
	public Db_list(Context context) {
		// Version 1 with an empty onUpgrade: onCreate runs only when the MyList file does not yet
		// exist, so editing the create statement does not alter a file already on the device.
		super(context, "MyList", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Amounts, radius and state are stored as text, so state filters below compare strings
		// such as "1".
		String createTable = "create table " + TABLE_NAME + "("
							+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "id int,"
							+ "username varchar(20),"
							+ "name varchar(20),"
							+ "body varchar(50),"
							+ "moneyl varchar(10),"
							+ "moneyr varchar(10),"
							+ "time varchar(20),"
							+ "radius varchar(10),"
							+ "state varchar(10),"
							+ "character varchar(10),"
							+ "helper varchar(20),"
                            + "helpername varchar(20),"
                            + "des_x varchar(20),"
                            + "des_y varchar(20))";
		db.execSQL(createTable);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	//查询
    public Cursor select(){
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = null;
    	// If the handle is not open, the method returns null rather than a cursor.
    	if (db.isOpen()) {
    		cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		}
    	return cursor;
    }
    /**
     * dindex picks the filter and id is read only for "one"; for example "d" returns rows whose
     * state is 5, 7 or 8. Any other dindex returns null, and a null dindex throws
     * NullPointerException.
     */
    public Cursor select_state(String dindex, String id){
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = null;
    	if (dindex.equals("b")) {//全部
    		cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		}else if (dindex.equals("c")) {//未开始
    		String state="1";
    		cursor = db.query(TABLE_NAME, null, STATE+"=?", new String[]{state}, null, null, null);
    	}else if (dindex.equals("d")) {//已结束
    		// Three placeholders take the three state codes passed to rawQuery in order.
    		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE state in (?, ?, ?)";
    		cursor = db.rawQuery(sql,new String[]{"5","7","8"});
		}else if (dindex.equals("e")) {//已取消
			String  state="6";
			cursor = db.query(TABLE_NAME, null, STATE+"=?", new String[]{state}, null, null, null);
		}else if (dindex.equals("f")) {//进行中
    		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE state in (?, ?, ?)";
			cursor = db.rawQuery(sql,new String[]{"2","3","4"});
    	}else if (dindex.equals("one")) {//某单
    		cursor = db.query(TABLE_NAME, null, ID+"=?", new String[]{id}, null, null, null);
    	}
    	return cursor;
    }
	//插入
    public void insert(int id,String username,String name,
    		String body,String moneyl,String moneyr,String time,
    		String radius,String state,String character,
    		String helper, String helpername,String des_x,String des_y){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(ID,id);
        cv.put(USERNAME,username);
        cv.put(NAME,name);
        cv.put(BODY,body);
        cv.put(MONEYL, moneyl);
        cv.put(MONEYR,moneyr);
        cv.put(TIME, time);
        cv.put(RADIUS,radius);
        cv.put(STATE, state);
        cv.put(CHARACTER,character);
        cv.put(HELPER, helper);
        cv.put(HELPERNAME,helpername);
        cv.put(DES_X, des_x);
        cv.put(DES_Y, des_y);
        db.insert(TABLE_NAME,null,cv);
        // The handle is closed right after the write, and the row id returned by insert is not
        // used.
        db.close();
    }
    //删除
    public void delete(){
    	SQLiteDatabase db = this.getWritableDatabase();
    	// Removes every row but keeps the table; AUTOINCREMENT keeps counting _id past the largest
    	// value used before.
    	db.delete(TABLE_NAME,null,null);    			
    }
    //更新
    public void update(int id){
    	SQLiteDatabase db = this.getWritableDatabase();
        String where = ID + " = ?";
        String[] whereValue = { Integer.toString(id) };
     
        ContentValues cv = new ContentValues();
        cv.put(ID,id);        
        db.update(TABLE_NAME, cv, where, whereValue);
    }
}
