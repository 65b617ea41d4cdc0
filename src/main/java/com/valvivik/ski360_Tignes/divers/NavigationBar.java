/*
 * Builds a horizontal bar in code with a left button, a stretching centred title and a right
 * button. Both buttons start hidden and appear once given an image. A click reaches the one
 * registered listener as 0 for the left button and 1 for the right; with no listener set, a click
 * does nothing.
 */
package com.valvivik.ski360_Tignes.divers;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Barre de navigation : un bouton à gauche, un titre, un bouton à droite
 */
public class NavigationBar extends LinearLayout {

	public interface NavigationBarListener {
		/** 0 : bouton de gauche, 1 : bouton de droite */
		public void OnNavigationButtonClick(int which);
	}

	private final Button leftButton;
	private final Button rightButton;
	private final TextView title;
	private NavigationBarListener listener;

	public NavigationBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		leftButton = newButton(context, 0);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		rightButton = newButton(context, 1);

		addView(leftButton);
		// Width 0 with weight 1 gives the title all the space the two buttons leave, keeping it
		// between them.
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(rightButton);
	}

	private Button newButton(Context context, final int which) {
		Button button = new Button(context);
		// INVISIBLE rather than GONE keeps the button's space, so the title stays in the same
		// place whether or not a side button is set.
		button.setVisibility(View.INVISIBLE);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it can be set or replaced after the bar
				// is built.
				if (listener != null) listener.OnNavigationButtonClick(which);
			}
		});
		return button;
	}

	public void setLeftBarButton(int drawable) {
		setBarButton(leftButton, drawable);
	}

	public void setRightBarButton(int drawable) {
		setBarButton(rightButton, drawable);
	}

	/** L'image du bouton, et son mot : la chaîne qui porte le nom de l'image */
	private void setBarButton(Button button, int drawable) {
		button.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
		// The label is the string resource whose entry name equals the drawable's, so each
		// drawable used here needs a string of the same name.
		button.setText(getResources().getIdentifier(getResources().getResourceEntryName(drawable), "string", getContext().getPackageName()));
		button.setVisibility(View.VISIBLE);
	}

	public void setBarTitle(String text) {
		title.setText(text);
	}

	public void setNavigationBarListener(NavigationBarListener listener) {
		this.listener = listener;
	}
}
