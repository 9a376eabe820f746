package com.miletor.common;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Base of the app's background tasks. While a task runs, the activity shows its indeterminate
 * progress indicator, which the list screens request as a window feature.
 */
public abstract class GenericAsynTask extends AsyncTask<Void, Void, Boolean> {

	protected Activity activity;
	protected String taskTitle;
	protected String taskDesc;

	public GenericAsynTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.setProgressBarIndeterminateVisibility(true);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		activity.setProgressBarIndeterminateVisibility(false);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		activity.setProgressBarIndeterminateVisibility(false);
	}
}
