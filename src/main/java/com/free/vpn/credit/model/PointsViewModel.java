/*
 * Hands out PointsManager's shared LiveData, which rereads the stored points each time it becomes
 * active.
 */
package com.free.vpn.credit.model;

import androidx.lifecycle.*;

import com.free.vpn.core.points.PointsManager;

public class PointsViewModel extends ViewModel {
	public LiveData<Integer> getPointsData() {
		return PointsManager.getInstance().getPointsData();
	}
}
