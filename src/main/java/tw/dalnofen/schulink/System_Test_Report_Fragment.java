/*
 * Shows the result of one system test (cranking voltage, alternator idle and load voltage, load
 * ripple) from a stored or in-memory record, and lets the user email a screenshot of it. On each
 * resume it opens the battery test database, looks up the layout's views, copies sizes and margins
 * from a freshly inflated portrait or landscape template scaled by
 * MainActivity.mAutoScalePCT_Width_Port, styles the host's toolbar, clears the value fields and
 * fills them from the record. An orientation change repeats the same find, scale, style, clear and
 * fill steps, reusing the database handle opened in onResume, which onPause closes. The host
 * activity supplies the selected record, the login account and navigation through
 * CallbackInterface. Emailing hides the buttons, captures the window, saves it as a PNG and passes
 * it to a send chooser along with store details read from the user account table.
 */
package tw.dalnofen.schulink;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

/**
 * Fragment that lays out and fills the system test report; it needs a host implementing
 * CallbackInterface, which onAttach checks.
 */
public class System_Test_Report_Fragment extends Fragment {

    private MainActivity mMainActivity;
    /**
     * Host activity cast in onAttach; every record, login and navigation query in this class goes
     * through it, so it must be set before onCreateView runs.
     */
    private CallbackInterface mCallback;
    /**
     * Database helper and its writable handle, both replaced on every onResume; readyToShowReport
     * and sendMail read through whichever pair was opened last.
     */
    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;

    /**
     * Shared scratch slot for layout params; each scaling step overwrites it with params read from
     * a template view before applying them to a live view.
     */
    LinearLayout.LayoutParams LL_Params;
    RelativeLayout.LayoutParams RL_Params;
    /**
     * Throwaway inflations of the report layouts, used only as sources of unscaled sizes, margins
     * and text sizes.
     */
    private View PortView, LandView;

    private boolean IsLandscape = false;

    private LinearLayout LL_TestTimeAndNameArea, LL_TestNameArea, LL_TestTimeArea, LL_ResultInfo, LL_CrankingVoltArea, LL_IdleVoltArea, LL_LoadVoltArea,
                        LL_RippleArea, LL_EmailButtonArea;

    private TextView tvTestName, tvTestTime, tv_RecordTitle;
    private TextView CrankingVoltTitle, crankingVoltTextview, crankingVoltHighLow;
    private TextView AltIdleVoltTitle, altIdleVoltTextview, altIdleVoltHighLow;
    private TextView AltLoadVoltTitle, altLoadVoltTextview, altLoadVoltHighLow;
    private TextView RippleVoltTitle, LoadRippleVoltTextview, LoadRippleVoltHighLow;

    private Button btn_RetestBattery,btn_SendEmail;

    private ImageView ivBatteryIcon, ivBlueToothIcon;

    private String recordsTime;
    /**
     * Scratch value holding the current template text size after MainActivity.pxToDp converts it
     * from pixels; it is overwritten before each setTextSize call.
     */
    float getDP;

    /**
     * Contract the host activity must implement: toolbar and drawer control, back navigation,
     * whether a saved record is being viewed (getReportShowingPage), the logged-in account, and
     * the time key of the selected record.
     */
    public interface CallbackInterface {
        void ShowActionBar();
        void HideDrawerList();
        void getBackAction();
        void cancelReportShowing();

        boolean getReportShowingPage();
        String GetCurrentLoginAccount();
        String getTestSystemStatus();
        String getSelectedRecordTime();

        MainActivity getMainActivity();
    }

