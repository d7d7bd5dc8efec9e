/*
 * Binds each SponsorModel to a row of the sponsor list. It shows the name, shows the web and
 * Facebook rows only when their URL is non-empty, and starts one DownloadImage task each for the
 * logo and ad image views. ListView may pass back a recycled row as convertView, so every call
 * sets every visible part.
 */
package com.alnoro.addiaa.myapplication;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class SponsorAdapter extends ArrayAdapter {
    Context context;
    int resource;
    /**
     * This is the same list given to super, so positions used here match the count ArrayAdapter
     * reports.
     */
    ArrayList<SponsorModel> Mylistsponsor;
    public SponsorAdapter(@NonNull Context context, int resource, @NonNull ArrayList<SponsorModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.Mylistsponsor = objects;
    }

    @Override
    public @NonNull View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        SponsorModel sponsorModel = Mylistsponsor.get(position);
        // A recycled row already has the inflated layout; only a null convertView needs inflating.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, null,false);
        }
        ImageView IMV_logo = convertView.findViewById(R.id.IMV_sponsor_logo);
        TextView TV_sponsor_Name = convertView.findViewById(R.id.TV_sponsor_Name);
        ImageView IMV_Pub = convertView.findViewById(R.id.IMV_sponsor_Pub);
        TextView TV_Url = convertView.findViewById(R.id.TV_sponsor_webAdr);
        TextView TV_Facebook = convertView.findViewById(R.id.TV_sponsor_FacebookAdr);
        LinearLayout linearLayoutweb = convertView.findViewById(R.id.LYL_sponsor_web);
        LinearLayout linearLayoutFaceboook = convertView.findViewById(R.id.LYL_sponsor_fb);
        TV_sponsor_Name.setText(sponsorModel.getName());

        TV_sponsor_Name.setText(sponsorModel.getName());
        Log.e("Alnoro", "---------------------------------------------------------");
        Log.e("Alnoro", sponsorModel.toString());

        // Both branches set visibility because a recycled row keeps its previous item's state; a
        // row reused from a sponsor with a website would otherwise still show that address.
        // getUrlweb must not be null, because equals is called on it.
        if (!sponsorModel.getUrlweb().equals("")){
            linearLayoutweb.setVisibility(View.VISIBLE);
            TV_Url.setText(sponsorModel.getUrlweb());
        }else {
            linearLayoutweb.setVisibility(View.GONE);
        }
        // The same rule applies to the Facebook row, which also needs a non-null URL.
        if (! sponsorModel.getUrlfacebook().equals("")){
            linearLayoutFaceboook.setVisibility(View.VISIBLE);
            TV_Facebook.setText(sponsorModel.getUrlfacebook());
        }else {
            linearLayoutFaceboook.setVisibility(View.GONE);
        }

        // Two tasks are started on every bind, including when a row is recycled while scrolling.
        new DownloadImage(IMV_logo).execute(sponsorModel.getUrlImageLogo());
        new DownloadImage(IMV_Pub).execute(sponsorModel.getUrlImagePub());

        return convertView;


    }
}
