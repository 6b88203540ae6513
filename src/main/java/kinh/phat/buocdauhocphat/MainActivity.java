/*
 * Reads every lesson from the local database when the screen is created and shows the lessons in
 * the list through AdapterTruyen. A tap starts PlayActivity with the tapped row's _id in the "_id"
 * extra.
 */
package kinh.phat.buocdauhocphat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import kinh.phat.playbuocdauhocphat.PlayActivity;

/** The launcher screen: lists every lesson, and a tap opens it in PlayActivity. */
public class MainActivity extends ActionBarActivity {

	/**
	 * Kept after onCreate because the click listener reads it. Its order is the list's row order,
	 * so a position indexes it directly.
	 */
	ArrayList<Truyen> ds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		QuanLyDatabase db = new QuanLyDatabase(this);
		ds = db.layTatCaTruyen();
		db.close();
		ListView lv = (ListView) findViewById(R.id.lv_truyen);
		lv.setAdapter(new AdapterTruyen(this, ds));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// AdapterTruyen.getItem gives the position, so the row is read from the list.
				Intent i = new Intent(MainActivity.this, PlayActivity.class);
				i.putExtra("_id", ds.get(position)._id);
				startActivity(i);
			}
		});
	}
}
