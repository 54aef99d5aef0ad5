/*
 * Shows the list of test records in a fragment whose host activity must implement
 * CallbackInterface, through which it reaches MainActivity to set the drawer and toolbar state.
 * Creating the view picks a landscape or portrait layout. onActivityCreated then finds the list
 * and fills it, and onResume adjusts the shared toolbar widgets. A configuration change repeats
 * all three steps inside the existing root view.
 */
package tw.dalnofen.schulink;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class TestRecordFragment extends Fragment {
    /**
     * The host has to provide this contract, because onCreateView and SetView call into it and it
     * is bound in onAttach.
     */
    public interface CallbackInterface {
        void ShowActionBar_DrawerList();
        void SetDrawerListBG(MainActivity.DrawerListItem newItem);
        MainActivity getMainActivity();
    }
    private CallbackInterface mCallback;
    private ListView TestRecordListView;
    private MainActivity mMainActivity;
    private TestRecordAdapter mRecordAdapter;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is thrown again with a message naming the activity and the interface
            // it does not implement.
            mCallback = (CallbackInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "implement TestRecordFragment.CallbackInterface");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCallback.ShowActionBar_DrawerList();
        // It is cached here for SetView, which runs later from onResume and from configuration
        // changes.
        mMainActivity = mCallback.getMainActivity();

        // Inflate the layout for this fragment
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return inflater.inflate(R.layout.test_record_land, null);
        }
        else {
            return inflater.inflate(R.layout.test_record, null);
        }
    }

    @Override // call after on create, main thread
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list exists only once the view has been created, so it is looked up here and not in
        // onCreateView.
        TestRecordListView = (ListView)getView().findViewById(R.id.lv_test_record);
        RefreshRecordList();
    }

    @Override
    public void onResume() {
        super.onResume();
        SetView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        ViewGroup myGroup = (ViewGroup) getView();
        // The old layout is cleared out of the current root, and a new one chosen by the new
        // orientation is added inside it, so getView() still returns the same root.
        myGroup.removeAllViews();
        View myView = onCreateView(getActivity().getLayoutInflater(), myGroup, null);
        myGroup.addView(myView);

        SetView();
        // The old ListView was removed with the old layout, so the reference has to be looked up
        // again before the list is refreshed.
        TestRecordListView = (ListView)getView().findViewById(R.id.lv_test_record);
        RefreshRecordList();
    }

    private void SetView() {
        // Marks test records as the selected drawer item, shows the drawer and delete-all
        // controls, and hides the add, scan, back and home controls.
        mCallback.SetDrawerListBG(MainActivity.DrawerListItem.TEST_RECORDS);

        mMainActivity.tv_OpenDrawer.setVisibility(View.VISIBLE);

        mMainActivity.ibtn_AddTester.setVisibility(View.INVISIBLE);
        mMainActivity.tv_ScanText.setVisibility(View.INVISIBLE);

        mMainActivity.ibtn_BackArrow.setVisibility(View.INVISIBLE);
        mMainActivity.ibtn_GoToHome.setVisibility(View.INVISIBLE);

        mMainActivity.tv_DeleteAll.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new adapter on each call and passes it the current display width in pixels;
     * TestRecordListView must already be set.
     */
    public void RefreshRecordList() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mRecordAdapter = new TestRecordAdapter(getActivity(), dm.widthPixels, mCallback.getMainActivity());
        TestRecordListView.setAdapter(mRecordAdapter);
    }

}
