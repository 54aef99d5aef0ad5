/*
 * Checks the app's start. The Welcome splash must open MainActivity after its delay or on a tap
 * outside the logo, and must open nothing when left early. MainActivity must then come up on Login
 * with its views, custom font and scale factors in place. The last test parses the R.java that
 * aapt generated and compares each constant with the committed R classes by reflection. It also
 * compares the wheel_ drawables with the kankan.wheel library's R.
 */
package tw.dalnofen.schulink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The splash, and the start on the Login screen; the packaged resource numbers. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensMainActivityAfterTwoSeconds() throws Exception {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		AppDriver.idle();
		assertNull(shadowOf(welcome).getNextStartedActivity());
		// Real time passes here rather than looper time: 2300 ms lies beyond the two seconds in
		// the test name. The next idle then runs whatever has come due.
		Thread.sleep(2300);
		AppDriver.idle();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void leavingTheSplashEarlyOpensNothing() throws Exception {
		ActivityController<Welcome> splash = Robolectric.buildActivity(Welcome.class).setup();
		splash.get().onBackPressed();
		// The activity is fully destroyed before the wait, so any start that was scheduled must
		// have been cancelled.
		splash.pause().stop().destroy();
		Thread.sleep(2300);
		AppDriver.idle();
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void tapOutsideTheLogoSkipsTheSplashButATapOnTheLogoDoesNot() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// The logo must swallow the tap, so no activity is started.
		AppDriver.click(welcome.findViewById(R.id.logo));
		assertNull(shadowOf(welcome).getNextStartedActivity());
		AppDriver.click(welcome.findViewById(R.id.welcome));
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void mainActivityStartsOnLoginWithItsViewsAndFonts() {
		AppDriver app = new AppDriver();
		assertTrue(app.screen() instanceof Login);
		assertTrue(!app.activity.getActionBar().isShowing());
		assertNotNull(app.view(R.id.edtx_login_account));
		assertNotNull(app.view(R.id.cbx_remember_account));
		assertNotNull(app.view(R.id.ibtn_login));
		assertEquals(app.string(R.string.new_user), app.<TextView>view(R.id.btn_new_user).getText().toString());
		assertTrue(app.<TextView>view(R.id.btn_new_user).getTypeface() != android.graphics.Typeface.DEFAULT);
		// Both static scaling values must be set to positive numbers once MainActivity has
		// started.
		assertTrue(MainActivity.mAutoScalePCT_Width_Port > 0 && MainActivity.mWidthPixels > 0);
	}

	/** aapt numbers every resource the app ships as the committed R classes do. */
	@Test
	public void packagedResourceNumbersAreTheCommittedOnes() throws Exception {
		String generated = new String(Files.readAllBytes(new File("target/aapt-gen/R.java").toPath()));
		// Each match captures a nested class name and its body, up to the first closing brace.
		Matcher type = Pattern.compile("static final class (\\w+) \\{([^}]*)\\}").matcher(generated);
		int checked = 0;
		while (type.find()) {
			// styleable is skipped, so only the plain int constants of the other classes are
			// compared.
			if (type.group(1).equals("styleable")) {
				continue;
			}
			Matcher constant = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
			while (constant.find()) {
				Field field = Class.forName("tw.dalnofen.schulink.R$" + type.group(1)).getField(constant.group(1));
				// The value goes through Long.decode and is then narrowed to int, so a constant
				// with its top bit set still decodes; Integer.decode would reject it.
				assertEquals(type.group(1) + "." + constant.group(1), (int) Long.decode(constant.group(2)).longValue(), field.getInt(null));
				if (type.group(1).equals("drawable") && constant.group(1).startsWith("wheel_")) {
					// Every wheel_ drawable must carry the same number in the app's R and in the
					// kankan.wheel library's R.
					assertEquals(field.getInt(null), kankan.wheel.R.drawable.class.getField(constant.group(1)).getInt(null));
				}
				checked++;
			}
		}
		// Requires more than 100 matches, so a regex that stopped matching cannot let the test
		// pass unchecked.
		assertTrue(checked > 100);
	}
}
