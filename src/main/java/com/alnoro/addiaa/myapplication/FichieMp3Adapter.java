/*
 * An ArrayAdapter that draws each listFormatMp3 as a row showing its file name and path, with
 * share and delete buttons. Share turns the path into a FileProvider content URI under
 * ListeFichiersRecords.AUTHORITY and opens a chooser. Delete asks for confirmation, removes the
 * file from storage and then drops the entry through the static adapter
 * ListeFichiersRecords.ListeFichierRecoded.
 */
package com.alnoro.addiaa.myapplication;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class FichieMp3Adapter extends ArrayAdapter<listFormatMp3> {
    SeekBar seekBarBtn;

    public FichieMp3Adapter(ListeFichiersRecords context, ArrayList<listFormatMp3> listeFichierRecoded) {
        // The resource id is 0 because getView inflates its own layout instead of relying on
        // ArrayAdapter's default view.
        super(context, 0, listeFichierRecoded);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given, and a new one is inflated only the first
        // time.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.liste_fichier_enr, parent, false);
        }
        final listFormatMp3 fichieM = getItem(position);
        TextView nameText = convertView.findViewById(R.id.nomfichier);
        nameText.setText(fichieM.getNomFichier());
        TextView nomView = convertView.findViewById(R.id.nomrep);
        nomView.setText(fichieM.getNomRep());

        // Listeners are set again on every getView call, so a recycled row acts on the item at its
        // current position.
        ImageView sharButton = convertView.findViewById(R.id.btn_sharefile);
        sharButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getNomRep holds the full file path, which ListeFichiersRecords builds from
                // File.toString. The read grant flag lets the receiving app open the content URI.
                Uri mUri = FileProvider.getUriForFile(getContext(), ListeFichiersRecords.AUTHORITY, new File(fichieM.getNomRep())); //Create the Uri from the object
                Intent mIntent = new Intent(Intent.ACTION_SEND); //Prepare to share a file
                mIntent.setType("audio/*"); //Set the MIME type of the file
                mIntent.putExtra(Intent.EXTRA_STREAM, mUri); //Add the URI
                mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getContext().startActivity(Intent.createChooser(mIntent, "Alnoro")); // Share the file
            }
        });

        ImageView deletButton = convertView.findViewById(R.id.btn_deletfile);
        deletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInterface.OnClickListener dlg = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case DialogInterface.BUTTON_POSITIVE:
                                boolean deleted = false;
                                // The path comes from the row's nomrep text, which getView filled
                                // from getNomRep for this position.
                                final File file = new File(nomView.getText().toString());
                                deleted = file.delete();
                                if (deleted) {
                                    // The entry is removed only when the file was actually
                                    // deleted. ArrayAdapter.remove notifies the list by default,
                                    // so the row disappears. A failed delete leaves the row and
                                    // shows no message.
                                    ListeFichiersRecords.ListeFichierRecoded.remove(getItem(position));
                                    Toast.makeText(getContext(), " تمّ حذف الملف  ", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("هل حقا تود حذف هذا الملف؟").setPositiveButton("نعم", dlg).setNegativeButton("لا", dlg).show();
            }
        });

        return convertView;
    }
}
