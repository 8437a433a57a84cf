/*
 * Stand-in for LitePal's DataSupport (not served by any registry): the base of the app's model
 * classes, stored one row per object in the table that Connector made for its class. Values always
 * go to SQLite as parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DataSupport {

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	public static int update(Class<?> modelClass, ContentValues values, long id) {
		return Connector.getDatabase().update(modelClass.getSimpleName(), values, "id = ?",
				new String[] { String.valueOf(id) });
	}

	/** Inserts this object and puts the new row's id into its id field. */
	public synchronized boolean save() {
		// Always inserts a new row, even for an object saved before; LitePal's own save updates
		// the existing row once the object has been saved.
		long rowId = Connector.getDatabase().insert(getClass().getSimpleName(), null, values(true));
		if (rowId == -1) {
			return false;
		}
		try {
			Field id = idField(getClass());
			if (id != null) {
				id.setAccessible(true);
				if (id.getType() == long.class) {
					id.setLong(this, rowId);
				} else {
					id.setInt(this, (int) rowId);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return true;
	}

	/** Writes the fields that hold other than their default values into row id; returns the rows changed. */
	public synchronized int update(long id) {
		ContentValues values = values(false);
		if (values.size() == 0) {
			return 0;
		}
		return update(getClass(), values, id);
	}

	static <T> List<T> query(Class<T> modelClass, String where, String[] args) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = Connector.getDatabase().query(modelClass.getSimpleName(), null, where, args, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				T model = modelClass.newInstance();
				Field id = idField(modelClass);
				List<Field> fields = columns(modelClass);
				if (id != null) {
					fields.add(id);
				}
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					field.setAccessible(true);
					Class<?> type = field.getType();
					if (type == String.class) {
						field.set(model, cursor.getString(index));
					} else if (type == int.class || type == Integer.class) {
						field.set(model, cursor.getInt(index));
					} else if (type == long.class || type == Long.class) {
						field.set(model, cursor.getLong(index));
					} else if (type == double.class || type == Double.class) {
						field.set(model, cursor.getDouble(index));
					} else if (type == float.class || type == Float.class) {
						field.set(model, cursor.getFloat(index));
					} else if (type == boolean.class || type == Boolean.class) {
						field.set(model, cursor.getInt(index) != 0);
					}
				}
				list.add(model);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/** The fields stored as columns: every instance field but id. */
	public static List<Field> columns(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : modelClass.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
					&& !"id".equalsIgnoreCase(field.getName())) {
				fields.add(field);
			}
		}
		return fields;
	}

	private static Field idField(Class<?> modelClass) {
		for (Field field : modelClass.getDeclaredFields()) {
			if ("id".equalsIgnoreCase(field.getName()) && !Modifier.isStatic(field.getModifiers())) {
				return field;
			}
		}
		return null;
	}

	private ContentValues values(boolean withDefaults) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(getClass())) {
				field.setAccessible(true);
				Object value = field.get(this);
				if (value == null || (!withDefaults && isDefault(value))) {
					continue;
				}
				if (value instanceof Boolean) {
					values.put(field.getName(), (Boolean) value ? 1 : 0);
				} else if (value instanceof Number) {
					values.put(field.getName(), value.toString());
				} else {
					values.put(field.getName(), String.valueOf(value));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static boolean isDefault(Object value) {
		return Boolean.FALSE.equals(value) || (value instanceof Number && ((Number) value).doubleValue() == 0);
	}
}
