package app.pay.sdk;

import android.app.Activity;
import android.view.View;

/**
 * The two-button message dialog of PayDialogHelper: a ThemedDialog whose right button runs the
 * dismiss listener and whose keys are kept back while blockKeys is set.
 */
public class ConfirmDialog extends ThemedDialog {
	View.OnClickListener dismissListener;
	boolean blockKeys;

	public ConfirmDialog(Activity activity, String title, String message, String leftButtonText,
			String rightButtonText, boolean exitOnLeftButton, boolean highlightLeftButton, int style) {
		super(activity, title, message, leftButtonText, rightButtonText, exitOnLeftButton,
				highlightLeftButton, style);
		// Replaces the SecondButtonClickListener that ThemedDialog's constructor put on the right
		// button.
		rightButton.setOnClickListener(new DialogClickListener(this));
		// Replaces the DialogKeyListener set by the superclass constructor.
		setOnKeyListener(new BackKeyListener(this));
	}

	/**
	 * Overrides ThemedDialog's version, so secondButtonListener stays unset in this dialog.
	 */
	@Override
	public void setDismissListener(View.OnClickListener listener) {
		dismissListener = listener;
	}
}
