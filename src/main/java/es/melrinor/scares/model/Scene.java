/*
 * Holds one recorded scare: the victim's name, the bait and scare images, thumbnail and video
 * paths, date, rating, sharing value, user and clip. ScareRepository builds it from a scene row
 * through the full constructor. It looks up bait and scare by their stored ids, attaches the first
 * user and passes a null clip. When saving, only the ids of bait and scare are read, so both must
 * be set before insertScene.
 */
package es.melrinor.scares.model;

import java.io.Serializable;

public class Scene implements Serializable {
	
	
	/*Cada objeto Scene es la clase escena, con todos los datos necesarios para con ellos realizar todas las operaciones que se pueda en torno a la escena*/

	/*CAMPOS*/

	private Integer id;
	private String victimName;
	private String videoScene;
	private String videoScenePub;
	/**
	 * insertScene writes this as is into a NOT NULL column, so a null date makes the insert fail.
	 */
	private String date;
	private float rating;
	private Integer sharedFb;
	private String thumbnail;
	/**
	 * sceneValues calls getId() on both images, so a null bait or scare throws
	 * NullPointerException on insert.
	 */
	private Image bait;
	private Image scare;
    private User user;
    private Clip clip;
    
	public Integer getId(){
		return id;
	}
	public void setId(Integer id){
		this.id = id;
	}
	
	public String getVictimName(){
		return victimName;
	}
	public void setVictimName(String victimName){
		this.victimName = victimName;
	}
	
	public Image getBait(){
		return bait;
	}
	public void setBait(Image bait){
		this.bait = bait;
	}

	public Image getScare(){
		return scare;
	}
	public void setScare(Image scare){
		this.scare = scare;
	}
	
	public String getThumbnail(){
		return thumbnail;
	}
	public void setThumbnail(String thumbnail){
		this.thumbnail = thumbnail;
	}

	public String getVideoScene(){
		return videoScene;
	}
	public void setVideoScene(String videoScene){
		this.videoScene = videoScene;
	}
	
	public String getVideoScenePub(){
		return videoScenePub;
	}
	public void setVideoScenePub(String videoScenePub){
		this.videoScenePub = videoScenePub;
	}

	public String getDate(){
		return date;
	}
	public void setDate(String date){
		this.date = date;
	}

	public float getRating(){
		return rating;
	}
	public void setRating(float rating){
		this.rating = rating;
	}

	public Integer getSharedFb(){
		return sharedFb;
	}
	public void setSharedFb(Integer sharedFb){
		this.sharedFb = sharedFb;
	}
	
	public Clip getClip(){
		return clip;
	}
	public void setClip(Clip clip){
		this.clip = clip;
	}
	
    /**
     * Several adjacent parameters are Strings, so a swapped argument still compiles;
     * ScareRepository passes them in exactly this order.
     */
    public Scene(Integer id, String victimName, Image bait, Image scare, String thumbnail, String videoScene, String videoScenePub, String date, float rating, Integer sharedFb, User user, Clip clip) {
    	
		this.id = id;
		this.victimName = victimName;
		this.bait = bait;
		this.scare = scare;
		this.thumbnail = thumbnail;
		this.videoScene = videoScene;
		this.videoScenePub = videoScenePub;
		this.date = date;
		this.rating = rating;
		this.sharedFb = sharedFb;
		this.user = user;
		this.clip = clip;
		
	}
    
    public Scene(){
    	
    	
    	
    }
    
    
}
