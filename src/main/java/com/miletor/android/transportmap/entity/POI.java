package com.miletor.android.transportmap.entity;

/**
 * A favourite location: its name and description, latitude and longitude in millionths of a
 * degree, and its Centamap grid northing, easting and their packed form.
 */
public class POI {

	private long poiId;
	private String name;
	private String desc;
	private long latE6;
	private long lngE6;
	private long n;
	private long e;
	private long ne;

	public long getPoiId() {
		return poiId;
	}

	public void setPoiId(long poiId) {
		this.poiId = poiId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getLatE6() {
		return latE6;
	}

	public void setLatE6(long latE6) {
		this.latE6 = latE6;
	}

	public long getLngE6() {
		return lngE6;
	}

	public void setLngE6(long lngE6) {
		this.lngE6 = lngE6;
	}

	public long getN() {
		return n;
	}

	public void setN(long n) {
		this.n = n;
	}

	public long getE() {
		return e;
	}

	public void setE(long e) {
		this.e = e;
	}

	public long getNe() {
		return ne;
	}

	public void setNe(long ne) {
		this.ne = ne;
	}
}
