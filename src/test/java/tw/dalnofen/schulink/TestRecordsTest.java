/*
 * Robolectric tests of the test-record list, each run on a fresh AppDriver that starts at home.
 * Before each test, three records go straight into the database through
 * BatteryTestDB.saveTestRecord, and drawer position 1 is picked, so every test begins on
 * lv_test_record. The tests read row texts, open reports from rows and move back or home, check
 * that a report's handler keeps no what-0 message after it is left, and delete records through
 * confirmation dialogs answered with AppDriver.answer.
 */
package tw.dalnofen.schulink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tw.dalnofen.schulink.AppDriver.click;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The account's test records, a report from one, deleting one and all. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TestRecordsTest {
	/**
	 * JUnit builds a new instance for each test method, so every test gets its own AppDriver.
	 */
	private final AppDriver app = new AppDriver().atHome();

	/** Saved as the test flow saves them: a battery test, a system test, another account's test. */
	@Before
	public void saveRecords() {
		BatteryTestDB db = app.activity.getBatteryTestDataBase();
		// The Old car record: the tests later see its title as "Old car/Bay 1", its list parameter
		// with the 500 rating, and 450 SAE in its report.
		db.saveTestRecord(app.activity.getSQLiteDataBase(), "0", "1", "1", null, "500", "450", "2", "90", "88", "12.60", null, null, null,
				null, null, null, null, null, null, "Old car", "1700000000000", "Bay 1", "shop@example.com", null, null);
		// The Van record has the larger time value, and the list test expects it in row 0; its
		// report shows the 10.2 cranking reading.
		db.saveTestRecord(app.activity.getSQLiteDataBase(), "1", null, null, null, null, null, null, null, null, null, "10.2", "1", "14.1",
				"1", "0.12", "1", "13.7", "1", Protocol.is12V_System, "Van", "1700000500000", "Bay 1", "shop@example.com", "0.1", "1");
		// Same readings as the Old car record but under another account value; the list test
		// expects only two rows, so this record must not be listed.
		db.saveTestRecord(app.activity.getSQLiteDataBase(), "0", "1", "1", null, "500", "450", "2", "90", "88", "12.60", null, null, null,
				null, null, null, null, null, null, "Elsewhere", "1700000900000", "Bay 9", "other@example.com", null, null);
		// The tests expect lv_test_record on screen after this, and TestRecordFragment again after
		// leaving a report with the back arrow.
		click(app.activity.tv_OpenDrawer);
		((ListView) app.activity.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
		AppDriver.idle();
	}

	/**
	 * Row 0 is the top row; the cast throws if the id is not a TextView.
	 */
	private String rowText(int row, int id) {
		return ((TextView) app.row(R.id.lv_test_record, row).findViewById(id)).getText().toString();
	}

	@Test
	public void theAccountsRecordsAreListedNewestFirst() {
		assertEquals(2, app.<ListView>view(R.id.lv_test_record).getCount());
		// The title joins the two saved texts with a slash.
		assertEquals("Van/Bay 1", rowText(0, R.id.tv_record_title));
		assertEquals(app.string(R.string.system_test), rowText(0, R.id.tv_record_parameter));
		// A battery-test row builds its parameter from the flooded short form, " / ", the saved
		// rating 500 and the SAE rating string.
		assertEquals(app.string(R.string.short_for_flooded) + " / 500 " + app.string(R.string.rating_sae), rowText(1, R.id.tv_record_parameter));
	}

	@Test
	public void aTappedRecordOpensItsReportAndTheNextOneOpensAfterBack() {
		// Row 1 is the Old car battery test.
		click(app.row(R.id.lv_test_record, 1).findViewById(R.id.ibtn_arrow));
		assertTrue(app.screen() instanceof Battery_Test_Report_Fragment);
		assertEquals("450 SAE", ((TextView) app.view(R.id.tv_measure)).getText().toString());
		// A report opened from a saved record hides the retest button.
		assertEquals(View.INVISIBLE, app.view(R.id.btn_retest_battery).getVisibility());
		app.click(R.id.btn_email_result);
		assertEquals(android.content.Intent.ACTION_CHOOSER, org.robolectric.Shadows.shadowOf(app.activity).getNextStartedActivity().getAction());
		click(app.activity.ibtn_BackArrow);
		assertTrue(app.screen() instanceof TestRecordFragment);
		// The info area, not only the arrow, opens a report; here it is the system report for Van.
		click(app.row(R.id.lv_test_record, 0).findViewById(R.id.ll_record_info));
		assertTrue(app.screen() instanceof System_Test_Report_Fragment);
		assertEquals("10.2 V", ((TextView) app.view(R.id.cranking_volt_textview)).getText().toString());
		click(app.activity.ibtn_GoToHome);
		assertTrue(app.screen() instanceof Home_Fragment);
	}

	/** The needle's counter stops with the report, even when the needle is left mid-turn. */
	@Test
	public void leavingAReportBeforeItsNeedleStopsEndsTheCounter() throws Exception {
		click(app.row(R.id.lv_test_record, 1).findViewById(R.id.ibtn_arrow));
		Battery_Test_Report_Fragment report = (Battery_Test_Report_Fragment) app.screen();
		// Lets 300 ms of real time pass before the pending main-looper work runs.
		Thread.sleep(300);
		AppDriver.idle();
		ImageView needle = app.view(R.id.iv_needle);
		// Restarts the needle's animation, so it is mid-turn when the report is left.
		needle.startAnimation(needle.getAnimation());
		View window = app.activity.getWindow().getDecorView();
		// Drawing the window once lets the needle's animation run a frame; after that the test
		// expects a what-0 message queued on mUIHandler.
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		AppDriver.idle();
		assertTrue(report.mUIHandler.hasMessages(0));
		click(app.activity.ibtn_BackArrow);
		AppDriver.wait(100);
		assertFalse(report.mUIHandler.hasMessages(0));
	}

	@Test
	public void aRecordIsDeletedOnlyWhenConfirmed() {
		// The delete button of row 0, the Van record, is looked up once and clicked twice.
		View delete = app.row(R.id.lv_test_record, 0).findViewById(R.id.ibtn_delete_record);
		click(delete);
		assertEquals(app.string(R.string.want_delete_records), AppDriver.dialogText());
		AppDriver.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, app.<ListView>view(R.id.lv_test_record).getCount());
		click(delete);
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		// The remaining title shows that Van was the record removed.
		assertEquals(1, app.<ListView>view(R.id.lv_test_record).getCount());
		assertEquals("Old car/Bay 1", rowText(0, R.id.tv_record_title));
	}

	@Test
	public void deleteAllEmptiesTheListWhenConfirmed() {
		// Delete all asks with its own message, and the positive answer leaves no rows.
		click(app.activity.tv_DeleteAll);
		assertEquals(app.string(R.string.do_you_want_to_delete_all_test_record), AppDriver.dialogText());
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, app.<ListView>view(R.id.lv_test_record).getCount());
	}
}
