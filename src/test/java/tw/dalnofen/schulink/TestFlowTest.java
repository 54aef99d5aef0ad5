/*
 * Runs battery, start-stop, golf-car and system tests against a TesterStandIn under Robolectric.
 * Each test starts from an account logged in on Home. The start helper connects, opens the
 * parameter screen, sets the test type and wheels, and presses start. It then checks the report
 * fields, the number of saved records, and the dialogs the test raises. TesterStandIn fields set
 * before start choose the readings and failures to be simulated. Because failed tests return to
 * the parameter screen, start can be called again without reconnecting.
 * Protocol.TestRecordMaxStorageSize is static and is restored after each test.
 */
package tw.dalnofen.schulink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.dalnofen.schulink.AppDriver.click;
import static tw.dalnofen.schulink.AppDriver.expectDialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tester.TesterStandIn;

/** The tests with the tester stand-in, their reports, retest and e-mail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestFlowTest {
	/**
	 * JUnit builds a new instance per test, so every test gets its own activity, account and
	 * tester.
	 */
	private final AppDriver app = new AppDriver().atHome();
	private final TesterStandIn tester = new TesterStandIn();
	/**
	 * Captured when the instance is built, before any test lowers the static limit.
	 */
	private final int recordStoreSize = Protocol.TestRecordMaxStorageSize;

	@After
	public void restoreRecordStore() {
		Protocol.TestRecordMaxStorageSize = recordStoreSize;
	}

	/** Connects, opens the parameter screen, sets type and wheels, presses start. */
	private void start(int testType, int batteryType, int rating, int capacity) {
		// After a retest or a failed run the parameter screen is already showing, and connecting
		// again is skipped. Otherwise the helper connects to scan row 0, continues, and taps the
		// test button on the first connected device.
		if (!(app.screen() instanceof SetTestParameter)) {
			app.connect(0, tester);
			app.click(R.id.ibtn_connected_continue);
			click(app.row(R.id.device_listview, 0).findViewById(R.id.ibtn_tester_test));
		}
		app.<Spinner>view(R.id.test_type_spinner).setSelection(testType);
		// Idles after the spinner change, so work queued by the selection runs before the wheels
		// are set.
		AppDriver.idle();
		app.<WheelView>view(R.id.hv_battery_type).setCurrentItem(batteryType);
		app.<WheelView>view(R.id.hv_select_rating).setCurrentItem(rating);
		app.<WheelView>view(R.id.hv_set_capacity).setCurrentItem(capacity);
		app.type(R.id.edtx_test_name, "Job 42");
		app.click(R.id.ibtn_start_test);
	}

	private String text(int id) {
		return app.<TextView>view(id).getText().toString();
	}

	private int records() {
		return app.activity.getBatteryTestDataBase().getProfilesCount(app.activity.getBatteryTestDataBase().getTestRecordTABLE());
	}

	@Test
	public void aBatteryTestEndsInItsSavedReport() {
		// Capacity index (500 - 40) / 5 = 92 gives "500 SAE" below, so index i shows 40 + 5·i in
		// this test.
		start(Protocol.BatteryTest_Index, Protocol.BatteryType_FLOODED_Index, Protocol.Rating_SAE_Index, (500 - 40) / 5);
		assertTrue(app.screen() instanceof Battery_Test_Report_Fragment);
		assertEquals(1, records());
		assertEquals(app.string(R.string.good_and_pass), text(R.id.tv_test_result));
		assertEquals("90%", text(R.id.tv_soh_percentage));
		assertEquals("88%", text(R.id.tv_soc_percentage));
		assertEquals("12.60 V", text(R.id.tv_soc_value));
		assertEquals("500 SAE", text(R.id.tv_set_capacity_value));
		assertEquals("450 SAE", text(R.id.tv_measure));
		assertEquals(app.string(R.string.battery_type_flooded), text(R.id.tv_battery_type_value));
		assertEquals("Job 42", text(R.id.tv_test_name));
	}

	@Test
	public void aJisModelIsTestedAtItsOwnRating() {
		start(Protocol.BatteryTest_Index, Protocol.BatteryType_FLOODED_Index, Protocol.Rating_JIS_Index, 23);
		assertEquals("356 SAE", text(R.id.tv_set_capacity_value));
	}

	@Test
	public void aStartStopTestReportsItsBatteryType() {
		// (600 - 40) / 5 = 112, which the report shows as "600 EN".
		start(Protocol.StartStopTest_Index, Protocol.StartStopTest_EFB_Index, Protocol.Rating_EN_Index, (600 - 40) / 5);
		assertEquals(app.string(R.string.battery_type_efb), text(R.id.tv_battery_type_value));
		assertEquals("600 EN", text(R.id.tv_set_capacity_value));
		assertEquals("75%", text(R.id.tv_soh_percentage));
	}

	@Test
	public void aGolfCarTestReportsTheModelNumber() {
		tester.batteryVolts = 6.30;
		// At 6.30 V the tester's reading leads to the 6 V question. Answering yes gives the
		// model-number report, in which the measure row is hidden.
		start(Protocol.EVBatteryTest_Index, 0, 3, 2);
		assertEquals(app.string(R.string.is_6v_battery), AppDriver.dialogText());
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("T-105", text(R.id.tv_set_capacity_value));
		assertEquals(app.string(R.string.battery_model_no), text(R.id.tv_set_capacity_title));
		assertEquals("85%", text(R.id.tv_soh_percentage));
		assertEquals(android.view.View.INVISIBLE, app.view(R.id.ll_measure_row).getVisibility());
	}

	@Test
	public void aSystemTestStepsThroughEveryReading() {
		start(Protocol.SystemTest_Index, 0, 0, 0);
		Dialog steps = AppDriver.latestDialog();
		TextView value = (TextView) steps.findViewById(R.id.sys_test_volt_value);
		// The step dialog shows two decimals. The report below shows the same readings with one
		// decimal: 10.20 V becomes "10.2 V".
		assertEquals("10.20 V", value.getText().toString());
		String[] readings = { "14.10 V", "0.12 V", "13.70 V", "0.12 V", "0.12 V" };
		for (String reading : readings) {
			click(steps.findViewById(R.id.ibtn_st_next));
			assertEquals(reading, value.getText().toString());
		}
		// A press on "next" after the fifth reading closes the dialog and opens the report.
		click(steps.findViewById(R.id.ibtn_st_next));
		assertFalse(steps.isShowing());
		assertTrue(app.screen() instanceof System_Test_Report_Fragment);
		assertEquals(1, records());
		assertEquals("10.2 V", text(R.id.cranking_volt_textview));
		assertEquals(app.string(R.string.pass), text(R.id.crankling_high_low));
		assertEquals("14.1 V", text(R.id.alt_idle_volt_textview));
		assertEquals("13.7 V", text(R.id.alt_load_volt_textview));
		assertEquals("0.12 V", text(R.id.tv_ripple_volt_value_load));
	}

	@Test
	public void retestReturnsToTheParameterScreenReadyToStart() {
		start(Protocol.BatteryTest_Index, Protocol.BatteryType_FLOODED_Index, Protocol.Rating_SAE_Index, 92);
		app.click(R.id.btn_retest_battery);
		assertTrue(app.screen() instanceof SetTestParameter);
		assertTrue(app.view(R.id.ibtn_start_test).isEnabled());
		start(Protocol.BatteryTest_Index, Protocol.BatteryType_FLOODED_Index, Protocol.Rating_SAE_Index, 92);
		// Both runs were saved, and the second went through the screen that retest returned to.
		assertEquals(2, records());
	}

	@Test
	public void emailWritesTheScreenshotAndOffersToSendIt() {
		start(Protocol.BatteryTest_Index, Protocol.BatteryType_FLOODED_Index, Protocol.Rating_SAE_Index, 92);
		app.click(R.id.btn_email_result);
		// The screenshot must be written as a non-empty PNG under Pictures in external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/Test Record.png").length() > 0);
		Intent chooser = shadowOf(app.activity).getNextStartedActivity();
		// The started intent is a chooser wrapping an ACTION_SEND intent. Its text must include
		// the store name registered by atHome.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Main Street Garage"));
	}

	@Test
	public void aFullRecordStoreShowsTheResultWithoutSavingIt() {
		// A limit of 0 makes the store count as full on the first save. The result is still shown,
		// but no record is written.
		Protocol.TestRecordMaxStorageSize = 0;
		start(Protocol.BatteryTest_Index, Protocol.BatteryType_FLOODED_Index, Protocol.Rating_SAE_Index, 92);
		expectDialog(app.string(R.string.test_record_database_full));
		assertEquals(0, records());
		assertTrue(app.screen() instanceof Battery_Test_Report_Fragment);
		assertEquals("90%", text(R.id.tv_soh_percentage));
	}

	/**
	 * A test that ends early returns to the parameter screen with start enabled and saves nothing,
	 * so the following start call reuses that screen.
	 */
	private void expectEnd(String message) {
		expectDialog(message);
		assertTrue(app.screen() instanceof SetTestParameter);
		assertTrue(app.view(R.id.ibtn_start_test).isEnabled());
		assertEquals(0, records());
	}

	@Test
	public void badClampsTooHighAVoltageAndNoReplyEndTheTest() {
		tester.clampsOn = false;
		start(Protocol.BatteryTest_Index, Protocol.BatteryType_FLOODED_Index, Protocol.Rating_SAE_Index, 92);
		expectEnd(app.string(R.string.check_clamp_fail));
		tester.clampsOn = true;
		tester.batteryVolts = 16.2;
		start(Protocol.BatteryTest_Index, Protocol.BatteryType_FLOODED_Index, Protocol.Rating_SAE_Index, 92);
		expectEnd(app.string(R.string.voltage_too_high));
		// batteryVolts is still 16.2 here. With silent set, only the 10-second wait brings the
		// no-response dialog.
		tester.silent = true;
		start(Protocol.BatteryTest_Index, Protocol.BatteryType_FLOODED_Index, Protocol.Rating_SAE_Index, 92);
		AppDriver.wait(Protocol.Delay_10_Second);
		expectEnd(app.string(R.string.get_no_response_from_sbt1_for_test));
		// With the voltage still 16.2, the internal-battery message is expected ahead of the
		// voltage one.
		tester.internalBattery = 2;
		tester.silent = false;
		start(Protocol.BatteryTest_Index, Protocol.BatteryType_FLOODED_Index, Protocol.Rating_SAE_Index, 92);
		expectEnd(app.string(R.string.internal_battery_charging));
	}

	@Test
	public void theTestersQuestionsAreAnsweredThroughDialogs() {
		tester.batteryVolts = 7.5;
		tester.batteryCrankingAmps = 300;
		start(Protocol.BatteryTest_Index, Protocol.BatteryType_FLOODED_Index, Protocol.Rating_SAE_Index, 92);
		assertEquals(app.string(R.string.is_6v_battery), AppDriver.dialogText());
		// Answers no to the 6 V question. The charged question follows, and yes to it leads to the
		// bad-cell result at 7.5 V and 300 cranking amps.
		AppDriver.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(app.string(R.string.is_battery_charged), AppDriver.dialogText());
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.string(R.string.bad_cell_replace), text(R.id.tv_test_result));
		app.click(R.id.btn_retest_battery);
		tester.batteryVolts = 12.0;
		start(Protocol.BatteryTest_Index, Protocol.BatteryType_FLOODED_Index, Protocol.Rating_SAE_Index, 92);
		// At 12.0 V a single dialog is answered no, and the result is to recharge and retest.
		AppDriver.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(app.string(R.string.recharge_and_retest), text(R.id.tv_test_result));
	}

	@Test
	public void aSurfaceChargeIsTakenOffWithTheHeadlightsFirst() {
		tester.surfaceCharge = 0.5;
		tester.internalBattery = 1;
		start(Protocol.BatteryTest_Index, Protocol.BatteryType_FLOODED_Index, Protocol.Rating_SAE_Index, 92);
		// With internalBattery at 1 the tester's warning only suggests charging, and the test goes
		// on.
		expectDialog(app.string(R.string.internal_battery_suggest_to_charge));
		expectDialog(app.string(R.string.turn_head_light_on_15_sec));
		// The headlight step lasts 15 000 ms of looper time before the prompt to turn the lights
		// off.
		AppDriver.wait(15000);
		expectDialog(app.string(R.string.turn_headlights_off));
		assertTrue(app.screen() instanceof Battery_Test_Report_Fragment);
		assertEquals("12.60 V", text(R.id.tv_soc_value));
	}

	@Test
	public void aTesterDroppingDuringATestSaysWhy() {
		// With silent set, the test stays waiting for a reply, so the drop happens mid-test.
		tester.silent = true;
		start(Protocol.BatteryTest_Index, Protocol.BatteryType_FLOODED_Index, Protocol.Rating_SAE_Index, 92);
		tester.drop(1);
		AppDriver.idle();
		expectDialog(app.string(R.string.disconnection_caused_by_clamp));
		// The disconnection ends the test on Home rather than on the parameter screen, with no
		// record saved.
		assertTrue(app.screen() instanceof Home_Fragment);
		assertEquals(0, records());
	}
}
