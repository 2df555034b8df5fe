/*
 * Shows a list of records as cards from list_riwayat_ekinerja with date, title and description,
 * and reports a tapped card's record to the onSelectData callback passed to the constructor. That
 * one stored callback serves every card, and the list is the caller's own, read live for the count
 * and for binding.
 */
package com.welroro.sisdm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welroro.sisdm.R;
import com.welroro.sisdm.model.ModelRiwayatEkinerja;

import java.util.List;

public class RiwayatEkinerjaAdapter extends RecyclerView.Adapter<RiwayatEkinerjaAdapter.ViewHolder> {
    List<ModelRiwayatEkinerja> mdlRiwayatEkinerja;
    Context mContext;
    /**
     * Not checked for null, so a null callback makes a tap throw a NullPointerException.
     */
    private onSelectData onSelectData;
    public interface onSelectData {
        void onSelected(ModelRiwayatEkinerja mdlEkinerja);
    }

    public RiwayatEkinerjaAdapter(Context context, List<ModelRiwayatEkinerja> mdlEkinerja, onSelectData xSelectData){
        mContext = context;
        mdlRiwayatEkinerja = mdlEkinerja;
        onSelectData = xSelectData;
    }

    @Override
    public RiwayatEkinerjaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_riwayat_ekinerja, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RiwayatEkinerjaAdapter.ViewHolder holder, int position) {
        final ModelRiwayatEkinerja data = mdlRiwayatEkinerja.get(position);
        holder.tvTglEkinerja.setText(data.getStrTanggal());
        holder.tvJudul.setText(data.getStrJudul());
        holder.tvDesc.setText(data.getStrKeterangan());

        // The listener is replaced on each bind so a recycled card reports the record now at its
        // position; it captures the final local data, not the position index.
        holder.cvEkinerja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectData.onSelected(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mdlRiwayatEkinerja.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cvEkinerja;
        TextView tvTglEkinerja, tvJudul, tvDesc;
        public ViewHolder(View itemView) {
            super(itemView);
            // Each view is looked up once per inflated row, so binding only sets text.
            cvEkinerja = itemView.findViewById(R.id.cvEkinerja);
            tvTglEkinerja = itemView.findViewById(R.id.tvTglEkinerja);
            tvJudul = itemView.findViewById(R.id.tvJudul);
            tvDesc = itemView.findViewById(R.id.tvDesc);
        }
    }
}
