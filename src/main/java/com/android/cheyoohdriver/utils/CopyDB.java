/*
 * Copies a named database file from the app's assets into its private files directory, then seeds
 * study category records from it. copyDb skips the copy when the target already exists unless
 * rewrite is set. copyQuestionCategory runs only after a complete copy, because it reads
 * categories through QuestionCategoryDB and inserts them via ZhentiStudyModel.
 */
package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.android.cheyoohdriver.database.QuestionCategoryDB;
import com.android.cheyoohdriver.model.ZhentiStudyModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class CopyDB {

	public static void copyDb(Context context,String database,boolean rewrite){
		long currentPoint = System.currentTimeMillis();
        FileOutputStream output = null;
        InputStream is = null;
        
        File file = new File(context.getFilesDir(),database);
        // An existing file is kept when rewrite is false, so category seeding is skipped too on
        // those calls.
        if(file.exists() && !rewrite){
        	Log.e("currentPoint", "db exists ...");
        	return;
        }
        Log.e("currentPoint", "copy db ...");
        
        AssetManager am = context.getAssets();
        try {
            is = am.open(database);
            output = new FileOutputStream(file);

            // Streams in 100 KB chunks; read returns -1 at the end of the asset, and only the
            // bytes actually read are written.
            byte[] buffer = new byte[1024*100];
            int byteread = 0;
            while((byteread = is.read(buffer)) != -1){
                output.write(buffer, 0, byteread);
            }
            Log.e("currentPoint", "copy time :"+(System.currentTimeMillis()-currentPoint));
            copyQuestionCategory(context);
        } catch (Exception e) {
            e.printStackTrace();
            // Any open, read or write failure reaches the caller as an unchecked RuntimeException
            // wrapping the cause.
            throw new RuntimeException(e);
        } finally {
            try {
                if (output != null) output.close();
                if (is != null) is.close();
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
	}

    private static void copyQuestionCategory(Context context) {
        QuestionCategoryDB db = QuestionCategoryDB.getInstance(context);
        List<ZhentiStudyModel> list = db.getCategorys();
        ZhentiStudyModel.insertZhentiStudyList(context, list);
    }
}
