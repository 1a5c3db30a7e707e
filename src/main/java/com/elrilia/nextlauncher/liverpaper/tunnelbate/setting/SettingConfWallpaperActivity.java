/*
 * Runs the wallpaper's start screen. After inflating setting_conf, it wires four clickable views,
 * fills moreLayout with recommended app icons from two parallel string arrays and picks the
 * download label from DownloadUtil's type. Clicks open the system live-wallpaper picker preset to
 * this wallpaper and then finish, open WallpaperSettingActivity, start a download, or search the
 * store. The static helpers share one rule: the integer parsed from the uid string resource
 * selects the channel, with 201 meaning Amazon and any other value Google Play. Both market
 * helpers check that this channel's market package is installed before sending a view intent, and
 * show a toast when it is missing or cannot be started.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.setting;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrilia.nextlauncher.liverpaper.superliverpaper.timebattle.R;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.down.DownloadUtil;

public class SettingConfWallpaperActivity extends Activity implements View.OnClickListener {

	// 下载目录名
	private static final String downloadDir = Environment.getExternalStorageDirectory()
			+ "/NextLauncher_Data/download/";
	private static int count;
	private TextView downloadTextView;
	/**
	 * Request code passed to both wallpaper picker launches.
	 */
	private int requestCode = 0;
	private LinearLayout moreLayout;
	private Button openButton;
	private Button settingButton;
	private TextView getMoreView;
	private LinearLayout downloadLayout;
	/**
	 * One listener instance is shared by every recommended item, and each item carries its package
	 * name as the view tag.
	 */
	private View.OnClickListener recommendClickListener = new RecommendAppClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_conf);
		initViews();
	}

	private void initViews() {
		openButton = (Button) findViewById(R.id.sett_conf_open_btn_id);
		settingButton = (Button) findViewById(R.id.sett_conf_setting_id);
		moreLayout = (LinearLayout) findViewById(R.id.sett_conf_more_ly_id);
		getMoreView = (TextView) findViewById(R.id.sett_conf_get_more_id);
		downloadLayout = (LinearLayout) findViewById(R.id.sett_conf_download_id);
		downloadTextView = (TextView) findViewById(R.id.sett_conf_download_tx_id);
		openButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		getMoreView.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		loadRecommendApps();
		updateDownloadText();

	}

	private void updateDownloadText() {
		// Defaults to the regular download label and switches to the free one only when
		// DownloadUtil reports TYPE_FREE.
		int resId = R.string.down_load_nextlauncher;
		if (DownloadUtil.getDownloadType(getApplicationContext()) == DownloadUtil.TYPE_FREE) {
			resId = R.string.down_load_nextlauncher_free;
		}
		downloadTextView.setText(resId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sett_conf_open_btn_id :// 打开live wallpaper
				// The component passed to the system picker as the live wallpaper to preselect.
				String packageName = "com.elrilia.nextlauncher.liverpaper.superliverpaper.timebattle";
				String className = "com.elrilia.nextlauncher.liverpaper.tunnelbate.TunnelPreview";
				openLiveWallpaper(packageName, className);
				// The activity finishes right after the launch attempt, whichever path
				// openLiveWallpaper took and even if both attempts failed.
				finish();
				break;
			case R.id.sett_conf_setting_id :
				openWallpaperSettings();
				break;
			case R.id.sett_conf_download_id :
				startDownload();
				break;
			case R.id.sett_conf_get_more_id :
				openMoreApps();
				break;
		}
	}

	private void startDownload() {
		DownloadUtil.download(getApplicationContext());
	}

	private void openMoreApps() {
		// Runs a store search with a fixed package-name prefix as the query.
		openMarketSearch(this, "com.elrilia.nextlauncher.liverpaper");
	}

	/**
	 * 打开LiveWallpaper
	 */
	private void openLiveWallpaper(String pkg, String className) {
		// First asks for the change-live-wallpaper screen with this component preselected; if no
		// activity handles that action it falls back to the generic live wallpaper chooser, and if
		// that also fails the exception is only logged.
		try {
			ComponentName componentName = new ComponentName(pkg, className);
			Intent i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
			startActivityForResult(i, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			// 直接打开LiveWallpapers
			try {
				Intent i = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				startActivityForResult(i, requestCode);
			} catch (ActivityNotFoundException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 打开LiveWallpaper的设置界面
	 */
	private void openWallpaperSettings() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), WallpaperSettingActivity.class);
		startActivity(intent);
	}

	/**
	 * 加载Recommend apps
	 */
	private void loadRecommendApps() {
		// The two arrays are parallel, with entry i of each describing one app, so the package
		// array must be at least as long as the icon array.
		String[] appsId = getResources().getStringArray(R.array.app_icon_id);
		String[] packageName = getResources().getStringArray(R.array.app_pkg_name);
		LayoutInflater inflater = LayoutInflater.from(this);
		String pkgName = getPackageName();
		for (int i = 0; i < appsId.length; i++) {
			// Icon names are resolved at run time to drawable ids in this package; a name with no
			// matching drawable yields 0.
			int resId = getResources().getIdentifier(appsId[i], "drawable", pkgName);
			String pkg = packageName[i];
			// Inflated without a parent, so only the params below decide its size and margins in
			// moreLayout.
			FrameLayout item = (FrameLayout) inflater.inflate(R.layout.recommend_app_grid_item, null);
			((ImageView) item.findViewById(R.id.appImageView)).setImageResource(resId);
			((ImageView) item.findViewById(R.id.fakeImageView)).setImageResource(resId);
			FrameLayout clickLayout = (FrameLayout) item.findViewById(R.id.clickLayout);
			clickLayout.setTag(pkg);
			clickLayout.setOnClickListener(recommendClickListener);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Equal weights give every item an equal share of moreLayout's space; the 12 is in
			// pixels.
			params.leftMargin = 12;
			params.weight = 1.0f;
			moreLayout.addView(item, params);
		}
	}

	/**
	 * @param context
	 *            : context
	 * @param pkg
	 *            : package name
	 * @param downloadUrl
	 *            : when null on a channel other than Google Play or Amazon,
	 *            the Google Play page is opened
	 * @param logoUrl
	 *            : logo url
	 * 
	 */
	public static void downloadApp(final Context context, final String pkg, final String downloadUrl,
			final String logoUrl) {
		// Checks run in order: without a network only a toast is shown; channel 200 or 201 opens
		// the store detail page; otherwise a download URL requires a mounted card, and a null URL
		// opens the Google Play web page.
		if (!isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.networkunavailible, Toast.LENGTH_SHORT).show();
			return;
		}
		// A uid resource that does not parse also yields 200, so it takes this branch.
		if (getChannelId(context) == 200) {
			// google play
			openMarketDetail(context, pkg);
			return;
		} else if (getChannelId(context) == 201) {
			// Amazon market
			openMarketDetail(context, pkg);
			return;
		}
		if (downloadUrl != null) {
			// 判断SD卡是否能使用
			if (!isSdCardMounted()) {
				Toast.makeText(context, R.string.sdcard_cannot_use, Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			openUrl(context, "https://play.google.com/store/apps/details?id=" + pkg);
			return;
		}
	}

	/*
	 * A method which open market proper search APP page by channel. Eg: open
	 * Google Play in google apk, open Amazon AppStore in Amazon Channel.
	 * 
	 * @param context
	 * 
	 * @param packageName
	 */
	public static void openMarketSearch(final Context context, final String packageName) {
		if (isMarketInstalled(context)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The Amazon channel uses Amazon's search URL and any other channel uses the Play
			// search URL; setPackage limits the intent to that market app.
			if (getChannelId(context) == 201) {
				intent.setPackage("com.amazon.venezia");
				intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?s=" + packageName));
			} else {
				intent.setPackage("com.android.vending");
				intent.setData(Uri.parse("https://play.google.com/store/search?q=" + packageName));
			}
			// NEW_TASK lets the activity start from a non-activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, R.string.mark_cannot_use, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (getChannelId(context) == 201) {
				Toast.makeText(context, R.string.install_amasonmarket_tips, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.install_google_play, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 判断当前网络是否连接
	 * 
	 * @param context
	 * @return
	 */

	public static boolean isNetworkAvailable(Context context) {

		// True only when there is a context, a connectivity service and an active network that
		// reports connected; every other case gives false.
		if (context != null) {
			ConnectivityManager connectMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectMgr != null) {

				NetworkInfo info = connectMgr.getActiveNetworkInfo();

				if (info != null && info.isConnected()) {

					return true;

				}

			}

		}

		return false;

	}

	public static int getChannelId(Context context) {

		String uid = getUid(context);
		// Returned when the uid is not a number, for example "abc"; a numeric uid such as "201" is
		// returned as parsed.
		int id = 200;// google play id

		try {

			id = Integer.parseInt(uid);

		} catch (NumberFormatException e) {

			e.printStackTrace();

		}
		return id;

	}

	public static String getUid(Context context) {

		return context.getString(R.string.uid);

	}

	/**
	 * Returns true only when the market activity was started. A missing market gives a toast and
	 * false, an ActivityNotFoundException gives a toast and false, and any other exception is
	 * logged and gives false.
	 */
	public static boolean openMarketDetail(final Context context, final String packageName) {

		if (isMarketInstalled(context)) {

			Intent intent = new Intent(Intent.ACTION_VIEW);

			if (getChannelId(context) == 201) {
				intent.setPackage("com.amazon.venezia");
				intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName));
			} else {

				intent.setPackage("com.android.vending");
				intent.setData(Uri.parse("market://details?id=" + packageName));

			}

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, R.string.mark_cannot_use, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			if (getChannelId(context) == 201) {
				Toast.makeText(context, R.string.install_amasonmarket_tips, Toast.LENGTH_SHORT).show();
			} else {

				Toast.makeText(context, R.string.install_playmarket_tips, Toast.LENGTH_SHORT).show();
			}

		}
		return false;
	}

	/*
	 * Make sure the current channel's market can be open
	 */
	public static boolean isMarketInstalled(Context context) {

		String marketPackageName = "com.android.vending";// google play

		int id = getChannelId(context);

		// Only 201 switches to the Amazon package; every other id, including unknown ones, checks
		// for Google Play.
		switch (id) {
			case 201 :
				marketPackageName = "com.amazon.venezia";
				break;
		}

		return isPackageInstalled(context, marketPackageName);

	}

	public static boolean isPackageInstalled(Context context, String pkgName) {

		boolean isInstalled = false;

		try {

			// Creating a package context succeeds only for an installed package;
			// NameNotFoundException marks it as absent.
			context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
			isInstalled = true;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return isInstalled;

	}

	/**
	 * 判断SD卡是否能使用
	 * 
	 * @return
	 */
	public static boolean isSdCardMounted() {
		boolean isReady = false;
		try {
			// Only MEDIA_MOUNTED counts; read-only and every other state return false.
			final String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				isReady = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isReady;
	}

	/**
	 * 打开url
	 */
	public static void openUrl(final Context context, final String url) {
		// A null context, a null URL or a URL of only whitespace returns without doing anything.
		if (context == null || url == null || "".equals(url.trim())) {
			return;
		}

		Uri uri = Uri.parse(url);
		if (uri == null) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			// If no app can view the URI, the exception is only logged.
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

}
