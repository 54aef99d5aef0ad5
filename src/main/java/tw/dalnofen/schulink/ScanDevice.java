/*
 * Shows a screen that runs a Bluetooth LE scan and lists nearby devices whose advertised name
 * equals Protocol.availableDeviceName. It lets the user connect to a device, switch to another
 * one, or disconnect, by handing each request to the host activity. onResume opens the saved-names
 * database, caches the views, scales them for the current orientation and calls SetView, which
 * starts the first ScanDevice. Each scan result, or the already connected device, becomes a row
 * after its address is looked up in the saved-name table. The device goes into mdeviceList and its
 * label into listDeviceName at the same index, and both list adapters read that one name list. A
 * row tap indexes mdeviceList by position and passes the address to MainActivity, which later
 * calls setConnected_BG or setDisconnect to update the rows and buttons.
 */
package tw.dalnofen.schulink;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnShowListener;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement CallbackInterface, which onAttach checks. onResume must run
 * before any scan or row drawing, because both use mMainActivity and the database opened there.
 */
public class ScanDevice extends Fragment
{
	/**
	 * Shows either the scan-result adapter or the connected-device adapter, depending on the
	 * connection state when ScanDevice last ran.
	 */
	private ListView deviceListView ;
	
	// Stops scanning after 15 seconds.
    private static final long SCAN_PERIOD = 15000;
    
    /**
     * Adapter used while a device is connected, in which every row gets the connected background.
     * ScanDevice rebuilds it on each call.
     */
    private ConncetedDeviceListAdapter ConnectedDeviceAdapter ;
    /**
     * Row index to highlight in the scan-result list. ScanDevice sets it to Integer.MAX_VALUE, so
     * no position matches until a tap sets it. It is static so the static adapter classes can read
     * it.
     */
    private static int tempSelectedDevicePosition ;
    private static int tempPriviousSelectedDevicePosition ;
    private UnconnectDeviceListAdapter DeviceAdapter ;
    /**
     * tempSelectedDeviceView is the last tapped row and TempConnectedDeviceView is the row shown
     * as connected. setConnected_BG copies the first into the second, and needs both set before it
     * runs when switching devices.
     */
    private static View TempConnectedDeviceView , tempSelectedDeviceView ;
    /**
     * Set true by UnconnectDeviceListAdapter.getView whenever it draws a row. Reset to false when
     * the view is created or the orientation changes.
     */
    static boolean DeviceListInitialed = false;
    /**
     * Row height in pixels, last computed by UnconnectDeviceListAdapter.getView.
     */
    static int DeviceListHeight = 0 ;
	
	/**
	 * The host activity, cast in onAttach. It supplies Bluetooth access, navigation and
	 * connecting.
	 */
	private CallbackInterface mCallback;
	public ImageButton ibtnScan , ibtnConnectedContinue ;
	private ImageButton ib_BackArrow ;
	private ImageView scanDevice_ProgreesBar_iOS_Type;
	private ProgressBar scanDevice_ProgreesBar;
	private TextView tv_MyDevices;
	private LinearLayout LL_UpperArea , LL_DeviceList , LL_BottomArea;
	private View LandView, ProtView;
	/**
	 * Helper created once in onResume and closed in onDestroy. btSqliteDB is reopened from it on
	 * every resume and queried by both row-building runnables.
	 */
	private BatteryTestDB btDB ;
    private SQLiteDatabase btSqliteDB ;

    /**
     * Address of the last tapped device, handed to MainActivity to connect to.
     */
    private String sDeviceAddress = null;
    /**
     * True when the user tapped a different device while one was connected. It tells
     * setConnected_BG to reset the old connected row's background.
     */
    public boolean IsDisconnectForChangeDevice = false ;
    /**
     * Left padding, in pixels, of the row layout for each orientation. The ScreenAutoScale methods
     * store it and the scan-result adapter scales it.
     */
    private static int iDeviceItemTextLeftPaddingPort , iDeviceItemTextLeftPaddingLand ;

	/**
	 * ScanDevice posts this on mHandler to end the scan after SCAN_PERIOD.
	 */
	Runnable ScanDeviceTimePeriod = new ScanTimePeriod();
    
    /**
     * These two lists are parallel: listDeviceName.get(i) is the label shown for
     * mdeviceList.get(i), and they are only appended together. That is why a row position can
     * index the device. listDeviceName is also the backing list of both adapters.
     */
    ArrayList<String> listDeviceName = new ArrayList<String>();
    ArrayList<BluetoothDevice> mdeviceList = new ArrayList<BluetoothDevice>();
    private BluetoothAdapter btAdapt;
    private ArrayAdapter<String> mDeviceArrayAdapter;
    private SimpleAdapter listSimpAdt;
    /**
     * Bound to the looper of the thread that constructs the fragment; ScanTimePeriod runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Tracks whether a scan started by scanLeDevice is still running, so ScanDevice can stop it
     * before starting again.
     */
    private boolean mScanning = false;
    /**
     * Static so the static adapter classes can reach the activity. It is set in onResume, so rows
     * can only be drawn after that.
     */
    private static MainActivity mMainActivity ;
    
    // ====================================== variable and define ======================================
    
