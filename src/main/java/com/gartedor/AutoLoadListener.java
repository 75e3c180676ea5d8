/*
 * Scroll listener that calls its callback when scrolling stops with the list's last item visible.
 */
package com.gartedor;

import android.widget.AbsListView;

public class AutoLoadListener implements AbsListView.OnScrollListener {
	private int lastVisiblePosition = 0, lastVisiblePositionY = 0;
	private AutoLoadCallBack mCallback;

	// 进行接口回调来实现需要监听滑动的view
	public interface AutoLoadCallBack {
		public void execute();
	}

	public AutoLoadListener(AutoLoadCallBack callBack) {
		mCallback = callBack;
	}

	//当滑动状态改变时调用.
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state is checked, so the callback runs once, after movement settles.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { 
			// Example: with 20 items, the callback runs when position 19 is visible.
			if (view.getLastVisiblePosition() == (view.getCount() - 1))// 滚动停止时，判断可视的列表项是否是最后一项
				mCallback.execute();
			lastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}
	}

	// 滚动过程中调用
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
