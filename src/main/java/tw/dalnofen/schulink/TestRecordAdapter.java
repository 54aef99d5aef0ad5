/*
 * Shows the logged-in account's saved test records as a list, newest first, where each row can be
 * swiped sideways to reveal a delete button and tapped to open a report page. The constructor
 * loads every matching database row into RecordInfo, one String array per record, and loads each
 * record's time value (column 21, parsed as a long) into RecordList at the same index. getView
 * builds each row from those two lists and stores the row's ViewHolder as the tag on the inflated
 * root view. The shared click listeners walk up the view tree from the clicked widget to reach
 * that tag. Deleting removes the record from the database and then from both lists at one index,
 * so the two lists must stay aligned.
 */
package tw.dalnofen.schulink;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TestRecordAdapter extends BaseAdapter implements Filterable{
	
	private Context mContext;
	/**
	 * Width in pixels given to each row's main content area, so the content fills the screen and
	 * the delete area starts off to the right until the row is swiped.
	 */
	private int mScreentWidth;
	/**
	 * One String array per record, in query order. Index 1 is compared against test type
	 * constants, 3 against battery types, 7 against ratings, 5 is shown as the capacity, 20 and 22
	 * form the name line, and 21 is the record time in milliseconds.
	 */
	ArrayList<String[]> RecordInfo;
	/**
	 * Record times parsed from column 21, kept at the same indices as RecordInfo; delete uses
	 * indexOf on this list to find which entry to remove from both.
	 */
	private List<Long> RecordList;
	/**
	 * Fixed once in the constructor; getView uses it to pick the landscape or portrait row layout.
	 */
	private boolean IsLandscape = false;
	private MainActivity mMainActivity;
    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;
    /**
     * Scale factor that getView sets before calling ScreenAutoScale, which multiplies icon sizes
     * and margins by it.
     */
    private double ScalePercentageTemp;

	/**
	 * Opens a writable database that the adapter keeps for its whole lifetime, then loads the
	 * records. MainActivity.sCurrentLoginAccount must already be set, because SetView filters on
	 * it.
	 */
	public TestRecordAdapter(Context context, int mScreenWidth, MainActivity Activity) {

		mContext = context;
		mScreentWidth = mScreenWidth;
		mMainActivity = Activity;

        btDB = new BatteryTestDB(context);
        btSqliteDB = btDB.getWritableDatabase();
        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	IsLandscape = true;
        } else {
        	IsLandscape = false;
        }
        SetView ();
	}

	/**
	 * Replaces both lists with new ones filled from a query on the test record table. Only rows
	 * whose account column equals the current login account are kept, and they are sorted by the
	 * time column descending so the newest record is first.
	 */
	private void SetView () {
		RecordInfo = new ArrayList<>();
		RecordList = new ArrayList<>();
		Cursor mCursor = null ;
        try {
            // Passing null for the columns selects all columns, so the fixed indices 0 to 23 used
            // below depend on the table's column order.
            mCursor = btSqliteDB.query(true, btDB.getTestRecordTABLE(), null, btDB.getTestAccount() + "=?", new String[]{String.valueOf(mMainActivity.sCurrentLoginAccount)}, null, null, btDB.getTime() + " DESC" , null, null);
        } catch (Exception e) {
            Log.d("Sqlite", "Get all Test Record failure to query,", e);
        }

        // With zero rows both lists stay empty and getCount returns 0.
        if (mCursor.getCount() != 0) {
        	mCursor.moveToFirst();
            do {
            	// Columns 0, 5, 11, 13, 15 and 17 are read as int and turned back into text; the
            	// rest are read as strings. For example, a column 5 value of 60 becomes "60".
            	RecordInfo.add(new String[]{String.valueOf(mCursor.getInt(0)),
            								mCursor.getString(1),
            								mCursor.getString(2),
            								mCursor.getString(3),
            								mCursor.getString(4),
						            		String.valueOf(mCursor.getInt(5)),
						            		mCursor.getString(6),
						            		mCursor.getString(7),
						            		mCursor.getString(8),
											mCursor.getString(9),
						            		mCursor.getString(10),
						            		String.valueOf(mCursor.getInt(11)),
						            		mCursor.getString(12),
						            		String.valueOf(mCursor.getInt(13)),
						            		mCursor.getString(14),
						            		String.valueOf(mCursor.getInt(15)),
						            		mCursor.getString(16),
						            		String.valueOf(mCursor.getInt(17)),
						            		mCursor.getString(18),
						            		mCursor.getString(19),
						            		mCursor.getString(20),
						            		mCursor.getString(21),
						            		mCursor.getString(22),
											mCursor.getString(23)
						            	});
                // Column 21 must hold a decimal millisecond count, otherwise Long.parseLong throws
                // NumberFormatException; SetRecordTime parses the same column.
                RecordList.add(Long.parseLong(mCursor.getString(21)));
            } while (mCursor.moveToNext());
        }
        mCursor.close();

	}
	
	@Override
	public int getCount() {
		// RecordList and RecordInfo always have the same size, so either list gives the row count.
		return RecordList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the record array.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Delete button handler: fills MainActivity's shared dialog builder, title and content views,
	 * then shows a yes/no confirmation.
	 */
	private View.OnClickListener ibtn_Delete_OCL = new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {
			mMainActivity.SetCustomAlertDialog();
			mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
			mMainActivity.tv_CustomDialogContent.setText(R.string.want_delete_records);
			mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					final int position = (Integer) v.getTag();
					// The delete button sits three levels below the row's root view, whose tag
					// holds the ViewHolder; changing the nesting in the row layout breaks this
					// lookup.
					View ParentView = (View) v.getParent().getParent().getParent();
					final ViewHolder vh_RecordList = (ViewHolder) ParentView.getTag();
					// The database row is matched by its stored time value (sRecordTime), not by
					// list position.
					btDB.deldetRecord(btSqliteDB, btDB.getTestRecordTABLE(), btDB.getTime(), vh_RecordList.sRecordTime);
					// Example: with RecordList [300, 200, 100] and a row time of "200",
					// DeleteIndex is 1, entry 1 is removed from both lists, and
					// notifyDataSetChanged redraws the list.
					int DeleteIndex = RecordList.indexOf(Long.parseLong(vh_RecordList.sRecordTime));
					RecordList.remove(DeleteIndex);
					RecordInfo.remove(DeleteIndex);
					notifyDataSetChanged();
					return;
				}
			});
			mMainActivity.CustomAlertDialogBuilder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Choosing no closes the swipe, so the delete area is hidden again.
					View ParentView = (View) v.getParent().getParent().getParent();
					ViewHolder vh_RecordList = (ViewHolder) ParentView.getTag();
					vh_RecordList.bSlideOpen = false;
					if (vh_RecordList.itemHorizontalScrollView.getScrollX() != 0) {
	                    // 新位置设定为0
						vh_RecordList.itemHorizontalScrollView.scrollTo(0, 0);
	                }
					return;
				}
			});
			mMainActivity.TestRecordErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
			mMainActivity.TestRecordErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				
				@Override
				public void onShow(DialogInterface dialog) {
					// The dialog's buttons exist only once the dialog is shown, which is why their
					// font and size are set in this listener.
					AlertDialog alertDialog = (AlertDialog) dialog;  
					Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
					button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
					button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);	
					

					button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
					button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
					button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);	
				}
			});
			// Back and outside taps cannot dismiss the dialog, so it closes only through yes or
			// no.
			mMainActivity.TestRecordErrorDialog.setCancelable(false);
			mMainActivity.TestRecordErrorDialog.show();
		}
	};	
	
	/**
	 * ibtn_Arrow sits one level deeper than the layouts handled by rl_ll_Record_OCL, so it takes
	 * four getParent calls to reach the row root.
	 */
	private View.OnClickListener ibtn_Arrow_OCL = new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {	
			View ParentView = (View) v.getParent().getParent().getParent().getParent();
			ViewHolder vh_RecordList = (ViewHolder) ParentView.getTag();
			// A tap on a swiped-open row only closes it. Otherwise the report opens, but only
			// while MainActivity.IsRecordIsShowing is false; setting the flag first makes repeated
			// taps do nothing.
			if (vh_RecordList.bSlideOpen) {  //滑出
                vh_RecordList.bSlideOpen = false;
                vh_RecordList.itemHorizontalScrollView.smoothScrollTo(0, 0);
            } else if (!mMainActivity.IsRecordIsShowing) {
            	mMainActivity.IsRecordIsShowing = true;
				// The record's time value (column 21) is what identifies the selected record to
				// MainActivity.
				mMainActivity.setSelectedRecordTime(vh_RecordList.RecordTestData[21]);

                mMainActivity.setReportShowingPage ();


				int TestType = Integer.valueOf(vh_RecordList.RecordTestData[1]);
				
				// System test records open System_Test_Report_Fragment and every other type opens
				// Battery_Test_Report_Fragment. Both replace content_frame and go on the back
				// stack, so Back returns to this list.
				if (TestType != Protocol.SystemTest_Index) {
	    			Fragment fragment = new Battery_Test_Report_Fragment();
	    			FragmentTransaction transaction  =  mMainActivity.getFragmentManager().beginTransaction();
	    			transaction.replace(R.id.content_frame, fragment);
	    			transaction.addToBackStack(null);
	    			transaction.commit();
	    		} else {
	    			Fragment fragment = new System_Test_Report_Fragment();
	    			FragmentTransaction transaction  =  mMainActivity.getFragmentManager().beginTransaction();
	    			transaction.replace(R.id.content_frame, fragment);
	    			transaction.addToBackStack(null);
	    			transaction.commit();
	    		}				
            }
		}
	};	
	
	/**
	 * Same behaviour as the arrow handler, but for the status and arrow layouts, which sit three
	 * levels below the row root.
	 */
	private View.OnClickListener rl_ll_Record_OCL = new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {	
			View ParentView = (View) v.getParent().getParent().getParent();
			ViewHolder vh_RecordList = (ViewHolder) ParentView.getTag();
			if (vh_RecordList.bSlideOpen) {  //滑出
                vh_RecordList.bSlideOpen = false;
                vh_RecordList.itemHorizontalScrollView.smoothScrollTo(0, 0);
            } else if (!mMainActivity.IsRecordIsShowing) {
            	mMainActivity.IsRecordIsShowing = true;
				mMainActivity.setSelectedRecordTime(vh_RecordList.RecordTestData[21]);

                mMainActivity.setReportShowingPage ();

                int TestType = Integer.valueOf(vh_RecordList.RecordTestData[1]);
				
				if (TestType != Protocol.SystemTest_Index) {
	    			Fragment fragment = new Battery_Test_Report_Fragment();
	    			FragmentTransaction transaction  =  mMainActivity.getFragmentManager().beginTransaction();
	    			transaction.replace(R.id.content_frame, fragment);
	    			transaction.addToBackStack(null);
	    			transaction.commit();
	    		} else {
	    			Fragment fragment = new System_Test_Report_Fragment();
	    			FragmentTransaction transaction  =  mMainActivity.getFragmentManager().beginTransaction();
	    			transaction.replace(R.id.content_frame, fragment);
	    			transaction.addToBackStack(null);
	    			transaction.commit();
	    		}				
            }
		}
	};	
	
	/**
	 * Inflates a new row on every call and never reuses convertView, so each row gets a fresh
	 * holder, scaling, fonts, tags and listeners.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		if (IsLandscape) {
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.test_record_item_list_land, parent, false);
        } else {
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.test_record_item_list, parent, false);
        }
		
		holder.itemHorizontalScrollView = (HorizontalScrollView) convertView.findViewById(R.id.hsv_test_record);
		
		// Must run before ScreenAutoScale, which reads the holder fields that GetEveryElement
		// fills.
		GetEveryElement (holder, convertView);

		// ScalePercentageTemp has to be set before ScreenAutoScale reads it.
		if (IsLandscape) {
			ScalePercentageTemp = MainActivity.mAutoScalePCT_Width_Port;
        } else {
        	ScalePercentageTemp = MainActivity.mAutoScalePCT_Width_Port;
        }
		
		ScreenAutoScale (holder, convertView);

		
		// The width of this layout is the swipe distance that the touch handler snaps to.
		holder.DeleteLayout = convertView.findViewById(R.id.ll_delete);

        
        holder.tvRecordParameter.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 77 Bold Condensed Oblique.ttf"));
        holder.tvRecordTestName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed Oblique.ttf"));
        holder.tvRecordTime.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 57 Condensed.ttf"));
        
        holder.ibtn_Delete.setTag(Integer.valueOf(position));
		holder.ivDeviceIcon.setTag(Integer.valueOf(position));
		holder.ivBatteryIcon.setTag(Integer.valueOf(position));
		holder.ivClock.setTag(Integer.valueOf(position));
		holder.tvRecordParameter.setTag(Integer.valueOf(position));
		holder.tvRecordTestName.setTag(Integer.valueOf(position));
		holder.tvRecordTime.setTag(Integer.valueOf(position));
		holder.ll_RecordStatus.setTag(Integer.valueOf(position));
		holder.ll_RecordArrow.setTag(Integer.valueOf(position));
		holder.ibtn_Arrow.setTag(Integer.valueOf(position));
		
		// The click listeners and the touch handler read the holder back from this tag.
		convertView.setTag(holder);
		

		holder.RecordTestData = RecordInfo.get(position);
		holder.bSlideOpen = false;
		holder.tvRecordParameter.setText(SetParameterContent (holder.RecordTestData));
		holder.tvRecordTestName.setText(SetTestNameContent (holder.RecordTestData));
		holder.tvRecordTime.setText(SetRecordTime (holder.RecordTestData));
		// sRecordTime is kept so that delete can find the record in the database and in
		// RecordList.
		holder.sRecordTime = holder.RecordTestData[21];
		
		/**
         * HorizontalScrollView滑动的监听
         */
        convertView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
			@Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_UP is handled; the other actions return false and leave the event
                // unconsumed.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP: {
                        ViewHolder viewHolder = (ViewHolder) v.getTag();
                        int scrollX = viewHolder.itemHorizontalScrollView.getScrollX();

                        int actionW = viewHolder.DeleteLayout.getWidth();
                        // Snaps the row fully open or closed using a tenth of the delete width as
                        // the threshold. Example with actionW 200 (threshold 20): a closed row
                        // released at scrollX 15 closes and at 25 opens to 200; an open row
                        // released at 185 stays open (15 < 20) and at 150 closes.
                        if (!viewHolder.bSlideOpen) {
                            if (scrollX < actionW / 10) {
                                viewHolder.bSlideOpen = false;
                                viewHolder.itemHorizontalScrollView.smoothScrollTo(0, 0);
                            } else {
                                viewHolder.bSlideOpen = true;
                                viewHolder.itemHorizontalScrollView.smoothScrollTo(actionW, 0);
                            }
                        } else {
                            if (Math.abs(scrollX - actionW) < actionW / 10) {
                                viewHolder.bSlideOpen = true;
                                viewHolder.itemHorizontalScrollView.smoothScrollTo(actionW, 0);
                            } else {
                                viewHolder.bSlideOpen = false;
                                viewHolder.itemHorizontalScrollView.smoothScrollTo(0, 0);
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        
        if (holder.itemHorizontalScrollView.getScrollX() != 0) {
            // 新位置设定为0
        	holder.itemHorizontalScrollView.scrollTo(0, 0);
        }
			
		// The listeners are shared fields, so each one finds its row through the view tag chain
		// instead of holding per-row state.
		holder.ibtn_Delete.setOnClickListener(ibtn_Delete_OCL);
		holder.ibtn_Arrow.setOnClickListener(ibtn_Arrow_OCL);
		holder.ll_RecordStatus.setOnClickListener(rl_ll_Record_OCL);
		holder.ll_RecordArrow.setOnClickListener(rl_ll_Record_OCL);
		return convertView;
	}

	/**
	 * Per-row widget references plus row state. RecordTestData is the row's record array, and
	 * bSlideOpen is true while the delete area is snapped into view; the click handlers check it
	 * to close the row instead of opening a report.
	 */
	class ViewHolder {
		public View DeleteLayout;
		public View normalItemContentLayout;
		public ImageView ivDeviceIcon;
		public TextView tvContent;
		public LinearLayout ll_RecordStatus;
        public ImageView ivBatteryIcon;
        public TextView tvRecordParameter;
        public TextView tvRecordTestName;
        public ImageView ivClock;
        public TextView tvRecordTime;
        public LinearLayout ll_RecordArrow;
        public ImageButton ibtn_Arrow;
        public ImageButton ibtn_Delete;

        public HorizontalScrollView itemHorizontalScrollView;

        public String[] RecordTestData;
        public boolean bSlideOpen;
        
        public String sRecordTime;
	}
	
	/**
	 * Looks up the row widgets by id; DeleteLayout and the scroll view are assigned separately in
	 * getView.
	 */
	private void GetEveryElement (ViewHolder holder, View convertView) {
		holder.normalItemContentLayout = convertView.findViewById(R.id.rl_test_record);
		holder.ivDeviceIcon = (ImageView) convertView.findViewById(R.id.iv_test_records_screen_battery_icon);
        holder.ll_RecordStatus = (LinearLayout) convertView.findViewById(R.id.ll_record_info);
        holder.ivBatteryIcon = (ImageView) convertView.findViewById(R.id.iv_battery_icon_in_recordlist);
        holder.tvRecordParameter = (TextView) convertView.findViewById(R.id.tv_record_parameter);
        holder.tvRecordTestName = (TextView) convertView.findViewById(R.id.tv_record_title);
        holder.ivClock = (ImageView) convertView.findViewById(R.id.iv_clock_icon);
        holder.tvRecordTime = (TextView) convertView.findViewById(R.id.tv_record_time);
        holder.ll_RecordArrow = (LinearLayout) convertView.findViewById(R.id.ll_record_arrow);
        holder.ibtn_Arrow = (ImageButton) convertView.findViewById(R.id.ibtn_arrow);
        holder.ibtn_Delete = (ImageButton) convertView.findViewById(R.id.ibtn_delete_record);
	}
	
	/**
	 * Sets the content width to the screen width and multiplies icon sizes, margins and button
	 * sizes by ScalePercentageTemp. Text sizes are multiplied by
	 * MainActivity.mAutoScalePCT_Width_Port. The int casts truncate: with a factor of 1.5, a 41 px
	 * icon becomes 61 px.
	 */
	private void ScreenAutoScale (ViewHolder holder, View convertView) {
		// The casts depend on the parent layouts in the row XML. normalItemContentLayout,
		// ivBatteryIcon and the text and button views need a LinearLayout parent, and ivDeviceIcon
		// and ll_RecordArrow need a RelativeLayout parent; any other parent type throws
		// ClassCastException.
		LinearLayout.LayoutParams LL_Params = (LinearLayout.LayoutParams) holder.normalItemContentLayout.getLayoutParams();
		LL_Params.width = mScreentWidth;
		holder.normalItemContentLayout.setLayoutParams(LL_Params);
		RelativeLayout.LayoutParams RL_Params = (RelativeLayout.LayoutParams) holder.ivDeviceIcon.getLayoutParams();
		RL_Params.height = (int) (RL_Params.height * ScalePercentageTemp);
		RL_Params.width = (int) (RL_Params.width * ScalePercentageTemp);
		holder.ivDeviceIcon.setLayoutParams(RL_Params);
		LL_Params = (LinearLayout.LayoutParams) holder.ivBatteryIcon.getLayoutParams();
		LL_Params.width = (int) (LL_Params.width * ScalePercentageTemp);
		LL_Params.height = (int) (LL_Params.height * ScalePercentageTemp);
		LL_Params.leftMargin = (int) (LL_Params.leftMargin * ScalePercentageTemp);
		holder.ivBatteryIcon.setLayoutParams(LL_Params);
		// getTextSize reports pixels, while setTextSize here takes dip units, hence the pxToDp
		// step before scaling.
		float getDP = MainActivity.pxToDp(holder.tvRecordParameter.getTextSize(), mMainActivity);
		holder.tvRecordParameter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
		getDP = MainActivity.pxToDp(holder.tvRecordTestName.getTextSize(), mMainActivity);
		holder.tvRecordTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
		LL_Params = (LinearLayout.LayoutParams) holder.tvRecordTestName.getLayoutParams();
		LL_Params.leftMargin = (int) (LL_Params.leftMargin * ScalePercentageTemp);
		holder.tvRecordTestName.setLayoutParams(LL_Params);
		LL_Params = (LinearLayout.LayoutParams) holder.ivClock.getLayoutParams();
		LL_Params.width = (int) (LL_Params.width * ScalePercentageTemp);
		LL_Params.height = (int) (LL_Params.height * ScalePercentageTemp);
		LL_Params.leftMargin = (int) (LL_Params.leftMargin * ScalePercentageTemp);
		holder.ivClock.setLayoutParams(LL_Params);
		getDP = MainActivity.pxToDp(holder.tvRecordTime.getTextSize(), mMainActivity);
		holder.tvRecordTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
		LL_Params = (LinearLayout.LayoutParams) holder.tvRecordTime.getLayoutParams();
		LL_Params.leftMargin = (int) (LL_Params.leftMargin * ScalePercentageTemp);
		holder.tvRecordTime.setLayoutParams(LL_Params);
		RL_Params = (RelativeLayout.LayoutParams) holder.ll_RecordArrow.getLayoutParams();
		RL_Params.width = (int) (RL_Params.width * ScalePercentageTemp);
		holder.ll_RecordArrow.setLayoutParams(RL_Params);
		LL_Params = (LinearLayout.LayoutParams) holder.ibtn_Arrow.getLayoutParams();
		LL_Params.width = (int) (LL_Params.width * ScalePercentageTemp);
		LL_Params.height = (int) (LL_Params.height * ScalePercentageTemp);
		holder.ibtn_Arrow.setLayoutParams(LL_Params);
		LL_Params = (LinearLayout.LayoutParams) holder.ibtn_Delete.getLayoutParams();
		LL_Params.width = (int) (LL_Params.width * ScalePercentageTemp);
		LL_Params.height = (int) (LL_Params.height * ScalePercentageTemp);
		holder.ibtn_Delete.setLayoutParams(LL_Params);
	}
	
	
	@Override
	public Filter getFilter() {
		return null;
	}

	/**
	 * Builds the parameter line as battery type, " / ", capacity, a space and rating, or the
	 * system test string for system tests; a null array gives null. Start-stop tests map battery
	 * type through their own index set. A type or rating with no match stays null and concatenates
	 * as the text "null".
	 */
	private String SetParameterContent (String[] RecordInfo) {
		String sSaveParameter = null;
		if(RecordInfo != null){
			int iTestType= Integer.valueOf(RecordInfo[1]);
			if(iTestType != Protocol.SystemTest_Index){
				int iBatteryType = Integer.valueOf(RecordInfo[3]);
				String sBatteryType = null;
				if (iTestType != Protocol.StartStopTest_Index) {
					if (iBatteryType == Protocol.BatteryType_AGM_SPIRAL_Index) {
						sBatteryType = mMainActivity.getString(R.string.short_for_agm_s);
					} else if (iBatteryType == Protocol.BatteryType_FLOODED_Index) {
						sBatteryType = mMainActivity.getString(R.string.short_for_flooded);
					} else if (iBatteryType == Protocol.BatteryType_AGM_FLAT_PLATE_Index) {
						sBatteryType = mMainActivity.getString(R.string.short_for_agm_f);
					} else if (iBatteryType == Protocol.BatteryType_VRLA_GEL_Index) {
						sBatteryType = mMainActivity.getString(R.string.short_for_vrla);
					} else if (iBatteryType == Protocol.BatteryType_POWERSPORTS_AGM) {
						sBatteryType = mMainActivity.getString(R.string.battery_type_powersports_agm);
					} else if (iBatteryType == Protocol.BatteryType_POWERSPORTS_FLOODED) {
						sBatteryType = mMainActivity.getString(R.string.battery_type_powersports_flooded);
					}
				} else if(iBatteryType == Protocol.StartStopTest_AGM_FLAT_PLATE_Index){
					sBatteryType = mMainActivity.getString(R.string.short_for_agm_f);
				}else if (iBatteryType == Protocol.StartStopTest_EFB_Index){
					sBatteryType = mMainActivity.getString(R.string.short_for_efb);
				}
				// Column 7 holds the rating index; the resulting text follows the capacity from
				// column 5, which is shown as stored.
				int iSetRating = Integer.valueOf(RecordInfo[7]);
				String sSetRating = null;
				switch (iSetRating) {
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

				String sSetCapacity = RecordInfo[5];
				sSaveParameter = sBatteryType + " / " + sSetCapacity + " " + sSetRating;

			} else {

				sSaveParameter = mMainActivity.getString(R.string.system_test);
			}
		}

		return sSaveParameter;
	}
	
	/**
	 * The name line is column 20 and column 22 joined by "/".
	 */
	private String SetTestNameContent (String[] RecordInfo) {
		
		return RecordInfo[20] + "/" + RecordInfo[22];
	}
	
	/**
	 * Formats the column 21 millisecond value in the default time zone, splits the result on
	 * spaces, and rejoins it so a " | " stands between date and time. The remaining pieces, such
	 * as the AM/PM marker, follow after single spaces.
	 */
	private String SetRecordTime (String[] RecordInfo) {
		
		String sSaveRecordTime;
				
		Calendar calendar = Calendar.getInstance();
		// hh gives a 1 to 12 hour and a adds the AM/PM marker; the formatter uses the default
		// locale, so the marker text follows that locale.
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        
        calendar.setTimeInMillis(Long.parseLong(RecordInfo[21]));
        
        String[] date = formater.format(calendar.getTime()).split(" ");
        
        sSaveRecordTime = date[0] + " | " + date[1];
        
        // Starting at index 2 keeps every piece after date and time, including a marker that
        // itself contains a space.
        for(int a = 2; a < date.length; a++){
        	sSaveRecordTime += " " + date[a];
        }        
		
		return sSaveRecordTime;
	}
}
