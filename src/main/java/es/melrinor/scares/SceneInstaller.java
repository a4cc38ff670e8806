package es.melrinor.scares;

import android.content.Context;

import es.melrinor.scares.db.ScareRepository;
import es.melrinor.scares.model.Image;
import es.melrinor.scares.model.Scene;
import es.melrinor.scares.model.User;
import es.melrinor.scares.util.Connectivity;
import es.melrinor.scares.util.Constants;
import es.melrinor.scares.util.MyApp;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Runs at startup. It seeds the image table, creates the user on first launch and prepares the
 * stored scenes.
 */
public class SceneInstaller {
	
	private Context context = null;

	public SceneInstaller(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Stored images are kept only if every bait and scare name, plus secret.png and custom.png, is
	 * present with an exact name. Otherwise the table is emptied and seeded again.
	 */
	public void install() throws IOException{
		//Si no hay imágenes en la base de datos, cargar los array como imágenes básicas
		Boolean found = false;
		ScareRepository dbHandler = new ScareRepository(context);
		ArrayList<Image> imagesArray = dbHandler.getAllImages();
		User oUser = dbHandler.getUser();
		// An empty table skips the checks and goes straight to seeding.
		if (imagesArray.size()>0){
			for (String img: Constants.BAIT_IMAGES){
				found = false;
				for (Image image: imagesArray){
					if (image.getName().equals(img)){
						found = true;
						break;
					}
				}
				// Leaving the loop with found false also skips all the checks that follow.
				if (!found) break;
			}
			if (found){
				for (String img: Constants.SCARE_IMAGES){
					found = false;
					for (Image image: imagesArray){
						if (image.getName().equals(img)){
							found = true;
							break;
						}
					}
					if (!found) break;
				}
			}
			
			if (found){
				found = false;
				for (Image image: imagesArray){
					if (image.getName().equals("drawable/secret.png")){
						found = true;
						break;
					}
				}					
			}
			if (found){
				found = false;
				for (Image image: imagesArray){
					if (image.getName().equals("drawable/custom.png")){
						found = true;
						break;
					}
				}					
			}
			if (!found){
				dbHandler.deleteAllImages();
			}
		}
		// Seeds in this order: bait images, secret ("movil"), scare images, custom.
		if (dbHandler.countImages()==0){
			//Bait images
			for (String img: Constants.BAIT_IMAGES){
				dbHandler.insertImage(new Image(null, img, null, true, false, "bait"));
			}
			dbHandler.insertImage(new Image(null, "drawable/secret.png", null, true, false, "movil"));
			//Scare Image
			for (String img: Constants.SCARE_IMAGES){
				dbHandler.insertImage(new Image(null, img, null, true, false, "scare"));
			}
			dbHandler.insertImage(new Image(null, "drawable/custom.png", null, true, false, "custom"));
		}
		
		//Creamos el usuario la primera vez
		if (oUser==null){
			oUser = new User(null, false);
			dbHandler.insertUser(oUser);
			// el registro guardado lleva su id, que updateUser necesita
			oUser = dbHandler.getUser();
		}
		
		MyApp.setUser(oUser);
		
		//Staging de los videos
		ArrayList<Scene> videos = dbHandler.getAllScenes();
		for (Scene item: videos){
			Connectivity.prepareScene(item);
		}
		
		// The scene count is cached in MyApp after the scenes are prepared.
		MyApp.setSceneCount(dbHandler.countScenes());
		
	}
}
