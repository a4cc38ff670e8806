/*
 * Finishes a recorded scene. When save is set, it writes a PNG thumbnail into THUMBNAIL_DIR, fills
 * the processed-video path, date and share count, and inserts the scene row. When save is not set,
 * it deletes the video file. The scene field holds the item for the private helpers during one
 * call.
 */
package es.melrinor.scares;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;
import android.widget.Toast;

import es.melrinor.scares.db.ScareRepository;
import es.melrinor.scares.model.Scene;
import es.melrinor.scares.util.Connectivity;
import es.melrinor.scares.util.Constants;
import es.melrinor.scares.util.Logger;
import es.melrinor.scares.util.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class VideoThumbnailer {

	private Scene scene = null;
	private Context context = null;
	
	public VideoThumbnailer(Context context) {
		super();
		this.context = context;
	}
	
	public Scene generateThumbnail(Scene item, Boolean save){
		
		this.scene = item;
		
		if (save){
			try{	
				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(scene.getVideoScene(), Thumbnails.MINI_KIND);
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(this.scene.getVideoScene());
				String heightTemp = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				String widthTemp = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				retriever.release();
				//Alto y ancho se pasan en este orden
				Bitmap bitmapImage= ThumbnailUtils.extractThumbnail(thumb, Integer.parseInt(heightTemp), Integer.parseInt(widthTemp));
				
				String thumbnailFile = thumbnailPath(scene.getVideoScene());
				FileOutputStream fos =  new FileOutputStream(thumbnailFile);
				bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				
				scene.setThumbnail(thumbnailFile);
				bitmapImage.recycle();
			}catch(Exception e){
				Logger.log("Error al crear el thumbnail del video "+e.toString());
	        }
			saveVideoRecord();
			//Comprobar que se ha guardado el registro
			if (scene.getId() != null){
				MyApp.setPendingAction(1);
			}else{
				Toast.makeText(context, context.getString(R.string.txt_saveScene_error), Toast.LENGTH_SHORT).show();
			}			
		}else{
			// Discarding only deletes the recorded file; the scene is returned unchanged.
			File f = new File(scene.getVideoScene());
			if (f.exists()) f.delete();
		}
		return scene;
	}
	
	//Crea el nombre del thumbnail a partir del video
	private String thumbnailPath(String video){
		// Example: "/x/rec.take.mp4" gives the segment "rec.take.mp4" and the text before its
		// first dot, "rec", so the result is "rec.png" in THUMBNAIL_DIR.
		String[] split = video.split("/");
		String tempName = split[split.length-1];
		String name = tempName.split("\\.")[0] + ".png";
		
		//Crear la ruta de almacenamiento si no existe
		File thumbnailFolder = new File(Constants.THUMBNAIL_DIR);
		if (!thumbnailFolder.exists()){
			thumbnailFolder.mkdirs();
		}
		
		String path = thumbnailFolder.toString() + "/" + name;
		return path;
	}
	
	private void saveVideoRecord(){
		try{		
			// The storage directory, the name returned by Connectivity.getFileName and "_pub.mp4";
			// ShareTask shares this path once that file is ready.
			String newPath = Connectivity.getStorageDir(false) + Connectivity.getFileName(scene.getVideoScene()) + "_pub.mp4";
			
			//Actualizar el elemento con la ruta de video procesada.
			scene.setVideoScenePub(newPath);
			// Milliseconds since the epoch. ShareTask compares this with the current time and
			// stops waiting for the processed file after 15 seconds.
			scene.setDate(String.valueOf(new Date().getTime()));
			// RecordShareTask raises this counter after each successful Facebook upload.
			scene.setSharedFb(0);
			//Guardar el registro de video 		
			ScareRepository dbHandler = new ScareRepository(context);
			Long id = dbHandler.insertScene(scene);		
			// insert gives -1 when the row is refused
			if (id != -1) scene.setId(id.intValue());
		}catch(Exception e){}		
	}
}
