/*
 * Lets the user pick a test type and its battery parameters for the connected tester, stores those
 * choices per tester address in SQLite, and packs them into the byte command the host activity
 * uses to start a test. The host is reached through CallbackInterface. onActivityCreated finds the
 * views, scales them for the current orientation, then SetView builds the value lists and wheels
 * and installs the spinner listener last. Selecting a test type reloads that type's saved wheel
 * positions. Three wheel scroll listeners keep the rating and capacity wheels consistent through
 * shared fields such as IsPowerSportsType, CapacityMinValue and CurrentSetCapacityValue. Pressing
 * start test writes the parameter tables, refreshes the summary text, builds the command and hands
 * it to the host.
 */
package tw.dalnofen.schulink;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * A Fragment whose host activity must implement CallbackInterface. Every call to the host goes
 * through mCallback, and the host's MainActivity supplies the tester address, the scaling factor
 * and the action bar views this screen changes.
 */
public class SetTestParameter extends Fragment{
	
	/**
	 * Static so that the static nested MySpinnerAdapter can pass it to MainActivity.pxToDp. It is
	 * set in onCreateView, so it is ready before onActivityCreated and the adapter use it.
	 */
	private static MainActivity mMainActivity;
	private EditText edtxTestName;
	private WheelView wvBatteryType;
	private WheelView wvRating;
	private WheelView wvSetCapacity;
	private ImageButton ibtnStartTest;
	private TextView tvSetCapacity;
	private LinearLayout layout_WheelTitle;
	private LinearLayout layout_Wheel;
	private LinearLayout LL_BottomArea;
	private LinearLayout LL_TestName;
	private LinearLayout LL_TestTypeArea;
	private LinearLayout LL_TestNameArea;
	private Spinner spSelectBatteryType;
	private TextView tvDeviceParameter;
	private TextView tvDeviceName;
	private TextView tvSelectBattery;
	private TextView tvSelectRating;
	private TextView tvTestName;
	/**
	 * Freshly inflated copies of the landscape and portrait layouts. They are kept off screen and
	 * serve only as a source of declared weights, sizes, margins, paddings and text sizes, which
	 * the scaling routines copy onto the live views.
	 */
	private View LandView;
	private View ProtView;
	private String LastTestType;
	private String sBatteryModelNum;
	private String sBatteryType;
	/**
	 * First byte of the command arrays built by setGCB_Test_TransData and
	 * setBatteryTest_StartStopTest_TransData. Each builder assigns it before building its array.
	 */
	private byte TestType;
	/**
	 * Second byte of the battery and start-stop command. It combines battery type and rating. If a
	 * type and rating pair matches no case in the builder, the value from the previous build is
	 * sent.
	 */
	private byte BatteryTypeAndRating = 0;
	/**
	 * These four fields hold the capacity as ASCII digit bytes, thousands down to ones, filled
	 * just before the array is returned.
	 */
	private byte CCA_Value_thousands;
	private byte CCA_Value_hundreds;
	private byte CCA_Value_tens;
	private byte CCA_Value_ones;
	/**
	 * Last byte of every command array. Both builders set it to Protocol.endSignal.
	 */
	private byte End;
	/**
	 * String form of a rating index, passed to Send_BT_SST_Info. For a JIS model it is replaced by
	 * the SAE or DIN index, and for EV tests by the index mapped from the table's rating code.
	 */
	private String Rating;
	private BatteryTestDB btDB;
	private SQLiteDatabase btSqliteDB;
	/**
	 * Holds the typed test name across an orientation change. onConfigurationChanged fills it, and
	 * both scaling routines write it back into the edit text.
	 */
	private String InsertTestName_Temp;
	private ImageView iv_DeviceIcon;
	private ImageView iv_BatteryIcon;
	private ArrayWheelAdapter<String> adapterBatteryType;
	/**
	 * Set to true while any of the three wheels is being dragged and back to false when the drag
	 * ends.
	 */
	private boolean scrolling = false;
	private CallbackInterface mCallback;
	
	/**
	 * Built in SetView from string resources. The position on the battery type or rating wheel is
	 * compared with Protocol constants, so the element order must follow those constants.
	 */
	public String[] BatteryType_BT;
	public String[] BatteryType_SST;
	public String[] Rating_BT;
	public String[] Rating_SST;
	public String[] Rating_GCB;
	
	/**
	 * Casts the activity once, so that later calls need no checks. A host that does not implement
	 * the interface fails here with a ClassCastException that names the interface, not later with
	 * a less clear error.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
            mCallback = (CallbackInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "implement SetTestParameter.CallbackInterface");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host is adjusted and mMainActivity is cached before the layout is inflated.
		// onActivityCreated reads mMainActivity for the orientation and the resources.
		mCallback.ShowActionBar();
		mCallback.HideDrawerList();
		mMainActivity = mCallback.getMainActivity();
		return inflater.inflate(R.layout.set_test_parameter, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// One writable database handle is opened per activity creation and shared by every query
		// and update in this fragment; onDestroyView closes it.
		btDB = new BatteryTestDB( getActivity() );
		btSqliteDB = btDB.getWritableDatabase();
		
		// Checks the orientation of the screen
		if(mMainActivity.getResources().getConfiguration().orientation 
	    		== Configuration.ORIENTATION_LANDSCAPE){ 
			mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
			GetEveryElement();
			ScreenAutoScale_Land();
			SetView();
		}else{
			mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
			GetEveryElement();
			ScreenAutoScale_Port();
			SetView();
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the helper opened in onActivityCreated. Any database work after this point, such
		// as a late start-test click, would need a new handle.
		btDB.close();
	}
	
	/**
	 * The views are kept and re-scaled in place. The typed name is captured first because both
	 * scaling routines overwrite the edit text with InsertTestName_Temp.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		InsertTestName_Temp = edtxTestName.getText().toString();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
			ScreenAutoScale_Land();
			Log.e("On Config Change","LANDSCAPE");
		}else{
			mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
			ScreenAutoScale_Port();
			Log.e("On Config Change","PORTRAIT");
		}
	}

	/**
	 * Caches the views of the inflated layout through getView(), so it can only run after
	 * onCreateView has returned. The three wheels are not found here. SetView looks them up
	 * itself.
	 */
	private void GetEveryElement(){
		LL_TestTypeAndName = (LinearLayout) this.getView().findViewById(R.id.ll_setup_screen_TestNameAndType);
		layout_WheelTitle = (LinearLayout) this.getView().findViewById(R.id.ll_wheeltitle);
		layout_Wheel = (LinearLayout) this.getView().findViewById(R.id.ll_wheel);
		LL_BottomArea = (LinearLayout) this.getView().findViewById(R.id.ll_setup_screen_bottom_area);
		iv_DeviceIcon = (ImageView) this.getView().findViewById(R.id.iv_setup_screen_device_icon);
		iv_BatteryIcon = (ImageView) this.getView().findViewById(R.id.iv_battery_icon);
		tvDeviceParameter = (TextView) this.getView().findViewById(R.id.tv_tester_set_parameter);
		
		LL_TestTypeArea = (LinearLayout) this.getView().findViewById(R.id.ll_setup_screen_testtype_area);
		LL_TestNameArea = (LinearLayout) this.getView().findViewById(R.id.ll_setup_screen_test_name_area);
		LL_TestName = (LinearLayout) this.getView().findViewById(R.id.ll_setup_screen_test_name);
		tvDeviceName = (TextView) this.getView().findViewById(R.id.tv_testing_tester_name);
		spSelectBatteryType = (Spinner) this.getView().findViewById(R.id.test_type_spinner);
		tvTestName = (TextView) this.getView().findViewById(R.id.tv_soc_title);
		edtxTestName = (EditText) this.getView().findViewById(R.id.edtx_test_name);
		tvSelectBattery = (TextView) this.getView().findViewById(R.id.tv_select_battery_type);
		tvSelectRating = (TextView) this.getView().findViewById(R.id.tv_select_rating);
		tvSetCapacity = (TextView) this.getView().findViewById(R.id.tv_set_capacity);
		ibtnStartTest = (ImageButton) this.getView().findViewById(R.id.ibtn_start_test);
	}
	
