/*
 * Browses folders below StoragePaths.externalDir and loads a chosen WAV file into the pad
 * currently selected in the sound engine. currentDir is the shared state: show resets it to the
 * root, and the back button and folder taps move it. Each move calls reloadFiles to refill files,
 * which the adapter displays and onItemClick reads by position. The back button never goes above
 * the root, because it compares absolute paths with externalDir.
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

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;

import app.storage.StoragePaths;

public class ExternalLoaderDialog implements ListView.OnItemClickListener {
    private Dialog dialog;
    private TextView folderLabel;
    private FileAdapter adapter;
    private ArrayList<File> files = new ArrayList<>();

    /**
     * Folder whose listing is shown. It stays null until show runs, so show must come before any
     * click.
     */
    private File currentDir;

    public ExternalLoaderDialog(Context context) {
        dialog = new Dialog(context, R.style.DialogStyle);
        View view = View.inflate(context, R.layout.external_loader, null);

        int dialogWidth = (int)(context.getResources().getDisplayMetrics().density * 330);
        int dialogHeight = (int)(context.getResources().getDisplayMetrics().density * 400);
        dialog.addContentView(view, new ViewGroup.LayoutParams(dialogWidth, dialogHeight));

        folderLabel = (TextView)view.findViewById(R.id.currentFolderLabel);
        view.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the root the button does nothing. The string comparison needs externalDir in
                // the same absolute form that getAbsolutePath returns.
                if (!currentDir.getAbsolutePath().equals(StoragePaths.externalDir)) {
                    currentDir = currentDir.getParentFile();
                    reloadFiles();
                }
            }
        });

        ListView lv = (ListView)view.findViewById(R.id.assetList);
        adapter = new FileAdapter(context);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    public void show() {
        currentDir = new File(StoragePaths.externalDir);
        reloadFiles();
        dialog.show();
    }

    private void reloadFiles() {
        // The root gets a fixed label instead of its folder name.
        if (currentDir.getAbsolutePath().equals(StoragePaths.externalDir)) {
            folderLabel.setText(R.string.root_path);
        } else {
            folderLabel.setText(currentDir.getName());
        }

        files.clear();
        // listFiles returns null when the folder can't be read or is not a directory, and the list
        // then shows empty. Entries keep the order that listFiles gives.
        File[] assets = currentDir.listFiles(new WavFileFilter());
        if (assets != null) {
            Collections.addAll(files, assets);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = files.get(position);
        String name = file.getAbsolutePath();

        // Tapping a folder opens it instead of loading anything.
        if (file.isDirectory()) {
            currentDir = file;
            reloadFiles();

        } else {
            Pad pad = SoundEngine.getInstance().selectedPad;
            // The rewind runs only when the load succeeds, but the dialog closes after any file
            // tap either way.
            if (pad.loadSampleFile(name)) {
                pad.wavVoice.rewind();
            }
            dialog.dismiss();
        }
    }

    private class FileAdapter extends BaseAdapter {
        private class ViewHolder {
            View icon;
            TextView label;
        }

        private LayoutInflater inflater;

        FileAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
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
                holder.icon = convertView.findViewById(R.id.itemIcon);
                holder.label = convertView.findViewById(R.id.itemLabel);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            File file = files.get(position);
            // Only folders and .wav files get through the filter, so the icon only has to tell
            // these two kinds apart.
            if (file.isDirectory()) {
                holder.icon.setBackgroundResource(R.drawable.icon_folder);
            } else {
                holder.icon.setBackgroundResource(R.drawable.icon_audio);
            }

            holder.label.setText(file.getName());

            return convertView;
        }
    }

    /**
     * Keeps folders and .wav files whose names don't start with a dot. The suffix test is
     * case-sensitive, so "kick.WAV" is left out.
     */
    private class WavFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return !file.getName().startsWith(".");

            } else {
                String name = file.getName();
                return name.endsWith(".wav") && !name.startsWith(".");
            }
        }
    }
}
