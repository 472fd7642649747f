/*
 * Registers the device for cloud messaging on a background thread, creating the messaging client
 * on Common if needed. On success it stores the registration id on Common and persists it through
 * both of Common's helpers. The resulting status text goes to onRegistrationResult on the UI
 * thread, which does nothing here and can be overridden.
 */
package gm.shayari.urdustatus;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class GcmRegisterTask extends AsyncTask<Void, Void, String> {
	
	final Common common;

	GcmRegisterTask ( Common c ) {
		this.common = c;
	}
	
	@Override
	protected String doInBackground ( Void ... params ) {
	    String msg = "";
	    try {
			// Created lazily and kept on Common, so later runs reuse the same client.
			if (common.mGcm == null) {
			    common.mGcm = GoogleCloudMessaging.getInstance(common.activityContext);
			}
			common.registrationId = common.mGcm.register(common.senderId);
			msg = "Device registered, registration ID=" + common.registrationId;
			
			Common.setKeyData(common.activityContext, common.registrationId, "gcmregkey");
			
	        // Persist the registration id so the device need not register again.
	        common.saveRegistrationId(common.activityContext, common.registrationId);
	    } catch (IOException ex) {
	        // If register throws, registrationId keeps its previous value and nothing is
	        // persisted; only the error text is returned.
	        msg = "Error :" + ex.getMessage();
	    }
	    return msg;
	}
	 
	@Override
    protected void onPostExecute(String msg) {
    	onRegistrationResult(msg);
    }

	protected void onRegistrationResult (String msg) {}
}
