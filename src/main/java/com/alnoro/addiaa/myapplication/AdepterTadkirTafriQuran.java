package com.alnoro.addiaa.myapplication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Lists TafrikQuranModel entries, styling read entries green and unread ones red.
 */
public class AdepterTadkirTafriQuran extends ArrayAdapter {

    private Context context;
    private int Resseurce;
    private ArrayList<TafrikQuranModel> myArrayList;
    public AdepterTadkirTafriQuran(@NonNull Context context, int resource, @NonNull ArrayList<TafrikQuranModel> objects) {
        super(context, resource,objects);
        /**Params takes*/
        this.context=context;
        this.Resseurce=resource;
        this.myArrayList=objects;
    }
    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        /** For affiche views to visuel */
        if(convertView==null)
            convertView= LayoutInflater.from(context).inflate(Resseurce,null,false);

        /** for instance views */
        TextView tv_num = convertView.findViewById(R.id.Tv_Tadkir_TafQ_Num);
        TextView tv_title = convertView.findViewById(R.id.Tv_Tadkir_TafQ_Title);
        TextView tv_sura_d = convertView.findViewById(R.id.Tv_Tadkir_TafQ_SuraDebut);
        TextView tv_sura_f = convertView.findViewById(R.id.Tv_Tadkir_TafQ_SuraFin);
        TextView tv_date_d = convertView.findViewById(R.id.Tv_Tadkir_TafQ_DateDebut);
        TextView tv_date_f = convertView.findViewById(R.id.Tv_Tadkir_TafQ_DateFin);
        TextView tv_regista = convertView.findViewById(R.id.Tv_Tadkir_TafQ_DateReg);
        TextView tv_read_ok = convertView.findViewById(R.id.Tv_Tadkir_TafQ_DateOk);
            LinearLayout lynBkgr = convertView.findViewById(R.id.Ly_Tadkir_TafQ_bkgr);
            /** For instance Model */
            TafrikQuranModel tfq_model=myArrayList.get(position);
            /** for edit view */
            tv_title.setText(tfq_model.getTitle());
            tv_sura_d.setText(tfq_model.getDetailsStart());
            tv_sura_f.setText(tfq_model.getDetailsEnd());
            // Each date gets a fixed Arabic label in front of the model's value.
            tv_date_d.setText("الأسبوع من: "+tfq_model.getDateDebut());
            tv_date_f.setText("إلى: "+tfq_model.getDateFin());
            tv_regista.setText("تعهدت بتاريخ: "+tfq_model.getDateRegistred());
            tv_read_ok.setText("تمت قراته بتاريخ: "+tfq_model.getDateRead());

            String num_Deros;
            // Padded 1-based number: position 4 shows "05", position 14 shows "15".
            int num_D=position+1;
            if(num_D<=9)
                num_Deros= "0"+num_D;
            else
                num_Deros= ""+num_D;

            tv_num.setText(num_Deros);

            // Logs position, id and read flag each time a row is bound.
            Log.e("Alnoro","\n"+num_Deros+" -"+tfq_model.getId()+" -> read :  "+tfq_model.getReadOk());
            // getReadOk() must not be null or equals throws. Only the exact value "Ok" counts as
            // read; anything else gets the unread style.
            if (tfq_model.getReadOk().equals("Ok")){

                // Both branches set every colour, background and visibility, because a recycled
                // row keeps the styling of the entry it showed before.
                tv_title.setTextColor(Color.parseColor("#03534C"));
                lynBkgr.setBackgroundResource(R.drawable.rectangle_round_c2);
                tv_num.setTextColor(Color.parseColor("#00b248"));
                // INVISIBLE rather than GONE keeps the line's space, so read and unread rows keep
                // the same height.
                tv_read_ok.setVisibility(View.VISIBLE);

            }else{

                tv_title.setTextColor(Color.parseColor("#d50000"));
                lynBkgr.setBackgroundResource(R.drawable.rectangle_round_c1);
                tv_num.setTextColor(Color.parseColor("#CC500404"));
                tv_read_ok.setVisibility(View.INVISIBLE);
            }
        return convertView;
    }
}
