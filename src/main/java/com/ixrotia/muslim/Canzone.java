/*
 * A mutable holder for one song, filled in AttivitaPrincipale.onCreate from Elenco's arrays, with
 * a getter and setter for each of its three fields.
 */
package com.ixrotia.muslim;

/**
 * One song: its index in Elenco, its title and its raw audio resource id.
 */
public class Canzone {

    private int id;
    private String name;
    private int canzoneUrl;

    /**
     * Leaves id and canzoneUrl at 0 and name null until the setters run.
     */
    public Canzone(){
    }

    public Canzone(int id, String name, int canzoneUrl){
        this.id = id;
        this.name = name;
        this.canzoneUrl = canzoneUrl;
    }

    public int getID(){
        return id;
    }

    public void setID(int id){
        this.id = id;
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public int getCanzoneUrl(){
        return canzoneUrl;
    }

    public void setCanzoneUrl(int canzoneUrl){
        this.canzoneUrl = canzoneUrl;
    }
}
