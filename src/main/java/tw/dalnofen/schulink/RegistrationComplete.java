/*
 * Shows the confirmation screen that follows a saved registration. It inflates the landscape or
 * portrait layout according to the current orientation. A tap anywhere on the root view pops the
 * fragment back stack.
 */
package tw.dalnofen.schulink;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shown after Registration_Fragment saved an account. A tap, like Back, returns to Login.
 */
public class RegistrationComplete extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		// The layout is chosen once, in onCreateView, so a rotation only switches layouts when the
		// view is created again.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			view = inflater.inflate(R.layout.registration_complete_land, null);
		} else {
			view = inflater.inflate(R.layout.registration_complete, null);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// popBackStack is asynchronous and does nothing when the back stack is empty.
				getFragmentManager().popBackStack();
			}
		});
		return view;
	}
}
