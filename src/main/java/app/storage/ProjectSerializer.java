/*
 * Saves and restores a drum project as JSON: the tempo, the master volume and, for each pad, its
 * sample source, mix settings, 16-step pattern and enabled effects. saveProject builds the whole
 * object on the calling thread and writes it to the project directory. loadProject picks the
 * project or demo directory and hands the path to ProjectLoadTask. That task parses the file on a
 * worker thread, writes the values straight into SoundEngine and its pads, and passes each
 * finished pad to the activity. Save and load use the same key names, so a saved file reads back
 * into the same fields.
 */
package app.storage;

import android.os.AsyncTask;

import com.tormero.drumpad.MainActivity;
import com.tormero.drumpad.R;
import com.tormero.drumpad.engine.Pad;
import com.tormero.drumpad.engine.SoundEngine;
import com.tormero.drumpad.engine.SoundFontVoice;
import com.tormero.drumpad.engine.WavVoice;

import audio.effects.Effector;

import util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectSerializer {

    /**
     * Background loader: onPreExecute and onPostExecute bracket the work with the activity's
     * loading indicator, and doInBackground publishes one Pad per restored entry.
     */
    private class ProjectLoadTask extends AsyncTask<String, Pad, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.showLoading(R.string.loading_project);
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // strings[0] is the full path built by loadProject, directory and extension
                // included.
                final JSONObject project = JsonUtil.readJsonObjectFile(strings[0]);

                // updateSlotSamples runs right after the tempo is assigned, before any pad or
                // effect is restored.
                SoundEngine.tempo = project.getInt("tempo");
                SoundEngine.getInstance().updateSlotSamples();
                SoundEngine.masterVolume = (float) project.getDouble("masterVolume");

                JSONArray pads = project.getJSONArray("pads");
                // Each entry names its own pad index, so entries may come in any order, and pads
                // with no entry keep their current settings; an index outside the pads array
                // throws and ends the load.
                for (int i = 0; i < pads.length(); i++) {
                    JSONObject padConf = pads.getJSONObject(i);
                    int index = padConf.getInt("index");
                    Pad pad = SoundEngine.getInstance().pads[index];

                    // 0: sound font voice, 1: wav voice.
                    int source = padConf.getInt("type");
                    // A type matching neither constant loads no sample, but the volume, pan,
                    // pattern and effects below are still applied.
                    if (source == Pad.TYPE_SOUNDFONT) {
                        if (padConf.getBoolean("loaded")) {
                            pad.loadFont(padConf.getString("soundPackName"), padConf.getString("fileName"));
                        }
                    } else if (source == Pad.TYPE_WAV) {
                        if (padConf.getBoolean("loaded")) {
                            if (padConf.getBoolean("isExternal")) {
                                pad.loadSampleFile(padConf.getString("filePath"));
                            } else {
                                pad.loadSample(padConf.getString("soundPackName"), padConf.getString("fileName"));
                            }
                        }
                    }

                    // The key names differ from the fields: "style" fills group, "pitchKey" fills
                    // note and "isLoop" fills choke, matching what saveProject writes.
                    pad.getVoice().volume = (float) padConf.getDouble("volume");
                    pad.getVoice().pan = (float) padConf.getDouble("pan");
                    pad.group = padConf.getInt("style");
                    pad.note = padConf.getInt("pitchKey");
                    pad.choke = padConf.getBoolean("isLoop");

                    JSONArray sequence = padConf.getJSONArray("sequence");
                    // Exactly 16 steps are read; a shorter "sequence" array throws and stops the
                    // load at this pad.
                    for (int j = 0; j < 16; j++) {
                        pad.steps[j] = sequence.getBoolean(j);
                    }

                    JSONArray effectors = padConf.getJSONArray("effectors");
                    // Only the listed effect slots are touched, so a slot that is absent from the
                    // file keeps whatever enabled state and values it already had.
                    for (int j = 0; j < effectors.length(); j++) {
                        JSONObject effectorConf = effectors.getJSONObject(j);
                        int effectorIndex = effectorConf.getInt("index");
                        pad.getVoice().effects[effectorIndex].setMix((float) effectorConf.getDouble("mix"));
                        pad.getVoice().effects[effectorIndex].setParamX((float) effectorConf.getDouble("paramX"));
                        pad.getVoice().effects[effectorIndex].setParamY((float) effectorConf.getDouble("paramY"));
                        // Only applied effects are stored, so each restored effect is enabled.
                        pad.getVoice().effects[effectorIndex].setEnabled(true);
                    }

                    // publishProgress delivers the pad to onProgressUpdate on the main thread, so
                    // each pad refreshes in the UI as soon as it is restored rather than at the
                    // end.
                    publishProgress(pad);
                }
            } catch (Exception e) {
                // Any parse or load error ends the loop here: pads already restored keep their new
                // values, the rest stay unchanged, and onPostExecute still hides the loading
                // indicator because doInBackground returns normally.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Pad... values) {
            super.onProgressUpdate(values);
            // Each publishProgress call passes exactly one pad, so only values[0] is read.
            activity.updatePad(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            activity.hideLoading();
        }
    }

    /**
     * Receives the loading indicator calls and per-pad updates; set once in the constructor.
     */
    private MainActivity activity;

    public ProjectSerializer(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs synchronously on the calling thread; fileName is given without extension, e.g. "beat"
     * is written to projectDir + "beat.mpd".
     */
    public void saveProject(String fileName) {
        JSONObject project = new JSONObject();
        JSONArray pads = new JSONArray();
        try {
            // Project info.
            project.put("version", 1);
            // A "version" key is written above, but the loader never reads it.
            project.put("tempo", SoundEngine.tempo);
            project.put("masterVolume", SoundEngine.masterVolume);

            // Always writes 12 entries, indices 0 to 11; the loader relies on each entry's "index"
            // key rather than its position.
            for (int i = 0; i < 12; i++) {
                Pad pad = SoundEngine.getInstance().pads[i];

                JSONObject padConf = new JSONObject();
                padConf.put("index", i);
                padConf.put("type", pad.source);
                padConf.put("style", pad.group);
                padConf.put("volume", pad.getVoice().volume);
                padConf.put("pan", pad.getVoice().pan);
                padConf.put("pitchKey", pad.note);
                padConf.put("isLoop", pad.choke);

                JSONArray sequence = new JSONArray();
                for (int j = 0; j < 16; j++) {
                    sequence.put(pad.steps[j]);
                }
                padConf.put("sequence", sequence);

                JSONArray effectors = new JSONArray();
                // Three effect slots per voice are checked, and an entry is written only when
                // isEnabled() is true, so a disabled slot's values are not saved.
                for (int j = 0; j < 3; j++) {
                    Effector e = pad.getVoice().effects[j];
                    // Only effects currently applied are saved; load enables each one it finds.
                    if (e.isEnabled()) {
                        JSONObject eff = new JSONObject();
                        eff.put("index", j);
                        eff.put("mix", e.getMix());
                        eff.put("paramX", e.getParamX());
                        eff.put("paramY", e.getParamY());
                        effectors.put(eff);
                    }
                }
                padConf.put("effectors", effectors);

                // Name keys are written only when the voice is loaded, and the loader reads them
                // only when "loaded" is true, so the two checks stay in step; a pad of any other
                // type gets no "loaded" key at all.
                if (pad.source == Pad.TYPE_SOUNDFONT) {
                    SoundFontVoice voice = pad.fluidVoice;
                    if (voice.loaded) {
                        padConf.put("soundPackName", voice.kitName);
                        padConf.put("fileName", voice.fileName);
                    }
                    padConf.put("loaded", voice.loaded);
                } else if (pad.source == Pad.TYPE_WAV) {
                    WavVoice voice = pad.wavVoice;
                    if (voice.loaded) {
                        padConf.put("isExternal", voice.fromPath);
                        // fromPath selects the storage form: an external file keeps its full path,
                        // a library sample keeps kit name plus file name.
                        if (voice.fromPath) {
                            padConf.put("filePath", voice.filePath);
                        } else {
                            padConf.put("soundPackName", voice.kitName);
                            padConf.put("fileName", voice.fileName);
                        }
                    }
                    padConf.put("loaded", voice.loaded);
                }

                pads.put(padConf);
            }
            project.put("pads", pads);

        } catch (Exception e) {
            // If any put fails, the loop stops and the object built so far is still written below.
            e.printStackTrace();
        }
        JsonUtil.writeJsonObject(project, StoragePaths.projectDir + fileName + StoragePaths.projectExtension);
    }

    public void loadProject(String fileName, boolean isDemo) {
        String path;
        // Example: loadProject("beat", true) reads demoProjectDir + "beat.mpd"; false reads from
        // projectDir instead.
        if (isDemo) {
            path = StoragePaths.demoProjectDir + fileName + StoragePaths.projectExtension;
        } else {
            path = StoragePaths.projectDir + fileName + StoragePaths.projectExtension;
        }
        // execute returns at once, so the project is not yet applied when loadProject returns.
        new ProjectLoadTask().execute(path);
    }
}
