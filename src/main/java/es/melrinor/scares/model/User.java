/*
 * Holds the app user's database id and premium flag; ScareRepository reads the first user row into
 * it.
 */
package es.melrinor.scares.model;

import java.io.Serializable;

public class User implements Serializable {

    private boolean premium;
    private Integer id;
    
	public Integer getId(){
		return id;
	}
	
	public boolean getPremium(){
		return premium;
	}
	public void setPremium(boolean premium){
		this.premium = premium;
	}
	
    public User(Integer id, Boolean premium){
        this.id = id;
        this.premium = premium;
	}
    
}
