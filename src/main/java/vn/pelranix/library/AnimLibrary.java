/*
 * Reads remote settings and shows either an update prompt or a popup of promoted apps.
 * showAnimPopupDelay posts a SHOW message, and MyHandler answers it by calling loadData. loadData
 * starts a LoadData task that fetches JSON from getUrl and parses the update, force_push and
 * push_app sections into fields. The task's onPostExecute then reads those fields on the UI
 * thread. The update dialog takes precedence over the app popup.
 */
package vn.pelranix.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.pelranix.library.base.RestServiceJsonReader;
import vn.pelranix.library.entity.ForcePush;
import vn.pelranix.library.entity.XApp;
import vn.pelranix.library.entity.XUpDate;

/**
 * Fetches remote settings (update prompt, force push, promoted apps). It then shows either the
 * update dialog or the app popup. MyHandler is an inner class bound to this instance, so onDestroy
 * must remove pending SHOW messages, and cancel a running load so that it shows nothing.
 */
@SuppressLint("HandlerLeak")
public class AnimLibrary {
	static final int DELAY_TIME = 20;
	/**
	 * Written on the LoadData background thread and read in onPostExecute once the task completes.
	 */
	boolean update = false;
	boolean forcePush = false;
	private Activity ac;
	private int code;
	LoadData loadDataRequest;
	SharedPreferences pref;
	XUpDate updateInfo;
	ForcePush forcePushInfo;
	ArrayList<XApp> appArrayList;
	private AdmobManager admobManager;
	MyHandler mHandler;
	/**
	 * code is sent as the "code" query parameter. The Handler binds to the looper of the
	 * constructing thread, so construct this on a thread that has one.
	 */
	public AnimLibrary(Activity ac, int code) {
		this.ac = ac;
		this.code = code;
		pref = ac.getSharedPreferences(ac.getPackageName(), Context.MODE_PRIVATE);
		pm = ac.getPackageManager();
		mHandler = new MyHandler();
	}

	Runnable r = new Runnable() {
		@Override
		public void run() {
			showAnimPopup();
		}
	};
	boolean load;
	PackageManager pm;

	

	public boolean isLoad() {
		return load;
	}

	public void setLoad(boolean load) {
		this.load = load;
	}

	/**
	 * time is in seconds, so 5 becomes a 5000 ms delay before loadData runs.
	 */
	public void showAnimPopupDelay(int time) {
		mHandler.sendEmptyMessageDelayed(MyHandler.SHOW, time*1000);
	}

	/**
	 * Returns an empty list when status is false. Entries keep server order. Any missing key
	 * throws JSONException, which stops the whole parse.
	 */
	public ArrayList<XApp> getAppList(JSONObject push_app) throws JSONException {
		boolean status = push_app.getBoolean("status");
		ArrayList<XApp> appArrayList = new ArrayList<XApp>();
		if (status) {
			JSONArray app_list = push_app.getJSONArray("app_list");
			int n = app_list.length();
			for (int i = 0; i < n; i++) {
				JSONObject item = app_list.getJSONObject(i);
				String name = item.getString("name");
				String description = item.getString("description");
				String link = item.getString("link");
				String packet = item.getString("packet");
				String image_link = item.getString("image_link");
				int code = item.getInt("code");
				int priority = item.getInt("priority");
				XApp app = new XApp(name, description, link, packet, image_link, code,
						priority);
				appArrayList.add(app);
			}
			return appArrayList;
		} else {
			return appArrayList;
		}
	}

	public boolean checkConnection(Context ctx) {
		boolean connect = false;
		ConnectivityManager conMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo i = conMgr.getActiveNetworkInfo();
		if (i != null) {
			if (!i.isConnected()) {
				connect = false;

			} else {
				if (!i.isAvailable()) {
					connect = false;
				} else {
					connect = true;
				}
			}
		}

		return connect;
	}

