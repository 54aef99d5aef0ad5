/*
 * Shows an edit screen where the user types a new name for the device whose address the host
 * activity supplies, and stores that name in the device-name table. onResume opens the writable
 * database, rebuilds the view for the current orientation, looks up the widgets and scales them by
 * MainActivity's width percentages; SetView then loads any stored name for the address and wires
 * the buttons. Saving first runs CheckNameAlreadyUsed, and only when it returns false does the
 * handler update every row for the address or insert one, then hide the keyboard and ask the host
 * to go back. On rotation the typed text is kept in InsertNewName_Temp and put into the rebuilt
 * field, but SetView replaces it with the stored name whenever a row for the address exists.
 */
package tw.dalnofen.schulink;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RenameTesterName extends Fragment{
	
	/**
	 * Host activity, cast in onAttach; it supplies the address being renamed, the MainActivity
	 * instance and the back navigation used after a save.
	 */
	private CallbackInterface mCallback; 
	/**
	 * Calls made here: HideActionBar_DrawerList on every view build, getMainActivity on resume,
	 * getNeedToChangeNameDeviceAddress in SetView and getBackAction after a save or an unchanged
	 * name.
	 */
	public interface CallbackInterface {
		void getBackAction();
	    void setDrawerLayout();
	    void ShowActionBar_DrawerList();
	    void HideActionBar_DrawerList();
	    String getNeedToChangeNameDeviceAddress();
	    MainActivity getMainActivity();
	}
	
	@Override
	public void onAttach(Activity mActivity) {
		super.onAttach(mActivity);

		try {
			// A host that does not implement the interface fails here, and the exception is
			// rethrown with the activity's name in the message.
			mCallback = (CallbackInterface) mActivity;
		}
		catch ( ClassCastException e ) {
			throw new ClassCastException(mActivity.toString() + "implement RenameTesterName.CallbackInterface");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		// onCreateView is also called by hand from onResume and onConfigurationChanged, so the bar
		// and drawer list are hidden again on each rebuild.
		mCallback.HideActionBar_DrawerList();
		
		// Both layouts must contain the four ids that GetEveryElement looks up, since the later
		// code casts and uses them without checks.
		if ( this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			return inflater.inflate(R.layout.rename_device_land, null);
		} else {
			return inflater.inflate(R.layout.rename_device, null);
		}	
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The database is opened on each resume and closed in onPause, so btSqliteDB is only
		// usable between these two callbacks.
		btDB = new BatteryTestDB(getActivity());
		btSqliteDB = btDB.getWritableDatabase();
		
		mMainActivity = mCallback.getMainActivity();
		ViewGroup view_root = (ViewGroup) getView();
		// The root's old content is swapped for a fresh inflation so that the widget fields will
		// point at views of the current orientation; GetEveryElement has to follow this.
		view_root.removeAllViewsInLayout();
		View view_Child = onCreateView(getActivity().getLayoutInflater(), view_root, null);
		view_root.addView(view_Child);
		
		GetEveryElement();
		
		// Scaling runs before SetView because scaling writes InsertNewName_Temp into the field and
		// SetView may then overwrite it with the stored name.
		if ( mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){ 

			ScreenAutoScale_Land();
			SetView();
			
		} else { 
			
			ScreenAutoScale_Port();
			SetView();
			
		}	
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Closing the helper here pairs with the reopen in onResume.
		btDB.close();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The text is read before the old views are removed; ScreenAutoScale_Land or _Port puts it
		// into the new EditText.
		InsertNewName_Temp = etx_NewName.getText().toString(); 
		
		ViewGroup view_root = (ViewGroup) getView();
		view_root.removeAllViewsInLayout();
		View view_child = onCreateView(getActivity().getLayoutInflater(), view_root, null);
		view_root.addView(view_child);
	 	
		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) { 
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
	/**
	 * Static, so it is shared by every instance of this fragment; it is reassigned on each
	 * onResume.
	 */
	private static MainActivity mMainActivity;

	private ImageButton ibtn_Back,ibtn_Save;
	private TextView tv_EditTesterScreenName;
	private EditText etx_NewName;
	/**
	 * Separate inflations used only to read the layout's declared top padding for the back button.
	 */
	private View LandView,ProtView;
	/**
	 * Null until the first configuration change.
	 */
	private String InsertNewName_Temp;
	private BatteryTestDB btDB;
	private SQLiteDatabase btSqliteDB;
	/**
	 * Set in SetView from the host and used as the key for the lookup, update and insert.
	 */
	private String sDeviceAddress;
	/**
	 * Looks up from getView(), so it must run after the root has received its new child.
	 */
	private void GetEveryElement(){
		ibtn_Back = (ImageButton)getView().findViewById(R.id.ibtn_save_tester_back);
		tv_EditTesterScreenName = (TextView)getView().findViewById(R.id.tv_edit_tester_screen_name);
		etx_NewName = (EditText)getView().findViewById(R.id.etx_new_tester_name);
		ibtn_Save = (ImageButton)getView().findViewById(R.id.ibtn_save_tester_name);
	}
	
	private void ScreenAutoScale_Port(){
		// Reading the padding from a separate fresh inflation means the factor is applied to the
		// value declared in the layout.
		ProtView = getActivity().getLayoutInflater().inflate(R.layout.rename_device, null);

		//back
		LinearLayout.LayoutParams LL_Params = (LinearLayout.LayoutParams)ibtn_Back.getLayoutParams();
		// Declared sizes are multiplied and truncated; for example a 48 px height with a factor of
		// 1.25 becomes 60.
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
		LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
		ibtn_Back.setLayoutParams(LL_Params);
		ibtn_Back.setPadding(0, (int) ((ProtView.findViewById(R.id.ibtn_save_tester_back).getPaddingTop()) * MainActivity.mAutoScalePCT_Width_Port), 0, 0);
		
		//title
		float getDP = MainActivity.pxToDp(tv_EditTesterScreenName.getTextSize(), mMainActivity);
		// The pixel text size is turned into dp, scaled and set back in dip units, so 20 dp with a
		// factor of 1.5 becomes 30 dp.
		tv_EditTesterScreenName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
		
		//edt_name
		etx_NewName.setText(InsertNewName_Temp);
		getDP = MainActivity.pxToDp(etx_NewName.getTextSize(), mMainActivity);
		etx_NewName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams LL_Params1 = (LinearLayout.LayoutParams)etx_NewName.getLayoutParams();
		LL_Params1.height = (int) (LL_Params1.height * MainActivity.mAutoScalePCT_Width_Port);
		// Width ignores the declared value and takes 80% of mWidthPixels, for example 1080 gives
		// 864.
		LL_Params1.width = (int) (MainActivity.mWidthPixels * 0.8);
		etx_NewName.setLayoutParams(LL_Params1);
		
		//save
		LinearLayout.LayoutParams LL_Params2 = (LinearLayout.LayoutParams)ibtn_Save.getLayoutParams();
		LL_Params2.height = (int) (LL_Params2.height * MainActivity.mAutoScalePCT_Width_Port);
		LL_Params2.width = (int) (LL_Params2.width * MainActivity.mAutoScalePCT_Width_Port);
		// The save button's top margin is scaled as well as its size.
		LL_Params2.topMargin = (int) (LL_Params2.topMargin * MainActivity.mAutoScalePCT_Width_Port);
		ibtn_Save.setLayoutParams(LL_Params2);
	}
	
	private void ScreenAutoScale_Land(){
		LandView = getActivity().getLayoutInflater().inflate(R.layout.rename_device_land, null);
		
		//back
		LinearLayout.LayoutParams LL_Params = (LinearLayout.LayoutParams)ibtn_Back.getLayoutParams();
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Land);
		LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Land);
		ibtn_Back.setLayoutParams(LL_Params);
		ibtn_Back.setPadding(0, (int) ((LandView.findViewById(R.id.ibtn_save_tester_back).getPaddingTop()) * MainActivity.mAutoScalePCT_Width_Land), 0, 0);
		
		//title
		float getDP = MainActivity.pxToDp(tv_EditTesterScreenName.getTextSize(), mMainActivity);
		tv_EditTesterScreenName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Land));
		
		//edt_name
		etx_NewName.setText(InsertNewName_Temp);
		getDP = MainActivity.pxToDp(etx_NewName.getTextSize(), mMainActivity);
		etx_NewName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Land));
		LinearLayout.LayoutParams LL_Params1 = (LinearLayout.LayoutParams)etx_NewName.getLayoutParams();
		LL_Params1.height = (int) (LL_Params1.height * MainActivity.mAutoScalePCT_Width_Land);
		// Landscape sizes the field from mHeightPixels instead, at 70%; for example 1080 gives
		// 756.
		LL_Params1.width = (int) (mMainActivity.mHeightPixels * 0.7);
		etx_NewName.setLayoutParams(LL_Params1);
		
		//save
		LinearLayout.LayoutParams LL_Params2 = (LinearLayout.LayoutParams)ibtn_Save.getLayoutParams();
		LL_Params2.height = (int) (LL_Params2.height * MainActivity.mAutoScalePCT_Width_Land);
		LL_Params2.width = (int) (LL_Params2.width * MainActivity.mAutoScalePCT_Width_Land);
		LL_Params2.topMargin = (int) (LL_Params2.topMargin * MainActivity.mAutoScalePCT_Width_Land);
		ibtn_Save.setLayoutParams(LL_Params2);
	}
	
	private void SetView(){
		tv_EditTesterScreenName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		
		InputFilter[] filterArray = new InputFilter[1];
		// The length filter caps input at Protocol.TesterNameLimitLenght characters and replaces
		// any filters set in the layout.
		filterArray[0] = new InputFilter.LengthFilter(Protocol.TesterNameLimitLenght);
		etx_NewName.setFilters(filterArray);
		etx_NewName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		
		ibtn_Back.setOnClickListener(back_OCL);
		ibtn_Save.setOnClickListener(SaveName_OCL);
		
		
		// The address is fetched each time SetView runs, so later saves use the host's current
		// value.
		sDeviceAddress = mCallback.getNeedToChangeNameDeviceAddress();
		Cursor c = null;
		try {
			// Distinct query for rows whose address column equals the address, written into the
			// selection inside double quotes.
			c =btSqliteDB.query(true, btDB.getSaveDeviceNameTABLE(), null, 
					btDB.getSaveDeviceNameAddress() + "=\"" + sDeviceAddress + "\"", null, null, null, null, null, null);
		} catch (Exception e) {
			Log.d("Sqlite", "Get all scaned device failure to query,", e);
		}
		
		// Column 2 of the first row is shown as the stored name; this depends on the table's
		// column order.
		if(c.getCount() != 0){
			c.moveToFirst();
			etx_NewName.setText(c.getString(2));
		}
		c.close();
	}
	
	private View.OnClickListener back_OCL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Pops the back stack directly, whereas a save goes through the host's getBackAction.
			getFragmentManager().popBackStack();
		}
	};
	
	private View.OnClickListener SaveName_OCL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Empty input skips all database work and shows the notice dialog instead.
			if (etx_NewName.getText().toString().equals("") == false && 
					etx_NewName.getText().toString().equals(null) == false){
				
				// CheckNameAlreadyUsed may itself navigate back or show a warning; true means
				// nothing more happens here.
				boolean NameAlreadyUsed = CheckNameAlreadyUsed();
				
				if(!NameAlreadyUsed){
					Cursor c = null;
					try {
						// Rows for the address are queried again to decide between update and
						// insert.
						c = btSqliteDB.query(true, btDB.getSaveDeviceNameTABLE(), null, 
								btDB.getSaveDeviceNameAddress() + "=\"" + sDeviceAddress + "\"", null, null, null, null, null, null);
					} catch (Exception e) {
						Log.d("Sqlite", "Get all scaned device failure to query,", e);
					}
					
					if(c.getCount() != 0 ){
						c.moveToFirst();
						// Each row for the address gets the new name, addressed by the _ID read
						// from column 0.
						do {
							int recordID = c.getInt(0);
							String newname = etx_NewName.getText().toString();
							ContentValues deviceNewName = new ContentValues();
							deviceNewName.put(btDB.getSaveDeviceNameDeviceName(), newname);
							btSqliteDB.update(btDB.getSaveDeviceNameTABLE(), deviceNewName, "_ID=" + recordID, null);
						} while (c.moveToNext());
					} else {
						// No row exists for the address yet, so the helper inserts one.
						btDB.saveBleDeviceName(btSqliteDB, sDeviceAddress, etx_NewName.getText().toString());
					}
					c.close();
					// The keyboard is hidden before leaving so it does not stay over the next
					// screen.
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
					imm.hideSoftInputFromWindow(etx_NewName.getWindowToken(),0);
					mCallback.getBackAction();
				}
			} else {
				// SetCustomAlertDialog is called first because the title view, content view and
				// builder used next are MainActivity fields.
				mMainActivity.SetCustomAlertDialog();
				mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
				mMainActivity.tv_CustomDialogContent.setText(getString(R.string.please_enter_tester_screen_name));
				
				// The OK button has an empty handler; the dialog closes on its own when it is
				// pressed.
				mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				mMainActivity.RenameErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
				// The positive button only exists once the dialog is shown, so its font and size
				// are set in the show listener.
				mMainActivity.RenameErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			 	      @Override
			 	      public void onShow(DialogInterface dialog) {
			 	        Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
			 	        button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
			 	        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
			 	      }
			 	    });
				mMainActivity.RenameErrorDialog.setCancelable(true);
				mMainActivity.RenameErrorDialog.show();
			}
		}
	};
	
	/**
	 * Returns true when any row already holds the entered name, judged only by the first match. If
	 * that row's address in column 1 equals sDeviceAddress, the name is unchanged for this device,
	 * so it leaves the screen as after a save; otherwise it shows the already-registered warning.
	 * For example, renaming device A to a name stored for device B warns and stays; giving A its
	 * own name goes back.
	 */
	private boolean CheckNameAlreadyUsed(){
		boolean bNameUsed = false;
		Cursor c = null;
		try {
			// look up records that already carry the entered name
			c =btSqliteDB.query(true, btDB.getSaveDeviceNameTABLE(), null, 
					btDB.getSaveDeviceNameDeviceName() + "=?", new String[] { etx_NewName.getText().toString() }, null, null, null, null, null);
		} catch (Exception e) {
			Log.d("Sqlite", "Get all scaned device failure to query,", e);
		}
		
		// No match leaves bNameUsed false, so the caller goes on to update or insert.
		if(c.getCount() != 0){
			c.moveToFirst();
			String thisNameOwnerDeviceAddress = c.getString(1);
			if (sDeviceAddress.equals(thisNameOwnerDeviceAddress)){
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
				imm.hideSoftInputFromWindow(etx_NewName.getWindowToken(),0);
				mCallback.getBackAction();
				bNameUsed = true;
			} else {
				bNameUsed = true;
				mMainActivity.SetCustomAlertDialog();
				mMainActivity.tv_CustomDialogTitle.setText(R.string.warning);
				mMainActivity.tv_CustomDialogContent.setText(getString(R.string.this_name_is_already_registered));
				
				mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				mMainActivity.RenameErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
				mMainActivity.RenameErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			 	      @Override
			 	      public void onShow(DialogInterface dialog) {
			 	        Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
			 	        button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
			 	        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
			 	      }
			 	    });
				mMainActivity.RenameErrorDialog.setCancelable(true);
				mMainActivity.RenameErrorDialog.show();
			}
		}
		c.close();
		return bNameUsed;
	}
}
