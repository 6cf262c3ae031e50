package com.brivovik.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// 按桌面图标的启动方式打开 MainActivity
	static MainActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	// 点击列表的一行，返回由此启动的 Intent
	static Intent click(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		shadowOf(list).performItemClick(position);
		return shadowOf(activity).getNextStartedActivity();
	}

	static String[] rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textTitle)).getText().toString();
		}
		return rows;
	}

	static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		return ((TextView) toast.getView().findViewById(R.id.TextViewInfo)).getText().toString();
	}

	static ListActivity openEra(MainActivity main, int position) {
		Intent intent = click(main, position);
		assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ListActivity.class, intent).setup().get();
	}

	static void back(Activity activity) {
		activity.findViewById(R.id.buttonBack).performClick();
		assertTrue(activity.isFinishing());
	}

	// J1：九个时期按顺序显示；选项菜单三项
	@Test
	public void launchShowsNineErasAndMenu() {
		MainActivity main = launch();
		String[] eras = { "史前时期", "先秦时期", "春秋战国", "秦汉", "三国两晋南北朝",
				"隋唐五代十国", "宋辽西夏金元", "明清", "中华民国" };
		assertArrayEquals(eras, rows(main));
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		String[] items = { "更多应用", "免费获得积分", "去除广告" };
		assertEquals(items.length, menu.size());
		for (int i = 0; i < items.length; i++) {
			assertEquals(items[i], menu.getItem(i).getTitle().toString());
			assertNotNull(menu.getItem(i).getIcon());
		}
	}

	// J2：有 SD 卡时前三个时期可直接打开，首次复制数据库，列出本时期的标题
	@Test
	public void freeEraListsItsArticles() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = launch();
		ListActivity first = openEra(main, 0);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "history/aphrodisiac.db3").exists());
		assertArrayEquals(new String[] { "北京人", "河姆渡文化", "仰韶文化" }, rows(first));
		back(first);
		assertArrayEquals(new String[] { "孔子与儒家", "商鞅变法", "长平之战" }, rows(openEra(main, 2)));
	}

	// J3：点击标题打开内容页，显示标题、正文和广告条
	@Test
	public void titleOpensArticleWithAdBar() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ListActivity list = openEra(launch(), 1);
		Intent intent = click(list, 2);
		assertEquals("武王伐纣", intent.getStringExtra("contentTitle"));
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
		assertEquals("武王伐纣", ((TextView) content.findViewById(R.id.textTitle)).getText().toString());
		assertTrue(((TextView) content.findViewById(R.id.textContent)).getText().toString().contains("牧野之战"));
		assertEquals(View.VISIBLE, content.findViewById(R.id.adview).getVisibility());
		back(content);
	}

	// J5：没有 SD 卡时提示，不打开任何页面
	@Test
	public void noSdCardShowsToastAndOpensNothing() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity main = launch();
		assertNull(click(main, 0));
		assertEquals("SD卡不存在，本程序需要SD卡支持", latestToast());
	}
}
