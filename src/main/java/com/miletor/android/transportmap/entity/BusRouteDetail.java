package com.miletor.android.transportmap.entity;

import java.io.Serializable;

/**
 * 巴士路線的巴士
 *
 */
public class BusRouteDetail implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	//巴士
	private BusStation busStation;
	
	public enum Step {
		ONBOARD,    //上車
		BOARDING,	//行車中
		ALIGHT,    //下車
		EXCHANGE_BOARDING,  //換車上車
		EXCHANGE_ALIGHT;  //換車下車

		// 超出範圍的值按 ONBOARD 處理
		public static Step convert(int i) {
			// Relies on declaration order: 0 is ONBOARD and 4 is EXCHANGE_ALIGHT. Reordering or
			// inserting constants changes what stored integers mean; 5 or -1 give ONBOARD.
			int index = (i < 0 || i >= values().length) ? 0 : i;
			return values()[index];
		}
	}
	
	/**
	 * 上車
	 */
	public Step ONBOARD = Step.ONBOARD;
	/** 
	 * 行車中
	 */
	public Step BOARDING = Step.BOARDING;
	/**
	 * 下車
	 */
	public Step ALIGHT = Step.ALIGHT;
	/**
	 * 換車上車
	 */
	public Step EXCHANGE_BOARDING = Step.EXCHANGE_BOARDING;
	/**
	 * 換車下車
	 */
	public Step EXCHANGE_ALIGHT = Step.EXCHANGE_ALIGHT;
	
	//巴士路線的巴士的步骤
	private Step step = ONBOARD;

	/**
	 * @return busStation
	 */
	public BusStation getBusStation() {
		return busStation;
	}

	/**
	 * @param busStation セットする busStation
	 */
	public void setBusStation(BusStation busStation) {
		this.busStation = busStation;
	}

	/**
	 * @return step
	 */
	public Step getStep() {
		// ONBOARD until set. setStep(Step) accepts null, so this can return null.
		return step;
	}

	/**
	 * @param step セットする step
	 */
	public void setStep(Step step) {
		this.step = step;
	}

	public void setStep(int busStep) {
		this.step = BusRouteDetail.Step.convert(busStep);
	}

	@Override
	public String toString() {
		return "BusRouteDetail [busStation=" + busStation + ", step=" + step + "\n]";
	}

	
	
}
