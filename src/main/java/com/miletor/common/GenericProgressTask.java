/*
 * Adds a progress dialog to GenericAsynTask that is shown before the background work starts and
 * dismissed when the work finishes or is cancelled. The dialog's cancel button cancels the dialog,
 * and its cancel listener then cancels the task with interruption, which leads to onCancelled
 * dismissing the dialog.
 */
package com.miletor.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.miletor.android.transportmap.R;

public abstract class GenericProgressTask extends GenericAsynTask {
	
	private ProgressDialog progressDialog;

		public GenericProgressTask(Activity activity) {
			super(activity);
			progressDialog = new ProgressDialog(this.activity);
			progressDialog.setButton(activity.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});
			
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					GenericProgressTask.this.cancel(true);
				}});
		}

		@Override
		protected abstract Boolean doInBackground(Void... args);
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// taskTitle and taskDesc are inherited fields and are read here, so they must be set
			// before execute.
			getProgressDialog().setTitle(this.taskTitle);
			getProgressDialog().setMessage(this.taskDesc);
			getProgressDialog().show();
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			getProgressDialog().dismiss();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			getProgressDialog().dismiss();
		}

		public ProgressDialog getProgressDialog() {
			return progressDialog;
		}
		
	}
