/*
 * Builds each row of the saved-notification list from a listFormatNotification: it copies the
 * fields into TextViews and styles the title and background from the vue flag. The view button and
 * a tap on the row both open RecepNotification with those values, mark the item as seen and
 * restyle the row. The delete button asks for confirmation, then deletes the record by id through
 * NotificationDataBasse and removes the item from ListeNotificationSaved's static list.
 */
package com.alnoro.addiaa.myapplication;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

public class listNotifictionAdapter extends ArrayAdapter<listFormatNotification> {
    /**
     * Resource id 0 is passed because getView inflates its own row layout and never uses
     * ArrayAdapter's default view.
     */
    public listNotifictionAdapter(ListeNotificationSaved context, ArrayList<listFormatNotification> listnotifications) {
        super(context, 0, listnotifications);
    }
@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;
        // A recycled row is reused as it is; every text, colour, background and click listener is
        // set again below, so nothing from the previous item stays on it.
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.liste_sql_notification, null, false);
        }

        // Final so that the click handlers can set this item's vue flag.
        final listFormatNotification CorentItem = getItem(position);

        final TextView txtViewID = listItemView.findViewById(R.id.textViewID);
        txtViewID.setText(CorentItem.getId());

        final TextView txtViewtitre = listItemView.findViewById(R.id.textViewTitle);
        txtViewtitre.setText(CorentItem.getTitre());

        final TextView txtViewMsg = listItemView.findViewById(R.id.textViewNotification);
        txtViewMsg.setText(CorentItem.getMesssge());

        final TextView txtViewimgUrl = listItemView.findViewById(R.id.textViewImgUrl);
        txtViewimgUrl.setText(CorentItem.getImgUrl());

        final TextView txtViewtime = listItemView.findViewById(R.id.textViewtime);
        txtViewtime.setText(CorentItem.getTime());

        final LinearLayout lnFrmBacground=listItemView.findViewById(R.id.background_frm_notification);

        // Example: an item with vue 0 gets the first colour and rectangle_round_c1; after it is
        // opened vue is 1, so the next bind picks the second colour and rectangle_round_c2.
        if (CorentItem.getVue() == 0) {
            txtViewtitre.setTextColor(Color.parseColor("#d50000"));
            lnFrmBacground.setBackgroundResource(R.drawable.rectangle_round_c1);
        }else {
            txtViewtitre.setTextColor(Color.parseColor("#002171"));
            lnFrmBacground.setBackgroundResource(R.drawable.rectangle_round_c2);
        }

        final ImageView btnDelete = listItemView.findViewById(R.id.btn_delete);

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:  {
                                String id = txtViewID.getText().toString();
                                Integer deletedRows = new NotificationDataBasse(getContext()).
                                        deleteNotification(id);
                                // The item leaves the list whatever deleteNotification returns;
                                // the toast appears only when at least one database row was
                                // deleted.
                                ListeNotificationSaved.listnotificationsaved.remove(getItem(position));
                                if(deletedRows > 0)
                                    Toast.makeText(getContext()," تمّ حذف الإشعار  ",Toast.LENGTH_SHORT).show();
                                break;
                            }

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("هل حقا تود حذف هذا الإشعار؟").setPositiveButton("نعم", dialogClickListener)
                        .setNegativeButton("لا", dialogClickListener).show();
            }
        });


       final ImageView btnView = listItemView.findViewById(R.id.btn_view);

        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), RecepNotification.class);
                i.putExtra("title", txtViewtitre.getText().toString());
                i.putExtra("message", txtViewMsg.getText().toString());
                i.putExtra("img_url",txtViewimgUrl.getText().toString() );
                i.putExtra("time",txtViewtime.getText().toString() );
                i.putExtra("toSave",false);
                i.putExtra("id",txtViewID.getText().toString() );

                // Updating the model and restyling the visible row together keeps the seen look
                // both now and when the row is next bound.
                CorentItem.setVue(1);

                txtViewtitre.setTextColor(Color.parseColor("#002171"));
                lnFrmBacground.setBackgroundResource(R.drawable.rectangle_round_c2);
               getContext().startActivity(i);
            }
        });


        // A tap anywhere on the row does the same as the view button: the same extras, the same
        // vue update and the same restyle.
        listItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getContext(), RecepNotification.class);
                i.putExtra("title", txtViewtitre.getText().toString());
                i.putExtra("message", txtViewMsg.getText().toString());
                i.putExtra("img_url",txtViewimgUrl.getText().toString() );
                i.putExtra("time",txtViewtime.getText().toString() );
                i.putExtra("toSave",false);
                i.putExtra("id",txtViewID.getText().toString() );

                CorentItem.setVue(1);

                txtViewtitre.setTextColor(Color.parseColor("#002171"));
                lnFrmBacground.setBackgroundResource(R.drawable.rectangle_round_c2);
                getContext().startActivity(i);
            }
        });

        return listItemView;
    }

}