	/**
	 * Container of the test type area and the test name area. The portrait routine stacks them
	 * vertically and the landscape routine places them side by side.
	 */
	private LinearLayout LL_TestTypeAndName;
	/**
	 * Inflates the portrait layout as a reference and copies its layout parameters onto the live
	 * views. Icon sizes, margins, paddings, text sizes and widths are multiplied by
	 * MainActivity.mAutoScalePCT_Width_Port. For example, a 100 px icon with a factor of 0.8
	 * becomes 80 px.
	 */
	private void ScreenAutoScale_Port(){
		float getDP;
		
		ProtView = getActivity().getLayoutInflater().inflate(R.layout.set_test_parameter, null);
		
		// LinearLayout test_name and test_type
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) ProtView.findViewById(R.id.ll_setup_screen_TestNameAndType))
									   .getLayoutParams();
		LL_TestTypeAndName.setLayoutParams(params);
		LL_TestTypeAndName.setOrientation(LinearLayout.VERTICAL);
		
		//LinearLayout testtype_area
		params = (LinearLayout.LayoutParams) ((LinearLayout) ProtView.findViewById(R.id.ll_setup_screen_testtype_area))
						   .getLayoutParams();
		LL_TestTypeArea.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) ((LinearLayout) ProtView.findViewById(R.id.ll_setup_screen_test_name_area))
				   .getLayoutParams();
		LL_TestNameArea.setLayoutParams(params);
		
		// LinearLayout select battery type, rating, set capacity title
		params = (LinearLayout.LayoutParams) layout_WheelTitle.getLayoutParams(); 
		params.weight = ( (LinearLayout.LayoutParams) ((LinearLayout) ProtView.findViewById(R.id.ll_wheeltitle))
				.getLayoutParams() ).weight;
		layout_WheelTitle.setLayoutParams(params);
		
		// LinearLayout select battery type, rating, set capacity wheel
		params = (LinearLayout.LayoutParams) layout_Wheel.getLayoutParams(); 
		params.weight = ((LinearLayout.LayoutParams) ((LinearLayout) ProtView.findViewById(R.id.ll_wheel))
				.getLayoutParams() ).weight;
		layout_Wheel.setLayoutParams(params);
		
		// LinearLayout start test btn
		params = (LinearLayout.LayoutParams) LL_BottomArea.getLayoutParams();
		params.weight = ( (LinearLayout.LayoutParams) ((LinearLayout) ProtView.findViewById(R.id.ll_setup_screen_bottom_area))
				.getLayoutParams() ).weight;
		LL_BottomArea.setLayoutParams(params);
		
		// ImageView device icon
		params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.iv_setup_screen_device_icon)
				  .getLayoutParams();
		// The cast to int truncates. For example, 75 × 0.9 = 67.5 gives 67 px.
		params.height = (int) (params.height * MainActivity.mAutoScalePCT_Width_Port);
		params.width = (int) (params.width * MainActivity.mAutoScalePCT_Width_Port);
		iv_DeviceIcon.setLayoutParams(params);
		
		//ImageView battery icon
		params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.iv_battery_icon)
				  .getLayoutParams();
		params.width = (int) (params.width * MainActivity.mAutoScalePCT_Width_Port);
		params.height = (int) (params.height * MainActivity.mAutoScalePCT_Width_Port);
		params.leftMargin = (int) (params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		iv_BatteryIcon.setLayoutParams(params);
		
		//textView tester set parameter
		getDP = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.tv_tester_set_parameter)).getTextSize(), mMainActivity);
		tvDeviceParameter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float ) (getDP*MainActivity.mAutoScalePCT_Width_Port));
		
		params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.ll_setup_screen_test_name)
				  .getLayoutParams();
		params.leftMargin = (int) (params.leftMargin*MainActivity.mAutoScalePCT_Width_Port);
		params.rightMargin = (int) (params.rightMargin*MainActivity.mAutoScalePCT_Width_Port);
		LL_TestName.setLayoutParams(params);
		
		//tv_testing_tester_name
		getDP = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.tv_testing_tester_name)).getTextSize(), mMainActivity);
		tvDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float ) (getDP*MainActivity.mAutoScalePCT_Width_Port));
		
		params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.tv_testing_tester_name)
				  .getLayoutParams();
		params.leftMargin = (int) (params.leftMargin*MainActivity.mAutoScalePCT_Width_Port);
		tvDeviceName.setLayoutParams(params);
		
		// Spinner TestType width
		params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.test_type_spinner)
				  .getLayoutParams();
		params.width = (int) (params.width*MainActivity.mAutoScalePCT_Width_Port);
		spSelectBatteryType.setLayoutParams(params);
		
		//tv_test_name
		getDP = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.tv_soc_title)).getTextSize(), mMainActivity);
		tvTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float ) (getDP*MainActivity.mAutoScalePCT_Width_Port));
		// Only the left padding is scaled. The top, right and bottom padding are set to 0 whatever
		// the layout declares.
		tvTestName.setPadding((int) (( (TextView) ProtView.findViewById(R.id.tv_soc_title)).getPaddingLeft()*MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
		
		//edtx_test_name
		edtxTestName.setText(InsertTestName_Temp);
		getDP = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.edtx_test_name)).getTextSize(), mMainActivity);
		edtxTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float ) (getDP*MainActivity.mAutoScalePCT_Width_Port));
		edtxTestName.setPadding((int) (( (TextView) ProtView.findViewById(R.id.edtx_test_name)).getPaddingLeft()*MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
		
		//tv_select_battery_type
		getDP = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.tv_select_battery_type)).getTextSize(), mMainActivity);
		tvSelectBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float ) (getDP*MainActivity.mAutoScalePCT_Width_Port));
		
		//tv_select_rating
		getDP = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.tv_select_rating)).getTextSize(), mMainActivity);
		tvSelectRating.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float ) (getDP*MainActivity.mAutoScalePCT_Width_Port));
		
		//tv_set_capacity
		getDP = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.tv_set_capacity)).getTextSize(), mMainActivity);
		tvSetCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float ) (getDP*MainActivity.mAutoScalePCT_Width_Port));
		
		//ibtn_start_test
		params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.ibtn_start_test)
				  .getLayoutParams();
		params.width = (int) (params.width*MainActivity.mAutoScalePCT_Width_Port);
		ibtnStartTest.setLayoutParams(params);
	}
	
	/**
	 * Mirrors ScreenAutoScale_Port using the landscape layout, with the same portrait width
	 * factor. The name-and-type container keeps its live params but takes the landscape weight and
	 * a horizontal orientation. The test type area also has its left and right margins scaled.
	 */
	private void ScreenAutoScale_Land(){
		float getDP;
		
		LandView = getActivity().getLayoutInflater().inflate(R.layout.set_test_parameter_land, null);
		
		// LinearLayout test name area and test type
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) LL_TestTypeAndName.getLayoutParams();
		params.weight = ( (LinearLayout.LayoutParams) ((LinearLayout) this.LandView.findViewById(R.id.ll_setup_screen_TestNameAndType))
				.getLayoutParams() ).weight;
		LL_TestTypeAndName.setLayoutParams(params);
		LL_TestTypeAndName.setOrientation(LinearLayout.HORIZONTAL);
		
		//LinearLayout testtype_area
		params = (LinearLayout.LayoutParams) ((LinearLayout) this.LandView.findViewById(R.id.ll_setup_screen_testtype_area))
				   .getLayoutParams();
		// The margins are scaled here, whereas the portrait routine copies the test type area
		// params unscaled.
		params.leftMargin = (int) (params.leftMargin*MainActivity.mAutoScalePCT_Width_Port);
		params.rightMargin = (int) (params.rightMargin*MainActivity.mAutoScalePCT_Width_Port);
		LL_TestTypeArea.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) ((LinearLayout) this.LandView.findViewById(R.id.ll_setup_screen_test_name_area))
				   .getLayoutParams();
		LL_TestNameArea.setLayoutParams(params);
		
		// LinearLayout select battery type, rating, set capacity title
		params = (LinearLayout.LayoutParams) layout_WheelTitle.getLayoutParams(); 
		params.weight = ( (LinearLayout.LayoutParams) ((LinearLayout) this.LandView.findViewById(R.id.ll_wheeltitle))
				.getLayoutParams() ).weight;
		layout_WheelTitle.setLayoutParams(params);
		
		// LinearLayout select battery type, rating, set capacity wheel
		params = (LinearLayout.LayoutParams) layout_Wheel.getLayoutParams(); 
		params.weight = ((LinearLayout.LayoutParams) ((LinearLayout) this.LandView.findViewById(R.id.ll_wheel))
				.getLayoutParams() ).weight;
		layout_Wheel.setLayoutParams(params);
		
		// LinearLayout start test btn
		params = (LinearLayout.LayoutParams) LL_BottomArea.getLayoutParams();
		params.weight = ( (LinearLayout.LayoutParams) ((LinearLayout) this.LandView.findViewById(R.id.ll_setup_screen_bottom_area))
				.getLayoutParams() ).weight;
		LL_BottomArea.setLayoutParams(params);
		
		// ImageView device icon
		params = (LinearLayout.LayoutParams) this.LandView.findViewById(R.id.iv_setup_screen_device_icon)
				  .getLayoutParams();
		params.height = (int) (params.height * MainActivity.mAutoScalePCT_Width_Port);
		params.width = (int) (params.width * MainActivity.mAutoScalePCT_Width_Port);
		iv_DeviceIcon.setLayoutParams(params);
		
		//ImageView battery icon
		params = (LinearLayout.LayoutParams) this.LandView.findViewById(R.id.iv_battery_icon)
				  .getLayoutParams();
		params.width = (int) (params.width * MainActivity.mAutoScalePCT_Width_Port);
		params.height = (int) (params.height * MainActivity.mAutoScalePCT_Width_Port);
		params.leftMargin = (int) (params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		iv_BatteryIcon.setLayoutParams(params);
		
		//textView tester set parameter
		getDP = MainActivity.pxToDp(((TextView) this.LandView.findViewById(R.id.tv_tester_set_parameter)).getTextSize(), mMainActivity);
		tvDeviceParameter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float ) (getDP*MainActivity.mAutoScalePCT_Width_Port));
		
		params = (LinearLayout.LayoutParams) this.LandView.findViewById(R.id.ll_setup_screen_test_name)
				  .getLayoutParams();
		params.leftMargin = (int) (params.leftMargin*MainActivity.mAutoScalePCT_Width_Port);
		params.rightMargin = (int) (params.rightMargin*MainActivity.mAutoScalePCT_Width_Port);
		LL_TestName.setLayoutParams(params);
		
		//tv_testing_tester_name
		getDP = MainActivity.pxToDp(((TextView) this.LandView.findViewById(R.id.tv_testing_tester_name)).getTextSize(), mMainActivity);
		tvDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float ) (getDP*MainActivity.mAutoScalePCT_Width_Port));
		
		params = (LinearLayout.LayoutParams) this.LandView.findViewById(R.id.tv_testing_tester_name)
				  .getLayoutParams();
		params.leftMargin = (int) (params.leftMargin*MainActivity.mAutoScalePCT_Width_Port);
		tvDeviceName.setLayoutParams(params);
		
		// Spinner TestType width
		params = (LinearLayout.LayoutParams) this.LandView.findViewById(R.id.test_type_spinner)
				  .getLayoutParams();
		params.width = (int) (params.width*MainActivity.mAutoScalePCT_Width_Port);
		spSelectBatteryType.setLayoutParams(params);
		
		//tv_test_name
		getDP = MainActivity.pxToDp(((TextView) this.LandView.findViewById(R.id.tv_soc_title)).getTextSize(), mMainActivity);
		tvTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float ) (getDP*MainActivity.mAutoScalePCT_Width_Port));
		tvTestName.setPadding((int) (( (TextView) this.LandView.findViewById(R.id.tv_soc_title)).getPaddingLeft()*MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
		
		//edtx_test_name
		edtxTestName.setText(InsertTestName_Temp);
		getDP = MainActivity.pxToDp(((TextView) this.LandView.findViewById(R.id.edtx_test_name)).getTextSize(), mMainActivity);
		edtxTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float ) (getDP*MainActivity.mAutoScalePCT_Width_Port));
		edtxTestName.setPadding((int) (( (TextView) this.LandView.findViewById(R.id.edtx_test_name)).getPaddingLeft()*MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
		
		//tv_select_battery_type
		getDP = MainActivity.pxToDp(((TextView) this.LandView.findViewById(R.id.tv_select_battery_type)).getTextSize(), mMainActivity);
		tvSelectBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float ) (getDP*MainActivity.mAutoScalePCT_Width_Port));
		
		//tv_select_rating
		getDP = MainActivity.pxToDp(((TextView) this.LandView.findViewById(R.id.tv_select_rating)).getTextSize(), mMainActivity);
		tvSelectRating.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float ) (getDP*MainActivity.mAutoScalePCT_Width_Port));
		
		//tv_set_capacity
		getDP = MainActivity.pxToDp(((TextView) this.LandView.findViewById(R.id.tv_set_capacity)).getTextSize(), mMainActivity);
		tvSetCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float ) (getDP*MainActivity.mAutoScalePCT_Width_Port));
		
		//ibtn_start_test
		params = (LinearLayout.LayoutParams) this.LandView.findViewById(R.id.ibtn_start_test)
				  .getLayoutParams();
		params.width = (int) (params.width*MainActivity.mAutoScalePCT_Width_Port);
		ibtnStartTest.setLayoutParams(params);
	}
	
	/**
	 * Builds the label arrays, adjusts the host action bar, applies fonts and the name length
	 * limit, and fills the spinner and three wheels. It also builds every capacity and model list,
	 * attaches the scroll listeners and hides the wheel area. Selecting the spinner entry comes
	 * last, so the listener finds all wheels and lists in place.
	 */
	private void SetView() {
		
		// Six ratings ending with JIS. DecodeRatingType passes the wheel position through
		// unchanged, and that position is compared with the Protocol.Rating_*_Index constants.
		Rating_BT = new String[]{mMainActivity.getString(R.string.rating_en), mMainActivity.getString(R.string.rating_din), mMainActivity.getString(R.string.rating_sae), 
				mMainActivity.getString(R.string.rating_iec), mMainActivity.getString(R.string.rating_ca), mMainActivity.getString(R.string.rating_jis)};
		
		// The same order without the final JIS entry. It is the only rating list for start-stop
		// tests and the power sports list for battery tests, because those capacity lists have no
		// JIS column.
		Rating_SST = new String[]{mMainActivity.getString(R.string.rating_en), mMainActivity.getString(R.string.rating_din), mMainActivity.getString(R.string.rating_sae), 
				mMainActivity.getString(R.string.rating_iec), mMainActivity.getString(R.string.rating_ca)};
		
		// Order EN, SAE, IEC, DIN. This matches the rating codes 0 to 3 that setGCB_Test_TransData
		// and SetParameterContent read from the EV brand tables.
		Rating_GCB = new String[]{mMainActivity.getString(R.string.rating_en), mMainActivity.getString(R.string.rating_sae), 
				mMainActivity.getString(R.string.rating_iec), mMainActivity.getString(R.string.rating_din)};
		
		// Six battery types, compared through DecodeBatteryType with the Protocol.BatteryType_*
		// constants. The last two are the power sports types, which switch the rating and capacity
		// lists.
		BatteryType_BT = new String[]{mMainActivity.getString(R.string.battery_type_agm_spiral), mMainActivity.getString(R.string.battery_type_flooded), mMainActivity.getString(R.string.battery_type_agm_flat_plate), 
				mMainActivity.getString(R.string.battery_type_vrla_gel), mMainActivity.getString(R.string.battery_type_powersports_agm),mMainActivity.getString(R.string.battery_type_powersports_flooded)};
		
		// Start-stop offers two types, whose positions match
		// Protocol.StartStopTest_AGM_FLAT_PLATE_Index and StartStopTest_EFB_Index through
		// DecodeBatteryType_SST.
		BatteryType_SST = new String[]{mMainActivity.getString(R.string.battery_type_agm_flat_plate), mMainActivity.getString(R.string.battery_type_efb)};
		
		//initial actionbar
		mMainActivity.tv_OpenDrawer.setVisibility(View.INVISIBLE);
		mMainActivity.ibtn_AddTester.setVisibility(View.INVISIBLE);
		mMainActivity.tv_ScanText.setVisibility(View.INVISIBLE);
		mMainActivity.ibtn_BackArrow.setVisibility(View.VISIBLE);
		mMainActivity.ibtn_GoToHome.setVisibility(View.INVISIBLE);
		mMainActivity.tv_DeleteAll.setVisibility(View.GONE);
		
		//select battery type, rating, Set Capacity
		Typeface Tittle_Typeface = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf");
		tvSelectBattery.setTypeface(Tittle_Typeface);
		tvSelectRating.setTypeface(Tittle_Typeface);
		tvSetCapacity.setTypeface(Tittle_Typeface);
		
		//device parameter
		tvDeviceParameter.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 77 Bold Condensed Oblique.ttf"));
		//show device
		tvDeviceParameter.setText(mCallback.getMainActivity().sTestingDeviceParameter);
		
		//tester name
		tvDeviceName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed Oblique.ttf"));
		tvDeviceName.setText(mCallback.getMainActivity().sTestingDeviceName);
		
		//Set Test Name
		tvTestName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		// setFilters replaces any filters from the layout, so the name is capped at
		// Protocol.TestNameLimitLenght characters.
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(Protocol.TestNameLimitLenght);
		edtxTestName.setFilters(filterArray);
		edtxTestName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		
		//Test Type content
		List<String> EachTestType = Arrays.asList(getResources().getStringArray(R.array.test_type_array)); 
	    MySpinnerAdapter adapt_type = new MySpinnerAdapter(getActivity(), R.layout.spinner_test_type, EachTestType);
		spSelectBatteryType.setAdapter(adapt_type);
		
		//start test button
		ibtnStartTest.setOnClickListener(ibtnStartTest_OCL);
		
		//Battery Type content
		wvBatteryType = (WheelView) getView().findViewById(R.id.hv_battery_type);
		adapterBatteryType = new ArrayWheelAdapter<String>(
    			getActivity(), BatteryType_BT);
		// Wheel text size is the protocol base size times the width factor, truncated to int.
		adapterBatteryType.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE*mAutoScalePCT_Width_Temp)); 
		wvBatteryType.setViewAdapter(adapterBatteryType);
		wvBatteryType.addClickingListener(Wheel_OCL);
		
    	//Set Rating content
		wvRating = (WheelView) getView().findViewById(R.id.hv_select_rating);
		wvRating.addClickingListener(Wheel_OCL);
		ArrayWheelAdapter<String> ratingAdapter = new ArrayWheelAdapter<String>(
    			getActivity(), Rating_BT);
		ratingAdapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE*mAutoScalePCT_Width_Temp));
		wvRating.setViewAdapter(ratingAdapter);
		
		//Set Capacity content
		wvSetCapacity = (WheelView) getView().findViewById(R.id.hv_set_capacity);
		wvSetCapacity.addClickingListener(Wheel_OCL);
		
		// Each list runs from the minimum to the maximum in steps of 5. For example, min 200 and
		// max 215 give "200", "205", "210", "215", so wheel index i stands for min + 5 × i.
		// SetCapacityContent fills and returns the same list, so each reassignment keeps the
		// object just created.
		SAE_RANGE = new ArrayList<String>();
		SAE_RANGE = SetCapacityContent(SAE_RANGE, Protocol.SAE_MAX_CAPACITY_VALUE, Protocol.SAE_MIN_CAPACITY_VALUE);
		EN_RANGE = new ArrayList<String>();
		EN_RANGE = SetCapacityContent(EN_RANGE, Protocol.EN_MAX_CAPACITY_VALUE, Protocol.EN_MIN_CAPACITY_VALUE);
		DIN_RANGE = new ArrayList<String>();
		DIN_RANGE = SetCapacityContent(DIN_RANGE, Protocol.DIN_MAX_CAPACITY_VALUE, Protocol.DIN_MIN_CAPACITY_VALUE);
		IEC_RANGE = new ArrayList<String>();
		IEC_RANGE = SetCapacityContent(IEC_RANGE, Protocol.IEC_MAX_CAPACITY_VALUE, Protocol.IEC_MIN_CAPACITY_VALUE);
		CA_MCA_RANGE = new ArrayList<String>();
		CA_MCA_RANGE = SetCapacityContent(CA_MCA_RANGE, Protocol.CA_MCA_MAX_CAPACITY_VALUE, Protocol.CA_MCA_MIN_CAPACITY_VALUE);
		
		// List order is SAE, EN, DIN, IEC, CA, JIS, unlike the rating wheel order. The rating
		// switches in updateCapacity and UpdateRatingWheelAndSetCapacityWheel pick get(0) for SAE,
		// get(1) for EN and so on. The JIS entry holds model strings, not numbers.
		CapicityList = new ArrayList<ArrayList<String>>();
		CapicityList.add(SAE_RANGE);
		CapicityList.add(EN_RANGE);
		CapicityList.add(DIN_RANGE);
		CapicityList.add(IEC_RANGE);
		CapicityList.add(CA_MCA_RANGE);
		CapicityList.add(new ArrayList<String>(Arrays.asList(Protocol.JIS_Battery_List)));
		
		// The same five-range order for power sports types. There is no JIS entry, matching
		// Rating_SST.
		POWERSPORTS_SAE_RANGE = new ArrayList<String>();
		POWERSPORTS_SAE_RANGE = SetCapacityContent(POWERSPORTS_SAE_RANGE, Protocol.PS_SAE_MAX_CAPACITY_VALUE, Protocol.PS_SAE_MIN_CAPACITY_VALUE);
		
		POWERSPORTS_EN_RANGE = new ArrayList<String>();
		POWERSPORTS_EN_RANGE = SetCapacityContent(POWERSPORTS_EN_RANGE, Protocol.PS_EN_MAX_CAPACITY_VALUE, Protocol.PS_EN_MIN_CAPACITY_VALUE);
		
		POWERSPORTS_DIN_RANGE = new ArrayList<String>();
		POWERSPORTS_DIN_RANGE = SetCapacityContent(POWERSPORTS_DIN_RANGE, Protocol.PS_DIN_MAX_CAPACITY_VALUE, Protocol.PS_DIN_MIN_CAPACITY_VALUE);
		
		POWERSPORTS_IEC_RANGE = new ArrayList<String>();
		POWERSPORTS_IEC_RANGE = SetCapacityContent(POWERSPORTS_IEC_RANGE, Protocol.PS_IEC_MAX_CAPACITY_VALUE, Protocol.PS_IEC_MIN_CAPACITY_VALUE);
		
		POWERSPORTS_CA_MCA_RANGE = new ArrayList<String>();
		POWERSPORTS_CA_MCA_RANGE = SetCapacityContent( POWERSPORTS_CA_MCA_RANGE, Protocol.PS_CA_MCA_MAX_CAPACITY_VALUE, Protocol.PS_CA_MCA_MIN_CAPACITY_VALUE);
		
		powersportsCapicityList = new ArrayList<ArrayList<String>>();
		powersportsCapicityList.add(POWERSPORTS_SAE_RANGE);
		powersportsCapicityList.add(POWERSPORTS_EN_RANGE);
		powersportsCapicityList.add(POWERSPORTS_DIN_RANGE);
		powersportsCapicityList.add(POWERSPORTS_IEC_RANGE);
		powersportsCapicityList.add(POWERSPORTS_CA_MCA_RANGE);
		
		// The model wheel shows column 1 of each row of a Protocol brand table, so a model's wheel
		// position equals its row index. setGCB_Test_TransData and getGCB_BatteryType later read
		// the other columns of that same row.
		DEKA = new ArrayList<String>();
		for(int i = 0; i < Protocol.GCB_DEKA.length; i++){
			DEKA.add(Protocol.GCB_DEKA[i][1]);
		}
		
		EXIDE = new ArrayList<String>();
		for(int i = 0; i < Protocol.GCB_EXIDE.length; i++){
			EXIDE.add(Protocol.GCB_EXIDE[i][1]);
		}
		
		JCI = new ArrayList<String>();
		for(int i = 0; i < Protocol.GCB_JCI.length; i++){
			JCI.add(Protocol.GCB_JCI[i][1]);
		}
		
		TROJAN = new ArrayList<String>();
		for(int i = 0; i < Protocol.GCB_TROJAN.length; i++){
			TROJAN.add(Protocol.GCB_TROJAN[i][1]);
		}
		
		US_BATTERY = new ArrayList<String>();
		for(int i = 0; i < Protocol.GCB_US_BATTERY.length; i++){
			US_BATTERY.add(Protocol.GCB_US_BATTERY[i][1]);
		}
		
		// The order of the five model lists matches brand wheel positions 0 to 4 and the brand
		// switches in setGCB_Test_TransData, getGCB_BatteryType and getEV_BatteryBrand.
		EV_BateryList = new ArrayList<ArrayList<String>>();
		EV_BateryList.add(DEKA);
		EV_BateryList.add(EXIDE);
		EV_BateryList.add(JCI);
		EV_BateryList.add(TROJAN);
		EV_BateryList.add(US_BATTERY);
	
		// The capacity wheel starts on the standard SAE list, which is why the minimum and maximum
		// below are set to the SAE values.
		String[] capacity_string_array = new String[CapicityList.get(0).size()];
		ArrayWheelAdapter<String> capacityAdapter = new ArrayWheelAdapter<String>(
    			getActivity(), CapicityList.get(0).toArray(capacity_string_array));
		capacityAdapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE*mAutoScalePCT_Width_Temp)); 
    	wvSetCapacity.setViewAdapter(capacityAdapter);

    	// With the SAE minimum as base, index 92 means CurrentSetCapacityValue = SAE minimum + 92
    	// × 5 = SAE minimum + 460.
    	wvSetCapacity.setCurrentItem(92);
    	
    	//initialize setcapacity range.
    	CapacityMinValue = Protocol.SAE_MIN_CAPACITY_VALUE;
    	CapacityMaxValue = Protocol.SAE_MAX_CAPACITY_VALUE;
    	CurrentSetCapacityValue = CapacityMinValue + wvSetCapacity.getCurrentItem() * 5;
		
		// The rating and capacity lists are rebuilt only in battery test mode, where a type change
		// can cross between standard and power sports types.
		wvBatteryType.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                // The spinner position passes through DecodeTestType, so positions outside 0 to 3
                // become Integer.MAX_VALUE and match no test index.
                int TestTypeTemp = DecodeTestType( spSelectBatteryType.getSelectedItemPosition());
				if( TestTypeTemp == Protocol.BatteryTest_Index){
                	UpdateRatingWheelAndSetCapacityWheel(wvRating, wvSetCapacity, Rating_BT,
                			Rating_SST, CapicityList, powersportsCapicityList, wvBatteryType.getCurrentItem(), wvRating.getCurrentItem());
                }
            }
        });

		// In EV mode the rating wheel selects the brand, so the model list is reloaded. In other
		// modes the capacity list is rebuilt for the new rating, and the wheel position is kept
		// near the previous capacity value.
		wvRating.addScrollingListener(new OnWheelScrollListener() {
    		public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                int TestTypeTemp = DecodeTestType( spSelectBatteryType.getSelectedItemPosition());
                if(TestTypeTemp != Protocol.EVBatteryTest_Index){
                	updateCapacity(wvRating, wvSetCapacity,Rating_BT, Rating_SST, CapicityList, powersportsCapicityList, wvRating.getCurrentItem(),TestTypeTemp);
                }else{
                	updateEVBatteryModel(wvSetCapacity, EV_BateryList, wvRating.getCurrentItem());
                }
            }
        });

		// Turns the capacity wheel position back into a value using the current rating's minimum.
		// The power sports minimum is used when IsPowerSportsType is set. For example, index 10
		// with a minimum of 100 gives 150.
		wvSetCapacity.addScrollingListener(new OnWheelScrollListener() {
    		public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                int Rating_Check = DecodeRatingType( wvRating.getCurrentItem() );
                // If the rating position matches no case, the minimum stays 0 and the value
                // becomes 5 × index.
                int iCapacityMinValue = 0;
                int iCapacityMaxValue = 0;
                
                switch( Rating_Check ){
                case Protocol.Rating_EN_Index:
                	iCapacityMinValue = IsPowerSportsType ? Protocol.PS_EN_MIN_CAPACITY_VALUE : Protocol.EN_MIN_CAPACITY_VALUE;
                	iCapacityMaxValue = Protocol.EN_MAX_CAPACITY_VALUE;
                break;
                case Protocol.Rating_DIN_Index:
                	iCapacityMinValue = IsPowerSportsType ? Protocol.PS_DIN_MIN_CAPACITY_VALUE : Protocol.DIN_MIN_CAPACITY_VALUE;
                	iCapacityMaxValue = Protocol.DIN_MAX_CAPACITY_VALUE;
                break;
                case Protocol.Rating_SAE_Index:
                	iCapacityMinValue = IsPowerSportsType ? Protocol.PS_SAE_MIN_CAPACITY_VALUE : Protocol.SAE_MIN_CAPACITY_VALUE;
                	iCapacityMaxValue = Protocol.SAE_MAX_CAPACITY_VALUE;
                break;
                case Protocol.Rating_IEC_Index:
                	iCapacityMinValue = IsPowerSportsType ? Protocol.PS_IEC_MIN_CAPACITY_VALUE : Protocol.IEC_MIN_CAPACITY_VALUE;
                	iCapacityMaxValue = Protocol.IEC_MAX_CAPACITY_VALUE;
                break;
                case Protocol.Rating_CA_Index:
                	iCapacityMinValue = IsPowerSportsType ? Protocol.PS_CA_MCA_MIN_CAPACITY_VALUE : Protocol.CA_MCA_MIN_CAPACITY_VALUE;
                	iCapacityMaxValue = Protocol.CA_MCA_MAX_CAPACITY_VALUE;
                break;
                }
                
                // JIS entries are model names, so only the index is kept
                if(Rating_Check != Protocol.Rating_JIS_Index){
                	CurrentSetCapacityValue = iCapacityMinValue + wvSetCapacity.getCurrentItem() * 5;
                }else{
                	CurrentJISSetCapacityIndex = wvSetCapacity.getCurrentItem();
                }
                
            }
        });
		
		// The wheel area starts hidden. The spinner listener shows the parts needed by the chosen
		// test type.
		ibtnStartTest.setVisibility(View.INVISIBLE);
		layout_WheelTitle.setVisibility(View.INVISIBLE);
		layout_Wheel.setVisibility(View.INVISIBLE);
		tvSelectBattery.setVisibility(View.INVISIBLE);
		tvSelectRating.setVisibility(View.INVISIBLE);
		tvSetCapacity.setVisibility(View.INVISIBLE);
		wvBatteryType.setVisibility(View.INVISIBLE);
		wvRating.setVisibility(View.INVISIBLE);
		wvSetCapacity.setVisibility(View.INVISIBLE);
		
		// Set last, once the wheels exist: the first selection can reach the listener at once.
		spSelectBatteryType.setOnItemSelectedListener(test_type_spn_Item);
		spSelectBatteryType.setSelection(EachTestType.size()-1);
	}
	
	/**
	 * Tapping a visible item animates the wheel to that item instead of requiring a drag.
	 */
	private OnWheelClickedListener Wheel_OCL = new OnWheelClickedListener() {
		
		public void onItemClicked(WheelView wheel, int itemIndex) {
			wheel.setCurrentItem(itemIndex, true);
		}
	};
	
	/**
	 * Sets CapacityMinValue and CapacityMaxValue for the given rating position from the standard
	 * ranges, then derives CurrentSetCapacityValue from the capacity wheel index. For example,
	 * index 60 with a minimum of 200 gives 500. For JIS, or a position outside 0 to 5, the range
	 * and the value are left unchanged.
	 */
	private void SaveSetCapacityTemp(int CurrentRating){
		
		int Rating_Check = DecodeRatingType(CurrentRating);
		
		switch(Rating_Check){
		case Protocol.Rating_EN_Index:
			CapacityMinValue = Protocol.EN_MIN_CAPACITY_VALUE;
			CapacityMaxValue = Protocol.EN_MAX_CAPACITY_VALUE;
		break;
		case Protocol.Rating_SAE_Index:
			CapacityMinValue = Protocol.SAE_MIN_CAPACITY_VALUE;
			CapacityMaxValue = Protocol.SAE_MAX_CAPACITY_VALUE;
		break;
		case Protocol.Rating_DIN_Index:
			CapacityMinValue = Protocol.DIN_MIN_CAPACITY_VALUE;
			CapacityMaxValue = Protocol.DIN_MAX_CAPACITY_VALUE;
		break;
		case Protocol.Rating_IEC_Index:
			CapacityMinValue = Protocol.IEC_MIN_CAPACITY_VALUE;
			CapacityMaxValue = Protocol.IEC_MAX_CAPACITY_VALUE;
		break;
		case Protocol.Rating_CA_Index:
			CapacityMinValue = Protocol.CA_MCA_MIN_CAPACITY_VALUE;
			CapacityMaxValue = Protocol.CA_MCA_MAX_CAPACITY_VALUE;
		break;
		}
		
		if(Rating_Check != Protocol.Rating_JIS_Index){
			CurrentSetCapacityValue = CapacityMinValue + wvSetCapacity.getCurrentItem() * 5;
		}
	}

	/**
	 * The order matters. It resets the host's status fields, stores the choices in the general
	 * parameter table, rebuilds the summary from that table, then saves the per-type wheel
	 * positions. It disables the button, cancels any shown report, and finally builds and sends
	 * the test command for the chosen type.
	 */
	private View.OnClickListener ibtnStartTest_OCL = new View.OnClickListener() {
		
		public void onClick(View v) {
			
			//Reset Battery or Connect State.
			mMainActivity.HighVolt_BR_Status = MainActivity.eHighVolt_BR_Status.NO_DETERMINE;
			mMainActivity.The_6V_BatteryStatus = MainActivity.eThe_6V_BatteryStatus.NO_DETERMINE;
			mMainActivity.ResetTestParameterForPopOutDialog();
			
			File sqlLiteFile = mMainActivity.getDatabasePath( btDB.getDB_Name());
			long TotalDBSize = sqlLiteFile.length();
			long maximumDBSize = btSqliteDB.getMaximumSize();
			int TotalRecordOfTestRecord = btDB.getProfilesCount( btDB.getTestRecordTABLE());
			
			int iTestType = DecodeTestType( spSelectBatteryType.getSelectedItemPosition());
			String sTestName = edtxTestName.getText().toString();
			mCallback.setTestName(sTestName);
			// System and EV tests keep Integer.MAX_VALUE as the stored battery type.
			int iSetBatteryType = Integer.MAX_VALUE;
			if( iTestType == Protocol.BatteryTest_Index ){
				iSetBatteryType = DecodeBatteryType( wvBatteryType.getCurrentItem());
			}else if( iTestType == Protocol.StartStopTest_Index ){
				iSetBatteryType = DecodeBatteryType_SST( wvBatteryType.getCurrentItem());
			}
			int iSetRating;
			
			// In EV mode the rating wheel is the brand wheel, so its raw position is stored
			// instead of a decoded rating.
			if( iTestType != Protocol.EVBatteryTest_Index ){
				iSetRating = DecodeRatingType( wvRating.getCurrentItem());
			}else{
				iSetRating = wvRating.getCurrentItem();
			}
			
			// The capacity is stored as a wheel index, not a value. SetParameterContent turns it
			// back into a value or model by looking it up in the matching list.
			String sSetCapacity = String.valueOf(wvSetCapacity.getCurrentItem());
			
			/* Save or update set test parameter to database */
			Cursor mCursor = null;
			try{
        		mCursor = btSqliteDB.query( true, btDB.getSetParameterTABLE(), null,
						        		   btDB.getTesterAddress() + "=?",
						        		   new String[]{ mCallback.getMainActivity().sTestingDeviceAddress },
						        		   null, null, null, null, null);
			}catch (Exception in) {
				Log.d("Sqlite","Get all scaned device failure to query,", in);
			}
			
			// Every existing row for this tester address is updated. A new row is inserted only
			// when none exists, so repeated starts do not add rows.
			int RecordOfThisTesterAddress = mCursor.getCount();
			if( RecordOfThisTesterAddress!= 0){
				//database has set parameter data
				
				mCursor.moveToFirst();
				do{
					int RecordID_Temp = mCursor.getInt(0);
					
					//use ContentValues to save changing value
					ContentValues parameterValues = new ContentValues();
					parameterValues.put( btDB.getSetTestType(), iTestType );
					parameterValues.put( btDB.getSetTestName(), sTestName );
					parameterValues.put( btDB.getSetParameterBTType(), iSetBatteryType );
					parameterValues.put( btDB.getSetParameterRating(), iSetRating );
					parameterValues.put( btDB.getSetParameterCCA(), sSetCapacity );
					
					// Rows are matched by the id in column 0 of the cursor.
					btSqliteDB.update( btDB.getSetParameterTABLE(),
								 		parameterValues, 
								 		"_ID=" + RecordID_Temp, null);
					
				}while(mCursor.moveToNext());
				
			}else{
				//database doesn't has SetParameter data, insert one
				btDB.saveTesterParameter( btSqliteDB, 
										  mCallback.getMainActivity().sTestingDeviceAddress,
										  Integer.toString(iTestType), 
										  sTestName, 
										  Integer.toString(iSetBatteryType), 
										  Integer.toString(iSetRating), 
										  sSetCapacity);
			}
			mCursor.close();
			
			// The summary is rebuilt after the write, so it reflects the values just stored.
			mMainActivity.sTestingDeviceParameter = SetParameterContent( mCallback.getMainActivity().sTestingDeviceAddress);
			SaveEachTestParameter( spSelectBatteryType.getSelectedItemPosition() );
			// The button stays disabled until SetStartTestButtonEnable is called, which prevents a
			// second start while the first is pending.
			ibtnStartTest.setEnabled(false);
			
			// Cancel test report when click start test from set test parameter
			mMainActivity.cancelReportShowing();
			
			tvDeviceParameter.setText( mCallback.getMainActivity().sTestingDeviceParameter );
			
			// In the battery, EV and start-stop cases the builder runs before Send_BT_SST_Info,
			// because the builder sets Rating and inputCapacityValue, which that call passes on.
			int TestTypeTemp = DecodeTestType( spSelectBatteryType.getSelectedItemPosition());
			switch(TestTypeTemp)
			{
				case Protocol.BatteryTest_Index:
				
					sBatteryType = String.valueOf( DecodeBatteryType( wvBatteryType.getCurrentItem()) ); 
					byte[] BT_TestParameter = setBatteryTest_StartStopTest_TransData();
					mCallback.Send_BT_SST_Info( sBatteryType, null, Rating ,inputCapacityValue);
					mCallback.SetStartTestInfo(StartTestType.BATTERY_TEST_START_TEST, BT_TestParameter);
					break;
				case Protocol.SystemTest_Index:
					// A system test sends the fixed Protocol.requestCrankingVolt bytes and uses no
					// wheel values.
					mCallback.SetStartTestInfo(StartTestType.SYSTEM_TEST_START_TEST, Protocol.requestCrankingVolt);
					break;
				case Protocol.EVBatteryTest_Index:
					// The battery type and model number strings come from the selected brand table
					// row before setGCB_Test_TransData builds the 7-byte command.
					sBatteryType = getGCB_BatteryType();
					sBatteryModelNum = getGCB_BatteryModelNum();
					byte[] GCB_TestParameter = setGCB_Test_TransData();
					mCallback.Send_BT_SST_Info( sBatteryType, sBatteryModelNum, Rating,inputCapacityValue);
					mCallback.SetStartTestInfo(StartTestType.EV_BATTERY_START_TEST, GCB_TestParameter);
					break;
				case Protocol.StartStopTest_Index:
					sBatteryType = String.valueOf( DecodeBatteryType_SST( wvBatteryType.getCurrentItem()));
					byte[] ST_TestParameter = setBatteryTest_StartStopTest_TransData();
					mCallback.Send_BT_SST_Info( sBatteryType, null, Rating, inputCapacityValue);
					mCallback.SetStartTestInfo(StartTestType.START_STOP_TEST_START_TEST, ST_TestParameter);
					break;
			}
			
		}
	};
	
	/**
	 * Shared by every adapter and fragment instance. The reference dp size is taken from the first
	 * row view that either method returns and is reused from then on.
	 */
	private static boolean TextTypeSpinnerInitialed = false;
	private static float TestTypeSpinnerDP;
	/**
	 * A static nested adapter, so it reaches mMainActivity and mAutoScalePCT_Width_Temp through
	 * static fields. It applies a bold font to the closed view and every drop-down row, and scales
	 * their text.
	 */
	public static class MySpinnerAdapter extends ArrayAdapter<String>{

		/**
		 * Java runs field initializers after the super constructor, so getContext() already
		 * returns the context passed in.
		 */
		Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
		
		private MySpinnerAdapter(Context context, int resource,
				List<String> objects) {
			super(context, resource, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 
			// getTextSize returns pixels while TestTypeSpinnerDP holds the dp value, so the size
			// is reset whenever those two numbers differ. The new size is TestTypeSpinnerDP times
			// the width factor, in dip.
			TextView v = (TextView) super.getView(position, convertView, parent);
	            v.setTypeface(font);
	            if( !TextTypeSpinnerInitialed ){
	            	TextTypeSpinnerInitialed = true;
	            	TestTypeSpinnerDP = MainActivity.pxToDp(v.getTextSize(), mMainActivity);
	            }
	            if(v.getTextSize() != TestTypeSpinnerDP)
	            	v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float ) (TestTypeSpinnerDP*mAutoScalePCT_Width_Temp));
	            return v;
	    }

	    @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
	        TextView v = (TextView) super.getDropDownView(position, convertView, parent); 
	            v.setTypeface(font);
	            if( !TextTypeSpinnerInitialed ){
	            	TextTypeSpinnerInitialed = true;
	            	TestTypeSpinnerDP = MainActivity.pxToDp(v.getTextSize(), mMainActivity);
	            }
	            if(v.getTextSize() != TestTypeSpinnerDP)
	            	v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float ) (TestTypeSpinnerDP*mAutoScalePCT_Width_Temp));
	            return v;
	    }
		
	    // the last entry is only the initial prompt and is not offered in the list
	    @Override
	    public int getCount() {
	        return super.getCount()-1; 
	    }
	    
	    @Override
	    public long getItemId(int position) {
	        return super.getItemId(position);
	    }
	}
	
	/**
	 * Static copy of MainActivity.mAutoScalePCT_Width_Port, written in onActivityCreated and
	 * onConfigurationChanged. It scales wheel adapter text and the spinner text in
	 * MySpinnerAdapter.
	 */
	private static double mAutoScalePCT_Width_Temp;
	/**
	 * Compares the raw spinner position with the Protocol test index constants. Each case sets
	 * visibility, titles and adapters, then restores saved positions or defaults. Case 4 hides
	 * everything, including the start button shown first.
	 */
	private AdapterView.OnItemSelectedListener test_type_spn_Item = new AdapterView.OnItemSelectedListener() {

		
		public void onItemSelected(AdapterView<?> parent, View view, int TestTypeIndex,
				long id) {
			ibtnStartTest.setVisibility(View.VISIBLE);
			switch(TestTypeIndex)
			{
				case Protocol.BatteryTest_Index:
					layout_WheelTitle.setVisibility(View.VISIBLE);
					tvSelectBattery.setVisibility(View.VISIBLE);
					tvSelectRating.setVisibility(View.VISIBLE);
					tvSelectRating.setText(R.string.select_rating);
					tvSetCapacity.setVisibility(View.VISIBLE);
					tvSetCapacity.setText(R.string.set_capacity);
					layout_Wheel.setVisibility(View.VISIBLE);
					wvBatteryType.setVisibility(View.VISIBLE);
					wvRating.setVisibility(View.VISIBLE);
					wvSetCapacity.setVisibility(View.VISIBLE);
					
					// New adapters are set on every selection because the EV and start-stop cases
					// replace the adapters of the same two wheels.
					ArrayWheelAdapter<String> batteryTypeAdapter = new ArrayWheelAdapter<String>(
			    			getActivity(), BatteryType_BT);
					batteryTypeAdapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE*mAutoScalePCT_Width_Temp)); 
		    		wvBatteryType.setViewAdapter(batteryTypeAdapter);		
		    		
		    		ArrayWheelAdapter<String> ratingAdapter = new ArrayWheelAdapter<String>(
			    			getActivity(), Rating_BT);
		    		ratingAdapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE*mAutoScalePCT_Width_Temp)); 
		    		wvRating.setViewAdapter(ratingAdapter);		    		
		    		
		    		// Loads the saved positions for this test type and tester. This sets
		    		// IsDeviceGetParameterData, BatteryTypeIndex, SetRatingIndex and
		    		// SetCapacityIndex, and for battery tests it may set IsPowerSportsType.
		    		SetEachTestParemeter( TestTypeIndex );
		    		if(IsDeviceGetParameterData){
		    			wvBatteryType.setCurrentItem(BatteryTypeIndex);
		    			wvRating.setCurrentItem(SetRatingIndex);
		    			// Set to -1 so that updateCapacity centres a JIS list. The saved capacity
		    			// index is applied right after.
		    			CurrentJISSetCapacityIndex = -1;
		    			updateCapacity(wvRating, wvSetCapacity,Rating_BT,
		    					Rating_SST, CapicityList, powersportsCapicityList, 
		    					wvRating.getCurrentItem(), Protocol.BatteryTest_Index);
		    			
		    			wvSetCapacity.setCurrentItem(SetCapacityIndex);
		    			// Recomputes CurrentSetCapacityValue from the restored index using the
		    			// standard range for the restored rating.
		    			SaveSetCapacityTemp(wvRating.getCurrentItem());
		    		}else{
		    			// With no saved data the defaults are flooded and SAE with a value of 500.
		    			// updateCapacity then moves the wheel to (500 − minimum) / 5, for example
		    			// (500 − 100) / 5 = 80.
		    			wvBatteryType.setCurrentItem(Protocol.BatteryType_FLOODED_Index);
		    			wvRating.setCurrentItem(Protocol.Rating_SAE_Index);
		    			CurrentSetCapacityValue = 500;
		    			updateCapacity(wvRating, wvSetCapacity, Rating_BT,
		    					Rating_SST, CapicityList, powersportsCapicityList, 
		    					wvRating.getCurrentItem(), Protocol.BatteryTest_Index);
		    		}
			    	
				break;
				case Protocol.SystemTest_Index:
					// Leaving battery test mode clears the power sports flag, so later capacity
					// lookups use the standard lists.
					IsPowerSportsType = false;
					layout_WheelTitle.setVisibility(View.INVISIBLE);
					layout_Wheel.setVisibility(View.INVISIBLE);
					tvSelectBattery.setVisibility(View.INVISIBLE);
					tvSelectRating.setVisibility(View.INVISIBLE);
					tvSetCapacity.setVisibility(View.INVISIBLE);
					wvBatteryType.setVisibility(View.INVISIBLE);
					wvRating.setVisibility(View.INVISIBLE);
					wvSetCapacity.setVisibility(View.INVISIBLE);
					
				break;
				// EV mode hides the battery type wheel. The rating wheel becomes the brand wheel
				// and the capacity wheel becomes the model wheel, with their titles changed to
				// match.
				case Protocol.EVBatteryTest_Index:
					IsPowerSportsType = false;
					layout_WheelTitle.setVisibility(View.VISIBLE);
					tvSelectBattery.setVisibility(View.GONE);
					wvBatteryType.setVisibility(View.GONE);
					tvSelectRating.setVisibility(View.VISIBLE);
					tvSelectRating.setText(R.string.select_battery_brand);
					tvSetCapacity.setVisibility(View.VISIBLE);
					tvSetCapacity.setText(R.string.select_battery_model);
					layout_Wheel.setVisibility(View.VISIBLE);
					wvRating.setVisibility(View.VISIBLE);
					wvSetCapacity.setVisibility(View.VISIBLE);
					
					ArrayWheelAdapter<String> brandAdapter = new ArrayWheelAdapter<String>(
			    			getActivity(), Protocol.GCB_Brand);
					brandAdapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE*mAutoScalePCT_Width_Temp)); 
		    		wvRating.setViewAdapter(brandAdapter);
		    		
		    		SetEachTestParemeter( TestTypeIndex );
		    		if(IsDeviceGetParameterData){
		    			// updateEVBatteryModel resets the model wheel to its first item, so the
		    			// saved model index has to be applied after it.
		    			wvRating.setCurrentItem(SetRatingIndex);
		    			updateEVBatteryModel(wvSetCapacity, EV_BateryList, wvRating.getCurrentItem());
		    			wvSetCapacity.setCurrentItem(SetCapacityIndex);
		    		}else{
		    			wvRating.setCurrentItem(0);
		    			updateEVBatteryModel(wvSetCapacity, EV_BateryList, wvRating.getCurrentItem());
		    		}
		    		
				break;
				// updateCapacity is called with StartStopTest_Index, so the rating wheel always
				// gets the five-entry list without JIS.
				case Protocol.StartStopTest_Index:
					IsPowerSportsType = false;
					layout_WheelTitle.setVisibility(View.VISIBLE);
					tvSelectBattery.setVisibility(View.VISIBLE);
					tvSelectRating.setVisibility(View.VISIBLE);
					tvSelectRating.setText(R.string.select_rating);
					tvSetCapacity.setVisibility(View.VISIBLE);
					tvSetCapacity.setText(R.string.set_capacity);
					layout_Wheel.setVisibility(View.VISIBLE);
					wvBatteryType.setVisibility(View.VISIBLE);
					wvRating.setVisibility(View.VISIBLE);
					wvSetCapacity.setVisibility(View.VISIBLE);
					
					ArrayWheelAdapter<String> sstBatteryTypeAdapter = new ArrayWheelAdapter<String>(
			    			getActivity(), BatteryType_SST);
					sstBatteryTypeAdapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE*mAutoScalePCT_Width_Temp)); 
		    		wvBatteryType.setViewAdapter(sstBatteryTypeAdapter);
		    		
		    		ArrayWheelAdapter<String> sstRatingAdapter = new ArrayWheelAdapter<String>(
			    			getActivity(), Rating_SST);
		    		sstRatingAdapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE*mAutoScalePCT_Width_Temp)); 
		    		wvRating.setViewAdapter(sstRatingAdapter);
		    		
		    		SetEachTestParemeter( TestTypeIndex );
		    		if(IsDeviceGetParameterData){
		    			wvBatteryType.setCurrentItem(BatteryTypeIndex);
		    			wvRating.setCurrentItem(SetRatingIndex);
		    			
		    			updateCapacity(wvRating, wvSetCapacity, Rating_BT,
		    							Rating_SST, CapicityList, powersportsCapicityList, 
		    							wvRating.getCurrentItem(), Protocol.StartStopTest_Index);
		    			
		    			wvSetCapacity.setCurrentItem(SetCapacityIndex);
		    			SaveSetCapacityTemp(wvRating.getCurrentItem());
		    		}else{
		    			wvBatteryType.setCurrentItem(Protocol.StartStopTest_AGM_FLAT_PLATE_Index);
		    			wvRating.setCurrentItem(Protocol.Rating_SAE_Index);
		    			CurrentSetCapacityValue = 500;
		    			updateCapacity(wvRating, wvSetCapacity, Rating_BT,
		    							Rating_SST, CapicityList, powersportsCapicityList, 
		    							wvRating.getCurrentItem(), Protocol.StartStopTest_Index);
		    		}
				break;
				case 4:
		    		ibtnStartTest.setVisibility(View.INVISIBLE);
					layout_WheelTitle.setVisibility(View.INVISIBLE);
					layout_Wheel.setVisibility(View.INVISIBLE);
					tvSelectBattery.setVisibility(View.INVISIBLE);
					tvSelectRating.setVisibility(View.INVISIBLE);
					tvSetCapacity.setVisibility(View.INVISIBLE);
					wvBatteryType.setVisibility(View.INVISIBLE);
					wvRating.setVisibility(View.INVISIBLE);
					wvSetCapacity.setVisibility(View.INVISIBLE);
				break;
			}
		}

		
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	};
	
	/**
	 * Filled by SetEachTestParemeter from columns 2, 3 and 4 of the per-type table, as raw wheel
	 * positions.
	 */
	private boolean IsDeviceGetParameterData = false;
	private int BatteryTypeIndex;
	private int SetRatingIndex;
	private int SetCapacityIndex;
	/**
	 * Stores the raw positions of all three wheels in the table for the given test type, updating
	 * the tester's rows or inserting one. Because each type has its own table, switching types
	 * restores that type's last choices. Other test types store nothing.
	 */
	private void SaveEachTestParameter( int CurrentTestType ){
		Cursor mCursor = null;
		// One cursor variable serves every case and is closed once after the switch.
		switch(CurrentTestType){
			case Protocol.BatteryTest_Index:
				try{
					mCursor = btSqliteDB.query( true, 
									    	   btDB.getBT_SetParameterTABLE(),
									    	   null,
								        	   btDB.getBT_TesterAddress() + "=?",
								        	   new String[]{ mCallback.getMainActivity().sTestingDeviceAddress },
								        	   null, null, null, null, null);
				}catch (Exception in) {
					Log.d("Sqlite","Get all scaned device failure to query,", in);
				}
				
				int RecordOfThisTesterAddress = mCursor.getCount();
				if(RecordOfThisTesterAddress != 0){
					mCursor.moveToFirst();
					do{
						int RecordID_Temp = mCursor.getInt(0);
						
						//use ContentValues to save changing value
						ContentValues parameterValues = new ContentValues();
						parameterValues.put( btDB.getBT_SetBatteryType(), wvBatteryType.getCurrentItem() );
						parameterValues.put( btDB.getBT_SetRating(), wvRating.getCurrentItem() );
						parameterValues.put( btDB.getBT_SetCapacity(), wvSetCapacity.getCurrentItem() );
						
						btSqliteDB.update( btDB.getBT_SetParameterTABLE(),
									 		parameterValues, 
									 		"_ID=" + RecordID_Temp, null);
						
					}while(mCursor.moveToNext());
					
				}else{
					btDB.saveBT_TestParameter( btSqliteDB, 
											   mCallback.getMainActivity().sTestingDeviceAddress,
											   String.valueOf(wvBatteryType.getCurrentItem()), 
											   String.valueOf(wvRating.getCurrentItem()), 
											   String.valueOf(wvSetCapacity.getCurrentItem()));
				}
				break;
			case Protocol.StartStopTest_Index:
				try{
					mCursor = btSqliteDB.query( true, 
										   btDB.getSST_SetParameterTABLE(),
										   null,
							        	   btDB.getSST_TesterAddress() + "=?",
							        	   new String[]{ mCallback.getMainActivity().sTestingDeviceAddress },
							        	   null, null, null, null, null);
				}catch (Exception in) {
					Log.d("Sqlite","Get all scaned device failure to query,", in);
				}
				
				// Java scopes a variable declared in an earlier case across the whole switch
				// block, so this reuses the declaration from the battery test case but must assign
				// it here.
				RecordOfThisTesterAddress = mCursor.getCount();
				if(RecordOfThisTesterAddress != 0){
					mCursor.moveToFirst();
					do{
						int RecordID_Temp = mCursor.getInt(0);
						
						//use ContentValues to save changing value
						ContentValues parameterValues = new ContentValues();
						parameterValues.put( btDB.getSST_SetBatteryType(), wvBatteryType.getCurrentItem() );
						parameterValues.put( btDB.getSST_SetRating(), wvRating.getCurrentItem() );
						parameterValues.put( btDB.getSST_SetCapacity(), wvSetCapacity.getCurrentItem() );
						
						btSqliteDB.update( btDB.getSST_SetParameterTABLE(),
									 		parameterValues, 
									 		"_ID=" + RecordID_Temp, null);
						
					}while(mCursor.moveToNext());
					
				}else{
					btDB.saveSST_TestParameter( btSqliteDB, 
											   mCallback.getMainActivity().sTestingDeviceAddress,
											   String.valueOf(wvBatteryType.getCurrentItem()), 
											   String.valueOf(wvRating.getCurrentItem()), 
											   String.valueOf(wvSetCapacity.getCurrentItem()));
				}
				break;
			case Protocol.EVBatteryTest_Index:
				try{
					mCursor = btSqliteDB.query( true, 
										   btDB.getEV_SetParameterTABLE(),
										   null,
							        	   btDB.getEV_TesterAddress() + "=?",
							        	   new String[]{ mCallback.getMainActivity().sTestingDeviceAddress },
							        	   null, null, null, null, null);
				}catch (Exception in) {
					Log.d("Sqlite","Get all scaned device failure to query,", in);
				}
				
				RecordOfThisTesterAddress = mCursor.getCount();
				if(RecordOfThisTesterAddress != 0){
					mCursor.moveToFirst();
					do{
						int RecordID_Temp = mCursor.getInt(0);
						
						//use ContentValues to save changing value
						ContentValues parameterValues = new ContentValues();
						// In EV mode the battery type wheel is hidden, but its position is still
						// stored alongside brand and model.
						parameterValues.put( btDB.getEV_SetBatteryType(), wvBatteryType.getCurrentItem() );
						parameterValues.put( btDB.getEV_SetRating(), wvRating.getCurrentItem() );
						parameterValues.put( btDB.getEV_SetCapacity(), wvSetCapacity.getCurrentItem() );
						
						btSqliteDB.update( btDB.getEV_SetParameterTABLE(),
									 		parameterValues, 
									 		"_ID=" + RecordID_Temp, null);
						
					}while(mCursor.moveToNext());
					
				}else{
					btDB.saveEV_TestParameter( btSqliteDB, 
											   mCallback.getMainActivity().sTestingDeviceAddress,
											   String.valueOf(wvBatteryType.getCurrentItem()), 
											   String.valueOf(wvRating.getCurrentItem()), 
											   String.valueOf(wvSetCapacity.getCurrentItem()));
				}
				break;
			default:
				
			break;
		}
		if( mCursor != null )
			mCursor.close();
	}
	
	private boolean IsPowerSportsType = false;
	private int CurrentJISSetCapacityIndex = -1;
	/**
	 * Reads the first row stored for this tester in the chosen type's table and parses columns 2
	 * to 4 into BatteryTypeIndex, SetRatingIndex and SetCapacityIndex. IsDeviceGetParameterData
	 * records whether a row existed. For battery tests it may also set the JIS index and the power
	 * sports flag, but it does not clear that flag.
	 */
	private void SetEachTestParemeter( int CurrentTestType )
	{
		Cursor mCursor = null;
		switch(CurrentTestType){
			case Protocol.BatteryTest_Index:
				try{
	        		mCursor = btSqliteDB.query( true, 
									    	   btDB.getBT_SetParameterTABLE(),
									    	   null,
								        	   btDB.getBT_TesterAddress() + "=?",
								        	   new String[]{ mCallback.getMainActivity().sTestingDeviceAddress },
								        	   null, null, null, null, null);
				}catch (Exception in) {
					Log.d("Sqlite","Get all scaned device failure to query,", in);
				}
				
				if(mCursor.getCount() != 0){
					mCursor.moveToFirst();
					IsDeviceGetParameterData = true;
					BatteryTypeIndex = Integer.valueOf(mCursor.getString(2));
					SetRatingIndex = Integer.valueOf(mCursor.getString(3));
					SetCapacityIndex = Integer.valueOf(mCursor.getString(4));
					
					// A saved JIS rating means the capacity index is a JIS model position, so it
					// is kept for updateCapacity.
					if( SetRatingIndex == Protocol.Rating_JIS_Index )
						CurrentJISSetCapacityIndex = SetCapacityIndex;
					
					// power sports battery types
					if( BatteryTypeIndex == Protocol.BatteryType_POWERSPORTS_AGM ||
						BatteryTypeIndex == Protocol.BatteryType_POWERSPORTS_FLOODED )
						IsPowerSportsType = true;
				}else{
					IsDeviceGetParameterData = false;
				}
				break;
			case Protocol.StartStopTest_Index:
				try{
	        		mCursor = btSqliteDB.query( true, 
									   btDB.getSST_SetParameterTABLE(),
									   null,
						        	   btDB.getSST_TesterAddress() + "=?",
						        	   new String[]{ mCallback.getMainActivity().sTestingDeviceAddress },
						        	   null, null, null, null, null);
				}catch (Exception in) {
					Log.d("Sqlite","Get all scaned device failure to query,", in);
				}
				
				if(mCursor.getCount() != 0){
					mCursor.moveToFirst();
					IsDeviceGetParameterData = true;
					BatteryTypeIndex = Integer.valueOf(mCursor.getString(2));
					SetRatingIndex = Integer.valueOf(mCursor.getString(3));
					SetCapacityIndex = Integer.valueOf(mCursor.getString(4));
				}else{
					IsDeviceGetParameterData = false;
				}
				break;
			case Protocol.EVBatteryTest_Index:
				try{
	        		mCursor = btSqliteDB.query( true, 
									    	   btDB.getEV_SetParameterTABLE(),
									    	   null,
								        	   btDB.getEV_TesterAddress() + "=?",
								        	   new String[]{ mCallback.getMainActivity().sTestingDeviceAddress },
								        	   null, null, null, null, null);
				}catch (Exception in) {
					Log.d("Sqlite","Get all scaned device failure to query,", in);
				}
				
				if(mCursor.getCount() != 0){
					mCursor.moveToFirst();
					IsDeviceGetParameterData = true;
					BatteryTypeIndex = Integer.valueOf(mCursor.getString(2));
					SetRatingIndex = Integer.valueOf(mCursor.getString(3));
					SetCapacityIndex = Integer.valueOf(mCursor.getString(4));
				}else{
					IsDeviceGetParameterData = false;
				}
				break;
			default:
			break;
		}
		if( mCursor != null )
			mCursor.close();
	}
	
	/**
	 * Acts only when the battery type crosses between standard and power sports types. In that
	 * case it flips IsPowerSportsType, sets the matching rating list, moves a JIS selection to CA
	 * and rebuilds the capacity list. For example, moving from power sports AGM to flooded clears
	 * the flag and restores the six-entry list.
	 */
	private void UpdateRatingWheelAndSetCapacityWheel(WheelView wh_Rating, WheelView wh_Capacity, 
			 String[] ratingStringArray, String[] powersportsRatingStringArray,ArrayList<ArrayList<String>> capacityArrayList,
			 ArrayList<ArrayList<String>> powersportsCapacityArrayList, int batteryTypeIndex, int ratingTypeIndex)
	{
		// batteryTypeIndex receives the battery type wheel position.
		// DecodeRatingType is only used as a 0-5 pass-through here.
		int iBatteryType = DecodeRatingType(batteryTypeIndex);
		boolean isNeedToChangeRatingAndCapacityInfo = false;
		String[] ratingStringArrayTemp = null;
		
		switch (iBatteryType){
		case Protocol.BatteryType_AGM_SPIRAL_Index:
			if( IsPowerSportsType ){
				IsPowerSportsType = false;
				isNeedToChangeRatingAndCapacityInfo = true;
				ratingStringArrayTemp = ratingStringArray;
			}
			
		break;
		case Protocol.BatteryType_FLOODED_Index:
			if( IsPowerSportsType ){
				IsPowerSportsType = false;
				isNeedToChangeRatingAndCapacityInfo = true;
				ratingStringArrayTemp = ratingStringArray;
			}
			
		break;
		case Protocol.BatteryType_AGM_FLAT_PLATE_Index:
			if( IsPowerSportsType ){
				IsPowerSportsType = false;
				isNeedToChangeRatingAndCapacityInfo = true;
				ratingStringArrayTemp = ratingStringArray;
			}
			
		break;
		case Protocol.BatteryType_VRLA_GEL_Index:
			if( IsPowerSportsType ){
				IsPowerSportsType = false;
				isNeedToChangeRatingAndCapacityInfo = true;
				ratingStringArrayTemp = ratingStringArray;
			}
			
		break;
		
		case Protocol.BatteryType_POWERSPORTS_AGM:
			if( !IsPowerSportsType ){
				IsPowerSportsType = true;
				isNeedToChangeRatingAndCapacityInfo = true;
				ratingStringArrayTemp = powersportsRatingStringArray;
			}
			
		break;
		case Protocol.BatteryType_POWERSPORTS_FLOODED:
			if( !IsPowerSportsType ){
				IsPowerSportsType = true;
				isNeedToChangeRatingAndCapacityInfo = true;
				ratingStringArrayTemp = powersportsRatingStringArray;
			}
		break;
		}
		if( isNeedToChangeRatingAndCapacityInfo ){
			/*
			 * The power sports rating list has no JIS entry,
			 * so a JIS selection is moved to CA (index 4).
			 * */
			ArrayWheelAdapter<String> ratingAdapter = new ArrayWheelAdapter<String>( getActivity(), ratingStringArrayTemp);
			ratingAdapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE*mAutoScalePCT_Width_Temp));
			wh_Rating.setViewAdapter(ratingAdapter);
			
			int RatingType = DecodeRatingType(ratingTypeIndex); 
			if( RatingType == Protocol.Rating_JIS_Index ){
				// JIS had replaced the capacity title, so it is reset before the rating moves to
				// CA.
				tvSetCapacity.setText( getActivity().getString(R.string.set_capacity) );
				wh_Rating.setCurrentItem( Protocol.Rating_CA_Index );
				RatingType = DecodeRatingType(Protocol.Rating_CA_Index); 
			}
			
			String[] capacityStringArray = null;
	    	
			// The indexes 0 to 4 of both capacity collections are SAE, EN, DIN, IEC and CA, as
			// built in SetView, which is why EN uses get(1).
			switch(RatingType){
				case Protocol.Rating_EN_Index:
					if( IsPowerSportsType ){
						String[] capacity_string_array = new String[powersportsCapacityArrayList.get(1).size()];
		            	capacityStringArray = powersportsCapacityArrayList.get(1).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.PS_EN_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.PS_EN_MAX_CAPACITY_VALUE;
					}else{
						String[] capacity_string_array = new String[capacityArrayList.get(1).size()];
		            	capacityStringArray = capacityArrayList.get(1).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.EN_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.EN_MAX_CAPACITY_VALUE;
					}
					break;
				case Protocol.Rating_DIN_Index:
					if( IsPowerSportsType ){
						String[] capacity_string_array = new String[powersportsCapacityArrayList.get(2).size()];
		            	capacityStringArray = powersportsCapacityArrayList.get(2).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.PS_DIN_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.PS_DIN_MAX_CAPACITY_VALUE;
					}else{
						String[] capacity_string_array = new String[capacityArrayList.get(2).size()];
		            	capacityStringArray = capacityArrayList.get(2).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.DIN_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.DIN_MAX_CAPACITY_VALUE;
					}
					break;
				case Protocol.Rating_SAE_Index:
					if( IsPowerSportsType ){
						String[] capacity_string_array = new String[powersportsCapacityArrayList.get(0).size()];
		            	capacityStringArray = powersportsCapacityArrayList.get(0).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.PS_SAE_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.PS_SAE_MAX_CAPACITY_VALUE;
					}else{
						String[] capacity_string_array = new String[capacityArrayList.get(0).size()];
		            	capacityStringArray = capacityArrayList.get(0).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.SAE_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.SAE_MAX_CAPACITY_VALUE;
					}
					break;
				case Protocol.Rating_IEC_Index:
					if( IsPowerSportsType ){
						String[] capacity_string_array = new String[powersportsCapacityArrayList.get(3).size()];
		            	capacityStringArray = powersportsCapacityArrayList.get(3).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.PS_IEC_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.PS_IEC_MAX_CAPACITY_VALUE;
					}else{
						String[] capacity_string_array = new String[capacityArrayList.get(3).size()];
		            	capacityStringArray = capacityArrayList.get(3).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.IEC_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.IEC_MAX_CAPACITY_VALUE;
					}
					break;
				case Protocol.Rating_CA_Index:
					if( IsPowerSportsType ){
						String[] capacity_string_array = new String[powersportsCapacityArrayList.get(4).size()];
		            	capacityStringArray = powersportsCapacityArrayList.get(4).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.PS_CA_MCA_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.PS_CA_MCA_MAX_CAPACITY_VALUE;
					}else{
						String[] capacity_string_array = new String[capacityArrayList.get(4).size()];
		            	capacityStringArray = capacityArrayList.get(4).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.CA_MCA_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.CA_MCA_MAX_CAPACITY_VALUE;
					}
					break;
			}
			ArrayWheelAdapter<String> capacityAdapter = new ArrayWheelAdapter<String>( getActivity(), capacityStringArray);
			capacityAdapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE*mAutoScalePCT_Width_Temp)); 
			wh_Capacity.setViewAdapter(capacityAdapter);
			
			// Keeps the previous capacity value where the new range allows. For example, a value
			// of 500 with a new minimum of 200 lands on index 60. Out-of-range values move to the
			// first or last item and are clamped.
			if( CurrentSetCapacityValue < CapacityMinValue ){
				wh_Capacity.setCurrentItem(0);
				CurrentSetCapacityValue = CapacityMinValue;
			}else if( CurrentSetCapacityValue > CapacityMaxValue ){
				wh_Capacity.setCurrentItem(capacityStringArray.length - 1);
				CurrentSetCapacityValue = CapacityMaxValue;
			}else{
				wh_Capacity.setCurrentItem( ((CurrentSetCapacityValue - CapacityMinValue)/5) );
			}
		}
	}
	
	/**
	 * Rebuilds the rating list for the test type, switches the capacity title for JIS, and
	 * rebuilds the capacity list and range for the rating. It then places the capacity wheel for
	 * CurrentSetCapacityValue, or for a JIS rating at a model index. The body sits in a catch
	 * block that ignores exceptions.
	 */
	private void updateCapacity(WheelView wh_Rating, WheelView wh_Capacity, String[] ratingStringArray, 
							    String[] powersportsRatingStringArray, ArrayList<ArrayList<String>> capacityArrayList, 
							    ArrayList<ArrayList<String>> powersportsCapacityArrayList, int ratingTypeIndex, int iTestTypeIndex){
		
		try{
			String[] ratingStringArrayTemp;
			
			// Battery tests pick the standard or power sports ratings by the flag. Every other
			// test type gets the five-entry list.
			if(iTestTypeIndex == Protocol.BatteryTest_Index){
				if(!IsPowerSportsType)
					ratingStringArrayTemp = ratingStringArray;
				else
					ratingStringArrayTemp = powersportsRatingStringArray;
			}else{
				ratingStringArrayTemp = powersportsRatingStringArray;
			}
			
			
			ArrayWheelAdapter<String> ratingAdapter = new ArrayWheelAdapter<String>( getActivity(), ratingStringArrayTemp);
			ratingAdapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE*mAutoScalePCT_Width_Temp));
			wh_Rating.setViewAdapter(ratingAdapter);
			
			int RatingType = DecodeRatingType(ratingTypeIndex); 
			if( RatingType == Protocol.Rating_JIS_Index ){
				tvSetCapacity.setText( getActivity().getString(R.string.select_jis_battery) );
			}else if( tvSetCapacity.getText().equals(getActivity().getString(R.string.select_jis_battery)) ){
				tvSetCapacity.setText( getActivity().getString(R.string.set_capacity) );
			}
			
			String[] capacityStringArray = null;
			// The previous minimum is kept for the overflow handling below, which compares the
			// value against the old range.
			int TempPriviousCapacityMinValue = CapacityMinValue;
    	
			switch(RatingType){
				case Protocol.Rating_EN_Index:
					if( IsPowerSportsType ){
						String[] capacity_string_array = new String[powersportsCapacityArrayList.get(1).size()];
		            	capacityStringArray = powersportsCapacityArrayList.get(1).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.PS_EN_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.PS_EN_MAX_CAPACITY_VALUE;
					}else{
						String[] capacity_string_array = new String[capacityArrayList.get(1).size()];
		            	capacityStringArray = capacityArrayList.get(1).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.EN_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.EN_MAX_CAPACITY_VALUE;
					}
					break;
				case Protocol.Rating_DIN_Index:
					if( IsPowerSportsType ){
						String[] capacity_string_array = new String[powersportsCapacityArrayList.get(2).size()];
		            	capacityStringArray = powersportsCapacityArrayList.get(2).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.PS_DIN_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.PS_DIN_MAX_CAPACITY_VALUE;
					}else{
						String[] capacity_string_array = new String[capacityArrayList.get(2).size()];
		            	capacityStringArray = capacityArrayList.get(2).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.DIN_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.DIN_MAX_CAPACITY_VALUE;
					}
					break;
				case Protocol.Rating_SAE_Index:
					if( IsPowerSportsType ){
						String[] capacity_string_array = new String[powersportsCapacityArrayList.get(0).size()];
		            	capacityStringArray = powersportsCapacityArrayList.get(0).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.PS_SAE_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.PS_SAE_MAX_CAPACITY_VALUE;
					}else{
						String[] capacity_string_array = new String[capacityArrayList.get(0).size()];
		            	capacityStringArray = capacityArrayList.get(0).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.SAE_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.SAE_MAX_CAPACITY_VALUE;
					}
					break;
				case Protocol.Rating_IEC_Index:
					if( IsPowerSportsType ){
						String[] capacity_string_array = new String[powersportsCapacityArrayList.get(3).size()];
		            	capacityStringArray = powersportsCapacityArrayList.get(3).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.PS_IEC_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.PS_IEC_MAX_CAPACITY_VALUE;
					}else{
						String[] capacity_string_array = new String[capacityArrayList.get(3).size()];
		            	capacityStringArray = capacityArrayList.get(3).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.IEC_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.IEC_MAX_CAPACITY_VALUE;
					}
					break;
				case Protocol.Rating_CA_Index:
					if( IsPowerSportsType ){
						String[] capacity_string_array = new String[powersportsCapacityArrayList.get(4).size()];
		            	capacityStringArray = powersportsCapacityArrayList.get(4).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.PS_CA_MCA_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.PS_CA_MCA_MAX_CAPACITY_VALUE;
					}else{
						String[] capacity_string_array = new String[capacityArrayList.get(4).size()];
		            	capacityStringArray = capacityArrayList.get(4).toArray(capacity_string_array);
		            	CapacityMinValue = Protocol.CA_MCA_MIN_CAPACITY_VALUE;
		            	CapacityMaxValue = Protocol.CA_MCA_MAX_CAPACITY_VALUE;
					}
					break;
				// JIS leaves CapacityMinValue and CapacityMaxValue unchanged, so the clamp below
				// uses the previous range. The JIS block at the end then overrides the position.
				case Protocol.Rating_JIS_Index:
					String[] capacity_string_array = new String[capacityArrayList.get(5).size()];
	            	capacityStringArray = capacityArrayList.get(5).toArray(capacity_string_array);
	            	break;
			}
			ArrayWheelAdapter<String> capacityAdapter = new ArrayWheelAdapter<String>( getActivity(), capacityStringArray);
			capacityAdapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE*mAutoScalePCT_Width_Temp)); 
			wh_Capacity.setViewAdapter(capacityAdapter);
			
			if( CurrentSetCapacityValue < CapacityMinValue ){
				wh_Capacity.setCurrentItem(0);
				CurrentSetCapacityValue = CapacityMinValue;
			}else if( CurrentSetCapacityValue > CapacityMaxValue ){
				// Shifts the value by the change in minimum before comparing it with the new
				// maximum. For example, with old minimum 100, new minimum 80, value 630 and
				// maximum 600, the deviation is 20 and the check point is 10, so the wheel moves
				// to the last item. A check point of 30 or 25 selects the second-to-last or
				// third-to-last item.
				int iDeviation = TempPriviousCapacityMinValue - CapacityMinValue;
				int iCheckPoint = CurrentSetCapacityValue - iDeviation - CapacityMaxValue;
				
				if( iCheckPoint == 30 )
					wh_Capacity.setCurrentItem( capacityStringArray.length - 2);
				else if( iCheckPoint == 25 )
					wh_Capacity.setCurrentItem( capacityStringArray.length - 3);
				else
					wh_Capacity.setCurrentItem(capacityStringArray.length - 1);
				
				CurrentSetCapacityValue = CapacityMaxValue;
			}else{
				wh_Capacity.setCurrentItem( ((CurrentSetCapacityValue - CapacityMinValue)/5) );
			}
			
			// A JIS list is positioned by model index instead. Index -1 selects the middle entry,
			// for example entry 20 of 41, and any other value restores the remembered index.
			if(RatingType == Protocol.Rating_JIS_Index){
				if(CurrentJISSetCapacityIndex == -1){
					wh_Capacity.setCurrentItem( capacityStringArray.length/2);
				}else{
					wh_Capacity.setCurrentItem( CurrentJISSetCapacityIndex );
				}
			}
			
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Shows the model names of the brand at the given index and selects the first model. A brand
	 * index outside the list throws inside the try, and the wheel is left as it was.
	 */
	private void updateEVBatteryModel( WheelView wh_EV_BatteryModel, ArrayList<ArrayList<String>> battery_model_list, 
					    			   int index)
	{
		try{
			String[] battery_model_string_array = new String[battery_model_list.get(index).size()];
        	ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>( getActivity(), battery_model_list.get(index).toArray(battery_model_string_array));
			adapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE*mAutoScalePCT_Width_Temp)); 
	    	wh_EV_BatteryModel.setViewAdapter(adapter);
	    	wh_EV_BatteryModel.setCurrentItem(0);
		}catch(Exception e){
		}
	}
	
	/**
	 * The range of the list currently on the capacity wheel and the selected value in capacity
	 * units. The value is carried across rating changes so that the new list can land near it.
	 */
	private int CapacityMinValue;
	private int CapacityMaxValue;
	private int CurrentSetCapacityValue = 0;
	/**
	 * Appends values from MinValue up to MaxValue inclusive, in steps of 5, to the given list and
	 * returns that list. If MinValue is greater than MaxValue, nothing is appended.
	 */
	private ArrayList<String> SetCapacityContent(ArrayList<String> StringArray, int MaxValue, int MinValue){
		
		for(int i = MinValue; i <= MaxValue; i+=5){
			StringArray.add( String.valueOf(i) );
		}
		
		return StringArray;
	}
	
	/**
	 * Converts dp to pixels with the display density, for example 10 dp at density 2.0 gives 20
	 * px. It then sets that as the left margin and the other three margins to 0.
	 */
	private void setWheelLeftMargin(WheelView hv, int dp){
		float density = getActivity().getResources().getDisplayMetrics().density;
		int margin = (int) (dp * density);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) hv.getLayoutParams();
		params.setMargins(margin, 0, 0, 0);
		hv.setLayoutParams(params);
	}
	
	/**
	 * Same steps as SetCapacityContent but on a new list. SetParameterContent uses it to rebuild a
	 * standard range without touching the lists built in SetView.
	 */
	private ArrayList<String> SetCommonParameterValue(int MaxValue,int MinValue) {
		
		ArrayList<String> StringArray = new ArrayList<String>();
		for(int i= MinValue; i <= MaxValue; i+=5){
			StringArray.add(String.valueOf(i));
		}
		return StringArray;
	}
	private ArrayList<String> SAE_RANGE;
	private ArrayList<String> EN_RANGE;
	private ArrayList<String> DIN_RANGE;
	private ArrayList<String> IEC_RANGE;
	private ArrayList<String> CA_MCA_RANGE;
	
	private ArrayList<String> POWERSPORTS_SAE_RANGE;
	private ArrayList<String> POWERSPORTS_EN_RANGE;
	private ArrayList<String> POWERSPORTS_DIN_RANGE;
	private ArrayList<String> POWERSPORTS_IEC_RANGE;
	private ArrayList<String> POWERSPORTS_CA_MCA_RANGE;
	
	private ArrayList<String> DEKA;
	private ArrayList<String> EXIDE;
	private ArrayList<String> JCI;
	private ArrayList<String> TROJAN;
	private ArrayList<String> US_BATTERY;
	
	private ArrayList<ArrayList<String>> CapicityList;
	private ArrayList<ArrayList<String>> powersportsCapicityList;
	private ArrayList<ArrayList<String>> EV_BateryList;
	
	/**
	 * Capacity in units, set by both command builders and passed to Send_BT_SST_Info after the
	 * build.
	 */
	private int inputCapacityValue = 0;
	
	/**
	 * Picks the brand table by the brand wheel and the row by the model wheel, clamped to the last
	 * row. It sends columns 5, 4 and 2 as single bytes and column 3 as two bytes. For example, 650
	 * = 0x028A gives a high byte of 0x02 and a low byte of 0x8A. It also sets Rating and
	 * inputCapacityValue for the host.
	 */
	private byte[] setGCB_Test_TransData(){
		
		TestType = Protocol.TestType_EV_Battery;
		String[][] GCB_Temp = null;		// EV brand and model content
		switch(wvRating.getCurrentItem())
		{
		case 0:
			GCB_Temp = Protocol.GCB_DEKA;
			break;
		case 1:
			GCB_Temp = Protocol.GCB_EXIDE;
			break;
		case 2:
			GCB_Temp = Protocol.GCB_JCI;
			break;
		case 3:
			GCB_Temp = Protocol.GCB_TROJAN;
			break;
		case 4:
			GCB_Temp = Protocol.GCB_US_BATTERY;
			break;
		}
		 
		int SetCapacityCurrentItemTemp = wvSetCapacity.getCurrentItem();
		if( SetCapacityCurrentItemTemp >= GCB_Temp.length ){
			SetCapacityCurrentItemTemp = GCB_Temp.length - 1;
		}
		
		int Channel_Value = Integer.valueOf(GCB_Temp[SetCapacityCurrentItemTemp][5]);
		// The mask keeps only the low 8 bits, so a value of 300 would be sent as 44.
		byte bChannel = (byte) (Channel_Value & 0xFF);
		int BatteryType_Value = Integer.valueOf(GCB_Temp[SetCapacityCurrentItemTemp][4]);
		byte bBatteryType = (byte) (BatteryType_Value & 0xFF);
		int Rating_Value = Integer.valueOf(GCB_Temp[SetCapacityCurrentItemTemp][2]);
		byte bRating = (byte) (Rating_Value & 0xFF);
		int CCA_Value = Integer.valueOf(GCB_Temp[SetCapacityCurrentItemTemp][3]);
		byte bCCA_Value_High = (byte) ((CCA_Value >> 8)&0xFF);
		byte bCCA_Value_Low = (byte) (CCA_Value & 0xFF);
		End = Protocol.endSignal;
		
		byte[] SetParameter = {TestType, bChannel, bBatteryType, bRating, bCCA_Value_High, bCCA_Value_Low, End};
		
		// map the table's rating code to the rating wheel index
		int iRatingTemp = Integer.MAX_VALUE; 
		switch (Rating_Value)
		{
		case 0:
			iRatingTemp = Protocol.Rating_EN_Index;
		break;
		case 1:	
			iRatingTemp = Protocol.Rating_SAE_Index;
		break;
		case 2:
			iRatingTemp = Protocol.Rating_IEC_Index;
		break;
		case 3:
			iRatingTemp = Protocol.Rating_DIN_Index;
		break;
		}
		Rating = String.valueOf(iRatingTemp);
		inputCapacityValue = CCA_Value;
		
		return SetParameter;
	}
	
	/**
	 * Maps the battery type and rating pair to one combined byte. It reads the capacity from the
	 * value list, or for JIS from the model string, and encodes it as four ASCII digit bytes. The
	 * 7-byte result is the test type, the combined byte, the four digits and the end signal.
	 */
	private byte[] setBatteryTest_StartStopTest_TransData(){	// 讀取spinner的值做轉出參數
		
		boolean Is_JIS_BatteryType = false;
		int i_JIS_ModelNum;
		// Set from the wheel first. The JIS branches overwrite it with the SAE or DIN index taken
		// from the model string.
		Rating = String.valueOf( DecodeRatingType( wvRating.getCurrentItem()) );
		int TestTypeTemp = DecodeTestType( spSelectBatteryType.getSelectedItemPosition() );
		int RatingTemp = DecodeRatingType( wvRating.getCurrentItem() );
		
		// Any test type other than battery test is treated as start-stop here. onClick calls this
		// only for those two.
		if( TestTypeTemp == Protocol.BatteryTest_Index){
			
			TestType = Protocol.TestType_BatteryTest;
			
			int BatteryTypeTemp = DecodeBatteryType( wvBatteryType.getCurrentItem() ); 		// 判斷電池種類
			switch (BatteryTypeTemp)
			{
				case Protocol.BatteryType_AGM_SPIRAL_Index:
					switch (RatingTemp)
					{
					case Protocol.Rating_EN_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_S_EN;
					break;															
					case Protocol.Rating_DIN_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_S_DIN;
					break;
					case Protocol.Rating_SAE_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_S_SAE;
						break;
					case Protocol.Rating_IEC_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_S_IEC;
						break;
					case Protocol.Rating_CA_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_S_CA;
						break;
					// The model string is split on whitespace. The second-to-last token is the
					// capacity and the last token chooses SAE or DIN. A string ending "430 SAE",
					// for example, gives 430 with an SAE rating.
					case Protocol.Rating_JIS_Index:
						Is_JIS_BatteryType = true;
						i_JIS_ModelNum = wvSetCapacity.getCurrentItem();
						if( i_JIS_ModelNum >= Protocol.JIS_Battery_List.length)
							i_JIS_ModelNum = Protocol.JIS_Battery_List.length - 1;
						
						String[] args = Protocol.JIS_Battery_List[i_JIS_ModelNum].split("\\s");
						inputCapacityValue = Integer.valueOf(args[args.length-2]);
						
						if(args[args.length-1].equals("SAE")){
							Rating = String.valueOf(Protocol.Rating_SAE_Index);
							BatteryTypeAndRating = Protocol.type_rating_AGM_S_SAE;
						}else{
							Rating = String.valueOf(Protocol.Rating_DIN_Index);
							BatteryTypeAndRating = Protocol.type_rating_AGM_S_DIN;
						}
						break;
					}
				break;
				case Protocol.BatteryType_FLOODED_Index:
					switch (RatingTemp)
					{
					case Protocol.Rating_EN_Index:
						BatteryTypeAndRating = Protocol.type_rating_Flooded_EN;
						break;
					case Protocol.Rating_DIN_Index:
						BatteryTypeAndRating = Protocol.type_rating_Flooded_DIN;
						break;
					case Protocol.Rating_SAE_Index:									
						BatteryTypeAndRating = Protocol.type_rating_Flooded_SAE;
						break;
					case Protocol.Rating_IEC_Index:
						BatteryTypeAndRating = Protocol.type_rating_Flooded_IEC;
						break;
					case Protocol.Rating_CA_Index:
						BatteryTypeAndRating = Protocol.type_rating_Flooded_CA;
						break;
					case Protocol.Rating_JIS_Index:
						Is_JIS_BatteryType = true;
						i_JIS_ModelNum = wvSetCapacity.getCurrentItem();
						if( i_JIS_ModelNum >= Protocol.JIS_Battery_List.length)
							i_JIS_ModelNum = Protocol.JIS_Battery_List.length - 1;
						
						String[] args = Protocol.JIS_Battery_List[i_JIS_ModelNum].split("\\s");
						inputCapacityValue = Integer.valueOf(args[args.length-2]);
						
						if(args[args.length-1].equals("SAE")){
							Rating = String.valueOf(Protocol.Rating_SAE_Index);
							BatteryTypeAndRating = Protocol.type_rating_Flooded_SAE;
						}else{
							Rating = String.valueOf(Protocol.Rating_DIN_Index);
							BatteryTypeAndRating = Protocol.type_rating_Flooded_DIN;
						}
						break;
					}
				break;
				case Protocol.BatteryType_AGM_FLAT_PLATE_Index:
					switch (RatingTemp)
					{
					case Protocol.Rating_EN_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_F_EN;
						break;															
					case Protocol.Rating_DIN_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_F_DIN;
						break;
					case Protocol.Rating_SAE_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_F_SAE;
						break;
					case Protocol.Rating_IEC_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_F_IEC;
						break;
					case Protocol.Rating_CA_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_F_CA;
						break;
					case Protocol.Rating_JIS_Index:
						Is_JIS_BatteryType = true;
						i_JIS_ModelNum = wvSetCapacity.getCurrentItem();
						if( i_JIS_ModelNum >= Protocol.JIS_Battery_List.length)
							i_JIS_ModelNum = Protocol.JIS_Battery_List.length - 1;
						
						String[] args = Protocol.JIS_Battery_List[i_JIS_ModelNum].split("\\s");
						inputCapacityValue = Integer.valueOf(args[args.length-2]);
						if(args[args.length-1].equals("SAE")){
							Rating = String.valueOf(Protocol.Rating_SAE_Index);
							BatteryTypeAndRating = Protocol.type_rating_AGM_F_SAE;
						}else{
							Rating = String.valueOf(Protocol.Rating_DIN_Index);
							BatteryTypeAndRating = Protocol.type_rating_AGM_F_DIN;
						}
						break;
					}
				break;
				case Protocol.BatteryType_VRLA_GEL_Index:
					switch (RatingTemp)
					{
					case Protocol.Rating_EN_Index:
						BatteryTypeAndRating = Protocol.type_rating_VRLA_EN;
					break;														
					case Protocol.Rating_DIN_Index:
						BatteryTypeAndRating = Protocol.type_rating_VRLA_DIN;
					break;
					case Protocol.Rating_SAE_Index:									
						BatteryTypeAndRating = Protocol.type_rating_VRLA_SAE;
						break;
					case Protocol.Rating_IEC_Index:
						BatteryTypeAndRating = Protocol.type_rating_VRLA_IEC;
						break;
					case Protocol.Rating_CA_Index:
						BatteryTypeAndRating = Protocol.type_rating_VRLA_CA;
						break;
					case Protocol.Rating_JIS_Index:
						Is_JIS_BatteryType = true;
						i_JIS_ModelNum = wvSetCapacity.getCurrentItem();
						if( i_JIS_ModelNum >= Protocol.JIS_Battery_List.length)
							i_JIS_ModelNum = Protocol.JIS_Battery_List.length - 1;
						
						String[] args = Protocol.JIS_Battery_List[i_JIS_ModelNum].split("\\s");
						inputCapacityValue = Integer.valueOf(args[args.length-2]);
						if(args[args.length-1].equals("SAE")){
							Rating = String.valueOf(Protocol.Rating_SAE_Index);
							BatteryTypeAndRating = Protocol.type_rating_VRLA_SAE;
						}else{
							Rating = String.valueOf(Protocol.Rating_DIN_Index);
							BatteryTypeAndRating = Protocol.type_rating_VRLA_DIN;
						}
					break;
					}
				break;
				// Power sports AGM reuses the AGM flat plate codes and power sports flooded reuses
				// the flooded codes. There is no JIS case because their rating list has no JIS
				// entry.
				case Protocol.BatteryType_POWERSPORTS_AGM:
					switch (RatingTemp)
					{
					case Protocol.Rating_EN_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_F_EN;
					break;														
					case Protocol.Rating_DIN_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_F_DIN;
						break;
					case Protocol.Rating_SAE_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_F_SAE;
					break;
					case Protocol.Rating_IEC_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_F_IEC;
						break;
					case Protocol.Rating_CA_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_F_CA;
						break;
					}
				break;
				case Protocol.BatteryType_POWERSPORTS_FLOODED:
					switch (RatingTemp)
					{
					case Protocol.Rating_EN_Index:
						BatteryTypeAndRating = Protocol.type_rating_Flooded_EN;
						break;
					case Protocol.Rating_DIN_Index:
						BatteryTypeAndRating = Protocol.type_rating_Flooded_DIN;
						break;
					case Protocol.Rating_SAE_Index:									
						BatteryTypeAndRating = Protocol.type_rating_Flooded_SAE;
						break;
					case Protocol.Rating_IEC_Index:
						BatteryTypeAndRating = Protocol.type_rating_Flooded_IEC;
						break;
					case Protocol.Rating_CA_Index:
						BatteryTypeAndRating = Protocol.type_rating_Flooded_CA;
						break;
					}
					break;
			}
		}else{
			
			TestType = Protocol.TestType_StartStopTest;
			
			int BatteryTypeTemp = DecodeBatteryType_SST( wvBatteryType.getCurrentItem() ); 		// 判斷電池種類
			switch (BatteryTypeTemp)
			{
				case Protocol.StartStopTest_AGM_FLAT_PLATE_Index:
					switch (RatingTemp)
					{
					case Protocol.Rating_EN_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_F_EN;
						break;															
					case Protocol.Rating_DIN_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_F_DIN;
						break;
					case Protocol.Rating_SAE_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_F_SAE;
						break;
					case Protocol.Rating_IEC_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_F_IEC;
						break;
					case Protocol.Rating_CA_Index:
						BatteryTypeAndRating = Protocol.type_rating_AGM_F_CA;
						break;
					}
				break;
				case Protocol.StartStopTest_EFB_Index:
					switch (RatingTemp)
					{
					case Protocol.Rating_EN_Index:
						BatteryTypeAndRating = Protocol.type_rating_EFB_EN;
						break;															
					case Protocol.Rating_DIN_Index:
						BatteryTypeAndRating = Protocol.type_rating_EFB_DIN;
						break;
					case Protocol.Rating_SAE_Index:
						BatteryTypeAndRating = Protocol.type_rating_EFB_SAE;
						break;
					case Protocol.Rating_IEC_Index:
						BatteryTypeAndRating = Protocol.type_rating_EFB_IEC;
						break;
					case Protocol.Rating_CA_Index:
						BatteryTypeAndRating = Protocol.type_rating_EFB_CA;
						break;
					}
				break;
			}
		}
			
			// For non-JIS ratings the capacity is the number shown at the wheel index in the
			// standard or power sports range list for the rating. The index is clamped to the last entry.
			if(!Is_JIS_BatteryType){
				int SetCapacityCurrentItemTemp = wvSetCapacity.getCurrentItem();
				switch( RatingTemp )
				{
				case Protocol.Rating_EN_Index:
					// The value list follows the power sports flag, and an index past the end
					// reads the last entry. For example, index 5 in a list starting "200" gives
					// 225.
					if( SetCapacityCurrentItemTemp >= (IsPowerSportsType ? POWERSPORTS_EN_RANGE : EN_RANGE).size() ){
						SetCapacityCurrentItemTemp = (IsPowerSportsType ? POWERSPORTS_EN_RANGE : EN_RANGE).size() - 1;
					}
					inputCapacityValue = Integer.valueOf((IsPowerSportsType ? POWERSPORTS_EN_RANGE : EN_RANGE).get( SetCapacityCurrentItemTemp ));
					break;
				case Protocol.Rating_DIN_Index:
					if( SetCapacityCurrentItemTemp >= (IsPowerSportsType ? POWERSPORTS_DIN_RANGE : DIN_RANGE).size() ){
						SetCapacityCurrentItemTemp = (IsPowerSportsType ? POWERSPORTS_DIN_RANGE : DIN_RANGE).size() - 1;
					}
					inputCapacityValue = Integer.valueOf((IsPowerSportsType ? POWERSPORTS_DIN_RANGE : DIN_RANGE).get( SetCapacityCurrentItemTemp ));
					break;
				case Protocol.Rating_SAE_Index:
					if( SetCapacityCurrentItemTemp >= (IsPowerSportsType ? POWERSPORTS_SAE_RANGE : SAE_RANGE).size() ){
						SetCapacityCurrentItemTemp = (IsPowerSportsType ? POWERSPORTS_SAE_RANGE : SAE_RANGE).size() - 1;
					}
					inputCapacityValue = Integer.valueOf((IsPowerSportsType ? POWERSPORTS_SAE_RANGE : SAE_RANGE).get( SetCapacityCurrentItemTemp ));
					break;
				case Protocol.Rating_IEC_Index:
					if( SetCapacityCurrentItemTemp >= (IsPowerSportsType ? POWERSPORTS_IEC_RANGE : IEC_RANGE).size() ){
						SetCapacityCurrentItemTemp = (IsPowerSportsType ? POWERSPORTS_IEC_RANGE : IEC_RANGE).size() - 1;
					}
					inputCapacityValue = Integer.valueOf((IsPowerSportsType ? POWERSPORTS_IEC_RANGE : IEC_RANGE).get( SetCapacityCurrentItemTemp ));
					break;
				case Protocol.Rating_CA_Index:
					if( SetCapacityCurrentItemTemp >= (IsPowerSportsType ? POWERSPORTS_CA_MCA_RANGE : CA_MCA_RANGE).size() ){
						SetCapacityCurrentItemTemp = (IsPowerSportsType ? POWERSPORTS_CA_MCA_RANGE : CA_MCA_RANGE).size() - 1;
					}
					inputCapacityValue = Integer.valueOf((IsPowerSportsType ? POWERSPORTS_CA_MCA_RANGE : CA_MCA_RANGE).get( SetCapacityCurrentItemTemp ));
					break;
				}
			}
			
			// capacity is sent as four ASCII digits
			int CCAThousands_temp, CCAHundreds_temp, CCATens_temp, CCAOnes_temp, currentSetCCA;
			currentSetCCA = inputCapacityValue;
			// Splits the value into decimal digits, each then offset by 0x30, the ASCII code of
			// '0'. For example, 650 gives 0, 6, 5, 0 and the bytes 0x30, 0x36, 0x35, 0x30. A value
			// of 10000 or more would give a thousands digit above 9.
			CCAThousands_temp = currentSetCCA/1000;
			CCAHundreds_temp = (currentSetCCA-(CCAThousands_temp * 1000))/100;
			CCATens_temp = (currentSetCCA-(CCAThousands_temp * 1000) - (CCAHundreds_temp * 100))/10;
			CCAOnes_temp = currentSetCCA-(CCAThousands_temp * 1000) - (CCAHundreds_temp * 100) - (CCATens_temp * 10);
			CCA_Value_thousands = (byte) (CCAThousands_temp + 0x30);
			CCA_Value_hundreds = (byte) (CCAHundreds_temp + 0x30);
			CCA_Value_tens = (byte) (CCATens_temp + 0x30);
			CCA_Value_ones = (byte) (CCAOnes_temp + 0x30);
			End = Protocol.endSignal;
			
			return new byte[]{TestType, BatteryTypeAndRating, CCA_Value_thousands, CCA_Value_hundreds, CCA_Value_tens,CCA_Value_ones, End};
	}
	
	/**
	 * Positions 0 to 3 pass through unchanged and every other position becomes Integer.MAX_VALUE.
	 * The callers' switches therefore ignore positions beyond the four test types.
	 */
	private int DecodeTestType( int CurrentItem ){
		int decoded = 0;
		
		switch( CurrentItem )
		{
			case 0:
				decoded = 0;
			break;
			case 1:
				decoded = 1;
			break;
			case 2:
				decoded = 2;
			break;
			case 3:
				decoded = 3;
			break;
			default:
				decoded = Integer.MAX_VALUE;
			break;
		}
		
		return decoded;
	}
	
	/**
	 * Positions 0 to 5 pass through and others become Integer.MAX_VALUE. The result is compared
	 * with the Protocol.BatteryType_* constants.
	 */
	private int DecodeBatteryType( int CurrentItem ){
		int decoded = 0;
		
		switch( CurrentItem )
		{
			case 0:
				decoded = 0;
			break;
			case 1:
				decoded = 1;
			break;
			case 2:
				decoded = 2;
			break;
			case 3:
				decoded = 3;
			break;
			case 4:
				decoded = 4;
			break;
			case 5:
				decoded = 5;
			break;
			default:
				decoded = Integer.MAX_VALUE;
				break;
		}
		
		return decoded;
	}
	
	/**
	 * Only positions 0 and 1 are valid start-stop types. Anything else becomes Integer.MAX_VALUE.
	 */
	private int DecodeBatteryType_SST( int CurrentItem ){
		int decoded = 0;
		
		switch( CurrentItem )
		{
			case 0:
				decoded = 0;
			break;
			case 1:
				decoded = 1;
			break;
			default:
				decoded = Integer.MAX_VALUE;
			break;
		}
		return decoded;
	}
	/**
	 * Positions 0 to 5 pass through and others become Integer.MAX_VALUE.
	 * UpdateRatingWheelAndSetCapacityWheel also applies it to a battery type position.
	 */
	private int DecodeRatingType( int CurrentItem ){
		int decoded = 0;
		
		switch( CurrentItem )
		{
			case 0:
				decoded = 0;
			break;
			case 1:
				decoded = 1;
			break;
			case 2:
				decoded = 2;
			break;
			case 3:
				decoded = 3;
			break;
			case 4:
				decoded = 4;
			break;
			case 5:
				decoded = 5;
			break;
			default:
				decoded = Integer.MAX_VALUE;
			break;
		}
		
		return decoded;
	}
	
	/**
	 * Returns the model name at the model wheel position in the selected brand's list, clamped to
	 * the last model. It reads the live wheels, not stored values.
	 */
	private String getGCB_BatteryModelNum(){
		int CapacityCurrentItemTemp = wvSetCapacity.getCurrentItem();
		if(CapacityCurrentItemTemp >= EV_BateryList.get( wvRating.getCurrentItem() ).size() )
			CapacityCurrentItemTemp = EV_BateryList.get( wvRating.getCurrentItem() ).size() - 1;
		
		return EV_BateryList.get( wvRating.getCurrentItem()).get( CapacityCurrentItemTemp ).toString();
	}
	
	/**
	 * Reads column 4 of the selected brand row and maps codes 0 to 3 to the VRLA gel, AGM spiral,
	 * AGM flat plate and flooded indexes. Any other code returns null.
	 */
	private String getGCB_BatteryType(){
		String sBatteryTypeTemp = null;
		int iBatteryTypeTemp = 0;
		
		int SetCapacityCurrentItemTemp = wvSetCapacity.getCurrentItem();
		switch(wvRating.getCurrentItem())
		{
		case 0:
			if( SetCapacityCurrentItemTemp >= Protocol.GCB_DEKA.length ){
				SetCapacityCurrentItemTemp = Protocol.GCB_DEKA.length - 1;
			}
			iBatteryTypeTemp = Integer.valueOf(Protocol.GCB_DEKA[SetCapacityCurrentItemTemp][4]);
		break;
		case 1:
			if( SetCapacityCurrentItemTemp >= Protocol.GCB_EXIDE.length ){
				SetCapacityCurrentItemTemp = Protocol.GCB_EXIDE.length - 1;
			}
			iBatteryTypeTemp = Integer.valueOf(Protocol.GCB_EXIDE[SetCapacityCurrentItemTemp][4]);
		break;
		case 2:
			if( SetCapacityCurrentItemTemp >= Protocol.GCB_JCI.length ){
				SetCapacityCurrentItemTemp = Protocol.GCB_JCI.length - 1;
			}
			iBatteryTypeTemp = Integer.valueOf(Protocol.GCB_JCI[SetCapacityCurrentItemTemp][4]);
		break;
		case 3:
			if( SetCapacityCurrentItemTemp >= Protocol.GCB_TROJAN.length ){
				SetCapacityCurrentItemTemp = Protocol.GCB_TROJAN.length - 1;
			}
			iBatteryTypeTemp = Integer.valueOf(Protocol.GCB_TROJAN[SetCapacityCurrentItemTemp][4]);
		break;
		case 4:
			if( SetCapacityCurrentItemTemp >= Protocol.GCB_US_BATTERY.length ){
				SetCapacityCurrentItemTemp = Protocol.GCB_US_BATTERY.length - 1;
			}
			iBatteryTypeTemp = Integer.valueOf(Protocol.GCB_US_BATTERY[SetCapacityCurrentItemTemp][4]);
		break;
		}
		
		// map the table's battery type code to the battery type index
		switch(iBatteryTypeTemp){
			case 0:
				sBatteryTypeTemp = String.valueOf(Protocol.BatteryType_VRLA_GEL_Index);
			break;
			case 1:
				sBatteryTypeTemp = String.valueOf(Protocol.BatteryType_AGM_SPIRAL_Index);
			break;
			case 2:
				sBatteryTypeTemp = String.valueOf(Protocol.BatteryType_AGM_FLAT_PLATE_Index);
			break;
			case 3:
				sBatteryTypeTemp = String.valueOf(Protocol.BatteryType_FLOODED_Index);
			break;
		}
		
		return sBatteryTypeTemp;
	}
	
	/**
	 * The brand name is column 0 of the first row of the selected brand table. A brand position
	 * outside 0 to 4 returns null.
	 */
	private String getEV_BatteryBrand(){
		String sBatteryBrandTemp = null;
		
		switch(wvRating.getCurrentItem())
		{
		case 0:
			sBatteryBrandTemp = Protocol.GCB_DEKA[0][0];
		break;
		case 1:
			sBatteryBrandTemp = Protocol.GCB_EXIDE[0][0];
		break;
		case 2:
			sBatteryBrandTemp = Protocol.GCB_JCI[0][0];
		break;
		case 3:
			sBatteryBrandTemp = Protocol.GCB_TROJAN[0][0];
		break;
		case 4:
			sBatteryBrandTemp = Protocol.GCB_US_BATTERY[0][0];
		break;
		}
		
		return sBatteryBrandTemp;
	}
	
	/**
	 * The host contract. onCreateView uses ShowActionBar, HideDrawerList and getMainActivity. The
	 * start-test click uses setTestName, Send_BT_SST_Info and SetStartTestInfo, in that order per
	 * test.
	 */
	public interface CallbackInterface{
        public void HideActionBar_DrawerList();
        public void HideDrawerList();
        public void Send_BT_SST_Info(String BatteryType, String BatteryModelNum, String Rating, int SetCCA);
        public void SetStartTestInfo(StartTestType testType, byte[] testParameter);
        public void ShowActionBar();
        public MainActivity getMainActivity();
        public void setTestName(String TestName);
    }

    /**
     * onClick sends the first four values with SetStartTestInfo, one for each test type.
     */
    enum StartTestType { 
    	BATTERY_TEST_START_TEST, 
    	START_STOP_TEST_START_TEST, 
    	SYSTEM_TEST_START_TEST, 
    	EV_BATTERY_START_TEST,
    	SURFACE_CHARGE,
    	IS_6V_BATTERY,
    	CHAEK_CLAMP,
    	IS_BATTERY_CHARGED,
    	GET_SUGGEST_TO_CHARGE_MSG,
    	GET_FIRMWARE_VERSION,
    }
    
    /**
     * Public so that the host can re-enable the button that onClick disables once a test has been
     * started.
     */
    public void SetStartTestButtonEnable(){
    	ibtnStartTest.setEnabled(true);
    }
    
    /**
     * Builds the one-line summary of the tester's stored parameters, using index 2 for the test
     * type, 4 for the battery type, 5 for the rating or brand and 6 for the capacity index or
     * model. It returns the system test name, "brand / model", or "type / capacity rating", and
     * null when no row is stored.
     */
    private String SetParameterContent( String DeviceAddress){
    		
    	String sSaveParameter = null;
		
		String[] sParameterTemp = btDB.querySetTesterParameterAll(btSqliteDB, DeviceAddress);
		if( sParameterTemp != null){
			int iTestType = Integer.valueOf( sParameterTemp[2]);
			if( iTestType == Protocol.SystemTest_Index){
				sSaveParameter = getString(R.string.system_test);
			}else if(iTestType == Protocol.EVBatteryTest_Index){
				
				int iGCB_BatteryBrand = Integer.valueOf(sParameterTemp[5]);
				String sRating = null;
				String sBatteryType = null;
				
				String[][] GCB_BatteryTemp = null;
				
				switch(iGCB_BatteryBrand)
				{
				case 0:
					GCB_BatteryTemp = Protocol.GCB_DEKA;
					break;
				case 1:
					GCB_BatteryTemp = Protocol.GCB_EXIDE;
					break;
				case 2:
					GCB_BatteryTemp = Protocol.GCB_JCI;
					break;
				case 3:
					GCB_BatteryTemp = Protocol.GCB_TROJAN;
					break;
				case 4:
					GCB_BatteryTemp = Protocol.GCB_US_BATTERY;
					break;
				}
				
				int GCB_BatteryModel = Integer.valueOf(sParameterTemp[6]);
				// A stored model index past the table end is clamped to the last row.
				if(GCB_BatteryModel >= GCB_BatteryTemp.length){
					GCB_BatteryModel = GCB_BatteryTemp.length - 1;
				}
				
				// 判斷電池種類
				switch( Integer.valueOf(GCB_BatteryTemp[GCB_BatteryModel][4]))
				{
					case 0:
						sBatteryType = mMainActivity.getString(R.string.short_for_vrla);	
						break;	
					case 1:
						sBatteryType = mMainActivity.getString(R.string.short_for_agm_s);	
						break;	
					case 2:
						sBatteryType = mMainActivity.getString(R.string.short_for_agm_f);
						break;	
					case 3:
						sBatteryType = mMainActivity.getString(R.string.short_for_flooded);
						break;
				}	
				
				// 判斷CCA值
				sBatteryType = String.valueOf(GCB_BatteryTemp[GCB_BatteryModel][3]); 
				
				// 判斷電池的規格
				switch( Integer.valueOf(GCB_BatteryTemp[GCB_BatteryModel][2]))
				{
					case 0:
						sRating = mMainActivity.getString(R.string.rating_en);
						break;	
					case 1:
						sRating = mMainActivity.getString(R.string.rating_sae);
						break;	
					case 2:
						sRating = mMainActivity.getString(R.string.rating_iec);
						break;	
					case 3:
						sRating = mMainActivity.getString(R.string.rating_din);
						break;
				}
				// The brand and model text come from the current wheel positions through
				// getEV_BatteryBrand and getGCB_BatteryModelNum, not from the stored indexes read
				// above.
				sSaveParameter = getEV_BatteryBrand() + " / " + getGCB_BatteryModelNum(); // Battery brand name / Battery model number
				
			}else{
				int BatteryType_Check = Integer.valueOf( sParameterTemp[4]);
				String sBatteryType = null;
				
				if(iTestType == Protocol.BatteryTest_Index)	{
					if( BatteryType_Check == Protocol.BatteryType_AGM_SPIRAL_Index )
						sBatteryType =  mMainActivity.getString(R.string.short_for_agm_s); 
					else if( BatteryType_Check == Protocol.BatteryType_AGM_FLAT_PLATE_Index ) 
							sBatteryType = mMainActivity.getString(R.string.short_for_agm_f);
					else if( BatteryType_Check == Protocol.BatteryType_VRLA_GEL_Index ) 
							sBatteryType = mMainActivity.getString(R.string.short_for_vrla);
					else if( BatteryType_Check == Protocol.BatteryType_FLOODED_Index ) 
							sBatteryType = mMainActivity.getString(R.string.short_for_flooded);
					else if( BatteryType_Check == Protocol.BatteryType_POWERSPORTS_AGM ) 
						sBatteryType = mMainActivity.getString(R.string.battery_type_powersports_agm);
					else if( BatteryType_Check == Protocol.BatteryType_POWERSPORTS_FLOODED ) 
						sBatteryType = mMainActivity.getString(R.string.battery_type_powersports_flooded);
				}else {
					if( BatteryType_Check == Protocol.StartStopTest_AGM_FLAT_PLATE_Index ){
						sBatteryType =  mMainActivity.getString(R.string.short_for_agm_f); 
					}else if( BatteryType_Check == Protocol.StartStopTest_EFB_Index ){
						sBatteryType = mMainActivity.getString(R.string.short_for_efb);
					}
				}
				
				int Rating_Check = Integer.valueOf( sParameterTemp[5]);
				String sSetRating = null;
				
				switch(Rating_Check){
					case Protocol.Rating_EN_Index:
						sSetRating = mMainActivity.getString(R.string.rating_en);
						break;
					case Protocol.Rating_DIN_Index:
						sSetRating = mMainActivity.getString(R.string.rating_din);
						break;
					case Protocol.Rating_SAE_Index:
						sSetRating = mMainActivity.getString(R.string.rating_sae);
						break;
					case Protocol.Rating_IEC_Index:
						sSetRating = mMainActivity.getString(R.string.rating_iec);
						break;
					case Protocol.Rating_CA_Index:
						sSetRating = mMainActivity.getString(R.string.rating_ca);
						break;
				}
				
				// Rebuilds the rating's value list and looks up the stored index, clamped to the
				// last entry. For example, stored index 3 on a list starting "200" shows 215.
				int iSetCapacity = Integer.valueOf( sParameterTemp[6]);
				ArrayList<String> capacityRange = null;
				String sSetCapacity, CapacityValue[];
				
				if(Rating_Check != Protocol.Rating_JIS_Index){
					if( Rating_Check == Protocol.Rating_SAE_Index )
						capacityRange = SetCommonParameterValue(Protocol.SAE_MAX_CAPACITY_VALUE, Protocol.SAE_MIN_CAPACITY_VALUE);
					else if( Rating_Check == Protocol.Rating_EN_Index )
						capacityRange = SetCommonParameterValue(Protocol.EN_MAX_CAPACITY_VALUE, Protocol.EN_MIN_CAPACITY_VALUE);
					else if( Rating_Check == Protocol.Rating_DIN_Index )
						capacityRange = SetCommonParameterValue(Protocol.DIN_MAX_CAPACITY_VALUE, Protocol.DIN_MIN_CAPACITY_VALUE);
					else if( Rating_Check == Protocol.Rating_IEC_Index )
						capacityRange = SetCommonParameterValue(Protocol.IEC_MAX_CAPACITY_VALUE, Protocol.IEC_MIN_CAPACITY_VALUE);
					else if( Rating_Check == Protocol.Rating_CA_Index )
						capacityRange = SetCommonParameterValue(Protocol.CA_MCA_MAX_CAPACITY_VALUE, Protocol.CA_MCA_MIN_CAPACITY_VALUE);
					
					CapacityValue = new String[capacityRange.size()];
					String[] CapacityValue1 = capacityRange.toArray(CapacityValue);
					if( iSetCapacity >= CapacityValue1.length ){
						iSetCapacity = CapacityValue1.length - 1;
					}
					sSetCapacity = CapacityValue1[iSetCapacity];
				}else{
					// For JIS the stored index selects a model string. Its last token sets the
					// rating text to SAE or DIN and the second-to-last token is shown as the
					// capacity.
					if( iSetCapacity >= Protocol.JIS_Battery_List.length ){
						iSetCapacity = Protocol.JIS_Battery_List.length - 1;
					}
					String[] JIS_BatteryTemp = Protocol.JIS_Battery_List[iSetCapacity].split("\\s");
					if(JIS_BatteryTemp[JIS_BatteryTemp.length-1].equals("SAE")){
						sSetRating = mMainActivity.getString(R.string.rating_sae);
					}else{
						sSetRating = mMainActivity.getString(R.string.rating_din);
					}
					sSetCapacity = JIS_BatteryTemp[JIS_BatteryTemp.length-2];
				}
				
				// A battery type or rating with no matching case leaves that part null, which
				// string concatenation shows as the text "null".
				sSaveParameter = sBatteryType + " / " + sSetCapacity +" " +sSetRating;
			}
		}
    	
		return sSaveParameter;
    }
}
