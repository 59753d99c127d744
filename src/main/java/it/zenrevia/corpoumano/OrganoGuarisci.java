/*
 * Plain data holder for one GUARISCI fracture or its label, filled through setters; a fracture
 * points to its label through label, another instance of the same class, and abilitato records
 * whether it still has to be healed.
 */
package it.zenrevia.corpoumano;

import android.graphics.Rect;

/**
 * Una lesione (o la sua label) del gioco GUARISCI: immagine, posizione in percentuale dello
 * schermo, label associata, stato (ancora da guarire o no) e area cliccabile.
 */
public class OrganoGuarisci {

	// Attributi

	private int resource;

	/**
	 * Percent of the container's width as the properties file gives it; GuarisciActivityTest turns
	 * it into pixels as value * width / 100, so 50 on a 1080 px container is 540 px.
	 */
	private float posX;

	private float posY;

	private OrganoGuarisci label;

	private boolean abilitato;

	private Rect rect;

	// Setters e Getters

	public int getResource() {
		return resource;
	}

	public void setResource(int resource) {
		this.resource = resource;
	}

	public float getPosX() {
		return posX;
	}

	public void setPosX(float posX) {
		this.posX = posX;
	}

	public float getPosY() {
		return posY;
	}

	public void setPosY(float posY) {
		this.posY = posY;
	}

	public OrganoGuarisci getLabel() {
		return label;
	}

	public void setLabel(OrganoGuarisci label) {
		this.label = label;
	}

	public boolean isAbilitato() {
		return abilitato;
	}

	public void setAbilitato(boolean abilitato) {
		this.abilitato = abilitato;
	}

	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

}
