/*
 * Shows a login screen as a fragment and signs a user in against a local database. Each onResume
 * opens the database, finds the views, fits them to the current orientation, installs listeners
 * and pre-fills a remembered account. onPause closes the database again. The login button checks
 * that an account was typed, looks it up and, if found, updates the remembered-account record,
 * hands the account to the host activity and swaps in Home_Fragment; otherwise it shows a warning
 * dialog. The database fields, the cached views and bl_IsRmbAccountChecked are shared by these
 * steps and are valid only between onResume and onPause.
 */
package tw.dalnofen.schulink;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Login extends android.app.Fragment
{
	/**
	 * Contract the host activity must fulfil; onAttach casts the activity to it, so a host that
	 * lacks it fails as soon as the fragment attaches.
	 */
	public interface CallbackInterface
	{
		BatteryTestDB getBatteryTestDataBase();
		SQLiteDatabase getSQLiteDataBase();
		void SetLoginAccount(String sAccount);
		void HideActionBar_DrawerList(); //To hide the top app bar and the left slide drawer.
		MainActivity getMainActivity();
	}
	/**
	 * btDB and btSqliteDB are recreated in onResume and closed in onPause, so the click handlers
	 * rely on the fragment being resumed.
	 */
	private BatteryTestDB btDB;
	private SQLiteDatabase btSqliteDB;
	private EditText edtx_Account;
	private CheckBox ckbx_RememberAccount;
	private ImageButton ibtn_Login;
	private Button btn_New_User;
	/**
	 * Off-screen copies of the portrait and landscape layouts, read only for their layout params
	 * and text sizes and never attached to the window.
	 */
	private View ProtView, LandView;
	private CallbackInterface mCallback;
    private MainActivity mMainActivity;
	private LinearLayout LL_MainLayout, LL_EditText, LL_LoginButtonArea, LL_BottomSpaceArea;
	/**
	 * Mirrors the checkbox and is written only by rmbAccount_Check; setRememberAccount reads it,
	 * and the scaling methods push it back into the checkbox.
	 */
	private boolean bl_IsRmbAccountChecked = false;
    /**
     * Uses the Activity overload of onAttach; a failed cast is rethrown with the activity's name
     * so the missing interface is easy to spot.
     */
    public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			mCallback = (CallbackInterface)activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + "implement Login.CallbackInterface");
		}
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent, so the root's layout_ attributes are not turned into layout
		// params by a container.
		return inflater.inflate(R.layout.log_in, null);
	}
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
    @Override
    public void onResume()
    {
    	super.onResume();
		// The database is opened again on every resume and closed in onPause.
		btDB = new BatteryTestDB(getActivity());
		btSqliteDB = btDB.getWritableDatabase();
		// mMainActivity must be set before the scaling methods and SetView run, because they use
		// it for pxToDp and window measurements.
		mMainActivity = mCallback.getMainActivity();
		mCallback.HideActionBar_DrawerList();
		// Both branches find the views and install listeners; only the scaling method and its
		// template layout differ.
		if(mMainActivity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			GetEveryElement();
			ScreenAutoScale_Land();
			SetView();
    	}
		else
		{
			GetEveryElement();
			ScreenAutoScale_Port();
			SetView();
    	}
		// Must run after SetView: SetView installs rmbAccount_Check, so setChecked(true) here also sets
		// bl_IsRmbAccountChecked.
		presetRememberAccount();
    }
    @Override
    public void onPause()
    {
    	super.onPause();
    	btDB.close();
    }
    /**
     * Only rescales the views already cached by GetEveryElement; this callback arrives only when
     * the host activity handles the orientation change itself, so the views are not recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
    	{
          	ScreenAutoScale_Land();
          	Log.e("On Config Change" , "LANDSCAPE");
      	}
        else
        {
        	ScreenAutoScale_Port();
           	Log.e("On Config Change" , "PORTRAIT");
       	}
    }
    /**
     * Caches child views of getView(), so it can only run once onCreateView has returned a view,
     * as it has by onResume.
     */
    private void GetEveryElement()
    {
    	LL_MainLayout = (LinearLayout)getView().findViewById(R.id.registration_screen);
    	LL_EditText = (LinearLayout)getView().findViewById(R.id.ll_login_edtx);
    	LL_LoginButtonArea = (LinearLayout)getView().findViewById(R.id.ll_login_screen_button_area);
    	LL_BottomSpaceArea = (LinearLayout)getView().findViewById(R.id.ll_login_screen_bottom_space);
    	edtx_Account = (EditText)getView().findViewById(R.id.edtx_login_account);
    	ckbx_RememberAccount = (CheckBox)getView().findViewById(R.id.cbx_remember_account);
    	ibtn_Login = (ImageButton)getView().findViewById(R.id.ibtn_login);
    	btn_New_User = (Button)getView().findViewById(R.id.btn_new_user);
    }
    /**
     * A fresh template is inflated on every call and its params are changed in place, so each call
     * scales the XML sizes once rather than compounding earlier results. Example: a template
     * edit-text height of 100 px with a factor of 1.5 gives 150 px, and a width of 0.8 × 1080 px
     * gives 864 px.
     */
    private void ScreenAutoScale_Port()
    {
		ProtView = getActivity().getLayoutInflater().inflate(R.layout.log_in, null);
		LL_MainLayout.setBackgroundResource(R.drawable.registration_bg);
		LinearLayout.LayoutParams LL_Params;
		LL_Params = (LinearLayout.LayoutParams)((LinearLayout)ProtView.findViewById(R.id.ll_login_edtx)).getLayoutParams();
		LL_EditText.setLayoutParams(LL_Params);
		LL_Params = (LinearLayout.LayoutParams)((LinearLayout)ProtView.findViewById(R.id.ll_login_screen_button_area)).getLayoutParams();
		LL_LoginButtonArea.setLayoutParams(LL_Params);
		LL_Params = (LinearLayout.LayoutParams)((LinearLayout)ProtView.findViewById(R.id.ll_login_screen_bottom_space)).getLayoutParams();
		LL_BottomSpaceArea.setLayoutParams(LL_Params);
    	LL_Params = (LinearLayout.LayoutParams)ProtView.findViewById(R.id.edtx_login_account).getLayoutParams();
    	LL_Params.height = (int)(LL_Params.height*MainActivity.mAutoScalePCT_Width_Port);
    	LL_Params.width = (int)(MainActivity.mWidthPixels*0.8);
    	edtx_Account.setLayoutParams(LL_Params);
    	// getTextSize returns pixels, so it is turned back into dp before scaling and set again in
    	// DIP units.
    	float getDP = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.edtx_login_account)).getTextSize(), mMainActivity);
    	edtx_Account.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP*MainActivity.mAutoScalePCT_Width_Port));
    	ckbx_RememberAccount.setChecked(bl_IsRmbAccountChecked);
    	getDP = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.cbx_remember_account)).getTextSize(), mMainActivity);
    	ckbx_RememberAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP*MainActivity.mAutoScalePCT_Width_Port));
    	LL_Params = (LinearLayout.LayoutParams)ProtView.findViewById(R.id.ibtn_login).getLayoutParams();
    	LL_Params.height = (int)(LL_Params.height*MainActivity.mAutoScalePCT_Width_Port);
    	LL_Params.width = (int)(LL_Params.width*MainActivity.mAutoScalePCT_Width_Port);
    	ibtn_Login.setLayoutParams(LL_Params);
    	getDP = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.btn_new_user)).getTextSize(), mMainActivity);
    	btn_New_User.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP*MainActivity.mAutoScalePCT_Width_Port));
    }
    /**
     * Same steps as the portrait version, but with the landscape layout, background and factor;
     * the edit-text width is taken from 70 % of mHeightPixels, for example 756 px when that value
     * is 1080.
     */
    private void ScreenAutoScale_Land()
    {
		LandView = getActivity().getLayoutInflater().inflate(R.layout.log_in_land, null);
		LL_MainLayout.setBackgroundResource(R.drawable.registration_bg_land);
		LinearLayout.LayoutParams LL_params;
		LL_params = (LinearLayout.LayoutParams)((LinearLayout)LandView.findViewById(R.id.ll_login_edtx)).getLayoutParams();
		LL_EditText.setLayoutParams(LL_params);
		LL_params = (LinearLayout.LayoutParams)((LinearLayout)LandView.findViewById(R.id.ll_login_screen_button_area)).getLayoutParams();
		LL_LoginButtonArea.setLayoutParams(LL_params);
		LL_params = (LinearLayout.LayoutParams)((LinearLayout)LandView.findViewById(R.id.ll_login_screen_bottom_space)).getLayoutParams();
		LL_BottomSpaceArea.setLayoutParams(LL_params);
    	LL_params = (LinearLayout.LayoutParams)LandView.findViewById(R.id.edtx_login_account).getLayoutParams();
    	LL_params.height = (int)(LL_params.height*MainActivity.mAutoScalePCT_Width_Land);
    	LL_params.width = (int)(mMainActivity.mHeightPixels*0.7);
    	edtx_Account.setLayoutParams(LL_params);
    	float getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.edtx_login_account)).getTextSize(), mMainActivity);
    	edtx_Account.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP*MainActivity.mAutoScalePCT_Width_Land));
    	ckbx_RememberAccount.setChecked(bl_IsRmbAccountChecked);
    	getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.cbx_remember_account)).getTextSize(), mMainActivity);
    	ckbx_RememberAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP*MainActivity.mAutoScalePCT_Width_Land));
    	LL_params = (LinearLayout.LayoutParams)LandView.findViewById(R.id.ibtn_login).getLayoutParams();
    	LL_params.height = (int)(LL_params.height*MainActivity.mAutoScalePCT_Width_Land);
    	LL_params.width = (int)(LL_params.width*MainActivity.mAutoScalePCT_Width_Land);
    	ibtn_Login.setLayoutParams(LL_params);
    	getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.btn_new_user)).getTextSize(), mMainActivity);
    	btn_New_User.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP*MainActivity.mAutoScalePCT_Width_Land));
    }
	private void SetView()
	{
    	// setFilters replaces any filters declared in XML; LengthFilter cuts off input beyond
    	// Protocol.EmailAddressLimitLenght characters.
    	InputFilter[] filterArray = new InputFilter[1];
    	filterArray[0] = new InputFilter.LengthFilter(Protocol.EmailAddressLimitLenght);
    	edtx_Account.setFilters(filterArray);
    	edtx_Account.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
    	ckbx_RememberAccount.setOnCheckedChangeListener(rmbAccount_Check);
    	ckbx_RememberAccount.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
    	ibtn_Login.setOnClickListener(login_OCL);
    	btn_New_User.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
    	btn_New_User.setOnClickListener(new_user_OCL);
    	Display display = mMainActivity.getWindowManager().getDefaultDisplay();
    	Point size = new Point();
    	display.getSize(size);
    	int x = size.x;
    	int y = size.y;
    	Rect rectangle= new Rect();
    	Window window= mMainActivity.getWindow();
    	window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
    	int statusBarTop = rectangle.top;
    	int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
    	// Distance between the top of the visible window frame and the top of the content view;
    	// abs keeps it positive whichever is higher, for example 63 and 0 give 63.
    	int titleBarHeight= Math.abs(statusBarTop-contentViewTop);
    	int count = 0;
    	int next = count + 1;
	}
	/**
	 * Reads the remembered-user record, whose index 0 is the row id and index 1 the account. A
	 * null result means no record; an empty account is also treated as nothing remembered, because
	 * that is what setRememberAccount writes when the box is cleared.
	 */
	private void presetRememberAccount()
	{
		String[] queryRecording = btDB.queryRememberUserAll(btSqliteDB);
		if(queryRecording!=null)
		{
			//[STEP 01]Preset remember account.
			if(!(queryRecording[1].equals("")||queryRecording[1].equals("")))
			{
				edtx_Account.setText(queryRecording[1]);
				ckbx_RememberAccount.setChecked(true);
			}
		}
	}
	/**
	 * Handles three cases: with no record, a row is saved only when the box is checked; with a
	 * record, its account is overwritten with the typed text or with "" when unchecked. Example:
	 * record id 3, box unchecked → the row with _ID=3 gets an empty account.
	 */
	private void setRememberAccount()
	{
		String[] queryRecording = btDB.queryRememberUserAll(btSqliteDB);
		String RecordID;
		String newRMB_Account;
		ContentValues cvNewRMBAccount = new ContentValues();
		if(queryRecording == null)
		{
			//No remembered-account record exists yet.
			if(bl_IsRmbAccountChecked)
			{
				//Check if user set the check box.
				//If checked, then record the account.
				//Otherwise, do nothing.
				btDB.saveRememberuser(btSqliteDB, edtx_Account.getText().toString());
			}
		}
		else
		{
			RecordID = queryRecording[0];
			if(bl_IsRmbAccountChecked)
			{
				//Update the account.
				newRMB_Account = edtx_Account.getText().toString();
			}
			else
			{
				//Clear the remembered account.
				newRMB_Account = "";
			}
			cvNewRMBAccount.put(btDB.getRmbUserEmailAddress(), newRMB_Account);
			btSqliteDB.update(btDB.getRememberUserTABLE(), cvNewRMBAccount, "_ID="+RecordID, null);
		}
	}
	/**
	 * Returns true for any non-empty text, whitespace included; empty input shows a warning dialog
	 * and returns false.
	 */
	private boolean checkUserEntered()
	{
		String sErrorMessage = null;
		if((edtx_Account.getText().toString()==null) || (edtx_Account.getText().toString().isEmpty()))
		{
			sErrorMessage = getString(R.string.enter_email_address);
		}
		if(sErrorMessage != null)
		{
			// Builds the dialog from the activity's shared builder and title and content views,
			// then stores it in LogInErrorDialog, replacing any earlier dialog.
			mMainActivity.SetCustomAlertDialog();
			mMainActivity.tv_CustomDialogTitle.setText(R.string.warning);
			mMainActivity.tv_CustomDialogContent.setText(sErrorMessage);
			mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
			{
                // Empty on purpose: an AlertDialog button dismisses the dialog by default.
                public void onClick(DialogInterface dialog, int id)
                {
                }
			});
			mMainActivity.LogInErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
			// The button is styled in onShow because getButton has no button to return until the
			// dialog is shown.
			mMainActivity.LogInErrorDialog.setOnShowListener(new DialogInterface.OnShowListener()
			{
		        public void onShow(DialogInterface dialog)
		        {
		            Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
		            button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
		        }
			});
            mMainActivity.LogInErrorDialog.setCancelable(true);
			mMainActivity.LogInErrorDialog.show();
			return false;
		}
		else
		{
			return true;
		}
	}
	/**
	 * Validates the input, then either signs in and moves to Home_Fragment or explains that the
	 * account was not found.
	 */
	private View.OnClickListener login_OCL = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(checkUserEntered())
			{
				//Get the user's account record.
		    	//If there is no such account, null is returned and the alert is shown.
				String[] queryRecording = btDB.queryUserAccountAll(btSqliteDB, edtx_Account.getText().toString());
				// The remembered account is saved before the fragment is replaced, while btDB is
				// still open; onPause closes it once the transaction takes effect.
				if(queryRecording!=null)
				{
					//[STEP 01]Check if we need to remember current account.
					setRememberAccount();
					//[STEP 02]Pass the user account to the activity.
					mCallback.SetLoginAccount(edtx_Account.getText().toString());
					//hide the keyboard before the Home fragment is shown.
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtx_Account.getWindowToken(), 0);
	    			//show the Home fragment.
					Fragment fragment = new Home_Fragment();
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					// No addToBackStack here, so Back from Home does not return to this login
					// screen.
					ft.replace(R.id.content_frame, fragment);
					ft.commit();
				}
				else
				{
					// Same dialog setup as in checkUserEntered, but with a not-found message.
					mMainActivity.SetCustomAlertDialog();
					//tell user the mistake.
					mMainActivity.tv_CustomDialogTitle.setText(R.string.warning);
					mMainActivity.tv_CustomDialogContent.setText(R.string.this_accoount_not_exit);
					mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
					{
		                public void onClick(DialogInterface dialog, int id)
		                {
		                }
					});
			        mMainActivity.LogInErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
			        mMainActivity.LogInErrorDialog.setOnShowListener(new DialogInterface.OnShowListener()
			        {
				        public void onShow(DialogInterface dialog)
				        {
				            Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				            button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
				            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
				        }
			        });
		        	mMainActivity.LogInErrorDialog.setCancelable(true);
			        mMainActivity.LogInErrorDialog.show();
				}
			}
		}
	};
	/**
	 * Added to the back stack, so Back returns here and onResume runs its setup again.
	 */
	private View.OnClickListener new_user_OCL = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Fragment fragment = new Registration_Fragment();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.content_frame, fragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	};
    /**
     * Keeps bl_IsRmbAccountChecked in step with the checkbox, including changes made in code
     * through setChecked.
     */
    private CompoundButton.OnCheckedChangeListener rmbAccount_Check = new CompoundButton.OnCheckedChangeListener()
    {
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	    {
	    	bl_IsRmbAccountChecked = isChecked;
	    }
    };
}
