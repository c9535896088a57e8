/*
 * Opens the city SQLite database in the app's data folder, copying it out of the assets on first
 * use; a failed copy returns null.
 */
package com.daltevia.ajx.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CityDataHelper {
	public SQLiteDatabase openDataBase(Context context) {
		SQLiteDatabase db = null;
		// 直接在path路径下打开已经存在的city.db
		// 数据库存放到应用的数据文件夹（设备上即/data/data/[包名]）下
		String path = context.getApplicationInfo().dataDir;
		String dbfile = path + "/city.db";
		File file = new File(dbfile);
		if (file.exists()) {
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
		} else {
			// 首次初始化时，要在手机上创建path文件夹
			File fileDir = new File(path);
			fileDir.mkdir();
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				// 使用IO流读取assets中city.db中的内容复制到该文件夹下创建的city.db文件中
				is = context.getAssets().open("city.db");
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int count = 0;
				// read returns -1 at the end of the stream, ending the loop; a 2500-byte asset is
				// written as 1024, 1024, then 452 bytes.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// The finally block still runs after this return, so both streams are closed
				// before null reaches the caller.
				return db;
			} catch (IOException e) {
				e.printStackTrace();
				// A partly written file would be opened as it is on the next call.
				file.delete();
				return db;
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// After a complete copy the file exists, so this repeated call opens it through the
			// first branch.
			return openDataBase(context); // 再重新执行一次打开文件操作
		}
		return db;
	}
}
