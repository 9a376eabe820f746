/*
 * Describes one travel option as a list of BusRoute legs, with its price and its total, transit,
 * waiting and walking times in minutes. Every value is only stored and returned; nothing here
 * computes the total from the other times or checks them. No equals or hashCode is defined, so two
 * solutions are equal only when they are the same object.
 */
package com.miletor.android.transportmap.entity;

import java.io.Serializable;
import java.util.List;

public class Solution implements Serializable{

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The caller's list is kept as is; its order is whatever the setter received.
	 */
	private List<BusRoute> busRoutes;
	
	/**
	 * These are boxed Double values, so each may be null when unknown; toString then prints
	 * "null".
	 */
	private Double price;
	private Double totalMinutes;
	private Double transitMinutes;
	private Double waitMinutes;
	private Double walkMinutes;

	/**
	 * @return busRoutes
	 */
	public List<BusRoute> getBusRoutes() {
		return busRoutes;
	}

	/**
	 * @param busRoutes セットする busRoutes
	 */
	public void setBusRoutes(List<BusRoute> busRoutes) {
		this.busRoutes = busRoutes;
	}

	/**
	 * The route list is printed through BusRoute.toString, followed by a newline before the
	 * remaining values.
	 */
	@Override public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Solution [busRoutes=");
		builder.append(busRoutes);
		builder.append("\n");
		builder.append(", price=");
		builder.append(price);
		builder.append(", totalMinutes=");
		builder.append(totalMinutes);
		builder.append(", transitMinutes=");
		builder.append(transitMinutes);
		builder.append(", waitMinutes=");
		builder.append(waitMinutes);
		builder.append(", walkMinutes=");
		builder.append(walkMinutes);
		builder.append("\n]");
		return builder.toString();
	}

	/**
	 * @return price
	 */
	public Double getPrice() {
		return price;
	}

	/**
	 * @param price セットする price
	 */
	public void setPrice(Double price) {
		this.price = price;
	}

	/**
	 * @return totalMinutes
	 */
	public Double getTotalMinutes() {
		return totalMinutes;
	}

	/**
	 * @param totalMinutes セットする totalMinutes
	 */
	public void setTotalMinutes(Double totalMinutes) {
		this.totalMinutes = totalMinutes;
	}

	/**
	 * @return transitMinutes
	 */
	public Double getTransitMinutes() {
		return transitMinutes;
	}

	/**
	 * @param transitMinutes セットする transitMinutes
	 */
	public void setTransitMinutes(Double transitMinutes) {
		this.transitMinutes = transitMinutes;
	}

	/**
	 * @return waitMinutes
	 */
	public Double getWaitMinutes() {
		return waitMinutes;
	}

	/**
	 * @param waitMinutes セットする waitMinutes
	 */
	public void setWaitMinutes(Double waitMinutes) {
		this.waitMinutes = waitMinutes;
	}

	/**
	 * @return walkMinutes
	 */
	public Double getWalkMinutes() {
		return walkMinutes;
	}

	/**
	 * @param walkMinutes セットする walkMinutes
	 */
	public void setWalkMinutes(Double walkMinutes) {
		this.walkMinutes = walkMinutes;
	}
	
}
