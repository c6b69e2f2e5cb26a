/*
 * Reads every row of the shoucang table into two parallel lists, shows the names in a list and, on
 * a tap, returns the url at the tapped position to the caller and finishes. The names and urls
 * stay aligned because one loop fills both, so a list position indexes both lists alike.
 */
package com.melradex;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import lantian.web.tool.R;

/**
 * Lists the saved favourites by name and returns the tapped one's url with result code
 * MainActivity.scAction.
 */
public class SCActivity extends MyBaseActivity {
	ListView listView1;
	/**
	 * Filled in the same loop pass as urls, so index i here and index i in urls come from the same
	 * table row.
	 */
	List<String> names = new ArrayList<String>();
	List<String> urls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoucang_xml);
		listView1 = findViewById(R.id.listView1);
		// Rows come in the order the query returns them, which is also the order the list shows
		// them; the cursor is closed once both lists are filled.
		Cursor cor = MyTools.GetDb(context).rawQuery("select * from shoucang", null);
		while (cor.moveToNext()) {
			urls.add(cor.getString(cor.getColumnIndex("url")));
			names.add(cor.getString(cor.getColumnIndex("name")));
		}
		cor.close();
		listView1.setAdapter(new ArrayAdapter<String>(context,
				R.layout.insert_url_item, R.id.webname, names));
		listView1.setOnItemClickListener(new MyItemClick());
	}

	class MyItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent backdata = new Intent();
			backdata.putExtra("url", urls.get(position));
			// The result code is MainActivity.scAction rather than RESULT_OK, and the caller
			// receives it together with the url extra.
			setResult(MainActivity.scAction, backdata);
			finish();
		}
	}
}
