/*
 * Shows a horizontal row of cover images for packs found both in the library and in the
 * loaded-pack list, followed by an add button. reload rebuilds every view from SoundLibrary;
 * selectPack, selectFirst and taps then mark one pack as selected, redraw the plates and report
 * its name to the SoundPackListener. Each icon's tag holds its pack name, which is what selection
 * matches against. reload does not reapply the highlight, so a selection is not shown again until
 * selectPack or selectFirst runs.
 */
package com.tormero.drumpad.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormero.drumpad.R;

import app.storage.SoundLibrary;
import app.storage.StoragePaths;

import java.util.ArrayList;

public class SoundPackPicker extends LinearLayout implements View.OnClickListener {
    public interface SoundPackListener {
        public void onPackSelected(String libName);
        public void onAddPressed();
    }

    private ArrayList<ImageView> packViews = new ArrayList<ImageView>();
    private SoundPackListener callback;
    /**
     * Name of the highlighted pack, matched against icon tags; null until a pack is selected.
     */
    public String selectedPack;

    public SoundPackPicker(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public void reload() {
        // Clears old icons and the add button; packViews must be cleared with them so lookups only
        // see current icons.
        removeAllViews();
        packViews.clear();

        ArrayList<String> loadedPackList = new ArrayList<>();
        String[] arrayAllPacks = SoundLibrary.listSoundLibrary();
        String[] arrayLoadedPacks = SoundLibrary.loadPackList();
        if (arrayAllPacks != null && arrayLoadedPacks != null) {
            // Walks the loaded list backwards, so its last entry is shown first, keeping only
            // names also in the full library; a name listed twice in the loaded list is shown
            // twice. If either array is null no pack icons are made and only the add button
            // remains.
            for (int i = arrayLoadedPacks.length - 1; i >= 0; --i) {
                for (String path : arrayAllPacks) {
                    if (path.equals(arrayLoadedPacks[i])) {
                        loadedPackList.add(path);
                        break;
                    }
                }
            }
        }

        int smallGap = (int)(2 * getResources().getDisplayMetrics().density);
        int packSize = (int)(80 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < loadedPackList.size(); ++i) {
            ImageView iconView = new ImageView(getContext());
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams params = new LayoutParams(packSize, packSize);
            // No right margin, so neighbouring icons are spaced by the 2 dp left margin only; the
            // add button gets margins on all sides.
            params.setMargins(smallGap, smallGap, 0, smallGap);

            Drawable icon = Drawable.createFromPath(
                    StoragePaths.soundLibraryDir + loadedPackList.get(i) + "/cover.png"
            );
            // A missing or unreadable cover leaves the icon blank but still clickable.
            if (icon != null) {
                iconView.setImageDrawable(icon);
            }
            // The tag carries the pack name used by selectPack, highlightSelection and onClick.
            iconView.setTag(loadedPackList.get(i));
            iconView.setOnClickListener(this);
            addView(iconView, params);
            packViews.add(iconView);
        }

        // Not added to packViews, so selection never matches it; it only reports onAddPressed.
        ImageView buyButton = new ImageView(getContext());
        buyButton.setBackgroundResource(R.drawable.plate_normal);
        buyButton.setImageResource(R.drawable.add);
        buyButton.setImageAlpha(100);
        int pad = (int)(28 * getResources().getDisplayMetrics().density);
        buyButton.setPadding(pad, pad, pad, pad);
        buyButton.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params = new LayoutParams(packSize, packSize);
        params.setMargins(smallGap, smallGap, smallGap, smallGap);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAddPressed();
                }
            }
        });
        addView(buyButton, params);
    }

    private void highlightSelection() {
        for (ImageView packView : packViews) {
            // Only the background changes with selection; 5 dp padding is reapplied to every icon
            // so the plate shows as a frame around the cover.
            if (packView.getTag().equals(selectedPack)) {
                packView.setBackgroundResource(R.drawable.plate_selected);
            } else {
                packView.setBackgroundResource(R.drawable.plate_normal);
            }
            int pad = (int)(5 * getResources().getDisplayMetrics().density);
            packView.setPadding(pad, pad, pad, pad);
        }
    }

    public boolean selectPack(String path) {
        for (ImageView packView : packViews) {
            // A null path never matches, since equals(null) is false, so the method returns false
            // without changing the selection.
            if (packView.getTag().equals(path)) {
                selectedPack = path;
                highlightSelection();
                if (callback != null) {
                    // Fires even when the pack was already selected.
                    callback.onPackSelected(selectedPack);
                }
                return true;
            }
        }

        return false;
    }

    public void selectFirst() {
        if (packViews.size() == 0) {
            return;
        }

        // The first icon is the last matching entry of the loaded list.
        selectPack((String)packViews.get(0).getTag());
    }

    public void setCallback(SoundPackListener l) {
        callback = l;
    }

    @Override
    public void onClick(View view) {
        for (ImageView packView : packViews) {
            if (view == packView) {
                // Same steps as selectPack, with the name taken from the tapped icon.
                selectedPack = (String)packView.getTag();
                highlightSelection();
                if (callback != null) {
                    callback.onPackSelected(selectedPack);
                }
                break;
            }
        }
    }
}
