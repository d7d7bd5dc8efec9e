/*
 * Holds one sponsor's name and four URL strings, for the logo image, ad image, website and
 * Facebook. SponsorActivity fills them in and SponsorAdapter reads them.
 */
package com.alnoro.addiaa.myapplication;

public class SponsorModel {
    String UrlImageLogo;
    String Name;
    String UrlImagePub;
    /**
     * An empty string means no website, and SponsorAdapter then hides the web row; null is not
     * allowed because the adapter calls equals on it.
     */
    String Urlweb;
    /**
     * Same empty-string and non-null rule as Urlweb, for the Facebook row.
     */
    String Urlfacebook;

    /**
     * The name is the second argument, after the logo URL, so callers must keep this order.
     */
    public SponsorModel(String urlImageLogo, String name, String urlImagePub, String urlweb, String urlfacebook) {
        UrlImageLogo = urlImageLogo;
        Name = name;
        UrlImagePub = urlImagePub;
        Urlweb = urlweb;
        Urlfacebook = urlfacebook;
    }

    public String getUrlImageLogo() {
        return UrlImageLogo;
    }

    public void setUrlImageLogo(String urlImageLogo) {
        UrlImageLogo = urlImageLogo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUrlImagePub() {
        return UrlImagePub;
    }

    public void setUrlImagePub(String urlImagePub) {
        UrlImagePub = urlImagePub;
    }

    public String getUrlweb() {
        return Urlweb;
    }

    public void setUrlweb(String urlweb) {
        Urlweb = urlweb;
    }

    public String getUrlfacebook() {
        return Urlfacebook;
    }

    public void setUrlfacebook(String urlfacebook) {
        Urlfacebook = urlfacebook;
    }
}
