/*
 * Lets the click listener cancel the full-banner timer and reach a Context.
 */
package net.mitanex.adit;

import android.content.Context;

interface AditViewEventListenerCallBack {
	public abstract void clickPerformed();
	public abstract Context getContext();
}
