package es.melrinor.scares.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import es.melrinor.scares.model.Image;
import es.melrinor.scares.model.Scene;
import es.melrinor.scares.model.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every instance shares the one connection from DatabaseHelper. The fields hold only the last
 * call's values and are overwritten on each call.
 */
public class ScareRepository {
	
    private SQLiteDatabase db = null;
    private String table;
    private String query;
    private Long lastId;
    private int affectedRows;
	
    public ScareRepository(Context context){
    	db = DatabaseHelper.getInstance(context);
    }
    
    /* ################ CRUD TABLA IMAGE ################## */
    
    // IMAGEN: Devolvemos los @values para almacenar un objeto Image, en todos los metódos donde al final pregunte @table y haya de insertarse un objeto Image
    private ContentValues imageValues(Image i){

    	// _id and thumbnail are not written. SQLite assigns _id, and Image computes its thumbnail
    	// again each time one is built.
    	ContentValues values = new ContentValues();
    	values.put("name", i.getName());
    	values.put("image", i.getImage());
    	values.put("free", i.getFree());
    	values.put("custom", i.getCustom());
    	values.put("type", i.getType());
    		
    	return values;
    }
    
    // IMAGEN: Añade una imagen a la tabla
    public long insertImage(Image i){
    	
        table = "image";
        db.beginTransaction();
        // Returns the new row's _id, or -1 if the insert fails.
        lastId = db.insert(table, null, imageValues(i));
        db.setTransactionSuccessful();
        db.endTransaction();
        
        return lastId;
    }
    
    // IMAGEN: Devolvemos TODAS las imagenes de la BD
    public ArrayList<Image> getAllImages() throws IOException{
    	
        table = "image";

       	query = "SELECT * FROM "+table+";";
        
        ArrayList<Image> images = new ArrayList<Image>();
        Cursor cursor = db.rawQuery(query, null);
        
        // moveToFirst is false on an empty table, so the list comes back empty.
        if (cursor.moveToFirst()) {
        	do {
				Image image = new Image(
				cursor.getInt(cursor.getColumnIndex("_id")), 
				cursor.getString(cursor.getColumnIndex("name")), 
				cursor.getString(cursor.getColumnIndex("image")), 
				(cursor.getInt(cursor.getColumnIndex("free"))==1), 
				(cursor.getInt(cursor.getColumnIndex("custom"))==1),
				cursor.getString(cursor.getColumnIndex("type"))
				);
				
				images.add(image);
			} while(cursor.moveToNext());
        }
        cursor.close();
        return images;
    }
    
    // IMAGEN: Devolvemos la imagen que coincida con el parámetro recibido
    public Image findImage(String param, String value) throws IOException{
    	
        table = "image";
       	// param must be an image column name. The value is bound as an argument. Only the first
       	// matching row is returned, and null when none match.
       	query = "SELECT * FROM "+table+" WHERE "+param+" = ?";
        
        Image image = null;
        
        Cursor cursor = db.rawQuery(query, new String[]{value});
        
            if (cursor.moveToFirst()) {
                image = new Image(
                cursor.getInt(cursor.getColumnIndex("_id")), 
                cursor.getString(cursor.getColumnIndex("name")), 
                cursor.getString(cursor.getColumnIndex("image")), 
                (cursor.getInt(cursor.getColumnIndex("free"))==1), 
                (cursor.getInt(cursor.getColumnIndex("custom"))==1),
				cursor.getString(cursor.getColumnIndex("type"))
                );
			}

        cursor.close();
        return image;
    }

    // IMAGEN: Borramos la imagen que coincida con el ID recibido
    public int deleteImage(Integer id){
    	
        table = "image";
        query = "_id="+id;
        db.beginTransaction();
        affectedRows = db.delete(table, query, null);
        db.setTransactionSuccessful();
        db.endTransaction();
        
        return affectedRows;
    }
    
    // IMAGEN: Borramos todas las imagenes
    public int deleteAllImages(){
    	
        table = "image";
        db.beginTransaction();
        // A null where clause deletes every row and returns how many were removed.
        affectedRows = db.delete(table, null, null);
        db.setTransactionSuccessful();
        db.endTransaction();
        
        return affectedRows;
    }
    
    // IMAGEN: Contamos todas las imágenes
    public int countImages(){
    	
        table = "image";
        String countQuery = "SELECT COUNT(*) FROM "+table;
        Integer count = 0;
        Cursor cursor = db.rawQuery(countQuery, null);
        // COUNT(*) always yields exactly one row, so reading it without checking is valid. An
        // empty table gives 0.
        cursor.moveToFirst();
        count = cursor.getInt(0); 
        
        cursor.close();
        return (count != null ? count : 0);
    }
    
    /* ################ CRUD TABLA SCENE ################## */
	
    // SCENE: Devolvemos los @values para almacenar un objeto Scene, en todos los metódos donde al final pregunte @table y haya de insertarse un objeto Scene
    private ContentValues sceneValues(Scene s){

    	ContentValues values = new ContentValues();
    	values.put("victim_name", s.getVictimName());
    	// bait and scare must be set, because only their ids are stored. The user column is never
    	// written here.
    	values.put("_id_bait", s.getBait().getId());
    	values.put("_id_scare", s.getScare().getId());
    	values.put("thumbnail", s.getThumbnail());
    	values.put("video_scene", s.getVideoScene());
    	values.put("rating", s.getRating());
    	values.put("shared_fb", s.getSharedFb());
    	values.put("video_scene_pub", s.getVideoScenePub()); 	
    	values.put("date", s.getDate());

    	return values;
    }
    
