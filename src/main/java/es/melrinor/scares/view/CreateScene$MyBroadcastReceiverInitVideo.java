package es.melrinor.scares.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// recibe el resultado del inicio de la grabación de vídeo
public class CreateScene$MyBroadcastReceiverInitVideo extends BroadcastReceiver {
    final CreateScene activity;

    public CreateScene$MyBroadcastReceiverInitVideo(CreateScene createscene)
    {
        activity = createscene;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any value other than "OK" marks the recording as not started.
        String result = intent.getStringExtra("RESULT_START_VIDEO");
        activity.videoStarted = result.equals("OK");
    }
}
