/*
 * Mutable record of one saved notification: id, title, message, image URL and time strings, plus a
 * vue flag. listNotifictionAdapter copies these fields into a row, styles the row from vue, and
 * sets vue to 1 when the row is opened.
 */
package com.alnoro.addiaa.myapplication;

public class listFormatNotification {
    private String titre,messsge,imgUrl,time,id ;
    /**
     * The adapter treats 0 as unseen, which gives the first colour and background, and any other
     * value as seen.
     */
    private int vue;

    public int getVue() {
        return vue;
    }

    public void setVue(int vue) {
        this.vue = vue;
    }

    public listFormatNotification(String id, String titre, String messsge, String imgUrl,String time,int vue) {
        this.id=id;
        this.titre = titre;
        this.messsge = messsge;
        this.imgUrl = imgUrl;
        this.time = time;
        this.vue = vue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public void setMesssge(String messsge) {
        this.messsge = messsge;
    }

    public String getTitre() {
        return titre;
    }

    public String getMesssge() {
        return messsge;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTime() {
        return time;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

}
