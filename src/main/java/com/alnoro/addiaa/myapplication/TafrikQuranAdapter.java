/*
 * Binds the activity's list of portions to grid cells, each showing a title and start and end
 * details, styled by the ok flag. The list reference is kept, not copied, so changes the activity
 * makes show up after notifyDataSetChanged.
 */
package com.alnoro.addiaa.myapplication;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TafrikQuranAdapter extends BaseAdapter {
    Context context;
    int resource;
    ArrayList<TafrikQuranModel> tafrikQuranlist;

    public TafrikQuranAdapter(Context context, int resource, ArrayList<TafrikQuranModel> tafrikQuranlist) {
        this.context = context;
        this.resource = resource;
        this.tafrikQuranlist = tafrikQuranlist;
    }

    @Override
    public int getCount() {
        return tafrikQuranlist.size();
    }

    @Override
    public Object getItem(int i) {
        return tafrikQuranlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0; the activity's click handler works from position instead.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = view;

        // A recycled view is reused as is; because both branches below set every style property,
        // no styling from the previous row carries over.
        if (rowView == null) {

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflated without a parent, so the layout params on the root of the item layout are
            // not applied.
            rowView = layoutInflater.inflate(resource, null, false);
        }
        TextView TV_tafrikQuran_title = rowView.findViewById(R.id.TV_tafrikQuran_title);
        TextView TV_tafrikQuran_start = rowView.findViewById(R.id.TV_tafrikQuran_start);
        TextView TV_tafrikQuran_end = rowView.findViewById(R.id.TV_tafrikQuran_end);

        LinearLayout CV_tafrikQuran_form = rowView.findViewById(R.id.CV_tafrikQuran_form);
        FrameLayout cardtafrikQuran = rowView.findViewById(R.id.CV_tafrikQuran);
        ImageView IMG_tafrikQuran_selected = rowView.findViewById(R.id.IMG_tafrikQuran_selected);

        TafrikQuranModel tafrikQuran = tafrikQuranlist.get(i);
        TV_tafrikQuran_title.setText(tafrikQuran.getTitle());
        TV_tafrikQuran_start.setText(tafrikQuran.getDetailsStart());
        TV_tafrikQuran_end.setText(tafrikQuran.getDetailsEnd());
        CV_tafrikQuran_form.setEnabled(tafrikQuran.isOk());
        // ok true means the portion is still free, shown with coloured text and the first icon;
        // false greys the cell out and shows the second icon.
        if (tafrikQuran.isOk()) {
            IMG_tafrikQuran_selected.setImageResource(R.drawable.ic_notok);
            CV_tafrikQuran_form.setBackgroundResource(R.drawable.background_grid_list);
            TV_tafrikQuran_title.setTextColor(Color.rgb(255, 111, 0));
            TV_tafrikQuran_start.setTextColor(Color.rgb(80, 5, 60));
            TV_tafrikQuran_end.setTextColor(Color.rgb(80, 5, 60));
            cardtafrikQuran.setEnabled(false);
            CV_tafrikQuran_form.setClickable(false);

        } else {
            IMG_tafrikQuran_selected.setImageResource(R.drawable.ic_hase_ok);
            CV_tafrikQuran_form.setBackgroundResource(R.drawable.background_grid_gris);
            TV_tafrikQuran_title.setTextColor(Color.rgb(180, 180, 180));
            TV_tafrikQuran_start.setTextColor(Color.rgb(180, 180, 180));
            TV_tafrikQuran_end.setTextColor(Color.rgb(180, 180, 180));
            cardtafrikQuran.setEnabled(true);
            CV_tafrikQuran_form.setClickable(true);
        }
        return rowView;
    }
}
