/*
 * Shows an about screen with the app version, a firmware version and a privacy policy page. On
 * each resume or orientation change it looks up its views, then copies layout params and text
 * sizes from a freshly inflated portrait or landscape template, scaled by a width factor held on
 * MainActivity. After that it sets fonts and the version text, loads an HTML file from assets into
 * a WebView, and asks the host to request the firmware version. The host activity must implement
 * CallbackInterface; onAttach casts it and onCreateView uses it to fetch the MainActivity that the
 * later steps rely on. GetEveryElement must run before the scaling methods and SetView, because
 * they write to the fields it fills.
 */
package tw.dalnofen.schulink;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutFragment extends Fragment
{
	/**
	 * Host activity seen through the callback contract; set in onAttach, then used by
	 * onCreateView, SetView and the firmware request.
	 */
	private CallbackInterface mCallback;
	/**
	 * Taken from mCallback in onCreateView; supplies resources, assets and the shared toolbar
	 * views hidden in SetView.
	 */
	private MainActivity mMainActivity;
	/**
	 * Scratch holder reused by every scaling block; each block assigns it fresh from the template
	 * view before changing it.
	 */
	LinearLayout.LayoutParams LL_Params;
	/**
	 * Scratch value: a template text size converted by MainActivity.pxToDp before it is scaled.
	 */
	float getDP;
	private LinearLayout ll_WholeArea, ll_TitleArea, ll_VersionArea, ll_PrivacyPolicyArea, ll_BottomArea;
	private TextView tv_AboutTitle, tv_AppVersionTitle, tv_AppVersionValue, tv_FW_VersionTitle, tv_FW_VersionValue;
	private WebView wv_PravityPolicy;
	/**
	 * Template layouts inflated on each scaling pass; only their layout params and text sizes are
	 * read, and they are never attached to the screen.
	 */
	private View PortView, LandView;
	
	
	// 當Fragment被加入到Activity時被執行
	@Override
	public void onAttach (Activity activity)
	{
		super.onAttach (activity);
		
		try
		{
			// The cast fails if the host does not implement CallbackInterface; it is rethrown with
			// a message naming the interface.
			mCallback = (CallbackInterface) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException (activity.toString () + "implement AboutFragment.CallbackInterface");
		}
	}
	
	// 使Fragment產生View hierarchy
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// mCallback is already set here because onAttach runs before onCreateView.
		mCallback.ShowActionBar ();
		mCallback.HideDrawerList ();
		mMainActivity = mCallback.getMainActivity ();
		
		return inflater.inflate (R.layout.about, null);
	}
	
	// 告訴fragment它的Container Activity已經完成onCreate()這件事了
	@Override
	public void onActivityCreated (Bundle savedInstanceState)
	{
		super.onActivityCreated (savedInstanceState);
	}
	
	// fragment對使用者變成看的見、與使用者互動
	@Override
	public void onResume ()
	{
		super.onResume ();
		
		// View lookup comes before the branch because both scaling methods and SetView write to
		// these fields; getView() is non-null here since onCreateView has returned a view.
		GetEveryElement ();
		
		// The orientation chooses which template (about or about_land) supplies params and which
		// background drawable is used.
		if (mMainActivity.getResources ().getConfiguration ().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			ScreenAutoScale_Land ();
			SetView ();
		}
		else
		{
			ScreenAutoScale_Port ();
			SetView ();
		}
	}
	
	@Override
	public void onConfigurationChanged (Configuration newConfig)
	{
		// Repeats onResume's steps for the new orientation on the same view, so the other
		// template's params are applied without re-inflating; SetView also runs again and re-sends
		// the firmware request.
		super.onConfigurationChanged (newConfig);
		
		// 檢查螢幕方向
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) // 橫向
		{
			GetEveryElement ();
			ScreenAutoScale_Land ();
			SetView ();
			
			Log.e ("On Config Change", "LANDSCAPE");
			
		}
		else
		{
			GetEveryElement ();
			ScreenAutoScale_Port ();
			SetView ();
			
			Log.e ("On Config Change", "PORTRAIT");
			
		}
	}
	
	private void GetEveryElement ()
	{
		// Each lookup is cast directly; an id that is absent from the current layout gives null,
		// and the later setters then throw NullPointerException.
		ll_WholeArea = (LinearLayout) getView ().findViewById (R.id.ll_whole_area);
		ll_TitleArea = (LinearLayout) getView ().findViewById (R.id.ll_about_screen_title_area);
		ll_VersionArea = (LinearLayout) getView ().findViewById (R.id.ll_about_screen_version_area);
		ll_PrivacyPolicyArea = (LinearLayout) getView ().findViewById (R.id.ll_about_screen_policy_area);
		ll_BottomArea = (LinearLayout) getView ().findViewById (R.id.ll_about_screen_down_area);
		tv_AboutTitle = (TextView) getView ().findViewById (R.id.tv_about_screen_title);
		tv_AppVersionTitle = (TextView) getView ().findViewById (R.id.tv_about_screen_app_version_title);
		tv_AppVersionValue = (TextView) getView ().findViewById (R.id.tv_about_screen_app_version_value);
		tv_FW_VersionTitle = (TextView) getView ().findViewById (R.id.tv_about_screen_fw_version_title);
		tv_FW_VersionValue = (TextView) getView ().findViewById (R.id.tv_about_screen_fw_version_value);
		wv_PravityPolicy = (WebView) getView ().findViewById (R.id.webv_privacy_policy);
	}
	
	private void ScreenAutoScale_Port ()
	{
		// A new template is inflated on every call because its params objects are handed to the
		// live views and their margins are multiplied in place; reusing one template would
		// compound the scaling on each rotation.
		PortView = getActivity ().getLayoutInflater ().inflate (R.layout.about, null);
		
		// 改背景圖
		ll_WholeArea.setBackgroundResource (R.drawable.simple_bg);
		
		// ll_TitleArea
		{
			// The title area takes the template params unchanged, with no scaling.
			LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById (R.id.ll_about_screen_title_area)).getLayoutParams ();
			ll_TitleArea.setLayoutParams (LL_Params);
		}
		
		// ll_VersionArea
		{
			LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById (R.id.ll_about_screen_version_area)).getLayoutParams ();
			ll_VersionArea.setLayoutParams (LL_Params);
		}
		
		// ll_PrivacyPolicyArea
		{
			LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById (R.id.ll_about_screen_policy_area)).getLayoutParams ();
			// The compound *= multiplies as floating point and narrows back to int, truncating: a
			// 15 px margin with factor 1.5 becomes 22.
			LL_Params.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
			LL_Params.rightMargin *= MainActivity.mAutoScalePCT_Width_Port;
			ll_PrivacyPolicyArea.setLayoutParams (LL_Params);
		}
		
		// ll_BottomArea
		{
			LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById (R.id.ll_about_screen_down_area)).getLayoutParams ();
			ll_BottomArea.setLayoutParams (LL_Params);
		}
		
		// tv_AboutTitle
		{
			// The template size from getTextSize is converted to dp, scaled, then set in DIP
			// units; for example 16 dp with factor 1.25 becomes 20 dp.
			getDP = MainActivity.pxToDp (((TextView) PortView.findViewById (R.id.tv_about_screen_title)).getTextSize (), mMainActivity);
			tv_AboutTitle.setTextSize (TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
		}
		
		// tv_AppVersionTitle
		{
			getDP = MainActivity.pxToDp (((TextView) PortView.findViewById (R.id.tv_about_screen_app_version_title)).getTextSize (), mMainActivity);
			tv_AppVersionTitle.setTextSize (TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
		}
		
		// tv_AppVersionValue
		{
			getDP = MainActivity.pxToDp (((TextView) PortView.findViewById (R.id.tv_about_screen_app_version_value)).getTextSize (), mMainActivity);
			tv_AppVersionValue.setTextSize (TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
			
			// The value's left margin is scaled too, so the gap after its title grows with the
			// same factor as the text.
			LL_Params = (LinearLayout.LayoutParams) PortView.findViewById (R.id.tv_about_screen_app_version_value).getLayoutParams ();
			LL_Params.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
			tv_AppVersionValue.setLayoutParams (LL_Params);
		}
		
		// tv_FW_VersionTitle
		{
			getDP = MainActivity.pxToDp (((TextView) PortView.findViewById (R.id.tv_about_screen_fw_version_title)).getTextSize (), mMainActivity);
			tv_FW_VersionTitle.setTextSize (TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
		}
		
		// tv_FW_VersionValue
		{
			getDP = MainActivity.pxToDp (((TextView) PortView.findViewById (R.id.tv_about_screen_fw_version_value)).getTextSize (), mMainActivity);
			tv_FW_VersionValue.setTextSize (TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
			
			LL_Params = (LinearLayout.LayoutParams) PortView.findViewById (R.id.tv_about_screen_fw_version_value).getLayoutParams ();
			LL_Params.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
			tv_FW_VersionValue.setLayoutParams (LL_Params);
		}
	}
	
	private void ScreenAutoScale_Land ()
	{
		// Landscape twin of ScreenAutoScale_Port: the same steps using about_land and the _land
		// ids for the four areas, while the text views are looked up by the same ids as in
		// portrait.
		LandView = getActivity ().getLayoutInflater ().inflate (R.layout.about_land, null);
		
		// 改背景圖
		ll_WholeArea.setBackgroundResource (R.drawable.simple_bg_land);
		
		// ll_TitleArea
		{
			LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById (R.id.ll_about_screen_title_area_land)).getLayoutParams ();
			ll_TitleArea.setLayoutParams (LL_Params);
		}
		
		// ll_VersionArea
		{
			LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById (R.id.ll_about_screen_version_area_land)).getLayoutParams ();
			ll_VersionArea.setLayoutParams (LL_Params);
		}
		
		// ll_PrivacyPolicyArea
		{
			LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById (R.id.ll_about_screen_policy_area_land)).getLayoutParams ();
			// Landscape margins are multiplied by the same width factor that the portrait pass
			// uses.
			LL_Params.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
			LL_Params.rightMargin *= MainActivity.mAutoScalePCT_Width_Port;
			ll_PrivacyPolicyArea.setLayoutParams (LL_Params);
		}
		
		// ll_BottomArea
		{
			LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById (R.id.ll_about_screen_down_area_land)).getLayoutParams ();
			ll_BottomArea.setLayoutParams (LL_Params);
		}
		
		// tv_AboutTitle
		{
			getDP = MainActivity.pxToDp (((TextView) LandView.findViewById (R.id.tv_about_screen_title)).getTextSize (), mMainActivity);
			tv_AboutTitle.setTextSize (TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
		}
		
		// tv_AppVersionTitle
		{
			getDP = MainActivity.pxToDp (((TextView) LandView.findViewById (R.id.tv_about_screen_app_version_title)).getTextSize (), mMainActivity);
			tv_AppVersionTitle.setTextSize (TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
		}
		
		// tv_AppVersionValue
		{
			getDP = MainActivity.pxToDp (((TextView) LandView.findViewById (R.id.tv_about_screen_app_version_value)).getTextSize (), mMainActivity);
			tv_AppVersionValue.setTextSize (TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
			
			LL_Params = (LinearLayout.LayoutParams) LandView.findViewById (R.id.tv_about_screen_app_version_value).getLayoutParams ();
			LL_Params.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
			tv_AppVersionValue.setLayoutParams (LL_Params);
		}
		
		// tv_FW_VersionTitle
		{
			getDP = MainActivity.pxToDp (((TextView) LandView.findViewById (R.id.tv_about_screen_fw_version_title)).getTextSize (), mMainActivity);
			tv_FW_VersionTitle.setTextSize (TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
		}
		
		// tv_FW_VersionValue
		{
			getDP = MainActivity.pxToDp (((TextView) LandView.findViewById (R.id.tv_about_screen_fw_version_value)).getTextSize (), mMainActivity);
			tv_FW_VersionValue.setTextSize (TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
			
			LL_Params = (LinearLayout.LayoutParams) LandView.findViewById (R.id.tv_about_screen_fw_version_value).getLayoutParams ();
			LL_Params.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
			tv_FW_VersionValue.setLayoutParams (LL_Params);
		}
	}
	
	private void SetView ()
	{
		// Marks ABOUT in the drawer and hides three shared activity views that other screens show.
		mCallback.SetDrawerListBG (MainActivity.DrawerListItem.ABOUT);
		
		mMainActivity.tv_DeleteAll.setVisibility (View.GONE);
		mMainActivity.ibtn_AddTester.setVisibility (View.GONE);
		mMainActivity.tv_ScanText.setVisibility (View.GONE);
		
		// The typefaces are created from asset font files again on every SetView call.
		tv_AboutTitle.setTypeface (Typeface.createFromAsset (mMainActivity.getAssets (), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tv_AppVersionTitle.setTypeface (Typeface.createFromAsset (mMainActivity.getAssets (), "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
		tv_AppVersionValue.setTypeface (Typeface.createFromAsset (mMainActivity.getAssets (), "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
		tv_FW_VersionTitle.setTypeface (Typeface.createFromAsset (mMainActivity.getAssets (), "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
		tv_FW_VersionValue.setTypeface (Typeface.createFromAsset (mMainActivity.getAssets (), "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
		
		// FW version title, value隱藏
		tv_FW_VersionTitle.setVisibility (View.INVISIBLE);
		tv_FW_VersionValue.setVisibility (View.INVISIBLE);
		
		// The app version text comes from Protocol.Version.
		tv_AppVersionValue.setText (Protocol.Version);
		
		// wv_PravityPolicy是WebView, 設定它背景為透明
		wv_PravityPolicy.setBackgroundColor (Color.TRANSPARENT);
		wv_PravityPolicy.setBackgroundResource (R.drawable.terms_box);
		
		// try-with-resources closes the reader and the stream even when reading throws.
		try (final InputStream inputStream = getActivity ().getAssets ().open ("POL_BluetoothBatteryTester-PrivacyPolicy_01012016.htm");
			final BufferedReader reader = new BufferedReader (new InputStreamReader (inputStream)))
		{
			final StringBuilder total = new StringBuilder ();
			String line;
			// readLine drops line breaks, so each one is put back and words at line ends stay
			// apart.
			while ((line = reader.readLine ()) != null)
			{
				total.append (line).append ('\n');
			}
			final String sPolicyContent = total.toString ();
			
			// The text is loaded as HTML with no base URL and no history URL.
			wv_PravityPolicy.loadDataWithBaseURL (null, sPolicyContent, "text/html", "UTF-8", null);
		}
		catch (final IOException e)
		{
			// On failure only the stack trace is printed; the WebView keeps any earlier content,
			// or stays empty on the first call.
			e.printStackTrace ();
		}
		
		// Check firmware version
		mCallback.SetStartTestInfo (SetTestParameter.StartTestType.GET_FIRMWARE_VERSION, Protocol.get_FirmwareVersion);
		
	}
	
	/**
	 * Entry point for the firmware reply: it shows both firmware views and sets the text. It needs
	 * GetEveryElement to have run first, or the fields are still null.
	 */
	public void SetFirmwareVersion (final String versionValue)
	{
		tv_FW_VersionTitle.setVisibility (View.VISIBLE);
		tv_FW_VersionValue.setVisibility (View.VISIBLE);
		tv_FW_VersionValue.setText (versionValue);
	}
	
	@Override
	public void onDestroy ()
	{
		// When the fragment is destroyed, the activity's IsRequiringFirmwareVersion flag is
		// cleared.
		super.onDestroy ();
		
		// 離開AboutFragment時
		
		mMainActivity.IsRequiringFirmwareVersion = false;
	}
	
	/**
	 * Contract that the host activity must implement; onAttach checks it with a cast.
	 */
	public interface CallbackInterface
	{
		public void HideDrawerList ();
		
		public void ShowActionBar ();
		
		/**
		 * Starts an exchange of the given type, with raw bytes passed along as its parameter.
		 */
		public void SetStartTestInfo (final SetTestParameter.StartTestType startTestType, final byte[] param);
		
		public void SetDrawerListBG (MainActivity.DrawerListItem drawerListItem);
		
		public MainActivity getMainActivity ();
	}
}
