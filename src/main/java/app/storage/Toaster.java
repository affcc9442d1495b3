/*
 * Shows short or long toast messages through one reused Toast, so a new message replaces the one
 * on screen instead of queueing behind it.
 */
package app.storage;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    private Context context;
    /**
     * Created on the first show call and reused afterwards; cancel() does nothing until then.
     */
    private Toast toast = null;

    public Toaster(Context context) {
        this.context = context;
    }

    public void showLong(String text) {
        // The first call creates the toast; later calls only swap its text and duration before
        // showing it again.
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public void showShort(String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Resource variants resolve resId through the context, then follow the same reuse path as the
     * String variants.
     */
    public void showLong(int resId) {
        if (toast == null) {
            toast = Toast.makeText(context, context.getString(resId), Toast.LENGTH_LONG);
        } else {
            toast.setText(context.getString(resId));
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public void showShort(int resId) {
        if (toast == null) {
            toast = Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT);
        } else {
            toast.setText(context.getString(resId));
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public void cancel() {
        if (toast != null) toast.cancel();
    }
}
