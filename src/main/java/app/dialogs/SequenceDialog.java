/*
 * Wraps a SequenceView in a dialog sized to its content. show refreshes the steps before opening,
 * so the view matches the current state each time it appears.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormero.drumpad.R;
import com.tormero.drumpad.view.SequenceView;

public class SequenceDialog {
    private Dialog dialog;
    private SequenceView sequenceView;

    public SequenceDialog(Context context) {
        dialog = new Dialog(context, R.style.DialogStyle);
        View view = View.inflate(context, R.layout.sequence_panel, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sequenceView = (SequenceView)view.findViewById(R.id.sequenceView);
    }

    public void show() {
        sequenceView.refreshSteps();
        dialog.show();
    }
}
