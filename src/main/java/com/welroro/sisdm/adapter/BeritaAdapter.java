/*
 * Shows ModelBerita items as cards in a RecyclerView and hands a tapped item back to whoever built
 * the adapter. The constructor stores the context, the list and an onSelectData callback.
 * RecyclerView then takes the row count from getItemCount, inflates list_berita rows in
 * onCreateViewHolder, and fills a row from the item at its position in onBindViewHolder. The
 * constructor keeps the caller's list reference, so later changes to that list appear only after
 * the owner notifies the adapter.
 */
package com.welroro.sisdm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welroro.sisdm.R;
import com.welroro.sisdm.model.ModelBerita;

import java.util.List;

public class BeritaAdapter extends RecyclerView.Adapter<BeritaAdapter.ViewHolder> {

    /**
     * Called once per card tap with the item that card shows. It is set only in the constructor.
     */
    private onSelectData onSelectData;
    Context mContext;
    List<ModelBerita> mBerita;

    public interface onSelectData{
        void onSelected(ModelBerita modelberita);
    }

    public BeritaAdapter(Context mContext, List<ModelBerita> mBerita, BeritaAdapter.onSelectData xSelectData) {
        this.mContext = mContext;
        this.mBerita = mBerita;
        this.onSelectData = xSelectData;
    }

    /**
     * Looks up the child views of one list_berita row once, so binding only sets content. Each id
     * must exist in that layout, or its field stays null.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivBerita;
        public TextView tvJudul, tvDesc, tvTglPost;
        public CardView cvBerita;

        public ViewHolder(View itemView) {
            super(itemView);
            cvBerita = itemView.findViewById(R.id.cvBerita);
            ivBerita = itemView.findViewById(R.id.ivBerita);
            tvJudul = itemView.findViewById(R.id.tvJudul);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            tvTglPost = itemView.findViewById(R.id.tvTglPost);
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
     * lets the row's layout params be resolved against the list.
     */
    @NonNull
    @Override
    public BeritaAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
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
        //Que: Will be inflating the layout, and create view holders
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_berita, parent, false);
        return new BeritaAdapter.ViewHolder(view);
    }

    /**
     * Works on new and reused holders alike. The picture is loaded by Glide from a fixed host
     * prefix joined directly to getImage, so getImage must begin with its own path separator.
     * DiskCacheStrategy.ALL keeps both the original and the resized image on disk, and the
     * placeholder shows until loading ends. The date line joins getTanggal and getWaktu with one
     * space: values 'A' and 'B' show as 'A B'.
     */
    @Override
    public void onBindViewHolder(@NonNull BeritaAdapter.ViewHolder holder, int position) {
        //>> NB: Use ModelBerita to get each of the content

        final ModelBerita modelberita = mBerita.get(position);

        // picture
        Glide.with(mContext)
                .load("https://sisdm.example" + modelberita.getImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_browse_image)
                .into(holder.ivBerita);

        // judul
        holder.tvJudul.setText(modelberita.getJudul());

        // desc
        holder.tvDesc.setText(modelberita.getDesc());

        // tanggal post
        holder.tvTglPost.setText(modelberita.getTanggal() + " " + modelberita.getWaktu());

        // click listener to pass the selected berita
        holder.cvBerita.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     // modelberita is the final local captured at bind
                                                     // time. Each bind installs a fresh listener, so a
                                                     // reused card reports the item it currently shows.
                                                     onSelectData.onSelected(modelberita);
                                                 }
                                             }
        );

    }

    /**
     * One card per list entry, so an empty list shows no cards. The list must not be null.
     */
    @Override
    public int getItemCount() {
        //>> Give the total of data on mBerita
        return mBerita.size();
    }
}
