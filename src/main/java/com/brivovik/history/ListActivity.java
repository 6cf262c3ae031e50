/*
 * Lists the titles belonging to one period and opens ContentActivity for the tapped one. onCreate
 * reads the listKey extra and makes sure the bundled database exists on external storage, copying
 * it from a raw resource on first run. It then fills titleName and count from rows whose tid
 * equals listKey, and builds the ListView from those two fields. The database handle is closed as
 * soon as the titles are read.
 */
package com.brivovik.history;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListActivity extends Activity {
	private Button buttonBack;// 返回

	private int count;
	private String listKeyId;
	/**
	 * Filled in cursor order by initDateBase; count says how many leading slots hold titles.
	 */
	private String[] titleName = new String[230]; 

	SQLiteDatabase database;

	private final String DATABASE_PATH = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/history"; 
	private final String DATABASE_FILENAME = "aphrodisiac.db3";// 从raw向项目中写文件的时候使用 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_main);
		initView();
		Bundle bundle = getIntent().getExtras();
		listKeyId = bundle.getString("listKey");		 
		database =openDatabase();
		initDateBase();
		listView();

	}

	private void initView() {// button初始化
		// 绑定到资源文件
		buttonBack = (Button) findViewById(R.id.buttonBack);
		// 响应点击
		buttonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}

	private SQLiteDatabase openDatabase() {
		SQLiteDatabase databse = null;
		try {

			String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
			File dir = new File(DATABASE_PATH);
			// mkdir creates only the last directory, so it depends on the external storage root
			// existing; MainActivity checks that storage is mounted before starting this screen.
			if (!dir.exists()) {
				dir.mkdir();
			}
			if (!(new File(databaseFilename)).exists()) {
				InputStream is = getResources().openRawResource(
						R.raw.aphrodisiac);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(databaseFilename);
					byte[] buffer = new byte[8192];
					int count = 0;
					// read returns -1 at end of stream, which ends the copy; data moves in chunks
					// of up to 8192 bytes.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				} finally {
					if (fos != null) {
						fos.close();
					}
					is.close();
				}
			}
			// Reached whether the file was just copied or already existed; a file left from an
			// earlier run is reused as is.
			databse = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
					null);
			return databse;
		} catch (Exception e) {
			// 复制不完整的文件删掉，下次重新复制
			new File(DATABASE_PATH, DATABASE_FILENAME).delete();
		}
		// Only reached after an exception, so the value is null here; initDateBase then returns
		// early and the list shows no rows.
		return databse;
	}
  
	public void initDateBase()   // 从数据库中提取相应的标题
	{		

		if (database == null) {// 数据库打不开时列表为空
			return;
		}
		//根据主题TID，在列表在呈现title，点击时用title做跳转目录						 	
		String sql="Select title From list where tid=?";  //根据相应的ID来搜索内容
		Cursor cursor = database.rawQuery(sql, new String[] {listKeyId});
		// count drives both getData0 and the click handler, and stays 0 when nothing matches. With
		// listKey "2", from the second home-screen entry, every row with tid 2 is read.
		count=cursor.getCount();
		int i=0;
	    while(cursor.moveToNext()){
	    String text=cursor.getString(cursor.getColumnIndex("title"));
	    titleName[i]=text;
	    i++;
	    }
	    cursor.close();
	    // After this close the handle cannot serve later queries in this activity.
	    database.close();
	}


	public void listView(){                                                    //list赋值，danjishijian，
		// 设定ListView
		ListView listView = (ListView) findViewById(R.id.listView);
		SimpleAdapter adapter = new SimpleAdapter(this, getData0(),
				R.layout.list, new String[] { "title" },
				new int[] { R.id.textTitle});
		listView.setAdapter(adapter);
		// 设置ListView没有分隔线
		listView.setDivider(null);
		listView.setDividerHeight(10);
		// 设置ListView缓存背景色为透明
		listView.setCacheColorHint(Color.TRANSPARENT);		
		// 列表项点击监听器
		OnItemClickListener listener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position,
					long id) {				
				// The loop acts only where i equals position, so tapping row 2 sends contentId "3"
				// and contentTitle titleName[2]; ContentActivity looks its text up by the title.
				for (int i = 0; i <count; i++) {
					if (position==i) {	
						Intent intent = new Intent(ListActivity.this, ContentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("contentId", String.valueOf(i+1));
						bundle.putString("contentTitle", titleName[i]);						
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}         				
			}
		};
		// 设置监听器
		listView.setOnItemClickListener(listener);
	}
	// 设置ListView值
	private List<Map<String, Object>> getData0() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < count; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", titleName[i]);
			list.add(map);
		}
		return list;
	}
}
