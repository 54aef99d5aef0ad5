/*
 * Runs the whole app as one activity: fragments swap in content_frame, a list toggled from the
 * action bar serves as the drawer, and shared dialogs are built here for every screen. Connections
 * start either from the screens or from an auto-connect scan, and both end in ConnectToDevice.
 * Every GATT and scan callback is re-posted to mHandler on the main thread, so connection, test
 * and dialog state is only touched there. A test starts with SetStartTestInfo, and OnTesterReply
 * then moves it step by step until SaveAndShowReport stores the result and opens a report screen.
 * mRunningTest and the single NoResponse timer link each command to the reply it waits for.
 */
package tw.dalnofen.schulink;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Hosts every fragment in content_frame under the custom action bar, with the drawer. It owns the
 * shared dialogs, the Bluetooth LE link to the tester and the test flows.
 *
 * Tester replies arrive as notifications on TESTER_CHARACTERISTIC. Each reply starts with the first
 * two bytes of the command it answers, then its values, and ends in Protocol.endSignal. Values sit
 * at fixed places: volts in hundredths as two bytes (high byte first), percentages, flags and codes
 * as one byte, capacities as two bytes, text as ASCII.
 * - 0x09 0xFF text: firmware version.
 * - 0x04 0x05 status: the tester's own battery, 0 good, 1 low, 2 charging, 3 hot.
 * - 0x04 0x04 ok: clamps, 1 good, 0 bad.
 * - 0x04 0x01 volts(2): battery voltage (also the answer to the 6 V and vehicle variants).
 * - 0x04 0x07: the tester asks whether the battery was charged.
 * - 0x03 step volts(2) flag category: a system test reading; step as in Protocol.request*Volt,
 *   flag 1 pass, 0 low, 2 high, 3 fail, category 1 12 V and 2 24 V.
 * - start packet's first two bytes, result soh soc socVolts(2) measure(2): a battery test result.
 * - 0x55 0x57 reason: the tester is about to drop the link, 1 clamps removed, 2 idle time-out.
 */
