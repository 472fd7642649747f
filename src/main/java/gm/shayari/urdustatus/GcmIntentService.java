/*
 * Turns an incoming Google Cloud Messaging intent into a status-bar notification that opens
 * MainActivity. The work runs on the IntentService worker thread. Send-error and deleted-message
 * types post the raw extras as text. A normal message waits about 25 seconds, stores its fields
 * through Common.setKeyData, and posts a notification that gets a big picture when its image URL
 * decodes. The handler ends with completeWakefulIntent, which releases the wake lock held for this
 * intent.
 */
package gm.shayari.urdustatus;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class GcmIntentService extends IntentService {

	public static final int NOTIFICATION_ID = 1;
	private NotificationManager notificationManager;
	public static final String TAG = "GCM Demo";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	private void showNotification(String title, String message, boolean removeCache, String image) {

		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("remove_cache", removeCache);
		// With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities
		// above it are closed and it receives this intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The request code is the current time in milliseconds masked to its low 28 bits, which is
		// non-negative and usually new for each notification. With flags 0, a new PendingIntent
		// with fresh extras is then made instead of an earlier one being reused.
		PendingIntent contentIntent = PendingIntent.getActivity(this, (int) ((System.currentTimeMillis()) & 0xfffffff), intent, 0);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message);

		if (image != "") {
			Bitmap bigImage = null;
			try {
				// The picture is fetched synchronously on the worker thread. The stream is closed
				// in finally even if decoding throws.
				URL newUrl = new URL(image);
				InputStream in = (InputStream) newUrl.getContent();
				try {
					bigImage = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				// BigPictureStyle replaces the text style only when decoding yields a bitmap. A
				// null result, or an IOException (a malformed URL included), keeps the text style,
				// and the notification is still posted.
				if (bigImage != null) {
					NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
					bigPicStyle.bigPicture(bigImage);
					notificationBuilder.setStyle(bigPicStyle);
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setTicker(message);
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setContentIntent(contentIntent);

		Notification notification = notificationBuilder.build();

		// OR-ing adds the default sound and keeps any other defaults already set.
		notification.defaults |= Notification.DEFAULT_SOUND;

		// The fixed NOTIFICATION_ID means each new notification replaces the previous one.
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// Intents with no extras are neither shown nor stored, but still reach
		// completeWakefulIntent.
		if (!extras.isEmpty()) {

			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

				showNotification("Send error", extras.toString(), false, "");

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

				showNotification("Deleted messages on server", extras.toString(), false, "");

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

				// Five sleeps of 5000 ms delay a normal message by about 25 seconds. An interrupt
				// is ignored and only cuts the current sleep short.
				for (int i = 0; i < 5; i++) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
				}

				boolean removeCache = false;
				String imageURL = "";
				// The key's presence is enough, whatever its value; the flag is also passed on in
				// the notification's intent.
				if (extras.containsKey("remove_cache")) {
					removeCache = true;
					// Flag that the cache should be cleared
					Common.setKeyData(this, "true", "remove_cache");
				}
				if (extras.containsKey("link")) {
					// Store the link sent with the notification
					Common.setKeyData(this, extras.getString("link"), "send_to_link");
				}
				if (extras.containsKey("image")) {
					imageURL = extras.getString("image");
					// Store the notification image url
					Common.setKeyData(this, extras.getString("image"), "notify_image");
				}
				// A notification appears only when "message" is present. The state, title and text
				// below are stored regardless, and getString gives null for an absent key.
				if (extras.containsKey("message")) {
					showNotification(extras.getString("title"), extras.getString("message"), removeCache, imageURL);
				}
				// Store the notification state and contents
				Common.setKeyData(this, "true", "notify");
				Common.setKeyData(this, extras.getString("title"), "notify_title");
				Common.setKeyData(this, extras.getString("message"), "notify_message");
			}
		}
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

}
