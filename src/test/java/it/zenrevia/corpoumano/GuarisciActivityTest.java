/*
 * Drives GuarisciActivity as a user would, opened through the home screen's intent, and checks it
 * against cu01.properties. Touches go straight to the game container. The screen is redrawn into a
 * bitmap whenever pixels or the lens centre matter. Views are found by the drawable they show
 * instead of by id, which depends on the nine fracture and organ drawables having consecutive
 * resource ids.
 */
package it.zenrevia.corpoumano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuarisciActivityTest {

	/**
	 * Keys are a resource name plus x or y, holding percentages of the container's size, plus
	 * whole-number lens offsets.
	 */
	private final Properties posizioni = new Properties();
	private ActivityController<GuarisciActivity> controller;
	private GuarisciActivity activity;
	private View container;
	private Bitmap schermo;

	@Before
	public void openFromHome() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.tastoGuarisci).performClick();
		// The next started intent is taken from the home screen, so the game gets exactly the
		// intent the button built.
		controller = Robolectric.buildActivity(GuarisciActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		activity = controller.get();
		container = activity.findViewById(R.id.guarisciContainer);
		posizioni.load(activity.getAssets().open("cu01.properties"));
	}

	@Test
	public void theGameOpensWithTheFracturesWhereThePropertiesPutThemUnderTheOverlay() {
		disegna();
		// The bottom-right corner must show the background drawable's centre colour, and the
		// middle the foreground overlay's.
		assertEquals(colore(R.drawable.cu01gsfondo), schermo.getPixel(container.getWidth() - 1, container.getHeight() - 1));
		assertEquals(colore(R.drawable.cu01gforeground), schermo.getPixel(container.getWidth() / 2, container.getHeight() / 2));
		for (int i = 0; i < 9; i++) {
			View frattura = vista(R.drawable.cu01gfrattura0 + i);
			int[] punto = new int[2];
			frattura.getLocationInWindow(punto);
			// Window coordinates are compared with container-based ones within 1 px, so this
			// assumes the container starts at the window's top left.
			assertEquals(x("cu01gfrattura" + i), punto[0] + frattura.getWidth() / 2f, 1);
			assertEquals(y("cu01gfrattura" + i), punto[1] + frattura.getHeight() / 2f, 1);
			assertEquals(View.VISIBLE, frattura.getVisibility());
			// Each organ label stays hidden until the lens reaches its fracture.
			assertEquals(View.INVISIBLE, vista(R.drawable.cu01gorgano0 + i).getVisibility());
		}
		assertTrue(vista(R.drawable.cu01glente).getWidth() > 0);
		assertEquals(R.drawable.cu01btnhome, risorsa(activity.findViewById(R.id.btnHome)));
		assertEquals(R.drawable.cu01gcontatore0, risorsa(activity.findViewById(R.id.btnContatore)));
	}

	@Test
	public void theLensFollowsADragAndShowsTheLabelOfTheFractureUnderItsCentre() {
		View lente = vista(R.drawable.cu01glente);
		tocca(MotionEvent.ACTION_DOWN, 200, 400);
		float presa = lente.getX();
		tocca(MotionEvent.ACTION_MOVE, 205, 405);
		// After a down at (200, 400), a 5 px move must leave the lens where the down left it.
		assertEquals(presa, lente.getX(), 0);

		portaLente(x("cu01gfrattura0"), y("cu01gfrattura0"));
		// The clear centre sits at cu01gcentrotrasppercx percent of the lens width from its left
		// edge.
		assertEquals(x("cu01gfrattura0"), lente.getX() + lente.getWidth() * intero("cu01gcentrotrasppercx") / 100f, 1);
		assertEquals(View.VISIBLE, vista(R.drawable.cu01gorgano0).getVisibility());
		// Seen through the hole, whose edge is blurred.
		int visto = schermo.getPixel((int) x("cu01gfrattura0"), (int) y("cu01gfrattura0"));
		// Steps through the four 8-bit channels at shifts 0, 8, 16 and 24, allowing each to differ
		// by 8 for the blurred hole.
		for (int canale = 0; canale < 32; canale += 8) {
			assertEquals(colore(R.drawable.cu01gfrattura0) >>> canale & 0xff, visto >>> canale & 0xff, 8);
		}

		// A point taken to lie over no fracture, so the label hides again.
		portaLente(container.getWidth() / 2f, container.getHeight() * 0.3f);
		assertEquals(View.INVISIBLE, vista(R.drawable.cu01gorgano0).getVisibility());
	}

	@Test
	public void aTapOnTheActiveFractureHealsItAndATapElsewhereDoesNot() throws Exception {
		// The private SoundPool is read by reflection so its shadow can report which sound was
		// played.
		Field campo = GuarisciActivity.class.getDeclaredField("bip");
		campo.setAccessible(true);
		SoundPool bip = (SoundPool) campo.get(activity);
		View contatore = activity.findViewById(R.id.btnContatore);

		guarisci(0);
		assertEquals(View.INVISIBLE, vista(R.drawable.cu01gfrattura0).getVisibility());
		assertEquals(View.INVISIBLE, vista(R.drawable.cu01gorgano0).getVisibility());
		assertTrue(shadowOf(bip).wasResourcePlayed(R.raw.cu01gbip));
		assertEquals(R.drawable.cu01gcontatore1, risorsa(contatore));

		tocca(MotionEvent.ACTION_DOWN, container.getWidth() - 10, container.getHeight() - 10);
		portaLente(x("cu01gfrattura1"), y("cu01gfrattura1"));
		// Tapping fracture 2 while the lens is on fracture 1 must heal neither and leave the
		// counter at 1.
		tocca(MotionEvent.ACTION_DOWN, x("cu01gfrattura2"), y("cu01gfrattura2"));
		assertEquals(View.VISIBLE, vista(R.drawable.cu01gfrattura1).getVisibility());
		assertEquals(View.INVISIBLE, vista(R.drawable.cu01gorgano1).getVisibility());
		assertEquals(R.drawable.cu01gcontatore1, risorsa(contatore));

		for (int i = 1; i < 9; i++) {
			guarisci(i);
		}
		// Nine heals in all move the counter image to cu01gcontatore9.
		assertEquals(R.drawable.cu01gcontatore9, risorsa(contatore));
	}

	@Test
	public void homeAndBackCloseTheGame() {
		activity.findViewById(R.id.btnHome).performClick();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();

		// Built without any intent, the game still sets up and closes on back.
		GuarisciActivity altra = Robolectric.buildActivity(GuarisciActivity.class).setup().get();
		altra.onBackPressed();
		assertTrue(altra.isFinishing());
	}

	/** Takes the lens from a corner to fracture i and taps the fracture. */
	private void guarisci(int i) {
		tocca(MotionEvent.ACTION_DOWN, container.getWidth() - 10, container.getHeight() - 10);
		portaLente(x("cu01gfrattura" + i), y("cu01gfrattura" + i));
		tocca(MotionEvent.ACTION_DOWN, x("cu01gfrattura" + i), y("cu01gfrattura" + i));
	}

	/**
	 * Drags the lens by its handle until its clear centre stands at (cx, cy), drawing after each move
	 * as a device's frames would: onTouch tests the centre that the last frame drew.
	 */
	private void portaLente(float cx, float cy) {
		View lente = vista(R.drawable.cu01glente);
		// The touch holds the handle, so the target is shifted by the handle-to-centre offset:
		// with a 200 px lens, centre at 50 and handle at 20 percent, x = cx - 60.
		float x = cx - lente.getWidth() * (intero("cu01gcentrotrasppercx") - intero("cu01gmanicopercx")) / 100f;
		float y = cy - lente.getHeight() * (intero("cu01gcentrotrasppercy") - intero("cu01gmanicopercy")) / 100f;
		// The first move and draw place the lens; the second move to the same point is then tested
		// against that drawn centre.
		for (int frame = 0; frame < 2; frame++) {
			tocca(MotionEvent.ACTION_MOVE, x, y);
			disegna();
		}
	}

	private void tocca(int azione, float x, float y) {
		long ora = SystemClock.uptimeMillis();
		// Down time and event time are the same and meta state is 0, and the event goes through
		// the container's normal dispatch.
		container.dispatchTouchEvent(MotionEvent.obtain(ora, ora, azione, x, y, 0));
	}

	private void disegna() {
		View decor = activity.getWindow().getDecorView();
		schermo = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(schermo));
	}

	private float x(String chiave) {
		// Percent to pixels: 25 on a 1080 px container gives 270.
		return Float.parseFloat(posizioni.getProperty(chiave + "x")) * container.getWidth() / 100f;
	}

	private float y(String chiave) {
		return Float.parseFloat(posizioni.getProperty(chiave + "y")) * container.getHeight() / 100f;
	}

	private int intero(String chiave) {
		return Integer.parseInt(posizioni.getProperty(chiave));
	}

	/** The colour at the centre of a drawable, as the screen shows it unscaled. */
	private int colore(int drawable) {
		Bitmap immagine = BitmapFactory.decodeResource(activity.getResources(), drawable);
		return immagine.getPixel(immagine.getWidth() / 2, immagine.getHeight() / 2);
	}

	/**
	 * Null when no view under the container shows that drawable.
	 */
	private View vista(int drawable) {
		return cerca(container, drawable);
	}

	/**
	 * Depth-first in child order: the view itself is checked before its children and the first
	 * match wins.
	 */
	private static View cerca(View vista, int drawable) {
		if (risorsa(vista) == drawable) {
			return vista;
		}
		for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
			View trovata = cerca(((ViewGroup) vista).getChildAt(i), drawable);
			if (trovata != null) {
				return trovata;
			}
		}
		return null;
	}

	/** The drawable resource that an ImageView shows, or that a view has as its background. */
	private static int risorsa(View vista) {
		// An ImageView's own drawable is used when it has one, otherwise any view's background.
		Drawable d = vista instanceof ImageView && ((ImageView) vista).getDrawable() != null ? ((ImageView) vista).getDrawable() : vista.getBackground();
		// 0 when there is nothing drawn; Robolectric's shadow remembers the resource a drawable
		// was created from.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}
}
