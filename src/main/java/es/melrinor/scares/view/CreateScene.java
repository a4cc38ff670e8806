/*
 * Screen where the user sets up a scare scene. The user picks a bait and a scare from two
 * galleries and chooses the delay, sound, volume and victim name before launching. Adding a custom
 * gallery image needs premium: other users are sent to the purchase flow, while premium users
 * choose the camera or the gallery. A returned image is processed off the main thread, rotated
 * according to its EXIF data, downsampled and saved as a JPEG. A broadcast receiver records in
 * videoStarted whether video recording started. onDestroy undoes what onCreate registered and
 * disposes the purchase manager.
 */
package es.melrinor.scares.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.SeekBar;

import es.melrinor.scares.R;
import es.melrinor.scares.adapter.GalleryAdapter;
import es.melrinor.scares.adapter.GalleryAdapterListener;
import es.melrinor.scares.model.Clip;
import es.melrinor.scares.model.Image;
import es.melrinor.scares.model.Scene;
import es.melrinor.scares.purchase.PremiumPurchaseManager;
import es.melrinor.scares.util.ActivityWithKeyboardInput;
import es.melrinor.scares.util.Connectivity;
import es.melrinor.scares.util.Constants;
import es.melrinor.scares.util.MyApp;
import es.melrinor.scares.view.dialogs.ConfirmDialog;
import es.melrinor.scares.view.dialogs.ImageSourceDialog;
import es.melrinor.scares.view.views.MyButton;
import es.melrinor.scares.view.views.MyButtonChrono;
import es.melrinor.scares.view.views.MyEditText;
import es.melrinor.scares.view.views.MyGallery;
import es.melrinor.scares.view.views.MySoundButton;
import es.melrinor.scares.view.views.MyTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class CreateScene extends ActivityWithKeyboardInput implements GalleryAdapterListener {
    /**
     * Results with this request code go to the purchase manager first, as long as one exists.
     */
    private static final int REQUEST_CAMERA = 7007;
    /**
     * A new Scene is created on each onCreate; its bait comes from MyApp.
     */
    Scene sceneData = null;
    private MyBroadcastReceiverInitVideo uiReceiver;
    AudioManager audioManager = null;
    GalleryAdapter scareAdapter;
    MyButton scareButton = null;
    /**
     * Stores the action string passed to onAddImage, whether or not the user is premium.
     */
    String pathPhoto = null;
    String victimName = null;
    Integer savePosBait = null;
    MyButtonChrono delayButton = null;
    /**
     * Starts as true and is replaced only when an INIT_RECORD broadcast arrives.
     */
    Boolean videoStarted = true;
    private MySoundButton soundButton = null;
    MyTextView soundLabel = null;
    GalleryAdapter baitAdapter;
    MyGallery baitGallery;
    MyGallery scareGallery;
    Clip clip;
    Boolean hasSaved = false;
    /**
     * Created lazily by launchPurchase and set back to null in onStop and onDestroy, so each
     * purchase after a stop uses a new manager.
     */
    private PremiumPurchaseManager photoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_scene);
        // quitar el teclado despues de terminar de editar
        setupUI(findViewById(R.id.parent));
        // recogemos la posición guardada del cebo
        savePosBait = Connectivity.getSavedBaitPosition();
        // True only when a bait position had been saved; it reads the same value as the line
        // above.
        hasSaved = (Connectivity.getSavedBaitPosition() != null);
        MyApp.setCurrentScreen(7000);

        // establecemos el valor del cebo
        sceneData = new Scene();
        sceneData.setBait(MyApp.getBait());

        // creamos las escuchas de los broadcast
        uiReceiver = new MyBroadcastReceiverInitVideo(this);
        // Listens for the INIT_RECORD action in the default category; the receiver is unregistered
        // in onDestroy.
        IntentFilter uiFilter = new IntentFilter("INIT_RECORD");
        uiFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(uiReceiver, uiFilter);

        // creamos el control de audio
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        SeekBar volumeControl = (SeekBar) findViewById(R.id.seekBar);
        // The seek bar covers 0 to the music stream's maximum volume and starts at the current
        // volume.
        volumeControl.setMax(maxVolume);
        volumeControl.setProgress(curVolume);
        volumeControl.setOnSeekBarChangeListener(new VolumeChangeListener(this));

        // creamos las galerias
        baitAdapter = new GalleryAdapter(this, "bait", this);
        baitGallery = (MyGallery)findViewById(R.id.galleryBait);
        baitGallery.setAdapter(baitAdapter);
        baitGallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));

        // getCount()/2 is integer division, so Math.round has nothing to round; with 7 items the
        // selection is index 3, the middle one.
        baitGallery.setSelection(Math.round(baitAdapter.getCount() / 2));

        // creamos el adaptador para los sustos
        scareAdapter = new GalleryAdapter(this, "scare", this);
        scareGallery = (MyGallery)findViewById(R.id.galleryScare);
        scareGallery.setAdapter(scareAdapter);
        scareGallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
        scareGallery.setSelection(Math.round(scareAdapter.getCount() / 2));

        scareButton = (MyButton) findViewById(R.id.btnScare);
        MyEditText etTxt = (MyEditText) findViewById(R.id.etVictimName);

        // establecemos los listener
        delayButton = (MyButtonChrono)findViewById(R.id.btnTimeDelay);
        delayButton.setText(MyApp.getDelayText());
        delayButton.refreshDrawableState();

        // ponemos la escucha al los botones para poder establecer el tiempo de
        // espera
        delayButton.setOnClickListener(new DelayClickListener(this));

        // ponemos la escucha sobre el boton de los sonidos
        soundButton = (MySoundButton)findViewById(R.id.btnSounds);
        // establecemos el texto por el sonido actual por defecto
        soundLabel = (MyTextView)findViewById(R.id.tvSoundSelected);
        // The sound label is optional in the layout, so it is set only when it exists.
        if (soundLabel != null) {
            soundLabel.setText(MyApp.getBait().getSoundName());
        }
        // ponemos la escucha
        soundButton.setOnClickListener(new SoundClickListener(this));

        // ponemos la escucha
        scareButton.setOnClickListener(new ScareClickListener(this, etTxt));

        // cerramos el teclado en el inicio
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onAddImage(String action) {
        pathPhoto = action;
        // Premium users choose an image source; everyone else is sent to the purchase flow.
        if(MyApp.getPreferences().getPremium()) {
            showImageSourceDialog();
        } else {
            launchPurchase();
        }
    }

    @Override
    public void onRemoveImage(GalleryAdapter adapter, int index) {
        // Only custom images can be removed; a call for a built-in image does nothing.
        if(((Image) adapter.getItem(index)).getCustom()) {
            final MyButton btnDelete;
            final MyButton btnNo;
            final Dialog dialog = new ConfirmDialog(this, getString(R.string.txt_delete_image), getString(R.string.txt_delete_image_quest));

            btnDelete = (MyButton) dialog.findViewById(R.id.btnYes);
            // Deletion happens only when the user confirms, and it acts on the given adapter and
            // index.
            btnDelete.setOnClickListener(new DeleteImageClickListener(this, dialog, adapter, index));
            // cerramos el dialogo sin más
            btnNo = (MyButton)dialog.findViewById(R.id.btnNo);
            btnNo.setOnClickListener(new CloseDialogClickListener(this, dialog));
            dialog.show();
        }
    }

    /**
     * Lets the user choose between the camera and the gallery; each button gets a listener that
     * also receives the dialog.
     */
    private void showImageSourceDialog() {
        final MyButton btnCamera;
        final MyButton btnGallery;
        final ImageSourceDialog dialog = new ImageSourceDialog(this);
        btnCamera = (MyButton) dialog.findViewById(R.id.btnPhoto);
        btnGallery = (MyButton) dialog.findViewById(R.id.btnGallery);
        btnCamera.setOnClickListener(new CameraClickListener(this, dialog));
        btnGallery.setOnClickListener(new GalleryClickListener(this, dialog));
        dialog.show();
    }

    public static final int REQUEST_CAMERA_IMAGE = 1888;
    public static final int REQUEST_SELECT_FILE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Image results are processed only with RESULT_OK and non-null data, and the work runs in
        // ProcessImageTask rather than on the main thread.
        if (requestCode == REQUEST_CAMERA_IMAGE || requestCode == REQUEST_SELECT_FILE) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    new ProcessImageTask(this, requestCode, data).execute();
                }
            }
        } else if (requestCode == REQUEST_CAMERA && photoHandler != null) {
            if (!photoHandler.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // gira y reduce la imagen y la guarda como imagen propia
    final String processImage(String picturePath) throws IOException {
        // Only the three EXIF rotations are mapped. Normal, undefined and flipped orientations all
        // leave the rotation at 0.
        int rotation = 0;
        File file = new File(picturePath);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        int attribute = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (attribute) {
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
        }
        // The display size sets the target: the image is reduced to about half the screen in each
        // dimension.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // rotate and redimension
        // read the dimensions of the image on the disk
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With only bounds being decoded, this call fills in outWidth and outHeight without
        // allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);

        // figure out the scale
        int scale = calculateInSampleSize(options, dm.widthPixels/2, dm.heightPixels/2);
        options.inSampleSize = scale;
        // do the downscaling
        options.inJustDecodeBounds = false;


        // This decode uses the computed sample size, so the bitmap is already reduced by that
        // power of two.
        Bitmap sourceBitmap = BitmapFactory.decodeFile(picturePath, options);

        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();


        // new bitmap
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // Applies the EXIF rotation while copying. With filtering on, the rotated pixels are
        // smoothed.
        Bitmap scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, true);
        // The name has second resolution, so two images saved within the same second share a name
        // and the later one replaces the earlier.
        String outputName = Constants.IMAGES_DIR + DateFormat.format("yyyy-MM-dd_kk-mm-ss", new Date().getTime()) +"_custom.jpg";
        File custom = new File(outputName);
        FileOutputStream fOut = new FileOutputStream(custom);
        // Saved as a JPEG at quality 80; the returned path is absolute.
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
        fOut.flush();
        fOut.close();
        scaledBitmap.recycle();
        return custom.getAbsolutePath();
    }

    // convierte una uri en la ruta del fichero
    public String getRealPathFromUri(Uri contentUri) {
        // Reads the DATA column from the first row only; the query is expected to return a cursor
        // with at least one row.
        String [] proj={MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    /**
     * Returns 1 when the image already fits, and otherwise the largest power of two that keeps
     * both halved sides above the request. Example: a 4000x3000 image with a 540x960 request gives
     * halves of 2000x1500. Step 1 passes both tests and doubles to 2; then 1500/2=750 is not above
     * 960, so the result is 2 and the decode is 2000x1500.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    final void launchPurchase() {
        // A manager is reused until onStop or onDestroy disposes it.
        if(photoHandler == null) {
            photoHandler = new PremiumPurchaseManager(this);
        }
        photoHandler.startPurchase();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposing the manager here means a purchase result that arrives after the activity stops
        // goes to super.
        if(photoHandler != null) {
            photoHandler.dispose();
            photoHandler = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uiReceiver != null) {
            // Matches the registerReceiver call in onCreate.
            unregisterReceiver(uiReceiver);
        }
        if(photoHandler != null) {
            photoHandler.dispose();
            photoHandler = null;
        }
        // Releases the drawables under the root view before asking for garbage collection, which
        // System.gc only requests.
        Connectivity.unbindDrawables(findViewById(R.id.parent));
        System.gc();
    }


    /**
     * lanza la escena
     */
    public void launchScene() {

        // ir al escritorio si el cebo es de tipo movil
        if (sceneData.getBait().getType().equals("movil")) {
            // A "movil" bait first sends the user to the home screen; NEW_TASK is set on this home
            // intent.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // In every case the scene then runs in SceneTask, which reports through SceneHandler.
        SceneHandler handler = new SceneHandler(this);
        SceneTask objThread = new SceneTask(this, handler);
        objThread.execute();
    }

    // recibe el resultado del inicio de la grabación de vídeo
    public static class MyBroadcastReceiverInitVideo extends BroadcastReceiver {
        /**
         * A static class that holds the activity explicitly, so it can set videoStarted on that
         * activity.
         */
        final CreateScene activity;

        public MyBroadcastReceiverInitVideo(CreateScene createscene)
        {
            activity = createscene;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra must be present, because a null result would make equals throw. "OK" sets
            // videoStarted to true and any other value sets it to false.
            String result = intent.getStringExtra("RESULT_START_VIDEO");
            activity.videoStarted = result.equals("OK");
        }
    }
}
