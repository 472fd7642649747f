/*
 * Rewrites the received intent's component to GcmIntentService, so the service gets that same
 * intent with its extras, started through startWakefulService.
 */
package gm.shayari.urdustatus;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands each push message to GcmIntentService, holding a wake lock until the service completes it.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		startWakefulService(context, intent.setComponent(service));
		// RESULT_OK marks the broadcast as handled for an ordered broadcast's later receivers and
		// sender.
		setResultCode(Activity.RESULT_OK);
	}
}