    public interface CallbackInterface{
    	public MainActivity getMainActivity();
    	public BluetoothAdapter getBluetoothAdapter();
		public BluetoothGattService getBluetoothGattService(); 
		public boolean getConnectStatus();
    	public void ConnectToDevice(String mDeviceAddress);
    	public void set_BLE_ManualDisconnection();
    	public void getBackAction();
    	public void HideActionBar_DrawerList();
    	public void setDrawerLayout();
	    }
    
    
    @Override
    public void onAttach(Activity activity) 
    {
    	super.onAttach(activity);
    	try
        {
    		// The cast is made here so a host without the interface fails as soon as the fragment
    		// attaches.
    		mCallback = (CallbackInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "implement ScanDevice.CallbackInterface");
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {	
    	// hide Action bar when enter ScanDevice
        mCallback.HideActionBar_DrawerList();
        
		// Initial
    	btAdapt = mCallback.getBluetoothAdapter();
    	// Cleared so the list counts as not drawn until the adapter renders its first row.
    	DeviceListInitialed = false ;
    	
    	// Inflating with no parent means the root's layout attributes from the XML are not
    	// resolved against container.
    	return inflater.inflate(R.layout.scan_device, null);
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
		
		// One helper for the fragment's life: scan results still look names up after a pause.
		if( btDB == null )
			btDB = new BatteryTestDB(getActivity());
		// Reopened on every resume. Both row-building classes query this database, so it must be
		// open before SetView starts a scan below.
		btSqliteDB = btDB.getWritableDatabase();
		
		// Set before scaling, because pxToDp and the adapters read it.
		mMainActivity = mCallback.getMainActivity();
		
		// Both branches cache the views and call SetView; only the scaling method differs. Views
		// must be cached first because the scaling methods write to those fields.
		if( mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{	
			GetEveryElement() ;		
			ScreenAutoScale_Land() ;
			SetView();
		}
		else
		{
			GetEveryElement() ;		
			ScreenAutoScale_Port() ;
			SetView();
		}
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		btDB.close();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);
	    // The views are kept, so only their sizes are rescaled here. The adapters read the
	    // orientation on each getView call and follow on the next redraw.
	    DeviceListInitialed = false ;
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
	    	ScreenAutoScale_Land() ;
	    	Log.e("On Config Change", "LANDSCAPE");
	    }
	    else
	    {
	    	ScreenAutoScale_Port() ;
	    	Log.e("On Config Change", "PORTRAIT");
	    }
	}
	
	/**
	 * Caches the views of the inflated layout in fields. It must run before the scaling methods
	 * and SetView.
	 */
	private void GetEveryElement()
	{
		LL_UpperArea = (LinearLayout)getView().findViewById(R.id.ll_scan_screen_upper);
		LL_DeviceList = (LinearLayout)getView().findViewById(R.id.ll_scan_screen_device_list);
		LL_BottomArea = (LinearLayout)getView().findViewById(R.id.ll_scan_screen_bottom_area);
		ib_BackArrow = (ImageButton)getView().findViewById(R.id.ib_scanpage_back_arrow);
		tv_MyDevices = (TextView)getView().findViewById(R.id.tv_my_devices);
		
		scanDevice_ProgreesBar_iOS_Type = (ImageView)getView().findViewById(R.id.iv_setup_screen_device_icon);
		ibtnScan = (ImageButton)getView().findViewById(R.id.ibtn_scan_device);
		ibtnConnectedContinue = (ImageButton)getView().findViewById(R.id.ibtn_connected_continue) ;
		
		deviceListView = (ListView) getView().findViewById(R.id.lv_deviceList) ;
		
	}
	
	private void ScreenAutoScale_Port()
	{
		// A fresh, unattached copy of the portrait layout supplies the unscaled XML sizes, so each
		// call scales from the original values. Scaling the live params instead would compound on
		// every call, e.g. 100px * 0.8 * 0.8 = 64px instead of 80px.
		ProtView = getActivity().getLayoutInflater().inflate(R.layout.scan_device, null);
    	View deviceItemView = getActivity().getLayoutInflater().inflate(R.layout.device_custom_list, null);
    	// Stored statically for UnconnectDeviceListAdapter, which multiplies it by the same
    	// portrait factor.
    	iDeviceItemTextLeftPaddingPort = deviceItemView.getPaddingLeft();
    	((LinearLayout)getView().findViewById(R.id.ll_scan_screen_main)).setBackgroundResource(R.drawable.scan_device_bg) ;
    	
    	// Weights are copied unscaled from the reference layout, so the three areas split the
    	// screen as in the portrait XML.
    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)LL_UpperArea.getLayoutParams();
    	params.weight = ((LinearLayout.LayoutParams)ProtView.findViewById(R.id.ll_scan_screen_upper).getLayoutParams()).weight ;
    	
    	params = (LinearLayout.LayoutParams)LL_DeviceList.getLayoutParams();
    	params.weight = ((LinearLayout.LayoutParams)ProtView.findViewById(R.id.ll_scan_screen_device_list).getLayoutParams()).weight;
    	
    	params = (LinearLayout.LayoutParams)LL_BottomArea.getLayoutParams();
    	params.weight = ((LinearLayout.LayoutParams)ProtView.findViewById(R.id.ll_scan_screen_bottom_area).getLayoutParams()).weight;
    	
    	// The reference view's params object is scaled, then handed to the live back arrow, which
    	// keeps using it.
    	params = (LinearLayout.LayoutParams)ProtView.findViewById(R.id.ib_scanpage_back_arrow).getLayoutParams() ;
    	params.height = (int) (params.height*MainActivity.mAutoScalePCT_Width_Port) ;
    	params.width = (int) (params.width*MainActivity.mAutoScalePCT_Width_Port) ;
    	ib_BackArrow.setLayoutParams(params) ;
    	
    	ib_BackArrow.setPadding(0, (int) (ProtView.findViewById(R.id.ib_scanpage_back_arrow).getPaddingTop()*MainActivity.mAutoScalePCT_Width_Port), 0, 0);
    	
		// getTextSize returns pixels, so the size is converted to dp, scaled, and set back in dp
		// units. For example, 48px at density 2 gives 24dp, and a factor of 1.25 makes it 30dp.
		float getDP = MainActivity.pxToDp(((TextView)ProtView.findViewById(R.id.tv_my_devices)).getTextSize(), mMainActivity);

    	tv_MyDevices.setTextSize(TypedValue.COMPLEX_UNIT_DIP , (float) (getDP*MainActivity.mAutoScalePCT_Width_Port)) ;

    	params = (LinearLayout.LayoutParams)ProtView.findViewById(R.id.tv_my_devices).getLayoutParams() ;
    	params.leftMargin = (int) (params.leftMargin*MainActivity.mAutoScalePCT_Width_Port) ;
    	tv_MyDevices.setLayoutParams(params);    	

    	params = (LinearLayout.LayoutParams)ProtView.findViewById(R.id.iv_setup_screen_device_icon).getLayoutParams() ;
    	params.height = (int) (params.height*MainActivity.mAutoScalePCT_Width_Port) ;
    	params.width = (int) (params.width*MainActivity.mAutoScalePCT_Width_Port) ;
    	params.leftMargin = (int) (params.leftMargin*MainActivity.mAutoScalePCT_Width_Port) ;
    	scanDevice_ProgreesBar_iOS_Type.setLayoutParams(params) ;
    	// Only the heights of the two bottom buttons are scaled; their widths stay as the
    	// reference layout sets them.
    	params = (LinearLayout.LayoutParams)ProtView.findViewById(R.id.ibtn_scan_device).getLayoutParams() ;
    	params.height = (int) (params.height*MainActivity.mAutoScalePCT_Width_Port) ;
    	ibtnScan.setLayoutParams(params);   
    	
    	params = (LinearLayout.LayoutParams)ProtView.findViewById(R.id.ibtn_connected_continue).getLayoutParams() ;
    	params.height = (int) (params.height*MainActivity.mAutoScalePCT_Width_Port) ;
    	ibtnConnectedContinue.setLayoutParams(params);   
    	
	}
	
