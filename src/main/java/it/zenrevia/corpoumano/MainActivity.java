/*
 * Home screen: stretches a fixed background image to the usable screen size, keeps the window in
 * immersive full screen while it has focus, and starts one of two game activities from the tapped
 * button.
 */
package it.zenrevia.corpoumano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

@SuppressLint("NewApi")
public class MainActivity extends Activity {

	public static final String SFONDO_HOME = "home";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Setto il background
		String sfondoHome = "cu01" + SFONDO_HOME;
		// Resolves the drawable "cu01home" by name; the bitmap is then scaled to the size
		// Resize.getAppUsableScreenSize returns, with filtering off.
		int resHome = getResources().getIdentifier(sfondoHome,"drawable","it.zenrevia.corpoumano");
		Bitmap sfondo = BitmapFactory.decodeResource( getApplicationContext().getResources(), resHome );
		sfondo = Bitmap.createScaledBitmap(sfondo, Resize.getAppUsableScreenSize(getApplicationContext()).x, Resize.getAppUsableScreenSize(getApplicationContext()).y, false);
		BitmapDrawable d = new BitmapDrawable(getApplicationContext().getResources(), sfondo);
		// setBackground exists only from Jelly Bean on, so older devices use
		// setBackgroundDrawable; the class-level SuppressLint silences the API check for this
		// call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			findViewById(R.id.main).setBackground(d);
		}else{
			findViewById(R.id.main).setBackgroundDrawable(d);
		}
		
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Run on every gain of focus, so the flags are set again each time the window returns to
        // the front; the sticky immersive flag needs KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
              getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                      | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                      | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                      | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
	}
	
	/*
	 * Metodo che seleziona il gioco richiesto
	 */
	public void gioca(View v){
		
		Intent intent = null;
		// The id of the tapped view picks the target, so one handler serves both buttons.
		switch(v.getId()){
		case R.id.tastoScopri:	intent = new Intent(getApplicationContext(), ScopriActivity.class);
								break;
		case R.id.tastoGuarisci: intent = new Intent(getApplicationContext(), GuarisciActivity.class);
								break;
		}
	
		startActivity(intent);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
