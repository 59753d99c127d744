/*
 * Starts MainActivity as the launcher would and renders its laid-out window into a bitmap. The
 * bitmap is saved as a PNG so the home screen can be inspected without a device.
 */
package it.zenrevia.corpoumano;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: does the launcher's part (starts MainActivity
 * with the launcher intent), lets the screen lay out and writes what it shows to target/avvio.png.
 * Run: mvn -q test -Dtest=Avvio
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Avvio {

	@Test
	public void avvia() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() runs create, start, resume and makes the window visible, so the decor view has
		// its laid-out size.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		View schermo = activity.getWindow().getDecorView();
		// Width and height are those of the laid-out decor view; NATIVE graphics mode makes draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(schermo.getWidth(), schermo.getHeight(), Bitmap.Config.ARGB_8888);
		schermo.draw(new Canvas(bitmap));
		// The path is relative to the working directory, the project root under Maven.
		File png = new File("target/avvio.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The home screen: " + png.getAbsolutePath());
	}
}
