/*
 * Gives every screen shared setup: onCreate reads the app id, service URL and push sender id from
 * resources, restores the back-press count from preferences, and prepares a progress dialog and an
 * AQuery helper. Settings are strings in one private preferences file, read and written through
 * the static key helpers. The storage permission is a round trip: checkPermissions asks, and the
 * later answer lands in is_permission_granted.
 */
package gm.shayari.urdustatus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONArray;

/**
 * Base of the app's screens: stored settings, connectivity, push registration, the storage
 * permission and the content service's address.
 */
public class Common extends AppCompatActivity {

	/**
	 * Static, so every screen in the process sees the same items; the favorites test reads it
	 * after the grid relists.
	 */
	public static JSONArray mItemsData = new JSONArray();
	public static int mScreenWidth;
	public static int mScreenHeight;
	public static String mNoteInternetConnect = "No internet connection. Please connect and try again.";
	/**
	 * Static and reassignable: BrowserActivity stores its banner here, and the reload task acts on
	 * whatever view this holds when it runs.
	 */
	public static AdView mAdView;

	AQuery mAq;
	DatabaseHandler databaseHandler;
	String mAndroidID;
	int mAppID;
	int mDeviceRegID;
	String mService_url;
	ProgressDialog mProgress;
	int mTotalPages;
	int mExitCount;

	boolean is_permission_granted = false;
	String permission_details;
	String permission_reject_msg;
	String permission_grant_msg;

	GoogleCloudMessaging mGcm;
	String registrationId;
	String senderId;
	GcmRegisterTask gcmRegisterTask;
	Context activityContext;

	InterstitialAd interstitialAd;
	int mIsInterstitialActive = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		mAq = new AQuery(this);
		mAppID = getResources().getInteger(R.integer.app_id);
		mService_url = getString(R.string.service_url);
		senderId = getString(R.string.gcm_sender_id);
		mProgress = new ProgressDialog(this);
		mProgress.setMessage("Loading...");
		// MainActivity stores the back-press count here, so it carries over to the next start.
		String exitCount = getKeyData(this, "exit_count");
		// With nothing stored the count starts at 0; a stored value that is not a decimal integer
		// makes parseInt throw NumberFormatException and onCreate fails.
		mExitCount = exitCount == null ? 0 : Integer.parseInt(exitCount);
	}

	private static SharedPreferences preferences(Context context) {
		// Every key shares one private file named after the package, so keys written by any screen
		// or test land together.
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static String getKeyData(Context context, String key) {
		return preferences(context).getString(key, null);
	}

	/**
	 * A null value removes the key.
	 */
	public static void setKeyData(Context context, String value, String key) {
		if (value == null) {
			clearKeyData(context, key);
		} else {
			// commit writes synchronously, so a getKeyData right after returns the new value.
			preferences(context).edit().putString(key, value).commit();
		}
	}

	public static void clearKeyData(Context context, String key) {
		preferences(context).edit().remove(key).commit();
	}

	/**
	 * Saves the bitmap as a JPEG under the external storage folder and returns its Uri, or "" when
	 * it cannot be saved.
	 */
	public static String saveImageToExStorage(Context context, String folder, Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return "";
		}
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		File file = new File(dir, fileName);
		try {
			// If the folder could not be made, or a folder sits at the file's path,
			// FileOutputStream throws FileNotFoundException, an IOException, and "" is returned.
			OutputStream out = new FileOutputStream(file);
			try {
				// Quality 90 of 100; an existing file of that name is truncated and overwritten.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// The finally closes the stream even if compress throws; an IOException from close
				// also ends in the catch.
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return Uri.fromFile(file).toString();
	}

	public boolean isOnline() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public void noteInternetConnection() {
		Toast.makeText(this, mNoteInternetConnect, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Registers for push messages once: nothing runs when an id is stored or a registration is
	 * already under way. A running registration owns registrationId until it has stored it.
	 */
	public void checkPlayServices() {
		// A non-null task means this activity already started a registration, so repeated calls
		// start no second one while the field stays set.
		if (gcmRegisterTask == null) {
			registrationId = getKeyData(this, "registration_id");
			if (registrationId == null) {
				gcmRegisterTask = new GcmRegisterTask(this);
				gcmRegisterTask.execute();
			}
		}
	}

	public void saveRegistrationId(Context context, String regId) {
		// Goes through setKeyData, so a null regId clears the stored id and a later activity's
		// checkPlayServices starts a new registration.
		setKeyData(context, regId, "registration_id");
	}

	/**
	 * True when the permission is granted. Otherwise it is asked for, and onRequestPermissionsResult
	 * reports the answer.
	 */
	public boolean checkPermissions(Activity activity, String permission) {
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		Toast.makeText(activity, permission_details, Toast.LENGTH_LONG).show();
		// Request code 1; onRequestPermissionsResult does not check the code, so any request's
		// answer updates is_permission_granted.
		ActivityCompat.requestPermissions(activity, new String[] { permission }, 1);
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults, as when the request is cancelled, counts as denied; only the
		// first permission's answer is read.
		is_permission_granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		Toast.makeText(this, is_permission_granted ? permission_grant_msg : permission_reject_msg, Toast.LENGTH_SHORT).show();
	}

	public void loadAd(AdView adView, Activity activity) {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(activity.getResources().getString(R.string.test_device_id))
				.build();
		adView.loadAd(adRequest);
	}
}
