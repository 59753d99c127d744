/*
 * Runs the SCOPRI screen. It scales the background to the usable screen and builds one button per
 * organ image found among the drawables. A tap puts that organ's card in the card area and, while
 * sound is on, plays its narration. At most one MediaPlayer lives at a time in narrazione: every
 * new card, the sound toggle and onDestroy release it first, while onPause and onResume only
 * suspend and restart it.
 */
package it.zenrevia.corpoumano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Activity con la quale si gestisce il minigioco di SCOPRI! Un bottone per ogni organo: il tocco
 * mostra la sua scheda e fa sentire la sua descrizione.
 */
@SuppressLint("NewApi")
public class ScopriActivity extends Activity {

	/**
	 * Inserted after the prefix in resource names, so the organ images are looked up as
	 * cu01sorgano0, cu01sorgano1 and so on.
	 */
	private static final String	TIPO_SCOPRI	= "s";

	private RelativeLayout		scopriContainer;
	private ImageView			btnAudio;
	private MediaPlayer			narrazione;
	private boolean				audioAttivo	= true;
	/**
	 * Set only when onPause actually paused a playing narration, so onResume restarts only that
	 * one.
	 */
	private boolean				inPausa		= false;
	private int					audioOn;
	private int					audioOff;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scopri);

		// Prefix of every resource name looked up below.
		String stereotipo = "cu01";

		// setImage dinamica sfondo
		int resSfondo = getResources().getIdentifier(stereotipo + TIPO_SCOPRI + "background", "drawable", "it.zenrevia.corpoumano");
		Bitmap bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), resSfondo);
		// Stretched to the usable width and height with filtering off, ignoring the image's own
		// aspect ratio.
		bitmap = Bitmap.createScaledBitmap(bitmap, Resize.getAppUsableScreenSize(getApplicationContext()).x, Resize.getAppUsableScreenSize(getApplicationContext()).y, false);
		BitmapDrawable bmd = new BitmapDrawable(getApplicationContext().getResources(), bitmap);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			findViewById(R.id.mainContainer).setBackground(bmd);
		} else {
			findViewById(R.id.mainContainer).setBackgroundDrawable(bmd);
		}

		scopriContainer = findViewById(R.id.scopriContainer);

		// Un bottone per ogni immagine di organo, con la sua scheda e il suo audio
		LinearLayout buttonContainer = findViewById(R.id.buttonContainer);
		String nomeFile = stereotipo + TIPO_SCOPRI + "organo";
		// getIdentifier returns 0 for a missing name, so the loop stops at the first gap: images
		// must be numbered from 0 without holes, and ten of them give ten buttons.
		for (int i = 0; getResources().getIdentifier(nomeFile + i, "drawable", "it.zenrevia.corpoumano") != 0; i++) {
			// Card and audio share the organ's index and are captured as finals by the click
			// listener.
			final int scheda = getResources().getIdentifier(stereotipo + TIPO_SCOPRI + "scheda" + i, "drawable", "it.zenrevia.corpoumano");
			final int audio = getResources().getIdentifier(stereotipo + TIPO_SCOPRI + "audio" + i, "raw", "it.zenrevia.corpoumano");

			ImageView organo = new ImageView(getApplicationContext());
			organo.setImageResource(getResources().getIdentifier(nomeFile + i, "drawable", "it.zenrevia.corpoumano"));
			organo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mostraScheda(scheda, audio);
				}
			});
			// Height 0 with weight 1 splits the container's height equally among all buttons.
			buttonContainer.addView(organo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		}

		// Bottone audio
		audioOn = getResources().getIdentifier(stereotipo + "audioon", "drawable", "it.zenrevia.corpoumano");
		audioOff = getResources().getIdentifier(stereotipo + "audiooff", "drawable", "it.zenrevia.corpoumano");
		btnAudio = findViewById(R.id.btnAudio);
		btnAudio.setImageResource(audioOn);
		btnAudio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turning sound off stops the current narration at once; turning it on starts
				// nothing until the next organ tap.
				audioAttivo = !audioAttivo;
				if (audioAttivo) {
					btnAudio.setImageResource(audioOn);
				} else {
					btnAudio.setImageResource(audioOff);
					fermaNarrazione();
				}
			}
		});

		// Bottone home
		ImageView btnHome = findViewById(R.id.btnHome);
		btnHome.setImageResource(getResources().getIdentifier(stereotipo + "btnhome", "drawable", "it.zenrevia.corpoumano"));
		btnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/*
	 * Mostra la scheda dell'organo al posto di quella precedente e, con l'audio attivo, ne avvia
	 * la descrizione
	 */
	private void mostraScheda(int scheda, int audio) {
		ImageView schedaView = new ImageView(getApplicationContext());
		schedaView.setImageResource(scheda);
		// Clearing first keeps exactly one card shown.
		scopriContainer.removeAllViews();
		scopriContainer.addView(schedaView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// The previous player is released before a new one is made, so two narrations never
		// overlap.
		fermaNarrazione();
		if (audioAttivo) {
			narrazione = MediaPlayer.create(getApplicationContext(), audio);
			narrazione.start();
		}
	}

	private void fermaNarrazione() {
		if (narrazione != null) {
			// Nulling after release lets onPause, the toggle and onDestroy skip a player that is
			// gone.
			narrazione.release();
			narrazione = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The narration is paused with the screen and goes on when it comes back.
		if (narrazione != null && narrazione.isPlaying()) {
			narrazione.pause();
			inPausa = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (inPausa) {
			narrazione.start();
			inPausa = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player when the screen closes, whether by home, back or the system.
		fermaNarrazione();
	}

	// MODALITA' IMMERSIVA QUANDO L'ACTIVITY RIPRENDE IL FOCUS
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Applied again on every focus gain from API 19; the sticky flag lets a swipe show the
		// bars briefly before they hide again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}

}
