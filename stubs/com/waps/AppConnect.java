// 替身：积分墙广告 SDK（com.waps）的简易替身，不连接任何服务器，只含 MainActivity 用到的成员。
// 余额存于本机（代替服务器上的账户），初始为 0；只有测试自己调用 awardPoints 才会增加。
package com.waps;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppConnect {
	private static final String TAG = "AppConnect";
	private static final String CURRENCY = "积分";
	private static AppConnect instance;
	private SharedPreferences account;

	public static AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		instance.account = context.getApplicationContext().getSharedPreferences("waps_account", Context.MODE_PRIVATE);
		return instance;
	}

	private int balance() {
		return account.getInt("points", 0);
	}

	// 查询余额
	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, balance());
	}

	// 余额足够时扣除积分并报告新余额，否则报告失败
	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		int points = balance();
		if (points < amount) {
			notifier.getUpdatePointsFailed("积分不足");
			return;
		}
		account.edit().putInt("points", points - amount).commit();
		notifier.getUpdatePoints(CURRENCY, points - amount);
	}

	// 仅供测试：奖励积分
	public void awardPoints(int amount) {
		account.edit().putInt("points", balance() + amount).commit();
	}

	// 积分墙
	public void showOffers(Context context) {
		// This stub only writes a log line and opens nothing, whereas the real SDK displays its
		// offer wall to the user.
		Log.i(TAG, "showOffers");
	}

	// 更多应用
	public void showMore(Context context) {
		Log.i(TAG, "showMore");
	}

	// 释放实例
	public void finalize() {
		instance = null;
	}
}
