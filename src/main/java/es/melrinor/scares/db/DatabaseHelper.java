/*
 * Opens one shared writable SQLite database for the app and, when the database file is first
 * created, builds its image, scene and user tables. getInstance creates the helper on its first
 * call and caches only the SQLiteDatabase it returns, so every later caller gets the same
 * connection. Because the method is synchronized, two threads cannot open it at once. onCreate
 * runs the three CREATE TABLE statements inside one transaction.
 */
package es.melrinor.scares.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import es.melrinor.scares.util.Constants;
import es.melrinor.scares.util.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {

       private static SQLiteDatabase instance;
       public static synchronized SQLiteDatabase getInstance(Context context) {
               if (instance == null) {
                       Logger.log("La BD no esta instanciada");
                       // The application context is used so the cached database does not keep a
                       // caller's Activity alive.
                       instance = new DatabaseHelper(context.getApplicationContext()).getWritableDatabase();
               }
               return instance;
       }

       private DatabaseHelper(Context context) {
               // Schema version 1, with no cursor factory; SQLiteOpenHelper calls onCreate when no
               // database file exists yet.
               super(context, Constants.DATABASE_NAME, null, 1);
       }

       @Override
       public void onCreate(SQLiteDatabase db) {

               try {
                       Logger.log("La BD no existe, la creo...");
                       //Sería una “transacción” atómica, o todas sus operaciones se realizan correctamente o se deshacen todas. Los cambios a la BD no se notifican individualmente, solo cuando finaliza completamente
                       db.beginTransaction();

                       db.execSQL("CREATE TABLE \"image\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL ,\"name\" TEXT,\"image\" TEXT, \"free\" BOOL NOT NULL  DEFAULT true, \"thumbnail\" TEXT DEFAULT null, \"custom\" BOOL NOT NULL  DEFAULT false, \"type\" TEXT);");
                       db.execSQL("CREATE TABLE \"scene\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL ,\"victim_name\" TEXT,\"date\" TEXT NOT NULL ,\"_id_bait\" INTEGER NOT NULL ,\"_id_scare\" INTEGER NOT NULL ,\"thumbnail\" TEXT,\"video_scene\" TEXT,\"shared_fb\" INTEGER NOT NULL  DEFAULT (0) ,\"rating\" FLOAT NOT NULL  DEFAULT (0) ,\"user\" TEXT DEFAULT (null) ,\"video_scene_pub\" TEXT);");
                       db.execSQL("CREATE TABLE \"user\" (\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , \"premium\" BOOL);");

                       // Without marking success, endTransaction would roll back all three tables.
                       db.setTransactionSuccessful();
                       db.endTransaction();

                       Logger.log("BD creada");

               }catch (Exception e){
                       Logger.log("Excepcion al crear la BD: "+e.toString());
               }
       }

       @Override
       public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
       }

}
