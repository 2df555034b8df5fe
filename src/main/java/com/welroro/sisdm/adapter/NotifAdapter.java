/*
 * Shows notifications as plain rows of a title and a body text in a RecyclerView, with no tap
 * handling. RecyclerView gets the size from getItemCount and inflates list_notif rows in
 * onCreateViewHolder. onBindViewHolder writes one ModelNotif's getTitle and getBerita into a row.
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
import com.welroro.sisdm.model.ModelNotif;

import java.util.List;

public class NotifAdapter extends RecyclerView.Adapter<NotifAdapter.ViewHolder> {
    Context mContext;
    List<ModelNotif> mNotif;

    public NotifAdapter(Context mContext, List<ModelNotif> mNotif) {
        this.mContext = mContext;
        this.mNotif = mNotif;
    }

    /**
     * Holds the two text views of a list_notif row. The field and the layout id are both spelled
     * tvTitile, so the layout must keep that exact id.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitile;
        public TextView tvBerita;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitile = itemView.findViewById(R.id.tvTitile);
            tvBerita = itemView.findViewById(R.id.tvBerita);
        }
    }

    @NonNull
    @Override
    public NotifAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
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
        //que: will be inflating the layout, and create view holders
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_notif, parent, false);
        return new NotifAdapter.ViewHolder(view);
    }

    /**
     * Both texts are written on every bind, so a reused row never keeps an earlier notification's
     * title or body.
     */
    @Override
    public void onBindViewHolder(@NonNull NotifAdapter.ViewHolder holder, int position) {
        //>> NB: Use ModelNotif to get each of the content

        final ModelNotif notif = mNotif.get(position);

        //tvTitle
        holder.tvTitile.setText(notif.getTitle());

        //tvBerita
        holder.tvBerita.setText(notif.getBerita());

    }

    /**
     * One row per notification. An empty list shows nothing.
     */
    @Override
    public int getItemCount() {
        //>> Total data yang ada dalam mNotif
        return mNotif.size();
    }

}
