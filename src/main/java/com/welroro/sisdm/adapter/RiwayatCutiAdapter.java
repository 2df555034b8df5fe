/*
 * Turns each record of a caller-supplied list into one row inflated from list_riwayat_cuti. Each
 * row shows a status label whose text and colour depend on the status field, then the start, end
 * and work dates, the total and the description. The adapter keeps the caller's list itself, so
 * getItemCount and onBindViewHolder read whatever it holds when the RecyclerView asks.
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
import com.welroro.sisdm.model.ModelRiwayatCuti;

import java.util.List;

public class RiwayatCutiAdapter extends RecyclerView.Adapter<RiwayatCutiAdapter.ViewHolder>{
    List<ModelRiwayatCuti> mdlRiwayatCuti;
    Context mContext;
    public RiwayatCutiAdapter(Context context, List<ModelRiwayatCuti>mdlCuti){
        mContext = context;
        mdlRiwayatCuti = mdlCuti;
    }

    @Override
    public RiwayatCutiAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so its layout params apply, but it is not
        // attached, because the RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_riwayat_cuti, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RiwayatCutiAdapter.ViewHolder holder, int position) {

        final ModelRiwayatCuti data = mdlRiwayatCuti.get(position);
        // Only the exact string "1" gives a green "Disetujui"; anything else, such as "0" or "",
        // gives a red "Pending", and a null status throws here. Both branches set colour and text
        // because holders are recycled and would otherwise keep a previous row's look.
        if(data.getStrStatus().equals("1")){
            holder.tvStatus.setTextColor(Color.GREEN);
            holder.tvStatus.setText("Disetujui");
        }else{
            holder.tvStatus.setTextColor(Color.RED);
            holder.tvStatus.setText("Pending");
        }
        holder.tvTglAwal.setText(data.getStrTanggalAwal());
        holder.tvTglAkhir.setText(data.getStrTanggalAkhir());
        holder.tvTglkerja.setText(data.getStrDateWork());
        holder.tvTotal.setText(data.getStrTotal());
        holder.tvKet.setText(data.getStrKeterangan());

    }

    @Override
    public int getItemCount() {
        return mdlRiwayatCuti.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCutiDetil, tvTglAwal, tvTglAkhir, tvTglkerja, tvTotal, tvKet, tvStatus;
        public ViewHolder(View itemView) {
            super(itemView);
            tvCutiDetil = itemView.findViewById(R.id.tvCutiDetil);
            tvTglAwal = itemView.findViewById(R.id.tvTglAwal);
            tvTglAkhir = itemView.findViewById(R.id.tvTglAkhir);
            tvTglkerja = itemView.findViewById(R.id.tvTglkerja);
            tvTotal = itemView.findViewById(R.id.tvTotal);
            tvKet = itemView.findViewById(R.id.tvKet);
            tvStatus = itemView.findViewById(R.id.tvStatus);
        }
    }
}
