/*
 * Shows home-screen menu entries, each an icon and a label from ModelHomeMenu, in a RecyclerView.
 * A tapped entry goes to the callback passed in the constructor. RecyclerView takes the size from
 * getItemCount, inflates list_menu_home rows in onCreateViewHolder, and onBindViewHolder copies
 * one menuList item into a row and attaches its tap handler. The list reference is stored as
 * given, so changes to it need an adapter notification before they show.
 */
package com.welroro.sisdm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welroro.sisdm.R;
import com.welroro.sisdm.model.ModelHomeMenu;

import java.util.List;


public class HomeFragmentAdapter extends RecyclerView.Adapter<HomeFragmentAdapter.ViewHolder> {

    //interface
    onSelectData onSelectData;
    Context mContext;
    List<ModelHomeMenu> menuList;

    //interface
    public interface onSelectData{
        /**
         * Receives the entry whose row was tapped. The owner decides what opening it means.
         */
        void onSelected(ModelHomeMenu modelhomemenu);
    }

    public HomeFragmentAdapter(Context mContext, List<ModelHomeMenu> menuList, HomeFragmentAdapter.onSelectData xSelectData) {
        this.mContext = mContext;
        this.menuList = menuList;
        this.onSelectData = xSelectData;
    }

    /**
     * Caches the frame, icon and label of one list_menu_home row. The frame is the tap target.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout frameData;
        public ImageView imageHomeMenu;
        public TextView tvHomeMenu;

        public ViewHolder(View itemView) {
            super(itemView);

            frameData = itemView.findViewById(R.id.frameData);
            tvHomeMenu = itemView.findViewById(R.id.tvHomeMenu);
            imageHomeMenu = itemView.findViewById(R.id.imageHomeMenu);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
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
        //Que: will be inflating the layout, and create view holders
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_menu_home, parent, false);
        return new ViewHolder(view);
    }

    /**
     * getImageHomeMenu goes to setImageResource, so it must be a drawable resource id, not a URL
     * or a bitmap. Both the icon and the label are overwritten on every bind, so a reused row
     * never shows a previous entry.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //>> NB: Use ModelHomeMenu to get each of the content

        final ModelHomeMenu modelhomemenu = menuList.get(position);

        // pic
        holder.imageHomeMenu.setImageResource(modelhomemenu.getImageHomeMenu());

        // tvHomeMenuName
        holder.tvHomeMenu.setText(modelhomemenu.getTvHomeMenu());

        // click listener to pass the selected menu
        holder.frameData.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Because the whole frameData is clickable, a tap
                                                    // anywhere on the tile selects the entry. The
                                                    // listener is replaced on each bind, so it reports
                                                    // the entry now in the row.
                                                    onSelectData.onSelected(modelhomemenu);

                                                }
                                            }
        );

    }

    /**
     * One tile per menu entry. Nothing is filtered or added here.
     */
    @Override
    public int getItemCount() {
        //>> Total data yang ada dalam menuList
        return menuList.size();
    }



}
