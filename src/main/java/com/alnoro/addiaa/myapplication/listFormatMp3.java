/*
 * Holds a file name and a directory name, both set once in the constructor and read through
 * getters.
 */
package com.alnoro.addiaa.myapplication;

public class listFormatMp3 {
    private String nomFichier,nomRep;

    public listFormatMp3(String nomFichier, String nomRep) {
        this.nomFichier = nomFichier;
        this.nomRep = nomRep;
    }

    public String getNomFichier() {
        return nomFichier;
    }

    public String getNomRep() {
        return nomRep;
    }

}
