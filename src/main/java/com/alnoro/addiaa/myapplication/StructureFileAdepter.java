/*
 * Plain value holder for three strings, an int index and an imag string, each with a getter and a
 * setter; no method checks or derives anything.
 */
package com.alnoro.addiaa.myapplication;

public class StructureFileAdepter {
    String Title;
    String Profesure;
    String Adresse;
    int index;
    String imag;

    /**
     * Arguments are stored in the order Title, Profesure, Adresse, index, imag, with no checks, so
     * nulls are kept as given.
     */
    public StructureFileAdepter(String title, String profesure, String adresse, int index, String imag) {
        Title = title;
        Profesure = profesure;
        Adresse = adresse;
        this.index = index;
        this.imag = imag;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getProfesure() {
        return Profesure;
    }

    public void setProfesure(String profesure) {
        Profesure = profesure;
    }

    public String getAdresse() {
        return Adresse;
    }

    public void setAdresse(String adresse) {
        Adresse = adresse;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getImag() {
        return imag;
    }

    public void setImag(String imag) {
        this.imag = imag;
    }
}
