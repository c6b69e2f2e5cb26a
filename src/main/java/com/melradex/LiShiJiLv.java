/*
 * Shows browsing history from the urlpath table, newest mtime first, and returns a tapped url to
 * the caller as the "url" extra with RESULT_OK. The rows are read once in onCreate into infos,
 * which the adapter reads directly. The clear control deletes every history row and closes the
 * screen without setting a result.
 */
package com.melradex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lantian.web.tool.R;

@SuppressLint("SimpleDateFormat")
public class LiShiJiLv extends MyBaseActivity {

	ListView listView1;
	List<UrlInfo> infos = new ArrayList<UrlInfo>();
	private SQLiteDatabase mdb;
	TextView clearjl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.li_shi_ji_lv_xml);
		listView1 = findViewById(R.id.listView1);
		clearjl = findViewById(R.id.clearjl);
		mdb = MyTools.GetDb(context);
		IniUrlList();
		listView1.setAdapter(new MyApr());
		listView1.setOnItemClickListener(new MyItemClick());
		clearjl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// _id is an autoincrement key starting at 1, so "_id > 0" matches every row;
				// finishing right after means the old list is not shown again.
				mdb.execSQL("delete from urlpath where _id >0");
				Toast.makeText(LiShiJiLv.this, "清空成功", Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}

	/**
	 * Closes the screen without setting a result.
	 */
	public void MyClick(View v) {
		finish();
	}

	private void IniUrlList() {
		// mtime holds epoch milliseconds as text and is written only on a url's first insert, so
		// the order is by first visit. The column is text, but equal-length digit strings sort the
		// same as their numbers.
		Cursor cor = mdb.rawQuery("select * from urlpath order by mtime desc",
				null);
		while (cor.moveToNext()) {
			String mtime = cor.getString(cor.getColumnIndex("mtime"));
			String urlstr = cor.getString(cor.getColumnIndex("url"));
			UrlInfo info = new UrlInfo();
			// Long.valueOf parses the stored millisecond string; a non-numeric value would throw
			// NumberFormatException.
			info.setMtime(Long.valueOf(mtime));
			info.setUrl(urlstr);
			infos.add(info);

		}
		cor.close();
	}

	class MyApr extends BaseAdapter {
		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lishijilv_item, null);
			}
			UrlInfo info = infos.get(position);
			TextView time = convertView
					.findViewById(R.id.textView1);
			TextView text2 = convertView
					.findViewById(R.id.textView2);
			// The pattern gives a two-digit month and day followed by 24-hour hour and minute.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"MM月dd日HH:mm");
			time.setText(simpleDateFormat.format(new Date(info.getMtime())));
			text2.setText(" " + info.getUrl());
			return convertView;
		}
	}

	class MyItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent backdata = new Intent();
			// The adapter shows infos in order, so position indexes it directly.
			backdata.putExtra("url", infos.get(position).getUrl());
			// RESULT_OK with request code 5 makes MainActivity load this url.
			setResult(RESULT_OK, backdata);
			finish();
		}
	}
}
