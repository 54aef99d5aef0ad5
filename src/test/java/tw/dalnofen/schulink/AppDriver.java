/*
 * Drives MainActivity under Robolectric the way a user does, by finding views in the fragment
 * shown in content_frame and clicking them. After each click it drains the main looper, so
 * fragment changes and dialogs have settled before the next assertion. Dialog helpers read the
 * most recent AlertDialog, which Robolectric records, and press its buttons. The higher-level
 * steps (register, logIn, atHome, connect) chain these primitives. atHome leaves a logged-in
 * account on Home, the starting point that other tests rely on.
 */
package tw.dalnofen.schulink;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import tester.TesterStandIn;

/** Drives the app as its user does: through MainActivity's real views. */
class AppDriver {
	final MainActivity activity;

	AppDriver() {
		// setup takes the activity through create, start, resume and visible. The idle that
		// follows runs any work those steps posted.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	static void idle() {
		// Runs every main-looper task that is due now, without moving the clock forward.
		shadowOf(getMainLooper()).idle();
	}

	static void wait(int milliseconds) {
		// Moves the looper clock forward by the given time and runs the delayed tasks that fall
		// due. Tests use it to reach timeouts such as Delay_10_Second or a 15 000 ms wait.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
	}

	Fragment screen() {
		// Returns null when no fragment occupies content_frame. In that case view() fails on
		// getView.
		return activity.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	<T extends View> T view(int id) {
		T view = screen().getView().findViewById(id);
		// Fails with the resource entry name, so a missing view is named in the report rather than
		// causing a later NullPointerException.
		assertNotNull("view " + activity.getResources().getResourceEntryName(id), view);
		return view;
	}

	void click(int id) {
		click(view(id));
	}

	static void click(View view) {
		// performClick returns true only when a click listener handled the tap, so a view with no
		// listener fails here.
		assertTrue(view.performClick());
		idle();
	}

	void type(int id, String text) {
		this.<EditText>view(id).setText(text);
	}

	/** The shared dialog showing now: its message. */
	static String dialogText() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		assertTrue("dialog not showing", dialog.isShowing());
		// Reads the message from tv_dialog_content in the dialog's own layout, not from a message
		// set through setMessage.
		return ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString();
	}

	static void answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		click(dialog.getButton(button));
	}

	static void expectDialog(String text) {
		assertEquals(text, dialogText());
		// Confirms and dismisses the expected dialog, so the flow that waits on it can go on.
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	String string(int id) {
		return activity.getString(id);
	}

	/** Fills the registration form from Login's "new user" and continues. */
	void register(String name, String address, String email, String phone, boolean agree) {
		// Tapping "new user" only when the form is not showing lets repeated calls reuse a form
		// left open after a rejected submission.
		if (!(screen() instanceof Registration_Fragment)) {
			click(R.id.btn_new_user);
		}
		type(R.id.edtx_first_name, name);
		type(R.id.edtx_last_name, address);
		type(R.id.edtx_email_adreess, email);
		type(R.id.edtx_phone_number, phone);
		this.<CheckBox>view(R.id.ckbx_agree).setChecked(agree);
		click(R.id.ibtn_continue);
	}

	void logIn(String email) {
		type(R.id.edtx_login_account, email);
		click(R.id.ibtn_login);
	}

	/** A new account, logged in, on Home. */
	AppDriver atHome() {
		register("Main Street Garage", "1 Main Street", "shop@example.com", "5551234567", true);
		// Back leaves RegistrationComplete for Login before the login.
		activity.onBackPressed();
		idle();
		logIn("shop@example.com");
		assertTrue(screen() instanceof Home_Fragment);
		return this;
	}

	/** Opens the scan screen from the action bar; the testers advertise; taps the row at index. */
	void connect(int row, TesterStandIn... testers) {
		if (!(screen() instanceof ScanDevice)) {
			click(activity.ibtn_AddTester);
		}
		for (TesterStandIn tester : testers) {
			// Each tester advertises before the idle, so the scan results reach the list adapter
			// before the rows are laid out.
			tester.advertise();
		}
		idle();
		ListView list = view(R.id.lv_deviceList);
		shadowOf(list).populateItems();
		View item = list.getChildAt(row);
		// The row index doubles as the item id passed to the click.
		list.performItemClick(item, row, row);
		idle();
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** A row of the list with the given id, laid out. */
	View row(int listId, int index) {
		ListView list = view(listId);
		shadowOf(list).populateItems();
		return list.getChildAt(index);
	}
}
