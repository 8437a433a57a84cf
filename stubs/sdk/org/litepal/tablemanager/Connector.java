/*
 * Stand-in for LitePal's Connector: opens the database named in assets/litepal.xml and creates a
 * table for each model class it maps (one column per field, "id" the row's key). A new version
 * drops and re-creates the tables.
 */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Connector {
	private static SQLiteOpenHelper helper;
	private static Context helperContext;

	public static synchronized SQLiteDatabase getDatabase() {
		Context context = LitePalApplication.getContext();
		if (helper == null || helperContext != context) {
			helper = open(context);
			helperContext = context;
		}
		return helper.getWritableDatabase();
	}

	private static SQLiteOpenHelper open(Context context) {
		String dbName = "litepal";
		int version = 1;
		final List<String> classes = new ArrayList<String>();
		try {
			InputStream in = context.getAssets().open("litepal.xml");
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("dbname".equals(parser.getName())) {
					dbName = parser.getAttributeValue(null, "value");
				} else if ("version".equals(parser.getName())) {
					version = Integer.parseInt(parser.getAttributeValue(null, "value"));
				} else if ("mapping".equals(parser.getName())) {
					classes.add(parser.getAttributeValue(null, "class"));
				}
			}
			in.close();
		} catch (Exception e) {
			throw new RuntimeException("assets/litepal.xml can't be read", e);
		}
		// A ".db" suffix is always appended, so a dbname that already ends in ".db" opens
		// "name.db.db". LitePal itself adds the suffix only when it is missing.
		return new SQLiteOpenHelper(context, dbName + ".db", null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String name : classes) {
					db.execSQL(createTable(name));
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				for (String name : classes) {
					db.execSQL("DROP TABLE IF EXISTS " + name.substring(name.lastIndexOf('.') + 1));
				}
				onCreate(db);
			}
		};
	}

	private static String createTable(String className) {
		try {
			Class<?> type = Class.forName(className);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName()
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : DataSupport.columns(type)) {
				Class<?> t = field.getType();
				// char and Character fields get an INTEGER column here, whereas LitePal maps them
				// to TEXT as it does String.
				sql.append(", ").append(field.getName()).append(t == String.class ? " TEXT"
						: t == double.class || t == float.class || t == Double.class || t == Float.class ? " REAL" : " INTEGER");
			}
			return sql.append(")").toString();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
