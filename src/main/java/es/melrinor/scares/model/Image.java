package es.melrinor.scares.model;

import es.melrinor.scares.util.Connectivity;
import es.melrinor.scares.util.Constants;

import java.io.IOException;
import java.io.Serializable;

/**
 * Only name, image, free, custom and type are stored. Alias and thumbnail are kept in memory only.
 */
public class Image implements Serializable {
	
	/*Cada objeto Image es la clase imagen, con todos los datos que necesitaremos y todos los metodos para hacer uso de ellos*/

	/*GENERICO: alias*/

	private String alias; 
	public String getAlias(){
		return alias;
	}
	public void setAlias(String alias){
		this.alias = alias;
	}

	/*GENERICO: sonido elegido para este cebo*/

	private String soundName = Constants.SOUND_NAMES[0];
	public String getSoundName(){
		return soundName;
	}
	public void setSoundName(String soundName){
		this.soundName = soundName;
	}

	/*
	 * 
	 * CAMPOS de la BBDD
	 * 
	 */
	
	private String name;
	private String image;
	private String thumbnail;
	private String type;
	private Integer id;
	private Boolean free;
	private Boolean custom;
    
	public Integer getId(){
		return id;
	}
	public void setId(Integer id){
		this.id = id;
	}
	
	public String getName(){
		return name;
	}

	public String getImage(){
		return image;
	}
	
	public Boolean getFree(){
		return free;
	}
	
	public Boolean getCustom(){
		return custom;
	}

	public String getThumbnail(){
		return thumbnail;
	}
    
	public String getType(){
		return type;
	}
	
    /**
     * type must not be null. Types "custom" and "movil" leave thumbnail null. Any other type
     * resolves the thumbnail from the image path, or from the name when the path is null. Because
     * this declares IOException, every repository read passes it on.
     */
    public Image(Integer id, String name, String image, Boolean free, Boolean custom, String type) throws IOException {		
		
        this.id = id;
        this.name = name;
		this.image = image;
		this.free = free;
		this.custom = custom;
		this.type = type;
	
    	// Las imagenes de tipo custom o movil no resuelven thumbnail
        if(type.equals("custom") || type.equals("movil")){
             // No hacemos nada
        }else{
        	// Procesamiento normal del resto de imagenes
            if (image!=null){ // a partir de la ruta de la imagen
            	this.thumbnail = Connectivity.resolveThumbnail(image);
            }else{ // a partir del nombre
            	this.thumbnail = Connectivity.resolveImage(name);
            }
        }
        
	}
}
