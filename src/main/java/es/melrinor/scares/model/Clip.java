package es.melrinor.scares.model;

import java.io.Serializable;

/**
 * No table holds clips, so a clip lives only in memory. Its id is set at construction and has no
 * getter.
 */
public class Clip implements Serializable {

	/*Cada objeto Clip es la clase clip, con todos los datos que necesitaremos y todos los metodos para hacer uso de ellos*/

	/*
	 * 
	 * CAMPOS
	 * 
	 */
	
	private String name;
	private String path;
    private Boolean premium;
    private Integer id;
	
    public Clip(Integer id, String name, String path, Boolean premium){
		
        this.id = id;
        this.name = name;
        this.path = path;
        this.premium = premium;
        
	}

	public String getName(){
		return name;
	}

	public String getPath(){
		return path;
	}

	public Boolean getPremium(){
		return premium;
	}

}
