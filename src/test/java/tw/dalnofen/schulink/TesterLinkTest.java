/*
 * Robolectric tests of how the app finds, links and manages battery testers. Each test gets a
 * fresh AppDriver at home and a TesterStandIn whose settings come from the "tester.*" system
 * properties, or their defaults when unset; app.connect links it from the scan screen, and
 * connectAndContinue then goes on to Home. Two helpers read state from MainActivity: the linked
 * address, and the count of testers stored as used. The tests drive taps and dialogs, then check
 * the link, the device lists, the stored testers and the screen shown.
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
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tester.TesterStandIn;

/** Find, connect, rename, delete and auto-connect testers; the link lost. */
@RunWith(RobolectricTestRunner.class)
public class TesterLinkTest {
	private final AppDriver app = new AppDriver().atHome();
	/**
	 * Its constructor reads its address and readings from system properties, which this class sets
	 * only around building the second tester in tappingAnotherTesterSwitchesTheLink.
	 */
	private final TesterStandIn tester = new TesterStandIn();

	private String connectedAddress() {
		// Null when getConnectStatus is false, so comparing it with an address also checks that a
		// link is up.
		return app.activity.getConnectStatus() ? app.activity.CurrentConnectedDevice.getAddress() : null;
	}

	private int usedTesters() {
		// The tests expect linking to add one to this count and deleting a tester to remove it.
		return app.activity.getBatteryTestDataBase().getProfilesCount(app.activity.getBatteryTestDataBase().getUsedBleDeviceTABLE());
	}

	/** Connects the stand-in from the scan screen and goes on to Home. */
	private void connectAndContinue() {
		app.connect(0, tester);
		app.click(R.id.ibtn_connected_continue);
		assertTrue(app.screen() instanceof Home_Fragment);
	}

	@Test
	public void aScannedTesterConnectsAndHomeOffersItsTest() {
		app.connect(0, tester);
		assertEquals(tester.address, connectedAddress());
		assertEquals(1, usedTesters());
		assertEquals(View.VISIBLE, app.view(R.id.ibtn_connected_continue).getVisibility());
		app.click(R.id.ibtn_connected_continue);
		View row = app.row(R.id.device_listview, 0);
		// The test button is enabled while the tester is linked; after a lost link the same button
		// is disabled.
		assertTrue(row.findViewById(R.id.ibtn_tester_test).isEnabled());
		click(row.findViewById(R.id.ibtn_tester_test));
		assertTrue(app.screen() instanceof SetTestParameter);
		// Tapping test records which tester the test will run on.
		assertEquals(tester.address, app.activity.sTestingDeviceAddress);
		click(app.activity.ibtn_BackArrow);
		assertTrue(app.screen() instanceof Home_Fragment);
		app.click(R.id.ibtn_visit_website_link);
		assertEquals(android.content.Intent.ACTION_VIEW, org.robolectric.Shadows.shadowOf(app.activity).getNextStartedActivity().getAction());
	}

	@Test
	public void tappingAnotherTesterSwitchesTheLink() throws Exception {
		// The address is read when TesterStandIn is built, so setting the property only for the
		// second one gives it another address, and clearing it keeps later instances on the
		// default.
		System.setProperty("tester.address", "00:1A:7D:DA:71:14");
		TesterStandIn second = new TesterStandIn();
		System.clearProperty("tester.address");
		app.connect(0, tester, second);
		assertEquals(tester.address, connectedAddress());
		ListView list = app.view(R.id.lv_deviceList);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The switch needs real time, so this polls up to 100 times, 20 ms apart, which is about 2
		// s, running the looper each time and stopping as soon as the second address is linked.
		for (int i = 0; i < 100 && !second.address.equals(connectedAddress()); i++) {
			Thread.sleep(20);
			AppDriver.idle();
		}
		assertEquals(second.address, connectedAddress());
		assertEquals(2, usedTesters());
		// Switching testers must not raise any alert dialog.
		assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tappingTheConnectedTesterOffersToDisconnect() {
		app.connect(0, tester);
		ListView list = app.view(R.id.lv_deviceList);
		// Tapping the linked row asks first; the positive answer unlinks it, empties the scan list
		// and shows the scan button again.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(app.activity.getConnectStatus());
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, app.view(R.id.ibtn_scan_device).getVisibility());
	}

	@Test
	public void homeReconnectsTheLastUsedTesterOrTheFirstKnownOneFound() {
		// The same flow runs once with AutoConnectType 1 and once with 2; with a single known
		// tester, both passes must link to it.
		for (int type : new int[] { 1, 2 }) {
			connectAndContinue();
			app.activity.set_BLE_ManualDisconnection();
			AppDriver.idle();
			app.activity.AutoConnectType = type;
			// The test expects going to the scan page and back to Home, and then an advertisement,
			// to set off the reconnect.
			click(app.activity.ibtn_AddTester);
			app.click(R.id.ib_scanpage_back_arrow);
			tester.advertise();
			AppDriver.idle();
			assertEquals(tester.address, connectedAddress());
			// Unlinked again, so the next pass starts as the first one did.
			app.activity.set_BLE_ManualDisconnection();
			AppDriver.idle();
		}
	}

