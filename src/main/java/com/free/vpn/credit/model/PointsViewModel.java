package com.free.vpn.credit.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.free.vpn.core.points.PointsManager;

public class PointsViewModel extends ViewModel {
	public LiveData<Integer> getPointsData() {
		return PointsManager.getInstance().getPointsData();
	}
}
