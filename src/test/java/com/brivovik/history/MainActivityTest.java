/*
 * Robolectric tests that drive MainActivity, ListActivity and ContentActivity the way a user
 * would, checking the era list, the copy of the SD-card database, the point-based unlock and ad
 * removal against the AppConnect stub. The helpers click list rows and read back the Intent that
 * was started. Each follow-on activity is then built by hand from that Intent, so a null Intent
 * means nothing was opened. Results are read from row views, the custom toast layout, dialogs, the
 * SETTING_style preferences and the stub's log.
 */
package com.brivovik.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.waps.AppConnect;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// 按桌面图标的启动方式打开 MainActivity
	static ActivityController<MainActivity> start() {
		// Asserting that the launcher Intent resolves to MainActivity makes every test fail if the
		// manifest's launcher entry moves; setup() then runs create, start and resume.
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	static MainActivity launch() {
		return start().get();
	}

	// 点击列表的一行，返回由此启动的 Intent
	static Intent click(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// getNextStartedActivity removes the Intent it returns and gives null when no activity was
		// started, so each click sees only its own start.
		shadowOf(list).performItemClick(position);
		return shadowOf(activity).getNextStartedActivity();
	}

	static String[] rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			// Passing a null convertView inflates a fresh row for every position, so this reads
			// the adapter's data rather than recycled views.
			rows[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textTitle)).getText().toString();
		}
		return rows;
	}

	static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		// This reads TextViewInfo from the toast's own view, so it only works for toasts built
		// with that custom layout.
		return ((TextView) toast.getView().findViewById(R.id.TextViewInfo)).getText().toString();
	}

	static ListActivity openEra(MainActivity main, int position) {
		Intent intent = click(main, position);
		// Use this only where the era opens; a locked era or a missing SD card gives a null Intent
		// and fails here.
		assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ListActivity.class, intent).setup().get();
	}

	static void back(Activity activity) {
		activity.findViewById(R.id.buttonBack).performClick();
		assertTrue(activity.isFinishing());
	}

	static String dialogText(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static int setting(String key) {
		// A key that was never written reads as 0, so the default state and an explicit 0 look the
		// same.
		return RuntimeEnvironment.getApplication().getSharedPreferences("SETTING_style", Context.MODE_PRIVATE).getInt(key, 0);
	}

	// 积分墙替身记下的调用
	static String lastWallCall() {
		List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("AppConnect");
		// The stub logs each wall method's name under this tag; with no call logged, get(-1)
		// throws.
		return calls.get(calls.size() - 1).msg;
	}

	// 九个时期按顺序显示；选项菜单三项
	@Test
	public void launchShowsNineErasAndMenu() {
		MainActivity main = launch();
		String[] eras = { "史前时期", "先秦时期", "春秋战国", "秦汉", "三国两晋南北朝",
				"隋唐五代十国", "宋辽西夏金元", "明清", "中华民国" };
		assertArrayEquals(eras, rows(main));
		Menu menu = new RoboMenu(main);
		// The menu is filled by calling onCreateOptionsMenu directly on a RoboMenu, not through
		// the activity's own menu.
		main.onCreateOptionsMenu(menu);
		String[] items = { "更多应用", "免费获得积分", "去除广告" };
		assertEquals(items.length, menu.size());
		for (int i = 0; i < items.length; i++) {
			assertEquals(items[i], menu.getItem(i).getTitle().toString());
			assertNotNull(menu.getItem(i).getIcon());
		}
	}

	// 有 SD 卡时前三个时期可直接打开，首次复制数据库，列出本时期的标题；复制失败时列表为空
	@Test
	public void freeEraListsItsArticles() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = launch();
		// A plain file named history in the storage root takes the directory's place, so the
		// database copy fails and the first open lists nothing.
		File blocker = new File(Environment.getExternalStorageDirectory(), "history");
		assertTrue(blocker.createNewFile());
		assertEquals(0, rows(openEra(main, 0)).length);
		assertTrue(blocker.delete());
		// With the blocker gone, this second open copies history/aphrodisiac.db3 and lists its
		// titles.
		ListActivity first = openEra(main, 0);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "history/aphrodisiac.db3").exists());
		assertArrayEquals(new String[] { "北京人", "河姆渡文化", "仰韶文化" }, rows(first));
		// The list must have closed its database once the rows are loaded.
		assertFalse(first.database.isOpen());
		back(first);
		assertArrayEquals(new String[] { "孔子与儒家", "商鞅变法", "长平之战" }, rows(openEra(main, 2)));
	}

	// 点击标题打开内容页，显示标题、正文和广告条
	@Test
	public void titleOpensArticleWithAdBar() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ListActivity list = openEra(launch(), 1);
		Intent intent = click(list, 2);
		// The clicked title travels to the content page as the contentTitle extra.
		assertEquals("武王伐纣", intent.getStringExtra("contentTitle"));
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
		assertEquals("武王伐纣", ((TextView) content.findViewById(R.id.textTitle)).getText().toString());
		assertTrue(((TextView) content.findViewById(R.id.textContent)).getText().toString().contains("牧野之战"));
		// delAd is 0 here, so the ad bar stays visible.
		assertEquals(View.VISIBLE, content.findViewById(R.id.adview).getVisibility());
		assertFalse(content.database.isOpen());
		back(content);
	}

	// 没有 SD 卡时提示，不打开任何页面
	@Test
	public void noSdCardShowsToastAndOpensNothing() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity main = launch();
		assertNull(click(main, 0));
		assertEquals("SD卡不存在，本程序需要SD卡支持", latestToast());
	}

	// 积分不足弹出提示；有积分则消费并解锁后六个时期；退出时释放 SDK
	@Test
	public void lockedEraNeedsPointsThenUnlocks() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MainActivity> controller = start();
		MainActivity main = controller.get();
		// Era 3 is the first locked one; with a balance of 0 the click only shows the dialog.
		assertNull(click(main, 3));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("温馨提示", dialogText(dialog, R.id.dialog_title));
		assertTrue(dialogText(dialog, R.id.dialog_message).endsWith("余额为:0"));
		// In this dialog cancel opens the offer wall and ok just dismisses it.
		dialog.findViewById(R.id.cancel).performClick();
		assertEquals("showOffers", lastWallCall());
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());

		AppConnect.getInstance(main).awardPoints(30);
		// Pause and resume come after the award. Then era 8 still shows the dialog, but with a
		// balance of 10, so 20 of the 30 points were spent. points1 holds 25, and era 3 opens
		// afterwards.
		controller.pause().resume();
		assertNull(click(main, 8));
		assertTrue(dialogText(ShadowDialog.getLatestDialog(), R.id.dialog_message).endsWith("余额为:10"));
		assertEquals(25, setting("points1"));
		assertArrayEquals(new String[] { "秦统一六国", "张骞出使西域", "蔡伦改进造纸术" }, rows(openEra(main, 3)));

		AppConnect before = AppConnect.getInstance(main);
		controller.pause().stop().destroy();
		// Destroying the activity must release the SDK: getInstance then returns a new object,
		// which the stub only does after finalize clears its singleton.
		assertNotSame(before, AppConnect.getInstance(main));
	}

	// 按两次返回键退出，中间点击列表则重新计算
	@Test
	public void backTwiceExits() {
		MainActivity main = launch();
		KeyEvent backKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(backKey);
		assertEquals("再按一次退出程序", latestToast());
		// A list click between two presses of back resets the count, so only the third press
		// finishes.
		click(main, 0);
		main.dispatchKeyEvent(backKey);
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(backKey);
		assertTrue(main.isFinishing());
	}

	// 菜单的更多应用、免费积分与去除广告
	@Test
	public void menuReachesWallAndRemovesAds() {
		MainActivity main = launch();
		shadowOf(main).clickMenuItem(0);
		assertEquals("showMore", lastWallCall());
		shadowOf(main).clickMenuItem(1);
		assertEquals("showOffers", lastWallCall());

		shadowOf(main).clickMenuItem(2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel is the buy button here; with 0 points it toasts a failure and leaves delAd at 0.
		dialog.findViewById(R.id.cancel).performClick();
		assertEquals("您的积分不足", latestToast());
		assertEquals(0, setting("delAd"));
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());

		AppConnect.getInstance(main).awardPoints(20);
		shadowOf(main).clickMenuItem(2);
		dialog = ShadowDialog.getLatestDialog();
		// With 20 points, the purchase succeeds, stores 20 in delAd and closes the dialog;
		// reopening then reports 0 points left.
		dialog.findViewById(R.id.cancel).performClick();
		assertEquals("去除广告成功", latestToast());
		assertEquals(20, setting("delAd"));
		assertFalse(dialog.isShowing());
		shadowOf(main).clickMenuItem(2);
		assertTrue(dialogText(ShadowDialog.getLatestDialog(), R.id.dialog_message).endsWith("当前积分为0"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = click(openEra(main, 0), 0);
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
		// Once delAd is set, a content page opened afterwards hides its ad bar.
		assertEquals(View.GONE, content.findViewById(R.id.adview).getVisibility());
	}
}
