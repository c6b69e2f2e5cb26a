/*
 * Lets the user type a url or search text and hands it back to the calling activity as the "url"
 * extra with RESULT_OK. On creation it loads every saved url from the urlpath table, most clicked
 * first, into infos. Typing filters infos into linshiInfos, which backs the list. Tapping an entry
 * copies it into the field and returns it the same way as the jinru button.
 */
package com.melradex;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lantian.web.tool.R;

public class InputUrlActivity extends MyBaseActivity {
	EditText url;
	Button jinru;
	ListView listView1;
	List<UrlInfo> infos = new ArrayList<UrlInfo>();
	List<UrlInfo> linshiInfos = new ArrayList<UrlInfo>();
	SQLiteDatabase mdb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_url_xml);
		url = findViewById(R.id.url);
		jinru = findViewById(R.id.jinru);
		listView1 = findViewById(R.id.listView1);
		String indexurlString = this.getIntent().getStringExtra("url");
		// The field is prefilled only when the caller's extra has more than two characters;
		// MainActivity passes "", so from there the field starts empty.
		if (indexurlString != null && indexurlString.length() > 2) {
			url.setText(indexurlString);
		}
		// GetDbUrl must run before ReIniListView, because the filter reads infos and would
		// otherwise produce an empty list.
		GetDbUrl();
		ReIniListView("");
		listView1.setAdapter(new MyApr(linshiInfos));
		jinru.setOnClickListener(new MyClick());
		url.addTextChangedListener(new MyChangeText());
		listView1.setOnItemClickListener(new MyItemClick());
	}

	private void GetDbUrl() {
		mdb = MyTools.GetDb(this.context);
		// onclick is incremented by MainActivity on every load of a url, so the most visited urls
		// come first.
		Cursor cor = mdb
				.rawQuery("select * from urlpath order by onclick desc", null);
		while (cor.moveToNext()) {
			String urlstr = cor
					.getString(cor.getColumnIndex("url"));
			UrlInfo info = new UrlInfo();
			info.setUrl(urlstr);
			infos.add(info);
		}
		cor.close();
	}

	/**
	 * Rebuilds linshiInfos as a new list of the infos entries whose url contains s, keeping click
	 * order, and installs a fresh adapter over it; the empty string matches every url. The list
	 * and adapter are replaced together because MyItemClick indexes linshiInfos by the position
	 * the adapter reports.
	 */
	void ReIniListView(CharSequence s) {
		linshiInfos = new ArrayList<UrlInfo>();
		for (UrlInfo info : infos) {
			if (info.getUrl().contains(s))
				linshiInfos.add(info);
		}
		listView1.setAdapter(new MyApr(linshiInfos));
	}

	class MyApr extends BaseAdapter {
		/**
		 * Shadows the activity's infos and holds whichever filtered list was passed in.
		 */
		List<UrlInfo> infos;

		public MyApr(List<UrlInfo> infos) {
			this.infos = infos;
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; row lookup goes through linshiInfos in
			// MyItemClick instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// When convertView is given, the row is reused, so only its text is reset.
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(
						R.layout.insert_url_item, null);
			TextView webname = convertView
					.findViewById(R.id.webname);
			webname.setText(infos.get(position).getUrl());
			return convertView;
		}
	}

	void  ResultUrl(){
		String xinurl = url.getText().toString();
		// At least 2 characters are needed. MainActivity requires RESULT_OK for request 4.
		if (xinurl != null && xinurl.length() > 1) {
			Intent backdata = new Intent();
			backdata.putExtra("url", xinurl);
			setResult(RESULT_OK, backdata);
			finish();
		} else
			msg("请输入搜索内容或网址");
	}
	
	class MyClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.jinru) {
				ResultUrl();
			}
		}
	}

	class MyChangeText implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Filtering starts only from two characters: typing "ba" shows urls containing "ba",
			// while a single character leaves the previous list on screen.
			if (s != null && s.length() > 1) {
				ReIniListView(s);
			}
		}
	}
	
	class MyItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position refers to linshiInfos, the list the current adapter shows. Setting the
			// text first lets ResultUrl read it back and return it.
			url.setText(linshiInfos.get(position).getUrl());
			ResultUrl();
			
		}
		
	}
}
