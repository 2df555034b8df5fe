package com.welroro.sisdm.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welroro.sisdm.R;
import com.welroro.sisdm.model.ModelRiwayatApel;

import java.util.List;

/**
 * Table-style adapter: position 0 is a header row and records begin at position 1.
 */
public class RiwayatApelAdapter extends RecyclerView.Adapter<RiwayatApelAdapter.ViewHolder>
{
    /**
     * Used to resolve header text colors.
     */
    Context mContext;
    List<ModelRiwayatApel> mdlRiwayatApel;

    /**
     * The list excludes the header; the adapter adds it.
     */
    public RiwayatApelAdapter(Context mContext, List<ModelRiwayatApel> mdlRiwayatApel) {
        this.mContext = mContext;
        this.mdlRiwayatApel = mdlRiwayatApel;
    }

    /**
     * Four cells per row, shared by the header and content rows.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNo, tvTanggal, tvAbsenApel, tvStatus;
        // the cells' color as inflated, for content rows bound to a holder that showed the header
        ColorStateList contentColor;

        // Constructor
        public ViewHolder(View itemView) {
            // pass the view to View Holder
            super(itemView);
            tvNo = itemView.findViewById(R.id.tvNo);
            tvTanggal = itemView.findViewById(R.id.tvTanggal);
            tvAbsenApel = itemView.findViewById(R.id.tvAbsenApel);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            contentColor = tvNo.getTextColors();
        }
    }

    /**
     * The header and content rows use the same layout and differ only in styling.
     */
    @NonNull
    @Override
    public RiwayatApelAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_riwayat_apel, parent, false);
        return new RiwayatApelAdapter.ViewHolder(view);
    }

    // .....set text dan background top row------------
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        //>> NB: Use ModelRiwayatApel to get each of the content

        int rowPos = holder.getAdapterPosition();


        // Header: sets a background and white text on every cell; content rows reset the
        // background and the text color.
        if (rowPos == 0) {
            // Header Cells. Main Headline.
            holder.tvNo.setBackgroundResource(R.drawable.table_header_cell_bg);
            holder.tvTanggal.setBackgroundResource(R.drawable.table_header_cell_bg);
            holder.tvAbsenApel.setBackgroundResource(R.drawable.table_header_cell_bg);
            holder.tvStatus.setBackgroundResource(R.drawable.table_header_cell_bg);

            holder.tvNo.setText("No.");
            holder.tvNo.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));

            holder.tvTanggal.setText("Tanggal");
            holder.tvTanggal.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));

            holder.tvAbsenApel.setText("Absen Apel");
            holder.tvAbsenApel.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));

            holder.tvStatus.setText("Status");
            holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));

        } else {
            //>> Content Cells
            final ModelRiwayatApel data = mdlRiwayatApel.get(rowPos - 1);

            holder.tvNo.setBackgroundResource(R.drawable.table_content_cell_bg);
            holder.tvTanggal.setBackgroundResource(R.drawable.table_content_cell_bg);
            holder.tvAbsenApel.setBackgroundResource(R.drawable.table_content_cell_bg);
            holder.tvStatus.setBackgroundResource(R.drawable.table_content_cell_bg);
            holder.tvNo.setTextColor(holder.contentColor);
            holder.tvTanggal.setTextColor(holder.contentColor);
            holder.tvAbsenApel.setTextColor(holder.contentColor);
            holder.tvStatus.setTextColor(holder.contentColor);

            // 1. No.
            holder.tvNo.setText(String.valueOf(rowPos));


            // 2. Tanggal
            holder.tvTanggal.setText(data.getTanggal());


            // 3. Absen Apel
            holder.tvAbsenApel.setText(data.getAbsenapel());

            // 4. Status
            holder.tvStatus.setText(data.getStatus());
        }

    }


    /**
     * An empty list still yields 1, so the header always shows.
     */
    @Override
    public int getItemCount() {
        // one extra row for the header
        return mdlRiwayatApel.size() + 1;
    }
}