    /**
     * Fails fast with a ClassCastException naming the activity if the host does not implement
     * CallbackInterface, so later mCallback calls cannot hit a bad cast.
     */
    public void onAttach(Activity activity){
        super.onAttach(activity);
        try{
            mCallback = (System_Test_Report_Fragment.CallbackInterface) activity;
        }catch (ClassCastException e){
            throw new ClassCastException(activity.toString()+"implement System_Test_Report_Fragment.CallbackInterface");
        }
    }
    /**
     * Sets up the host's action bar and drawer and stores the MainActivity reference before any
     * layout work. The individual views are looked up later in onResume, because getView() returns
     * the inflated tree only after this method returns.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mCallback.ShowActionBar();
        mCallback.HideDrawerList();
        mMainActivity = mCallback.getMainActivity();

        // Inflated with a null parent, so the root's own layout params come from the container the
        // fragment manager adds it to, not from this call.
        return inflater.inflate(R.layout.system_test_report, null);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs the whole build-and-fill sequence on every resume: open the database, pick the template
     * for the current orientation, look up views, scale, style, clear the fields and load the
     * record.
     */
    @Override
    public void onResume() {
        super.onResume();

        // A new helper and writable database handle are opened on every resume and closed in
        // onPause. readyToShowReport and sendMail use the handle from the latest one.
        btDB = new BatteryTestDB(getActivity());
        btSqliteDB = btDB.getWritableDatabase();

        // Portrait and landscape differ only in which scaling method runs; GetEveryElement must
        // come first because both scaling methods and SetView write to the fields it fills.
        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IsLandscape = true;
            GetEveryElement();
            ScreenAutoScale_Land();
            SetView();
        }else{
            IsLandscape = false;
            GetEveryElement();
            ScreenAutoScale_Port();
            SetView();
        }
        // Blanks the value and status fields before loading, so a status code that matches none of
        // the pass/low/high/fail branches leaves its field empty instead of showing earlier text.
        formatAllTextView();

