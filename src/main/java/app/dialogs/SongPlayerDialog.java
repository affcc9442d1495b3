/*
 * Plays one audio file with a play/pause toggle and a seek slider. play resets the controls,
 * builds a new MediaPlayer and prepares it asynchronously. Once the player is prepared, it starts
 * playback and a Handler loop that moves the slider every 500 ms while playing is true. Dismissing
 * the dialog stops and releases the player, so play must be called again to start a new session.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.tormero.drumpad.R;
import com.tormero.drumpad.widget.HorizontalSlider;
import com.tormero.drumpad.widget.ImageToggle;

import java.io.IOException;

public class SongPlayerDialog {
    private Dialog dialog;
    private ImageToggle playToggle;
    private HorizontalSlider progressSlider;

    private Handler handler = new Handler();
    private Runnable progressUpdater;
    private MediaPlayer player;

    /**
     * Gates the progress loop: clearing it stops the loop at its next tick.
     */
    private boolean playing;

    public SongPlayerDialog(Context context) {
        dialog = new Dialog(context, R.style.DialogStyle);
        View view = View.inflate(context, R.layout.song_player, null);

        // The width is 90% of the screen width in pixels; for example, 1080 px gives 972.
        int dialogWidth = (int)(0.9f * context.getResources().getDisplayMetrics().widthPixels);
        dialog.addContentView(view, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                playing = false;
                player.stop();
                player.release();
                player = null;
            }
        });

        playToggle = (ImageToggle)view.findViewById(R.id.playButton);
        playToggle.setToggleListener(new ImageToggle.ToggleListener() {
            @Override
            public void onToggle(ImageToggle imageToggle, boolean toggleOn) {
                if (toggleOn) {
                    playing = true;
                    // Resuming starts the progress loop again along with playback.
                    handler.postDelayed(progressUpdater, 500);
                    player.start();
                } else {
                    playing = false;
                    player.pause();
                }
            }
        });

        progressSlider = (HorizontalSlider)view.findViewById(R.id.playSlider);
        progressSlider.setSliderListener(new HorizontalSlider.HorizontalSliderListener() {
            @Override
            public void onValueChanged(HorizontalSlider slider, float value) {
            }

            @Override
            public void onValueReleased(HorizontalSlider slider, float value) {
                // The slider value is a fraction of the duration in ms; for example, 0.25 of
                // 200000 ms seeks to 50000 ms. Seeking happens only on release, not while
                // dragging.
                int position = (int)(player.getDuration() * value);
                player.seekTo(position);
            }
        });

        progressUpdater = new Runnable() {
            @Override
            public void run() {
                if (playing) {
                    // The runnable reschedules itself first, so the loop keeps going every 500 ms.
                    // Position divided by duration gives the slider value from 0 to 1.
                    handler.postDelayed(this, 500);
                    float progressValue = (float)player.getCurrentPosition() / player.getDuration();
                    progressSlider.setValue(progressValue);
                }
            }
        };
    }

    public void play(String filename) {
        reset();

        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // At the end of the track only the controls reset; the player is kept until the
                // dialog is dismissed.
                reset();
            }
        });

        try {
            player.setDataSource(filename);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IOException e) {
            e.printStackTrace();
            // A file that can't be read is not played.
            player.release();
            player = null;
            return;
        }
        // Preparation runs in the background, so the dialog shows right away and playback begins
        // in onPrepared.
        player.prepareAsync();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                playToggle.setChecked(true);
                playing = true;
                handler.postDelayed(progressUpdater, 500);
                player.start();
            }
        });

        dialog.show();
    }

    private void reset() {
        playing = false;
        playToggle.setChecked(false);
        progressSlider.setValue(0);
    }
}
