/*
 * Shows AdMob banners and interstitials over an Android activity, which is either passed in or
 * taken from Unity's current activity. Each banner call runs on the UI thread: it adds a new
 * full-screen overlay layout to the activity, builds and loads a new AdView, and places that view
 * in the layout. The layout and adView fields hold only the latest pair, and hide, unhide and
 * release act on those. createPopup preloads a shared interstitial whose listener reloads it after
 * each close, unless showExitPopup has set exitBool, in which case a close finishes the activity.
 * The two "AndShow" methods build a separate interstitial that is shown as soon as it loads.
 */
package vn.pelranix.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

public class AdmobManager {
	private String bannerAdId;
	private String interstitialAdId;
	private Activity ac;
	/**
	 * Latest banner only. Every show call replaces it, so release destroys just the newest one.
	 */
	AdView adView;
	/**
	 * Overlay added by the most recent show call. hideBanner and unHideBanner need a show call to
	 * have set it first.
	 */
	LinearLayout layout;
	/**
	 * Once showExitPopup sets this, nothing clears it, so every later close of the shared
	 * interstitial finishes the activity.
	 */
	boolean exitBool = false;

	public AdmobManager(Activity ac, String bannerAdId, String intersitialAdId) {
		this.ac = ac;
		this.bannerAdId = bannerAdId;
		this.interstitialAdId = intersitialAdId;
	}
	
	/**
	 * Reads UnityPlayer.currentActivity once, at construction, so it must be built after Unity has
	 * set that activity.
	 */
	public AdmobManager(String bannerAdId, String intersitialAdId) {
		this.bannerAdId = bannerAdId;
		this.interstitialAdId = intersitialAdId;
		this.ac = UnityPlayer.currentActivity;
	}

	/**
	 * The margins are LayoutParams margins in pixels. They shift the banner away from the
	 * overlay's bottom-center gravity.
	 */
	public void showBottomBanner(final int marginLeft, final int marginBottom) {
		Log.d("AdHelper", "show bottom banner");
		// View changes must happen on the UI thread. The method returns before the banner is
		// attached.
		ac.runOnUiThread(new Runnable() {
			public void run() {
				// This order is required: the setup call creates the layout that addView below
				// uses, and createBanner sets adView.
				setupBottomAdmobView();
				createBanner();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = marginLeft;
				params.bottomMargin = marginBottom;
				layout.addView(adView, params);
			}
		});
	}

	public void showBottomBanner() {
		Log.d("Ad Helper", "show bottom banner");
		ac.runOnUiThread(new Runnable() {
			public void run() {
				setupBottomAdmobView();
				createBanner();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.addView(adView, params);
			}
		});
	}

	public void showTopBanner(final int marginLeft, final int marginTop) {
		Log.d("Show admod", "show admob");
		ac.runOnUiThread(new Runnable() {
			public void run() {
				setupTopAdmobView();
				createBanner();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = marginLeft;
				params.topMargin = marginTop;
				layout.addView(adView, params);
			}
		});
	}

	public void showTopBanner() {
		Log.e("Show admod", "show admob");
		ac.runOnUiThread(new Runnable() {
			public void run() {
				setupTopAdmobView();
				createBanner();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.addView(adView, params);
			}
		});
	}

	/**
	 * Same flow as showBottomBanner, but with a SMART_BANNER sized to the screen width.
	 */
	public void showBottomSmartBanner() {
		ac.runOnUiThread(new Runnable() {
			public void run() {
				setupBottomAdmobView();
				createSmartBanner();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.addView(adView, params);
			}
		});
	}

	public void showBottomSmartBanner(final int marginBottom) {
		ac.runOnUiThread(new Runnable() {
			public void run() {
				setupBottomAdmobView();
				createSmartBanner();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.bottomMargin = marginBottom;
				layout.addView(adView, params);
			}
		});
	}

	public void showTopSmartBanner() {
		ac.runOnUiThread(new Runnable() {
			public void run() {
				setupTopAdmobView();
				createSmartBanner();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.addView(adView, params);
			}
		});
	}

	public void showTopSmartBanner(final int topMargin) {
		ac.runOnUiThread(new Runnable() {
			public void run() {
				setupTopAdmobView();
				createSmartBanner();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = topMargin;
				layout.addView(adView, params);
			}
		});
	}

	/**
	 * Hides the whole overlay. The AdView stays attached, so unHideBanner can bring it back.
	 */
	public void hideBanner() {
		ac.runOnUiThread(new Runnable() {
			public void run() {
				Log.e("AdHelper", "hide banner");
				layout.setVisibility(View.GONE);
			}
		});
	}

