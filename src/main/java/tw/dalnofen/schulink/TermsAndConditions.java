/*
 * Shows the terms text from a bundled HTML asset inside a WebView, under a title scaled to the
 * screen. onCreateView shows the action bar, hides the drawer list and records MainActivity;
 * onResume and onConfigurationChanged both rebuild the root with a layout chosen by orientation,
 * look up the three widgets, scale the title text and the container's side margins, and call
 * SetView. SetView sets MainActivity's header items for this screen and loads the page into the
 * WebView.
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

public class TermsAndConditions extends Fragment{	
	/**
	 * Host activity, cast in onAttach; it is asked to show the action bar, hide the drawer list
	 * and hand over MainActivity.
	 */
	private CallbackInterface mCallback;
	public interface CallbackInterface {
		void ShowActionBar();
		void HideDrawerList();
		MainActivity getMainActivity();
	} 
	
	@Override
	public void onAttach(Activity mActivity) {
		super.onAttach(mActivity);

		try {
			mCallback = (CallbackInterface) mActivity;
		} catch ( ClassCastException e ) {
			// A host that does not implement the interface fails here with the activity's name in
			// the message.
			throw new ClassCastException(mActivity.toString() + "implement TermsAndConditions.CallbackInterface");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These run on every rebuild too, because onCreateView is also called by hand from
		// onResume and onConfigurationChanged.
		mCallback.ShowActionBar();
		mCallback.HideDrawerList();
		// Must be set here, because onResume reads the orientation from this activity right after
		// the rebuild.
		mMainActivity = mCallback.getMainActivity();
		if ( this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			return inflater.inflate(R.layout.terms_and_conditions_layout_land, null); 
		} else {
			return inflater.inflate(R.layout.terms_and_conditions_layout, null);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The old content is replaced so that GetEveryElement finds the widgets of the layout for
		// the current orientation.
		ViewGroup view_root = (ViewGroup) getView();
		view_root.removeAllViewsInLayout();
		View view_child = onCreateView(getActivity().getLayoutInflater(), view_root, null);
		view_root.addView(view_child);
		
		GetEveryElement();
		
		if ( mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){ 
			ScreenAutoScale_Land();
			SetView();
		} else { 
			ScreenAutoScale_Port();
			SetView();
		}
	}	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ViewGroup view_root = (ViewGroup) getView();
		view_root.removeAllViewsInLayout();
		View view_child = onCreateView(getActivity().getLayoutInflater(), view_root, null);
		view_root.addView(view_child);
		 
		if ( newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE ) {
			GetEveryElement();
			ScreenAutoScale_Land();
			SetView();
			Log.e("On Config Change", "LANDSCAPE");
		} else {
			GetEveryElement();
			ScreenAutoScale_Port();
			SetView();
			Log.e("On Config Change", "PORTRAIT");
		}				
	} 
	
	private MainActivity mMainActivity;
	private TextView tTermsAndCondition;
	private LinearLayout ll_DisplayTermsContent;
	private WebView wTermsAndCondition;
	
	private void GetEveryElement(){
		tTermsAndCondition = (TextView)getView().findViewById(R.id.tv_terms_and_condition);
		ll_DisplayTermsContent = (LinearLayout)getView().findViewById(R.id.ll_display_terms);
		wTermsAndCondition = (WebView)getView().findViewById(R.id.wv_terms_and_condition);
	}

	private void ScreenAutoScale_Port(){
		// Pixel size is turned into dp, scaled and set in dip units, so 24 dp with a factor of 0.9
		// becomes 21.6 dp.
		float getDP = MainActivity.pxToDp(tTermsAndCondition.getTextSize(), mMainActivity);
		tTermsAndCondition.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
		
		LinearLayout.LayoutParams LL_params = (LinearLayout.LayoutParams)ll_DisplayTermsContent.getLayoutParams();
		// Only the side margins of the container are scaled, and each is truncated to whole
		// pixels.
		LL_params.leftMargin = (int) (LL_params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		LL_params.rightMargin = (int) (LL_params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
		ll_DisplayTermsContent.setLayoutParams(LL_params);
	}
	
	private void ScreenAutoScale_Land(){
		float getDP = MainActivity.pxToDp(tTermsAndCondition.getTextSize(), mMainActivity);
		tTermsAndCondition.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Land));
		
		LinearLayout.LayoutParams LL_params = (LinearLayout.LayoutParams)ll_DisplayTermsContent.getLayoutParams();
		LL_params.leftMargin = (int) (LL_params.leftMargin * MainActivity.mAutoScalePCT_Width_Land);
		LL_params.rightMargin = (int) (LL_params.rightMargin * MainActivity.mAutoScalePCT_Width_Land);
		ll_DisplayTermsContent.setLayoutParams(LL_params);
	}
	private void SetView(){
		// In the shared header only the back arrow stays visible; delete-all is GONE so it also
		// gives up its space.
		mMainActivity.tv_OpenDrawer.setVisibility(View.INVISIBLE);
		mMainActivity.ibtn_AddTester.setVisibility(View.INVISIBLE);
		mMainActivity.tv_ScanText.setVisibility(View.INVISIBLE);
		mMainActivity.ibtn_BackArrow.setVisibility(View.VISIBLE);
		mMainActivity.ibtn_GoToHome.setVisibility(View.INVISIBLE);
		mMainActivity.tv_DeleteAll.setVisibility(View.GONE);
		
		tTermsAndCondition.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		
		// The WebView is made transparent and then given the terms_box drawable as its background.
		wTermsAndCondition.setBackgroundColor(Color.TRANSPARENT);
		wTermsAndCondition.setBackgroundResource(R.drawable.terms_box);

		// Try-with-resources closes both reader and stream even when reading fails; an IOException
		// is only printed and the WebView stays empty.
		try(InputStream inputStream = getActivity().getAssets().open("toothBatteryTester-LicenseAgreementandTermsofService_01.htm");
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))){
			StringBuilder total = new StringBuilder();
			String line;
			// readLine drops line breaks, so each one is put back and words at line ends stay
			// apart.
			while ((line = reader.readLine()) != null) {
			     total.append(line).append('\n');
			}
			
			String sTermsContent = total.toString();
			// The text is loaded as HTML with a null base URL.
			wTermsAndCondition.loadDataWithBaseURL( null, sTermsContent, "text/html", "UTF-8", null );
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
}
