/*
 * Keeps the home page help listings in the table helpsomebody of its own database MyList2_1, apart
 * from the MyList file. insert adds one row at a time; select, select_one and selectbytype read
 * all rows, one id, or a sorted or filtered set; delete_one and delete remove rows by id or all at
 * once. insert, delete_one and delete close the handle once they have written.
 */
package com.evletor.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 首页求助数据库
 *
 */
public class Db_list_helpsomebody extends SQLiteOpenHelper {
	private final String TABLE_NAME = "helpsomebody";
	private String ID = "id";//id
	private String USERNAME= "username";//发单人
	private String NAME= "name";//求助的标题
	private String BODY = "body";//内容
	private String MONEYL = "moneyl";//左边金额
	private String MONEYR = "moneyr";//右边金额
	private String TIME = "time";//时间
	private String RADIUS = "radius";//接单范围
	private String DES_X = "des_x";
    private String DES_Y = "des_y";
    private String TYPE = "type";
    
	public Db_list_helpsomebody(Context context) {
		// Version 1 with an empty onUpgrade, so onCreate runs only when the MyList2_1 file does
		// not exist yet.
		super(context, "MyList2_1", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// radius and moneyr are text columns, so selectbytype casts them to numbers before
		// sorting.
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
                            + "des_x varchar(10),"
                            + "des_y varchar(10),"
                            + "type varchar(10))";
		db.execSQL(createTable);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	//查询
    public Cursor select(){
    	SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_NAME, null, null, null, null, null, null);
    }
    
    //根据id查询某一条数据
    public Cursor select_one(String id){
    	SQLiteDatabase db = this.getReadableDatabase();
    	return db.query(TABLE_NAME, null, ID+"=?", new String[]{id}, null, null, null);
    }
    
    /**
	 * 根据type进行排序
	 * 1根据离自己的距离、2根据报酬、3分类排序查询
	 * Isbottomtotop是否从高到低排序
	 */
    public Cursor selectbytype(int type, Boolean Isbottomtotop, int typevalue){
    	SQLiteDatabase db = this.getReadableDatabase();
     	Cursor cursor = null;
     	String DESC = "";
     	// Only true adds DESC: type 2 with true builds "ORDER BY CAST(moneyr AS REAL) DESC",
     	// highest reward first.
     	if(Isbottomtotop)
     		DESC = " DESC";
     	// 1 orders by radius, 2 by moneyr, both as numbers, 3 keeps rows whose type equals typevalue and ignores
     	// Isbottomtotop. Any other type returns null.
     	switch (type) {
		case 1:
			// The cast makes "10" sort after "9"; text without a leading number casts to 0.
			cursor = db.rawQuery( "SELECT * FROM "+ TABLE_NAME +" ORDER BY CAST("+RADIUS+" AS REAL)"+DESC, null);
			break;
		case 2:
			cursor = db.rawQuery( "SELECT * FROM "+ TABLE_NAME +" ORDER BY CAST("+MONEYR+" AS REAL)"+DESC, null);
			break;
		case 3:
			// typevalue is written into the SQL as a number, and SQLite compares it with the text
			// column after converting it to text, so a stored "3" matches 3.
			cursor = db.rawQuery( "SELECT * FROM "+ TABLE_NAME +" WHERE "+TYPE+" = " + typevalue , null);
			break;
		default:
			break;
		}
     	return cursor;
     }
	//插入
    public void insert(int id,String username,String name,
    		String body,String moneyl,String moneyr,String time,
    		String radius,String des_x,String des_y,
    		String type){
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
        cv.put(DES_X, des_x);
        cv.put(DES_Y, des_y);
        cv.put(TYPE, type);
        db.insert(TABLE_NAME,null,cv);
        db.close();
    }
    /**
     * Deletes every row whose id equals the given string, so duplicates of one id all go.
     */
    public void delete_one(String id){
    	SQLiteDatabase db = this.getWritableDatabase();
        String where = ID + " = ?";
        String[] whereValue = {id};
     
    	// If the handle is not open, the delete is skipped, but close still runs.
    	if (db.isOpen()) {
	    	db.delete(TABLE_NAME,where,whereValue);
		}
    	db.close();
    }
    //删除
    public void delete(){
    	SQLiteDatabase db = this.getWritableDatabase();
    	if (db.isOpen()) {
			db.delete(TABLE_NAME,null,null);
		}
    	db.close();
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
