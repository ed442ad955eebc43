package com.free.vpn.core.points;

import androidx.lifecycle.*;

import com.free.vpn.base.utils.SpUtils;

/**
 * The stored points (earned elsewhere in the full app), read again on each activation.
 **/
public class PointsManager {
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
		return SpUtils.get("sp_key_points", 0);
	}

	public LiveData<Integer> getPointsData() {
		return pointsData;
	}
}
