/*
 * Reads screen sizes from the default display and scales views against a 960x1600 reference
 * screen. resizeView measures the view at its natural size and divides by density. It then
 * multiplies by the real screen's ratio to that reference, so a layout drawn once keeps its
 * proportions on any screen.
 */
package it.zenrevia.corpoumano;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Misure dello schermo e ridimensionamento delle viste, disegnate per uno schermo di riferimento
 * di 960x1600.
 */
public class Resize {

	/*
	 * Dimensione che l'app puo' usare, barre di sistema escluse
	 */
	public static Point getAppUsableScreenSize(Context context) {
		Point size = new Point();
		getDisplay(context).getSize(size);
		return size;
	}

	/*
	 * Dimensione dell'intero schermo
	 */
	public static Point getRealScreenSize(Context context) {
		Display display = getDisplay(context);
		Point size = new Point();
		// From API 17 the real size, system bars included, comes straight from getRealSize.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealSize(size);
		} else {
			// Before API 17 the whole screen is only told by the hidden getRawWidth and getRawHeight.
			try {
				size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
				size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
			} catch (Exception e) {
				// If the reflective calls fail, the size falls back to the usable area, which
				// leaves out the system bars.
				display.getSize(size);
			}
		}
		return size;
	}

	/*
	 * Gives the view the size that GuarisciActivity's hit rectangle assumes for it: its image's
	 * measured size / density, scaled by coeffX and coeffY of the screen as GuarisciActivity takes it.
	 */
	public static void resizeView(View view, Activity activity) {
		Point screenSize = getRealScreenSize(activity);
		// Below API 16 the usable size replaces the real one whenever it is shorter, so the bars'
		// height is not counted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && getAppUsableScreenSize(activity).y < screenSize.y) {
			screenSize = getAppUsableScreenSize(activity);
		}
		// On a 1080x1920 screen coeffX is 1.125 and coeffY is 1.2.
		float coeffX = screenSize.x / 960f;
		float coeffY = screenSize.y / 1600f;
		float density = activity.getResources().getDisplayMetrics().density;

		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// A 300 px measured width at density 2 gives 150, times 1.125 gives 168.75, truncated to
		// 168.
		int width = (int) (view.getMeasuredWidth() / density * coeffX);
		int height = (int) (view.getMeasuredHeight() / density * coeffY);
		// Any earlier layout params of the view are replaced by plain width and height ones.
		view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
	}

	private static Display getDisplay(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

}