	public void unHideBanner() {
		ac.runOnUiThread(new Runnable() {
			public void run() {
				Log.d("AdHelper", "unhide banner");
				layout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Shared interstitial. createPopup creates it, showExitPopup shows it, and adListener reloads
	 * it after a close.
	 */
	InterstitialAd interstitial;

	/**
	 * Loads but does not show. With no connection it does nothing. A second call replaces the
	 * previous interstitial.
	 */
	public void createPopup() {
		if (checkConnection(ac)) {
			Log.d("AdHelper", "createPopup");
			interstitial = new InterstitialAd(ac);
			interstitial.setAdUnitId(interstitialAdId);
			interstitial.setAdListener(adListener);
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
		}
	}

	/**
	 * The flag is set before showing so the close handler finishes the activity. If the ad is not
	 * loaded yet, nothing appears, but the flag stays set.
	 */
	public void showExitPopup() {
		exitBool = true;
		ac.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				}
			}
		});
	}

	public void createPopupAndShow() {
		if (checkConnection(ac)) {
			ac.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("AdHelper", "createPopup");
					// This local variable shadows the field, so this ad is separate from the
					// preloaded shared one.
					final InterstitialAd interstitial = new InterstitialAd(ac);
					interstitial.setAdUnitId(interstitialAdId);
					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int errorCode) {
							Log.d("AdHelper", "false to load popup");
							super.onAdFailedToLoad(errorCode);
						}

						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
							// Shows as soon as loading finishes, so when it appears depends on
							// network speed.
							interstitial.show();
						}
					});
					AdRequest adRequest = new AdRequest.Builder().build();
					interstitial.loadAd(adRequest);
				}
			});
		}
	}

	/**
	 * The interstitial is shown and then the activity is finished in the same callback. Unlike
	 * createPopupAndShow, this is not posted to the UI thread.
	 */
	public void createExitPopupAndShow() {
		if (checkConnection(ac)) {
			Log.d("AdHelper", "createPopup");
			final InterstitialAd interstitial = new InterstitialAd(ac);
			interstitial.setAdUnitId(interstitialAdId);
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.d("AdHelper", "false to load popup");
					super.onAdFailedToLoad(errorCode);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					interstitial.show();
					ac.finish();
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// Guards against a second finish, because onAdLoaded has usually already
					// started finishing the activity.
					if(ac!=null && !ac.isFinishing())
					{
						ac.finish();
					}
				}
			});
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
		}
	}


	/**
	 * Destroys only the current AdView. Overlay layouts added earlier remain in the activity.
	 */
	public void release() {
		if (adView != null)
			adView.destroy();
	}

	/**
	 * Maps the four known AdRequest error codes to text. Any other code gives an empty string.
	 */
	private String getErrorReason(int errorCode) {
		String errorReason = "";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		return errorReason;
	}

	private void setupBottomAdmobView() {
		layout = new LinearLayout(ac);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		// addContentView stacks the layout over the existing content. Filling the parent lets the
		// gravity place the banner. Each call adds another overlay.
		ac.addContentView(layout, new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		Log.d("AdHelper", "setup bottom admob view");
	}

	private void setupTopAdmobView() {
		layout = new LinearLayout(ac);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		ac.addContentView(layout, new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		Log.d("AdHelper", "setup top admob view");
	}

	private void createBanner() {
		adView = new AdView(ac);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(bannerAdId);
		// The emulator and the given device id are registered as test devices for this request.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")  
		.build();
	    adView.loadAd(adRequest);
	}

	private void createSmartBanner() {
		adView = new AdView(ac);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(bannerAdId);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			    .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")  
				.build();
			    adView.loadAd(adRequest);
	}

	/**
	 * Opens a share chooser with plain text holding a store details link built from this app's
	 * package name.
	 */
	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(
				Intent.EXTRA_TEXT,
				"https://play.google.com/store/apps/details?id="
						+ ac.getPackageName());
		intent.putExtra(Intent.EXTRA_SUBJECT,
				"Click to download game ProDuck-Free  ");
		ac.startActivity(Intent.createChooser(intent, "Share"));
	}
	/**
	 * Listener for the shared interstitial only. The "AndShow" methods attach their own listeners.
	 */
	private AdListener adListener = new AdListener() {
		public void onAdClosed() {
			super.onAdClosed();
			// In exit mode a close ends the activity. Otherwise the next ad is requested so it is
			// ready for the next show.
			if (exitBool) {
				ac.finish();
			} else {
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest);
			}
		};

		public void onAdLoaded() {
			Log.d("AdHelper","onAdLoaded");
		};

		public void onAdFailedToLoad(int errorCode) {
			String message = String.format("onAdFailedToLoad (%s)",
					getErrorReason(errorCode));
			Log.d("AdHelper",message);
		};

		public void onAdLeftApplication() {
			super.onAdLeftApplication();
		};

		public void onAdOpened() {
			super.onAdOpened();
		};
	};
	/**
	 * True only when there is an active network that is both connected and available. With no
	 * active network the result is false.
	 */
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
}
