/*
 * Image view that flips between an off and an on state on each click, showing a background
 * resource or colour and an optional image for the current state. The constructor reads padding,
 * backgrounds and images from the ImageToggle styleable attributes. Every state or resource change
 * goes through updateAppearance, but only clicks notify the listener.
 */
package com.tormero.drumpad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tormero.drumpad.R;

public class ImageToggle extends ImageView implements View.OnClickListener {
    /**
     * Resource fields hold -1 when unset, which tells updateAppearance to use the matching colour
     * or to leave the image as it is.
     */
    private int offBackgroundRes, onBackgroundRes, offBackgroundColor, onBackgroundColor, offImageRes, onImageRes;
    private boolean checked;
    private ToggleListener listener;

    @SuppressWarnings("deprecation")
    public ImageToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        offBackgroundRes = onBackgroundRes = offImageRes = onImageRes = -1;
        offBackgroundColor = Color.DKGRAY;
        onBackgroundColor = Color.BLACK;
        listener = null;

        // Get attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageToggle);

        // Set padding
        int padding = (int) a.getDimension(0, 5f);
        // Index 0 of the styleable holds the padding, defaulting to 5 pixels, and the same value
        // is applied to all four sides.
        setPadding(padding, padding, padding, padding);

        // Set scale type and register click handler
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(this);

        // Set the resource IDs or get the colors
        offBackgroundRes = a.getResourceId(1, -1);
        // Indices 1 and 2 are the off and on backgrounds, and 3 and 4 the images. A value that is
        // not a resource reference gives -1 here, so the same index is read again as a colour,
        // keeping dark grey or black if it is absent too.
        if (offBackgroundRes == -1) {
            offBackgroundColor = a.getColor(1, offBackgroundColor);
        }
        onBackgroundRes = a.getResourceId(2, -1);
        if (onBackgroundRes == -1) {
            onBackgroundColor = a.getColor(2, onBackgroundColor);
        }
        offImageRes = a.getResourceId(3, -1);
        onImageRes = a.getResourceId(4, -1);

        // Recycle typed array and update
        a.recycle();
        // The array is recycled only after every index has been read; the first appearance is the
        // off state, since checked starts false.
        updateAppearance();
    }

    @Override
    public void onClick(View view) {
        checked = !checked;
        updateAppearance();

        // Notify listener
        if(listener != null) listener.onToggle(this, checked);
    }

    /**
     * When the current state has no image resource, the previous image stays, so with only one
     * image set it remains shown after toggling.
     */
    @SuppressWarnings("deprecation")
    private void updateAppearance() {
        // Set the background and image according to whether on or off
        if (checked) {
            // Set on background and image
            if (onBackgroundRes != -1) {
                setBackgroundResource(onBackgroundRes);
            } else {
                setBackgroundColor(onBackgroundColor);
            }
            if (onImageRes != -1) {
                setImageResource(onImageRes);
            }
        } else {
            // Set off background and image
            if (offBackgroundRes != -1) {
                setBackgroundResource(offBackgroundRes);
            } else {
                setBackgroundColor(offBackgroundColor);
            }
            if (offImageRes != -1) {
                setImageResource(offImageRes);
            }
        }

        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes the state and the appearance without calling the listener, unlike a click.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateAppearance();
    }

    public void setBackgroundResIds(int offBackgroundRes, int onBackgroundRes) {
        this.offBackgroundRes = offBackgroundRes;
        this.onBackgroundRes = onBackgroundRes;
        updateAppearance();
    }

    public void setImageResIds(int offImageRes, int onImageRes) {
        this.offImageRes = offImageRes;
        this.onImageRes = onImageRes;
        updateAppearance();
    }

    public void setToggleListener(ToggleListener listener) {
        this.listener = listener;
    }

    public interface ToggleListener {
        void onToggle(ImageToggle imageToggle, boolean checked);
    }
}
