package com.free.vpn.core.points;

import androidx.lifecycle.*;

import com.free.vpn.base.utils.SpUtils;

/**
 * The user's points as stored (earned elsewhere in the full app), read again on each activation.
 **/
public class PointsManager {
	public static final String SP_KEY_POINTS = "sp_key_points";
	private static final PointsManager INSTANCE = new PointsManager();
	private final MutableLiveData<Integer> pointsData = new MutableLiveData<Integer>() {
		@Override protected void onActive() {
			setValue(getPoints());
		}
	};

	public static PointsManager getInstance() {
		return INSTANCE;
	}

	public int getPoints() {
		return SpUtils.get(SP_KEY_POINTS, 0);
	}

	public LiveData<Integer> getPointsData() {
		return pointsData;
	}
}
