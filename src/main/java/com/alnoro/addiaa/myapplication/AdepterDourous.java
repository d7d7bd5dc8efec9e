/*
 * Binds a list of StructureFileAdepter items to list rows. getView reuses a recycled row or
 * inflates the constructor's layout, then fills the title, the second text and a two-digit
 * position number. It sets the row's status image from the item's state, starting or stopping a
 * frame animation. getItem, getCount and getView all read the list stored by the constructor.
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

public class AdepterDourous extends ArrayAdapter {
    Context contextAdepter;
    int resourceAdpter;
    /**
     * The same list object is passed to the superclass, and every method here indexes it by
     * position.
     */
    private ArrayList<StructureFileAdepter> drousAdapter;
    /**
     * Shared by all rows, so it holds only the animation of the row bound most recently.
     */
    private AnimationDrawable downAnime;

    public AdepterDourous(@NonNull Context context, int resource, @NonNull ArrayList<StructureFileAdepter> objects) {
        super(context, resource, objects);
          this.contextAdepter=context;
          this.resourceAdpter=resource;
          this.drousAdapter=objects;
      }

      @Nullable
      @Override
      public Object getItem(int position) {
        return this.drousAdapter.get(position);
      }

      public int getCount(){
        return this.drousAdapter.size();
    }
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

          // Only the inflation depends on this check. Every line below also runs for recycled
          // rows, so each item gets its own text and background.
          if(convertView==null)
              convertView= LayoutInflater.from(this.contextAdepter).inflate(this.resourceAdpter,null,false);
              StructureFileAdepter item=drousAdapter.get(position);

              TextView Tv_title = convertView.findViewById(R.id.Tv_drouss_title);
              TextView Tv_nom_pro =  convertView.findViewById(R.id.Tv_drouss_nomPr);
              TextView Tv_num_drours =  convertView.findViewById(R.id.Tv_drouss_numDerss);
              ImageView imgDown =  convertView.findViewById(R.id.imgDownXML);
              // Resets the background before the state checks, so a recycled row starts from the
              // download animation rather than the previous item's icon. The cast just below
              // relies on this drawable.
              imgDown.setBackgroundResource(R.drawable.anim_down);

              Tv_title.setText(item.Title);
              Tv_nom_pro.setText(item.Profesure);

            // Numbering starts at one and is zero-padded below ten: position 0 shows "01",
            // position 8 shows "09" and position 9 shows "10".
            int num_Deros = position+1;

            if(num_Deros<=9)
              Tv_num_drours.setText("0"+num_Deros);
            else
              Tv_num_drours.setText(""+num_Deros);

            downAnime = (AnimationDrawable) imgDown.getBackground();

            if(item.imag =="play"){

                imgDown.setVisibility(View.VISIBLE);
                imgDown.setBackgroundResource(R.drawable.anim_sound);
                downAnime = (AnimationDrawable) imgDown.getBackground();
                if (!downAnime.isRunning())
                    downAnime.start();

            }else if(item.imag =="stop"){

                // This branch hides the image and stops the download animation read just after the
                // reset, since no other drawable was set on this path.
                imgDown.setVisibility(View.INVISIBLE);
                if (downAnime.isRunning())
                    downAnime.stop();

            }else if(item.imag =="pause"){

                imgDown.setVisibility(View.VISIBLE);
                imgDown.setBackgroundResource(R.drawable.ic_sound_icon_paus);

            }else if(item.imag =="download"){

                // Sets the download animation again and re-reads it, so downAnime refers to the
                // drawable actually shown before start is called.
                imgDown.setVisibility(View.VISIBLE);
                imgDown.setBackgroundResource(R.drawable.anim_down);
                downAnime = (AnimationDrawable) imgDown.getBackground();
                if (!downAnime.isRunning())
                    downAnime.start();

            }
        return convertView;
    }
}
