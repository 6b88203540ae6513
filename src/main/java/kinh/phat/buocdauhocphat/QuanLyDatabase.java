/*
 * Opens truyen.db as version 1 and fills it from a bundled SQL asset the first time the file is
 * created. It reads the truyen table back as Truyen objects, either one row or all rows ordered by
 * _id.
 */
package kinh.phat.buocdauhocphat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

public class QuanLyDatabase extends SQLiteOpenHelper {

	private final Context context;

	public QuanLyDatabase(Context context) {
		super(context, "truyen.db", null, 1);
		this.context = context;
	}

	/**
	 * Runs assets/truyen.sql, the schema and its rows, one statement per ';' (so its text holds
	 * no ';' of its own).
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try (Scanner sql = new Scanner(context.getAssets().open("truyen.sql"), "UTF-8").useDelimiter(";")) {
			while (sql.hasNext()) {
				String lenh = sql.next().trim();
				if (lenh.length() > 0) db.execSQL(lenh);
			}
		} catch (IOException e) {
			// onCreate cannot throw a checked exception, so a missing or unreadable asset is
			// rethrown unchecked and opening the database fails.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Returns the row with this _id, or null when there is none. */
	public Truyen layMotTruyen(String _id) {
		Cursor c = getReadableDatabase().rawQuery("SELECT _id, ten, noidung, diachi FROM truyen WHERE _id = ?", new String[] { _id });
		try {
			return c.moveToFirst() ? new Truyen(c.getString(0), c.getString(1), c.getString(2), c.getString(3)) : null;
		} finally {
			c.close();
		}
	}

	public ArrayList<Truyen> layTatCaTruyen() {
		ArrayList<Truyen> ds = new ArrayList<Truyen>();
		// Ordering by _id fixes the list order that MainActivity uses as row positions. An empty
		// table gives an empty list, never null.
		Cursor c = getReadableDatabase().rawQuery("SELECT _id, ten, noidung, diachi FROM truyen ORDER BY _id", null);
		while (c.moveToNext()) {
			ds.add(new Truyen(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
		}
		c.close();
		return ds;
	}
}
