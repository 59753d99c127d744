package it.zenrevia.corpoumano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;

/**
 * Activity con la quale si gestisce il minigioco di GUARISCI!
 */
@SuppressLint("NewApi")
public class GuarisciActivity extends Activity {

	private Point								screenSize;
	private GuarisciManager						manager;
	private View								foreground;
	private HashMap<OrganoGuarisci, ImageView>	lesioniList;
	private HashMap<OrganoGuarisci, ImageView>	labelList;
	private int									cont	= 0;
	private SoundPool							bip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guarisci);

		RelativeLayout container = this.findViewById(R.id.guarisciContainer);

		String stereotipo = "cu01";

		manager = new GuarisciManager(getApplicationContext(), stereotipo);

		// setImage dinamica sfondo
		Bitmap bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), manager.getSfondo());
		bitmap = Bitmap.createScaledBitmap(bitmap, Resize.getAppUsableScreenSize(getApplicationContext()).x, Resize.getAppUsableScreenSize(getApplicationContext()).y, false);
		BitmapDrawable bmd = new BitmapDrawable(getApplicationContext().getResources(), bitmap);

		// mettere bmd come sfondo
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			findViewById(R.id.guarisciContainer).setBackground(bmd);
		} else {
			findViewById(R.id.guarisciContainer).setBackgroundDrawable(bmd);
		}

		// Layout del corpo
		RelativeLayout corpoLayout = findViewById(R.id.g_corpo);

		// suono x tocco su lesioni guarite
		bip = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
		// This is the only sample loaded into the pool. The play call in onTouch uses sample ID 1
		// and relies on this load receiving that ID.
		bip.load(getApplicationContext(), manager.getBipPositivo(), 1);

		// The real size is used because, on API 16 to 18, the layout is extended under the
		// navigation bar.
		screenSize = Resize.getRealScreenSize(getApplicationContext());

		// GESTIONE STATUS BAR
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

			// if API >= 16
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

				// se la navigation bar occupa parte dello schermo
				if (Resize.getAppUsableScreenSize(getApplicationContext()).y < Resize.getRealScreenSize(getApplicationContext()).y) {

					// ESTENDO IL LAYOUT SOTTO LA NAVIGATION BAR
					int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

					container.setSystemUiVisibility(uiOptions);
				}
			} else {
				// versioni API < 16
				// se la navigation bar occupa parte dello schermo
				if (Resize.getAppUsableScreenSize(getApplicationContext()).y < Resize.getRealScreenSize(getApplicationContext()).y) {
					// uso la dimensione utilizzabile dello schermo
					screenSize = Resize.getAppUsableScreenSize(getApplicationContext());
				}
			}
		}

		// Layout is designed for a 960x1600 reference screen. These factors scale design values to
		// the device: on a 1080x1920 screen coeffX = 1.125 and coeffY = 1.2.
		coeffX = screenSize.x / 960f;
		coeffY = screenSize.y / 1600f;

		ImageView background = new ImageView(this.getApplicationContext());
		background.setBackgroundResource(manager.getBackground());

		RelativeLayout.LayoutParams backlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		backlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		corpoLayout.addView(background, backlp);

		// Inizializzo la lista delle lesioni
		lesioniList = new HashMap<OrganoGuarisci, ImageView>();
		// Ciclo le lesioni e ad ognuna associo una ImageView
		for (OrganoGuarisci org : manager.getGuarisciLesioniList()) {

			// Creo la lesione e inizializzo la sua immagine
			ImageView lesView = new ImageView(getApplicationContext());
			lesView.setImageResource(org.getResource());

			// calcolo le FloatXY In base alla misura dello schermo
			float absoluteX = org.getPosX() * screenSize.x / 100f;
			float absoluteY = org.getPosY() * screenSize.y / 100f;

			// calcolo l'offset per centrare le lesioni
			// nella posizione scelta come parametro x,y 
			float offsetX = screenSize.x/4 ;
			float offsetY = screenSize.y/20 ;
			
			// The margin is a design-space value, so it is scaled per axis like every other design
			// measure.
			offsetX += manager.getMargineCentroLesione()*coeffX;
			offsetY += manager.getMargineCentroLesione()*coeffY;
			
			// imposto la posizione calcolata della lesione (centro in X,Y)
			lesView.setX(absoluteX - offsetX);
			lesView.setY(absoluteY - offsetY);

			// resize vista
			Resize.resizeView(lesView, this);

			// 1 - Aggiungo la lesione alla lista
			lesioniList.put(org, lesView);

			// 2 - aggiungo la lesione al corpo
			corpoLayout.addView(lesView);

			// definisco l'area cliccabile (rettangolo) in base alla grandezza
			// dell'immagine della lesione
			Display display = getWindowManager().getDefaultDisplay();
			// The raw pixel sizes are passed as measure specs, whose mode bits are zero
			// (UNSPECIFIED). The measured size therefore comes from the image itself, not from the
			// display.
			lesView.measure(display.getWidth(), display.getHeight());
			// The size is converted to the design scale the same way as the overlay bitmap in
			// TouchView: pixels / density * coeff.
			float actualImageWidth = lesView.getMeasuredWidth() / getApplicationContext().getResources().getDisplayMetrics().density * coeffX;
			float actualImageHeight = lesView.getMeasuredHeight() / getApplicationContext().getResources().getDisplayMetrics().density * coeffY;
			Rect rect = new Rect();
			rect.left = (int) lesView.getX();
			rect.right = (int) (lesView.getX() + actualImageWidth);
			rect.top = (int) lesView.getY();
			rect.bottom = (int) (lesView.getY() + actualImageHeight);

			// Aggiungo il rect all'organo
			org.setRect(rect);
		}

		// Inizializzo la lista delle labels (scritte)
		labelList = new HashMap<OrganoGuarisci, ImageView>();

		// Ciclo le lesioni e ad ognuna associo una ImageView con la
		// relativa label
		for (OrganoGuarisci org : manager.getGuarisciLesioniList()) {

			// Creo la label e inizializzo la sua immagine
			ImageView labelView = new ImageView(getApplicationContext());

			labelView.setBackgroundResource(org.getLabel().getResource());

			// calcolo le FloatXY In base alla misura dello schermo
			float absoluteX = org.getLabel().getPosX() * screenSize.x / 100f;
			float absoluteY = org.getLabel().getPosY() * screenSize.y / 100f;

			// imposto la posizione calcolata della label
			labelView.setX(absoluteX);
			labelView.setY(absoluteY);

			// resize vista
			Resize.resizeView(labelView, this);

			// 1 - Aggiungo la label alla lista
			labelList.put(org, labelView);

			// 2 - aggiungo la label al container
			container.addView(labelView);

			// 3 - Nascondo la label
			labelView.setVisibility(View.INVISIBLE);
		}

		// Aggiunta della view superiore
		foreground = new TouchView(getApplicationContext());
		RelativeLayout.LayoutParams forelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		forelp.addRule(RelativeLayout.CENTER_IN_PARENT);

		corpoLayout.addView(foreground, forelp);

		// aggiunta ImageView lente
		lente = new ImageView(this.getApplicationContext());
		lente.setImageResource(manager.getLente());
		Resize.resizeView(lente, this);

		// aggiunta ImageView al Layout
		container.addView(lente);

		// LISTENER
		container.setOnTouchListener(new LenteListener());

		// Bottone home
		ImageView btnHome = findViewById(R.id.btnHome);
		btnHome.setImageResource(manager.getBtnHome());
		btnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Punteggio
		punteggio = findViewById(R.id.btnContatore);
		// Entry 0 is the starting score. The list needs one more entry than the number of lesions,
		// because each heal reads index cont.
		punteggio.setImageResource(manager.getContResIdList().get(0));

		// Richiesta di focus per gli eventi di drag
		container.requestFocusFromTouch();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Listener per il movimento della lente:
	 */
	private class LenteListener implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			// ACTION DOWN:
			case MotionEvent.ACTION_DOWN:
				// Recupero la posizione del tocco, in coord. x:y
				downX = (int) event.getX();
				downY = (int) event.getY();

				// CLEAR overlay
				foreground.invalidate();

				if (lesioneAttiva != null) {

					Rect r = lesioneAttiva.getRect();

					// The touch point is moved into the same shifted frame as the lesion rect,
					// using the offsets subtracted at layout time.
					if (r.contains(downX - screenSize.x / 4, downY - screenSize.y / 20)) {
						// Nascondo la lesione
						lesioniList.get(lesioneAttiva).setVisibility(View.INVISIBLE);

						// Nascondo la scritta
						labelList.get(lesioneAttiva).setVisibility(View.INVISIBLE);

						// Segno la lesione come disabilitata
						lesioneAttiva.setAbilitato(false);

						// Suono tocco su organo guarito
						bip.play(1, 1, 1, 1, 0, 1);

						// Incremento contatore guariti
						cont++;

						// AGGIORNO PUNTEGGIO
						punteggio.setImageResource(manager.getContResIdList().get(cont));

					} else {
						// Mi permette di prendere la lente da anywhere
						int wPresaLente = (lente.getWidth() * manager.getManicoPerc().x) / 100;
						// The grab point is a percentage of the lens size (getManicoPerc), so the
						// finger holds the handle rather than the top-left corner.
						lente.setX(event.getX() - wPresaLente);
						int hPresaLente = (lente.getHeight() * manager.getManicoPerc().y) / 100;
						lente.setY(event.getY() - hPresaLente);
						// Nascondo la label
						labelList.get(lesioneAttiva).setVisibility(View.INVISIBLE);
					}

					// A press always clears the active lesion, healed or not. It is only set again
					// by a later ACTION_MOVE while the lens is over a lesion.
					lesioneAttiva = null;
					break;
				}

				// Mi permette di prendere la lente da anywhere
				int wPresaLente = (lente.getWidth() * manager.getManicoPerc().x) / 100;
				lente.setX(event.getX() - wPresaLente);
				int hPresaLente = (lente.getHeight() * manager.getManicoPerc().y) / 100;
				lente.setY(event.getY() - hPresaLente);

				break;
			// ACTION MOVE:
			case MotionEvent.ACTION_MOVE:

				// Update dell'X,Y nell'overlay
				foreground.invalidate();

				// Calcolo il delta in pixel da quando è stato premuto
				float delX = event.getX() - downX;
				// The lens only follows the finger after it moves more than 10 px on either axis
				// from the press point. Small jitter during a tap leaves it in place.
				float delY = event.getY() - downY;

				// Muovo la lente dopo un delta di oltre 10 coord.
				if (delX < -10 || delX > 10 || delY < -10 || delY > 10) {
					// Mi permette di prendere la lente da anywhere
					int wPresaLente2 = (lente.getWidth() * manager.getManicoPerc().x) / 100;
					lente.setX(event.getX() - wPresaLente2);
					int hPresaLente2 = (lente.getHeight() * manager.getManicoPerc().y) / 100;
					lente.setY(event.getY() - hPresaLente2);

					// Controllo se la lente si trova su lesione
					boolean scritta = false;
					for (OrganoGuarisci lesione : manager.getGuarisciLesioniList()) {

						// Solo se la lesione non è ancora stata curata
						if (lesione.isAbilitato()) {

							Rect r = lesione.getRect();
							Log.d("COORD", "view left: " + lesioniList.get(lesione).getLeft());
							Log.d("COORD", "view rigth: " + lesioniList.get(lesione).getRight());

							// Verifica se il centro della lente è interno al rect
							// della lesione
							int xCentroLente = (int) circleX;
							int yCentroLente = (int) circleY;
							// Only the first enabled lesion under the lens shows its label and
							// becomes active. Later overlapping ones are hidden.
							if (r.contains(xCentroLente, yCentroLente) && !scritta) {

								// Visualizzo la label relativa alla lesione
								labelList.get(lesione).setVisibility(View.VISIBLE);
								scritta = true;
								lesioneAttiva = lesione;
							} else {

								// If the lens has left the active lesion, it must stop being
								// active. Otherwise a later press would heal it from anywhere.
								if (lesione == lesioneAttiva) {
									lesioneAttiva = null;
								}

								labelList.get(lesione).setVisibility(View.INVISIBLE);

							}
						}
					}
				}
				break;

			}
			// Every event is consumed, so the container keeps receiving the MOVE stream after
			// DOWN.
			return true;
		}
	}

	private float circleX, circleY;
	private int downX = 0, downY = 0;

	private float coeffX;
	private float coeffY;
	private ImageView lente;
	private OrganoGuarisci lesioneAttiva;
	private ImageView punteggio;

	/**
	 * Inner class della view superiore per simulare il tocco della lente
	 * Contiene l'effetto di trasparenza della lente in base al suo movimento
	 */
	class TouchView extends View {
		Bitmap overlayDefault;
		Paint pTouch;
		Canvas overlayCanvas;
		Bitmap overlay;

		/**
		 * Costruttore della view, utilizza i valori delle risorse e costruisce
		 * l'overlay superiore, l'oggetto paint per eseguire le maschere e il
		 * canvas per dipingere sopra l'immagine di default.
		 * 
		 * @param context
		 */
		public TouchView(Context context) {
			super(context);

			// creo l'immagine dell'overlay
			overlayDefault = BitmapFactory.decodeResource(getResources(), manager.getForeground());

			// The overlay is sized in the design scale. For example, 960 px at density 2 with
			// coeffX 1.125 gives 960 / 2 * 1.125 = 540.
			int width = (int) (overlayDefault.getWidth() / getApplicationContext().getResources().getDisplayMetrics().density * coeffX);
			int height = (int) (overlayDefault.getHeight() / getApplicationContext().getResources().getDisplayMetrics().density * coeffY);

			overlayDefault = Bitmap.createScaledBitmap(overlayDefault, width, height, false);

			// Creo l'immagine dell'overlay a cui aggiungere l'effetto
			overlay = BitmapFactory.decodeResource(getResources(), manager.getForeground()).copy(Bitmap.Config.ARGB_8888, true);

			overlay = Bitmap.createScaledBitmap(overlay, width, height, false);

			// Every hole is painted into this bitmap, never into the view's own canvas.
			overlayCanvas = new Canvas(overlay);
			pTouch = new Paint(Paint.ANTI_ALIAS_FLAG);
			// SRC_OUT with a transparent colour erases the destination under the drawn circle. The
			// 15 px blur softens the edge of the hole.
			pTouch.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
			pTouch.setColor(Color.TRANSPARENT);
			pTouch.setMaskFilter(new BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL));
		}

		/**
		 * Ridisegna l'overlay di default e vi pratica un foro trasparente
		 * in corrispondenza del centro della lente.
		 */
		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// Repainting the untouched image first erases the previous hole, so only one hole
			// exists, at the current lens position.
			overlayCanvas.drawBitmap(overlayDefault, 0, 0, null);

			// Recupero il centro della lente dal manager
			int xCenterLente = (lente.getWidth() * manager.getCentroTraspPerc().x) / 100;
			int yCenterLente = (lente.getHeight() * manager.getCentroTraspPerc().y) / 100;
			// The lens centre comes from getCentroTraspPerc percentages of the lens size. It is
			// then shifted by the same offsets as the lesion rects, so the hit test in onTouch
			// compares in one frame.
			circleX = lente.getX() + xCenterLente - screenSize.x / 4;
			circleY = lente.getY() + yCenterLente - screenSize.y / 20;

			// Disegno il cerchio trasparente sopra il canvas di partenza
			overlayCanvas.drawCircle(circleX, circleY, manager.getRaggioLente() * coeffX, pTouch);

			// Aggiungo l'immagine fatta con il canvas corretto al canvas in
			// esecuzione (con gli effetti delle ombre)
			canvas.drawBitmap(overlay, 0, 0, null);
		}
	}
	
	@Override
    public void onBackPressed() {
    	super.onBackPressed();
    	finish();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (bip != null) {
			// The pool holds native audio resources and must be released once the activity is
			// gone.
			bip.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Streams are paused here and in onStop, and onResume resumes them.
		bip.autoPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		bip.autoPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bip.autoResume();
	}

	// MODALITA' IMMERSIVA QUANDO L'ACTIVITY RIPRENDE IL FOCUS
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// API 19 is the first level with immersive mode. The flags are reapplied every time the
		// window regains focus.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (hasFocus) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								// Hide nav bar
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								// le barre ricompaiono temporaneamente
								// con uno swipe dal bordo
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		}
	}

}
