/*
 * Fills list_riwayat_sakit rows from a caller-supplied list of records with start date, end date
 * and description, and turns the tvSakitDetil view green. There is no click handling, so rows only
 * display data.
 */
package com.welroro.sisdm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welroro.sisdm.R;
import com.welroro.sisdm.model.ModelRiwayatSakit;

import java.util.List;

public class RiwayatSakitAdapter extends RecyclerView.Adapter<RiwayatSakitAdapter.ViewHolder> {
    List<ModelRiwayatSakit> mdlRiwayatSakit;
    Context mContext;

    public RiwayatSakitAdapter(Context context, List<ModelRiwayatSakit> mdlSakit){
        mContext = context;
        mdlRiwayatSakit = mdlSakit;
    }

    @Override
    public RiwayatSakitAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_riwayat_sakit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RiwayatSakitAdapter.ViewHolder holder, int position) {
        final ModelRiwayatSakit data = mdlRiwayatSakit.get(position);
        // Only the colour is set for tvSakitDetil; its text is whatever the layout gives it, and
        // setting the colour on each bind keeps recycled rows alike.
        holder.tvSakitDetil.setTextColor(Color.GREEN);
        holder.tvTglAwal.setText(data.getStrTanggalAwal());
        holder.tvTglAkhir.setText(data.getStrTanggalAkhir());
        holder.tvKet.setText(data.getStrKeterangan());
    }

    @Override
    public int getItemCount() {
        // Read on each call, so the count follows the caller's list as it stands when the
        // RecyclerView asks.
        return mdlRiwayatSakit.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSakitDetil, tvTglAwal, tvTglAkhir, tvKet;
        public ViewHolder(View itemView) {
            super(itemView);
            tvSakitDetil = itemView.findViewById(R.id.tvSakitDetil);
            tvTglAwal = itemView.findViewById(R.id.tvTglAwal);
            tvTglAkhir = itemView.findViewById(R.id.tvTglAkhir);
            tvKet = itemView.findViewById(R.id.tvKet);
        }
    }
}
