package es.melrinor.scares.view;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import es.melrinor.scares.adapter.GalleryAdapter;
import es.melrinor.scares.model.Image;
import es.melrinor.scares.util.Constants;

import java.util.Arrays;

/**
 * On the UI thread, after the delay: shows the scare full screen and plays the bait's sound.
 */
class SceneHandler extends Handler {
    final CreateScene activity;
    Dialog screen = null;

    SceneHandler(CreateScene createscene) {
        super(Looper.getMainLooper());
        activity = createscene;
    }

    @Override
    public void handleMessage(Message msg) {
        Image bait = activity.sceneData.getBait();
        // volvemos desde el escritorio al que nos llevó el cebo "movil"
        if (bait.getType().equals("movil")) {
            Intent intent = new Intent(activity, CreateScene.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        }
        if (screen != null) {
            screen.dismiss();
        }
        screen = showFullScreen(activity, activity.sceneData.getScare());
        int sound = Arrays.asList(Constants.SOUND_NAMES).indexOf(bait.getSoundName());
        MediaPlayer player = MediaPlayer.create(activity, Constants.SOUNDS[sound]);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    /**
     * Shows the image over the whole screen: its file for a custom image, else the packaged one.
     */
    static Dialog showFullScreen(CreateScene activity, Image image) {
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(GalleryAdapter.loadBitmap(activity, image.getImage() != null ? image.getImage() : image.getName()));
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }
}
