/*
 * Home screen listing nine fixed periods and handling a point balance kept by the AppConnect
 * library. onResume asks AppConnect for the balance, which arrives through getUpdatePoints into
 * jifenPoints. Item clicks, the locked-period check and the ad-removal dialog all read that cached
 * value. Entries from the fourth onward stay locked until points are spent, which is recorded by
 * storing 25 under points1 in the SETTING_style preferences. The same file holds delAd=20, which
 * hides ads in ContentActivity. Unlocked taps open ListActivity with the period number as listKey.
 */
package com.brivovik.history;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements UpdatePointsNotifier {
	// 全局变量
	TextView pointsTextView;
	String displayText;
	/**
	 * Last balance reported by AppConnect; it is 0 until the first callback and is never changed
	 * locally when points are spent.
	 */
	private int jifenPoints;
	private static final String SETTING_STYLE = "SETTING_style";
	private static final String points1 = "points1";
	private static final String delAd = "delAd";
	private SharedPreferences settings;
	private String[] titleName = { "史前时期", "先秦时期", "春秋战国", "秦汉",
			"三国两晋南北朝", "隋唐五代十国", "宋辽西夏金元", "明清", "中华民国", };
	/**
	 * Back-press state for the two-press exit; any list tap resets it to false.
	 */
	private Boolean isExit = false;
	boolean update_text = false;
	final Handler mHandler = new Handler();

	@Override
	protected void onResume() {
		super.onResume();
		AppConnect.getInstance(this);
		// The balance arrives asynchronously through getUpdatePoints, so jifenPoints is refreshed
		// each time this screen returns to the foreground.
		AppConnect.getInstance(this).getPoints(this);

	}

	@Override
	protected void onDestroy() {
		AppConnect.getInstance(this).finalize();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		listView();
	}

	// 列表名称（横，竖可以共享）
	public void listView() {
		// Loaded here so the click handler can read and write points1.
		settings = getSharedPreferences(SETTING_STYLE, MODE_PRIVATE);
		// 获得ListView资源和设置监听器
		ListView listView = (ListView) findViewById(R.id.listView);
		// 设置ListViewitem所对应的字段（可增加）
		SimpleAdapter adapter = new SimpleAdapter(this, getData0(),
				R.layout.vlist, new String[] { "title" },
				new int[] { R.id.textTitle });
		// 设置ListViewitem
		listView.setAdapter(adapter);
		// 设置ListView没有分隔线
		listView.setDivider(null);
		// 设置ListView缓存背景色为透明
		listView.setCacheColorHint(Color.TRANSPARENT);
		// 列表项点击监听器
		OnItemClickListener listener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// SD卡不存在则提示
				if (!isSdPresent()) {
					// 自己定义提示框
					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.my_toast, null);
					Toast toast = new Toast(getApplicationContext());
					toast.setView(layout);
					TextView textView = (TextView) layout
							.findViewById(R.id.TextViewInfo);
					textView.setText("SD卡不存在，本程序需要SD卡支持");
					toast.show();

				} else {

					// Only the iteration where i equals position does anything, so position alone
					// selects the period; nine matches the size of titleName.
					for (int i = 0; i < 9; i++) {
						if (position == i) {
							// The default 1 means nothing is unlocked; 25 is written after a spend
							// and unlocks every entry from index 3 on.
							int jifenPoints_style = settings.getInt(points1, 1);
							// Positions 0 to 2 always open. Position 5 with points1 still at 1
							// goes to the points check instead of ListActivity.
							if ((position >= 3) && (jifenPoints_style != 25)) {
								// The check uses the cached balance. spendPoints asks AppConnect
								// to deduct 20, and the unlock flag is stored at once without
								// waiting for that result.
								if (jifenPoints >= 10) // >=10直接消费积分
								{ // 消费积分
									spendPoints();

									settings.edit().putInt(points1, 25)
											.commit();
									String DisplayText = "您已经成功消费20积分,当前账户积分余额为:"
											+ jifenPoints;
									DialogOk("温馨提示", DisplayText);
								} else // 显示广告
								{
									showCustomMessage(
											"温馨提示",
											"您的积分不足，阅读完整版需要20积分，您可以免费获得积分,只需要成功安装一款列表中大于相应积分的软件就可以，如果不喜欢可以安装后立即卸载，而积分是只加不减的，您当前账户积分余额为:"
													+ jifenPoints);
								}
							} else {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this,
										ListActivity.class);
								Bundle bundle = new Bundle();
								// ListActivity queries rows whose tid equals this, so position 0
								// maps to tid 1.
								bundle.putString("listKey", String.valueOf(i + 1));
								intent.putExtras(bundle);
								startActivity(intent);

							}
						}
					}
				}
				isExit = false;// 修改退出状态为假；
			}
		};
		// 设置监听
		listView.setOnItemClickListener(listener);
	}

	// 手机SD卡判断
	public static boolean isSdPresent() {

		// True only when the state is exactly MEDIA_MOUNTED; a read-only mount counts as absent.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

	}

	private void spendPoints() {
		AppConnect.getInstance(this).spendPoints(20, this);
	}

	private void DialogOk(String pTitle, String pMsg) {// 自己定义提示框
		final Dialog lDialog = new Dialog(MainActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(pMsg);
		((Button) lDialog.findViewById(R.id.ok)).setText("确认");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();

					}
				});
		lDialog.show();
	}

	private void showCustomMessage(String pTitle, String pMsg) {// 自己定义提示框
		// Requests a fresh balance, but the message text was already built from the older cached
		// value.
		AppConnect.getInstance(this).getPoints(this);

		final Dialog lDialog = new Dialog(MainActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(pMsg);
		((Button) lDialog.findViewById(R.id.ok)).setText("取消");
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button with id cancel opens the offers list where points can be
						// earned; the one with id ok, labeled as cancel, just closes the dialog.
						AppConnect.getInstance(MainActivity.this).showOffers(
								MainActivity.this);
					}
				});
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();

					}
				});
		lDialog.show();
	}

	// 列表标题赋值
	private List<Map<String, Object>> getData0() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 9; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", titleName[i]);
			list.add(map);
		}
		return list;
	}

	// listView按键监听连续按两次退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听键盘BACK按键按下，退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press arms the exit and shows a hint; a second press with no list tap in
			// between finishes the activity.
			if (!isExit) {
				isExit = true;
				// 自己定义提示框
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.my_toast, null);
				Toast toast = new Toast(getApplicationContext());
				toast.setView(layout);
				TextView textView = (TextView) layout
						.findViewById(R.id.TextViewInfo);
				textView.setText("再按一次退出程序");
				toast.show();
			} else// 退出状态为真退出程序
			{
				this.finish();
			}
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 0, 1 and 2 are the cases handled in onOptionsItemSelected.
		menu.add(0, 0, 0, R.string.menu_common_text2).setIcon(R.drawable.clear);
		menu.add(1, 1, 1, R.string.menu_common_text3).setIcon(R.drawable.show);
		menu.add(2, 2, 2, R.string.menu_common_text4).setIcon(R.drawable.dele);

		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case 0:
			AppConnect.getInstance(this).showMore(this);
			break;
		case 1:
			AppConnect.getInstance(this).showOffers(this);
			break;
		case 2:
		{
			delAdDialog(
					"去除广告",
					"消费20积分去掉所有广告，当你的积分达到或超过20积分点击去除广告按钮就可以永久的去掉所有广告，体验清爽版,当前积分为"
							+ jifenPoints, MainActivity.this);
		}
			
			break;
		default:
			break;
		}
		return false;
	}
	private void delAdDialog(String pTitle, String pMsg, Activity activity) {
		AppConnect.getInstance(this).getPoints(this);

		final Dialog lDialog = new Dialog(MainActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(pMsg);
		((Button) lDialog.findViewById(R.id.ok)).setText("取消");
		((Button) lDialog.findViewById(R.id.cancel)).setText("去除广告");
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 积分达到20则消费积分去掉广告
						if (jifenPoints >= 20)
						{ 
							
							// This is the preferences file ContentActivity reads, where delAd=20
							// hides its ad view. The flag is written before spendPoints is
							// requested.
							SharedPreferences settings = activity.getSharedPreferences(
									SETTING_STYLE, MODE_PRIVATE);
							settings.edit().putInt(delAd,20).commit();
							
							AppConnect.getInstance(activity).spendPoints(20,
									MainActivity.this);
							LayoutInflater inflater = getLayoutInflater();
							View layout = inflater.inflate(R.layout.my_toast, null);
							Toast toast = new Toast(getApplicationContext());
							toast.setView(layout);
							TextView textView = (TextView) layout
									.findViewById(R.id.TextViewInfo);
							textView.setText("去除广告成功");
							toast.show();
							lDialog.dismiss();

						} else
						{
							// 自己定义提示框
							LayoutInflater inflater = getLayoutInflater();
							View layout = inflater.inflate(R.layout.my_toast, null);
							Toast toast = new Toast(getApplicationContext());
							toast.setView(layout);
							TextView textView = (TextView) layout
									.findViewById(R.id.TextViewInfo);
							textView.setText("您的积分不足");
							toast.show();
						}
					}
				});
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();

					}
				});
		lDialog.show();
	}
	// 积分接口
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		// Only writer of jifenPoints; AppConnect calls it as the notifier passed to getPoints and
		// spendPoints.
		jifenPoints = pointTotal;
	}

	/**
	 * A failed request leaves jifenPoints at its last reported value.
	 */
	@Override
	public void getUpdatePointsFailed(String error) {
	}

}
