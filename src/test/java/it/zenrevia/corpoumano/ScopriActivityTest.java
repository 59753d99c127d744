/*
 * Runs ScopriActivity opened from the home screen, recording every MediaPlayer it creates through
 * Robolectric's shadow. The tests check the immersive window, background, organ buttons and card
 * swapping. They also track narrations by their shadow states: STARTED while playing, PAUSED
 * across pause and resume, and END once released.
 */
package it.zenrevia.corpoumano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScopriActivityTest {

	/** Every MediaPlayer that the activity creates, in order. */
	private final List<ShadowMediaPlayer> narrazioni = new ArrayList<ShadowMediaPlayer>();
	private ActivityController<ScopriActivity> controller;
	private ScopriActivity activity;
	private ViewGroup organi;

	@Before
	public void openFromHome() {
		// Every sound source gets a 5000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(sorgente -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		// Records each created player's shadow so tests can index players by creation order.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> narrazioni.add(shadow));
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.tastoScopri).performClick();
		controller = Robolectric.buildActivity(ScopriActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		activity = controller.get();
		organi = activity.findViewById(R.id.buttonContainer);
	}

	@Test
	public void scopriOpensFullScreenWithItsBackgroundAndAButtonForEachOrgan() {
		// Focus triggers onWindowFocusChanged, which sets the immersive flags.
		controller.windowFocusChanged(true);
		assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
		Bitmap sfondo = ((BitmapDrawable) activity.findViewById(R.id.mainContainer).getBackground()).getBitmap();
		assertEquals(Resize.getAppUsableScreenSize(activity).x, sfondo.getWidth());
		assertEquals(BitmapFactory.decodeResource(activity.getResources(), R.drawable.cu01sbackground).getPixel(0, 0), sfondo.getPixel(0, 0));
		// Ten buttons means cu01sorgano0 to cu01sorgano9 exist and no cu01sorgano10.
		assertEquals(10, organi.getChildCount());
		for (int i = 0; i < 10; i++) {
			assertEquals(R.drawable.cu01sorgano0 + i, risorsa(organi.getChildAt(i)));
		}
		assertEquals(R.drawable.cu01audioon, risorsa(activity.findViewById(R.id.btnAudio)));
		assertEquals(R.drawable.cu01btnhome, risorsa(activity.findViewById(R.id.btnHome)));
	}

	@Test
	public void anOrganShowsItsCardInPlaceOfTheLastAndPlaysItsNarration() {
		organi.getChildAt(3).performClick();
		organi.getChildAt(5).performClick();

		ViewGroup scheda = activity.findViewById(R.id.scopriContainer);
		// Tapping organs 3 and 5 leaves only card 5; the first player has been released and the
		// second is playing.
		assertEquals(1, scheda.getChildCount());
		assertEquals(R.drawable.cu01sscheda5, risorsa(scheda.getChildAt(0)));
		assertEquals(2, narrazioni.size());
		assertEquals(R.raw.cu01saudio3, narrazioni.get(0).getSourceResId());
		assertEquals(State.END, narrazioni.get(0).getState());
		assertEquals(R.raw.cu01saudio5, narrazioni.get(1).getSourceResId());
		assertEquals(State.STARTED, narrazioni.get(1).getState());
	}

	@Test
	public void theSoundButtonStopsTheNarrationAndSilencesTheOrgans() {
		ImageView audio = activity.findViewById(R.id.btnAudio);
		organi.getChildAt(2).performClick();

		audio.performClick();
		assertEquals(R.drawable.cu01audiooff, risorsa(audio));
		// Turning sound off releases the current narration straight away.
		assertEquals(State.END, narrazioni.get(0).getState());
		organi.getChildAt(4).performClick();
		assertEquals(R.drawable.cu01sscheda4, risorsa(((ViewGroup) activity.findViewById(R.id.scopriContainer)).getChildAt(0)));
		// With sound off the card still changes but no new player is created.
		assertEquals(1, narrazioni.size());

		audio.performClick();
		assertEquals(R.drawable.cu01audioon, risorsa(audio));
		organi.getChildAt(4).performClick();
		// Turning sound back on plays nothing by itself; only the next tap creates the second
		// player.
		assertEquals(State.STARTED, narrazioni.get(1).getState());
	}

	@Test
	public void homeAndBackCloseScopriAndItsSoundPausesAndIsReleased() {
		organi.getChildAt(0).performClick();
		controller.pause();
		// Pause and resume suspend and restart the same player rather than making a new one.
		assertEquals(State.PAUSED, narrazioni.get(0).getState());
		controller.resume();
		assertEquals(State.STARTED, narrazioni.get(0).getState());
		activity.findViewById(R.id.btnHome).performClick();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// Destroying the activity releases the player.
		assertEquals(State.END, narrazioni.get(0).getState());

		ScopriActivity altra = Robolectric.buildActivity(ScopriActivity.class).setup().get();
		altra.onBackPressed();
		assertTrue(altra.isFinishing());
	}

	private static int risorsa(View vista) {
		// Assumes the view is an ImageView with a drawable.
		return shadowOf(((ImageView) vista).getDrawable()).getCreatedFromResId();
	}
}