	private void ScreenAutoScale_Land() 
	{
		// Follows the same steps as ScreenAutoScale_Port, using the landscape layouts, the
		// landscape background and MainActivity.mAutoScalePCT_Width_Land.
		LandView = getActivity().getLayoutInflater().inflate(R.layout.scan_device_land, null);
    	View deviceItemView = getActivity().getLayoutInflater().inflate(R.layout.device_custom_list_land, null);
    	iDeviceItemTextLeftPaddingLand = deviceItemView.getPaddingLeft();
    	((LinearLayout)getView().findViewById(R.id.ll_scan_screen_main)).setBackgroundResource(R.drawable.scan_device_bg_land) ;
    	
    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)LL_UpperArea.getLayoutParams();
    	params.weight = ((LinearLayout.LayoutParams)LandView.findViewById(R.id.ll_scan_screen_upper).getLayoutParams()).weight ;
    	
    	params = (LinearLayout.LayoutParams)LL_DeviceList.getLayoutParams();
    	params.weight = ((LinearLayout.LayoutParams)LandView.findViewById(R.id.ll_scan_screen_device_list).getLayoutParams()).weight;
    	
    	params = (LinearLayout.LayoutParams)LL_BottomArea.getLayoutParams();
    	params.weight = ((LinearLayout.LayoutParams)LandView.findViewById(R.id.ll_scan_screen_bottom_area).getLayoutParams()).weight;
    	
    	params = (LinearLayout.LayoutParams)LandView.findViewById(R.id.ib_scanpage_back_arrow).getLayoutParams() ;
    	params.height = (int) (params.height*MainActivity.mAutoScalePCT_Width_Land) ;
    	params.width = (int) (params.width*MainActivity.mAutoScalePCT_Width_Land) ;
    	ib_BackArrow.setLayoutParams(params) ;
    	
    	ib_BackArrow.setPadding(0, (int) (LandView.findViewById(R.id.ib_scanpage_back_arrow).getPaddingTop()*MainActivity.mAutoScalePCT_Width_Land) , 0, 0);
    	
		float getDP = MainActivity.pxToDp(((TextView)LandView.findViewById(R.id.tv_my_devices)).getTextSize(), mMainActivity);
    	tv_MyDevices.setTextSize(TypedValue.COMPLEX_UNIT_DIP , (float) (getDP*MainActivity.mAutoScalePCT_Width_Land)) ;
    	
    	params = (LinearLayout.LayoutParams)LandView.findViewById(R.id.tv_my_devices).getLayoutParams() ;
    	params.leftMargin = (int) (params.leftMargin*MainActivity.mAutoScalePCT_Width_Land) ;
    	tv_MyDevices.setLayoutParams(params);   	
    	
