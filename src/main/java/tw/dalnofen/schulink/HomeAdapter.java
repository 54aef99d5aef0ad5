/*
 * Backs the home-screen list of previously used Bluetooth tester devices: the constructor reads
 * their addresses from a SQLite table, and getView builds each row on demand. Each row is inflated
 * from a portrait or landscape layout, scaled by a factor held on MainActivity, filled with the
 * saved tester name and a parameter summary from the database, and wired to click and swipe
 * handlers. A row is a horizontal scroll view whose action area (edit, delete) opens by sliding,
 * and a touch listener snaps it fully open or closed. The test, info-bar and edit listeners hand
 * control to MainActivity. The delete listener asks for confirmation, then removes the device from
 * six tables and from two in-memory lists whose indices match list positions.
 */
package tw.dalnofen.schulink;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item count comes from DeviceList. Row clicks are handled by the listener fields near the end of
 * the class, each shared by every row, and they find their row's ViewHolder through the view tree.
 */
public class HomeAdapter extends BaseAdapter implements OnClickListener
{

	/**
	 * Used only to get a LayoutInflater for row layouts.
	 */
	private Context mContext;
	
	/**
	 * The adapter reads and writes public fields on this activity (connected device, dialog
	 * builder, test parameter text) and calls its UI methods, so both objects share that state.
	 */
	private MainActivity mMainActivity;
	/**
	 * Opened once in the constructor. Every query and delete in this class goes through
	 * btSqliteDB.
	 */
	private BatteryTestDB btDB;
	private SQLiteDatabase btSqliteDB;
	/**
	 * Device addresses ordered by descending id, as read in SetView. The index in this list is the
	 * row's list position, so it must always change in step with DeviceList.
	 */
	ArrayList<String>  UsedDeviceAddressList;
	/**
	 * Parallel to UsedDeviceAddressList, and its size is what getCount reports. Every add and
	 * remove must also be applied to the address list, or getView would index past its end.
	 */
	private List<Integer> DeviceList;
	private BluetoothAdapter btAdapt;
	/**
	 * Latch set by the test and info-bar listeners so that a second tap cannot start another test
	 * procedure. This class only ever sets it to true.
	 */
	private boolean TestProcedureAlreadyRunning=false;
	/**
	 * Fixed once in the constructor. It selects both the row layout and the scaling method used in
	 * getView.
	 */
	private boolean IsLandscape=false;
  
	/**
	 * Assigned unchanged as the row content layout's width in pixels during scaling.
	 */
	private int mScreentWidth;
	
	/**
	 * Order matters here: the database must be open and the orientation known before SetView runs,
	 * because SetView queries btSqliteDB.
	 */
	public HomeAdapter(Context context, int screen_width,MainActivity Activity) {
       		mContext = context;
       		mScreentWidth = screen_width;
		mMainActivity = Activity;
		btDB = new BatteryTestDB(context);
		btSqliteDB = btDB.getWritableDatabase();
			

		btAdapt=mMainActivity.getBluetoothAdapter();
			
			//Check orientation is landscape or not.
			if(	mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				IsLandscape=true;
			}else{
				IsLandscape=false;
			}

		// Fills both device lists from the database, so getCount is correct before the list first
		// asks for rows.
		SetView();
       }
	
	
	/**
	 * Rebuilds both lists from scratch from the used-device table, one entry per returned row. The
	 * query is distinct, with all columns and no filter, sorted by id descending so the highest id
	 * comes first.
	 */
	private void SetView() {
		


		UsedDeviceAddressList = new ArrayList<String>();
		
		
		
		DeviceList = new ArrayList<Integer>();
		
		Cursor c = null;
		
		try {
			c = btSqliteDB.query(true, btDB.getUsedBleDeviceTABLE(), null, null, null, null, null, btDB.getId() + " DESC",null, null);
		} catch (Exception e) {
			Log.d("Sqlite", "Get all scaned device failure to query,", e);
		}
		
		// An empty table leaves both lists empty, so getCount returns 0 and no rows are drawn.
		if (c.getCount() != 0) {
			
			c.moveToFirst();
			do {
				// Get device address
				String bledevice_Address = c.getString(1);
					
				// The address is read by column position 1, so this depends on the column order of
				// the used-device table.
				UsedDeviceAddressList.add(bledevice_Address);
				
				// Every row gets the same value, and getView never reads it. The entry matters
				// only because it keeps this list's size equal to the address list's size.
				DeviceList.add(R.color.blue);
				
			} while (c.moveToNext());
		}
		c.close();

	}
	
	     
	    /**
	     * Always inflates a fresh view and ignores convertView. This matters because the scaling
	     * methods multiply the current LayoutParams: a recycled view would be scaled again. For
	     * example, a 48 px icon at factor 1.5 becomes 72 px once, but would become 108 px on
	     * reuse.
	     */
	    @Override
	     public View getView(int position, View convertView, ViewGroup parent) 
	    {
	     
	    	
	    	ViewHolder holder = new ViewHolder();
	    	
	
	    	View view;
	    	
	    	//check if it's landscape or not
	    	if (IsLandscape){
	    		// The landscape row layout. Both layouts must define every id that GetEveryElement
	    		// looks up.
	    		view = LayoutInflater.from(mContext).inflate(R.layout.device_item_list_land, parent, false);
	    	}else{
	    		view = LayoutInflater.from(mContext).inflate(R.layout.device_item_list, parent, false);
	    	}
	    	
	    	// This scroll view is what the touch listener moves to open or close the action area.
	    	holder.itemHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.hsv);
	    	
	    	
	    	// Must run before scaling, because the scaling methods read the holder fields this
	    	// call fills.
	    	GetEveryElement(holder,view);
	    	
