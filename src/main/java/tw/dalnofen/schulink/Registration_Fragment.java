/*
 * Runs a registration form that collects a store user's name, address, email and phone number,
 * plus agreement to terms, and saves them through BatteryTestDB. Each time the form is inflated,
 * whether on first show or on an orientation change, the same three steps run in order.
 * GetEveryElement re-binds the widget fields, a ScreenAutoScale method scales sizes and puts back
 * saved input, and SetView adds filters, fonts and listeners. Pressing continue runs
 * check_data_content. It chains the empty-field, terms, format and duplicate-email checks, and
 * each failing check raises one error dialog through fields owned by MainActivity. Only when every
 * check passes is the account saved and RegistrationComplete shown.
 */
package tw.dalnofen.schulink;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Registration_Fragment extends Fragment {

	
	/**
	 * Helper opened by onActivityCreated for this fragment alone and closed in onDestroyView;
	 * btSqliteDB is its writable database, passed to every query and save call.
	 */
	private BatteryTestDB btDB;
	private SQLiteDatabase btSqliteDB;
	private MainActivity mMainActivity;
	
	private TextView tv_RegistrationText;
	
	private EditText etxt_StoreUserName;
	private EditText etxt_StoreUserAddress;
	private EditText etxt_EmailAddress;
	private EditText etxt_PhoneNumber;
	
	private CheckBox ckbx_TermsAndCondition;
	
	private ImageButton ibtn_OpenTerms;
	private ImageButton ibtn_Continue;
	private ImageButton ibtn_Back;
	
	/**
	 * Snapshot of the four inputs taken when continue is pressed; isEmailUnused reads
	 * sEmail_Address from here, so check_data_content must fill it before that call.
	 */
	private String sStoreUserName;
	private String sStoreUserAddress;
	private String sEmail_Address;
	private String sPhone_Number;
	
	private String InsertStoreUserName_Temp;
	private String InsertStoreUserAddress_Temp;
	private String InsertEmail_Temp;
	/**
	 * Only the phone value starts as an empty string; the other three stay null until
	 * onConfigurationChanged first fills them, and the scale methods pass them to setText either
	 * way.
	 */
	private String InsertPhone_Temp = "";
	
	private LinearLayout ll_RegistrationContent;
	
	/**
	 * Each is a throwaway layout inflated only to read the back button's top padding from XML,
	 * untouched by earlier scaling.
	 */
	private View ProtView;
	private View LandView;
	
	/**
	 * Kept in a field because the checkbox widget is replaced on each re-inflation; the scale
	 * methods copy it back into the new checkbox.
	 */
	boolean bl_IsTermsChecked = false;
	
	/**
	 * Contract the host activity must meet; onAttach throws if it does not. Of these methods, only
	 * HideActionBar_DrawerList and getMainActivity are called here.
	 */
	public interface CallbackInterface {		
		public void HideActionBar_DrawerList();
		public MainActivity getMainActivity();
		public BatteryTestDB getBatteryTestDataBase();
		public SQLiteDatabase getSQLiteDataBase();
	}
	
	private CallbackInterface mCallback;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// A host that does not implement the interface fails here at attach time, not later
			// when a callback is first used.
			mCallback = (CallbackInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "implement Registration_Fragment.CallbackInterface");
		}
	}
	
	/**
	 * Picks the layout from the current orientation. A null parent means the inflated root's own
	 * layout_ attributes are dropped, and the parent it is later added to supplies defaults.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			
			return inflater.inflate(R.layout.registration_screen_land, null);
			
		}else{
			
			return inflater.inflate(R.layout.registration_screen, null);
			
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The activity must already exist for these callbacks, which is why setup waits for
		// onActivityCreated and is not done in onAttach.
		mCallback.HideActionBar_DrawerList();
		
		btDB = new BatteryTestDB(getActivity());
		btSqliteDB = btDB.getWritableDatabase();
		mMainActivity = mCallback.getMainActivity();
		
		// getView() is the root returned by onCreateView and must be a ViewGroup. Its children are
		// cleared and a second inflation is nested inside it, so the same path can be reused by
		// onConfigurationChanged.
		ViewGroup viewGroup = (ViewGroup)getView();
		viewGroup.removeAllViewsInLayout();
		
		View view = onCreateView(getActivity().getLayoutInflater(), viewGroup, null);
		viewGroup.addView(view);
		
		// Binding must follow addView, because findViewById searches the newly added tree, and it
		// must come before the scale methods, which use every bound field.
		GetEveryElement();
		
		if(mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			ScreenAutoScale_Land();
			SetView();
			
		} else {
			
			ScreenAutoScale_Port();
			SetView();
			
		}
	
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the helper created in onActivityCreated.
		btDB.close();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    // Runs only when the host activity handles the orientation change itself instead of being
	    // recreated, so the fragment keeps its fields and must redraw by hand.
	    super.onConfigurationChanged(newConfig);
	    
	    // Typed text is saved before the old views are removed, because the new inflation starts
	    // empty. The scale methods put it back with setText. InsertStoreUserName_Temp holds the store
	    // user name and InsertStoreUserAddress_Temp holds the address.
	    InsertStoreUserName_Temp = etxt_StoreUserName.getText().toString();
	    InsertStoreUserAddress_Temp = etxt_StoreUserAddress.getText().toString();
	    InsertEmail_Temp = etxt_EmailAddress.getText().toString();
	    InsertPhone_Temp = etxt_PhoneNumber.getText().toString();
	    
		// The old widgets are discarded here, which is why their text is read first;
		// bl_IsTermsChecked needs no copy because it already lives in a field.
		ViewGroup viewGroup = (ViewGroup)getView();
		viewGroup.removeAllViewsInLayout();
		
		View view = onCreateView(getActivity().getLayoutInflater(), viewGroup, null);
		viewGroup.addView(view);
		
		// Both branches repeat the order bind, scale, then SetView; only the scale factor and
		// layout differ.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			GetEveryElement();
			ScreenAutoScale_Land();
			SetView();
			
			Log.e("On Config Change","LANDSCAPE");
			
		} else {
			
			GetEveryElement();
			ScreenAutoScale_Port();
			SetView();
			
			Log.e("On Config Change","PORTRAIT");

	    }
	}
	
	/**
	 * Every id must exist in both the portrait and landscape layouts; a missing one leaves its
	 * field null and the scale methods then fail.
	 */
	private void GetEveryElement() {
		
		tv_RegistrationText = (TextView) getView().findViewById(
				R.id.tv_registration_text);
		
		ll_RegistrationContent = (LinearLayout) getView().findViewById(
				R.id.ll_registration_content);
		
		etxt_StoreUserName = (EditText) getView().findViewById(
				R.id.edtx_first_name);
		
		etxt_StoreUserAddress = (EditText) getView().findViewById(
				R.id.edtx_last_name);
		
		etxt_EmailAddress = (EditText) getView().findViewById(
				R.id.edtx_email_adreess);
		
		etxt_PhoneNumber = (EditText) getView().findViewById(
				R.id.edtx_phone_number);
		
		ckbx_TermsAndCondition = (CheckBox) getView().findViewById(
				R.id.ckbx_agree);
		
		ibtn_OpenTerms = (ImageButton) getView().findViewById(
				R.id.ibtn_open_terms);
		
		ibtn_Continue = (ImageButton) getView().findViewById(
				R.id.ibtn_continue);
		
		ibtn_Back = (ImageButton) getView().findViewById(
				R.id.ibtn_Regist_page_back);
		
	}
	
	/**
	 * Scales the freshly bound widgets by MainActivity.mAutoScalePCT_Width_Port. Each widget whose
	 * size is changed must sit directly in a LinearLayout, or the LayoutParams casts throw.
	 * Running it twice on the same widgets would compound the factor, so it is only called right
	 * after a new inflation.
	 */
	private void ScreenAutoScale_Port() {
		
		// A freshly inflated layout supplies the unscaled back-button padding
		ProtView = getActivity().getLayoutInflater().inflate(R.layout.registration_screen, null);
		
		LinearLayout.LayoutParams LL_Params;
		
		float getDP;
		
		// getTextSize returns pixels; pxToDp converts them and the result is set back in DIP units
		// after scaling. If pxToDp gives 16 and the factor is 1.25, the title becomes 20 dip.
		getDP = MainActivity.pxToDp(tv_RegistrationText.getTextSize(), mMainActivity);
		tv_RegistrationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
		
		LL_Params = (LinearLayout.LayoutParams) ll_RegistrationContent.getLayoutParams();
		// The cast to int truncates; a 301 px width with factor 0.5 gives 150.5, stored as 150.
		LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
		ll_RegistrationContent.setLayoutParams(LL_Params);
		
		// Restores text saved by onConfigurationChanged before the field is resized; on first
		// display this is the temp field's initial value.
		etxt_StoreUserName.setText(InsertStoreUserName_Temp);
		LL_Params = (LinearLayout.LayoutParams) etxt_StoreUserName.getLayoutParams();
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
		etxt_StoreUserName.setLayoutParams(LL_Params);
		
		// Only the left padding is scaled; top, right and bottom are set to zero rather than kept
		// from the layout.
		etxt_StoreUserName.setPadding((int) (etxt_StoreUserName.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
		
		getDP = MainActivity.pxToDp(etxt_StoreUserName.getTextSize(), mMainActivity);
		etxt_StoreUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
		
		etxt_StoreUserAddress.setText(InsertStoreUserAddress_Temp);
		LL_Params = (LinearLayout.LayoutParams) etxt_StoreUserAddress.getLayoutParams();
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
		etxt_StoreUserAddress.setLayoutParams(LL_Params);
		
		etxt_StoreUserAddress.setPadding((int) (etxt_StoreUserAddress.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
		
		getDP = MainActivity.pxToDp(etxt_StoreUserAddress.getTextSize(), mMainActivity);
		etxt_StoreUserAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

		etxt_EmailAddress.setText(InsertEmail_Temp);
		LL_Params = (LinearLayout.LayoutParams) etxt_EmailAddress.getLayoutParams();
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
		etxt_EmailAddress.setLayoutParams(LL_Params);
		
		etxt_EmailAddress.setPadding((int) (etxt_EmailAddress.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
		
		getDP = MainActivity.pxToDp(etxt_EmailAddress.getTextSize(), mMainActivity);
		etxt_EmailAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
		
		etxt_PhoneNumber.setText(InsertPhone_Temp);
		LL_Params = (LinearLayout.LayoutParams) etxt_PhoneNumber.getLayoutParams();
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
		etxt_PhoneNumber.setLayoutParams(LL_Params);
		
		etxt_PhoneNumber.setPadding((int) (etxt_PhoneNumber.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
		
		getDP = MainActivity.pxToDp(etxt_PhoneNumber.getTextSize(), mMainActivity);
		etxt_PhoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
		
		// Restored before SetView attaches terms_Check, so this setChecked call fires no listener
		// on the new checkbox.
		ckbx_TermsAndCondition.setChecked(bl_IsTermsChecked);
		getDP = MainActivity.pxToDp(ckbx_TermsAndCondition.getTextSize(), mMainActivity);
		ckbx_TermsAndCondition.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
		
		LL_Params = (LinearLayout.LayoutParams) ibtn_OpenTerms.getLayoutParams();
		LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
		ibtn_OpenTerms.setLayoutParams(LL_Params);
		
		LL_Params = (LinearLayout.LayoutParams) ibtn_Continue.getLayoutParams();
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
		LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
		ibtn_Continue.setLayoutParams(LL_Params);
		
		LL_Params = (LinearLayout.LayoutParams) ibtn_Back.getLayoutParams();
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
		LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
		ibtn_Back.setLayoutParams(LL_Params);
		
		// Top padding is the XML value times the factor, so with 20 px and factor 1.5 the button
		// gets 30 px, with its other sides zeroed.
		ibtn_Back.setPadding(0, (int) (ProtView.findViewById(R.id.ibtn_Regist_page_back).getPaddingTop() * MainActivity.mAutoScalePCT_Width_Port),  0, 0);
		
	}
	
	/**
	 * Same steps as ScreenAutoScale_Port, using the landscape layout and
	 * MainActivity.mAutoScalePCT_Width_Land.
	 */
	private void ScreenAutoScale_Land() {		
		
		// Source of the unscaled back-button top padding for the landscape layout, read at the end
		// of this method.
		LandView = getActivity().getLayoutInflater().inflate(R.layout.registration_screen_land, null);
		
		LinearLayout.LayoutParams LL_Params;
		
		float getDP;
		
		getDP = MainActivity.pxToDp(tv_RegistrationText.getTextSize(), mMainActivity);
		tv_RegistrationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (getDP * MainActivity.mAutoScalePCT_Width_Land));
		
		LL_Params = (LinearLayout.LayoutParams) ll_RegistrationContent.getLayoutParams();
		LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Land);
		ll_RegistrationContent.setLayoutParams(LL_Params);
				
		etxt_StoreUserName.setText(InsertStoreUserName_Temp);
		LL_Params = (LinearLayout.LayoutParams) etxt_StoreUserName.getLayoutParams();
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Land);
		etxt_StoreUserName.setLayoutParams(LL_Params);
		
		etxt_StoreUserName.setPadding((int) (etxt_StoreUserName.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);
		
		getDP = MainActivity.pxToDp(etxt_StoreUserName.getTextSize(), mMainActivity);
		etxt_StoreUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (getDP * MainActivity.mAutoScalePCT_Width_Land));
		
		etxt_StoreUserAddress.setText(InsertStoreUserAddress_Temp);
		LL_Params = (LinearLayout.LayoutParams) etxt_StoreUserAddress.getLayoutParams();
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Land);
		etxt_StoreUserAddress.setLayoutParams(LL_Params);
		
		etxt_StoreUserAddress.setPadding((int) (etxt_StoreUserAddress.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);
		
		getDP = MainActivity.pxToDp(etxt_StoreUserAddress.getTextSize(), mMainActivity);
		etxt_StoreUserAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (getDP * MainActivity.mAutoScalePCT_Width_Land));

		etxt_EmailAddress.setText(InsertEmail_Temp);
		LL_Params = (LinearLayout.LayoutParams) etxt_EmailAddress.getLayoutParams();
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Land);
		etxt_EmailAddress.setLayoutParams(LL_Params);
		
		etxt_EmailAddress.setPadding((int) (etxt_EmailAddress.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);
		
		getDP = MainActivity.pxToDp(etxt_EmailAddress.getTextSize(), mMainActivity);
		etxt_EmailAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (getDP * MainActivity.mAutoScalePCT_Width_Land));
		
		etxt_PhoneNumber.setText(InsertPhone_Temp);
		LL_Params = (LinearLayout.LayoutParams) etxt_PhoneNumber.getLayoutParams();
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Land);
		etxt_PhoneNumber.setLayoutParams(LL_Params);
		
		etxt_PhoneNumber.setPadding((int) (etxt_PhoneNumber.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);
		
		getDP = MainActivity.pxToDp(etxt_PhoneNumber.getTextSize(), mMainActivity);
		etxt_PhoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (getDP * MainActivity.mAutoScalePCT_Width_Land));
		
		ckbx_TermsAndCondition.setChecked(bl_IsTermsChecked);
		getDP = MainActivity.pxToDp(ckbx_TermsAndCondition.getTextSize(), mMainActivity);
		ckbx_TermsAndCondition.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (getDP * MainActivity.mAutoScalePCT_Width_Land));
		
		LL_Params = (LinearLayout.LayoutParams) ibtn_OpenTerms.getLayoutParams();
		LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Land);
		ibtn_OpenTerms.setLayoutParams(LL_Params);
		
		LL_Params = (LinearLayout.LayoutParams) ibtn_Continue.getLayoutParams();
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Land);
		LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Land);
		ibtn_Continue.setLayoutParams(LL_Params);
		
		LL_Params = (LinearLayout.LayoutParams) ibtn_Back.getLayoutParams();
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Land);
		LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Land);
		ibtn_Back.setLayoutParams(LL_Params);
		
		ibtn_Back.setPadding(0, (int) (LandView.findViewById(R.id.ibtn_Regist_page_back).getPaddingTop() * MainActivity.mAutoScalePCT_Width_Land),  0, 0);
		
	}
	
	/**
	 * Each setFilters call replaces the field's whole filter list with a single length limit taken
	 * from Protocol. Listeners are attached last, after restored state is in place.
	 */
	private void SetView() {
		
		InputFilter[] nameFilterArray = new InputFilter[1];
		InputFilter[] addressFilterArray = new InputFilter[1];
		InputFilter[] emailFilterArray = new InputFilter[1];
		InputFilter[] PhoneFilterArray = new InputFilter[1];
		
		// The length filter stops typing or pasting once the text reaches the limit, cutting off
		// the extra characters.
		nameFilterArray[0] = new InputFilter.LengthFilter(Protocol.UserNameLimitLenght);
		etxt_StoreUserName.setFilters(nameFilterArray);
		
		addressFilterArray[0] = new InputFilter.LengthFilter(Protocol.UserAddressLimitLenght);
		etxt_StoreUserAddress.setFilters(addressFilterArray);
		
		emailFilterArray[0] = new InputFilter.LengthFilter(Protocol.EmailAddressLimitLenght);
		etxt_EmailAddress.setFilters(emailFilterArray);
		
		PhoneFilterArray[0] = new InputFilter.LengthFilter(Protocol.PhoneNumberLimitLenght);
		etxt_PhoneNumber.setFilters(PhoneFilterArray);
		
		// Each call loads the font file again from assets; the checkbox uses a different weight
		// from the other fields.
		tv_RegistrationText.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(),
				"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		
		etxt_StoreUserName.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(),
				"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		
		etxt_StoreUserAddress.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(),
				"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		
		etxt_EmailAddress.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(),
				"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		
		etxt_PhoneNumber.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(),
				"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		
		ckbx_TermsAndCondition.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(),
				"fonts/Neue Helvetica 77 Bold Condensed.ttf"));
		
		// The listeners are created once with the fragment, so re-attaching them to each new
		// widget set keeps the same behaviour across re-inflation.
		ckbx_TermsAndCondition.setOnCheckedChangeListener(terms_Check);
		ibtn_Continue.setOnClickListener(continue_OCL);
		ibtn_OpenTerms.setOnClickListener(OpenTerms_OCL);
		ibtn_Back.setOnClickListener(back_OCL);
		
	}
	
	/**
	 * All validation and saving happens in check_data_content; this click has no other effect.
	 */
	private View.OnClickListener continue_OCL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			check_data_content();

		}
	};
	
	/**
	 * Adding to the back stack lets back_OCL or the system back key return to this form.
	 */
	private View.OnClickListener OpenTerms_OCL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Fragment fragment = new TermsAndConditions();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.content_frame, fragment);
			ft.addToBackStack(null);
			ft.commit();
			
		}
	};
	
	/**
	 * Pops whatever entry is on top of the fragment back stack, normally the one that opened this
	 * form.
	 */
	private View.OnClickListener back_OCL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			getFragmentManager().popBackStack();
			
		}
	};
	
	/**
	 * Updates only the field; the value is read later by check_data_content and the scale methods.
	 */
	private CompoundButton.OnCheckedChangeListener terms_Check = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			bl_IsTermsChecked = isChecked;
			
		}
	};

	/**
	 * Reads all four inputs, then stops at the first problem. For example, a filled name with both
	 * address and email empty reports only the address.
	 */
	private void check_data_content() {
		sStoreUserName = etxt_StoreUserName.getText().toString();
		sStoreUserAddress = etxt_StoreUserAddress.getText().toString();
		sEmail_Address = etxt_EmailAddress.getText().toString();
		sPhone_Number = etxt_PhoneNumber.getText().toString();
		
		String sErrorMessage = null;
		
		// toString on the editable text gives a string, so in practice the isEmpty test does the
		// work here.
		if (sStoreUserName == null || sStoreUserName.isEmpty()) {
			sErrorMessage = getString(R.string.please_enter_store_user_name);
		} else if (sStoreUserAddress == null || sStoreUserAddress.isEmpty()) {
			sErrorMessage = getString(R.string.please_enter_store_user_address);
		} else if (sEmail_Address == null || sEmail_Address.isEmpty()) {
			sErrorMessage = getString(R.string.please_enter_store_user_email_address);
		} else if (sPhone_Number == null || sPhone_Number.isEmpty()) {
			sErrorMessage = getString(R.string.please_enter_store_user_phone_number);
		} else {
			// Terms are checked only after all four fields are non-empty, so a missing field takes
			// priority over an unchecked box.
			if (!bl_IsTermsChecked) {
				sErrorMessage = getString(R.string.please_agree_to_terms_and_contiditions);
			}
		}
		
		// The dialog is built from activity-owned pieces: SetCustomAlertDialog runs first, then
		// its title and content views and shared builder are used, and the result is stored in
		// RegistrationErrorDialog. The OK button only closes the dialog.
		if(sErrorMessage != null) {
			mMainActivity.SetCustomAlertDialog();
			mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
			mMainActivity.tv_CustomDialogContent.setText(sErrorMessage);
			mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
			});
			mMainActivity.RegistrationErrorDialog = 
					mMainActivity.CustomAlertDialogBuilder.create();
			// Styling waits for onShow because AlertDialog.getButton gives no button before the
			// dialog is shown.
			mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					Button button = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
					button.setTypeface(Typeface.createFromAsset(
							mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
					button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
				}
			});
			mMainActivity.RegistrationErrorDialog.setCancelable(true);
			mMainActivity.RegistrationErrorDialog.show();
			
		}else{
			
				// The && order matters. A bad email shows its dialog and stops, so the phone check
				// and database lookup don't run. At most one dialog appears per press.
				if(isValidEmail(sEmail_Address) && isValidPhoneNumber(sPhone_Number) && isEmailUnused()){
				
					// Saving happens only after the duplicate check above found no matching
					// account.
					btDB.saveUserAccount(btSqliteDB, sStoreUserName, sStoreUserAddress, sEmail_Address, sPhone_Number);
				
					Fragment fragment = new RegistrationComplete();
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.content_frame, fragment);
				
					// The pop request is queued ahead of the commit, so the registration entry is
					// popped before RegistrationComplete is pushed.
					getFragmentManager().popBackStack();
				
					ft.addToBackStack(null);
					ft.commit();
					
				}
		}
	    
	}
	
	/**
	 * Returns false without a dialog when target is null. For a non-null value it tests
	 * Patterns.EMAIL_ADDRESS and shows its own error dialog on a mismatch, so callers must not
	 * raise a second one.
	 */
	public boolean isValidEmail(CharSequence target) {
		
		boolean bl_Result = false;
		
		if (target != null) {
		    // matches() needs the whole input to fit the pattern; "abc@" fails because nothing
		    // follows the @.
		    bl_Result = Patterns.EMAIL_ADDRESS.matcher(target).matches();
		    
		    if(!bl_Result){
		    	
		    	mMainActivity.SetCustomAlertDialog();
				mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
				mMainActivity.tv_CustomDialogContent.setText(
						getString(R.string.email_format_not_correct));
				mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				});
				mMainActivity.RegistrationErrorDialog = 
						mMainActivity.CustomAlertDialogBuilder.create();
				mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						Button button = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
						button.setTypeface(Typeface.createFromAsset(
								mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
						button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
					}
				});
				mMainActivity.RegistrationErrorDialog.setCancelable(true);
				mMainActivity.RegistrationErrorDialog.show();
		    	
		    }
		}
		
		return bl_Result;
	}
	
	/**
	 * Returns true unless the database returns a record whose email field equals the current
	 * sEmail_Address; in that case it shows a dialog and returns false.
	 */
	private boolean isEmailUnused() {
		
		boolean bl_Result = true;
		
		String[] sUserInfo;
		// A null result means no matching record and leaves the result true.
		sUserInfo = btDB.queryUserAccountAll(btSqliteDB, sEmail_Address);
		
		if (sUserInfo != null) {
			// Position 3 of the returned array is compared as the email, so any non-null result
			// must have at least four entries. The comparison is an exact, case-sensitive equals.
			if (sUserInfo[3].equals(sEmail_Address)) {
				
				mMainActivity.SetCustomAlertDialog();
				mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
				mMainActivity.tv_CustomDialogContent.setText(
						getString(R.string.email_already_registered));
				mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				});
				mMainActivity.RegistrationErrorDialog = 
						mMainActivity.CustomAlertDialogBuilder.create();
				mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						Button button = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
						button.setTypeface(Typeface.createFromAsset(
								mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
						button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
					}
				});
				mMainActivity.RegistrationErrorDialog.setCancelable(true);
				mMainActivity.RegistrationErrorDialog.show();
				bl_Result = false;
			}
		}
		return bl_Result;
	}
	
	/**
	 * Same structure as isValidEmail but uses Patterns.PHONE; null gives false silently, while any
	 * other mismatch shows a dialog.
	 */
	public boolean isValidPhoneNumber(CharSequence target) {
		
		boolean bl_Result = false;
		
		if (target != null) {
		    // The whole string must match, so a value like 555-0100 passes, but adding a letter
		    // such as 555-0100x fails.
		    bl_Result = Patterns.PHONE.matcher(target).matches();
		    
		    if(!bl_Result){
		    	
		    	mMainActivity.SetCustomAlertDialog();
				mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
				mMainActivity.tv_CustomDialogContent.setText(
						getString(R.string.phone_number_format_not_correct));
				mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				});
				mMainActivity.RegistrationErrorDialog = 
						mMainActivity.CustomAlertDialogBuilder.create();
				mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						Button button = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
						button.setTypeface(Typeface.createFromAsset(
								mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
						button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
					}
				});
				mMainActivity.RegistrationErrorDialog.setCancelable(true);
				mMainActivity.RegistrationErrorDialog.show();
		    	
		    }
		}
		
		return bl_Result;
	}

}
