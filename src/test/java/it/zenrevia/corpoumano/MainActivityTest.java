/*
 * Opens the home screen and checks that its background is scaled to the usable screen. It also
 * checks that each button starts the matching game activity.
 */
package it.zenrevia.corpoumano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Test
	public void homeShowsItsBackgroundAndItsButtonsOpenTheGames() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

		Bitmap sfondo = ((BitmapDrawable) home.findViewById(R.id.main).getBackground()).getBitmap();
		// The background bitmap is scaled to the usable size, system bars excluded.
		assertEquals(Resize.getAppUsableScreenSize(home).x, sfondo.getWidth());
		assertEquals(Resize.getAppUsableScreenSize(home).y, sfondo.getHeight());
		// Only the top-left pixel is compared, because scaling changes the rest.
		assertEquals(BitmapFactory.decodeResource(home.getResources(), R.drawable.cu01home).getPixel(0, 0), sfondo.getPixel(0, 0));

		home.findViewById(R.id.tastoGuarisci).performClick();
		// getNextStartedActivity removes the intent it returns, so the second call below sees only
		// the SCOPRI one.
		assertEquals(GuarisciActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.tastoScopri).performClick();
		assertEquals(ScopriActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
