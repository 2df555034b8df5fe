/*
 * Binds records into list_riwayat_presentasi rows: an icon loaded through Glide, a title and a
 * body text. A tap on the card hands the record to the onSelectData callback given at
 * construction. The context passed in is the one Glide ties its requests to, and the list is the
 * caller's own, read live.
 */
package com.welroro.sisdm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welroro.sisdm.R;
import com.welroro.sisdm.model.ModelRiwayatPresen;

import java.util.List;

public class RiwayatPresenAdapter extends RecyclerView.Adapter<RiwayatPresenAdapter.ViewHolder> {
    List<ModelRiwayatPresen> mdlRiwayatPresen;
    Context mContext;
    private onSelectData onSelectData;
    public interface onSelectData {
        void onSelected(ModelRiwayatPresen mdlPresen);
    }

    public RiwayatPresenAdapter(Context context, List<ModelRiwayatPresen> mdlPresen, onSelectData xSelectData){
        mContext = context;
        mdlRiwayatPresen = mdlPresen;
        onSelectData = xSelectData;
    }

    @Override
    public RiwayatPresenAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_riwayat_presentasi, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RiwayatPresenAdapter.ViewHolder holder, int position) {
        final ModelRiwayatPresen data = mdlRiwayatPresen.get(position);
        // Loading into the holder's ImageView replaces any earlier request on that view, so a
        // recycled row does not end up with the icon of a position it showed before. ALL caches
        // both the fetched source and the resized result on disk, and ic_profile shows until the
        // icon arrives.
        Glide.with(mContext)
                .load(data.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_profile)
                .into(holder.imageIcon);
        holder.tvJudul.setText(data.getStrJudul());
        holder.tvIsi.setText(data.getStrIsi());

        // Set again on every bind so the captured data always matches the row's current position.
        holder.cvPresen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectData.onSelected(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mdlRiwayatPresen.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cvPresen;
        ImageView imageIcon;
        TextView tvJudul, tvIsi;
        public ViewHolder(View itemView) {
            super(itemView);
            cvPresen = itemView.findViewById(R.id.cvPresen);
            imageIcon = itemView.findViewById(R.id.imageIcon);
            tvJudul = itemView.findViewById(R.id.tvJudul);
            tvIsi = itemView.findViewById(R.id.tvIsi);
        }
    }
}
