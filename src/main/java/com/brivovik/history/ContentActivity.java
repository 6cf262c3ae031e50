/*
 * Shows the stored text for one title. It hides the ad strip when the shared preference flag is
 * set, then opens the SQLite file that ListActivity copies to external storage. It reads the
 * formula column of the row whose title came in the launching intent. The database is opened in
 * onCreate and closed right after that single lookup.
 */
package com.brivovik.history;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContentActivity extends Activity {
	private static final String SETTING_STYLE = "SETTING_style";	
	private static final String delAd = "delAd";
	private Button buttonBack;// 返回
	private LinearLayout liner;	
	private String sql;//数据库传递语句
    private String contentTitle;//title
    private String text;//内容  
    SQLiteDatabase database;                                          
    private TextView textContent;//显示内容
    private TextView textTitle;//显示标题  
	/**
	 * Must match the path ListActivity copies the database to; openOrCreateDatabase here copies
	 * nothing, so the list table exists only once ListActivity has run.
	 */
	private final String DATABASE_PATH = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/history"; 
	private final String DATABASE_FILENAME = "aphrodisiac.db3";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.content);
		liner = (LinearLayout) findViewById(R.id.adview);
        SharedPreferences settings = getSharedPreferences(SETTING_STYLE,MODE_PRIVATE);
		// MainActivity's ad-removal dialog writes 20 under delAd in this same preferences file;
		// any other value, including the default 0, keeps the ad view visible.
		if (settings.getInt(delAd, 0)== 20) {
			liner.setVisibility(LinearLayout.GONE);			
		}
		initView();	
		
		openDatabase();
		
		
	    Bundle bundle = getIntent().getExtras();
		// Key set by ListActivity on item click; the title is both displayed and used as the query
		// parameter.
		contentTitle = bundle.getString("contentTitle");	
        textTitle=(TextView)this.findViewById(R.id.textTitle);
		textContent=(TextView)this.findViewById(R.id.textContent);
		
		textTitle.setText(contentTitle);
		
		initDateBase();
	}

	private void initView() {// button初始化
		// 绑定到资源文件
		buttonBack = (Button) findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}	

	private void openDatabase() {                                           
		//第二个参数是一个自定义的CursorFactory，默认为null。
		this.database = SQLiteDatabase.openOrCreateDatabase(this.DATABASE_PATH  + "/"   + this.DATABASE_FILENAME, null);                 
	}
	
	public void initDateBase()   // 从数据库中按标题提取相应的内容
	{						 	
		sql="Select formula From list where title=?";  //根据相应的标题来搜索数据
		Cursor cursor = database.rawQuery(sql, new String[] {contentTitle});                  
	    // Only the first matching row is read, so other rows sharing the title are ignored.
	    cursor.moveToFirst(); 
	    text=cursor.getString(cursor.getColumnIndex("formula"));
	    textContent.setText(text);
	    cursor.close();
	    database.close();
	}
 	
}
