/*
 * Exercises the account screens end to end through AppDriver, which runs MainActivity under
 * Robolectric and taps its real views. The tests register accounts and check the rows saved in the
 * app's database. They also log in and out through the navigation drawer and the confirmation
 * dialog. Each bad input must bring up its own dialog, which the test answers before going on.
 * Each test gets a fresh AppDriver, and therefore a fresh activity, because JUnit creates a new
 * instance of this class for every test.
 */
package tw.dalnofen.schulink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tw.dalnofen.schulink.AppDriver.click;
import static tw.dalnofen.schulink.AppDriver.expectDialog;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Register, the terms, log in, move between screens, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	private final AppDriver app = new AppDriver();

	/** An HTML page as the app ships it, line breaks included. */
	private static String asset(String name) throws Exception {
		// Reads the file straight from the source tree, relative to the working directory, so the
		// comparison is byte for byte with what the WebView was given.
		return new String(Files.readAllBytes(Paths.get("src/main/assets", name)), "UTF-8");
	}

	/**
	 * Counts the rows in the user account table, read through the same database object the
	 * activity uses.
	 */
	private int accounts() {
		return app.activity.getBatteryTestDataBase().getProfilesCount(app.activity.getBatteryTestDataBase().getUserAccountTABLE());
	}

	@Test
	public void registeringSavesTheAccountAndBackLeadsToLogin() {
		app.register("Main Street Garage", "1 Main Street", "shop@example.com", "5551234567", true);
		assertTrue(app.screen() instanceof RegistrationComplete);
		assertEquals(1, accounts());
		// Element 1 of the account row holds the name typed into the first field of the form.
		assertEquals("Main Street Garage", app.activity.getBatteryTestDataBase().queryUserAccountAll(app.activity.getSQLiteDataBase(), "shop@example.com")[1]);
		app.activity.onBackPressed();
		AppDriver.idle();
		assertTrue(app.screen() instanceof Login);
	}

	@Test
	public void eachBadRegistrationGetsItsOwnDialogAndSavesNothing() {
		app.register("", "1 Main Street", "shop@example.com", "5551234567", true);
		expectDialog(app.string(R.string.please_enter_store_user_name));
		app.register("Garage", "1 Main Street", "shop@example.com", "5551234567", false);
		expectDialog(app.string(R.string.please_agree_to_terms_and_contiditions));
		app.register("Garage", "1 Main Street", "shop-at-example", "5551234567", true);
		expectDialog(app.string(R.string.email_format_not_correct));
		app.register("Garage", "1 Main Street", "shop@example.com", "phone?", true);
		expectDialog(app.string(R.string.phone_number_format_not_correct));
		// None of the four rejected forms may have written a row.
		assertEquals(0, accounts());
		app.register("Garage", "1 Main Street", "shop@example.com", "5551234567", true);
		// Leaves the confirmation screen so that the next register call starts again from Login
		// with the same e-mail address.
		app.activity.onBackPressed();
		AppDriver.idle();
		app.register("Other Garage", "2 Main Street", "shop@example.com", "5557654321", true);
		expectDialog(app.string(R.string.email_already_registered));
		assertEquals(1, accounts());
	}

	@Test
	public void theTermsShowFromRegistrationAndBackReturns() throws Exception {
		app.click(R.id.btn_new_user);
		app.click(R.id.ibtn_open_terms);
		assertTrue(app.screen() instanceof TermsAndConditions);
		WebView page = app.view(R.id.wv_terms_and_condition);
		// The WebView must have been loaded through loadDataWithBaseURL with exactly the asset's
		// text.
		assertEquals(asset("toothBatteryTester-LicenseAgreementandTermsofService_01.htm"), Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data);
		app.activity.onBackPressed();
		AppDriver.idle();
		assertTrue(app.screen() instanceof Registration_Fragment);
	}

	@Test
	public void logInRemembersTheAccountWhenAsked() {
		app.atHome();
		assertEquals("shop@example.com", app.activity.GetCurrentLoginAccount());
		assertTrue(app.activity.getActionBar().isShowing());
		assertEquals(View.VISIBLE, app.activity.tv_OpenDrawer.getVisibility());
		// atHome logs in without ticking "remember", so the account box comes back empty after
		// this logout.
		logOut();
		assertEquals("", app.<EditText>view(R.id.edtx_login_account).getText().toString());
		app.<CheckBox>view(R.id.cbx_remember_account).setChecked(true);
		app.logIn("shop@example.com");
		logOut();
		// With the box ticked at login, the address is filled in again after logging out.
		assertEquals("shop@example.com", app.<EditText>view(R.id.edtx_login_account).getText().toString());
		app.<CheckBox>view(R.id.cbx_remember_account).setChecked(false);
		app.logIn("shop@example.com");
		logOut();
		assertEquals("", app.<EditText>view(R.id.edtx_login_account).getText().toString());
	}

	@Test
	public void anEmptyBoxAndAnUnknownAccountAreRefused() {
		app.logIn("");
		expectDialog(app.string(R.string.enter_email_address));
		app.logIn("nobody@example.com");
		expectDialog(app.string(R.string.this_accoount_not_exit));
		assertTrue(app.screen() instanceof Login);
		// A refused login must leave no current account.
		assertNull(app.activity.GetCurrentLoginAccount());
	}

	/**
	 * Opens the drawer from the action bar and taps the entry at the given index. As the tests use
	 * them, 0 is Home, 1 is the test records, 2 is About and 3 is log out. populateItems lays the
	 * rows out, so getChildAt returns a real view to click.
	 */
	private void drawer(int entry) {
		click(app.activity.tv_OpenDrawer);
		ListView drawer = (ListView) app.activity.findViewById(R.id.left_drawer);
		assertEquals(View.VISIBLE, drawer.getVisibility());
		Shadows.shadowOf(drawer).populateItems();
		drawer.performItemClick(drawer.getChildAt(entry), entry, entry);
		AppDriver.idle();
	}

	private void logOut() {
		drawer(3);
		assertEquals(app.string(R.string.do_you_wnat_to_log_out), AppDriver.dialogText());
		// The positive button confirms the logout. The checks that follow require a return to
		// Login with the current account cleared.
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(app.screen() instanceof Login);
		assertNull(app.activity.GetCurrentLoginAccount());
	}

	@Test
	public void theDrawerReachesEachScreenAndTheBarLeadsBack() throws Exception {
		app.atHome();
		drawer(1);
		assertTrue(app.screen() instanceof TestRecordFragment);
		// No test has been run in this test, so the record list is empty.
		assertEquals(0, app.<ListView>view(R.id.lv_test_record).getCount());
		drawer(2);
		assertTrue(app.screen() instanceof AboutFragment);
		assertEquals(Protocol.Version, app.<TextView>view(R.id.tv_about_screen_app_version_value).getText().toString());
		assertEquals(asset("POL_BluetoothBatteryTester-PrivacyPolicy_01012016.htm"), Shadows.shadowOf(app.<WebView>view(R.id.webv_privacy_policy)).getLastLoadDataWithBaseURL().data);
		drawer(0);
		assertTrue(app.screen() instanceof Home_Fragment);
		click(app.activity.ibtn_AddTester);
		assertTrue(app.screen() instanceof ScanDevice);
		app.click(R.id.ib_scanpage_back_arrow);
		assertTrue(app.screen() instanceof Home_Fragment);
		drawer(3);
		// Declining the logout must keep the screen, the login and the activity itself.
		AppDriver.answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(app.screen() instanceof Home_Fragment);
		assertEquals("shop@example.com", app.activity.GetCurrentLoginAccount());
		assertFalse(app.activity.isFinishing());
	}
}
