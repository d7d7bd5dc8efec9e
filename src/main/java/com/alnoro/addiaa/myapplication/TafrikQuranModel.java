/*
 * Holds one Quran portion in two shapes. The first constructor fills what the Firebase list
 * provides (title, start and end details, and the ok availability flag) and leaves id, dates and
 * readOk null. The second fills what the local table stores and leaves ok false. The activity
 * moves data from the first shape to the second by setting the period dates and passing the
 * getters to the second constructor.
 */
package com.alnoro.addiaa.myapplication;

public class TafrikQuranModel {

    private String id;
    private String title;
    private String detailsStart;
    private String detailsEnd;
    /**
     * true while the portion can still be taken; only the Firebase list sets it.
     */
    private boolean ok;
    private String dateDebut;
    private String dateFin;
    /**
     * Set by the activity to the date and HH:mm joined by " | ".
     */
    private String dateRegistred;
    private String dateRead;
    /**
     * Text status, Ok or NotOk, as stored in the local table; it is separate from the ok flag.
     */
    private String readOk;

    public TafrikQuranModel(String title, String detailsStart, String detailsEnd, boolean ok) {
        this.ok = ok;
        this.title = title;
        this.detailsStart = detailsStart;
        this.detailsEnd = detailsEnd;
    }

    public TafrikQuranModel(String id, String title, String detailsStart, String detailsEnd, String dateDebut, String dateFin, String dateRegistred, String dateRead, String readOk) {
        this.id = id;
        this.title = title;
        this.detailsStart = detailsStart;
        this.detailsEnd = detailsEnd;
        this.dateDebut = dateDebut;
        this.dateFin = dateFin;
        this.dateRegistred = dateRegistred;
        this.dateRead = dateRead;
        this.readOk = readOk;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetailsStart() {
        return detailsStart;
    }

    public void setDetailsStart(String detailsStart) {
        this.detailsStart = detailsStart;
    }

    public String getDetailsEnd() {
        return detailsEnd;
    }

    public void setDetailsEnd(String detailsEnd) {
        this.detailsEnd = detailsEnd;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDateDebut() {
        return dateDebut;
    }

    public void setDateDebut(String dateDebut) {
        this.dateDebut = dateDebut;
    }

    public String getDateFin() {
        return dateFin;
    }

    public void setDateFin(String dateFin) {
        this.dateFin = dateFin;
    }

    public String getDateRegistred() {
        return dateRegistred;
    }

    public void setDateRegistred(String dateRegistred) {
        this.dateRegistred = dateRegistred;
    }

    public String getDateRead() {
        return dateRead;
    }

    public void setDateRead(String dateRead) {
        this.dateRead = dateRead;
    }

    public String getReadOk() {
        return readOk;
    }

    public void setReadOk(String readOk) {
        this.readOk = readOk;
    }

}
