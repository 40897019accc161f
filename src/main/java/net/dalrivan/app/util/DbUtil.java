/*
 * Stores and reads serialized beans in the tb_data table through the shared SqliteOperater
 * instance, keyed by resident UUID, class name and last edit time. saveBean is the entry point: it
 * builds a Data row for the current resident from BaseApplication, uses exist to choose between
 * add and update, then reads the newest row back with queryLast to build its result. Every query
 * method closes its cursor in a finally block, so the cursor is released on both the found and
 * not-found paths. All values go in as bound string parameters, so the edit time is sent as its
 * decimal text.
 */
package net.dalrivan.app.util;

import android.database.Cursor;

import java.util.Date;
import java.util.UUID;

import net.dalrivan.application.BaseApplication;
import net.dalrivan.sqlite.Data;
import net.dalrivan.sqlite.SqliteOperater;

public class DbUtil {

	/**
	 * Returns null only when queryLast finds no row for the resident and class after the write;
	 * isAdd in the result tells the caller whether a new row was inserted.
	 */
	public static BeanUtil.SaveToDbResult saveBean(String className, String bean, long editTime){
		Data d = new Data();
		d.setClassName(className);
		d.setDataUuid(UUID.randomUUID().toString());
		d.setResidentUuid(BaseApplication.getInstance().getResidentUuid());
		d.setLastEditTime(editTime);
		d.setBean(bean);
		
		boolean isAdd = false;
		// The match is on exact edit time: saving a class with editTime 1000 when a row for the
		// same resident and class already has 1000 updates that row instead of adding a second
		// one.
		if(!exist(d.getResidentUuid(), d.getClassName(), d.getLastEditTime())){
			add(d);
			isAdd = true;
		}else{
			update(d);
			isAdd = false;
		}
		// Reads back the newest row, the one just stored, so the result carries its data UUID; on
		// the update path the UUID generated above is never written.
		d = queryLast(d.getResidentUuid(), d.getClassName());
		
		if(d != null){
			return new BeanUtil.SaveToDbResult(isAdd, d.getResidentUuid(), d.getDataUuid(), bean);
		}else{
			return null;
		}
		
	}
	/**
	 * 
	 * @方法名称: add
	 * @功能描述: 持久的实现
	 */
	public static void add(Data item) {
		
		
		if (item != null) {
			SqliteOperater dbOperater = SqliteOperater.getDbInstance();
			dbOperater
					.insertBySql(
							"INSERT INTO tb_data ( resident_uuid, data_uuid, class_name, bean, last_edit_time ) VALUES (?,?,?,?,?)",
							new String[] {
									item.getResidentUuid(),
									item.getDataUuid(),
									item.getClassName(),
									item.getBean(), String.valueOf(item.getLastEditTime())
									});
		}
	}


	/**
	 * Finds the row by the item's old last_edit_time but writes the current clock time, so after
	 * the update a lookup with the old time no longer matches it; the row's data_uuid is left as
	 * it was.
	 */
	public static void update(Data item) {
		if(item != null){
			SqliteOperater dbOperater = SqliteOperater.getDbInstance();
			dbOperater
					.updateBySql(
							"UPDATE tb_data SET bean=?, last_edit_time=?  WHERE resident_uuid=? AND class_name=? AND last_edit_time=?",
							new String[] { 
							item.getBean(),
							String.valueOf((new Date()).getTime()),
							item.getResidentUuid(), item.getClassName(), 
							String.valueOf(item.getLastEditTime())
							});

		}
	}// end method

	/**
	 * Removes every row for the resident and class, whatever its edit time.
	 */
	public static void delete(String resident_uuid, String class_name) {
		SqliteOperater dbOperater = SqliteOperater.getDbInstance();
		dbOperater.updateBySql(
				"DELETE FROM tb_data WHERE resident_uuid=? AND class_name=? ",
				new String[] { resident_uuid, class_name });

	}


	/**
	 * With no ORDER BY, when several rows match, the one returned is whichever SQLite yields
	 * first; queryLast gives the newest instead.
	 */
	public static Data query(String resident_uuid, String class_name) {
		Cursor cursor = null;
		try {
			Data bean = new Data();
			SqliteOperater dbOperater = SqliteOperater.getDbInstance();
			cursor = dbOperater
					.queryBySql(
							"SELECT resident_uuid, data_uuid, class_name, bean, last_edit_time FROM tb_data WHERE resident_uuid=? AND class_name=?",
							new String[] { resident_uuid, class_name });

			// Column indexes follow the SELECT list, from 0 for resident_uuid to 4 for
			// last_edit_time.
			if (cursor != null && cursor.moveToNext()) {
				bean.setResidentUuid(cursor.getString(0));
				bean.setDataUuid(cursor.getString(1));
				bean.setClassName(cursor.getString(2));
				bean.setBean(cursor.getString(3));
				bean.setLastEditTime(cursor.getLong(4));
				
				return bean;
			} else return null;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}
	
	/**
	 * 
	 * @方法名称: queryLast
	 * @功能描述: 根据 residentUuid 和 className 取 最近的一个数据
	 *
	 */
	public static Data queryLast(String residentUuid, String className) {
		Cursor cursor = null;
		try {
			Data bean = new Data();
			SqliteOperater dbOperater = SqliteOperater.getDbInstance();
			cursor = dbOperater
					.queryBySql(
							"SELECT resident_uuid, data_uuid, class_name, bean, last_edit_time FROM tb_data WHERE resident_uuid=? AND class_name=? order by last_edit_time desc limit 1",
							new String[] { residentUuid, className });

			if (cursor != null && cursor.moveToNext()) {
				bean.setResidentUuid(cursor.getString(0));
				bean.setDataUuid(cursor.getString(1));
				bean.setClassName(cursor.getString(2));
				bean.setBean(cursor.getString(3));
				bean.setLastEditTime(cursor.getLong(4));
				
				return bean;
			} else return null;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}


	/**
	 * Like the three-argument exist but also requires the data UUID to match, so it tests for one
	 * specific stored record.
	 */
	public static boolean exist(String resident_uuid, String data_uuid, String class_name, long editTime) {
		Cursor cursor = null;
		try {
			SqliteOperater dbOperater = SqliteOperater.getDbInstance();
			cursor = dbOperater
					.queryBySql(
							"SELECT resident_uuid FROM tb_data WHERE resident_uuid=? AND data_uuid=? AND class_name=? AND last_edit_time=?",
							new String[] { resident_uuid, data_uuid ,class_name, String.valueOf(editTime)});

			if (cursor != null && cursor.moveToNext()) {
				return true;
			} else  {
				return false;
			}
		}finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	public static boolean exist(String resident_uuid, String class_name, long editTime) {
		Cursor cursor = null;
		try {
			SqliteOperater dbOperater = SqliteOperater.getDbInstance();
			cursor = dbOperater
					.queryBySql(
							"SELECT resident_uuid FROM tb_data WHERE resident_uuid=? AND class_name=? AND last_edit_time=?",
							new String[] { resident_uuid, class_name, String.valueOf(editTime) });

			if (cursor != null && cursor.moveToNext()) {
				return true;
			} else  {
				return false;
			}
		}finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}
}
