/*
 * Shows one saved battery test as a report screen: it reads a record, fills the result, SOC,
 * capacity, battery type and measured texts, and turns a gauge needle to an angle proportional to
 * SOH while a label counts up to the SOH percentage. onAttach binds the host activity as the
 * callback. onCreateView inflates the layout. onResume opens the test database, then runs
 * GetEveryElement, one of the two ScreenAutoScale methods and SetView, in that order, before
 * starting the needle animation; onConfigurationChanged repeats that sequence for the new
 * orientation without reopening the database. GetEveryElement must run first because the scaling
 * and filling steps write through the view fields it binds, and SetView builds the RotateAnimation
 * that StartRotateAnimationForNeedle later plays. The email button hides both buttons, captures
 * the window into a PNG under external storage and offers it with account details through a mail
 * chooser; onPause clears pending counter callbacks and closes the database.
 */
package tw.dalnofen.schulink;

import static tw.dalnofen.schulink.MainActivity.mAutoScalePCT_Width_Land;
import static tw.dalnofen.schulink.MainActivity.mAutoScalePCT_Width_Port;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Battery_Test_Report_Fragment extends Fragment
{
	/**
	 * Taken from the callback in onCreateView; used for header widgets, assets, the record-full
	 * flag and as the context for pxToDp.
	 */
	private MainActivity mMainActivity;
	////////////////////////////////////////////////////////////////////////////////////
	//Database
	private BatteryTestDB btDB;
	/**
	 * Writable handle opened in onResume and closed with btDB in onPause; SetView and sendMail
	 * query through it, so both depend on the fragment being resumed.
	 */
	private SQLiteDatabase btSqliteDB;
	/**
	 * Selected record key from the callback, passed to queryTestRecordAll to fetch the row being
	 * shown.
	 */
	private String recordsTime;
	private String recordsResult;
	/**
	 * Needle sweep length in milliseconds for any nonzero SOH; an SOH of 0 uses 1 ms instead.
	 */
	private static int animationDisplayTime = 1500;
	/**
	 * Parsed test type of the shown record; it chooses model number or capacity, which battery
	 * type table applies, and whether the measure row is shown.
	 */
	private int sTestType;
	
	////////////////////////////////////////////////////////////////////////////////////
	//Screen auto-scale
	private View PortView;
	private View LandView;
	private static double mAutoScalePCT_Width_Temp;
	/**
	 * Picks which member of each paired portrait or landscape view id GetEveryElement binds, so it
	 * must be set before that call.
	 */
	private boolean IsLandscape;
	private LinearLayout LL_TestNameAndTimeArea;
	private LinearLayout LL_TestNameArea;
	private LinearLayout LL_TestTimeArea;
	private LinearLayout LL_RotateArea_Port; 
	private LinearLayout LL_RotateArea_Land; 
	private LinearLayout LL_SOC_Area; 
	private LinearLayout LL_Voltage_Area; 
	private LinearLayout LL_BatteryTypeArea; 
	private LinearLayout LL_SetCapacityArea; 
	private LinearLayout ll_MeasureRow; 
	private LinearLayout LL_RetestButtonArea_Port;
	private LinearLayout LL_RetestButtonArea_Land;

	/**
	 * Host activity cast in onAttach; onCreateView and later methods call it without a null check,
	 * so attachment must come first.
	 */
	private CallbackInterface mCallback;

	////////////////////////////////////////////////////////////////////////////////////
	//SOH Rotate animation
	private TextView tv_RecordTitle;
	private TextView tvTestName;
	private ImageView ivClockIcon;
	private TextView tvTestTime;
	private ImageView ivBlueToothIcon;
	private ImageView ivRotate;
	private ImageView ivNeedelView;
	private RotateAnimation animation;
	/**
	 * Divisor for the counter step: fIncreaseValue = SOH / 83, so the label needs about 83 ticks
	 * to reach any SOH, e.g. SOH 75 steps by about 0.904 each tick.
	 */
	float fRotateFullGraduation = 83;
	/**
	 * The needle spans -46 to 226 degrees, 272 in all; SOH 0 maps to -46 and SOH 100 maps to 226.
	 */
	final int iRotateLowerBound = -46;
	final int iRotateUpperBound = 226;
	/**
	 * Running value shown by the counter; SetView resets it to 0 so each rebuild counts up from
	 * 0%.
	 */
	float fStartValue = 0;
	/**
	 * End angle of the needle for this record, rounded to a whole degree in SetView.
	 */
	float fThisTimeUpperBound;
	float fIncreaseValue;
	/**
	 * Main-looper handler that runs the self-reposting counter; removeCallbacksAndMessages(null)
	 * on it is the only way that loop ends.
	 */
	final Handler mUIHandler = new Handler(Looper.getMainLooper());

	private TextView tvSOH_Percentage_Title;
	private TextView tvSOH_Percentage;
	private TextView tvTestResult;
	private TextView tvTestResultComment;
	private TextView tvSOC_PercentageTitle;
	private TextView tvSOC_Percentage;
	private TextView tvSOC_Value_Title;
	private TextView tvSOC_Value;
	private TextView tvBatteryTypeTitle;
	private TextView tvBatteryType;
	private TextView tvSetCapacityTitle;
	private TextView tvSetCapacity;
	private TextView tvMeasureTittle;
	private TextView tvMeasure;
	private Button ibtn_RetestBattery;
	private Button btn_EmailResult;
	
	/**
	 * Fragment subclasses need a public no-argument constructor so the framework can recreate
	 * them.
	 */
	public Battery_Test_Report_Fragment() { }
	
	////////////////////////////////////////////////////////////////////////////////////
	//Callback Interface
	public interface CallbackInterface
	{
		/**
		 * Host methods this report uses: getReportShowingPage separates opening from the records
		 * list (true) from arriving after a live test (false), getSelectedRecordTime supplies the
		 * record key and GetCurrentLoginAccount the account email for the mail body.
		 */
		public void cancelReportShowing();
		public boolean getReportShowingPage();
		public void changeToTab2();
		public String getSelectedRecordTime();
		public void SetStartTestInfo(SetTestParameter.StartTestType mStartTestType, byte[] BindData);
		public void ResetTestParameterForPopOutDialog();
		public String GetCurrentLoginAccount();
		public MainActivity getMainActivity();
		public void ShowActionBar();
		public void HideActionBar_DrawerList();
		public void HideDrawerList();
		public void getBackAction();
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		try
		{
			// A host that does not implement the interface fails here at attach time, before any
			// callback is used.
			mCallback = (CallbackInterface) activity;
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + "implement Battery_Test_Report_Fragment.CallbackInterface");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Header adjustments and the parameter reset are done before inflation so the host is in
		// report state when the view appears.
		mCallback.ShowActionBar();
		mCallback.HideDrawerList();
		mMainActivity = mCallback.getMainActivity();

		mCallback.ResetTestParameterForPopOutDialog();

		////////////////////////////////////////////////////////////////////////
		if(mMainActivity.aCustomProgressDialog != null)
		{
			if(mMainActivity.aCustomProgressDialog.isShowing() == true)
			{
				mMainActivity.aCustomProgressDialog.dismiss();
			}
		}

		// Inflated with a null parent, so the root gets no layout params from the container; the
		// framework attaches the returned view. The same tree holds both the portrait and
		// landscape gauge and button areas, and the scaling methods switch which ones are visible.
		return inflater.inflate(R.layout.bt_sst_report, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		/////////////////////////////////////////////////////////////////////////////////////////////////
		btDB = new BatteryTestDB(getActivity());
		btSqliteDB = btDB.getWritableDatabase();
		
		/////////////////////////////////////////////////////////////////////////////////////////////////
		if(mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			IsLandscape = true;
			mAutoScalePCT_Width_Temp = mAutoScalePCT_Width_Port;
			GetEveryElement();
			ScreenAutoScale_Land();
			SetView();
		}
		else
		{
			IsLandscape = false;
			mAutoScalePCT_Width_Temp = mAutoScalePCT_Width_Port;
			GetEveryElement();
			ScreenAutoScale_Port();
			SetView();
		}

		/////////////////////////////////////////////////////////////////////////////////////////////////
		this.StartRotateAnimationForNeedle();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Ends the counter loop even when the needle animation never reaches its end; onResume
		// starts the animation again.
		mUIHandler.removeCallbacksAndMessages(null);
		// After this, btSqliteDB cannot be queried until the next onResume opens a new connection.
		btDB.close();
	}

	/**
	 * Called when the host keeps its activity across a rotation; the existing view tree is reused,
	 * so only bindings, scaling and content are redone.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		/////////////////////////////////////////////////////////////////////////////////////////////////
		mUIHandler.removeCallbacksAndMessages(null);

		/////////////////////////////////////////////////////////////////////////////////////////////////
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			IsLandscape = true;
			mAutoScalePCT_Width_Temp = mAutoScalePCT_Width_Land;
			GetEveryElement();
			ScreenAutoScale_Land();
			SetView();
			// Logged at error level only as a trace of the orientation branch taken.
			Log.e("On Config Change", "LANDSCAPE");
		}
		else
		{
			IsLandscape = false;
			mAutoScalePCT_Width_Temp = mAutoScalePCT_Width_Port;
			GetEveryElement();
			ScreenAutoScale_Port();
			SetView();
			Log.e("On Config Change", "PORTRAIT");
		}

		/////////////////////////////////////////////////////////////////////////////////////////////////
		this.StartRotateAnimationForNeedle();
	}
	
	/**
	 * Binds every view field. Lookups through the activity search the whole window and return the
	 * first match, so these ids must be unique there. Lookups through getView search only this
	 * fragment's tree and need onCreateView to have returned. For the gauge, SOH texts, result
	 * texts and buttons, IsLandscape chooses the _land id or the plain one.
	 */
	private void GetEveryElement()
	{
		this.LL_TestNameAndTimeArea = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_test_name_and_time_area);
		this.LL_TestNameArea = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_test_name_area);
		this.LL_TestTimeArea = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_test_time_area);
		this.LL_RotateArea_Port = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_rotate_area);
		this.LL_RotateArea_Land = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_rotate_area_land);
		this.LL_SOC_Area = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_soc_area);
		this.LL_Voltage_Area = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_voltage_area);
		this.LL_BatteryTypeArea = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_battery_type_area);
		this.LL_SetCapacityArea = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_set_capacity_area);
		this.ll_MeasureRow = (LinearLayout) getActivity().findViewById(R.id.ll_measure_row);
		this.LL_RetestButtonArea_Port = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_retest_area);
		this.LL_RetestButtonArea_Land = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_retest_area_land);

		this.tv_RecordTitle = (TextView)getView().findViewById(R.id.tv_record_title);
		this.tvTestName = (TextView)getView().findViewById(R.id.tv_test_name);
		this.ivClockIcon = (ImageView)getView().findViewById(R.id.iv_bt_report_clock_icon);
		this.tvTestTime = (TextView)getActivity().findViewById(R.id.tv_test_time);
		this.ivBlueToothIcon = (ImageView)getActivity().findViewById(R.id.iv_clock_icon);
		if(IsLandscape)
			ivRotate = (ImageView)getActivity().findViewById(R.id.iv_rotate_land);
		else ivRotate = (ImageView)getActivity().findViewById(R.id.iv_rotate);
		if(IsLandscape)
			ivNeedelView = (ImageView)getView().findViewById(R.id.iv_needle_land);
		else ivNeedelView = (ImageView)getView().findViewById(R.id.iv_needle);
		if(IsLandscape)
			this.tvSOH_Percentage = (TextView)getActivity().findViewById(R.id.tv_soh_percentage_land);
		else this.tvSOH_Percentage = (TextView)getActivity().findViewById(R.id.tv_soh_percentage);
		if(IsLandscape)
			this.tvSOH_Percentage_Title = (TextView)getActivity().findViewById(R.id.tv_soh_title_land);
		else this.tvSOH_Percentage_Title = (TextView)getActivity().findViewById(R.id.tv_soh_title);
		if(IsLandscape)
			this.tvTestResult = (TextView)getActivity().findViewById(R.id.tv_test_result_land);
		else this.tvTestResult = (TextView)getActivity().findViewById(R.id.tv_test_result);
		if(IsLandscape)
			this.tvTestResultComment = (TextView)getActivity().findViewById(R.id.tv_battery_test_result_comment_land);
		else this.tvTestResultComment = (TextView)getActivity().findViewById(R.id.tv_battery_test_result_comment);
		this.tvSOC_PercentageTitle = (TextView)getActivity().findViewById(R.id.tv_soc_title);
		this.tvSOC_Percentage = (TextView)getActivity().findViewById(R.id.tv_soc_percentage);
		this.tvSOC_Value_Title = (TextView)getActivity().findViewById(R.id.tv_soc);
		this.tvSOC_Value = (TextView)getActivity().findViewById(R.id.tv_soc_value);
		this.tvBatteryTypeTitle = (TextView)getActivity().findViewById(R.id.tv_battery_type_title);
		this.tvBatteryType = (TextView)getActivity().findViewById(R.id.tv_battery_type_value);
		this.tvSetCapacityTitle = (TextView)getActivity().findViewById(R.id.tv_set_capacity_title);
		this.tvSetCapacity = (TextView)getActivity().findViewById(R.id.tv_set_capacity_value);
		this.tvMeasureTittle = (TextView)getActivity().findViewById(R.id.tv_measure_title);
		this.tvMeasure = (TextView)getActivity().findViewById(R.id.tv_measure);
		if(IsLandscape)
			this.ibtn_RetestBattery = (Button)getView().findViewById(R.id.btn_retest_battery_land);
		else this.ibtn_RetestBattery = (Button)getView().findViewById(R.id.btn_retest_battery);
		if(IsLandscape)
			this.btn_EmailResult = (Button)getView().findViewById(R.id.btn_email_result_land);
		else this.btn_EmailResult = (Button)getView().findViewById(R.id.btn_email_result);
	}
	
	/**
	 * Inflates a fresh copy of the portrait layout as a template and copies each view's original
	 * size, margin or text size, scaled by mAutoScalePCT_Width_Port, onto the live views. Reading
	 * from the template instead of the live view keeps repeated calls from compounding the scale:
	 * with a factor of 0.85, a 100 px width becomes 85 on every call, not 72 on the second.
	 */
	private void ScreenAutoScale_Port()
	{
		LinearLayout.LayoutParams LL_Params;
		RelativeLayout.LayoutParams RL_Params;
		float pxTextSize;
		float dpTextSize;

		// The layout params taken from this template belong to throwaway views, so they can be
		// changed and handed to the live views.
		PortView = getActivity().getLayoutInflater().inflate(R.layout.bt_sst_report, null);
		
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout)PortView.findViewById(R.id.ll_bt_report_screen_test_name_and_time_area)).getLayoutParams();
		this.LL_TestNameAndTimeArea.setLayoutParams(LL_Params);
		// Portrait stacks test name above test time; the landscape method sets HORIZONTAL on the
		// same container.
		this.LL_TestNameAndTimeArea.setOrientation(LinearLayout.VERTICAL);
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout)PortView.findViewById(R.id.ll_bt_report_screen_test_name_area)).getLayoutParams();
		this.LL_TestNameArea.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout)PortView.findViewById(R.id.ll_bt_report_screen_test_time_area)).getLayoutParams();
		this.LL_TestTimeArea.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		this.LL_RotateArea_Port.setVisibility(View.VISIBLE);
		this.LL_RotateArea_Land.setVisibility(View.GONE);
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout)PortView.findViewById(R.id.ll_bt_report_screen_soc_area)).getLayoutParams();
		this.LL_SOC_Area.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout)PortView.findViewById(R.id.ll_bt_report_screen_voltage_area)).getLayoutParams();
		this.LL_Voltage_Area.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout)PortView.findViewById(R.id.ll_bt_report_screen_battery_type_area)).getLayoutParams();
		this.LL_BatteryTypeArea.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout)PortView.findViewById(R.id.ll_bt_report_screen_set_capacity_area)).getLayoutParams();
		this.LL_SetCapacityArea.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout)PortView.findViewById(R.id.ll_measure_row)).getLayoutParams();
		this.ll_MeasureRow.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		this.LL_RetestButtonArea_Port.setVisibility(View.VISIBLE);
		this.LL_RetestButtonArea_Land.setVisibility(View.GONE);
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((TextView)PortView.findViewById(R.id.tv_record_title)).getLayoutParams();
		// Dimensions are scaled and truncated by the int cast, e.g. a 33 px margin with factor
		// 0.85 gives 28.05 and becomes 28.
		LL_Params.rightMargin = (int)(LL_Params.rightMargin*mAutoScalePCT_Width_Port);
		this.tv_RecordTitle.setLayoutParams(LL_Params);
		// The template's text size comes back in pixels; it is converted to dp, scaled, and set
		// again in DIP units so the system converts it back to pixels for this screen.
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_record_title)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tv_RecordTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_test_name)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((ImageView)PortView.findViewById(R.id.iv_bt_report_clock_icon)).getLayoutParams();
		LL_Params.width = (int)(LL_Params.width*mAutoScalePCT_Width_Port);
		LL_Params.height = (int)(LL_Params.height*mAutoScalePCT_Width_Port);
		this.ivClockIcon.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_test_time)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		this.tvTestName.setPadding((int) (((TextView)PortView.findViewById(R.id.tv_test_time)).getPaddingLeft()*mAutoScalePCT_Width_Port), 0, 0, 0);
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((ImageView)PortView.findViewById(R.id.iv_clock_icon)).getLayoutParams();
		LL_Params.width = (int)(LL_Params.width*mAutoScalePCT_Width_Port);
		LL_Params.height = (int)(LL_Params.height*mAutoScalePCT_Width_Port);
		this.ivBlueToothIcon.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		RL_Params = (RelativeLayout.LayoutParams) ((ImageView)PortView.findViewById(R.id.iv_rotate)).getLayoutParams();
		RL_Params.width = (int)(RL_Params.width*mAutoScalePCT_Width_Port);
		RL_Params.height = (int)(RL_Params.height*mAutoScalePCT_Width_Port);
		this.ivRotate.setLayoutParams(RL_Params);
		////////////////////////////////////////////////////////////////
		RL_Params = (RelativeLayout.LayoutParams) ((ImageView)PortView.findViewById(R.id.iv_needle)).getLayoutParams();
		RL_Params.width = (int)(RL_Params.width*mAutoScalePCT_Width_Port);
		RL_Params.height = (int)(RL_Params.height*mAutoScalePCT_Width_Port);
		this.ivNeedelView.setLayoutParams(RL_Params);
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_soh_title)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvSOH_Percentage_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_soh_percentage)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvSOH_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		RL_Params = (RelativeLayout.LayoutParams) ((TextView)PortView.findViewById(R.id.tv_soh_percentage)).getLayoutParams();
		RL_Params.topMargin = (int)(RL_Params.topMargin*mAutoScalePCT_Width_Port);
		this.tvSOH_Percentage.setLayoutParams(RL_Params);
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_test_result)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvTestResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_battery_test_result_comment)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvTestResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		RL_Params = (RelativeLayout.LayoutParams) ((TextView)PortView.findViewById(R.id.tv_battery_test_result_comment)).getLayoutParams();
		RL_Params.bottomMargin = (int)(RL_Params.bottomMargin*mAutoScalePCT_Width_Port);
		RL_Params.leftMargin = (int)(RL_Params.leftMargin*mAutoScalePCT_Width_Port);
		this.tvTestResultComment.setLayoutParams(RL_Params);
		////////////////////////////////////////////////////////////////
		this.tvTestResultComment.setPadding((int) (((TextView)PortView.findViewById(R.id.tv_battery_test_result_comment)).getPaddingLeft()*mAutoScalePCT_Width_Port), 0, 
											(int) (((TextView)PortView.findViewById(R.id.tv_battery_test_result_comment)).getPaddingRight()*mAutoScalePCT_Width_Port), 
											(int) (((TextView)PortView.findViewById(R.id.tv_battery_test_result_comment)).getPaddingBottom()*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_soc_title)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvSOC_PercentageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((TextView)PortView.findViewById(R.id.tv_soc_title)).getLayoutParams();
		LL_Params.leftMargin = (int)(LL_Params.leftMargin*mAutoScalePCT_Width_Port);
		this.tvSOC_PercentageTitle.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_soc_percentage)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvSOC_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_soc)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvSOC_Value_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((TextView)PortView.findViewById(R.id.tv_soc)).getLayoutParams();
		LL_Params.leftMargin = (int)(LL_Params.leftMargin*mAutoScalePCT_Width_Port);
		this.tvSOC_Value_Title.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_soc_value)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvSOC_Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_battery_type_title)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvBatteryTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((TextView)PortView.findViewById(R.id.tv_battery_type_title)).getLayoutParams();
		LL_Params.leftMargin = (int)(LL_Params.leftMargin*mAutoScalePCT_Width_Port);
		this.tvBatteryTypeTitle.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_battery_type_value)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvBatteryType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_set_capacity_title)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvSetCapacityTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((TextView)PortView.findViewById(R.id.tv_set_capacity_title)).getLayoutParams();
		LL_Params.leftMargin = (int)(LL_Params.leftMargin*mAutoScalePCT_Width_Port);
		this.tvSetCapacityTitle.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_set_capacity_value)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvSetCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_measure_title)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvMeasureTittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((TextView)PortView.findViewById(R.id.tv_measure_title)).getLayoutParams();
		LL_Params.leftMargin = (int)(LL_Params.leftMargin*mAutoScalePCT_Width_Port);
		this.tvMeasureTittle.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_measure)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvMeasure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.btn_retest_battery)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.ibtn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((Button)PortView.findViewById(R.id.btn_retest_battery)).getLayoutParams();
		LL_Params.width = (int)(LL_Params.width*mAutoScalePCT_Width_Port);
		LL_Params.height = (int)(LL_Params.height*mAutoScalePCT_Width_Port);
		this.ibtn_RetestBattery.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.btn_email_result)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.btn_EmailResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((Button)PortView.findViewById(R.id.btn_email_result)).getLayoutParams();
		LL_Params.width = (int)(LL_Params.width*mAutoScalePCT_Width_Port);
		LL_Params.height = (int)(LL_Params.height*mAutoScalePCT_Width_Port);
		this.btn_EmailResult.setLayoutParams(LL_Params);
	}
	/**
	 * Scales for landscape the same way, with templates so repeated rotations do not compound. The
	 * containers and the SOC, type, capacity and measure texts read their values from the
	 * landscape layout. The gauge, SOH, result and button views use _land ids read from the
	 * portrait layout template.
	 */
	private void ScreenAutoScale_Land()
	{
		LinearLayout.LayoutParams LL_Params;
		RelativeLayout.LayoutParams RL_Params;
		float pxTextSize;
		float dpTextSize;

		PortView = getActivity().getLayoutInflater().inflate(R.layout.bt_sst_report, null);
		LandView = getActivity().getLayoutInflater().inflate(R.layout.bt_sst_report_land, null);
		
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout)LandView.findViewById(R.id.ll_bt_report_screen_test_name_and_time_area)).getLayoutParams();
		this.LL_TestNameAndTimeArea.setLayoutParams(LL_Params);
		// Landscape places test name and time side by side in one row.
		this.LL_TestNameAndTimeArea.setOrientation(LinearLayout.HORIZONTAL);
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout)LandView.findViewById(R.id.ll_bt_report_screen_test_name_area)).getLayoutParams();
		this.LL_TestNameArea.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout)LandView.findViewById(R.id.ll_bt_report_screen_test_time_area)).getLayoutParams();
		this.LL_TestTimeArea.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		this.LL_RotateArea_Port.setVisibility(View.GONE);
		this.LL_RotateArea_Land.setVisibility(View.VISIBLE);
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout)LandView.findViewById(R.id.ll_bt_report_screen_soc_area)).getLayoutParams();
		this.LL_SOC_Area.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout)LandView.findViewById(R.id.ll_bt_report_screen_voltage_area)).getLayoutParams();
		this.LL_Voltage_Area.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout)LandView.findViewById(R.id.ll_bt_report_screen_battery_type_area)).getLayoutParams();
		this.LL_BatteryTypeArea.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout)LandView.findViewById(R.id.ll_bt_report_screen_set_capacity_area)).getLayoutParams();
		this.LL_SetCapacityArea.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout)LandView.findViewById(R.id.ll_measure_row)).getLayoutParams();
		this.ll_MeasureRow.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		this.LL_RetestButtonArea_Port.setVisibility(View.GONE);
		this.LL_RetestButtonArea_Land.setVisibility(View.VISIBLE);
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((TextView)LandView.findViewById(R.id.tv_record_title)).getLayoutParams();
		LL_Params.rightMargin = (int)(LL_Params.rightMargin*mAutoScalePCT_Width_Port);
		this.tv_RecordTitle.setLayoutParams(LL_Params);
		pxTextSize = ((TextView)LandView.findViewById(R.id.tv_record_title)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tv_RecordTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)LandView.findViewById(R.id.tv_test_name)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((ImageView)LandView.findViewById(R.id.iv_bt_report_clock_icon)).getLayoutParams();
		LL_Params.width = (int)(LL_Params.width*mAutoScalePCT_Width_Port);
		LL_Params.height = (int)(LL_Params.height*mAutoScalePCT_Width_Port);
		this.ivClockIcon.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)LandView.findViewById(R.id.tv_test_time)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		this.tvTestName.setPadding((int) (((TextView)LandView.findViewById(R.id.tv_test_time)).getPaddingLeft()*mAutoScalePCT_Width_Port), 0, 0, 0);
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((ImageView)LandView.findViewById(R.id.iv_clock_icon)).getLayoutParams();
		LL_Params.width = (int)(LL_Params.width*mAutoScalePCT_Width_Port);
		LL_Params.height = (int)(LL_Params.height*mAutoScalePCT_Width_Port);
		this.ivBlueToothIcon.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		RL_Params = (RelativeLayout.LayoutParams) ((ImageView)PortView.findViewById(R.id.iv_rotate_land)).getLayoutParams();
		RL_Params.width = (int)(RL_Params.width*mAutoScalePCT_Width_Port);
		RL_Params.height = (int)(RL_Params.height*mAutoScalePCT_Width_Port);
		this.ivRotate.setLayoutParams(RL_Params);
		////////////////////////////////////////////////////////////////
		RL_Params = (RelativeLayout.LayoutParams) ((ImageView)PortView.findViewById(R.id.iv_needle_land)).getLayoutParams();
		RL_Params.width = (int)(RL_Params.width*mAutoScalePCT_Width_Port);
		RL_Params.height = (int)(RL_Params.height*mAutoScalePCT_Width_Port);
		this.ivNeedelView.setLayoutParams(RL_Params);
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_soh_title_land)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvSOH_Percentage_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_soh_percentage_land)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvSOH_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_test_result_land)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvTestResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.tv_battery_test_result_comment_land)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvTestResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((TextView)PortView.findViewById(R.id.tv_battery_test_result_comment_land)).getLayoutParams();
		LL_Params.rightMargin = (int)(LL_Params.rightMargin*mAutoScalePCT_Width_Port);
		LL_Params.bottomMargin = (int)(LL_Params.bottomMargin*mAutoScalePCT_Width_Port);
		this.tvTestResultComment.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		tvTestResultComment.setPadding((int) (((TextView)PortView.findViewById(R.id.tv_battery_test_result_comment_land)).getPaddingLeft()*mAutoScalePCT_Width_Port), 0, 
									   (int) (((TextView)PortView.findViewById(R.id.tv_battery_test_result_comment_land)).getPaddingRight()*mAutoScalePCT_Width_Port), 0);
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)LandView.findViewById(R.id.tv_soc_title)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvSOC_PercentageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((TextView)LandView.findViewById(R.id.tv_soc_title)).getLayoutParams();
		LL_Params.leftMargin = (int)(LL_Params.leftMargin*mAutoScalePCT_Width_Port);
		this.tvSOC_PercentageTitle.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)LandView.findViewById(R.id.tv_soc_percentage)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvSOC_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)LandView.findViewById(R.id.tv_soc)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvSOC_Value_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((TextView)LandView.findViewById(R.id.tv_soc)).getLayoutParams();
		LL_Params.leftMargin = (int)(LL_Params.leftMargin*mAutoScalePCT_Width_Port);
		this.tvSOC_Value_Title.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)LandView.findViewById(R.id.tv_soc_value)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvSOC_Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)LandView.findViewById(R.id.tv_battery_type_title)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvBatteryTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((TextView)LandView.findViewById(R.id.tv_battery_type_title)).getLayoutParams();
		LL_Params.leftMargin = (int)(LL_Params.leftMargin*mAutoScalePCT_Width_Port);
		this.tvBatteryTypeTitle.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)LandView.findViewById(R.id.tv_battery_type_value)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvBatteryType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)LandView.findViewById(R.id.tv_set_capacity_title)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvSetCapacityTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((TextView)LandView.findViewById(R.id.tv_set_capacity_title)).getLayoutParams();
		LL_Params.leftMargin = (int)(LL_Params.leftMargin*mAutoScalePCT_Width_Port);
		this.tvSetCapacityTitle.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)LandView.findViewById(R.id.tv_set_capacity_value)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvSetCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)LandView.findViewById(R.id.tv_measure_title)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvMeasureTittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((TextView)LandView.findViewById(R.id.tv_measure_title)).getLayoutParams();
		LL_Params.leftMargin = (int)(LL_Params.leftMargin*mAutoScalePCT_Width_Port);
		this.tvMeasureTittle.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)LandView.findViewById(R.id.tv_measure)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.tvMeasure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.btn_retest_battery_land)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.ibtn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((Button)PortView.findViewById(R.id.btn_retest_battery_land)).getLayoutParams();
		LL_Params.width = (int)(LL_Params.width*mAutoScalePCT_Width_Port);
		LL_Params.height = (int)(LL_Params.height*mAutoScalePCT_Width_Port);
		LL_Params.rightMargin = (int)(LL_Params.rightMargin*mAutoScalePCT_Width_Port);
		this.ibtn_RetestBattery.setLayoutParams(LL_Params);
		////////////////////////////////////////////////////////////////
		pxTextSize = ((TextView)PortView.findViewById(R.id.btn_email_result_land)).getTextSize();
		dpTextSize = MainActivity.pxToDp(pxTextSize, mMainActivity);
		this.btn_EmailResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dpTextSize*mAutoScalePCT_Width_Port));
		////////////////////////////////////////////////////////////////
		LL_Params = (LinearLayout.LayoutParams) ((Button)PortView.findViewById(R.id.btn_email_result_land)).getLayoutParams();
		LL_Params.width = (int)(LL_Params.width*mAutoScalePCT_Width_Port);
		LL_Params.height = (int)(LL_Params.height*mAutoScalePCT_Width_Port);
		LL_Params.leftMargin = (int)(LL_Params.leftMargin*mAutoScalePCT_Width_Port);
		this.btn_EmailResult.setLayoutParams(LL_Params);
	}
	/**
	 * Sets the host header for the report, loads the record, prepares the needle animation and its
	 * counter, then fills the texts through showBatteryReport. It runs again on every resume and
	 * rotation, so each run resets the counter and replaces the animation object.
	 */
	private void SetView()
	{
		// Leaves the back and home buttons visible and hides the drawer, add, scan and delete-all
		// header controls.
		mMainActivity.tv_OpenDrawer.setVisibility(View.INVISIBLE);
		mMainActivity.ibtn_AddTester.setVisibility(View.GONE);
		mMainActivity.tv_ScanText.setVisibility(View.GONE);
		mMainActivity.ibtn_BackArrow.setVisibility(View.VISIBLE);
		mMainActivity.ibtn_GoToHome.setVisibility(View.VISIBLE);
		mMainActivity.tv_DeleteAll.setVisibility(View.GONE);

		// Each createFromAsset call loads the font file from the app assets again and returns a
		// new Typeface.
		this.tv_RecordTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		this.recordsTime = mCallback.getSelectedRecordTime();

		///////////////////////////////////////////////////////////////////////////////////////
		String[] queryRecord;
		// When this flag is set, the record comes from the host's in-memory parameter list and not
		// from the database; onDestroy clears it again.
		if(mMainActivity.IsJustShowWhenRecordFull == true)
		{			
			queryRecord = mMainActivity.ParameterListForNonsaveData.toArray(new String[mMainActivity.ParameterListForNonsaveData.size()]);
		}
		else
		{
			// The returned array is read by fixed position: 1 to 10 hold type, result, battery
			// type, model number, capacity, measure, rating, SOH, SOC and SOC voltage, 20 the test
			// name and 21 the time in milliseconds.
			queryRecord = btDB.queryTestRecordAll(btSqliteDB, recordsTime);
		}

		tvSOH_Percentage_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvSOH_Percentage.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		fStartValue = 0;
		// Shows 0% first; the line below puts the final value back until the animation starts and
		// the counter takes over.
		tvSOH_Percentage.setText(Math.round(fStartValue) + "%");
		String sSOH = queryRecord[8];
		// Float.valueOf throws NumberFormatException if the stored SOH is not a number.
		float fSOH =  Float.valueOf(sSOH);
		// Maps SOH onto the needle range: SOH 75 gives 0.75 × 272 − 46 = 158 degrees, SOH 50 gives
		// 90 and SOH 0 gives −46.
		fThisTimeUpperBound = fSOH / 100 * (Math.abs(iRotateLowerBound) + Math.abs(iRotateUpperBound)) - Math.abs(iRotateLowerBound);
		fThisTimeUpperBound = Math.round(fThisTimeUpperBound);
		fIncreaseValue = fSOH / fRotateFullGraduation;
		// Pivots at the center of the needle image and always starts from the lower bound, so
		// every run sweeps up from the zero mark.
		animation = new RotateAnimation(iRotateLowerBound, fThisTimeUpperBound, Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
		// With SOH 0 the start and end angles are equal, so a 1 ms run just fires the end callback
		// at once and re-enables the email button.
		if(fSOH == 0)
		{
			animation.setDuration(1);
		}
		else animation.setDuration(animationDisplayTime);
		// Keeps the needle at the end angle after the animation ends; without it the image would
		// return to its layout rotation.
		animation.setFillAfter(true);
		tvSOH_Percentage.setText(sSOH + "%");
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				// The email button stays disabled while the needle moves, so a screenshot always
				// shows the finished gauge and value.
				btn_EmailResult.setEnabled(false);
				mUIHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// This runnable reposts itself every 1 ms. Once the rounded count reaches
						// the SOH, it keeps writing the final text. It only stops when
						// mUIHandler's callbacks are cleared in onAnimationEnd, on rotation or in onPause.
						if(Math.round(fStartValue) < fSOH)
						{
							// The rounded value is shown before the step is added, so the label
							// starts at 0%. For SOH 75 in steps of about 0.904, it passes 74 and
							// then shows the final 75% after about 83 ticks.
							tvSOH_Percentage.setText(Math.round(fStartValue) + "%");
							fStartValue += fIncreaseValue;
						}
						else
						{
							tvSOH_Percentage.setText(sSOH + "%");
						}
						mUIHandler.postDelayed(this, 1);
					}
				});
			}
			@Override
			public void onAnimationRepeat(Animation animation){ }

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Writes the exact stored SOH text, which can differ from the rounded count, and
				// then stops the counter loop.
				tvSOH_Percentage.setText(sSOH + "%");
				mUIHandler.removeCallbacksAndMessages(null);
				btn_EmailResult.setEnabled(true);
			}
		});
		// Both calls pass the same record fields and differ only in the mode label, chosen by
		// whether the report was opened from records.
		if(!mCallback.getReportShowingPage())
		{
			showBatteryReport(queryRecord[1], queryRecord[2], queryRecord[3], queryRecord[4], queryRecord[5], queryRecord[6], queryRecord[7], queryRecord[8],
							  queryRecord[9], queryRecord[10], queryRecord[20], queryRecord[21], "START_TEST");
		}
		else
		{
			showBatteryReport(queryRecord[1], queryRecord[2], queryRecord[3], queryRecord[4], queryRecord[5], queryRecord[6], queryRecord[7], queryRecord[8],
							queryRecord[9], queryRecord[10], queryRecord[20], queryRecord[21], "BATTERY_RECORDS");
		}
	}
	
	/**
	 * Fills the report texts from record strings: test name, formatted time, result and comment,
	 * SOC, voltage, capacity or model number, battery type and measured value, and sets up the two
	 * buttons. Numeric fields are parsed with Integer.valueOf or Long.parseLong and throw
	 * NumberFormatException when not numeric.
	 */
	public void showBatteryReport(String testType, String result, String batteryType, String batteryModelNum, 
								  String setCapacity, String measure, String ratting, String soh, 
								  String soc, String socVoltage, String sTestName, String time, String mode)
	{
		////////////////////////////////////////////////////////////
		//Test Name
		tvTestName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvTestName.setText(sTestName);
		
		////////////////////////////////////////////////////////////
		//Test Time
		tvTestTime.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 57 Condensed.ttf"));
		// Uses a 12-hour clock with an AM/PM marker; splitting on spaces yields date, time and
		// marker.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
		Calendar calendar = Calendar.getInstance();
		// The time field is an epoch value in milliseconds.
		calendar.setTimeInMillis(Long.parseLong(time));
		String[] RecordArray = formatter.format(calendar.getTime()).split(" ");
		// Produces text such as "yyyy-MM-dd | hh:mm:ss PM"; the loop appends each remaining token,
		// so a marker that holds spaces stays whole.
		String recordTime = RecordArray[0] + " | " + RecordArray[1];
		for(int i = 2;i < RecordArray.length;i++)
		{
			recordTime += " " + RecordArray[i];
		}
		tvTestTime.setText(recordTime);
		
		////////////////////////////////////////////////////////////
		//Report Result
		tvTestResult.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvTestResultComment.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		// Result codes 1 to 5 each choose a headline and a comment. textString is used without a
		// null check below, so it must be one of these codes.
		int iTestResult = Integer.valueOf(result);
		String textString = null;
		switch(iTestResult)
		{
			case 1:
				tvTestResult.setText(R.string.good_and_pass);
				textString = getString(R.string.good_and_pass_comment);
				break;
				
			case 2:
				tvTestResult.setText(R.string.good_and_recharge);
				textString = getString(R.string.good_and_recharge_comment);
				break;
				
			case 3:
				tvTestResult.setText(R.string.recharge_and_retest);
				textString = getString(R.string.recharge_and_retest_comment);
				break;
				
			case 4:
				tvTestResult.setText(R.string.bad_and_replace);
				textString = getString(R.string.bad_and_replace_comment);
				break;
				
			case 5:
				tvTestResult.setText(R.string.bad_cell_replace);
				textString = getString(R.string.bad_cell_replace_comment);
				break;
		}
		 // Underlines the whole comment, from index 0 to its length.
		 Spannable spanText = Spannable.Factory.getInstance().newSpannable(textString);
		 spanText.setSpan(new UnderlineSpan(), 0, textString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTestResultComment.setText(spanText);
		
		////////////////////////////////////////////////////////////
		//SOC
		tvSOC_PercentageTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvSOC_Percentage.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		// SOC and its voltage are shown as stored, with only a percent sign or a volt unit
		// appended.
		tvSOC_Percentage.setText(soc + "%");

		tvSOC_Value_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvSOC_Value.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvSOC_Value.setText(socVoltage + " V");
		
		////////////////////////////////////////////////////////////
		//Battery Type
		tvBatteryTypeTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvBatteryType.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		
		////////////////////////////////////////////////////////////
		//Set Capacity
		tvSetCapacityTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvSetCapacity.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

		// The rating index chooses the unit label that is appended to both the set capacity and
		// the measured value.
		int iRatingValue = Integer.valueOf(ratting);
		String sRatingValue = null;
		switch(iRatingValue)
		{
			case Protocol.Rating_EN_Index:
				sRatingValue = getString(R.string.rating_en);
				break;
				
			case Protocol.Rating_DIN_Index:
				sRatingValue = getString(R.string.rating_din);
				break;
				
			case Protocol.Rating_SAE_Index:
				sRatingValue = getString(R.string.rating_sae);
				break;
				
			case Protocol.Rating_IEC_Index:
				sRatingValue = getString(R.string.rating_iec);
				break;
				
			case Protocol.Rating_CA_Index:
				sRatingValue = getString(R.string.rating_ca);
				break;
		}
		sTestType = Integer.valueOf(testType);
		// Test type 2 identifies the battery by model number instead of capacity
		if(sTestType == Protocol.EVBatteryTest_Index)
		{
			tvSetCapacityTitle.setText(getString(R.string.battery_model_no));
			// The model number is shown as stored.
			tvSetCapacity.setText(String.valueOf(batteryModelNum));
		}
		else
		{
			tvSetCapacityTitle.setText(getString(R.string.set_capacity));
			// E.g. a capacity "600" with the EN rating shows as "600" followed by the EN label.
			tvSetCapacity.setText(setCapacity + " " + sRatingValue);
		}
		
		////////////////////////////////////////////////////////////

		String sBatteryType = null;
		int iBatteryType = Integer.valueOf(batteryType);
		// Battery and EV tests read the type code from one table; every other test type uses the
		// start-stop table, where only AGM flat plate and EFB are mapped. A code missing from the
		// chosen table leaves sBatteryType null.
		if(sTestType == Protocol.BatteryTest_Index || sTestType == Protocol.EVBatteryTest_Index)
		{
			switch(iBatteryType)
			{
				case Protocol.BatteryType_AGM_SPIRAL_Index:
					sBatteryType = getString(R.string.battery_type_agm_spiral);
					break;
					
				case Protocol.BatteryType_FLOODED_Index:
					sBatteryType = getString(R.string.battery_type_flooded);
					break;
					
				case Protocol.BatteryType_AGM_FLAT_PLATE_Index:
					sBatteryType = getString(R.string.battery_type_agm_flat_plate);
					break;
					
				case Protocol.BatteryType_VRLA_GEL_Index:
					sBatteryType = getString(R.string.battery_type_vrla_gel);
					break;
					
				case Protocol.BatteryType_POWERSPORTS_AGM:
					sBatteryType = getString(R.string.battery_type_powersports_agm);
					break;
					
				case Protocol.BatteryType_POWERSPORTS_FLOODED:
					sBatteryType = getString(R.string.battery_type_powersports_flooded);
					break;
			}
		}
		else
		{
			switch(iBatteryType)
			{
				case Protocol.StartStopTest_AGM_FLAT_PLATE_Index:
					sBatteryType = getString(R.string.battery_type_agm_flat_plate);
					break;
					
				case Protocol.StartStopTest_EFB_Index:
					sBatteryType = getString(R.string.battery_type_efb);
					break;
			}
		}
		tvBatteryType.setText(sBatteryType);

		////////////////////////////////////////////////////////////
		//Measured CCA
		tvMeasureTittle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvMeasure.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvMeasure.setText(measure + " " + sRatingValue);

		////////////////////////////////////////////////////////////
		//Hide Measured CCA - GolfCar
		if(sTestType == Protocol.EVBatteryTest_Index)
		{
			// INVISIBLE rather than GONE keeps the row's space, so the rows below stay in place
			// when the measure is hidden.
			ll_MeasureRow.setVisibility(View.INVISIBLE);
		}
		else ll_MeasureRow.setVisibility(View.VISIBLE);
		
		////////////////////////////////////////////////////////////
		//Button
		ibtn_RetestBattery.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		// From the records list, the Bluetooth icon and retest button are hidden and no retest
		// listener is set; after a live test both show and retest is wired.
		if(mCallback.getReportShowingPage())
		{
			ivBlueToothIcon.setVisibility(View.INVISIBLE);
			ibtn_RetestBattery.setVisibility(View.INVISIBLE);
		}
		else
		{
			ivBlueToothIcon.setVisibility(View.VISIBLE);
			ibtn_RetestBattery.setOnClickListener(RetestBattery_OCL);
		}
		
		btn_EmailResult.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		// The email button is always wired, in both modes.
		btn_EmailResult.setOnClickListener(EmailResult_OCL);
	}

	/**
	 * Retest goes back by popping the fragment back stack, returning to the screen that opened the
	 * report.
	 */
	private View.OnClickListener RetestBattery_OCL = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			////////////////////////////////////////////////////////////
			getFragmentManager().popBackStack();
		}
	};

	private View.OnClickListener EmailResult_OCL = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Both buttons are hidden before capture so they do not appear in the image.
			ibtn_RetestBattery.setVisibility(Button.INVISIBLE);
			btn_EmailResult.setVisibility(Button.INVISIBLE);
			screenShot(getView());
			// Afterwards the retest button is shown again only in live-test mode, matching what
			// showBatteryReport hid.
			if(mCallback.getReportShowingPage())
			{
				btn_EmailResult.setVisibility(Button.VISIBLE);
			}
			else
			{
				ibtn_RetestBattery.setVisibility(Button.VISIBLE);
				btn_EmailResult.setVisibility(Button.VISIBLE);
			}
		}
	};
	/**
	 * Waits about 15 ms off the main thread, then sends message 1 to a main-looper handler that
	 * starts the needle animation, since startAnimation has to run on the UI thread.
	 */
	private class StartNeedleAnimationThread extends Thread
	{
		Handler mHeadler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				
				switch (msg.what)
				{
					case 1:
						// Plays whatever the animation field holds when the message arrives,
						// normally the one SetView built.
						ivNeedelView.startAnimation(animation);
						break;
				}
			}
		};
		
		@Override
		public void run()
		{
			try
			{
				Thread.sleep(15);
			}
			catch (InterruptedException e)
			{
				// If the sleep is interrupted, the trace is printed and the start message is still
				// sent.
				e.printStackTrace();
			}
			mHeadler.sendEmptyMessage(1);
		}
	}
	
	private void StartRotateAnimationForNeedle()
	{
		// Each call starts a new short-lived thread.
		new StartNeedleAnimationThread().start();
	}
	
	/**
	 * Captures the window's decor view through its drawing cache and removes the rows above the
	 * content frame, then saves and mails it. With the content top at 72 px and a height of 1920,
	 * the image keeps rows 72 to 1919, 1848 in all. Always returns true.
	 */
	public boolean screenShot(View view)
	{
		View rootView = getActivity().getWindow().getDecorView().getRootView();
		rootView.setDrawingCacheEnabled(true);
		Bitmap bitmap = rootView.getDrawingCache();
		int contentViewTop = getActivity().getWindow().findViewById(android.R.id.content).getTop();
		// The crop is taken before the drawing cache is disabled on the next line.
		bitmap = Bitmap.createBitmap(bitmap, 0, contentViewTop, bitmap.getWidth(), bitmap.getHeight() - contentViewTop, null, true);
		rootView.setDrawingCacheEnabled(false);
		saveBitmap(bitmap);
		return true;
	}

	/**
	 * Writes the bitmap as PNG to one fixed file in the Pictures folder of external storage,
	 * replacing the previous capture, and then starts the mail. An open or write failure is only
	 * logged, and no mail is started.
	 */
	public void saveBitmap(Bitmap bitmap)
	{
		// image path on the sd card
		String filePath = Environment.getExternalStorageDirectory()+ File.separator + "Pictures/Test Record.png";
	   	File imagePath = new File(filePath);
    	try (FileOutputStream fos = new FileOutputStream(imagePath))
    	{
    		// PNG is lossless, so the quality value of 100 has no effect on the output.
    		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
    		fos.flush();
            fos.close();
            sendMail(filePath);
    	}
    	catch (FileNotFoundException e)
    	{
    		Log.e("GREC", e.getMessage(), e);
    	}
    	catch (IOException e)
    	{
    		Log.e("GREC", e.getMessage(), e);
    	}
	}

	/**
	 * Builds a send intent whose subject is the test record title with the current time, whose
	 * body is the mail text followed by the account's name, store address, email and phone, and
	 * whose stream is the PNG file; the user picks the app in a chooser.
	 */
	public void sendMail(String path)
	{
	    Intent emailIntent = new Intent(Intent.ACTION_SEND);
		String sMailSubject = getString(R.string.test_record);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
		sMailSubject = sMailSubject + "-" + sdf.format(new Date());
	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sMailSubject);

		String sStroeUserName = null;
		String sStroeUserAddress = null;
		String sMechanicEmailAddress = null;
		String sMechanicPhone = null;

		Cursor c = null;
		try
		{
			// Looks up the user account row whose email column equals the current login account,
			// with distinct set.
			c = btSqliteDB.query(true, btDB.getUserAccountTABLE(), null,
								 btDB.getUserEmailAddress() + " = ? ",
								 new String[] {mCallback.GetCurrentLoginAccount()}, null, null, null, null, null);
		}
		catch(Exception e)
		{
		    Log.d("Battery_Test_Report_Fragment", "Get RememberUserTABLE Error,", e);
		}

		// Each row overwrites the four values, so with several matches the last row's values are
		// used; with none they stay null and are joined into the body as the text null.
		if(c.getCount() != 0)
		{
		    c.moveToFirst();
		    do
		    {
		        sStroeUserName = c.getString(1);
				sStroeUserAddress = getString(R.string.mail_content_store_user_address) + " " + c.getString(2);
				sMechanicEmailAddress = getString(R.string.mail_content_email_address) + " " + c.getString(3);
				sMechanicPhone = getString(R.string.mail_content_phone_number) + " " + c.getString(4);
		    } while(c.moveToNext());
		}
		c.close();

		String sMailContent = getString(R.string.mail_content);
		sMailContent += sStroeUserName + "\n" + sStroeUserAddress + "\n" + sMechanicEmailAddress + "\n" + sMechanicPhone;
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sMailContent);
	    emailIntent.setType("image/png");

	    // The attachment is passed as a file URI built from the absolute path.
	    Uri myUri = Uri.parse("file://" + path);
	    emailIntent.putExtra(Intent.EXTRA_STREAM, myUri);
	    startActivity(Intent.createChooser(emailIntent, "Send mail by:"));
		// file name and path on the sd card
		File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures/Test Record.png");
		if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                new File(dir, children[i]).delete();
            }
        }
	}
	
	@Override
	public void onDestroy()
	{
		// Clearing the flag makes the next report read its record from the database unless the
		// host sets the flag again.
		super.onDestroy();
		
		mMainActivity.IsJustShowWhenRecordFull = false;
	}
	
	/**
	 * State for the stepped needle motion below: degree is the current angle and maxDegree × 3 the
	 * target angle.
	 */
	private float degree;
	private float maxDegree = 0;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private Handler thandler;
	/**
	 * Gates NeedleTask so step-down is asked for only after a step-up has run.
	 */
	private boolean bStepDownAllowed = true;
	/**
	 * Runs every 10 ms. It asks mStepUpHandler to step the needle up while degree is at or below
	 * maxDegree * 3. Once degree has reached that target and bStepDownAllowed is set, it asks
	 * mStepDownHandler to step it back down.
	 */
	private class NeedleTask extends TimerTask
	{
		/**
		 * Runs on the Timer's thread and only sends messages; the handlers move the needle. At
		 * exactly the target both conditions can hold, and the step-up handler then cancels the
		 * timer.
		 */
		public void run()
		{
			if(degree <= maxDegree * 3)
			{
				mStepUpHandler.sendEmptyMessage(0);
			}

			if(degree >= maxDegree * 3 && bStepDownAllowed)
			{
				mStepDownHandler.sendEmptyMessage(0);
			}
		}
	}
	  
	{
	    // When this task runs it posts message 1 to thandler, which starts the stepping timer on
	    // the handler's thread.
	    mTimerTask = new TimerTask()
	    {
	        @Override
	        public void run()
	        {
	            Message message = new Message();
	            message.what = 1;
	            thandler.sendMessage(message);
	        }
	    };
	   
	    // Handlers built with no looper argument bind to the looper of the thread that constructs
	    // the fragment.
	    thandler = new Handler()
	    {
	        @Override
	        public void handleMessage(Message msg)
	        {
	                        // Yields 80.0, so the target angle is 80 × 3 = 240 degrees.
	                        maxDegree = Float.parseFloat(String.valueOf(80));
	                        mTimer = new Timer();
	                        // A new Timer runs NeedleTask at once and then at a fixed delay of 10
	                        // ms.
	                        mTimer.schedule(new NeedleTask(), 0L, 10L);
	                        bStepDownAllowed = true;
	        }
	    };
   }
	 
	/**
	 * Adds 5 degrees per message and rotates from the new angle to the target over 5 ms; starting
	 * from 0 it takes 48 steps to reach 240, after which the next message cancels the timer. It
	 * overwrites the shared animation field that the gauge animation also uses.
	 */
	private Handler mStepUpHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(degree >= maxDegree * 3)
			{
				mTimer.cancel();
			}
			else
			{
				degree += 5;
				animation = new RotateAnimation(degree, maxDegree * 3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		   	}
			// In the cancel case no new animation is built, so the last one is replayed with these
			// settings.
			animation.setDuration(5);
			animation.setFillAfter(true);
			ivNeedelView.startAnimation(animation);
			// Clearing bStepDownAllowed lets NeedleTask trigger mStepDownHandler only after a step from
			// this handler. mStepDownHandler sets it again.
			bStepDownAllowed = false;
		}
	};
	
	/**
	 * Mirror of mStepUpHandler for an angle above the target: it takes 5 degrees off per message
	 * until degree is at or below 240, then cancels the timer.
	 */
	private Handler mStepDownHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(degree <= maxDegree * 3)
			{
				mTimer.cancel();
			}
			else
			{
				degree += -5;
				animation = new RotateAnimation(degree, maxDegree * 3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			}
			animation.setDuration(5);
			animation.setFillAfter(true);
			ivNeedelView.startAnimation(animation);
			// Set again so the next NeedleTask run may ask for another step-down.
			bStepDownAllowed = true;
		}
	};
}
