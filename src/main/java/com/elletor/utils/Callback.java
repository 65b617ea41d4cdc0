package com.elletor.utils;

/**
 * Méthode appelée quand un traitement est terminé
 */
public interface Callback {
	public void run(Object param);
}