	@Test
	public void autoConnectGivesUpWhenNoKnownTesterIsFound() {
		connectAndContinue();
		app.activity.set_BLE_ManualDisconnection();
		click(app.activity.ibtn_AddTester);
		app.click(R.id.ib_scanpage_back_arrow);
		// Nothing advertises during the wait, so auto-connect must give up with its dialog, and a
		// later advertisement must not link.
		AppDriver.wait(Protocol.Delay_10_Second);
		expectDialog(app.string(R.string.auto_connection_failed));
		tester.advertise();
		AppDriver.idle();
		assertFalse(app.activity.getConnectStatus());
	}

	private void rename(String name) {
		click(app.row(R.id.device_listview, 0).findViewById(R.id.ibtn_tester_edit));
		assertTrue(app.screen() instanceof RenameTesterName);
		app.type(R.id.etx_new_tester_name, name);
		app.click(R.id.ibtn_save_tester_name);
	}

	@Test
	public void aTesterIsRenamedButNotToNothingOrAnotherTestersName() {
		connectAndContinue();
		rename("Bay 1");
		assertTrue(app.screen() instanceof Home_Fragment);
		assertEquals("Bay 1", ((TextView) app.row(R.id.device_listview, 0).findViewById(R.id.tv_tester_name)).getText().toString());
		// An empty name is refused with a dialog.
		rename("");
		expectDialog(app.string(R.string.please_enter_tester_screen_name));
		// Stores "Bay 2" for another address directly in the database, so typing it counts as a
		// duplicate; the rename screen stays open after the refusal.
		app.activity.getBatteryTestDataBase().saveBleDeviceName(app.activity.getSQLiteDataBase(), "00:1A:7D:DA:71:99", "Bay 2");
		app.type(R.id.etx_new_tester_name, "Bay 2");
		app.click(R.id.ibtn_save_tester_name);
		expectDialog(app.string(R.string.this_name_is_already_registered));
		assertTrue(app.screen() instanceof RenameTesterName);
	}

	private void deleteRow() {
		click(app.row(R.id.device_listview, 0).findViewById(R.id.ibtn_tester_delete));
		assertEquals(app.string(R.string.do_you_want_to_delete_this_device), AppDriver.dialogText());
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void deletingATesterDisconnectsItAndForgetsIt() {
		connectAndContinue();
		deleteRow();
		// Deleting the linked tester unlinks it as well as removing it from the stored testers.
		assertFalse(app.activity.getConnectStatus());
		assertEquals(0, usedTesters());
		assertEquals(0, app.<ListView>view(R.id.device_listview).getCount());
		// The second half deletes a tester that is known but no longer linked, which must also
		// leave the used count at 0.
		connectAndContinue();
		app.activity.set_BLE_ManualDisconnection();
		AppDriver.idle();
		deleteRow();
		assertEquals(0, usedTesters());
	}

	@Test
	public void aboutShowsTheConnectedTestersFirmware() {
		click(app.activity.tv_OpenDrawer);
		ListView drawer = (ListView) app.activity.findViewById(R.id.left_drawer);
		drawer.performItemClick(null, 2, 2);
		AppDriver.idle();
		// With no tester linked, the about screen hides the firmware value.
		assertEquals(View.INVISIBLE, app.view(R.id.tv_about_screen_fw_version_value).getVisibility());
		app.activity.onBackPressed();
		AppDriver.idle();
		connectAndContinue();
		click(app.activity.tv_OpenDrawer);
		drawer.performItemClick(null, 2, 2);
		AppDriver.idle();
		TextView firmware = app.view(R.id.tv_about_screen_fw_version_value);
		assertEquals(View.VISIBLE, firmware.getVisibility());
		// Once a tester is linked, the about screen shows the firmware text that the tester
		// reports.
		assertEquals(tester.firmware, firmware.getText().toString());
	}

	@Test
	public void aLostLinkIsReportedAndTheScreensReset() {
		connectAndContinue();
		// drop(0) reports the disconnection with no frame before it.
		tester.drop(0);
		AppDriver.idle();
		expectDialog(app.string(R.string.ble_device_lose_signal));
		// The lost link clears CurrentConnectedDevice and disables the row's test button.
		assertNull(app.activity.CurrentConnectedDevice);
		assertFalse(app.row(R.id.device_listview, 0).findViewById(R.id.ibtn_tester_test).isEnabled());
		connectAndContinue();
		// drop(2) first sends a frame with reason 2, and the app must show the time-out message
		// rather than the signal-loss one.
		tester.drop(2);
		AppDriver.idle();
		expectDialog(app.string(R.string.disconnection_caused_by_timeout));
	}
}