	    	//Font will be revised after autoscale calculate.
    		if(IsLandscape){
    			// Both scaling methods receive a freshly inflated view, so each scales from the
    			// layout's own sizes.
    			ScreenAutoScale_Land(holder, view);
    		}else{
    			ScreenAutoScale_Port(holder,view);
    		}
    		// Setting the typeface after scaling leaves the scaled text sizes unchanged.
    		holder.tvTesterParameter.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 77 Bold Condensed Oblique.ttf"));
    		holder.tvTesterName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed Oblique.ttf"));
		
	    	//Reset Tag for this page.
	    	holder.bConnectStatus = false;
	    	// The address links this row to its device. Listeners and the database lookups below
	    	// use it as the key.
	    	holder.sDeviceAddress = UsedDeviceAddressList.get(position);
		// Rows always start closed, matching the scroll reset further down.
		holder.bSlideOpen=false;

	    	// Of these position tags, this class reads only the delete button's, which the delete
	    	// confirmation uses to find the list entry to remove.
	    	holder.ibnt_Test.setTag(position);
	    	holder.ibtn_Edit.setTag(position);
	    	holder.ibtn_Delete.setTag(position);
	    	holder.iv_BluetoothIcon.setTag(position);
	    	holder.iv_DeviceIcon.setTag(position);
	    	holder.iv_BatteryIcon.setTag(position);
	    	
	    	holder.ll_DeviceInfo.setTag(position);
	    	holder.ll_DeviceInfoTop.setTag(position);
	    	holder.ll_DeviceInfoDown.setTag(position);
	    	holder.tvTesterName.setTag(position);
	    	holder.tvTesterParameter.setTag(position);
	    	
	    	//Only the connected device can start a test
	    	if(mMainActivity.CurrentConnectedDevice != null){
		    	// A plain string comparison of the stored address with the connected device's
		    	// address. Only an exact match leaves the row's test button enabled.
		    	if ( !( UsedDeviceAddressList.get(position).equals(mMainActivity.CurrentConnectedDevice.getAddress()) )){
		    		// The disabled test button also blocks the info bar and device icon, because
		    		// their listener checks this button's enabled state.
		    		holder.iv_BluetoothIcon.setImageResource(R.drawable.bluetooth_dark);
		    		holder.ibnt_Test.setImageResource(R.drawable.device_test_disconnect);
		    		holder.ibnt_Test.setEnabled(false);
		    	}else{		    		
		    		// The connected row keeps the layout's own icon and enabled test button.
		    		holder.bConnectStatus = true;
		    	}
	    	}else{
    		// With no connection, every row is shown disconnected and cannot start a test.
    		holder.iv_BluetoothIcon.setImageResource(R.drawable.bluetooth_dark);
	    		holder.ibnt_Test.setImageResource(R.drawable.device_test_disconnect);
	    		holder.ibnt_Test.setEnabled(false);
	    	}
	    	
	    	//Update New Tester Name from SQLite
		Cursor c = null;
		try {
	   			// Looks up a user-assigned name for this address in the saved-name table.
	   			c = btSqliteDB.query(true, btDB.getSaveDeviceNameTABLE(), null, btDB.getSaveDeviceNameAddress() + "=?",
	   					new String[] { holder.sDeviceAddress }, null, null, null, null, null);
	   	       } catch (Exception e) {
	   		  Log.d("Sqlite", "Get the Tester Address Error in MyAdapter.java,", e);
	   	       }
		
		// If several rows match, the loop overwrites the text each time, so the last row's column
		// 2 is shown. With no rows, the default tester label is used.
		if (c.getCount() != 0) {
	           	   c.moveToFirst();
	           	    do {
	           		// Replace mbluetoothDevice.getName() to we write name.
	           		holder.tvTesterName.setText(c.getString(2));	
	           	   }while (c.moveToNext());
		}else{
			  holder.tvTesterName.setText(mMainActivity.getString(R.string.tester));	
	        }
		c.close();
		
			//Update Set parameter from SQLite
			holder.tvTesterParameter.setText(SetParameterContent(holder.sDeviceAddress));
	    
	    	// The row root carries the holder. The touch listener reads it from v, and the click
	    	// listeners reach it by walking three parents up from the tapped widget.
	    	view.setTag(holder);
	    
		// On finger release, the row snaps open or closed using a threshold of one tenth of the
		// action area's width. Other touch actions return false so normal dragging continues.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// v is the row root, whose tag was set just above.
						ViewHolder viewHolder = (ViewHolder) v.getTag();
							
						int scrollX = viewHolder.itemHorizontalScrollView.getScrollX();
						int actionW = viewHolder.actionLayout.getWidth();

