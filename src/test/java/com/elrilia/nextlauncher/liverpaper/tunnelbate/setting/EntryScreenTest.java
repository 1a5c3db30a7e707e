/*
 * Robolectric tests of the wallpaper's entry activity, driven the way a user would drive it: each
 * test clicks a view on a freshly built activity and then checks the next intent the shadow
 * application recorded, or the text of the latest toast. Stores count as present only once their
 * package is added to the shadow package manager, so the same click is checked first in its toast
 * branch and then in its launch branch. The static market helpers are also called with a wrapped
 * context whose R.string.uid differs, which reaches the channel-specific branches without another
 * build.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrilia.nextlauncher.liverpaper.superliverpaper.timebattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryScreenTest {
	/**
	 * JUnit makes a new instance for every test, so these initialisers run once per test, and each
	 * test gets its own activity, already taken through create, start and resume by setup().
	 */
	private final android.app.Application app = RuntimeEnvironment.getApplication();
	private final SettingConfWallpaperActivity activity = Robolectric.buildActivity(SettingConfWallpaperActivity.class)
			.setup().get();

	/**
	 * Adding a package that has only its name set is enough to move later clicks from the "install
	 * a store" toast to a started intent, as the tests below check.
	 */
	private void installMarket(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * The shadow removes the intent it returns, so repeated calls walk through the started intents
	 * in order and give null once none is left; the assertNull checks rely on this.
	 */
	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** The app as built for another channel: its R.string.uid reads uid. */
	private Context channel(String uid) {
		Resources real = app.getResources();
		// The real assets, metrics and configuration are reused so that every other resource
		// resolves as usual, and only getString(int) for R.string.uid is changed; a caller that
		// reads the uid another way, such as through getText, would still see the real value.
		Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
			@Override
			public String getString(int id) {
				return id == R.string.uid ? uid : super.getString(id);
			}
		};
		// Only getResources is overridden, so startActivity, getPackageManager and toasts still go
		// through the application, and intents started with this context appear in shadowOf(app).
		return new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return resources;
			}
		};
	}

	@Test
	public void opensOnTheEntryLayoutWithOneItemPerRecommendedApp() {
		assertTrue(activity.findViewById(R.id.sett_conf_open_btn_id).isShown());
		assertTrue(activity.findViewById(R.id.sett_conf_setting_id).isShown());
		assertTrue(activity.findViewById(R.id.sett_conf_get_more_id).isShown());
		assertEquals(app.getString(R.string.down_load_nextlauncher_free),
				((TextView) activity.findViewById(R.id.sett_conf_download_tx_id)).getText().toString());
		ViewGroup more = activity.findViewById(R.id.sett_conf_more_ly_id);
		// The three recommended apps sit in this container in a fixed order: index 0 is the
		// starfield wallpaper, as the click test below shows, and index 1 is aurora, whose package
		// is kept in the tag of its clickLayout.
		assertEquals(3, more.getChildCount());
		assertEquals("com.elrilia.nextlauncher.liverpaper.aurora", more.getChildAt(1).findViewById(R.id.clickLayout).getTag());
	}

	@Test
	public void openAsksForThisWallpaperThenTheChooserAndCloses() {
		activity.findViewById(R.id.sett_conf_open_btn_id).performClick();
		// The open button starts its intent for a result, so the intent is read from the
		// activity's shadow and not from the application's queue.
		Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName(activity, "com.elrilia.nextlauncher.liverpaper.tunnelbate.TunnelPreview"),
				preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(activity.isFinishing());

		SettingConfWallpaperActivity second = Robolectric.buildActivity(SettingConfWallpaperActivity.class).setup().get();
		// With activity checks on, an intent that nothing resolves is refused. The first click's
		// preview request therefore fails here, and the test expects the same click to fall back
		// to the chooser, which the ResolveInfo registered below makes resolvable.
		shadowOf(app).checkActivities(true);
		Intent chooser = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new android.content.pm.ActivityInfo();
		picker.activityInfo.packageName = "android";
		picker.activityInfo.name = "Chooser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(chooser, picker);
		second.findViewById(R.id.sett_conf_open_btn_id).performClick();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
				shadowOf(second).getNextStartedActivityForResult().intent.getAction());
		assertTrue(second.isFinishing());
	}

	@Test
	public void settingsOpensTheSettingsScreen() {
		activity.findViewById(R.id.sett_conf_setting_id).performClick();
		assertEquals(WallpaperSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void downloadRowOpensTheMarketPageOfTheFreeLauncher() {
		installMarket("com.android.vending");
		activity.findViewById(R.id.sett_conf_download_id).performClick();
		Intent market = nextStarted();
		// The free launcher is opened through the market: scheme and pinned to the Play Store
		// package, so no other store can take the intent.
		assertEquals("market://details?id=com.elrilia.nextlauncher.free", market.getDataString());
		assertEquals("com.android.vending", market.getPackage());
	}

	@Test
	public void getMoreSearchesTheChannelsMarketOrAsksToInstallIt() {
		activity.findViewById(R.id.sett_conf_get_more_id).performClick();
		// Without any store installed, the click starts nothing and only shows the Play install
		// toast.
		assertNull(nextStarted());
		assertEquals(app.getString(R.string.install_google_play), ShadowToast.getTextOfLatestToast());

		installMarket("com.android.vending");
		activity.findViewById(R.id.sett_conf_get_more_id).performClick();
		// With the default channel the search is a web URL built from the package prefix, not a
		// market: link.
		assertEquals("https://play.google.com/store/search?q=com.elrilia.nextlauncher.liverpaper",
				nextStarted().getDataString());

		// Channel "201" sends the search to the Amazon store: first a toast asking to install it,
		// then, once com.amazon.venezia exists, an intent pinned to it with the package name as
		// the s parameter.
		SettingConfWallpaperActivity.openMarketSearch(channel("201"), "pkg");
		assertEquals(app.getString(R.string.install_amasonmarket_tips), ShadowToast.getTextOfLatestToast());
		installMarket("com.amazon.venezia");
		SettingConfWallpaperActivity.openMarketSearch(channel("201"), "pkg");
		Intent amazon = nextStarted();
		assertEquals("com.amazon.venezia", amazon.getPackage());
		assertEquals("http://www.amazon.com/gp/mas/dl/android?s=pkg", amazon.getDataString());
	}

	@Test
	public void aRecommendedAppOpensItsPageByChannelWhenOnline() {
		View item = ((ViewGroup) activity.findViewById(R.id.sett_conf_more_ly_id)).getChildAt(0)
				.findViewById(R.id.clickLayout);
		item.performClick();
		assertNull(nextStarted());
		assertEquals(app.getString(R.string.install_playmarket_tips), ShadowToast.getTextOfLatestToast());

		installMarket("com.android.vending");
		item.performClick();
		assertEquals("market://details?id=com.elrilia.nextlauncher.liverpaper.starfield", nextStarted().getDataString());

		// Channel "100" gets a Play web details URL instead of the market: scheme the default
		// channel uses; the last two arguments may be null.
		SettingConfWallpaperActivity.downloadApp(channel("100"), "pkg", null, null);
		assertEquals("https://play.google.com/store/apps/details?id=pkg", nextStarted().getDataString());

		// With no active network the click starts nothing and shows the network toast, even though
		// the Play Store is installed, so the network check comes before the store lookup.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		item.performClick();
		assertNull(nextStarted());
		assertEquals(app.getString(R.string.networkunavailible), ShadowToast.getTextOfLatestToast());
	}
}
