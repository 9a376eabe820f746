/*
 * Declares a single no-argument callback for implementers to run when notified.
 */
package com.miletor.common;

public interface CallbackListener {

	public void onCallback();
	
}
