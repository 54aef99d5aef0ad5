/*
 * Splash screen that starts crash reporting, shows an animated logo and then opens MainActivity,
 * either after two seconds or at once when the screen is tapped. A Timer thread fires StartMain,
 * and its Handler moves the switch onto the thread that created it. Both paths clear the logo
 * animation, start MainActivity and finish this activity.
 */
package tw.dalnofen.schulink;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.Timer;
import java.util.TimerTask;

public class Welcome extends Activity {
	private StartMain startmain; 
	/**
	 * Shared by the delayed start and by onDestroy, which cancels it.
	 */
	private Timer timer = new Timer();
	private RelativeLayout welcome;
	private ImageView logo;
	private Animation logoAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics()); // Initialize Fabric.

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.welcome_land);
		}else{
			setContentView(R.layout.welcome);
		}
		
		startmain = new StartMain();
		// The delay is in milliseconds, so the main screen opens after two seconds unless a tap
		// comes first.
		timer.schedule(startmain, 2000);
		
		logo = (ImageView) findViewById(R.id.logo);
		welcome = (RelativeLayout) findViewById(R.id.welcome);
		
		logoAnimation = AnimationUtils.loadAnimation(this, R.anim.welcome);
		logo.startAnimation(logoAnimation);
		
		welcome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling the pending task stops the timer from opening MainActivity a second
				// time.
				startmain.cancel();
				logo.clearAnimation();
				
				Intent it = new Intent(Welcome.this, MainActivity.class);
				Welcome.this.startActivity(it);
				
				Welcome.this.finish();
				
			}
		});
		
		// An empty listener makes the logo clickable, so taps on the logo are taken by it and do
		// not reach the layout's listener.
		logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Only the logo image changes here, and the layout chosen in onCreate stays as it was.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			   logo.setImageResource(R.drawable.back_ground_land);
			   Log.e("On Config Change", "LANDSCAPE");
		}else{
			   logo.setImageResource(R.drawable.back_ground);
			   Log.e("On Config Change", "PORTRAIT");
		}
	}
	
    @Override
    public void finish() {
        super.finish();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the timer thread, and with it a splash left before the two seconds are up.
		timer.cancel();
	}

	
	
	private class StartMain extends TimerTask{
		
		@Override
		public void run() {
			// run is called on the timer's own thread, so it only sends a message and leaves the
			// UI work to the handler.
			mhandler.sendEmptyMessage(0);
		
		}
		
		
		/**
		 * It is created while onCreate builds StartMain, so it is bound to the looper of the UI
		 * thread, where handleMessage can safely touch views.
		 */
		Handler mhandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				logo.clearAnimation();
				
				//跳去主頁
				Intent it = new Intent(Welcome.this, MainActivity.class);
				Welcome.this.startActivity(it);
				
				Welcome.this.finish();
				
				
			}
			
		} ;
		
	}
	
}
