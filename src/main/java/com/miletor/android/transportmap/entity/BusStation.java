/*
 * Holds one bus stop: its id, a traditional Chinese, simplified Chinese and English name, and a
 * longitude and latitude. getBusStationName picks one name from
 * BusMapConfigManager.getPreferencedLanguage() with the same rule as BusRoute: "en" gives the E
 * name, "zh-CN" the S name, and anything else the T name. Both constructors require an id, and
 * equals and hashCode use only that id.
 */
package com.miletor.android.transportmap.entity;

import com.miletor.android.transportmap.config.BusMapConfigManager;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * 巴士車站
 *
 */
public class BusStation implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	//巴士車站ID
	private int busStationId;
	
	//巴士車站名称(繁體中文)
	private String busStationNameT;

	//巴士車站名称(简体中文)
	private String busStationNameS;

	//巴士車站名称(英文)
	private String busStationNameE;

	//经度
	private double longitude;
	
	//緯度
	private double latitude;
	
	/**
	 * @param busStationId
	 */
	public BusStation(int busStationId) {
		// Names stay null and both coordinates stay 0.0 until set.
		this.busStationId = busStationId;
	}
	
	/**
	 * @param busStationId
	 * @param busStationName
	 */
	public BusStation(int busStationId, String busStationName) {
		this.busStationId = busStationId;
		// The single name goes into the traditional Chinese slot, so getBusStationName returns it
		// only when the preferred language is neither "en" nor "zh-CN".
		this.busStationNameT = busStationName;
	}

	/**
	 * @return busStationId
	 */
	public int getBusStationId() {
		return busStationId;
	}

	/**
	 * @param busStationId セットする busStationId
	 */
	public void setBusStationId(int busStationId) {
		this.busStationId = busStationId;
	}

	/**
	 * @return busStationName
	 */
	public String getBusStationName() {
		// Returns the chosen name even when it is null; a null preferred language selects
		// busStationNameT.
		return StringUtils.equalsIgnoreCase(BusMapConfigManager.getPreferencedLanguage(),"en")?getBusStationNameE():(StringUtils.equalsIgnoreCase(BusMapConfigManager.getPreferencedLanguage(),"zh-CN")?getBusStationNameS():getBusStationNameT());
	}

	/**
	 * @param busStationName セットする busStationName
	 */
	public void setBusStationName(String busStationName) {
		// Like the two-argument constructor, writes busStationNameT only.
		this.busStationNameT = busStationName;
	}



	/**
	 * @return longitude
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude セットする longitude
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return latitude
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude セットする latitude
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getBusStationNameT() {
		return busStationNameT;
	}

	public void setBusStationNameT(String busStationNameT) {
		this.busStationNameT = busStationNameT;
	}

	public String getBusStationNameS() {
		return busStationNameS;
	}

	public void setBusStationNameS(String busStationNameS) {
		this.busStationNameS = busStationNameS;
	}

	public String getBusStationNameE() {
		return busStationNameE;
	}

	public void setBusStationNameE(String busStationNameE) {
		this.busStationNameE = busStationNameE;
	}

	/**
	 * Uses the id only; for example, id 12 hashes to 31 * 1 + 12 = 43.
	 */
	@Override public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + busStationId;
		return result;
	}

	/**
	 * Stations with the same id are equal even if their names or coordinates differ; exact runtime
	 * classes must match.
	 */
	@Override public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		BusStation other = (BusStation) obj;
		return busStationId == other.busStationId;
	}

}
