/*
 * Shows the sound library's packs in name order and deletes one on confirmation. refreshList fills
 * the packs field and the adapter from the same sorted array, so a tapped row's position indexes
 * the matching pack. After a deletion the list is read again from the library rather than edited
 * in place.
 */
package com.tormero.drumpad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.storage.SoundLibrary;

import java.util.Arrays;

/**
 * Lists the packs installed in the sound library; a tap deletes one after a confirmation. Back
 * returns to the Store.
 */
public class InstalledActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ListView installedList;
    private String[] packs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installed);
        installedList = (ListView) findViewById(R.id.installedList);
        installedList.setOnItemClickListener(this);
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshList();
    }

    private void refreshList() {
        packs = SoundLibrary.listSoundLibrary();
        // A null listing becomes an empty array, so sorting and the adapter still work and the
        // list shows no rows.
        if (packs == null) {
            packs = new String[0];
        }
        // Sorted in place before it goes to the adapter, so row order and packs[] order stay the
        // same, which onItemClick relies on.
        Arrays.sort(packs);
        installedList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, packs));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copied to a final local for the dialog listener, so the pack chosen at tap time is the
        // one deleted.
        final String pack = packs[position];
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_pack)
                .setMessage(pack)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes, then rebuilds the list from the library; the negative button
                        // has no listener and only closes the dialog.
                        SoundLibrary.deletePack(pack);
                        refreshList();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }
}
