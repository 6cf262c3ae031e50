package com.brivovik.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// 按桌面图标的启动方式打开 MainActivity
	static MainActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	// J1：九个时期按顺序显示；选项菜单三项
	@Test
	public void launchShowsNineErasAndMenu() {
		MainActivity main = launch();
		ListView list = (ListView) main.findViewById(R.id.listView);
		String[] eras = { "史前时期", "先秦时期", "春秋战国", "秦汉", "三国两晋南北朝",
				"隋唐五代十国", "宋辽西夏金元", "明清", "中华民国" };
		assertEquals(eras.length, list.getAdapter().getCount());
		for (int i = 0; i < eras.length; i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textTitle);
			assertEquals(eras[i], row.getText().toString());
		}
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		String[] items = { "更多应用", "免费获得积分", "去除广告" };
		assertEquals(items.length, menu.size());
		for (int i = 0; i < items.length; i++) {
			assertEquals(items[i], menu.getItem(i).getTitle().toString());
			assertNotNull(menu.getItem(i).getIcon());
		}
	}
}
