/*
 * Drives the text with one Runnable that reads UserStatusManager.getVipTime and reposts itself on
 * this view's queue every second. onResume starts it and onStop cancels it.
 */
package com.free.vpn.vip.widget;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dove.vpn.free.proxy.vpn.forandroid.R;
import com.free.vpn.core.user.UserStatusManager;

/**
 * The user's VIP time left, or that the user is not VIP, updated each second while resumed.
 **/
public class VipItemCommonView extends TextView {
	private final Runnable updater = new Runnable() {
		@Override public void run() {
			long vipTime = UserStatusManager.getInstance().getVipTime();
			setText(vipTime > 0
					? getContext().getString(R.string.vip_time_left, DateUtils.formatElapsedTime(vipTime / DateUtils.SECOND_IN_MILLIS))
					: getContext().getString(R.string.not_vip));
			postDelayed(this, DateUtils.SECOND_IN_MILLIS);
		}
	};

	public VipItemCommonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onResume(Activity activity) {
		// Clearing first keeps a repeated resume from running two loops.
		removeCallbacks(updater);
		updater.run();
	}

	public void onStop() {
		removeCallbacks(updater);
	}
}