    	params = (LinearLayout.LayoutParams)LandView.findViewById(R.id.iv_setup_screen_device_icon).getLayoutParams() ;
    	params.height = (int) (params.height*MainActivity.mAutoScalePCT_Width_Land) ;
    	params.width = (int) (params.width*MainActivity.mAutoScalePCT_Width_Land) ;
    	params.leftMargin = (int) (params.leftMargin*MainActivity.mAutoScalePCT_Width_Land) ;
    	scanDevice_ProgreesBar_iOS_Type.setLayoutParams(params) ;
    	
    	params = (LinearLayout.LayoutParams)LandView.findViewById(R.id.ibtn_scan_device).getLayoutParams() ;
    	params.height = (int) (params.height*MainActivity.mAutoScalePCT_Width_Land) ;
    	ibtnScan.setLayoutParams(params);   
    	
    	params = (LinearLayout.LayoutParams)LandView.findViewById(R.id.ibtn_connected_continue).getLayoutParams() ;
    	params.height = (int) (params.height*MainActivity.mAutoScalePCT_Width_Land) ;
    	ibtnConnectedContinue.setLayoutParams(params);   
	}
	
	/**
	 * Wires the buttons, applies the font and starts the first scan. GetEveryElement must have run
	 * first.
	 */
	private void SetView()
	{
        // The spinner image's background must be an AnimationDrawable. Its animation starts now
        // but stays hidden until scanLeDevice(true) makes it visible.
        scanDevice_ProgreesBar_iOS_Type.setVisibility(View.INVISIBLE);
        AnimationDrawable spinner = (AnimationDrawable) scanDevice_ProgreesBar_iOS_Type.getBackground();
        spinner.start(); 
		
		// scan button listener
		ibtnScan.setOnClickListener(scan_OCL);
		ibtnConnectedContinue.setOnClickListener(connected_Continue_OCL);
		// The screen starts in scan mode; setConnected_BG swaps in the continue button once a
		// device is connected.
		ibtnConnectedContinue.setVisibility(View.GONE);
		tv_MyDevices.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		// Starts a scan, or lists the connected device if one is already connected.
		ScanDevice() ;
		ib_BackArrow.setOnClickListener(back_OCL) ;
		
		BitmapDrawable bd = (BitmapDrawable) this.getResources().getDrawable( R.drawable.device_list_bg );
		
		DisplayMetrics dm = new DisplayMetrics(); 
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int width = dm.widthPixels; // 螢幕長寬px
	    int height = dm.heightPixels;
	    int dens = dm.densityDpi;
	    // Screen size in inches is pixels divided by dots per inch, e.g. 1080px at 480dpi is 2.25
	    // inches. The diagonal is the square root of the two squared sides.
	    double widthInches = (double) width / (double) dens;
	    double heightInches = (double) height / (double) dens;
	    double widthInchesSquared = Math.pow(widthInches, 2);
	    double heightInchesSquared = Math.pow(heightInches, 2);
	    double screenDiagonal = Math.sqrt(widthInchesSquared + heightInchesSquared);
	    
	    int iIamgeHeight = bd.getBitmap().getHeight();
	    int iImageWidth = bd.getBitmap().getWidth();  
	    
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point(); 
		display.getSize(size);
		int displayWidth = size.x; //螢幕長
		int displayHeight = size.y;//螢幕寬

		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View deviceItemView = inflater.inflate(R.layout.device_custom_list, null);
	}
    
    /**
     * Adapter for scan results. It sizes each row from MainActivity's scale factors and gives the
     * row at tempSelectedDevicePosition the connected background.
     */
    public static class UnconnectDeviceListAdapter extends ArrayAdapter<String> {
       
        private UnconnectDeviceListAdapter(Context context, int resource, List<String> items) {
        	super(context, resource, items);
        }
        
        /**
         * Field initializers run after the super constructor, so getContext() is valid here; each
         * adapter instance loads the font once.
         */
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf") ;
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	DisplayMetrics dm = new DisplayMetrics() ;
        	mMainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm) ;
        	
            // super.getView inflates or reuses the row from the resource and binds
            // listDeviceName.get(position). The cast requires the row layout's root to be a
            // TextView.
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTypeface(font);
            
            ViewGroup.LayoutParams params = view.getLayoutParams() ;
            DeviceListInitialed = true ;
            if( mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
            {
            	// A row is highlighted only after a tap has set tempSelectedDeviceView and the
            	// stored position matches this one.
            	if( tempSelectedDeviceView != null && tempSelectedDevicePosition == position )
            	{
            		view.setBackgroundResource(R.drawable.device_list_connected_bg_land) ;
            	}
            	else
            	{
            		view.setBackgroundResource(R.drawable.device_list_bg_land) ;
            	}
            	
            	// Row height in pixels is 55dp times density times scale, e.g. density 2 and scale
            	// 1 gives 110px.
            	DeviceListHeight = (int) (55*dm.density*MainActivity.mAutoScalePCT_Width_Land) ;
            }
            else
            {
            	if( tempSelectedDeviceView != null && tempSelectedDevicePosition == position )
            	{
            		view.setBackgroundResource(R.drawable.device_list_connected_bg) ;
            	}
            	else
            	{
            		view.setBackgroundResource(R.drawable.device_list_bg) ;
            	}
            	
            	// Portrait rows are 77.5dp high, e.g. density 3 and scale 0.9 gives (int) 209.25 =
            	// 209px.
            	DeviceListHeight = (int) (77.5*dm.density*MainActivity.mAutoScalePCT_Width_Port) ;
            }
            
            // Padding and text size are only applied when the height changes. A recycled row
            // already at the right height keeps the values it was given earlier.
            if( params.height != DeviceListHeight )
            {
            	params.height = DeviceListHeight ;
            	view.setLayoutParams(params);
            	
            	if( mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
                {
                	if( tempSelectedDeviceView != null && tempSelectedDevicePosition == position )
                	{
                		view.setBackgroundResource(R.drawable.device_list_connected_bg_land) ;
                	}
                	else
                	{
                		view.setBackgroundResource(R.drawable.device_list_bg_land) ;
                	}
                	// The left padding is the row layout's own padding times the landscape factor.
                	// The text is 26dp times the same factor.
                	view.setPadding( (int) (iDeviceItemTextLeftPaddingLand*MainActivity.mAutoScalePCT_Width_Land) , 0, 0, 0);
                	view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (26*MainActivity.mAutoScalePCT_Width_Land) );
                }
                else
                {
                	if( tempSelectedDeviceView != null && tempSelectedDevicePosition == position )
                	{
                		view.setBackgroundResource(R.drawable.device_list_connected_bg) ;
                	}
                	else
                	{
                		view.setBackgroundResource(R.drawable.device_list_bg) ;
                	}
                	view.setPadding( (int) (iDeviceItemTextLeftPaddingPort*MainActivity.mAutoScalePCT_Width_Port) , 0, 0, 0);
                	view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (26*MainActivity.mAutoScalePCT_Width_Port) );
                }
            }
            
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setTypeface(font);
            return view;
        }
    }
    
    /**
     * Adapter used while connected. Every row shows the connected background, and height, padding
     * and text size are applied on every call.
     */
    public static class ConncetedDeviceListAdapter extends ArrayAdapter<String> {
        
        private ConncetedDeviceListAdapter(Context context, int resource, List<String> items) {
        	super(context, resource, items);
        }
        
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf") ;
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	DisplayMetrics dm = new DisplayMetrics() ;
        	mMainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm) ;
        	
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTypeface(font);
            
            ViewGroup.LayoutParams params = view.getLayoutParams() ;
            if( mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
            {
            	view.setBackgroundResource(R.drawable.device_list_connected_bg_land) ;
            	params.height = (int) (55*dm.density*MainActivity.mAutoScalePCT_Width_Land) ;
            	// Uses a fixed 40dp left padding in landscape and 10dp in portrait, each scaled.
            	// With density 2 and scale 1 that is 80px and 20px.
            	view.setPadding( (int) (40*dm.density*MainActivity.mAutoScalePCT_Width_Land) , 0, 0, 0);
            	view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (26*MainActivity.mAutoScalePCT_Width_Land) );
            }
            else
            {
            	view.setBackgroundResource(R.drawable.device_list_connected_bg) ;
            	params.height = (int) (77.5*dm.density*MainActivity.mAutoScalePCT_Width_Port) ;
            	view.setPadding( (int) (10*dm.density*MainActivity.mAutoScalePCT_Width_Port) , 0, 0, 0);
            	view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (26*MainActivity.mAutoScalePCT_Width_Port) );
            }
            
            view.setLayoutParams(params);
            
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setTypeface(font);
            return view;
        }
    }
	
    // ====================================== scan button event ======================================

	private View.OnClickListener scan_OCL = new OnClickListener()
	{		
		@Override
		public void onClick(View v)
		{	
			// disconnect button action
			if( mMainActivity.getConnectStatus() )
			{
				// The flag is cleared before the disconnect request, just as the dialog's
				// disconnect button does.
				mMainActivity.IsOneDviceIsClicked = false ;
    			mMainActivity.WaitingDisconnect() ;
			}
			else
			{
				ScanDevice() ;
			}
		}
	};
	
	private View.OnClickListener back_OCL = new OnClickListener()
	{		
		@Override
		public void onClick(View v)
		{	
			mCallback.getBackAction() ;
		}
	};
	
	private View.OnClickListener connected_Continue_OCL = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			mMainActivity.mBluetoothManager.getConnectedDevices(BluetoothGatt.GATT);
			// Returns to the previous fragment on the back stack.
			getFragmentManager().popBackStack();
		}
	};
	
	public void ScanDevice()
	{	
		// restart Bluetooth when requested by the protocol
		if(Protocol.RestartBLEFlag)
		{
			MainActivity.setBluetooth(true);
		}
		
		List<BluetoothDevice> devices = mMainActivity.mBluetoothManager.getConnectedDevices(BluetoothGatt.GATT);
		if( devices.size() >= 1 )
		{
			tempSelectedDevicePosition = Integer.MAX_VALUE ;
		}
		// No row is highlighted after a new scan, because Integer.MAX_VALUE never equals a list
		// position.
		tempSelectedDevicePosition = Integer.MAX_VALUE ;
		
		// The scan button is shown in both states; while connected it works as the disconnect
		// button, as scan_OCL shows.
		if( mMainActivity.getConnectStatus() )
		{
			ShowScanButton(true) ;
		}
		else
		{
			ShowScanButton(true) ;
		}
		
		// Initial

		mdeviceList.clear();
		listDeviceName.clear();		
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			// Both adapters are rebuilt with the row layout for the current orientation.
			ConnectedDeviceAdapter = new ConncetedDeviceListAdapter(getActivity(), R.layout.device_custom_list_land, listDeviceName) ;
		}
		else
		{
			ConnectedDeviceAdapter = new ConncetedDeviceListAdapter(getActivity(), R.layout.device_custom_list, listDeviceName) ;
		}
	    
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			DeviceAdapter = new UnconnectDeviceListAdapter(getActivity(), R.layout.device_custom_list_land, listDeviceName) ;
		}
		else
		{
			DeviceAdapter = new UnconnectDeviceListAdapter(getActivity(), R.layout.device_custom_list, listDeviceName) ;
		}
		
		deviceListView.setOnItemClickListener(DeviceList_OnItemClickListener);
		
		if( mMainActivity.getConnectStatus() )
		{
			// While connected, only the current device is listed and no scan runs.
			deviceListView.setAdapter(ConnectedDeviceAdapter);
			DoShowCurrentConnectedDevice() ;
		}
		else
		{
			deviceListView.setAdapter(DeviceAdapter);
			deviceListView.setOnItemClickListener(DeviceList_OnItemClickListener);
			
			// Removing any pending stop first makes the scan window count from this call rather
			// than from an earlier one.
			mHandler.removeCallbacks(ScanDeviceTimePeriod); 
			mHandler.postDelayed(ScanDeviceTimePeriod, SCAN_PERIOD);	
			// Call stopScan() once 15 seconds have passed.
			
			if (mScanning) 
			{
				scanLeDevice(false);
			}
			scanLeDevice(true) ; // Scan For BLE Devices
		}
	}
	
	public void DoShowCurrentConnectedDevice()
	{	
		// ShowCurrentConnectedDevice does its database lookup and list update in its constructor.
		// That work therefore happens here, on the calling thread, before the new thread starts.
		Runnable deviceRegistration = new ShowCurrentConnectedDevice( mMainActivity.CurrentConnectedDevice ) ;
        new Thread(deviceRegistration).start();
	}
	
	/**
	 * Starts or stops the LE scan with mLeScanCallback, showing the spinner only while scanning.
	 */
	public void scanLeDevice(final boolean enable) 
	{
        if (enable)
        {
        	scanDevice_ProgreesBar_iOS_Type.setVisibility(View.VISIBLE);
        	mScanning = true;
    		mMainActivity.CloseAutoConnectionLeSCAN() ;
    		btAdapt.startLeScan(mLeScanCallback);
        }
        else
        {
        	scanDevice_ProgreesBar_iOS_Type.setVisibility(View.INVISIBLE);
            mScanning = false;
        	// Stopping needs the same callback object that started the scan.
        	btAdapt.stopLeScan(mLeScanCallback) ;
        }

    }// scanLeDevice
	
	/**
	 * Called once a connection is made. If the user was switching devices, it resets the old
	 * connected row's background, then marks the tapped row as connected and swaps the scan button
	 * for the continue button.
	 */
	public void setConnected_BG()
	{
		if( IsDisconnectForChangeDevice )
		{
			TextView eachDeviceLayout = (TextView) TempConnectedDeviceView.findViewById( R.id.tx_device_name ) ;
			if( mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			{	
				eachDeviceLayout.setBackground( getResources().getDrawable( R.drawable.device_list_bg_land) ) ;
			}
			else
			{
				eachDeviceLayout.setBackground( getResources().getDrawable( R.drawable.device_list_bg) ) ;
			}
		}	
				
			TextView eachDeviceLayout = (TextView) tempSelectedDeviceView.findViewById( R.id.tx_device_name ) ;
			if( mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			{
				eachDeviceLayout.setBackground( getResources().getDrawable( R.drawable.device_list_connected_bg_land) ) ;
			}
			else
			{
				eachDeviceLayout.setBackground( getResources().getDrawable( R.drawable.device_list_connected_bg) ) ;
			}			
		
		
		// The tapped row becomes the connected row, so a later switch knows which background to
		// reset.
		tempPriviousSelectedDevicePosition = tempSelectedDevicePosition ;
		TempConnectedDeviceView = tempSelectedDeviceView ;
			
		ShowScanButton(false) ;
		
    	scanDevice_ProgreesBar_iOS_Type.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Called after a disconnect. Both adapters share listDeviceName, so clearing it and the
	 * adapters empties the list, and mdeviceList is cleared too to keep the indexes aligned.
	 * ScanDevice must have built the adapters first.
	 */
	public void setDisconnect()
	{
		ShowScanButton(true) ;
		
		 mdeviceList.clear();
		 listDeviceName.clear();
		 DeviceAdapter.clear();		 
		 ConnectedDeviceAdapter.clear();	
		 
		 scanLeDevice(false);
	}
	
	/**
	 * Shows either the scan button or the continue button, never both.
	 */
	private void ShowScanButton( boolean IsShow )
	{
		if( IsShow )
		{
			ibtnScan.setVisibility(View.VISIBLE);
			ibtnConnectedContinue.setVisibility(View.GONE);
		}
		else
		{
			ibtnScan.setVisibility(View.GONE);
			ibtnConnectedContinue.setVisibility(View.VISIBLE);
		}
	}

/**
 * Posted by ScanDevice; runs on mHandler's looper after SCAN_PERIOD and ends the scan.
 */
public class ScanTimePeriod implements Runnable
{
	@Override
	public void run()
	{
		scanLeDevice(false);
	}
}	

	/**
	 * Divides by densityDpi / 160, the pixels per dp, e.g. 48px at 320dpi is 48 / 2 = 24dp.
	 */
	public static float pxToDp( float px, Context context )
	{
	 Resources resources = context.getResources();
	 DisplayMetrics metrics = resources.getDisplayMetrics();
	 return px / (metrics.densityDpi / 160f);
	}

	/**
	 * Adds the connected device to the lists under its saved name, or under the R.string.tester
	 * label when the table has no row for its address. All of this work is done in the
	 * constructor.
	 */
	public class ShowCurrentConnectedDevice implements Runnable 
	{
		private BluetoothDevice bleDevice ;
		
		public ShowCurrentConnectedDevice(BluetoothDevice device) 
		{
			bleDevice = device ;
			// Appending "#" and splitting on "#" leaves the bare address in addressParts[0].
			String[] addressParts = (bleDevice.getAddress() + "#").split("#");
			
			// A distinct query for the address and name columns of rows whose address equals the
			// bare address. Column 1 of the cursor is the name.
			Cursor c = btSqliteDB.query(true, btDB.getSaveDeviceNameTABLE(), new String[]{btDB.getSaveDeviceNameAddress(), btDB.getSaveDeviceNameDeviceName()},
	    			btDB.getSaveDeviceNameAddress()  + " = ? " , new String[]{addressParts[0]}, null, null, null, null, null);
	    	// 搜尋到裝置
	    	if(c.getCount() != 0)
	    	{    	
	    		c.moveToFirst();
	    		do
	    		{
	        		String deviceName = c.getString(1);
	        		
	        		// Only the first row's name is used, because contains() is true for the device
	        		// after it has been added.
	        		if(!mdeviceList.contains(bleDevice))
	        		{
	    				mdeviceList.add(bleDevice);
	    				listDeviceName.add( deviceName );
	        		}
	    		}
	    		while(c.moveToNext());
	    		
	    		// Tells the connected-device adapter that the shared name list changed.
	    		ConnectedDeviceAdapter.notifyDataSetChanged();
	    	}
	    	// 未搜尋到裝置
	    	else
	    	{	    		
	    		noSaveBleDeviceRecord(bleDevice);

	    		ConnectedDeviceAdapter.notifyDataSetChanged();
	    	}	
	    	c.close();
		}
		
		/**
		 * Reads the bleDevice field, which holds the same device as the argument.
		 */
		private void noSaveBleDeviceRecord(BluetoothDevice device)
		{
    		if(!mdeviceList.contains(bleDevice))
    		{    			
    			mdeviceList.add(bleDevice);
				listDeviceName.add( getString(R.string.tester) );
    		}
		}

		@Override
		public void run() 
		{

		}
	}

	/**
	 * Performs the same lookup as ShowCurrentConnectedDevice for one scan result and updates the
	 * scan-result adapter. The constructor does the work, and the rssi is kept in a field.
	 */
	public class ShowScannedDevice implements Runnable 
	{
		private BluetoothDevice bleDevice ;
		private int deviceRssi ;
		
		public ShowScannedDevice(BluetoothDevice device, int rssi) 
		{
			bleDevice = device ;
			deviceRssi = rssi ;
			// The bare address, up to any '#', is the lookup key, as in
			// ShowCurrentConnectedDevice.
			String[] addressParts = (bleDevice.getAddress() + "#").split("#");
			
			Cursor c = btSqliteDB.query(true, btDB.getSaveDeviceNameTABLE(), new String[]{btDB.getSaveDeviceNameAddress(), btDB.getSaveDeviceNameDeviceName()},
	    			btDB.getSaveDeviceNameAddress()  + " = ? " , new String[]{addressParts[0]}, null, null, null, null, null);
	    	// 搜尋到裝置
	    	if(c.getCount() != 0)
	    	{    	
	    		c.moveToFirst();
	    		do
	    		{
	        		String deviceName = c.getString(1);
	        		
	        		if(!mdeviceList.contains(bleDevice))
	        		{
	    				mdeviceList.add(bleDevice);
	    				listDeviceName.add( deviceName );
	        		}
	    		}
	    		while(c.moveToNext());
	    		
	    		// This runs on the UI thread because onLeScan builds the object inside
	    		// runOnUiThread, and ArrayAdapter changes must happen there.
	    		DeviceAdapter.notifyDataSetChanged();
	    	}
	    	// 未搜尋到裝置
	    	else
	    	{
	    		noSaveBleDeviceRecord(bleDevice, deviceRssi);

	    		DeviceAdapter.notifyDataSetChanged();
	    	}	
	    	c.close();
	    }

		private void noSaveBleDeviceRecord(BluetoothDevice device,int rssi)
		{
    		if(!mdeviceList.contains(bleDevice))
    		{    			
    			mdeviceList.add(bleDevice);
				listDeviceName.add( getString(R.string.tester) );
    		}
		}

	    private TextView.OnEditorActionListener keyboard_enter_click = new TextView.OnEditorActionListener()
		{	
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{	
				// Consumes every editor action by returning true.
				return true ;
			}
		};

		@Override
		public void run() 
		{

		}
	}	
    // ====================================== scan result ======================================
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() 
    {	
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord)
		{	
			// Scan results can arrive off the UI thread, so the check and the list change are
			// moved onto it. getActivity() is null once the fragment is detached, and the outer
			// catch then drops the result.
			try
			{
				// only list devices with the expected name that are not listed yet
				getActivity().runOnUiThread(new Runnable() {
				     @Override
				     public void run()
				     { 
				    	 try
				    	 {   
				    		// A device with no advertised name returns a null name and falls into
				    		// the catch below, so it is skipped.
				    		if( device.getName().equals(Protocol.availableDeviceName) && (!mdeviceList.contains(device)) )
	    					{
				    		Runnable deviceRegistration = new ShowScannedDevice( device, rssi ) ;
							new Thread(deviceRegistration).start();
							}
				    	 }catch (NullPointerException en)
			        		{}
				     }
				});
			}catch (NullPointerException e)
        		{}
		}
	};
	
    // ====================================== click event ======================================
	
	AdapterView.OnItemClickListener DeviceList_OnItemClickListener = new AdapterView.OnItemClickListener()
	{	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{	
			// When connected, tapping the connected device offers to disconnect and tapping
			// another starts a disconnect-then-connect to it. When not connected, it connects to
			// the tapped device.
			if( mMainActivity.getConnectStatus() )
			{	
				IsDisconnectForChangeDevice = false ;
				
				// The position indexes mdeviceList because that list is kept parallel with the
				// displayed names.
				if( mdeviceList.get(position).getAddress().equals(mMainActivity.CurrentConnectedDevice.getAddress()) )
				{	
					TextView TV_SelectedDevice = (TextView)view ;
					// The dialog title is the tapped row's label. The content area is hidden so
					// only the two buttons show.
					mMainActivity.SetCustomAlertDialog() ;
					mMainActivity.tv_CustomDialogTitle.setText(TV_SelectedDevice.getText());
					mMainActivity.LL_CustomDialogContent.setVisibility(View.GONE);
					mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.disconnect), new DialogInterface.OnClickListener()
			    	{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							mMainActivity.IsOneDviceIsClicked = false;
			    			mMainActivity.WaitingDisconnect() ;
						}
					});
					mMainActivity.CustomAlertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
			    	{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{							
						}
					});
					mMainActivity.CustomAlertDialogBuilder.setOnCancelListener( new OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog)
						{
							// Dismissing the dialog clears the same flag the disconnect button
							// clears.
							mMainActivity.IsOneDviceIsClicked = false;
						}						
					});
					
					mMainActivity.HomeErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
					// The buttons only exist once the dialog is shown, so their font and size are
					// set in onShow.
					mMainActivity.HomeErrorDialog.setOnShowListener( new OnShowListener()
				    {	
						@Override
						public void onShow(DialogInterface dialog)
						{	
							AlertDialog alertDialog = (AlertDialog)dialog;/*字體*/  
							Button btn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);  		 	
							btn.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));  
							 btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,MainActivity.fCustomDialogButtonSize);
		      		   				/*Cancel*/  
							btn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);  		 	
		      		   				btn.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));  
		      		   				btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,MainActivity.fCustomDialogButtonSize);
						}
				    });
					mMainActivity.HomeErrorDialog.setCancelable(true);
					mMainActivity.HomeErrorDialog.show();
				}
				else
				{
					// Marks a device switch, so setConnected_BG later resets the old connected
					// row.
					IsDisconnectForChangeDevice = true ;
					// Scanning is stopped before connecting to another device.
					btAdapt.cancelDiscovery() ;
					btAdapt.stopLeScan(mLeScanCallback) ;
					if(mdeviceList.size()> 0)
					{	
						ShowScanButton( true ) ;
						mMainActivity.iConnectionFrom = 2 ;
						sDeviceAddress = mdeviceList.get(position).getAddress();
						// The tapped row and its position are kept for the row highlight and for
						// setConnected_BG.
						tempSelectedDeviceView = view ;
						tempSelectedDevicePosition = position ;
						mCallback.getMainActivity().bl_StartDisconnectDevice = true ;
						// MainActivity receives the new address first, then a
						// WaitDisconnectingAndConnect thread is started for the switch.
						mCallback.getMainActivity().setChangeConnectAddress(sDeviceAddress) ;
						MainActivity.WaitDisconnectingAndConnect disconnect = mCallback.getMainActivity().new WaitDisconnectingAndConnect() ;
						disconnect.start() ;
					}
				}
			}
			else
			{
				try
				{
					btAdapt.cancelDiscovery() ;
					btAdapt.stopLeScan(mLeScanCallback) ;
				
					if(mdeviceList.size()> 0)
					{	
						mMainActivity.iConnectionFrom = 2 ;
						sDeviceAddress = mdeviceList.get(position).getAddress();
						tempSelectedDeviceView = view ;
						tempSelectedDevicePosition = position ;
						// The connection state is checked again through the callback. If a device
						// is connected by now, the same disconnect-then-connect path as the
						// connected branch is used.
						if( mCallback.getConnectStatus() )
						{
							mCallback.getMainActivity().bl_StartDisconnectDevice = true ;
							mCallback.getMainActivity().setChangeConnectAddress(sDeviceAddress) ;
							MainActivity.WaitDisconnectingAndConnect WaitDisconnect = mCallback.getMainActivity().new WaitDisconnectingAndConnect() ;
							WaitDisconnect.start() ;
						}	
						else
						{
							mCallback.ConnectToDevice(sDeviceAddress);
						}
					}
				}
				catch( ArrayIndexOutOfBoundsException e )
				{
					e.toString();
				}
			}
		}
	};
	
}
