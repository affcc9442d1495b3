package com.tormero.drumpad;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.storage.SoundLibrary;
import app.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The home screen and the app's start: sets the storage paths, installs the bundled pack on first
 * start, lists the saved and the demo projects and opens them, a new project, the Store and the
 * Tutorial.
 */
public class DocumentActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The pack bundled in the assets, a zip under this name.
     */
    static final String ASSET_PACK = "Starter Kit";

    private ArrayList<String> projectNames = new ArrayList<String>();
    private ArrayList<Boolean> demoFlags = new ArrayList<Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);

        // Runs first, since onResume lists projects from the StoragePaths folders.
        StoragePaths.initPaths(this);
        // installAssetPack is true only when the pack was not there yet, i.e. on first start.
        if (SoundLibrary.installAssetPack(ASSET_PACK, getAssets())) {
            SoundLibrary.addToPackList(ASSET_PACK);
        }

        findViewById(R.id.newButton).setOnClickListener(this);
        findViewById(R.id.storeButton).setOnClickListener(this);
        findViewById(R.id.tutorialButton).setOnClickListener(this);
        ((ListView) findViewById(R.id.projectList)).setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so that newly saved projects show up. Both lists are cleared
        // together to keep them aligned.
        projectNames.clear();
        demoFlags.clear();
        ArrayList<String> labels = new ArrayList<String>();
        // Saved projects come before demos, and each group is sorted by name; a list position
        // indexes projectNames and demoFlags directly.
        addProjects(StoragePaths.projectDir, false, labels);
        addProjects(StoragePaths.demoProjectDir, true, labels);
        ((ListView) findViewById(R.id.projectList)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
    }

    /**
     * Adds the files in dir that end in projectExtension, in name order, to all three lists at
     * once.
     */
    private void addProjects(String dir, boolean demo, ArrayList<String> labels) {
        String[] files = new File(dir).list();
        // list returns null when the folder is missing or unreadable, and then nothing is added.
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (String file : files) {
            if (file.endsWith(StoragePaths.projectExtension)) {
                String name = file.substring(0, file.length() - StoragePaths.projectExtension.length());
                projectNames.add(name);
                demoFlags.add(demo);
                // Demo labels get R.string.demo appended, while projectNames keeps the bare name
                // that is passed to MainActivity.
                labels.add(demo ? name + getString(R.string.demo) : name);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_PROJECT, projectNames.get(position));
        intent.putExtra(MainActivity.EXTRA_DEMO, demoFlags.get(position));
        startActivity(intent);
        // MainActivity's back starts a new home screen, so this one finishes rather than stacking.
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.newButton) {
            // No extras are passed, so MainActivity opens with no project loaded.
            startActivity(new Intent(this, MainActivity.class));
        } else if (view.getId() == R.id.storeButton) {
            startActivity(new Intent(this, StoreActivity.class));
        } else if (view.getId() == R.id.tutorialButton) {
            startActivity(new Intent(this, TutorialActivity.class));
        }
        // The other screens come back with a new home screen, as StoreActivity does.
        finish();
    }
}
