/*
 * Builds, from one prefix, the images, sound and numeric settings a healing screen needs, by
 * combining drawable and raw resources looked up by name with values read from the asset file
 * named prefix plus ".properties". Each name is the prefix plus "g" plus a fixed word, except the
 * home button, which has no "g". Numbered images are found by probing names ending in 0, 1, 2 and
 * so on until one has no resource, and each found image takes its position from properties keys
 * made of the same name plus "x" or "y". All work happens in the constructor, and the getters hand
 * out the lists held here, not copies.
 */
package it.zenrevia.corpoumano;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class GuarisciManager {

	// Attributi
	
	private static final String TIPO_GUARISCI = "g";
	
	/**
	 * One entry per fracture image, at the index given by its numeric suffix, each with its
	 * position and, when a matching organ image exists, a label.
	 */
	private ArrayList<OrganoGuarisci> guarisciLesioniList;
	
	/**
	 * Not filled by the constructor, so it is null until setOrganiIdList is called.
	 */
	private ArrayList<Integer> organiIdList;
	
	private ArrayList<Integer> contResIdList;

	/**
	 * These Integer resource ids stay null when no drawable of the expected name exists, so
	 * callers must check them before use.
	 */
	private Integer btnHome;
	
	private Integer background;
	
	private Integer foreground;
	
	private Integer lente;
	
	private int raggioLente;

	private int margineCentroLesione;
	
	/**
	 * Raw resource id of the sound; unlike the drawables it is stored without a check, so it is 0
	 * when no raw resource has that name.
	 */
	private int bipPositivo;
	
	/**
	 * Read as whole numbers, unlike the float positions of the images.
	 */
	private Point manicoPerc;
	
	private Point centroTraspPerc;
	
    private Integer sfondo;
	
	// Metodi
	
	public GuarisciManager(Context context, String prefissoStereotipo){
 
        String fileProperties = prefissoStereotipo + ".properties";
        Properties properties = new Properties();

        // An IOException, for example a missing asset file, is only logged; the properties then
        // stay empty, getProperty below returns null and the first parse call throws, so the
        // constructor still fails.
        try {
        	AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(fileProperties);
            try {
                properties.load(inputStream);
            } finally {
                // Closed in finally so the stream is released even when load throws.
                inputStream.close();
            }
        } catch (IOException e) {
            Log.e("AssetsPropertyReader","" + e);
        }
        
		// Imposto la risorsa dello sfondo
		String nomeFile = prefissoStereotipo + TIPO_GUARISCI + "sfondo";
		if(context.getResources().getIdentifier(nomeFile,"drawable","it.zenrevia.corpoumano") != 0){
			this.setSfondo( context.getResources().getIdentifier(nomeFile, "drawable", "it.zenrevia.corpoumano") );
		}
		
		// Imposto la risorsa del background
		nomeFile = prefissoStereotipo + TIPO_GUARISCI + "background";
		if(context.getResources().getIdentifier(nomeFile,"drawable","it.zenrevia.corpoumano") != 0){
			this.setBackground( context.getResources().getIdentifier(nomeFile, "drawable", "it.zenrevia.corpoumano") );
		}
		
		// Imposto la risorsa del foreground
		nomeFile = prefissoStereotipo + TIPO_GUARISCI + "foreground";
		if(context.getResources().getIdentifier(nomeFile,"drawable","it.zenrevia.corpoumano") != 0){
			this.setForeground( context.getResources().getIdentifier(nomeFile, "drawable", "it.zenrevia.corpoumano") );
		}
		
		// Imposto le risorse dell'immagine frattura iniziale (ovvero con la frattura evidenziata)
		nomeFile = prefissoStereotipo + TIPO_GUARISCI + "frattura";
		guarisciLesioniList = new ArrayList<OrganoGuarisci>();
		// Per tutte le possibili immagini dell'organo riempio la lista prendendo da properties le posizioni
		for(int i = 0 ; context.getResources().getIdentifier(nomeFile + i,"drawable","it.zenrevia.corpoumano") != 0 ; i++){
			
			// Keys add x and y to the image name, for example "cu01gfrattura0x"; values may have
			// decimals, and a missing key makes the parse throw.
			float coordX = Float.parseFloat(properties.getProperty(nomeFile+i+"x"));
			float coordY = Float.parseFloat(properties.getProperty(nomeFile+i+"y"));
			
			OrganoGuarisci organo = new OrganoGuarisci();
			organo.setResource( context.getResources().getIdentifier(nomeFile + i, "drawable", "it.zenrevia.corpoumano") );
			organo.setPosX(coordX);
			organo.setPosY(coordY);
			
			// Imposto la label dell'organo
			String nomeFileOrgano = prefissoStereotipo + TIPO_GUARISCI + "organo" + i;
			// The label is optional per index: without a drawable named prefix plus "gorgano" plus
			// i the entry gets none, but when that drawable exists its x and y keys must be
			// present.
			if(context.getResources().getIdentifier(nomeFileOrgano ,"drawable","it.zenrevia.corpoumano") != 0){
				OrganoGuarisci label = new OrganoGuarisci();
				
				label.setResource(context.getResources().getIdentifier(nomeFileOrgano, "drawable", "it.zenrevia.corpoumano") );
				
				float coorX = Float.parseFloat(properties.getProperty(nomeFileOrgano+"x"));
				float coorY = Float.parseFloat(properties.getProperty(nomeFileOrgano+"y"));
				
				label.setPosX(coorX);
				label.setPosY(coorY);
				organo.setLabel(label);
			}
			// Alla creazione mostro subito le frature
			organo.setAbilitato(true);
			// The list already holds exactly i entries here, so inserting at i appends and keeps
			// each list index equal to the image suffix.
			this.guarisciLesioniList.add(i, organo);
			
		}
		
		// Imposto la risorsa per il bottone della home
		nomeFile = prefissoStereotipo + "btnhome";
		if(context.getResources().getIdentifier(nomeFile,"drawable","it.zenrevia.corpoumano") != 0){
			this.setBtnHome( context.getResources().getIdentifier(nomeFile, "drawable", "it.zenrevia.corpoumano") );
		}
		
		// Inserisco le immagini per il contatore
		this.contResIdList = new ArrayList<Integer>();
		nomeFile = prefissoStereotipo + TIPO_GUARISCI + "contatore";
		// Per tutte le possibili immagini del contatore riempio la lista
		for(int j = 0 ; context.getResources().getIdentifier(nomeFile + j,"drawable","it.zenrevia.corpoumano") != 0 ; j++){
			this.contResIdList.add( context.getResources().getIdentifier(nomeFile + j, "drawable", "it.zenrevia.corpoumano"));
		}
		
		// Inserisco l'immagine per la lente
		nomeFile = prefissoStereotipo + TIPO_GUARISCI + "lente";
		if(context.getResources().getIdentifier(nomeFile,"drawable","it.zenrevia.corpoumano") != 0){
			this.lente = context.getResources().getIdentifier(nomeFile, "drawable", "it.zenrevia.corpoumano");
		}
		
		// Inserisco il suono a livello sano
		nomeFile = prefissoStereotipo + TIPO_GUARISCI + "bip";
		this.bipPositivo = context.getResources().getIdentifier(nomeFile, "raw", "it.zenrevia.corpoumano");
		// Imposto il punto sull'immagine corrispondente al manico
		manicoPerc = new Point();
		nomeFile = prefissoStereotipo + TIPO_GUARISCI + "manicoperc";
		// This point, the next one and the two settings below must be whole numbers, since
		// Integer.parseInt rejects a value such as "12.5" and the constructor then fails.
		manicoPerc.x = Integer.parseInt(properties.getProperty(nomeFile+"x"));
		manicoPerc.y = Integer.parseInt(properties.getProperty(nomeFile+"y"));
		// Imposto il punto sull'immagine corrispondente al centro della parte trasparente della lente
		centroTraspPerc = new Point();
		nomeFile = prefissoStereotipo + TIPO_GUARISCI + "centrotraspperc";
		centroTraspPerc.x = Integer.parseInt(properties.getProperty(nomeFile+"x"));
		centroTraspPerc.y = Integer.parseInt(properties.getProperty(nomeFile+"y"));
		// Imposto il raggio della lente
		nomeFile = prefissoStereotipo + TIPO_GUARISCI + "raggiolente";
		this.setRaggioLente(Integer.parseInt(properties.getProperty(nomeFile)));
		
		// Imposto la distanza dalla lesione in cui deve trovarsi il centro della lente affinche' venga rimossa
		nomeFile = prefissoStereotipo + TIPO_GUARISCI + "marginecentrolesione";
		this.setMargineCentroLesione(Integer.parseInt(properties.getProperty(nomeFile)));		
	
	}
	
	// Setters e Getters
	
	public ArrayList<Integer> getOrganiIdList() {
		return organiIdList;
	}

	public void setOrganiIdList(ArrayList<Integer> organiIdList) {
		this.organiIdList = organiIdList;
	}

	public ArrayList<OrganoGuarisci> getGuarisciLesioniList() {
		return guarisciLesioniList;
	}

	public void setGuarisciLesioniList(
			ArrayList<OrganoGuarisci> guarisciLesioniList) {
		this.guarisciLesioniList = guarisciLesioniList;
	}	

	public ArrayList<Integer> getContResIdList() {
		return contResIdList;
	}

	public void setContResIdList(ArrayList<Integer> contResIdList) {
		this.contResIdList = contResIdList;
	}

	public int getBipPositivo() {
		return bipPositivo;
	}

	public void setBipPositivo(int bipPositivo) {
		this.bipPositivo = bipPositivo;
	}

	public Integer getSfondo() {
		return sfondo;
	}

	public void setSfondo(Integer sfondo) {
		this.sfondo = sfondo;
	}

	public Integer getBackground() {
		return background;
	}

	public void setBackground(Integer background) {
		this.background = background;
	}

	public Integer getForeground() {
		return foreground;
	}

	public void setForeground(Integer foreground) {
		this.foreground = foreground;
	}

	public Integer getBtnHome() {
		return btnHome;
	}

	public void setBtnHome(Integer btnHome) {
		this.btnHome = btnHome;
	}

	public Integer getLente() {
		return lente;
	}

	public void setLente(Integer lente) {
		this.lente = lente;
	}

	public int getRaggioLente() {
		return raggioLente;
	}

	public void setRaggioLente(int raggioLente) {
		this.raggioLente = raggioLente;
	}

	public int getMargineCentroLesione() {
		return margineCentroLesione;
	}

	public void setMargineCentroLesione(int margineCentroLesione) {
		this.margineCentroLesione = margineCentroLesione;
	}

	public Point getManicoPerc() {
		return manicoPerc;
	}

	public void setManicoPerc(Point manicoPerc) {
		this.manicoPerc = manicoPerc;
	}

	public Point getCentroTraspPerc() {
		return centroTraspPerc;
	}

	public void setCentroTraspPerc(Point centroTraspPerc) {
		this.centroTraspPerc = centroTraspPerc;
	}
		
}
