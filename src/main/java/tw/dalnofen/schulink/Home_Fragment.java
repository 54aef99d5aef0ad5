/*
 * Drives the home screen, which shows a device list above a website-link button and inflates a
 * portrait or landscape layout to match the current orientation. The host activity is reached
 * through CallbackInterface. On every resume the fragment opens the battery-test database, sets
 * the host's toolbar widgets, binds the views, fills the list with a HomeAdapter sized to the
 * screen width, may start an auto-connection and then measures the screen. The database stays open
 * only from onResume to onPause. A later orientation change reuses those screen measurements to
 * re-inflate the layout in place and split the height 86/14 between the list and the link.
 */
package tw.dalnofen.schulink;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class Home_Fragment extends Fragment {

	/**
	 * Set in onAttach; every host call, including fetching mMainActivity, goes through it.
	 */
	private CallbackInterface mCallback;

	private ListView deviceListView;
	private ImageButton ibtnVisitWebSite;

	private HomeAdapter mAdapter;

	private MainActivity mMainActivity;

	/**
	 * A new helper is created on each resume and closed in onPause, so btSqliteDB is only usable
	 * between those two calls.
	 */
	private BatteryTestDB btDB;
	private SQLiteDatabase btSqliteDB;

	/** Screen parameter needed */
	private int mWidthPixels;
	/**
	 * Both sizes are stored as if the device were in portrait: GetScreenSize swaps the raw values
	 * when it runs in landscape.
	 */
	private int mHeightPixels;
	private int mNavigationBarHeight;
	/**
	 * Filled only in onConfigurationChanged, so ScreenAutoScale is called only from there.
	 */
	private int ScreenDisplayHeight;
	private LinearLayout LL_WebsiteLink;
	private LinearLayout LL_DeviceList;

	public interface CallbackInterface {
		public void ShowActionBar_DrawerList();

		public void SetDrawerListBG(MainActivity.DrawerListItem currentDrawerListItem);

		public MainActivity getMainActivity();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails here with a message, rather than
			// later at the first callback.
			mCallback = (CallbackInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "implement Home_Fragment.CallbackInterface");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is chosen from the orientation at inflation time; onConfigurationChanged
		// calls this again to swap layouts without recreating the fragment.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return inflater.inflate(R.layout.home_land, null);
		} else {
			return inflater.inflate(R.layout.home, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		btDB = new BatteryTestDB(getActivity());
		btSqliteDB = btDB.getWritableDatabase();
		mCallback.ShowActionBar_DrawerList();
		mMainActivity = mCallback.getMainActivity();
		// Clears the host's scan flag whenever the home screen comes back.
		mMainActivity.IsScanClick = false;
		GetEveryElement();
		SetView();
		StartAutoConnection();
		// Runs after SetView and StartAutoConnection, so the screen fields are filled by the time
		// a configuration change needs them.
		GetScreenSize();
	}

	@Override
	public void onPause() {
		super.onPause();
		btDB.close();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Because the fields are portrait-based, landscape height is the stored width, e.g. 1080 -
		// (126 + 75) = 879 usable pixels.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Rect rectangle = new Rect();
			Window window = mMainActivity.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
			int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
			ScreenDisplayHeight = mWidthPixels - (mNavigationBarHeight + contentViewTop);
			Log.e("On Config Change", "LANDSCAPE");
		} else {
			Rect rectangle = new Rect();
			Window window = mMainActivity.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
			int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
			ScreenDisplayHeight = mHeightPixels - (mNavigationBarHeight + contentViewTop);
			Log.e("On Config Change", "PORTRAIT");
		}
		// The old children are removed and a fresh layout is added to the same root, so every view
		// reference is stale until GetEveryElement runs again.
		ViewGroup viewGroup = (ViewGroup) getView();
		viewGroup.removeAllViews();
		View view = onCreateView(getActivity().getLayoutInflater(), viewGroup, null);
		viewGroup.addView(view);
		GetEveryElement();
		ScreenAutoScale();
		SetView();
	}

	private void GetEveryElement() {
		ibtnVisitWebSite = (ImageButton) getView().findViewById(R.id.ibtn_visit_website_link);
		deviceListView = (ListView) getView().findViewById(R.id.device_listview);
		LL_WebsiteLink = (LinearLayout) getView().findViewById(R.id.ll_website_link);
		LL_DeviceList = (LinearLayout) getView().findViewById(R.id.ll_device_listview);
	}

	private void ScreenAutoScale() {
		LinearLayout.LayoutParams LL_params = (LinearLayout.LayoutParams) LL_DeviceList.getLayoutParams();
		// With 879 pixels the list gets (int) 755.94 = 755 and the link gets (int) 123.06 = 123;
		// truncation can leave a pixel unused.
		LL_params.height = (int) (ScreenDisplayHeight * 0.86);
		LL_DeviceList.setLayoutParams(LL_params);

		LinearLayout.LayoutParams LL_WebsiteLinkParams = (LinearLayout.LayoutParams) LL_WebsiteLink.getLayoutParams();
		LL_WebsiteLinkParams.height = (int) (ScreenDisplayHeight * 0.14);
		LL_WebsiteLink.setLayoutParams(LL_WebsiteLinkParams);
	}

	/**
	 * Run again after re-inflation because the listener and adapter must be attached to the new
	 * views.
	 */
	private void SetView() {
		mCallback.SetDrawerListBG(MainActivity.DrawerListItem.HOME);
		mMainActivity.tv_OpenDrawer.setVisibility(View.VISIBLE);
		mMainActivity.ibtn_AddTester.setVisibility(View.VISIBLE);
		mMainActivity.tv_ScanText.setVisibility(View.VISIBLE);
		mMainActivity.ibtn_BackArrow.setVisibility(View.INVISIBLE);
		mMainActivity.ibtn_GoToHome.setVisibility(View.INVISIBLE);
		mMainActivity.tv_DeleteAll.setVisibility(View.GONE);
		ibtnVisitWebSite.setOnClickListener(VisitWebsite_OCL);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mAdapter = new HomeAdapter(getActivity(), dm.widthPixels, mCallback.getMainActivity());
		deviceListView.setAdapter(mAdapter);
	}

	private void GetScreenSize() {
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		// Screen resolution of original
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int mWidthPixels_Temp = displayMetrics.widthPixels;
		int mHeightPixels_Temp = displayMetrics.heightPixels;

		// FOR 4.0 TO 4.1
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                mWidthPixels_Temp = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                mHeightPixels_Temp = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }
        }
        
        // FOR 4.2 AND HIGHER
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                mWidthPixels_Temp = realSize.x;
                mHeightPixels_Temp = realSize.y;
            } catch (Exception ignored) {
            }
        }

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mHeightPixels = mWidthPixels_Temp;
			mWidthPixels = mHeightPixels_Temp;
		} else {
			mHeightPixels = mHeightPixels_Temp;
			mWidthPixels = mWidthPixels_Temp;
		}
		Rect rectangle = new Rect();
		Window window = mMainActivity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		// Uses the unswapped raw height, e.g. 1920 - 1794 = 126 in portrait.
		mNavigationBarHeight = mHeightPixels_Temp - rectangle.bottom;
	}

	// Rebuild the adapter with the current screen width.
	public void reSetUI() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mAdapter = new HomeAdapter(getActivity(), dm.widthPixels, mCallback.getMainActivity());
		deviceListView.setAdapter(mAdapter);
	}

	// Auto-connect according to the configured connection type.
	public void StartAutoConnection() {
		// Runs only when the host's static flag allows it; type 1 picks the most recently used
		// device, type 2 the first found of all used devices, and any other value does nothing.
		if (MainActivity.IsAutoConnectionAvaiable) {
			switch (mMainActivity.AutoConnectType) {
			case 1:
				AutoConnectLatestUsedDevice();
				break;
			case 2:
				AutoConnectToTheFirstFindedDevice();
				break;
			}
		}
	}

	private void AutoConnectLatestUsedDevice() {
		// Skipped when the host already reports a connection.
		if (!mMainActivity.getConnectStatus()) {
			String bledevice_Address = null;
			Cursor c = null;
			try {
				// The distinct query is sorted by last-use time descending, so the first row is
				// the newest device and column 1 is read as its address.
				c = btSqliteDB.query(true, btDB.getUsedBleDeviceTABLE(), null, null, null, null, null,
						btDB.getUsedBleDeviceLastUseTime() + " DESC", null, null);
			} catch (Exception e) {
				Log.d("Sqlite", "Get all scaned device failure to query,", e);
			}
			// An empty table leaves the address null, and that null is still handed to the host
			// before searching.
			if (c.getCount() != 0) {
				c.moveToFirst();
				bledevice_Address = c.getString(1);
			}
			c.close();
			mMainActivity.SetAutoConnectAddress(bledevice_Address);
			mMainActivity.SearchingLastUsedDeviceForAutoConnect();
		}
	}

	private void AutoConnectToTheFirstFindedDevice() {
		if (!mMainActivity.getConnectStatus()) {
			ArrayList<String> UsedDevicesList = new ArrayList<String>();
			// No ordering is requested, so the list follows the order the query returns; column 1
			// of every row is collected.
			Cursor c = btSqliteDB.query(true, btDB.getUsedBleDeviceTABLE(), null, null, null, null, null, null, null,
					null);
			if (c.getCount() != 0) {
				c.moveToFirst();
				do {
					UsedDevicesList.add(c.getString(1));
				} while (c.moveToNext());
			}
			c.close();
			mMainActivity.IsAutoConnecting = false; // Clear the auto-connecting flag
			mMainActivity.SearchingFirstFindedDeviceForAutoConnect(UsedDevicesList);
		}
	}

	/**
	 * Waits 10 ms, then sends message 1 to a Handler created with the thread object, which runs
	 * SetView on that creating thread's looper.
	 */
	private class ShowFistScreenThread extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			btTestingHandler.sendEmptyMessage(1);
		}

		Handler btTestingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					SetView();
					break;
				}
			}
		};
	}

	/**
	 * Opens the product website in a browser through an ACTION_VIEW intent when the link button is
	 * tapped.
	 */
	private View.OnClickListener VisitWebsite_OCL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Rect rectangle = new Rect();
			Window window = mMainActivity.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
			int statusBarHeight = rectangle.top;
			int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
			int titleBarHeight = Math.abs(statusBarHeight - contentViewTop);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.product-site.example/"));
			startActivity(browserIntent);
		}
	};
}
