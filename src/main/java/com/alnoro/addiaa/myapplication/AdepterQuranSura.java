/*
 * Binds StructureFileAdepter items to list rows, showing each item's title and a two-digit number
 * taken from its position. getView reuses or inflates the constructor's row layout and resets the
 * image to the download animation. It then switches that image to the sound animation or a pause
 * icon, or hides it, and starts or stops the frame animation to match.
 */
package com.alnoro.addiaa.myapplication;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class AdepterQuranSura extends ArrayAdapter {

    Context contextAdepter;
    int resourceAdpter;
    private ArrayList<StructureFileAdepter> quranAdepter=new ArrayList<>();
    private int selectedItem;
    private AnimationDrawable downAnime;

    public AdepterQuranSura(@NonNull Context context, int resource, @NonNull ArrayList<StructureFileAdepter> objects) {
        super(context, resource,objects);
        this.contextAdepter=context;
        this.resourceAdpter=resource;
        this.quranAdepter=objects;
    }
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Inflating with the parent and attachToRoot false applies the parent's layout params
        // without adding the row; the list view adds the returned row itself.
        if(convertView==null)
        convertView =LayoutInflater.from(this.contextAdepter)
                        .inflate(this.resourceAdpter,parent,false);
        StructureFileAdepter obj1=quranAdepter.get(position);

        TextView tv_title=convertView.findViewById(R.id.suranNameXML);
        TextView tv_num=convertView.findViewById(R.id.Tv_Quran_numSoura);
        ImageView imgDown =  convertView.findViewById(R.id.imgDownXML);
        // The reset means a recycled row never keeps the previous item's drawable, and the cast
        // below always finds an animation.
        imgDown.setBackgroundResource(R.drawable.anim_down);
        // For example, position 3 shows "04" and position 11 shows "12".
        int num_Deros = position+1;
        tv_title.setText(obj1.Title);
        if(num_Deros<=9)
            tv_num.setText("0"+num_Deros);
        else
            tv_num.setText(""+num_Deros);

           downAnime = (AnimationDrawable) imgDown.getBackground();

            if(obj1.getImag()=="play"){

                imgDown.setVisibility(View.VISIBLE);
                imgDown.setBackgroundResource(R.drawable.anim_sound);
                downAnime = (AnimationDrawable) imgDown.getBackground();
                if (!downAnime.isRunning())
                downAnime.start();

            }else if(obj1.getImag()=="stop"){

                    // Stops the download animation read after the reset, because no other drawable
                    // was set on this path.
                    imgDown.setVisibility(View.INVISIBLE);
                    if (downAnime.isRunning())
                    downAnime.stop();

            }else if(obj1.getImag()=="pause"){

                imgDown.setVisibility(View.VISIBLE);
                // A static icon, so no animation is started, and downAnime still refers to the
                // download animation read earlier.
                imgDown.setBackgroundResource(R.drawable.ic_sound_icon_paus);

            }else if(obj1.getImag()=="download"){

                imgDown.setVisibility(View.VISIBLE);
                imgDown.setBackgroundResource(R.drawable.anim_down);
                downAnime = (AnimationDrawable) imgDown.getBackground();
                if (!downAnime.isRunning())
                    downAnime.start();

            }
        return convertView;
    }
}
