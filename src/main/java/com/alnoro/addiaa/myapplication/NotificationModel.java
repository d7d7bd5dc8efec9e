/*
 * Holds one notification as set once in the constructor: title, message, image URL, time text and
 * an int value vue, all read only through getters.
 */
package com.alnoro.addiaa.myapplication;

public class NotificationModel {
    private String titre, msg, image_url, time;
    private int vue;

    public NotificationModel(String titre, String msg, String image_url, String time, int vue) {
        this.titre = titre;
        this.msg = msg;
        this.image_url = image_url;
        this.time = time;
        this.vue = vue;
    }

    public String getTitre() {
        return titre;
    }

    public String getMsg() {
        return msg;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getTime() {
        return time;
    }

    public int getVue() {
        return vue;
    }
}
