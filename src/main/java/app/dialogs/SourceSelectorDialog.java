/*
 * Offers two sources, a sound pack or an external file, and reports the choice through a Listener.
 * Each button closes the dialog first and then calls the matching listener method, so the caller
 * can open its next dialog without this one still on screen.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormero.drumpad.R;

public class SourceSelectorDialog {
    public interface Listener {
        void onSoundPackSelected();
        void onExternalSelected();
    }

    private Dialog dialog;
    /**
     * May stay null, in which case a tap only closes the dialog.
     */
    private Listener listener;

    public SourceSelectorDialog(Context context) {
        dialog = new Dialog(context, R.style.DialogStyle);
        View view = View.inflate(context, R.layout.source_selector, null);

        int dialogWidth = (int)(context.getResources().getDisplayMetrics().density * 340);
        dialog.addContentView(view, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        view.findViewById(R.id.soundPackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSoundPackSelected();
                }
            }
        });

        view.findViewById(R.id.externalButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onExternalSelected();
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