    // SCENE: Añadimos una escena
    public Long insertScene(Scene s){
    	
        table = "scene";
        db.beginTransaction();
        lastId = db.insert(table, null, sceneValues(s));
        db.setTransactionSuccessful();
        db.endTransaction();
        
        return lastId;
    }
    
    // SCENE: Devolvemos TODAS las escenas de la tabla
    public ArrayList<Scene> getAllScenes() throws IOException{
    	
        table = "scene";

       	// Newest scenes come first, by descending _id.
       	query = "SELECT * FROM "+table+" ORDER BY _id DESC;";
        
        ArrayList<Scene> scenes = new ArrayList<Scene>();
        Cursor cursor = db.rawQuery(query, null);
        
		if (cursor.moveToFirst()) {
			do {
				// Buscamos y recuperamos la imagen "bait" de la escena
				Image bait = findImage("_id", cursor.getString(cursor.getColumnIndex("_id_bait")));  
				// Buscamos y recuperamos la imagen "scare" de la escena
				Image scare = findImage("_id", cursor.getString(cursor.getColumnIndex("_id_scare")));
				
				//Recuperamos el user de la bd
				User user = getUser();
				
				Scene scene = new Scene(
				cursor.getInt(cursor.getColumnIndex("_id")), 
				cursor.getString(cursor.getColumnIndex("victim_name")), 
				bait,
				scare,
				cursor.getString(cursor.getColumnIndex("thumbnail")),
				cursor.getString(cursor.getColumnIndex("video_scene")),
				cursor.getString(cursor.getColumnIndex("video_scene_pub")),
				cursor.getString(cursor.getColumnIndex("date")),
				cursor.getFloat(cursor.getColumnIndex("rating")),
				cursor.getInt(cursor.getColumnIndex("shared_fb")),
				user,
				null);						
				
				scenes.add(scene);
			} while(cursor.moveToNext());
		}
		cursor.close();
        return scenes;
    }
    
    // SCENE: Borramos la escena que coincida con el id recibido
    public int deleteScene(Integer id){
    	
        table = "scene";
        query = "_id="+id;
        db.beginTransaction();
        affectedRows = db.delete(table, query, null);
        db.setTransactionSuccessful();
        db.endTransaction();
        
        return affectedRows;
    }
    
    // SCENE: Actualizamos escenas (se recibe el id de la escena, campos y valores para permitir la actualización variable)
    public void updateScene(Integer id, String[] campos, String[] data){
    	
        table = "scene";
        StringBuilder sb = new StringBuilder();
        String comma = ", ";
		// campos must not be empty. For {"rating","thumbnail"} this builds "rating" = ?,
		// "thumbnail" = ?.
		for(int i=0 ; i<campos.length ; i++){
			if(i==(campos.length-1)){
				comma="";
			}
			// Doubling any quote keeps each name a single quoted identifier.
			sb.append("\""+campos[i].replace("\"", "\"\"")+"\" = ?"+comma);
		}
        String updateQuery = "UPDATE "+table+" SET "+sb.toString()+" WHERE _id = "+id.toString();
        // The arguments match campos in length. A shorter data array is padded with null, so
        // campos of 2 and data of 1 sets the second column to null. Extra values are dropped.
        Object[] bindArgs = Arrays.copyOf(data, campos.length, Object[].class);

        db.beginTransaction();
        db.execSQL(updateQuery, bindArgs);
        db.setTransactionSuccessful();
        db.endTransaction();
    }
    
    // SCENE: Contamos todas las escenas
    public int countScenes(){

        table = "scene";
        String countQuery = "SELECT COUNT(*) FROM "+table;
        Integer count = 0;
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        count = cursor.getInt(0); 
        
        cursor.close();
        return (count != null ? count : 0);
    }
    
    /* ################ CRUD TABLA USER ################## */
    
    // USER: Devolvemos los @values para almacenar un objeto User, en todos los metódos donde al final pregunte @table y haya de insertarse un objeto User
    private ContentValues userValues(User u){

    	ContentValues values = new ContentValues();
    	values.put("premium", u.getPremium());
    		
    	return values;
    }
    
    // USER: Añadimos un usuario
    public Long insertUser(User user){
    	
        table = "user";
        db.beginTransaction();
        lastId = db.insert(table, null, userValues(user));
        db.setTransactionSuccessful();
        db.endTransaction();
        
        return lastId;
    }
    
    // USER: Devolvemos el primer usuario de la BD
    public User getUser(){
        
    	table = "user";
    	query = "SELECT * FROM "+table;
        
        User u = null;
        
        Cursor cursor = db.rawQuery(query, null);
        
            if (cursor.moveToFirst()) {
                u = new User(
                cursor.getInt(cursor.getColumnIndex("_id")), 
                (cursor.getInt(cursor.getColumnIndex("premium"))==1)
                );
			}

        cursor.close();
        return u;
    }

    // USER: Actualizamos el usuario (solo se actualiza el campo 'premium')
    public int updateUser(User u){

        table = "user";
        query = "_id="+u.getId();
        db.beginTransaction();
        // Only premium is written. Returns 0 when no row has that id.
        affectedRows = db.update(table, userValues(u), query, null);
        db.setTransactionSuccessful();
        db.endTransaction();
        
        return affectedRows;
    }
    
}
