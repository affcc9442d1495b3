/*
 * Builds an Android Dialog either around a caller's view or from a vertical LinearLayout made in
 * code, holding the title, the message and a row of two buttons. Listeners are kept in fields and
 * read only at click time, so they can be set after construction. ConfirmDialog builds on the
 * second constructor and then replaces the right button's click listener and the key listener,
 * which is why rightButton is a field.
 */
package app.pay.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pay SDK's dialog in a given style: a title, a message and two buttons, or a caller's view.
 * The left button runs the confirm listener (and finishes the activity when exitOnLeftButton is
 * set); the right one runs the second listener, then closes the dialog.
 */
public class ThemedDialog extends Dialog {
	View.OnClickListener confirmListener;
	View.OnClickListener secondButtonListener;
	boolean consumeKeyEvents;
	Button rightButton;

	public ThemedDialog(Activity activity, View view, int style) {
		super(activity, style);
		setContentView(view);
		setOnKeyListener(new DialogKeyListener(this));
	}

	public ThemedDialog(final Activity activity, String title, String message, String leftButtonText,
			String rightButtonText, final boolean exitOnLeftButton, boolean highlightLeftButton, int style) {
		super(activity, style);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Converts 16 dp to pixels: a density of 2.0 gives 32 and 1.5 gives 24, and the cast drops
		// any fraction.
		int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		TextView titleText = new TextView(activity);
		titleText.setText(title);
		layout.addView(titleText);
		TextView messageText = new TextView(activity);
		messageText.setText(message);
		layout.addView(messageText);
		LinearLayout buttons = new LinearLayout(activity);
		Button leftButton = new Button(activity);
		leftButton.setText(leftButtonText);
		if (highlightLeftButton) {
			leftButton.setTextColor(Color.rgb(0x22, 0x66, 0xAA));
		}
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm listener is optional; with none set, the left button only closes the
				// dialog.
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
				dismiss();
				// The activity is finished only after dismiss, so the dialog is closed before its
				// activity goes.
				if (exitOnLeftButton) {
					activity.finish();
				}
			}
		});
		buttons.addView(leftButton);
		rightButton = new Button(activity);
		rightButton.setText(rightButtonText);
		rightButton.setOnClickListener(new SecondButtonClickListener(this));
		buttons.addView(rightButton);
		layout.addView(buttons);
		setContentView(layout);
		setOnKeyListener(new DialogKeyListener(this));
	}

	public void setConfirmListener(View.OnClickListener listener) {
		confirmListener = listener;
	}

	/**
	 * Stores the listener for the second button; ConfirmDialog overrides this method and keeps the
	 * listener in its own field instead.
	 */
	public void setDismissListener(View.OnClickListener listener) {
		secondButtonListener = listener;
	}
}
