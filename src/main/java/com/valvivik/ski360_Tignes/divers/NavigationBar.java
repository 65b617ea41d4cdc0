package com.valvivik.ski360_Tignes.divers;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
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

	private final ImageButton leftButton;
	private final ImageButton rightButton;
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
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(rightButton);
	}

	private ImageButton newButton(Context context, final int which) {
		ImageButton button = new ImageButton(context);
		button.setVisibility(View.INVISIBLE);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.OnNavigationButtonClick(which);
			}
		});
		return button;
	}

	public void setLeftBarButton(int drawable) {
		leftButton.setImageResource(drawable);
		leftButton.setVisibility(View.VISIBLE);
	}

	public void setRightBarButton(int drawable) {
		rightButton.setImageResource(drawable);
		rightButton.setVisibility(View.VISIBLE);
	}

	public void setBarTitle(String text) {
		title.setText(text);
	}

	public void setNavigationBarListener(NavigationBarListener listener) {
		this.listener = listener;
	}
}
