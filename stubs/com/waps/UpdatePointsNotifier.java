// 替身：积分墙广告 SDK（com.waps）的回调接口，只含 MainActivity 用到的成员。
package com.waps;

public interface UpdatePointsNotifier {
	// 积分余额更新
	void getUpdatePoints(String currencyName, int pointTotal);

	// 积分查询或消费失败
	void getUpdatePointsFailed(String error);
}
