/*
 * Lets the user pick a sound from an installed sound pack for the pad currently selected in the
 * sound engine. The pack picker chooses a pack, reloadAssets reads that pack's manifest into
 * assetItems, and the adapter shows those entries as rows. Tapping a row loads it into the pad as
 * a sound font or a WAV sample and records it in selectedPack and selectedAsset. The adapter uses
 * those two fields to highlight the loaded row. show must run before use so that the picker and
 * the highlight match the pad's current sound.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormero.drumpad.R;
import com.tormero.drumpad.engine.Pad;
import com.tormero.drumpad.engine.SoundEngine;
import com.tormero.drumpad.engine.SoundFontVoice;
import com.tormero.drumpad.engine.WavVoice;
import com.tormero.drumpad.view.SoundPackPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.storage.StoragePaths;
import util.JsonUtil;

public class AssetLoaderDialog implements ListView.OnItemClickListener, SoundPackPicker.SoundPackListener {
    /**
     * Told when the picker reports its add action; it is set through setCallback and may stay
     * null.
     */
    public interface Callback {
        void onFinished();
    }

    private Callback callback = null;

    private Dialog dialog;
    private SoundPackPicker soundPackPicker;
    private AssetAdapter adapter;
    /**
     * Rows of the asset list, each a map with an Integer under "type" (0 sound font, 1 sample) and
     * a String under "name". reloadAssets rebuilds it, and the adapter and onItemClick read it by
     * position.
     */
    private ArrayList<Map<String, Object>> assetItems = new ArrayList<>();

    /**
     * Pack and file of the asset last loaded into the pad. A row is highlighted only when both
     * match and the picker is showing that same pack.
     */
    private String selectedPack = null;
    private String selectedAsset = null;

    public AssetLoaderDialog(Context context) {
        dialog = new Dialog(context, R.style.DialogStyle);
        View view = View.inflate(context, R.layout.asset_loader, null);

        // Sizes are given in dp and converted to pixels by display density; for example, 330 at
        // density 2.0 gives 660 px.
        int dialogWidth = (int)(context.getResources().getDisplayMetrics().density * 330);
        int dialogHeight = (int)(context.getResources().getDisplayMetrics().density * 380);
        dialog.addContentView(view, new ViewGroup.LayoutParams(dialogWidth, dialogHeight));

        soundPackPicker = (SoundPackPicker)view.findViewById(R.id.soundPackPicker);
        soundPackPicker.setCallback(this);

        ListView lv = (ListView)view.findViewById(R.id.assetList);
        adapter = new AssetAdapter(context);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    public void show() {
        // Cleared first, so a pad with no loaded sound, or with a sound from a pack the picker
        // cannot find, shows no highlighted row.
        selectedAsset = null;
        soundPackPicker.reload();

        Pad pad = SoundEngine.getInstance().selectedPad;
        // A source of -1 means the pad has nothing assigned, so the first pack is shown. Otherwise
        // the pack of the loaded voice is preselected if the picker has it, else the first pack.
        if (pad.source == -1) {
            soundPackPicker.selectFirst();

        } else if (pad.source == Pad.TYPE_SOUNDFONT) {
            SoundFontVoice voice = pad.fluidVoice;
            if (voice.loaded) {
                if (soundPackPicker.selectPack(voice.kitName)) {
                    selectedAsset = voice.fileName;
                    selectedPack = voice.kitName;

                } else {
                    soundPackPicker.selectFirst();
                }

            } else {
                soundPackPicker.selectFirst();
            }

        } else if (pad.source == Pad.TYPE_WAV) {
            WavVoice voice = pad.wavVoice;
            if (voice.loaded) {
                if (soundPackPicker.selectPack(voice.kitName)) {
                    selectedAsset = voice.fileName;
                    selectedPack = voice.kitName;

                } else {
                    soundPackPicker.selectFirst();
                }

            } else {
                soundPackPicker.selectFirst();
            }
        }

        // Rows are rebuilt after the pack is chosen, because they come from whichever pack the
        // picker now holds.
        reloadAssets();
        dialog.show();
    }

    private void reloadAssets() {
        assetItems.clear();

        // The list stays empty when no pack is selected or the manifest can't be read.
        if (soundPackPicker.selectedPack != null) {
            // The manifest is a JSON array at soundLibraryDir + pack + "/manifest", and each
            // object needs an int "type" and a string "name".
            JSONArray manifest = JsonUtil.readJsonArrayFile(StoragePaths.soundLibraryDir + soundPackPicker.selectedPack + "/manifest");
            if (manifest != null) {
                for (int i = 0; i < manifest.length(); i++) {
                    try {
                        JSONObject entry = manifest.getJSONObject(i);
                        int type = entry.getInt("type");

                        // Only types 0 and 1 are listed; entries of any other type are skipped.
                        if (type == 0 || type == 1) {
                            Map<String, Object> item = new HashMap<>();
                            item.put("type", type);
                            item.put("name", entry.getString("name"));
                            assetItems.add(item);
                        }

                    } catch (JSONException e) {
                        // A malformed entry is skipped on its own, so the rest of the manifest
                        // still loads.
                        e.printStackTrace();
                    }
                }
            }
        }

        // The adapter is notified even when the list was only cleared, so stale rows disappear.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPackSelected(String selectedPack) {
        reloadAssets();
    }

    @Override
    public void onAddPressed() {
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes assetItems directly, matching getItemId, which returns the position.
        int type = (Integer)assetItems.get(position).get("type");
        String name = (String)assetItems.get(position).get("name");

        Pad pad = SoundEngine.getInstance().selectedPad;
        if (type == 0) {
            // The selection and highlight change only on a successful load; a failed load leaves
            // the previous choice marked.
            if (pad.loadFont(soundPackPicker.selectedPack, name)) {
                selectedAsset = name;
                selectedPack = soundPackPicker.selectedPack;
                adapter.notifyDataSetChanged();
                // Play a short preview note
                pad.fluidVoice.noteOn(84, 127);

                // The calling thread is held for 200 ms, so the preview of key 84 at full velocity
                // 127 sounds before noteOff ends it.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                pad.fluidVoice.noteOff(84);
            }

        } else if (type == 1) {
            if (pad.loadSample(soundPackPicker.selectedPack, name)) {
                selectedAsset = name;
                selectedPack = soundPackPicker.selectedPack;
                adapter.notifyDataSetChanged();
                pad.wavVoice.rewind();
            }
        }
    }

    private class AssetAdapter extends BaseAdapter {
        /**
         * Caches a row's child views in its tag, so recycled rows skip findViewById.
         */
        private class ViewHolder {
            View background;
            View icon;
            TextView label;
        }

        private LayoutInflater inflater;

        AssetAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return assetItems.size();
        }

        @Override
        public Object getItem(int position) {
            return assetItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.file_list_item, parent, false);
                holder.background = convertView.findViewById(R.id.itemBg);
                holder.icon = convertView.findViewById(R.id.itemIcon);
                holder.label = convertView.findViewById(R.id.itemLabel);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Type 0 rows get the MIDI icon, and all other rows get the wave icon.
            if ((Integer)assetItems.get(position).get("type") == 0) {
                holder.icon.setBackgroundResource(R.drawable.icon_midi);
            } else {
                holder.icon.setBackgroundResource(R.drawable.wave);
            }

            String assetName = (String)assetItems.get(position).get("name");
            // Colors are ARGB: 0xFF314A83 is opaque, and 0 sets the row transparent, which a
            // recycled row needs so it doesn't keep an old highlight.
            if (selectedAsset != null && assetName.equals(selectedAsset) && selectedPack != null
                && soundPackPicker.selectedPack.equals(selectedPack)) {
                holder.background.setBackgroundColor(0xFF314A83);

            } else {
                holder.background.setBackgroundColor(0);
            }

            holder.label.setText(assetName);
            return convertView;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