	/**
	 * Builds the query as code=<code>&date=<stored date>. The date is the yyyy-MM-dd string saved
	 * on first use and reused after that.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getUrl() {
		String url = "https://api.example/api/test.php?";
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("code", String.valueOf(code)));
		String dateString = pref.getString("date_setup", "00");
		// "00" is the default meaning no setup date has been stored yet.
		if (dateString.equals("00")) {
			Date date = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			dateString = formatter.format(date);
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("date_setup", dateString);
			// commit writes synchronously. This is called from doInBackground, off the UI thread.
			edit.commit();

			long lastsh = pref.getLong("date_setup_popup",
					System.currentTimeMillis());
			long sub = System.currentTimeMillis() - lastsh;
			// Returns the bare URL, with no parameters, only when date_setup_popup holds a time
			// more than a week before now.
			if (sub > DateUtils.WEEK_IN_MILLIS) {
				return url;
			}
		}
		params.add(new BasicNameValuePair("date", dateString));
		String prmsString = URLEncodedUtils.format(params, "utf-8");
		url += prmsString;
		return url;
	}

	/**
	 * Reads updateInfo, so it must run on the UI thread after a successful parse. Only the Yes
	 * button leaves the dialog: it opens the update link and finishes the activity.
	 */
	public void onUpdate() {
		AlertDialog dialog = new AlertDialog.Builder(ac)
				.setMessage(updateInfo.getMessage()).setTitle(updateInfo.getTitle())
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri inUri = Uri.parse(updateInfo.getLinkUpdate());
						Intent in = new Intent();
						in.setAction(Intent.ACTION_VIEW);
						in.setData(inUri);
						ac.startActivity(in);
						ac.finish();
					}
				}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Toast myToast = Toast.makeText(ac, updateInfo.getToast(),
							Toast.LENGTH_LONG);
					myToast.show();
				}
				// Consuming every key event means Back cannot dismiss the dialog. It only shows
				// the toast.
				return true;
			}
		});
	}

	/**
	 * Replaces the field with at most its first three entries. The popup opens only if at least
	 * two remain. For example, 5 apps show the first 3, and 1 app shows nothing.
	 */
	public void showAnimPopup() {
		if (appArrayList != null && appArrayList.size() > 0) {
			appArrayList = filterAppArrayList(appArrayList);

			if (appArrayList.size() >= 2) {
				Popup popup = new Popup(ac,appArrayList);
				popup.show();
				popup.setCanceledOnTouchOutside(false);
			}
		}
	}

	class LoadData extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;
		protected void onPreExecute() {

		};

		@Override
		protected Void doInBackground(Void... params) {
			String url = getUrl();
			try {
				// A null result reaches getJSONObject as a NullPointerException, which is caught
				// below.
				JSONObject data = RestServiceJsonReader.requestWebService(url);
				JSONObject updateObject = data.getJSONObject("update");
				update = updateObject.getBoolean("status");
				if (update == true) {
					String title = updateObject.getString("title");
					String message = updateObject.getString("message");
					String link = updateObject.getString("link");
					String toast = updateObject.getString("toast");
					boolean type = updateObject.getBoolean("type");
					String packet = updateObject.getString("packet");
					updateInfo = new XUpDate(update, title, message, toast, link, type,
							packet);
				}

				// Force push
				JSONObject force_pushObject = data.getJSONObject("force_push");
				forcePush = force_pushObject.getBoolean("status");
				if (forcePush == true) {
					String title = force_pushObject.getString("title");
					String message = force_pushObject.getString("message");
					String link = force_pushObject.getString("link");

					forcePushInfo = new ForcePush(forcePush, title, message, link);
				}
				// Push app
				JSONObject push_appObject = data.getJSONObject("push_app");
				appArrayList = getAppList(push_appObject);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread. The update dialog wins when the flag is set and its info was
		 * built.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (update == true && updateInfo != null) {
				onUpdate();
			} else {
				showAnimPopup();
			}
		};
	}

	/**
	 * Each call starts a new task. Only the newest one is kept for onDestroy to cancel.
	 */
	public void loadData() {
		loadDataRequest = new LoadData();
		loadDataRequest.execute();
	}

	public AdmobManager getAdmobManager() {
		return admobManager;
	}

	public void setAdmobManager(AdmobManager admobManager) {
		this.admobManager = admobManager;
	}
	
	/**
	 * True when PackageManager resolves the package. NameNotFoundException means it is not
	 * installed.
	 */
	public boolean isInstalled(String packet) {
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packet, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Copies the first three entries in order, or fewer if the list is shorter. For example, 2
	 * gives 2 and 4 gives 3.
	 */
	public ArrayList<XApp> filterAppArrayList(ArrayList<XApp> curentAppArrayList) {
		ArrayList<XApp> apps = new ArrayList<XApp>();
		int n= curentAppArrayList.size();
		int d=0;
		for(int i=0;i<n;i++) {
			XApp app = curentAppArrayList.get(i);
			apps.add(app);
			d++;
			if(d>=3)
				return apps;
		}
		return apps;
	}
	
	public void onDestroy() {
		mHandler.removeMessages(MyHandler.SHOW);
		if (loadDataRequest != null)
			loadDataRequest.cancel(true);
	}
	/**
	 * Runs on the constructing thread's looper. A SHOW message starts loadData there.
	 */
	public class MyHandler extends Handler {
		public static final int CANCEL = 2;
		public static final int SHOW = 1;
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==SHOW) {
				loadData();
			}
		}
	}
}