						if (!viewHolder.bSlideOpen) {
							// Integer division sets the threshold. With actionW 200 it is 20: a
							// closed row released at scrollX 15 snaps back to 0, and one released
							// at 25 opens to 200.
							if (scrollX < actionW / 10) {
								viewHolder.bSlideOpen = false;
								viewHolder.itemHorizontalScrollView.smoothScrollTo(0, 0);
							} else {
								viewHolder.bSlideOpen = true;
								viewHolder.itemHorizontalScrollView.smoothScrollTo(actionW, 0);
							}
				
						} else {
							// An open row stays open only if released within the threshold of
							// fully open. With actionW 200, scrollX 185 (distance 15) stays open,
							// while 150 (distance 50) closes.
							if (Math.abs(scrollX - actionW) < actionW / 10) {
								viewHolder.bSlideOpen = true;
								viewHolder.itemHorizontalScrollView.smoothScrollTo(actionW, 0);
							} else {
								viewHolder.bSlideOpen = false;
								viewHolder.itemHorizontalScrollView.smoothScrollTo(0, 0);
							}
				
						}
						// Consuming the release keeps the view's own handling from acting on it
						// after the snap scroll has started.
						return true;
				}	
			return false;
			}
		});
	    
	 	
	 	// Forces the row closed, consistent with bSlideOpen being reset above.
	 	if (holder.itemHorizontalScrollView.getScrollX() != 0)
	 	{
		    holder.itemHorizontalScrollView.scrollTo(0, 0);
	 	}

	 	// These listener instances are shared by all rows. Each one works out its row from the
	 	// clicked view.
	 	holder.ibnt_Test.setOnClickListener(ibtn_Test_OCL);
	 	holder.ibtn_Edit.setOnClickListener(ibtn_Edit_OCL);
	 	holder.ibtn_Delete.setOnClickListener(ibtn_Delete_OCL);
	 	holder.ll_DeviceInfo.setOnClickListener(ibtn_InfoBarAndIcon_OCL);
	 	holder.iv_DeviceIcon.setOnClickListener(ibtn_InfoBarAndIcon_OCL);
	 	
	 	return view;
	     }


	    /**
	     * Caches the row's widgets in the holder. Later code dereferences every one of these
	     * fields, so both layouts must provide all the ids.
	     */
	    private void GetEveryElement(ViewHolder holder,View convertView){
		    	
		    	holder.normalItemContentLayout = (View)convertView.findViewById(R.id.ll_device_list);
		    	
		        holder.iv_DeviceIcon =	(ImageView) convertView.findViewById(R.id.image_view_tester);
		    	
		    	holder.ll_DeviceInfo	=(LinearLayout) convertView.findViewById(R.id.ll_device_status);

		    	holder.ll_DeviceInfoTop	=(LinearLayout) convertView.findViewById(R.id.ll_device_info_top);
		    	holder.iv_BatteryIcon =	(ImageView) convertView.findViewById(R.id.iv_home_screen_battery_icon);
		    	holder.tvTesterParameter = (TextView) convertView.findViewById(R.id.tv_last_test_parameter);

		    	holder.ll_DeviceInfoDown =	(LinearLayout) convertView.findViewById(R.id.ll_device_info_down);
		    	holder.tvTesterName = (TextView) convertView.findViewById(R.id.tv_tester_name);
		    	holder.iv_BluetoothIcon = (ImageView) convertView.findViewById(R.id.iv_clock_icon);

		    	holder.ibnt_Test = (ImageButton) convertView.findViewById(R.id.ibtn_tester_test);
		    	holder.actionLayout = (View)convertView.findViewById(R.id.ll_action);
		    	holder.ibtn_Edit = (ImageButton) convertView.findViewById(R.id.ibtn_tester_edit);
		    	holder.ibtn_Delete = (ImageButton) convertView.findViewById(R.id.ibtn_tester_delete);
		    	
	    }


	    /**
	     * Scales the portrait row by MainActivity.mAutoScalePCT_Width_Port. This assumes the
	     * layout gives fixed pixel sizes. Each product is truncated by the int cast: 45 px at 1.33
	     * gives 59.85, stored as 59. Each LayoutParams cast must match the widget's parent layout
	     * type, or it throws ClassCastException.
	     */
	    private void ScreenAutoScale_Port(ViewHolder holder,View convertView){

	    	LinearLayout.LayoutParams LL_Params;
	    	RelativeLayout.LayoutParams RL_Params;
	    	
		//AutoScale
	        //Item content width
	    	LL_Params = (LinearLayout.LayoutParams) holder.normalItemContentLayout.getLayoutParams();
	    	// The content width is set to the screen width without scaling. Everything after the
	    	// content in the scroll view therefore begins past that width.
	    	LL_Params.width = mScreentWidth;
	    	holder.normalItemContentLayout.setLayoutParams(LL_Params);
	    	
	    	//Set Device Icon Height and Width
	    	RL_Params = (RelativeLayout.LayoutParams) holder.iv_DeviceIcon.getLayoutParams();
	    	// The icon sits in a RelativeLayout, so its params are read and written as
	    	// RelativeLayout.LayoutParams.
	    	RL_Params.height = (int) (RL_Params.height*MainActivity.mAutoScalePCT_Width_Port);
	    	RL_Params.width = (int) (RL_Params.width*MainActivity.mAutoScalePCT_Width_Port);
	    	holder.iv_DeviceIcon.setLayoutParams(RL_Params);
	        //vh_DeviceList.ll_DeviceInfoTop Height
	    	LL_Params = (LinearLayout.LayoutParams) holder.ll_DeviceInfoTop.getLayoutParams();
	    	LL_Params.height = (int) (LL_Params.height*MainActivity.mAutoScalePCT_Width_Port);
	    	holder.ll_DeviceInfoTop.setLayoutParams(LL_Params);
	    	
	    	//vh_DeviceList.iv_BatteryIcon Height and Width,else,leftMargin
	        LL_Params = (LinearLayout.LayoutParams) holder.iv_BatteryIcon.getLayoutParams();
	    	LL_Params.width = (int) (LL_Params.width*MainActivity.mAutoScalePCT_Width_Port);
	        LL_Params.height = (int) (LL_Params.height*MainActivity.mAutoScalePCT_Width_Port);
	        LL_Params.leftMargin = (int) (LL_Params.leftMargin*MainActivity.mAutoScalePCT_Width_Port);
	      	holder.iv_BatteryIcon.setLayoutParams(LL_Params);
	    	
	        float getDP;
	    	//Device Parameter Setting
		    	getDP = MainActivity.pxToDp(holder.tvTesterParameter.getTextSize(),mMainActivity);
	        	// getTextSize returns pixels, so the size is converted to dp, scaled, and set back
	        	// in dip units. This keeps the scale from compounding with the screen density.
	        	holder.tvTesterParameter.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (getDP*MainActivity.mAutoScalePCT_Width_Port)); 
		    
	        //vh_DeviceList.ll_DeviceInfoDown Height
	        LL_Params = (LinearLayout.LayoutParams) holder.ll_DeviceInfoDown.getLayoutParams();
	        LL_Params.height = (int) (LL_Params.height*MainActivity.mAutoScalePCT_Width_Port);
	    	holder.ll_DeviceInfoDown.setLayoutParams(LL_Params);
	    	//Device name text size
		        getDP = MainActivity.pxToDp(holder.tvTesterName.getTextSize(),mMainActivity);
		    	holder.tvTesterName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (getDP*MainActivity.mAutoScalePCT_Width_Port)); 
		        //vh_DeviceList.tv_DeviceName leftMargin
		        LL_Params = (LinearLayout.LayoutParams) holder.tvTesterName.getLayoutParams();
		        LL_Params.leftMargin = (int) (LL_Params.leftMargin*MainActivity.mAutoScalePCT_Width_Port);
		    	holder.tvTesterName.setLayoutParams(LL_Params);
	    	//Bottom Bar's Bluetooth Icon
		        LL_Params = (LinearLayout.LayoutParams) holder.iv_BluetoothIcon.getLayoutParams();
		    	holder.iv_BluetoothIcon.setLayoutParams(LL_Params);
	    	//Bottom Bar's Test button
		        RL_Params = (RelativeLayout.LayoutParams) holder.ibnt_Test.getLayoutParams();
		        // The test button is also inside a RelativeLayout, unlike the edit and delete
		        // buttons below.
		        RL_Params.height = (int) (RL_Params.height*MainActivity.mAutoScalePCT_Width_Port);
		        RL_Params.width = (int)(RL_Params.width*MainActivity.mAutoScalePCT_Width_Port);
		    	holder.ibnt_Test.setLayoutParams(RL_Params);
	    	//Bottom Bar's Edit button
		        LL_Params = (LinearLayout.LayoutParams) holder.ibtn_Edit.getLayoutParams();
		        LL_Params.height = (int) (LL_Params.height*MainActivity.mAutoScalePCT_Width_Port);
		        LL_Params.width = (int)(LL_Params.width*MainActivity.mAutoScalePCT_Width_Port);
		    	holder.ibtn_Edit.setLayoutParams(LL_Params);
		    //Bottom Bar's Delete button
		        LL_Params = (LinearLayout.LayoutParams) holder.ibtn_Delete.getLayoutParams();
		        LL_Params.height = (int) (LL_Params.height*MainActivity.mAutoScalePCT_Width_Port);
		        LL_Params.width = (int)(LL_Params.width*MainActivity.mAutoScalePCT_Width_Port);
		    	holder.ibtn_Delete.setLayoutParams(LL_Params);


	    }

	    /**
	     * Applies the same steps, with the same mAutoScalePCT_Width_Port factor, to the landscape
	     * row layout.
	     */
	    private void ScreenAutoScale_Land(ViewHolder holder,View convertView){

	    	LinearLayout.LayoutParams LL_Params;
	    	RelativeLayout.LayoutParams RL_Params;
	    	
		//AutoScale
	        //Item content width
	    	LL_Params = (LinearLayout.LayoutParams) holder.normalItemContentLayout.getLayoutParams();
	    	// As in portrait, the content spans exactly the screen width.
	    	LL_Params.width = mScreentWidth;
	    	holder.normalItemContentLayout.setLayoutParams(LL_Params);
	    	
	    	//Set Device Icon Height and Width
	    	RL_Params = (RelativeLayout.LayoutParams) holder.iv_DeviceIcon.getLayoutParams();
	    	RL_Params.height = (int) (RL_Params.height*MainActivity.mAutoScalePCT_Width_Port);
	    	RL_Params.width = (int) (RL_Params.width*MainActivity.mAutoScalePCT_Width_Port);
	    	holder.iv_DeviceIcon.setLayoutParams(RL_Params);
	        //vh_DeviceList.ll_DeviceInfoTop Height
	    	LL_Params = (LinearLayout.LayoutParams) holder.ll_DeviceInfoTop.getLayoutParams();
	    	LL_Params.height = (int) (LL_Params.height*MainActivity.mAutoScalePCT_Width_Port);
	    	holder.ll_DeviceInfoTop.setLayoutParams(LL_Params);
	    	
	    	//vh_DeviceList.iv_BatteryIcon Height and Width,else,leftMargin
	        LL_Params = (LinearLayout.LayoutParams) holder.iv_BatteryIcon.getLayoutParams();
	    	LL_Params.width = (int) (LL_Params.width*MainActivity.mAutoScalePCT_Width_Port);
	        LL_Params.height = (int) (LL_Params.height*MainActivity.mAutoScalePCT_Width_Port);
	        LL_Params.leftMargin = (int) (LL_Params.leftMargin*MainActivity.mAutoScalePCT_Width_Port);
	      	holder.iv_BatteryIcon.setLayoutParams(LL_Params);
	    	
	        float getDP;
	    	//Device Parameter Setting
		    	getDP = MainActivity.pxToDp(holder.tvTesterParameter.getTextSize(),mMainActivity);
	        	// The same px-to-dp round trip as in portrait, so the scaled size is set in dip
	        	// units.
	        	holder.tvTesterParameter.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (getDP*MainActivity.mAutoScalePCT_Width_Port)); 
		    
	        //vh_DeviceList.ll_DeviceInfoDown Height
	        LL_Params = (LinearLayout.LayoutParams) holder.ll_DeviceInfoDown.getLayoutParams();
	        LL_Params.height = (int) (LL_Params.height*MainActivity.mAutoScalePCT_Width_Port);
	    	holder.ll_DeviceInfoDown.setLayoutParams(LL_Params);
	    	//Device name text size
		        getDP = MainActivity.pxToDp(holder.tvTesterName.getTextSize(),mMainActivity);
		    	holder.tvTesterName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (getDP*MainActivity.mAutoScalePCT_Width_Port)); 
		        //vh_DeviceList.tv_DeviceName leftMargin
		        LL_Params = (LinearLayout.LayoutParams) holder.tvTesterName.getLayoutParams();
		        LL_Params.leftMargin = (int) (LL_Params.leftMargin*MainActivity.mAutoScalePCT_Width_Port);
		    	holder.tvTesterName.setLayoutParams(LL_Params);
	    	//Bottom Bar's Bluetooth Icon
		        LL_Params = (LinearLayout.LayoutParams) holder.iv_BluetoothIcon.getLayoutParams();
		    	holder.iv_BluetoothIcon.setLayoutParams(LL_Params);
	    	//Bottom Bar's Test button
		        RL_Params = (RelativeLayout.LayoutParams) holder.ibnt_Test.getLayoutParams();
		        // Test button sizes are truncated to whole pixels after scaling.
		        RL_Params.height = (int) (RL_Params.height*MainActivity.mAutoScalePCT_Width_Port);
		        RL_Params.width = (int)(RL_Params.width*MainActivity.mAutoScalePCT_Width_Port);
		    	holder.ibnt_Test.setLayoutParams(RL_Params);
	    	//Bottom Bar's Edit button
		        LL_Params = (LinearLayout.LayoutParams) holder.ibtn_Edit.getLayoutParams();
		        LL_Params.height = (int) (LL_Params.height*MainActivity.mAutoScalePCT_Width_Port);
		        LL_Params.width = (int)(LL_Params.width*MainActivity.mAutoScalePCT_Width_Port);
		    	holder.ibtn_Edit.setLayoutParams(LL_Params);
		    //Bottom Bar's Delete button
		        LL_Params = (LinearLayout.LayoutParams) holder.ibtn_Delete.getLayoutParams();
		        LL_Params.height = (int) (LL_Params.height*MainActivity.mAutoScalePCT_Width_Port);
		        LL_Params.width = (int)(LL_Params.width*MainActivity.mAutoScalePCT_Width_Port);
		    	holder.ibtn_Delete.setLayoutParams(LL_Params);

	    }
	    
	    
	    //Build the parameter summary text shown under the tester name
	    private String SetParameterContent(String DeviceAddress){
	    	
	    	// Stays null when no saved parameters exist for the address or the test type is system
	    	// test.
	    	String sSaveParameter = null;
	    	// The saved parameter row is read by position: index 2 is the test type, 4 the battery
	    	// type, 5 the rating (or brand for EV tests) and 6 the capacity (or model index). Each
	    	// is parsed with Integer.valueOf, which throws NumberFormatException on non-numeric
	    	// text.
	    	String[] sParameterTemp = btDB.querySetTesterParameterAll(btSqliteDB, DeviceAddress);
	    	
	    	if (sParameterTemp != null){
	    		int iTestType = Integer.valueOf(sParameterTemp[2]);
	    		
	    		// A system test shows only its label, with no type, capacity or rating.
	    		if (iTestType == Protocol.SystemTest_Index){
	    			sSaveParameter = mMainActivity.getString(R.string.system_test);
	    		}else if (iTestType != Protocol.EVBatteryTest_Index){
	    			//Battery type
	    			int BatteryType_Check = Integer.valueOf(sParameterTemp[4]);
	    			String sBatteryType = null;
	    			// A battery test maps to battery-type labels. Any other non-EV type is matched
	    			// against the start-stop indices instead. A value that matches none leaves
	    			// sBatteryType null, and StringBuilder.append then writes the text null.
	    			if (iTestType == Protocol.BatteryTest_Index){
	    				if (BatteryType_Check == Protocol.BatteryType_AGM_SPIRAL_Index){
	    					sBatteryType = mMainActivity.getString(R.string.short_for_agm_s);
	    				}else if (BatteryType_Check == Protocol.BatteryType_AGM_FLAT_PLATE_Index){
	    					sBatteryType = mMainActivity.getString(R.string.short_for_agm_f);
	    				}else if (BatteryType_Check == Protocol.BatteryType_VRLA_GEL_Index){
	    					sBatteryType = mMainActivity.getString(R.string.short_for_vrla);
	    				}else if (BatteryType_Check == Protocol.BatteryType_FLOODED_Index){
	    					sBatteryType = mMainActivity.getString(R.string.short_for_flooded);
	    				}else if (BatteryType_Check == Protocol.BatteryType_POWERSPORTS_AGM){
	    					sBatteryType = mMainActivity.getString(R.string.battery_type_powersports_agm);
	    				}else if (BatteryType_Check == Protocol.BatteryType_POWERSPORTS_FLOODED){
	    					sBatteryType = mMainActivity.getString(R.string.battery_type_powersports_flooded);
	    				}
	    			}else if (BatteryType_Check == Protocol.StartStopTest_AGM_FLAT_PLATE_Index){
	    				sBatteryType = mMainActivity.getString(R.string.short_for_agm_f);
	    			}else if (BatteryType_Check == Protocol.StartStopTest_EFB_Index){
	    				sBatteryType = mMainActivity.getString(R.string.short_for_efb);
	    			}
	    			
	    			//Rating
	    			int Rating_Check = Integer.valueOf(sParameterTemp[5]);
	    			String sSetRating = null;
	    			// JIS has no case here. For JIS, sSetRating stays null until the JIS branch
	    			// below fills it from the battery list.
	    			switch (Rating_Check){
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
	    				default:
	    					break;
	    			}
	    			
	    			//Capacity
	    			int iSetCapacity = Integer.valueOf(sParameterTemp[6]);
	    			ArrayList<String> CapacityValueList = null;
	    			String sSetCapacity;
	    			// The stored capacity is an index into a value list rebuilt from that rating's
	    			// minimum and maximum. With a minimum of 200 and a maximum of 1200, the list
	    			// has 201 entries, and index 10 shows 250.
	    			if (Rating_Check != Protocol.Rating_JIS_Index){
	    				if (Rating_Check == Protocol.Rating_SAE_Index){
	    					CapacityValueList = SetCommonParameterValue(Protocol.SAE_MAX_CAPACITY_VALUE, Protocol.SAE_MIN_CAPACITY_VALUE);
	    				}else if (Rating_Check == Protocol.Rating_EN_Index){
	    					CapacityValueList = SetCommonParameterValue(Protocol.EN_MAX_CAPACITY_VALUE, Protocol.EN_MIN_CAPACITY_VALUE);
	    				}else if (Rating_Check == Protocol.Rating_DIN_Index){
	    					CapacityValueList = SetCommonParameterValue(Protocol.DIN_MAX_CAPACITY_VALUE, Protocol.DIN_MIN_CAPACITY_VALUE);
	    				}else if (Rating_Check == Protocol.Rating_IEC_Index){
	    					CapacityValueList = SetCommonParameterValue(Protocol.IEC_MAX_CAPACITY_VALUE, Protocol.IEC_MIN_CAPACITY_VALUE);
	    				}else if (Rating_Check == Protocol.Rating_CA_Index){
	    					CapacityValueList = SetCommonParameterValue(Protocol.CA_MCA_MAX_CAPACITY_VALUE, Protocol.CA_MCA_MIN_CAPACITY_VALUE);
	    				}
	    				String[] CapacityValue = CapacityValueList.toArray(new String[CapacityValueList.size()]);
	    				// An index past the end is clamped to the last value, so a stored index of
	    				// 500 in a 201-entry list shows the maximum.
	    				if (iSetCapacity >= CapacityValue.length){
	    					iSetCapacity = CapacityValue.length - 1;
	    				}
	    				sSetCapacity = CapacityValue[iSetCapacity];
	    			}else{
	    				//JIS: rating and capacity come from the battery list entry
	    				if (iSetCapacity >= Protocol.JIS_Battery_List.length){
	    					iSetCapacity = Protocol.JIS_Battery_List.length - 1;
	    				}
	    				// JIS entries are whitespace-separated text. The last token picks SAE or
	    				// DIN as the rating, and the second-to-last token is the capacity shown.
	    				String[] JIS_BatteryTemp = Protocol.JIS_Battery_List[iSetCapacity].split("\\s");
	    				if (JIS_BatteryTemp[JIS_BatteryTemp.length - 1].equals("SAE")){
	    					sSetRating = mMainActivity.getString(R.string.rating_sae);
	    				}else{
	    					sSetRating = mMainActivity.getString(R.string.rating_din);
	    				}
	    				sSetCapacity = JIS_BatteryTemp[JIS_BatteryTemp.length - 2];
	    			}
	    			
	    			// Produces text of the form: battery type, slash, capacity, space, rating.
	    			sSaveParameter = new StringBuilder().append(sBatteryType).append(" / ").append(sSetCapacity).append(" ").append(sSetRating).toString();
	    		}else{
	    			//GCB: brand and model
	    			int iGCB_BatteryBrand = Integer.valueOf(sParameterTemp[5]);
	    			String[][] GCB_BatteryTemp = null;
	    			switch (iGCB_BatteryBrand){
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
	    				default:
	    					break;
	    			}
	    			
	    			int GCB_BatteryModel = Integer.valueOf(sParameterTemp[6]);
	    			// An out-of-range model index is clamped to the brand table's last row.
	    			if (GCB_BatteryModel >= GCB_BatteryTemp.length){
	    				GCB_BatteryModel = GCB_BatteryTemp.length - 1;
	    			}
	    			
	    			switch (Integer.valueOf(GCB_BatteryTemp[GCB_BatteryModel][4])){
	    				case 0:
	    					mMainActivity.getString(R.string.short_for_vrla);
	    					break;
	    				case 1:
	    					mMainActivity.getString(R.string.short_for_agm_s);
	    					break;
	    				case 2:
	    					mMainActivity.getString(R.string.short_for_agm_f);
	    					break;
	    				case 3:
	    					mMainActivity.getString(R.string.short_for_flooded);
	    					break;
	    				default:
	    					break;
	    			}
	    			
	    			String.valueOf(GCB_BatteryTemp[GCB_BatteryModel][3]);
	    			
	    			switch (Integer.valueOf(GCB_BatteryTemp[GCB_BatteryModel][2])){
	    				case 0:
	    					mMainActivity.getString(R.string.rating_en);
	    					break;
	    				case 1:
	    					mMainActivity.getString(R.string.rating_sae);
	    					break;
	    				case 2:
	    					mMainActivity.getString(R.string.rating_iec);
	    					break;
	    				case 3:
	    					mMainActivity.getString(R.string.rating_din);
	    					break;
	    				default:
	    					break;
	    			}
	    			
	    			// The summary is columns 0 and 1 of the chosen model row, joined with a slash.
	    			sSaveParameter = GCB_BatteryTemp[GCB_BatteryModel][0] + " / " + GCB_BatteryTemp[GCB_BatteryModel][1];
	    		}
	    	}
	    	
	    	return sSaveParameter;
	    }
	    
	    //Values from MinValue to MaxValue in steps of 5
	    private ArrayList<String> SetCommonParameterValue(int MaxValue, int MinValue){
	    	ArrayList<String> StringArray = new ArrayList<String>();
	    	for (int value = MinValue; value <= MaxValue; value += 5){
	    		StringArray.add(String.valueOf(value));
	    	}
	    	return StringArray;
	    }
	    
	    @Override
	    public void onClick(View v){
	    }
	    
	    
	    /**
	     * Holds the row's widgets plus per-row state. It is stored as the row root's tag, and
	     * every listener relies on the tapped widget sitting exactly three parents below that
	     * root.
	     */
	    class ViewHolder {
		    	
		    public View normalItemContentLayout;
	    		
			public HorizontalScrollView itemHorizontalScrollView;
			
			public ImageView iv_DeviceIcon;
			public LinearLayout ll_DeviceInfo;
			
			public LinearLayout ll_DeviceInfoTop;
			public ImageView iv_BatteryIcon;
			public TextView tvTesterParameter;
			
			public LinearLayout ll_DeviceInfoDown;
			public TextView tvTesterName;
			public ImageView  iv_BluetoothIcon;
			
			public ImageButton ibnt_Test;
	        public TextView tvContent;
	       
	        /**
	         * Whether the action area counts as open. The touch listener uses it to pick which
	         * snap threshold applies.
	         */
	        public boolean bSlideOpen;
	        
	        public View actionLayout;
	        public ImageButton ibtn_Edit;
	        public ImageButton ibtn_Delete;
	        
	        
	        public boolean bConnectStatus;
	    	/**
	    	 * The key used for name and parameter lookups and for every delete.
	    	 */
	    	public String sDeviceAddress;
	    }
	    
         @Override
         public int getCount() {
             // Matches the address list's size as long as both lists are changed together.
             return DeviceList.size();
         }
          
         @Override
         public Object getItem(int position) {
             // Returns the position itself; the device address for a position is in
             // UsedDeviceAddressList.
             return position;
         }
          
         @Override
         public long getItemId(int position) {
             return position;
         }
         
         
         
         /**
          * Starts a test only if this row's button is enabled (the connected device) and no test
          * has started yet. It sets the latch, copies the row's parameter text into MainActivity,
          * then calls setTestparameterUI with the row's name and address.
          */
         private OnClickListener ibtn_Test_OCL = new OnClickListener(){
        	 
 		@Override
		public void onClick(View v){

 			if(v.isEnabled() && TestProcedureAlreadyRunning==false){
 	 			TestProcedureAlreadyRunning = true;
				
				// Three getParent steps lead from the button to the row root that carries the
				// ViewHolder. Moving the button to a different depth in the layout would break
				// this.
				View  ParentView = (View) v.getParent().getParent().getParent();
				ViewHolder vh_DeviceList = (ViewHolder) ParentView.getTag();
				
				// The parameter text is stored on MainActivity before setTestparameterUI runs, so
				// it is already set during that call.
				mMainActivity.sTestingDeviceParameter = vh_DeviceList.tvTesterParameter.getText().toString();
				mMainActivity.setTestparameterUI(vh_DeviceList.tvTesterName.getText().toString(),vh_DeviceList.sDeviceAddress);
 			}
 			
 			// Runs whether or not a test started. Because getView inflates new views, every row is
 			// rebuilt closed.
 			notifyDataSetChanged();
		}
	 };

	 /**
	  * Lets a tap on the info bar or the device icon start a test under exactly the same
	  * conditions as the test button.
	  */
	 private OnClickListener ibtn_InfoBarAndIcon_OCL = new OnClickListener(){
		@Override
		public void onClick(View v){
			
			
			// Gates on the row's test button by id, not on the tapped view, since the tapped view
			// itself is never disabled.
			if( ((View) v.getParent().getParent().getParent()).findViewById(R.id.ibtn_tester_test).isEnabled()  && TestProcedureAlreadyRunning==false){
				
				TestProcedureAlreadyRunning = true;
				
				
				View ParentView = (View) v.getParent().getParent().getParent();
				ViewHolder vh_DeviceList = (ViewHolder) ParentView.getTag();
				
				mMainActivity.sTestingDeviceParameter = vh_DeviceList.tvTesterParameter.getText().toString();
				
				mMainActivity.setTestparameterUI(vh_DeviceList.tvTesterName.getText().toString(),vh_DeviceList.sDeviceAddress);
			}
			
			notifyDataSetChanged();
		}
	 };
	 
	 /**
	  * Starts renaming. The address is handed over before the rename UI opens, so that UI knows
	  * which device it renames.
	  */
	 private OnClickListener ibtn_Edit_OCL = new OnClickListener(){
		@Override
		public void onClick(View v){
				View  ParentView = (View) v.getParent().getParent().getParent();
				ViewHolder vh_DeviceList = (ViewHolder) ParentView.getTag();
				
				
				// Must come before setSaveTesterNewNameUI.
				mMainActivity.setNeedToChangeNameDeviceAddress(vh_DeviceList.sDeviceAddress);
				mMainActivity.setSaveTesterNewNameUI();
				
		}
	 };
	 
	 /**
	  * Builds the confirmation dialog on MainActivity's shared builder and dialog fields. Each tap
	  * sets the buttons again and creates a new dialog. Both button handlers use the captured
	  * delete button v to find the row.
	  */
	 private OnClickListener ibtn_Delete_OCL = new OnClickListener(){
			@Override
			public void onClick(View v){
				
				mMainActivity.SetCustomAlertDialog();
				mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
				mMainActivity.tv_CustomDialogContent.setText(R.string.do_you_want_to_delete_this_device);
				
		    	     mMainActivity.CustomAlertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {  
			         
		    	    	//Positive Button
	    	    		public void onClick(DialogInterface dialog, int which) {
	    	     	  		// The position comes from the delete button's tag, set in getView.
	    	     	  		// After each removal, notifyDataSetChanged rebuilds the rows so the
	    	     	  		// tags match the shortened lists.
	    	     	  		int position = (Integer)v.getTag();
							
							View  ParentView = (View) v.getParent().getParent().getParent();
							ViewHolder vh_DeviceList = (ViewHolder) ParentView.getTag();
							
							
							// 如果現在已連線中 並且 是現在刪除的 裝置
							if (mMainActivity.CurrentConnectedDevice != null) {
								if (vh_DeviceList.sDeviceAddress.equals(mMainActivity.CurrentConnectedDevice.getAddress())) {

									// The connected device is disconnected before its records are
									// deleted.
									mMainActivity.set_BLE_ManualDisconnection();
									// Delete device's saved data
									try {
										// All six deletes share one try block, so an exception
										// skips the remaining deletes. The list entries are still
										// removed afterwards.
										btDB.deldetRecord(btSqliteDB, btDB.getUsedBleDeviceTABLE(), btDB.getUsedBleDeviceAddress(), vh_DeviceList.sDeviceAddress);
										btDB.deldetRecord(btSqliteDB, btDB.getSaveDeviceNameTABLE(), btDB.getSaveDeviceNameAddress(), vh_DeviceList.sDeviceAddress);
										btDB.deldetRecord(btSqliteDB, btDB.getSetParameterTABLE(), btDB.getTesterAddress(), vh_DeviceList.sDeviceAddress);
										btDB.deldetRecord(btSqliteDB, btDB.getBT_SetParameterTABLE(), btDB.getBT_TesterAddress(), vh_DeviceList.sDeviceAddress);
										btDB.deldetRecord(btSqliteDB, btDB.getSST_SetParameterTABLE(), btDB.getSST_TesterAddress(), vh_DeviceList.sDeviceAddress);
										btDB.deldetRecord(btSqliteDB, btDB.getEV_SetParameterTABLE(), btDB.getEV_TesterAddress(), vh_DeviceList.sDeviceAddress);

									} catch (Exception e) {
										Log.d("Sqlite", "Get all scaned device failure to query,", e);
									}
				
									// position is an int, so remove(int) deletes by index rather
									// than looking for an equal Integer value in DeviceList. Both
									// lists lose the same index, which keeps them aligned.
									DeviceList.remove(position);
									UsedDeviceAddressList.remove(position);
								} else {
									try {
										// For a device that is not connected, the same six tables
										// are cleared with no disconnect step.
										btDB.deldetRecord(btSqliteDB, btDB.getUsedBleDeviceTABLE(), btDB.getUsedBleDeviceAddress(), vh_DeviceList.sDeviceAddress);
										btDB.deldetRecord(btSqliteDB, btDB.getSaveDeviceNameTABLE(), btDB.getSaveDeviceNameAddress(), vh_DeviceList.sDeviceAddress);
										btDB.deldetRecord(btSqliteDB, btDB.getSetParameterTABLE(), btDB.getTesterAddress(), vh_DeviceList.sDeviceAddress);
										btDB.deldetRecord(btSqliteDB, btDB.getBT_SetParameterTABLE(), btDB.getBT_TesterAddress(), vh_DeviceList.sDeviceAddress);
										btDB.deldetRecord(btSqliteDB, btDB.getSST_SetParameterTABLE(), btDB.getSST_TesterAddress(), vh_DeviceList.sDeviceAddress);
										btDB.deldetRecord(btSqliteDB, btDB.getEV_SetParameterTABLE(), btDB.getEV_TesterAddress(), vh_DeviceList.sDeviceAddress);
									} catch (Exception e) {
										Log.d("Sqlite", "Get all scaned device failure to query,", e);
									}

									DeviceList.remove(position);
									UsedDeviceAddressList.remove(position);
								}
							} else {

								try {
									// With no device connected, the deletes and list removal run
									// directly.
									btDB.deldetRecord(btSqliteDB, btDB.getUsedBleDeviceTABLE(), btDB.getUsedBleDeviceAddress(), vh_DeviceList.sDeviceAddress);
									btDB.deldetRecord(btSqliteDB, btDB.getSaveDeviceNameTABLE(), btDB.getSaveDeviceNameAddress(), vh_DeviceList.sDeviceAddress);
									btDB.deldetRecord(btSqliteDB, btDB.getSetParameterTABLE(), btDB.getTesterAddress(), vh_DeviceList.sDeviceAddress);
									btDB.deldetRecord(btSqliteDB, btDB.getBT_SetParameterTABLE(), btDB.getBT_TesterAddress(), vh_DeviceList.sDeviceAddress);
									btDB.deldetRecord(btSqliteDB, btDB.getSST_SetParameterTABLE(), btDB.getSST_TesterAddress(), vh_DeviceList.sDeviceAddress);
									btDB.deldetRecord(btSqliteDB, btDB.getEV_SetParameterTABLE(), btDB.getEV_TesterAddress(), vh_DeviceList.sDeviceAddress);
								} catch (Exception e) {
									Log.d("Sqlite", "Get all scaned device failure to query,", e);
								}

								DeviceList.remove(position);
								UsedDeviceAddressList.remove(position);
							}
				        
							// Redraws the list from the shortened lists, giving each row a new
							// position tag.
							notifyDataSetChanged();
					 
						}
		    	    	  
						});
		    	     
		    	     // Cancelling just scrolls the row closed. Its records and list entries are
		    	     // kept.
		    	     mMainActivity.CustomAlertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {  
		    	     
		    	     
		    	    	 //Negative Button
		    	  		public void onClick(DialogInterface dialog, int which) {
							View ParentView = (View) v.getParent().getParent().getParent();
							ViewHolder vh_DeviceList = (ViewHolder) ParentView.getTag();
							// Close the slide menu
							if(vh_DeviceList.itemHorizontalScrollView.getScrollX() != 0){
								vh_DeviceList.itemHorizontalScrollView.scrollTo(0,0);  
					        	}
		    	     	 }
		     	   });
		    	     

		    	     // Created after both buttons are set, so the dialog picks up this tap's
		    	     // handlers.
		    	     mMainActivity.HomeErrorDialog = mMainActivity.CustomAlertDialogBuilder.create(); 
		    	     // AlertDialog buttons only exist once the dialog is shown, so they are styled
		    	     // in the show callback.
		    	     mMainActivity.HomeErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {

		    	           @Override
		    	           public void onShow(DialogInterface dialog) {
		    	        	    
		    	        	    Button button;
		    	        	    AlertDialog aDialog = (AlertDialog) dialog;
		    	        	    
		    	      		    button = aDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		    	      		    button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		    	      		    // The button size comes from a static value on MainActivity and is
		    	      		    // applied in dip units.
		    	      		    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,MainActivity.fCustomDialogButtonSize); 
		    	        	    
		    	        	    button = aDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		    	      		    button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		    	      		    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,MainActivity.fCustomDialogButtonSize); 
		    	        	    
		    	            }
		    	       });

		    	        // Back presses and outside taps can dismiss the dialog without running
		    	        // either button handler.
		    	        mMainActivity.HomeErrorDialog.setCancelable(true);

		    	     // Shows the dialog. Deletion happens only in the positive button handler.
		    	     mMainActivity.HomeErrorDialog.show();       
					
			}
		 };

					
}
