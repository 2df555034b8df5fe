/*
 * Lists archived documents in a RecyclerView. Each row shows a category, a name and a note, plus
 * two text buttons that report the row and an action word to one callback. The owner passes the
 * list and an onSelectData implementation to the constructor. onBindViewHolder fills each
 * list_riwayat_arsip row and wires Download and Delete taps to onSelected with the strings
 * 'Download' or 'Delete'. What each action actually does is left entirely to the owner's
 * implementation.
 */
package com.welroro.sisdm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welroro.sisdm.R;
import com.welroro.sisdm.model.ModelRiwayatArsip;

import java.util.List;

public class RiwayatArsipAdapter extends RecyclerView.Adapter<RiwayatArsipAdapter.ViewHolder> {
    //interface
    private onSelectData onSelectData;

    Context mContext;
    List<ModelRiwayatArsip> mdlRiwayatArsip;

    //interface
    public interface onSelectData {
        /**
         * The second argument is the action word, exactly 'Download' or 'Delete' as sent by this
         * adapter. Implementations must compare it against those spellings, including the capital
         * letter.
         */
        public void onSelected(ModelRiwayatArsip modelriwayatarsip, String Setting);
    }

    public RiwayatArsipAdapter(Context mContext, List<ModelRiwayatArsip> mdlRiwayatArsip, RiwayatArsipAdapter.onSelectData xSelectData) {
        this.mContext = mContext;
        this.mdlRiwayatArsip = mdlRiwayatArsip;
        this.onSelectData = xSelectData;
    }

    /**
     * Looks up the row's text views once, so each bind only sets texts and listeners.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCutiDetil;
        public TextView tvCatArsip, tvNamaArsip, tvKet, tvDownload, tvDelete;


        // Constructor
        public ViewHolder(View itemView) {
            // pass the view to View Holder
            super(itemView);
            tvCutiDetil = itemView.findViewById(R.id.tvCutiDetil);
            tvCatArsip = itemView.findViewById(R.id.tvCatArsip);
            tvNamaArsip = itemView.findViewById(R.id.tvNamaArsip);
            tvKet = itemView.findViewById(R.id.tvKet);
            tvDownload = itemView.findViewById(R.id.tvDownload);
            tvDelete = itemView.findViewById(R.id.tvDelete);
        }
    }

    @NonNull
    @Override
    public RiwayatArsipAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        /*
         * Elements of the 'parent' ViewGroup :
         *     +---------------------------------+
         *     |                                 |
         *     |   +-------------------------+   |
         *     |   | LayoutInflater.inflate( |   |
         *     |   |      resource,          |   |
         *     |   |      parent,            |   |
         *     |   |      false              |   |
         *     |   | )                       |   |
         *     |   +-------------------------+   |
         *     |     `-- View                    |
         *     +---------------------------------+
         *       `-- ViewGroup (= parent)
         */
        //>> Will be inflating the layout, and create view holders
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_riwayat_arsip, parent, false);
        return new RiwayatArsipAdapter.ViewHolder(view);
    }

    /**
     * Category, name and note are written on every bind, and both listeners are replaced. data is
     * captured as final, so a reused row reports the record it now shows, not one from an earlier
     * position.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //>> NB: Use ModelRiwayatArsip to get each of the content
        final ModelRiwayatArsip data = mdlRiwayatArsip.get(position);

        //1. tvCatArsip
        holder.tvCatArsip.setText(data.getKatName());

        //2. tvNamaArsip
        holder.tvNamaArsip.setText(data.getNameArsip());

        //3. tvKet
        holder.tvKet.setText(data.getKetArsip());


        //2 click listener dalam 1 data RecyclerView;
        //1. download
        holder.tvDownload.setOnClickListener(new View.OnClickListener() {
                                                 // A download tap passes the whole record, not just
                                                 // its name, so the callback has whatever fields the
                                                 // download needs.
                                                 @Override
                                                 public void onClick(View v) {

                                                     //onSelected adalah method yang telah kita buat diatas
                                                     //representative dari interface yang kita buat
                                                     onSelectData.onSelected(data, "Download");


                                                 }
                                             }
        );

        //2.delete
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                                               // Only the action word differs from the download
                                               // listener. The same record object is passed.
                                               @Override
                                               public void onClick(View v) {

                                                   //onSelected adalah method yang telah kita buat diatas
                                                   //representative dari interface yang kita buat
                                                   onSelectData.onSelected(data, "Delete");


                                               }
                                           }
        );
    }

    @Override
    public int getItemCount() {
        // One row per archived record. An empty list shows no rows and never calls the callback.
        return mdlRiwayatArsip.size();
    }

}