public class MainActivity extends Activity implements Login.CallbackInterface, Registration_Fragment.CallbackInterface,
		TermsAndConditions.CallbackInterface, Home_Fragment.CallbackInterface, ScanDevice.CallbackInterface,
		RenameTesterName.CallbackInterface, SetTestParameter.CallbackInterface, Battery_Test_Report_Fragment.CallbackInterface,
		System_Test_Report_Fragment.CallbackInterface, TestRecordFragment.CallbackInterface, AboutFragment.CallbackInterface {

	/**
	 * The same characteristic carries commands written by WriteCommand and replies sent back as
	 * notifications. Both are looked up in OnServicesDiscovered.
	 */
	public static final UUID TESTER_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	public static final UUID TESTER_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	/**
	 * This is the standard Bluetooth client characteristic configuration descriptor.
	 * OnServicesDiscovered writes the notification-enable value into it so the tester pushes its
	 * replies.
	 */
	public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * The ordinals match the drawer rows 0 to 2, which is how the adapter's getView picks the
	 * highlighted row.
	 */
	public enum DrawerListItem { HOME, TEST_RECORDS, ABOUT }
	/**
	 * OnBatteryVoltage sets this to TOO_HIGH or NORMAL on each voltage reading that passes the 6 V
	 * question.
	 */
	public enum eHighVolt_BR_Status { NO_DETERMINE, NORMAL, TOO_HIGH }
	/**
	 * Once the user has answered the under-8 V question, IS_6V or NOT_6V stays set, so the
	 * question is not asked again in OnBatteryVoltage.
	 */
	public enum eThe_6V_BatteryStatus { NO_DETERMINE, IS_6V, NOT_6V }

	// Screen and scaling, in portrait terms: mWidthPixels is the short side.
	public static double mAutoScalePCT_Width_Port = 1, mAutoScalePCT_Width_Land = 1;
	/**
	 * GetScreenSize fills these from the real display size, whatever the orientation.
	 */
	public static int mWidthPixels, mHeightPixels;
	/**
	 * SetCustomAlertDialog rescales this, and the dialog's on-show listener applies it to both
	 * buttons.
	 */
	public static float fCustomDialogButtonSize = Protocol.CustomDialog_ButtonTextSize;

	// Connection state
	public static boolean IsAutoConnectionAvaiable = true;
	public int AutoConnectType = 1;
	/**
	 * IsAutoConnecting becomes true when the auto-connect scan picks a device, and false again on
	 * service discovery or connect time-out. IsRequiringFirmwareVersion lets a 0x09 reply reach
	 * the About screen.
	 */
	public boolean IsAutoConnecting, IsScanClick, IsOneDviceIsClicked, IsRequiringFirmwareVersion;
	public boolean IsRecordIsShowing, IsJustShowWhenRecordFull;
	/**
	 * When the record table is full, SaveAndShowReport puts the finished record here (column 0 set
	 * to "0") instead of the database.
	 */
	public List<String> ParameterListForNonsaveData = new ArrayList<String>();
	public String sCurrentLoginAccount, sTestingDeviceAddress, sTestingDeviceName, sTestingDeviceParameter;
	public BluetoothDevice CurrentConnectedDevice;
	public BluetoothManager mBluetoothManager;
	/**
	 * The auto-connect scan sets 1. With 2, OnServicesDiscovered tells a visible ScanDevice that
	 * it is connected.
	 */
	public int iConnectionFrom;
	/**
	 * While true, a dropped link counts as requested: no lost-signal warning, and ScanDevice is
	 * not told. WaitDisconnectingAndConnect clears it before reconnecting.
	 */
	public volatile boolean bl_StartDisconnectDevice;
	public eHighVolt_BR_Status HighVolt_BR_Status = eHighVolt_BR_Status.NO_DETERMINE;
	public eThe_6V_BatteryStatus The_6V_BatteryStatus = eThe_6V_BatteryStatus.NO_DETERMINE;

	// Action bar and shared dialogs
	public TextView tv_OpenDrawer, tv_ScanText, tv_DeleteAll;
	public ImageButton ibtn_AddTester, ibtn_BackArrow, ibtn_GoToHome;
	public AlertDialog.Builder CustomAlertDialogBuilder;
	public TextView tv_CustomDialogTitle, tv_CustomDialogContent;
	public LinearLayout LL_CustomDialogContent;
	public Dialog aCustomProgressDialog;
	/**
	 * ShowDialog stores each new dialog in HomeErrorDialog, so that field refers to the most
	 * recently shown one.
	 */
	public AlertDialog LogInErrorDialog, RegistrationErrorDialog, HomeErrorDialog, RenameErrorDialog, TestRecordErrorDialog;

	/**
	 * Main-looper handler: it runs the posted GATT and scan callbacks and the ConnectFailed,
	 * AutoConnectFailed, NoResponse and HeadlightsDone timers.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private BatteryTestDB btDB;
	private SQLiteDatabase btSqliteDB;
	private ListView mDrawerList;
	private DrawerListItem mCurrentDrawerItem = DrawerListItem.HOME;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private BluetoothGattService mTesterService;
	private BluetoothGattCharacteristic mTesterCharacteristic;
	/**
	 * Volatile because WaitDisconnectingAndConnect polls it from its own thread while the main
	 * thread clears it.
	 */
	private volatile boolean bConnected;
	/**
	 * Silences the warning for one disconnect. OnDisconnected reads it and resets it.
	 */
	private boolean bManualDisconnect;
	/**
	 * Reason from the last 0x55 0x57 reply, kept until the link actually drops. 0 means none was
	 * given, which shows the lost-signal text.
	 */
	private int iDropReason;
	private String sChangeConnectAddress, sAutoConnectAddress, sNeedToChangeNameDeviceAddress, sSelectedRecordTime;
	/**
	 * Non-null exactly while the auto-connect scan runs. CloseAutoConnectionLeSCAN uses that as
	 * its running flag.
	 */
	private List<String> AutoConnectCandidates;
	private boolean bReportShowingPage;

	// The running test
	private SetTestParameter.StartTestType mRunningTest;
	/**
	 * mRunningTest is null when no test runs, and then OnTesterReply drops test replies. The first
	 * byte of mStartPacket identifies the result reply.
	 */
	private byte[] mStartPacket;
	private String sBT_BatteryType, sBT_ModelNum, sBT_Rating, sTestName, sSystemCategory;
	private int iBT_SetCCA, iSystemStep;
	private boolean bSurfaceChargeRemoved;
	/**
	 * Pairs of volts and flag: 0/1 cranking, 2/3 alternator idle, 4/5 ripple under load, 6/7
	 * alternator load, 8/9 ripple without load.
	 */
	private final String[] SystemValues = new String[10];
	private Dialog mSystemTestDialog;
	private TextView tv_SystemMessage, tv_SystemSubMessage, tv_SystemVoltTitle, tv_SystemVoltValue, tv_SystemHighLow;
	private ImageButton ibtn_SystemNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_layout);
		// Must run before setDrawerLayout and any dialog, which scale their sizes by
		// mAutoScalePCT_Width_Port.
		GetScreenSize();

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.custom_actionbar);
		View bar = actionBar.getCustomView();
		tv_OpenDrawer = (TextView) bar.findViewById(R.id.tv_open_drawer);
		ibtn_BackArrow = (ImageButton) bar.findViewById(R.id.ib_back_arrow);
		ibtn_GoToHome = (ImageButton) bar.findViewById(R.id.ib_back_to_home);
		tv_ScanText = (TextView) bar.findViewById(R.id.tv_scan);
		ibtn_AddTester = (ImageButton) bar.findViewById(R.id.ib_add_tester);
		tv_DeleteAll = (TextView) bar.findViewById(R.id.tv_action_bar_delete_all);
		// The drawer is a plain ListView shown or hidden, not a sliding layout, so toggling its
		// visibility is all that opens it.
		tv_OpenDrawer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDrawerList.setVisibility(mDrawerList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		ibtn_BackArrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getBackAction();
			}
		});
		ibtn_GoToHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowTopScreen(new Home_Fragment(), false);
			}
		});
		// One listener serves both the scan text and the add icon. IsScanClick marks the scan
		// screen as opened by the user.
		View.OnClickListener scan = new View.OnClickListener() {
			public void onClick(View v) {
				IsScanClick = true;
				ShowScreen(new ScanDevice());
			}
		};
		tv_ScanText.setOnClickListener(scan);
		ibtn_AddTester.setOnClickListener(scan);
		tv_DeleteAll.setOnClickListener(DeleteAll_OCL);
		setDrawerLayout();

		btDB = new BatteryTestDB(this);
		// One writable database stays open for the activity's life and is handed to the fragments
		// through getSQLiteDataBase.
		btSqliteDB = btDB.getWritableDatabase();
		mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		// The e-mail screenshot is written into Pictures.
		new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();

		// On recreation the fragment manager restores content_frame itself, so Login is only added
		// on a fresh start.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(R.id.content_frame, new Login()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the scan and removes every pending timer first, so none fires into a destroyed
		// activity, then releases the GATT client.
		CloseAutoConnectionLeSCAN();
		mHandler.removeCallbacksAndMessages(null);
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer, and only otherwise navigates.
		if (mDrawerList.getVisibility() == View.VISIBLE) {
			HideDrawerList();
		} else {
			getBackAction();
		}
	}

	/**
	 * Scale factors compare the screen with the 7-inch tablet the layouts were drawn for.
	 */
	private void GetScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getRealSize(size);
		mWidthPixels = Math.min(size.x, size.y);
		mHeightPixels = Math.max(size.x, size.y);
		// Physical short side in inches divided by the reference width. For example, 1080 px at an
		// xdpi of 400 is 2.7 inches, and that over Protocol.Nexus7WidthInInches gives the factor
		// that multiplies text sizes and padding.
		mAutoScalePCT_Width_Port = (mWidthPixels / dm.xdpi) / Protocol.Nexus7WidthInInches;
		// The landscape factor uses the long side with ydpi in the same way.
		mAutoScalePCT_Width_Land = (mHeightPixels / dm.ydpi) / Protocol.Nexus7HeightInInches;
	}

	public static float pxToDp(float px, Context context) {
		return ScanDevice.pxToDp(px, context);
	}

	public static boolean setBluetooth(boolean enable) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no Bluetooth hardware, false is returned.
		if (adapter == null) {
			return false;
		}
		// This only switches when the state differs; already being in the requested state returns
		// true without a call.
		if (enable && !adapter.isEnabled()) {
			return adapter.enable();
		} else if (!enable && adapter.isEnabled()) {
			return adapter.disable();
		}
		return true;
	}

	// ====================================== screens ======================================

	public MainActivity getMainActivity() {
		return this;
	}

	private Fragment CurrentFragment() {
		return getFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Shows a screen above the current one; back returns to it. Home's auto-connect stops. */
	private void ShowScreen(Fragment fragment) {
		// Replaces the content and adds a back-stack entry, so back restores the previous
		// fragment.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.content_frame, fragment);
		ft.addToBackStack(null);
		ft.commit();
		// Runs the transaction now, so CurrentFragment returns the new screen as soon as this
		// method returns.
		getFragmentManager().executePendingTransactions();
		CloseAutoConnectionLeSCAN();
	}

	/** Clears the back stack and shows a drawer screen; back from any but Home returns to Home. */
	private void ShowTopScreen(Fragment fragment, boolean overHome) {
		IsRecordIsShowing = false;
		cancelReportShowing();
		HideDrawerList();
		FragmentManager fm = getFragmentManager();
		// Pops every entry, so the screen below becomes the new base.
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// With overHome, Home becomes the base and the target is pushed over it. For example,
		// opening Test Records from the drawer leaves Home one back-press away.
		fm.beginTransaction().replace(R.id.content_frame, overHome ? new Home_Fragment() : fragment).commit();
		if (overHome) {
			ShowScreen(fragment);
		}
	}

	/**
	 * Clears the report-showing state before leaving any screen.
	 */
	public void getBackAction() {
		IsRecordIsShowing = false;
		cancelReportShowing();
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else {
			// With an empty back stack, the activity's default back handling applies and the
			// activity finishes.
			super.onBackPressed();
		}
	}

	public void changeToTab2() {
		// Same path as drawer row 1: the records screen over Home.
		ShowTopScreen(new TestRecordFragment(), true);
	}

	public void ShowActionBar() {
		getActionBar().show();
	}

	public void ShowActionBar_DrawerList() {
		ShowActionBar();
	}

	public void HideActionBar_DrawerList() {
		getActionBar().hide();
		HideDrawerList();
	}

	public void HideDrawerList() {
		mDrawerList.setVisibility(View.GONE);
	}

	public void setDrawerLayout() {
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		// Padding is scaled once when the adapter is built. Half of it is used vertically.
		final int padding = (int) (Protocol.DrawerListPadding * mAutoScalePCT_Width_Port);
		mDrawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item, R.id.txtItem,
				getResources().getStringArray(R.array.drawer_menu)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				TextView item = (TextView) row.findViewById(R.id.txtItem);
				item.setPadding(padding, padding / 2, padding, padding / 2);
				// The row whose position equals the ordinal of mCurrentDrawerItem gets the
				// selected background, and SetDrawerListBG re-renders the rows after changing it.
				item.setBackgroundResource(position == mCurrentDrawerItem.ordinal() ? R.drawable.drawer_list_bg_selected : R.drawable.drawer_list_bg);
				return row;
			}
		});
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows 0 to 2 open Home, Test Records and About. Any other row goes to the log-out
				// question.
				switch (position) {
				case 0:
					ShowTopScreen(new Home_Fragment(), false);
					break;
				case 1:
					ShowTopScreen(new TestRecordFragment(), true);
					break;
				case 2:
					ShowTopScreen(new AboutFragment(), true);
					break;
				default:
					AskLogOut();
				}
			}
		});
	}

	public void SetDrawerListBG(DrawerListItem drawerListItem) {
		mCurrentDrawerItem = drawerListItem;
		((ArrayAdapter<?>) mDrawerList.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * After a yes, the account is cleared and the whole back stack is dropped, so back cannot
	 * return to a logged-in screen.
	 */
	private void AskLogOut() {
		HideDrawerList();
		AskYesNo(R.string.Notice, getString(R.string.do_you_wnat_to_log_out), new Runnable() {
			public void run() {
				SetLoginAccount(null);
				getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				getFragmentManager().beginTransaction().replace(R.id.content_frame, new Login()).commit();
			}
		}, null);
	}

	private View.OnClickListener DeleteAll_OCL = new View.OnClickListener() {
		public void onClick(View v) {
			AskYesNo(R.string.Notice, getString(R.string.do_you_want_to_delete_all_test_record), new Runnable() {
				public void run() {
					// Removes every row of the test record table. Only a visible records list is
					// refreshed; other screens read the table when they next load.
					btDB.deldetALLRecord(btSqliteDB, btDB.getTestRecordTABLE());
					if (CurrentFragment() instanceof TestRecordFragment) {
						((TestRecordFragment) CurrentFragment()).RefreshRecordList();
					}
				}
			}, null);
		}
	};

	/**
	 * Name and address are stored before the parameter screen opens. The name later goes into
	 * column 22 of each saved record.
	 */
	public void setTestparameterUI(String name, String address) {
		sTestingDeviceName = name;
		sTestingDeviceAddress = address;
		ShowScreen(new SetTestParameter());
	}

	public void setNeedToChangeNameDeviceAddress(String address) {
		sNeedToChangeNameDeviceAddress = address;
	}

	public String getNeedToChangeNameDeviceAddress() {
		return sNeedToChangeNameDeviceAddress;
	}

	public void setSaveTesterNewNameUI() {
		ShowScreen(new RenameTesterName());
	}

	public void setSelectedRecordTime(String time) {
		sSelectedRecordTime = time;
	}

	public String getSelectedRecordTime() {
		return sSelectedRecordTime;
	}

	/**
	 * Callers set this. Back, top-level navigation and each new report clear it.
	 */
	public void setReportShowingPage() {
		bReportShowingPage = true;
	}

	public void cancelReportShowing() {
		bReportShowingPage = false;
	}

	public boolean getReportShowingPage() {
		return bReportShowingPage;
	}

	// ====================================== account ======================================

	public BatteryTestDB getBatteryTestDataBase() {
		return btDB;
	}

	public SQLiteDatabase getSQLiteDataBase() {
		return btSqliteDB;
	}

	public void SetLoginAccount(String sAccount) {
		sCurrentLoginAccount = sAccount;
	}

	public String GetCurrentLoginAccount() {
		return sCurrentLoginAccount;
	}

	// ====================================== dialogs ======================================

	/** Starts a fresh builder on the custom_alertdialog layout; callers set texts and buttons. */
	public void SetCustomAlertDialog() {
		// Every call inflates new views and replaces the builder and the view fields, so they
		// always refer to the newest dialog.
		CustomAlertDialogBuilder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.custom_alertdialog, null);
		tv_CustomDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
		tv_CustomDialogContent = (TextView) view.findViewById(R.id.tv_dialog_content);
		LL_CustomDialogContent = (LinearLayout) view.findViewById(R.id.ll_dialog_content);
		tv_CustomDialogTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tv_CustomDialogContent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Neue Helvetica 57 Condensed.ttf"));
		tv_CustomDialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (Protocol.CustomDialog_TitleTextSize * mAutoScalePCT_Width_Port));
		tv_CustomDialogContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (Protocol.CustomDialog_ContentTextSize * mAutoScalePCT_Width_Port));
		fCustomDialogButtonSize = (float) (Protocol.CustomDialog_ButtonTextSize * mAutoScalePCT_Width_Port);
		CustomAlertDialogBuilder.setView(view);
	}

	/**
	 * Builds and shows a non-cancelable dialog, so only its buttons close it. The Runnables run
	 * from the button clicks, and a null Runnable just closes the dialog.
	 */
	private AlertDialog ShowDialog(int title, String message, final Runnable yes, int yesText, final Runnable no, int noText) {
		SetCustomAlertDialog();
		tv_CustomDialogTitle.setText(title);
		tv_CustomDialogContent.setText(message);
		CustomAlertDialogBuilder.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (yes != null) {
					yes.run();
				}
			}
		});
		// A noText of 0 means a single-button notice, as ShowNotice passes.
		if (noText != 0) {
			CustomAlertDialogBuilder.setNegativeButton(noText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (no != null) {
						no.run();
					}
				}
			});
		}
		HomeErrorDialog = CustomAlertDialogBuilder.create();
		HomeErrorDialog.setCancelable(false);
		// The buttons are styled on show, because AlertDialog creates them only when the dialog is
		// shown.
		HomeErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
					Button button = ((AlertDialog) dialog).getButton(which);
					button.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
					button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fCustomDialogButtonSize);
				}
			}
		});
		HomeErrorDialog.show();
		return HomeErrorDialog;
	}

	private void ShowNotice(int title, int message, Runnable ok) {
		ShowDialog(title, getString(message), ok, R.string.ok, null, 0);
	}

	private void AskYesNo(int title, String question, Runnable yes, Runnable no) {
		ShowDialog(title, question, yes, R.string.yes, no, R.string.no);
	}

	private void ShowProgress(int message) {
		// One progress dialog is created on first use and reused. Each call replaces its text and
		// restarts the spinner animation.
		if (aCustomProgressDialog == null) {
			aCustomProgressDialog = new Dialog(this);
			aCustomProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			aCustomProgressDialog.setContentView(R.layout.custom_progress_dialog);
			aCustomProgressDialog.setCancelable(false);
		}
		((TextView) aCustomProgressDialog.findViewById(R.id.tv_custom_progressdialog)).setText(message);
		aCustomProgressDialog.show();
		aCustomProgressDialog.findViewById(R.id.spinnerImageView).startAnimation(AnimationUtils.loadAnimation(this, R.anim.spinner));
	}

	private void DismissProgress() {
		// Does nothing when the dialog was never created or is already hidden.
		if (aCustomProgressDialog != null && aCustomProgressDialog.isShowing()) {
			aCustomProgressDialog.dismiss();
		}
	}

	// ====================================== Bluetooth LE ======================================

	public BluetoothAdapter getBluetoothAdapter() {
		return mBluetoothAdapter;
	}

	public BluetoothGattService getBluetoothGattService() {
		return mTesterService;
	}

	public boolean getConnectStatus() {
		return bConnected;
	}

	public void ConnectToDevice(String mDeviceAddress) {
		// Any previous client is closed first, so callbacks from it no longer match mBluetoothGatt
		// and are ignored.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}
		ShowProgress(R.string.connecting_device);
		// ConnectFailed fires after 10 seconds unless OnServicesDiscovered or OnDisconnected
		// removes it first.
		mHandler.postDelayed(ConnectFailed, Protocol.Delay_10_Second);
		// autoConnect false asks for a direct connection attempt rather than waiting in the
		// background.
		mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(mDeviceAddress).connectGatt(this, false, mGattCallback);
		mBluetoothGatt.connect();
	}

	/**
	 * Gives up on a connection that did not reach service discovery in time. Nulling
	 * mBluetoothGatt makes any late callback from that client fail the identity check.
	 */
	private final Runnable ConnectFailed = new Runnable() {
		public void run() {
			IsAutoConnecting = false;
			bManualDisconnect = true;
			if (mBluetoothGatt != null) {
				mBluetoothGatt.close();
				mBluetoothGatt = null;
			}
			DismissProgress();
			ShowNotice(R.string.error, R.string.connect_fail, null);
		}
	};

	/**
	 * These run on a Bluetooth binder thread. Each one re-posts to mHandler, and the connection
	 * callbacks drop events from any client other than the current one.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
			mHandler.post(new Runnable() {
				public void run() {
					if (gatt != mBluetoothGatt) {
						return;
					}
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						gatt.discoverServices();
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						OnDisconnected();
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
			mHandler.post(new Runnable() {
				public void run() {
					if (gatt == mBluetoothGatt) {
						OnServicesDiscovered(gatt);
					}
				}
			});
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// The value is copied now, because the characteristic's buffer may already hold the
			// next notification by the time the posted runnable runs.
			final byte[] reply = characteristic.getValue().clone();
			mHandler.post(new Runnable() {
				public void run() {
					OnTesterReply(reply);
				}
			});
		}
	};

	private void OnServicesDiscovered(BluetoothGatt gatt) {
		// Discovery ends the connect phase, so the time-out and the connecting progress go.
		mHandler.removeCallbacks(ConnectFailed);
		DismissProgress();
		mTesterService = gatt.getService(TESTER_SERVICE);
		// A missing service or characteristic ends the link with a notice telling which of the two
		// was absent.
		mTesterCharacteristic = mTesterService == null ? null : mTesterService.getCharacteristic(TESTER_CHARACTERISTIC);
		if (mTesterCharacteristic == null) {
			ShowNotice(R.string.error, mTesterService == null ? R.string.unknown_service : R.string.unknown_characteristic, null);
			set_BLE_ManualDisconnection();
			return;
		}
		// Notifications need both the local enable and the descriptor write on the tester. Without
		// either, no reply reaches onCharacteristicChanged.
		gatt.setCharacteristicNotification(mTesterCharacteristic, true);
		BluetoothGattDescriptor config = mTesterCharacteristic.getDescriptor(CLIENT_CONFIG);
		if (config != null) {
			config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(config);
		}
		// Only from here on is the link considered usable, and SetStartTestInfo refuses commands
		// until then.
		bConnected = true;
		IsAutoConnecting = false;
		CurrentConnectedDevice = gatt.getDevice();
		// One row per tester, carrying the time it was last connected.
		String address = CurrentConnectedDevice.getAddress();
		// Deleting before saving keeps one used-device row per address, stamped with the latest
		// connect time in milliseconds.
		btDB.deldetRecord(btSqliteDB, btDB.getUsedBleDeviceTABLE(), btDB.getUsedBleDeviceAddress(), address);
		btDB.saveUsedBleDeviceName(btSqliteDB, address, String.valueOf(System.currentTimeMillis()));
		Fragment fragment = CurrentFragment();
		// Only the visible screen is updated; other screens read getConnectStatus when they load.
		if (fragment instanceof ScanDevice && iConnectionFrom == 2) {
			((ScanDevice) fragment).setConnected_BG();
		} else if (fragment instanceof Home_Fragment) {
			((Home_Fragment) fragment).reSetUI();
		}
	}

	private void OnDisconnected() {
		// Captured before the flags are cleared, to decide at the end whether the drop was
		// unexpected.
		boolean asked = bManualDisconnect || bl_StartDisconnectDevice;
		bManualDisconnect = false;
		bConnected = false;
		CurrentConnectedDevice = null;
		mTesterCharacteristic = null;
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		mHandler.removeCallbacks(ConnectFailed);
		// A lost link aborts any running test and its timers and dialogs.
		EndTest();
		Fragment fragment = CurrentFragment();
		// ScanDevice is not told during a tester switch, since WaitDisconnectingAndConnect
		// reconnects at once.
		if (fragment instanceof ScanDevice && !bl_StartDisconnectDevice) {
			((ScanDevice) fragment).setDisconnect();
		} else if (fragment instanceof Home_Fragment) {
			((Home_Fragment) fragment).reSetUI();
		} else if (fragment instanceof SetTestParameter) {
			// The parameter screen cannot work without a link, so it is popped.
			getFragmentManager().popBackStack();
		}
		// Unexpected drops are explained from iDropReason: 1 gives the clamp text, 2 the time-out
		// text, anything else lost signal.
		if (!asked) {
			ShowNotice(R.string.warning, iDropReason == 1 ? R.string.disconnection_caused_by_clamp
					: iDropReason == 2 ? R.string.disconnection_caused_by_timeout : R.string.ble_device_lose_signal, null);
		}
		// The reason applies to one drop only.
		iDropReason = 0;
	}

	/** Disconnects the tester at the user's request; no lost-signal warning follows. */
	public void set_BLE_ManualDisconnection() {
		// Only asks for the disconnect. The cleanup happens when the callback reaches
		// OnDisconnected, which also closes this progress through EndTest.
		if (mBluetoothGatt != null) {
			bManualDisconnect = true;
			mBluetoothGatt.disconnect();
		}
	}

	public void WaitingDisconnect() {
		ShowProgress(R.string.disconnecting);
		set_BLE_ManualDisconnection();
	}

	public void setChangeConnectAddress(String address) {
		sChangeConnectAddress = address;
	}

	/** Switches testers: disconnects the current one, waits for the link to drop, then connects. */
	public class WaitDisconnectingAndConnect extends Thread {
		@Override
		public void run() {
			mHandler.post(new Runnable() {
				public void run() {
					set_BLE_ManualDisconnection();
				}
			});
			// Polls bConnected every 20 ms for up to Protocol.Delay_5_Second. After that time the
			// new connection is attempted even if the old link is still up. An interrupt returns
			// without connecting. sChangeConnectAddress must be set before start.
			long giveUp = System.currentTimeMillis() + Protocol.Delay_5_Second;
			while (bConnected && System.currentTimeMillis() < giveUp) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
			// ConnectToDevice runs back on the main thread, like every other GATT call here.
			mHandler.post(new Runnable() {
				public void run() {
					bl_StartDisconnectDevice = false;
					ConnectToDevice(sChangeConnectAddress);
				}
			});
		}
	}

	// ====================================== auto-connect ======================================

	public void SetAutoConnectAddress(String address) {
		sAutoConnectAddress = address;
	}

	/**
	 * Scans for the single stored address. With none stored, nothing starts.
	 */
	public void SearchingLastUsedDeviceForAutoConnect() {
		if (sAutoConnectAddress != null) {
			StartAutoConnectScan(Arrays.asList(sAutoConnectAddress));
		}
	}

	/**
	 * An empty list starts no scan, and so no time-out notice either.
	 */
	public void SearchingFirstFindedDeviceForAutoConnect(ArrayList<String> usedDevices) {
		if (!usedDevices.isEmpty()) {
			StartAutoConnectScan(usedDevices);
		}
	}

	/**
	 * Any earlier scan and its timer are stopped first, so only one scan and one AutoConnectFailed
	 * timer are ever pending.
	 */
	private void StartAutoConnectScan(List<String> candidates) {
		CloseAutoConnectionLeSCAN();
		AutoConnectCandidates = candidates;
		mHandler.postDelayed(AutoConnectFailed, Protocol.Delay_10_Second);
		mBluetoothAdapter.startLeScan(AutoConnectScanCallback);
	}

	/**
	 * Safe to call repeatedly: it does nothing unless a scan is running.
	 */
	public void CloseAutoConnectionLeSCAN() {
		if (AutoConnectCandidates != null) {
			AutoConnectCandidates = null;
			mHandler.removeCallbacks(AutoConnectFailed);
			mBluetoothAdapter.stopLeScan(AutoConnectScanCallback);
		}
	}

	private final Runnable AutoConnectFailed = new Runnable() {
		public void run() {
			CloseAutoConnectionLeSCAN();
			ShowNotice(R.string.warning, R.string.auto_connection_failed, null);
		}
	};

	/**
	 * Stops at the first advertised address in the candidate list while not connected, so later
	 * results during the same scan are ignored.
	 */
	private final BluetoothAdapter.LeScanCallback AutoConnectScanCallback = new BluetoothAdapter.LeScanCallback() {
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			mHandler.post(new Runnable() {
				public void run() {
					if (AutoConnectCandidates != null && AutoConnectCandidates.contains(device.getAddress()) && !bConnected) {
						CloseAutoConnectionLeSCAN();
						IsAutoConnecting = true;
						iConnectionFrom = 1;
						ConnectToDevice(device.getAddress());
					}
				}
			});
		}
	};

	// ====================================== tests ======================================

	public void Send_BT_SST_Info(String BatteryType, String BatteryModelNum, String Rating, int SetCCA) {
		// Kept for the battery record: type in column 3, model number in 4, CCA in 5, rating in 7.
		sBT_BatteryType = BatteryType;
		sBT_ModelNum = BatteryModelNum;
		sBT_Rating = Rating;
		iBT_SetCCA = SetCCA;
	}

	public void setTestName(String TestName) {
		sTestName = TestName;
	}

	public String getTestSystemStatus() {
		return sSystemCategory;
	}

	/**
	 * Clears the per-test progress: surface-charge handling, the system step counter and its
	 * readings.
	 */
	public void ResetTestParameterForPopOutDialog() {
		bSurfaceChargeRemoved = false;
		iSystemStep = 0;
		Arrays.fill(SystemValues, null);
	}

	/**
	 * Sends a tester command. The start types begin a test: a battery test first checks the
	 * tester's own battery, the clamps and the voltage before the start packet goes out.
	 */
	public void SetStartTestInfo(SetTestParameter.StartTestType startTestType, byte[] param) {
		// Without a link, a firmware request is dropped silently. Any other command ends the test
		// with a notice.
		if (!bConnected) {
			if (startTestType != SetTestParameter.StartTestType.GET_FIRMWARE_VERSION) {
				EndTest();
				ShowNotice(R.string.warning, R.string.tsp_device_not_found, null);
			}
			return;
		}
		switch (startTestType) {
		// No NoResponse timer is armed here, so a missing firmware reply goes unnoticed.
		case GET_FIRMWARE_VERSION:
			IsRequiringFirmwareVersion = true;
			WriteCommand(param);
			return;
		// Battery-type tests first send the charge-suggestion command. Its reply leads through
		// OnInternalBattery, the clamp check and OnBatteryVoltage before mStartPacket is finally
		// sent.
		case BATTERY_TEST_START_TEST:
		case START_STOP_TEST_START_TEST:
		case EV_BATTERY_START_TEST:
			mRunningTest = startTestType;
			mStartPacket = param;
			ShowProgress(R.string.testing);
			SendTestCommand(Protocol.GetSuggestToChargeMSG, Protocol.Delay_10_Second);
			return;
		// The step dialog is shown before the command, so the first 0x03 reading has views to
		// fill. It gets 30 seconds to arrive.
		case SYSTEM_TEST_START_TEST:
			mRunningTest = startTestType;
			ShowSystemTestDialog();
			SendTestCommand(param, Protocol.Delay_30_Second);
			return;
		// Follow-up commands (clamp check, 6 V answer, surface charge, charged answer) each wait
		// up to 10 seconds for a reply.
		default:
			SendTestCommand(param, Protocol.Delay_10_Second);
		}
	}

	/**
	 * Needs mTesterCharacteristic and mBluetoothGatt set. The callers run only while connected or
	 * while a test is running.
	 */
	private void WriteCommand(byte[] command) {
		mTesterCharacteristic.setValue(command);
		mBluetoothGatt.writeCharacteristic(mTesterCharacteristic);
	}

	/**
	 * There is one NoResponse timer. Re-arming it first means only the newest command's deadline
	 * counts, and any test reply cancels it in OnTesterReply.
	 */
	private void SendTestCommand(byte[] command, int replyWithin) {
		mHandler.removeCallbacks(NoResponse);
		mHandler.postDelayed(NoResponse, replyWithin);
		WriteCommand(command);
	}

	private final Runnable NoResponse = new Runnable() {
		public void run() {
			EndTest();
			ShowNotice(R.string.warning, R.string.get_no_response_from_sbt1_for_test, null);
		}
	};

	/** Stops the running test: timers, progress and step dialogs, and frees the start button. */
	private void EndTest() {
		// Clearing mRunningTest makes OnTesterReply ignore replies that come in later for this
		// test.
		mRunningTest = null;
		mHandler.removeCallbacks(NoResponse);
		mHandler.removeCallbacks(HeadlightsDone);
		DismissProgress();
		if (mSystemTestDialog != null && mSystemTestDialog.isShowing()) {
			mSystemTestDialog.dismiss();
		}
		Fragment fragment = CurrentFragment();
		if (fragment instanceof SetTestParameter) {
			((SetTestParameter) fragment).SetStartTestButtonEnable();
		}
	}

	/**
	 * Big-endian unsigned 16-bit value. For example, bytes 0x04 0xD2 give 1024 + 210 = 1234.
	 */
	private static int Word(byte[] reply, int at) {
		return ((reply[at] & 0xFF) << 8) | (reply[at + 1] & 0xFF);
	}

	/**
	 * Hundredths to two decimals with a dot in every locale, so 1234 becomes "12.34".
	 */
	private static String Volts(byte[] reply, int at) {
		return String.format(Locale.US, "%.2f", Word(reply, at) / 100.0);
	}

	/**
	 * Firmware and drop-reason replies are handled before the running-test check because they can
	 * arrive with no test running.
	 */
	private void OnTesterReply(byte[] reply) {
		if (reply[0] == 0x09) {
			int end = 2;
			// The text runs from index 2 up to the end signal, or to the end of the packet if
			// there is none.
			while (end < reply.length && reply[end] != Protocol.endSignal) {
				end++;
			}
			Fragment fragment = CurrentFragment();
			if (IsRequiringFirmwareVersion && fragment instanceof AboutFragment) {
				((AboutFragment) fragment).SetFirmwareVersion(new String(reply, 2, end - 2));
			}
			return;
		}
		// Only stored here; OnDisconnected shows it when the link actually drops.
		if (reply[0] == 0x55 && reply[1] == 0x57) {
			iDropReason = reply[2];
			return;
		}
		if (mRunningTest == null) {
			return;
		}
		// Any reply during a test counts as the answer, so the pending deadline is cancelled
		// before dispatch.
		mHandler.removeCallbacks(NoResponse);
		if (reply[0] == 0x03) {
			OnSystemReading(reply);
		} else if (reply[0] == 0x04 && reply[1] == 0x05) {
			OnInternalBattery(reply[2]);
		} else if (reply[0] == 0x04 && reply[1] == 0x04) {
			// Good clamps lead to the voltage request, whose reply arrives as 0x04 0x01.
			if (reply[2] == 1) {
				SendTestCommand(Protocol.get_battery_voltage, Protocol.Delay_10_Second);
			} else {
				EndTest();
				ShowNotice(R.string.check_clamp, R.string.check_clamp_fail, null);
			}
		} else if (reply[0] == 0x04 && reply[1] == 0x01) {
			OnBatteryVoltage(Word(reply, 2) / 100.0);
		} else if (reply[0] == 0x04 && reply[1] == 0x07) {
			AskYesNo(R.string.question, getString(R.string.is_battery_charged), new Runnable() {
				public void run() {
					SetStartTestInfo(SetTestParameter.StartTestType.IS_BATTERY_CHARGED, Protocol.Battery_Is_Charged);
				}
			}, new Runnable() {
				public void run() {
					SetStartTestInfo(SetTestParameter.StartTestType.IS_BATTERY_CHARGED, Protocol.Battery_Not_Charged);
				}
			});
		} else if (reply[0] == mStartPacket[0]) {
			// Test-type codes stored in column 1: battery "0", EV "2", start-stop "3". The system
			// test saves "1".
			String testType = mRunningTest == SetTestParameter.StartTestType.BATTERY_TEST_START_TEST ? "0"
					: mRunningTest == SetTestParameter.StartTestType.EV_BATTERY_START_TEST ? "2" : "3";
			// Reply bytes map to columns: result byte to 2, reply[3] to 8, reply[4] to 9, the
			// volts at 5..6 to 10, the word at 7..8 to 6. The & 0xFF reads bytes as 0 to 255.
			SaveAndShowReport(new String[] { null, testType, String.valueOf(reply[2]), sBT_BatteryType, sBT_ModelNum,
					String.valueOf(iBT_SetCCA), String.valueOf(Word(reply, 7)), sBT_Rating, String.valueOf(reply[3] & 0xFF),
					String.valueOf(reply[4] & 0xFF), Volts(reply, 5), null, null, null, null, null, null, null, null, null,
					sTestName, null, sTestingDeviceName, sCurrentLoginAccount, null, null }, new Battery_Test_Report_Fragment());
		}
	}

	private void OnInternalBattery(byte status) {
		final Runnable checkClamp = new Runnable() {
			public void run() {
				ShowProgress(R.string.clamp_status_checking);
				SetStartTestInfo(SetTestParameter.StartTestType.CHAEK_CLAMP, Protocol.check_clamp);
			}
		};
		// Status 0 goes straight to the clamp check, 1 warns and continues after OK, 2 reports
		// charging, and any other value reports high temperature and ends the test.
		if (status == 0) {
			checkClamp.run();
		} else if (status == 1) {
			// A low tester battery is only a suggestion; the test goes on after OK.
			DismissProgress();
			ShowNotice(R.string.recharge_internal_battery, R.string.internal_battery_suggest_to_charge, checkClamp);
		} else {
			EndTest();
			ShowNotice(R.string.warning, status == 2 ? R.string.internal_battery_charging : R.string.internal_battery_temp_high, null);
		}
	}

	/**
	 * Checks the battery voltage before the start packet: a 12 V battery reading under 8 V may be a
	 * 6 V one, over 15.5 V (7.75 V for 6 V) is too high to test, and over 12.9 V (6.45 V) has a surface
	 * charge that the head lights remove first.
	 */
	private void OnBatteryVoltage(double volts) {
		// Every voltage reply, including the repeats after the 6 V answer and the surface-charge
		// step, comes back through here.
		DismissProgress();
		// Under 8 V the user is asked once whether it is a 6 V battery. The answer goes to the
		// tester, whose next voltage reply re-enters this method.
		if (volts < 8 && The_6V_BatteryStatus == eThe_6V_BatteryStatus.NO_DETERMINE) {
			AskYesNo(R.string.question, getString(R.string.is_6v_battery), new Runnable() {
				public void run() {
					The_6V_BatteryStatus = eThe_6V_BatteryStatus.IS_6V;
					SetStartTestInfo(SetTestParameter.StartTestType.IS_6V_BATTERY, Protocol.is_6V_Battery);
				}
			}, new Runnable() {
				public void run() {
					The_6V_BatteryStatus = eThe_6V_BatteryStatus.NOT_6V;
					SetStartTestInfo(SetTestParameter.StartTestType.IS_6V_BATTERY, Protocol.not_6V_Battery);
				}
			});
			return;
		}
		// A 6 V battery halves both limits. For example, 6.6 V on a 6 V battery is over 6.45 V and
		// gets the head-light step, while 12.5 V on a 12 V battery goes straight to the start
		// packet.
		double scale = The_6V_BatteryStatus == eThe_6V_BatteryStatus.IS_6V ? 0.5 : 1;
		if (volts > 15.5 * scale) {
			HighVolt_BR_Status = eHighVolt_BR_Status.TOO_HIGH;
			EndTest();
			ShowNotice(R.string.warning, R.string.voltage_too_high, null);
			return;
		}
		HighVolt_BR_Status = eHighVolt_BR_Status.NORMAL;
		// bSurfaceChargeRemoved lets the reading after the head-light step pass, even if it is
		// still over the limit.
		if (volts > 12.9 * scale && !bSurfaceChargeRemoved) {
			ShowDialog(R.string.surface_charge_title, getString(R.string.turn_head_light_on_15_sec), new Runnable() {
				public void run() {
					ShowProgress(R.string.surface_charge_info);
					// Fifteen seconds of head lights. EndTest removes this timer if the test is
					// aborted meanwhile.
					mHandler.postDelayed(HeadlightsDone, 15000);
				}
			}, R.string.ok, null, 0);
			return;
		}
		// The start packet gets 20 seconds, and its reply is matched by its first byte in
		// OnTesterReply.
		ShowProgress(R.string.testing);
		SendTestCommand(mStartPacket, Protocol.Delay_20_Second);
	}

	/**
	 * Runs after the 15 seconds and waits for the user's OK before telling the tester to continue.
	 * The voltage reply then returns to OnBatteryVoltage.
	 */
	private final Runnable HeadlightsDone = new Runnable() {
		public void run() {
			DismissProgress();
			ShowNotice(R.string.surface_charge_title, R.string.turn_headlights_off, new Runnable() {
				public void run() {
					bSurfaceChargeRemoved = true;
					ShowProgress(R.string.testing);
					SetStartTestInfo(SetTestParameter.StartTestType.SURFACE_CHARGE, Protocol.Test_Is_In_Vehicle);
				}
			});
		}
	};

	/**
	 * Saves the result as a record (columns as BatteryTestDB.saveTestRecord), or keeps it in memory
	 * when the record store is full, then shows the live report over the parameter screen.
	 */
	private void SaveAndShowReport(String[] record, Fragment report) {
		// The test is over once a result arrives, so its timers and dialogs are cleared before the
		// report opens.
		EndTest();
		String time = String.valueOf(System.currentTimeMillis());
		// Column 21 holds the test time in milliseconds, which is also the key passed on through
		// setSelectedRecordTime.
		record[21] = time;
		// Once the record count reaches the maximum, new results are kept only in memory and
		// IsJustShowWhenRecordFull is raised.
		if (btDB.getProfilesCount(btDB.getTestRecordTABLE()) >= Protocol.TestRecordMaxStorageSize) {
			record[0] = "0";
			ParameterListForNonsaveData = new ArrayList<String>(Arrays.asList(record));
			IsJustShowWhenRecordFull = true;
			ShowNotice(R.string.Notice, R.string.test_record_database_full, null);
		} else {
			btDB.saveTestRecord(btSqliteDB, record[1], record[2], record[3], record[4], record[5], record[6], record[7], record[8],
					record[9], record[10], record[11], record[12], record[13], record[14], record[15], record[16], record[17],
					record[18], record[19], record[20], time, record[22], record[23], record[24], record[25]);
		}
		// The report is pushed over the parameter screen, so back returns to it.
		setSelectedRecordTime(time);
		cancelReportShowing();
		ShowScreen(report);
	}

	private void ShowSystemTestDialog() {
		// A fresh dialog is built for every system test, and its view fields are re-bound to it.
		mSystemTestDialog = new Dialog(this);
		mSystemTestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSystemTestDialog.setContentView(R.layout.system_test_dialog);
		mSystemTestDialog.setCancelable(false);
		tv_SystemMessage = (TextView) mSystemTestDialog.findViewById(R.id.system_test_msg);
		tv_SystemSubMessage = (TextView) mSystemTestDialog.findViewById(R.id.tv_system_submessage);
		tv_SystemVoltTitle = (TextView) mSystemTestDialog.findViewById(R.id.sys_test_volt);
		tv_SystemVoltValue = (TextView) mSystemTestDialog.findViewById(R.id.sys_test_volt_value);
		tv_SystemHighLow = (TextView) mSystemTestDialog.findViewById(R.id.sys_test_high_low_text);
		ibtn_SystemNext = (ImageButton) mSystemTestDialog.findViewById(R.id.ibtn_st_next);
		ibtn_SystemNext.setOnClickListener(SystemNext_OCL);
		// Close tells the tester to stop and ends the test without saving.
		mSystemTestDialog.findViewById(R.id.ibtn_st_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WriteCommand(Protocol.requestCloseTest);
				EndTest();
			}
		});
		// Step 0 shows no voltage row and a disabled Next until the cranking reading arrives.
		SetSystemStep(R.string.turn_off_loads_and_start_engine, R.string.make_sure_all_loads_are_off, 0);
		mSystemTestDialog.show();
	}

	private void SetSystemStep(int message, int subMessage, int voltTitle) {
		tv_SystemMessage.setText(message);
		tv_SystemSubMessage.setText(subMessage);
		// A voltTitle of 0 means no reading yet, so the voltage row is hidden.
		mSystemTestDialog.findViewById(R.id.ll_system_test_dialog_voltage).setVisibility(voltTitle == 0 ? View.GONE : View.VISIBLE);
		if (voltTitle != 0) {
			tv_SystemVoltTitle.setText(voltTitle);
		}
		// Next is enabled only once a reading is shown, or on the final step 5, so the user cannot
		// move ahead of the tester.
		ibtn_SystemNext.setEnabled(voltTitle != 0 || iSystemStep == 5);
	}

	/**
	 * Steps: 0 cranking, 1 alternator idle, 2 ripple without load, 3 alternator load, 4 ripple
	 * under load, 5 test over.
	 */
	private void OnSystemReading(byte[] reply) {
		// Each reading shows its volts and its pass/low/high/fail verdict, then stores them by the
		// step number in reply[1].
		String volts = Volts(reply, 2);
		String flag = String.valueOf(reply[4]);
		tv_SystemVoltValue.setText(volts + " V");
		// Indexed by the flag byte: 0 low, 1 pass, 2 high, 3 fail.
		int[] flagText = { R.string.low, R.string.pass, R.string.high, R.string.fail };
		int[] flagColor = { R.color.color_orange, R.color.color_green, R.color.color_orange, R.color.color_red };
		tv_SystemHighLow.setText(flagText[reply[4]]);
		tv_SystemHighLow.setTextColor(getResources().getColor(flagColor[reply[4]]));
		// Step byte 0x01 cranking, 0x02 alternator idle, 0x03 ripple, 0x04 alternator load.
		switch (reply[1]) {
		case 0x01:
			sSystemCategory = reply[5] == 2 ? Protocol.is24V_System : Protocol.is12V_System;
			SystemValues[0] = volts;
			SystemValues[1] = flag;
			// The category byte is read from the cranking reading, where 2 means 24 V and anything
			// else 12 V. A failed cranking reading gets its own message.
			SetSystemStep(reply[4] == Protocol.SystemTest_Fail_Index ? R.string.cranking_volt_no_detected : R.string.cranking_volts_detected, R.string.run_engine_to_2000_rpm, R.string.crinking_voltage);
			break;
		case 0x02:
			SystemValues[2] = volts;
			SystemValues[3] = flag;
			SetSystemStep(R.string.alt_idle_volts_detected, R.string.run_engine_up_to_2500, R.string.alt_idle_voltage);
			break;
		case 0x03:
			// Ripple is measured twice. iSystemStep 2 means without load (slots 8/9), and 4 means
			// under load (slots 4/5).
			boolean noLoad = iSystemStep == 2;
			SystemValues[noLoad ? 8 : 4] = volts;
			SystemValues[noLoad ? 9 : 5] = flag;
			SetSystemStep(R.string.ripple_volt_detected, noLoad ? R.string.turn_on_load_and_click_next : R.string.turn_off_loads_and_engine, R.string.ripple_volts);
			break;
		case 0x04:
			SystemValues[6] = volts;
			SystemValues[7] = flag;
			SetSystemStep(R.string.alt_load_volts_detected, R.string.diode_ripple, R.string.alt_loads_voltage);
			break;
		}
	}

	private View.OnClickListener SystemNext_OCL = new View.OnClickListener() {
		public void onClick(View v) {
			// Each click advances one step and requests the next reading, whose reply comes to
			// OnSystemReading.
			iSystemStep++;
			switch (iSystemStep) {
			case 1:
				SetSystemStep(R.string.run_engine_to_2000_rpm, R.string.alt_idle_volt_detecting, 0);
				SendTestCommand(Protocol.requestAltIdleVolt, Protocol.Delay_10_Second);
				break;
			case 2:
			case 4:
				SetSystemStep(R.string.diode_ripple, R.string.run_engine_up_to_2500, 0);
				SendTestCommand(Protocol.requestRippleVolt, Protocol.Delay_10_Second);
				break;
			case 3:
				SetSystemStep(R.string.turn_on_load_and_click_next, R.string.alt_load_volt_detecting, 0);
				SendTestCommand(Protocol.requestAltLoadVolt, Protocol.Delay_10_Second);
				break;
			// Step 5 sends nothing and only waits for the last click.
			case 5:
				SetSystemStep(R.string.test_over_turn_off_engine, R.string.turn_off_loads_and_engine, 0);
				break;
			// The click after step 5 closes the test on the tester and saves the readings.
			default:
				WriteCommand(Protocol.requestCloseTest);
				// System record: column 1 "1", readings in 11 to 18, category in 19, no-load
				// ripple in 24 and 25. The battery columns stay null.
				SaveAndShowReport(new String[] { null, "1", null, null, null, null, null, null, null, null, null, SystemValues[0], SystemValues[1], SystemValues[2],
						SystemValues[3], SystemValues[4], SystemValues[5], SystemValues[6], SystemValues[7], sSystemCategory, sTestName, null, sTestingDeviceName,
						sCurrentLoginAccount, SystemValues[8], SystemValues[9] }, new System_Test_Report_Fragment());
			}
		}
	};
}
