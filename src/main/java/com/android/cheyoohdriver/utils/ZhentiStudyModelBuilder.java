/*
 * Converts between database rows and ZhentiStudyModel in both directions, reading and writing the
 * same column names. The last-id column depends on the car type saved in Prefs: last_id for small
 * cars, last_bus_id for buses, last_truck_id for trucks. The two methods must keep the same names,
 * or a value written by one is not found by the other.
 */
package com.android.cheyoohdriver.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.cheyoohdriver.model.ZhentiStudyModel;

/**
 * 根据游标记录构建实体对象
 */
public class ZhentiStudyModelBuilder {
	public static ZhentiStudyModel build(Cursor cursor,Context c){
		ZhentiStudyModel z=new ZhentiStudyModel();
		String carType=Prefs.getCarType(c);
		// For a car type not listed, lastId keeps the model's default value.
		if(carType.equals(CarType.SMALL_CAR))
			z.setLastId(cursor.getInt(cursor.getColumnIndex("last_id")));
		else if(carType.equals(CarType.BUS)){
			z.setLastId(cursor.getInt(cursor.getColumnIndex("last_bus_id")));
		}else if(carType.equals(CarType.TRUCK))
			z.setLastId(cursor.getInt(cursor.getColumnIndex("last_truck_id")));
		// The remaining columns are read the same way whatever the car type.
		z.setLastTime(cursor.getString(cursor.getColumnIndex("last_time")));
		z.setQuestionCategoryName(cursor.getString(cursor.getColumnIndex("question_category_type")));
		z.setSize(cursor.getInt(cursor.getColumnIndex("size")));
		z.setKem(cursor.getInt(cursor.getColumnIndex("kem")));
		z.setQeustionCategoryId(cursor.getInt(cursor.getColumnIndex("category_id")));
		return z;
	}
	public static ContentValues deContentValues(ZhentiStudyModel model,Context c){
		ContentValues values=new ContentValues();
		String carType=Prefs.getCarType(c);
		// For a car type not listed, no last-id column is written at all.
		if(carType.equals(CarType.SMALL_CAR))
			values.put("last_id", model.getLastId());
		else if(carType.equals(CarType.BUS))
			values.put("last_bus_id", model.getLastId());
		else if(carType.equals(CarType.TRUCK))
			values.put("last_truck_id", model.getLastId());
		values.put("last_time", model.getLastTime());
		values.put("question_category_type", model.getQuestionCategoryName());
		values.put("size", model.getSize());
		// The id is stored under category_id, the same column that build reads it from.
		values.put("category_id", model.getQeustionCategoryId());
		values.put("kem", model.getKem());
		return values;
	}
}