        readyToShowReport();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the helper opened in the matching onResume; the next resume creates a new one, so
        // the handle is never reused after this.
        btDB.close();
    }

    /**
     * Called only when the host handles orientation changes itself; otherwise the activity is
     * recreated and onResume takes the same path. No database is opened here, so the handle from
     * the last onResume must still be open.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IsLandscape = true;
            GetEveryElement();
            ScreenAutoScale_Land();
            SetView();
            Log.e("On Config Change", "LANDSCAPE");
        }else{
            IsLandscape = false;
            GetEveryElement();
            ScreenAutoScale_Port();
            SetView();
            Log.e("On Config Change", "PORTRAIT");
        }
        formatAllTextView();

        readyToShowReport();
    }


    /**
     * Refreshes every view reference from the current tree. The layout containers are searched
     * from the activity and the remaining widgets from the fragment's own view; it must run before
     * scaling or SetView, which write to all of these fields.
     */
    private void GetEveryElement() {
        LL_TestTimeAndNameArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_test_name_and_time_area);
        LL_TestNameArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_test_name_area);
        LL_TestTimeArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_test_time_area);
        LL_ResultInfo = (LinearLayout) getActivity().findViewById(R.id.ll_sys_result_info_area);
        LL_CrankingVoltArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_cranking_volt_area);
        LL_IdleVoltArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_idle_volt_area);
        LL_LoadVoltArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_load_volt_area);
        LL_RippleArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_ripple_area);
        LL_EmailButtonArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_email_button_area);

        ivBatteryIcon = (ImageView) getView().findViewById(R.id.iv_sys_small_battery_icon);
        tv_RecordTitle = (TextView) getView().findViewById(R.id.tv_sys_record_title);
        tvTestName = (TextView) getView().findViewById(R.id.tv_sys_test_name);
        tvTestTime = (TextView) getView().findViewById(R.id.tv_sys_test_time);

        ivBlueToothIcon = (ImageView) getActivity().findViewById(R.id.iv_sys_clock_icon);
        CrankingVoltTitle = (TextView) getView().findViewById(R.id.cranking_volt_title);
        crankingVoltTextview = (TextView) getView().findViewById(R.id.cranking_volt_textview);
        crankingVoltHighLow = (TextView) getView().findViewById(R.id.crankling_high_low);
        AltIdleVoltTitle = (TextView) getView().findViewById(R.id.idle_volt_title);
        altIdleVoltTextview = (TextView) getView().findViewById(R.id.alt_idle_volt_textview);
        altIdleVoltHighLow = (TextView) getView().findViewById(R.id.alt_idle_highlow_textview);
        AltLoadVoltTitle = (TextView) getView().findViewById(R.id.alt_load_title);
        altLoadVoltTextview = (TextView) getView().findViewById(R.id.alt_load_volt_textview);
        altLoadVoltHighLow = (TextView) getView().findViewById(R.id.alt_load_highlow_textview);
        RippleVoltTitle = (TextView) getView().findViewById(R.id.ripple_volt_title);
        LoadRippleVoltTextview = (TextView) getView().findViewById(R.id.tv_ripple_volt_value_load);
        LoadRippleVoltHighLow = (TextView) getView().findViewById(R.id.tv_ripple_highlow_value_load);

        btn_RetestBattery = (Button)getView().findViewById(R.id.btn_sys_retest_battery);
        btn_SendEmail = (Button)getView().findViewById(R.id.btn_sys_email_result);
    }


    /**
     * Copies each live container's layout params from a freshly inflated portrait template and
     * stacks the name/time and button areas vertically. Icons, text sizes, button sizes and some
     * margins are multiplied by MainActivity.mAutoScalePCT_Width_Port. Because every value is read
     * from a new inflation rather than the live view, each call scales from the layout's original
     * numbers, so repeated orientation changes do not compound the factor.
     */
    private void ScreenAutoScale_Port() {
        PortView = getActivity().getLayoutInflater().inflate(R.layout.system_test_report, null);

        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_st_report_screen_test_name_and_time_area)).getLayoutParams();
        LL_TestTimeAndNameArea.setLayoutParams(LL_Params);
        LL_TestTimeAndNameArea.setOrientation(LinearLayout.VERTICAL);

        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_st_report_screen_test_name_area)).getLayoutParams();
        LL_TestNameArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_st_report_screen_test_time_area)).getLayoutParams();
        LL_TestTimeArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_sys_result_info_area)).getLayoutParams();
        LL_ResultInfo.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_st_report_screen_cranking_volt_area)).getLayoutParams();
        LL_CrankingVoltArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_st_report_screen_idle_volt_area)).getLayoutParams();
        LL_IdleVoltArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_st_report_screen_load_volt_area)).getLayoutParams();
        LL_LoadVoltArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_st_report_screen_ripple_area)).getLayoutParams();
        LL_RippleArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_st_report_screen_email_button_area)).getLayoutParams();
        LL_EmailButtonArea.setLayoutParams(LL_Params);
        LL_EmailButtonArea.setOrientation(LinearLayout.VERTICAL);

        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.iv_sys_small_battery_icon).getLayoutParams();
        // Integer compound multiplication truncates: a 45 px width with a factor of 1.25 gives
        // 56.25, stored as 56.
        LL_Params.width *= (MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height *= (MainActivity.mAutoScalePCT_Width_Port);
        ivBatteryIcon.setLayoutParams(LL_Params);

        // Text is scaled in dip: the template size in pixels is converted by MainActivity.pxToDp
        // and multiplied by the factor, so a template of 20 dp with a factor of 1.5 becomes 30
        // dip.
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_sys_record_title)).getTextSize(), mMainActivity);
        tv_RecordTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_sys_record_title).getLayoutParams();
        LL_Params.rightMargin *= (MainActivity.mAutoScalePCT_Width_Port);
        tv_RecordTitle.setLayoutParams(LL_Params);

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_sys_test_name)).getTextSize(), mMainActivity);
        tvTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_sys_test_time)).getTextSize(), mMainActivity);
        tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_sys_test_time).getLayoutParams();
        LL_Params.rightMargin *= (MainActivity.mAutoScalePCT_Width_Port);
        tvTestTime.setLayoutParams(LL_Params);

        // The clock icon's params are scaled in both width and height by the same factor, so its
        // aspect ratio is kept.
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.iv_sys_clock_icon).getLayoutParams();
        LL_Params.width *= (MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height *= (MainActivity.mAutoScalePCT_Width_Port);
        ivBlueToothIcon.setLayoutParams(LL_Params);


        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.cranking_volt_title)).getTextSize(), mMainActivity);
        CrankingVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.cranking_volt_textview)).getTextSize(), mMainActivity);
        crankingVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.crankling_high_low)).getTextSize(), mMainActivity);
        crankingVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.idle_volt_title)).getTextSize(), mMainActivity);
        AltIdleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_idle_volt_textview)).getTextSize(), mMainActivity);
        altIdleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_idle_highlow_textview)).getTextSize(), mMainActivity);
        altIdleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_load_title)).getTextSize(), mMainActivity);
        AltLoadVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_load_volt_textview)).getTextSize(), mMainActivity);
        altLoadVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_load_highlow_textview)).getTextSize(), mMainActivity);
        altLoadVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.ripple_volt_title)).getTextSize(), mMainActivity);
        RippleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_ripple_volt_value_load)).getTextSize(), mMainActivity);
        LoadRippleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_ripple_highlow_value_load)).getTextSize(), mMainActivity);
        LoadRippleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));


        // Buttons get both a scaled text size and scaled box size and margins, read from the
        // template button's own params.
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_sys_retest_battery)).getTextSize(), mMainActivity);
        btn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_retest_battery).getLayoutParams();
        LL_Params.width *= (MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height *= (MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.rightMargin *= (MainActivity.mAutoScalePCT_Width_Port);
        btn_RetestBattery.setLayoutParams(LL_Params);
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_sys_email_result)).getTextSize(), mMainActivity);
        btn_SendEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_email_result).getLayoutParams();
        LL_Params.width *= (MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height *= (MainActivity.mAutoScalePCT_Width_Port);
        // The email button's left and top margins are scaled as well as its size, so its spacing
        // from the retest button follows the factor in both portrait and landscape arrangements.
        LL_Params.leftMargin *= (MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.topMargin *= (MainActivity.mAutoScalePCT_Width_Port);
        btn_SendEmail.setLayoutParams(LL_Params);
    }

    /**
     * Landscape counterpart of ScreenAutoScale_Port: params come from the landscape template and
     * the name/time and button areas are laid out horizontally. It multiplies by the same
     * MainActivity.mAutoScalePCT_Width_Port factor as the portrait path.
     */
    private void ScreenAutoScale_Land() {
        PortView = getActivity().getLayoutInflater().inflate(R.layout.system_test_report, null);
        LandView = getActivity().getLayoutInflater().inflate(R.layout.system_test_report_land, null);

        // Each container's params are replaced with the landscape template's params, so size and
        // weight settings from the earlier orientation are fully overwritten.
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_st_report_screen_test_name_and_time_area)).getLayoutParams();
        LL_TestTimeAndNameArea.setLayoutParams(LL_Params);
        LL_TestTimeAndNameArea.setOrientation(LinearLayout.HORIZONTAL);

        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_st_report_screen_test_name_area)).getLayoutParams();
        LL_TestNameArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_st_report_screen_test_time_area)).getLayoutParams();
        LL_TestTimeArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_sys_result_info_area)).getLayoutParams();
        LL_ResultInfo.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_st_report_screen_cranking_volt_area)).getLayoutParams();
        LL_CrankingVoltArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_st_report_screen_idle_volt_area)).getLayoutParams();
        LL_IdleVoltArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_st_report_screen_load_volt_area)).getLayoutParams();
        LL_LoadVoltArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_st_report_screen_ripple_area)).getLayoutParams();
        LL_RippleArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_st_report_screen_email_button_area)).getLayoutParams();
        LL_EmailButtonArea.setLayoutParams(LL_Params);
        LL_EmailButtonArea.setOrientation(LinearLayout.HORIZONTAL);


        // From here on the sequence matches the portrait method step for step, with LandView as
        // the source of sizes.
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_sys_small_battery_icon).getLayoutParams();
        LL_Params.width *= (MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height *= (MainActivity.mAutoScalePCT_Width_Port);
        ivBatteryIcon.setLayoutParams(LL_Params);

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_sys_record_title)).getTextSize(), mMainActivity);
        tv_RecordTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_sys_record_title).getLayoutParams();
        LL_Params.rightMargin *= (MainActivity.mAutoScalePCT_Width_Port);
        tv_RecordTitle.setLayoutParams(LL_Params);

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_sys_test_name)).getTextSize(), mMainActivity);
        tvTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_sys_test_time)).getTextSize(), mMainActivity);
        tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_sys_test_time).getLayoutParams();
        LL_Params.rightMargin *= (MainActivity.mAutoScalePCT_Width_Port);
        tvTestTime.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_sys_clock_icon).getLayoutParams();
        LL_Params.width *= (MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height *= (MainActivity.mAutoScalePCT_Width_Port);
        ivBlueToothIcon.setLayoutParams(LL_Params);


        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.cranking_volt_title)).getTextSize(), mMainActivity);
        CrankingVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.cranking_volt_textview)).getTextSize(), mMainActivity);
        crankingVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.crankling_high_low)).getTextSize(), mMainActivity);
        crankingVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.idle_volt_title)).getTextSize(), mMainActivity);
        AltIdleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_idle_volt_textview)).getTextSize(), mMainActivity);
        altIdleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_idle_highlow_textview)).getTextSize(), mMainActivity);
        altIdleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_load_title)).getTextSize(), mMainActivity);
        AltLoadVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_load_volt_textview)).getTextSize(), mMainActivity);
        altLoadVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_load_highlow_textview)).getTextSize(), mMainActivity);
        altLoadVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.ripple_volt_title)).getTextSize(), mMainActivity);
        RippleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_ripple_volt_value_load)).getTextSize(), mMainActivity);
        LoadRippleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_ripple_highlow_value_load)).getTextSize(), mMainActivity);
        LoadRippleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));


        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.btn_sys_retest_battery)).getTextSize(), mMainActivity);
        btn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.btn_sys_retest_battery).getLayoutParams();
        LL_Params.width *= (MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height *= (MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.rightMargin *= (MainActivity.mAutoScalePCT_Width_Port);
        btn_RetestBattery.setLayoutParams(LL_Params);

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.btn_sys_email_result)).getTextSize(), mMainActivity);
        btn_SendEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * (MainActivity.mAutoScalePCT_Width_Port)));
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.btn_sys_email_result).getLayoutParams();
        LL_Params.width *= (MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height *= (MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.leftMargin *= (MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.topMargin *= (MainActivity.mAutoScalePCT_Width_Port);
        btn_SendEmail.setLayoutParams(LL_Params);
    }


    /**
     * Adjusts the host activity's toolbar for the report screen (back and home buttons shown,
     * drawer, add, scan and delete-all controls hidden), applies the asset fonts and attaches the
     * button listeners. It runs again on each orientation change, so fonts are loaded once per
     * view per call.
     */
    private void SetView() {
        mMainActivity.tv_OpenDrawer.setVisibility(View.INVISIBLE);
        mMainActivity.ibtn_AddTester.setVisibility(View.GONE);
        mMainActivity.tv_ScanText.setVisibility(View.GONE);
        mMainActivity.ibtn_BackArrow.setVisibility(View.VISIBLE);
        mMainActivity.ibtn_GoToHome.setVisibility(View.VISIBLE);
        mMainActivity.tv_DeleteAll.setVisibility(View.GONE);

        // Titles, status labels and buttons use one condensed font asset and the numeric values
        // another; Typeface.createFromAsset throws if the asset file cannot be found.
        tv_RecordTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvTestName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        CrankingVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        crankingVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        crankingVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        AltIdleVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        altIdleVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        altIdleVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        AltLoadVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        altLoadVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        altLoadVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        RippleVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        LoadRippleVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        LoadRippleVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        btn_RetestBattery.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
        btn_SendEmail.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));

        btn_RetestBattery.setOnClickListener(RetestBattery_OCL);
        btn_SendEmail.setOnClickListener(EmailResult_OCL);

        // When a saved record is being viewed, the clock icon and retest button are hidden; in the
        // other case only the icon is made visible and the retest button keeps whatever visibility
        // it already has.
        if(mCallback.getReportShowingPage()){
            ivBlueToothIcon.setVisibility(View.INVISIBLE);
            btn_RetestBattery.setVisibility(View.INVISIBLE);
        }else{
            ivBlueToothIcon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Loads the record for the selected time and feeds the fields to showSystemReport. The array
     * must hold at least 26 entries: index 1 is the test type, 11 to 18 are cranking, idle, load
     * ripple and load values with their status codes, 19 the voltage category, 20 the test name,
     * 21 the time in milliseconds, and 24 and 25 the no-load ripple pair.
     */
    private void readyToShowReport(){
        recordsTime = mCallback.getSelectedRecordTime();
        String[] queryRecord;
        // When MainActivity.IsJustShowWhenRecordFull is set, the record comes from
        // MainActivity.ParameterListForNonsaveData in memory instead of the database; onDestroy
        // clears the flag again.
        if(mMainActivity.IsJustShowWhenRecordFull) {
            queryRecord = mMainActivity.ParameterListForNonsaveData.toArray(new String[mMainActivity.ParameterListForNonsaveData.size()]);
        }else{
            queryRecord = btDB.queryTestRecordAll(btSqliteDB, recordsTime);
        }
        // Both calls pass the same fields and differ only in the mode string, which follows
        // whether a saved record page is showing.
        if(!mCallback.getReportShowingPage()) {
            showSystemReport(queryRecord[1], queryRecord[11], queryRecord[12], queryRecord[13], queryRecord[14], queryRecord[15], queryRecord[16],
                    queryRecord[17], queryRecord[18], queryRecord[19], queryRecord[20], queryRecord[21], queryRecord[24], queryRecord[25], "START TEST");
        }else{
            showSystemReport(queryRecord[1], queryRecord[11], queryRecord[12], queryRecord[13], queryRecord[14], queryRecord[15], queryRecord[16],
                    queryRecord[17], queryRecord[18], queryRecord[19], queryRecord[20], queryRecord[21], queryRecord[24], queryRecord[25], "SYSTEM_RECORDS");
        }
    }


    /**
     * Fills the test name, four voltage readings and four status labels, then the formatted test
     * time. Each status string is parsed with Integer.valueOf and compared with the Protocol
     * indices; a null or non-numeric string throws NumberFormatException, and a value matching no
     * branch leaves the label blank from formatAllTextView.
     */
    public void showSystemReport(String testType,String crankingVolt,String crankingHighLow,String altIdleVolt,
                                 String altIdleHighLow,String LoadRippleVolt,String LoadRippleHighLow,String altLoadVolt,String altLoadHighLow,String V_category,
                                 String sTestName,String time,String NoLoadRippleVolt,String NoLoadRippleHighLow,String mode){

        tvTestName.setText(sTestName);
        // The width returned here is not stored, so this call does not change anything shown.
        GetCurrentScreenDisplayWidth();

    //CRANKING
        if(crankingVolt!=null){
            crankingVoltTextview.setText(crankingVolt + " V");
        }else {
            crankingVoltTextview.setText(crankingVolt);
        }
        int icrankingHighLow = Integer.valueOf(crankingHighLow);
        // Cranking status: pass is green, low is orange and fail is red.
        if (icrankingHighLow == Protocol.SystemTest_Pass_Index) {
            crankingVoltHighLow.setText(getString(R.string.pass));
            crankingVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
        } else if (icrankingHighLow == Protocol.SystemTest_Low_Index) {
            crankingVoltHighLow.setText(getString(R.string.low));
            crankingVoltHighLow.setTextColor(getResources().getColor(R.color.color_orange));
        } else if (icrankingHighLow == Protocol.SystemTest_Fail_Index){
            crankingVoltHighLow.setText(getString(R.string.fail));
            crankingVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        }

    //ALTERNATOR_IDLE
        if(altIdleVolt!=null){
            altIdleVoltTextview.setText(altIdleVolt + " V");
        }else {
            altIdleVoltTextview.setText(altIdleVolt);
        }
        int ialtIdleHighLow = Integer.valueOf(altIdleHighLow);
        if (ialtIdleHighLow == Protocol.SystemTest_Pass_Index) {
            altIdleVoltHighLow.setText(getString(R.string.pass));
            altIdleVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
        } else if (ialtIdleHighLow == Protocol.SystemTest_Low_Index) {
            altIdleVoltHighLow.setText(getString(R.string.low));
            altIdleVoltHighLow.setTextColor(getResources().getColor(R.color.color_orange));
        } else if (ialtIdleHighLow == Protocol.SystemTest_Fail_Index){
            altIdleVoltHighLow.setText(getString(R.string.fail));
            altIdleVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        }

    //ALTERNATOR_LOAD
        if(altLoadVolt!=null){
            altLoadVoltTextview.setText(altLoadVolt + " V");
        }else {
            altLoadVoltTextview.setText(altLoadVolt);
        }
        int ialtLoadHighLow = Integer.valueOf(altLoadHighLow);
        if (ialtLoadHighLow == Protocol.SystemTest_Pass_Index) {
            altLoadVoltHighLow.setText(getString(R.string.pass));
            altLoadVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
        } else if (ialtLoadHighLow == Protocol.SystemTest_Low_Index) {
            altLoadVoltHighLow.setText(getString(R.string.low));
            altLoadVoltHighLow.setTextColor(getResources().getColor(R.color.color_orange));
        } else if (ialtLoadHighLow == Protocol.SystemTest_Fail_Index){
            altLoadVoltHighLow.setText(getString(R.string.fail));
            altLoadVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        }

    //LOAD_RiPPLE
        if(LoadRippleVolt!=null){
            LoadRippleVoltTextview.setText(LoadRippleVolt + " V");
        }else {
            LoadRippleVoltTextview.setText(LoadRippleVolt);
        }
        // Ripple is checked against SystemTest_High_Index in place of the low index used by the
        // three voltage rows, and shows the high string in orange.
        int iLoadRippleHighLow = Integer.valueOf(LoadRippleHighLow);
        if (iLoadRippleHighLow == Protocol.SystemTest_Pass_Index) {
            LoadRippleVoltHighLow.setText(getString(R.string.pass));
            LoadRippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
        } else if (iLoadRippleHighLow == Protocol.SystemTest_High_Index) {
            LoadRippleVoltHighLow.setText(getString(R.string.high));
            LoadRippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_orange));
        } else if (iLoadRippleHighLow == Protocol.SystemTest_Fail_Index){
            LoadRippleVoltHighLow.setText(getString(R.string.fail));
            LoadRippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        }

        tvTestTime.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 57 Condensed.ttf"));
        // The pattern yields three space-separated tokens, date, 12-hour time and AM/PM marker,
        // which are rejoined as "yyyy-MM-dd | hh:mm:ss a". The loop adds any extra tokens back, so
        // a marker containing spaces in the current locale is kept whole.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        Calendar calendar = Calendar.getInstance();
        // The time field must be epoch milliseconds as a decimal string; Long.parseLong throws on
        // null or other text.
        calendar.setTimeInMillis(Long.parseLong(time));
        String[] RecordArray = formatter.format(calendar.getTime()).split(" ");
        String recordTime = RecordArray[0] + " | " + RecordArray[1];
        for(int a = 2; a < RecordArray.length; a++){
            recordTime += " " + RecordArray[a];
        }
        tvTestTime.setText(recordTime);

        if(mode.equals("SYSTEM_RECORDS")){
        }
    }


    /**
     * Captures the whole window through the decor view's drawing cache and crops off the rows
     * above the content view's top offset. With a 1920 px tall capture and a content top of 75,
     * the copy starts at y = 75 and is 1845 px tall. The crop happens before the cache is
     * disabled, since disabling it discards the cached bitmap; the view argument is not used.
     */
    public boolean screenShot(View view) {
        View rootView = getActivity().getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = rootView.getDrawingCache();

        int contentViewTop =getActivity().getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        bitmap = Bitmap.createBitmap(bitmap, 0, contentViewTop, bitmap.getWidth(), bitmap.getHeight()-contentViewTop,null,true);

        rootView.setDrawingCacheEnabled(false);
        // Saving also starts the mail chooser, so this method's true result does not show whether
        // the file was written.
        saveBitmap(bitmap);
        return true;
    }
    
    
    /**
     * Writes the bitmap as PNG to a fixed path under the external storage Pictures folder,
     * overwriting the previous capture each time. PNG is lossless, so the quality value of 100 has
     * no effect. sendMail runs only after the write succeeds; on an exception the error is logged
     * and no mail is offered.
     */
    public void saveBitmap(Bitmap bitmap) {
        String filePath = Environment.getExternalStorageDirectory() +  File.separator +  "Pictures/Test Record.png";
        File imagePath = new File(filePath);
        try (FileOutputStream fos = new FileOutputStream(imagePath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            sendMail(filePath);
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }


    /**
     * Builds an ACTION_SEND intent with a subject made of the test record string, a dash and the
     * current time, a body of the store details, and the saved PNG attached as a file URI, then
     * lets the user pick the sending app.
     */
    public void sendMail(String path) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String sMailSubject = getString(R.string.test_record);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        sMailSubject = sMailSubject + "-" + sdf.format(new Date());
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, sMailSubject);

        String sStroeUserName = null;
        String sStroeUserAddress = null;
        String sMechanicEmailAddress = null;
        String sMechanicPhone = null;
        Cursor c = null;
        try {
            // Distinct query on the user account table for rows whose email column equals the
            // current login; a thrown exception is logged and leaves the cursor null.
            c = btSqliteDB.query(true, btDB.getUserAccountTABLE(),
                    null, btDB.getUserEmailAddress() + " = ? ",
                    new String[]{mCallback.GetCurrentLoginAccount()},
                    null, null, null, null, null);
        } catch (Exception e) {
            Log.d("Battery_Test_Report_Fragment", "Get RememberUserTABLE Error,", e);
        }
        // Columns 1 to 4 are read as store name, address, email and phone, each labelled with its
        // string resource; if several rows match, the last one's values are used.
        if (c != null && c.getCount()!=0) {
            c.moveToFirst();
            do {
                sStroeUserName = c.getString(1);
                sStroeUserAddress = getString(R.string.mail_content_store_user_address) + " " + c.getString(2);
                sMechanicEmailAddress = getString(R.string.mail_content_email_address) + " " + c.getString(3);
                sMechanicPhone = getString(R.string.mail_content_phone_number) + " " + c.getString(4);
            } while (c.moveToNext());
        }
        if (c != null) c.close();

        String sMailContent = getString(R.string.mail_content);
        // With no matching row all four values stay null, and Java string concatenation writes
        // each as the text "null".
        sMailContent += sStroeUserName + "\n" + sStroeUserAddress + "\n" + sMechanicEmailAddress + "\n" + sMechanicPhone;
        emailIntent.putExtra(Intent.EXTRA_TEXT, sMailContent);
        emailIntent.setType("image/png");

        Uri myUri = Uri.parse("file://" + path);
        emailIntent.putExtra(Intent.EXTRA_STREAM, myUri);
        startActivity(Intent.createChooser(emailIntent, "Send mail by:"));

        // Entries under this path are deleted only when it is a directory; isDirectory returns
        // false for a regular file, and then nothing is removed.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures/Test Record.png");
        if (dir.isDirectory()){
            String[] children = dir.list();
            for(int i = 0; i<children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
    }

    /**
     * Calls cancelReportShowing and then getBackAction; both branches of the page check make the
     * same call.
     */
    private View.OnClickListener closeBtn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCallback.cancelReportShowing();
            if(!mCallback.getReportShowingPage()) {
                mCallback.getBackAction();
            }else{
                mCallback.getBackAction();
            }
        }
    };

    private View.OnClickListener RetestBattery_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Pops the fragment back stack, returning to the screen that opened this report.
            getFragmentManager().popBackStack();
        }
    };

    /**
     * Hides both buttons so they are absent from the captured image, takes the screenshot, then
     * restores them: only the email button comes back when a saved record is shown, matching the
     * hidden retest button set by SetView.
     */
    private View.OnClickListener EmailResult_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            btn_SendEmail.setVisibility(View.INVISIBLE);
            btn_RetestBattery.setVisibility(View.INVISIBLE);

            screenShot(getView());

            if(mCallback.getReportShowingPage()) {
                btn_SendEmail.setVisibility(View.VISIBLE);
            }else{
                btn_RetestBattery.setVisibility(View.VISIBLE);
                btn_SendEmail.setVisibility(View.VISIBLE);
            }
        }
    };

    
    /**
     * Clears the value, status and time fields only; the test name is not cleared and is
     * overwritten by showSystemReport.
     */
    private void formatAllTextView() {
        crankingVoltTextview.setText("");
        crankingVoltHighLow.setText("");
        altIdleVoltTextview.setText("");
        altIdleVoltHighLow.setText("");
        altLoadVoltTextview.setText("");
        altLoadVoltHighLow.setText("");
        LoadRippleVoltTextview.setText("");
        LoadRippleVoltHighLow.setText("");
        tvTestTime.setText("");
    }
    
    
    /**
     * Returns the display width in pixels. It starts from DisplayMetrics.widthPixels, then on API
     * 14 to 16 tries the getRawWidth method and on API 17 or later getRealSize, both through
     * reflection; if a reflective call throws, the value from the previous step is kept.
     */
    private int GetCurrentScreenDisplayWidth() {
        WindowManager windowManager = mMainActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int mWidthPixels = displayMetrics.widthPixels;

        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                mWidthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            } catch (Exception ignored) {
            }
        }

        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                mWidthPixels = realSize.x;
            } catch (Exception ignored) {
            }
        }

        return mWidthPixels;
    }

    /**
     * Clears MainActivity.IsJustShowWhenRecordFull so that later reports load from the database
     * instead of the in-memory parameter list.
     */
    public void onDestroy () {
        super.onDestroy();
        mMainActivity.IsJustShowWhenRecordFull = false;
    }

}
