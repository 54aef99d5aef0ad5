package tester;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import tw.dalnofen.schulink.MainActivity;
import tw.dalnofen.schulink.Welcome;

/**
 * Starts the app as a phone would, under Robolectric: the launcher activity Welcome with the
 * tester stand-in advertising, waits out the splash, prints the texts of the screen it reached and
 * writes its picture to target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TesterStandIn tester = new TesterStandIn();
		ActivityController<Welcome> welcome = Robolectric.buildActivity(Welcome.class).setup();
		Thread.sleep(2200);
		shadowOf(getMainLooper()).idle();
		Intent next = shadowOf(welcome.get()).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(getMainLooper()).idle();
		tester.advertise();

		View screen = main.getWindow().getDecorView();
		System.out.println("Screen reached: " + main.getFragmentManager().findFragmentById(tw.dalnofen.schulink.R.id.content_frame).getClass().getSimpleName());
		printTexts(screen);
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + file.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
