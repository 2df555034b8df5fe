/*
 * Shows attendance history rows. Each row has two Base64-encoded photos, a date, in and out times
 * with colored labels, a status, a remark derived from the presence codes, and an optional Edit or
 * Upload button. onBindViewHolder does all the per-row work. Tapping a photo opens it in a
 * zoomable dialog. Tapping the button starts EditAbsenActivity or UploadActivity with the row's
 * ids and date, unless the shared VariableGlobal flags block it, in which case a toast is shown.
 * The stored context is used both to show dialogs and to start activities, so it should be an
 * Activity.
 */
package com.welroro.sisdm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.welroro.sisdm.R;
import com.welroro.sisdm.activity.EditAbsenActivity;
import com.welroro.sisdm.activity.UploadActivity;
import com.welroro.sisdm.decoration.CustomToast;
import com.welroro.sisdm.model.ModelRiwayatAbsen;
import com.welroro.sisdm.utils.VariableGlobal;

import java.util.List;

public class RiwayatAbsenAdapter extends RecyclerView.Adapter<RiwayatAbsenAdapter.ViewHolder>
{
    Context mContext;
    List<ModelRiwayatAbsen> mdlRiwayatAbsen;

    public RiwayatAbsenAdapter(Context mContext, List<ModelRiwayatAbsen> mdlRiwayatAbsen) {
        this.mContext = mContext;
        this.mdlRiwayatAbsen = mdlRiwayatAbsen;
    }

    /**
     * Holds the views of one list_riwayat_absen row. rlUpload is the tappable container and
     * tvEditUpload its label, whose text also selects the action when tapped.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageProfile, imageProfile2;
        public TextView tvTanggal, tvAbsenMasuk, tvAbsenPulang, tvStatus, tvKet;
        public TextView  tvEditUpload;
        RelativeLayout rlUpload;

        LinearLayout llOut;

        // Constructor
        public ViewHolder(View itemView) {
            // pass the view to View Holder
            super(itemView);
            imageProfile = itemView.findViewById(R.id.imageProfile);
            imageProfile2 = itemView.findViewById(R.id.imageProfile2);
            tvTanggal = itemView.findViewById(R.id.tvTanggal);
            tvAbsenMasuk = itemView.findViewById(R.id.tvAbsenMasuk);
            tvAbsenPulang = itemView.findViewById(R.id.tvAbsenPulang);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvKet = itemView.findViewById(R.id.tvKet);
            tvEditUpload = itemView.findViewById(R.id.tvEditUpload);
            rlUpload = itemView.findViewById(R.id.rlUpload);

            llOut = itemView.findViewById(R.id.llOut);
        }
    }

    @NonNull
    @Override
    public RiwayatAbsenAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_riwayat_absen, parent, false);
        return new RiwayatAbsenAdapter.ViewHolder(view);
    }

    /**
     * Binds in a fixed order: the photos, the date, a color reset, the code-driven remark and time
     * suffixes, the time and status texts, and finally the button. Each photo arrives as Base64
     * text and is decoded to bytes before Glide loads it, with the profile placeholder shown until
     * it is ready.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //>> NB: Use ModelRiwayatAbsen to get each of the content

        final ModelRiwayatAbsen data = mdlRiwayatAbsen.get(position);

        //variable ini berubah-ubah tergantung masuk atau pulang untuk memberi info di textview
        String sKetMsk = "";
        // Both suffixes start empty on every bind and are filled only inside the present_id '1'
        // branch. For example, a row with present_id '2' shows getStrAbsenMasuk and
        // getStrAbsenPulang unchanged.
        String sKetKlr = "";


        //1. imageProfile
        Glide.with(mContext)
                .load(android.util.Base64.decode(data.getImgFoto(), android.util.Base64.DEFAULT))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_profile)
                .into(holder.imageProfile);

        //untuk zoom gambar image profile
        holder.imageProfile.setOnClickListener(new View.OnClickListener() {
            // Each tap builds and shows a new dialog around list_item_imagzoom. The layout is
            // inflated with a null root because the dialog supplies its own container. The photo
            // is decoded from Base64 again instead of being reused from the row's thumbnail.
            @Override
            public void onClick(View v) {
                //kita punya Custom AlertDialog disini
                androidx.appcompat.app.AlertDialog.Builder mBuilder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
                //ini untuk custom layout dari alertDialog, file XML resource nya dari list_item_imagzoom
                View mView = LayoutInflater.from(mContext).inflate(R.layout.list_item_imagzoom, null);

                // PhotoView gives pinch and double-tap zoom on the full image. This dialog uses a
                // different placeholder from the row thumbnail.
                PhotoView imageZoom = mView.findViewById(R.id.imageZoom);
                //fungsi untuk memunculkan komponen ImageView
                Glide.with(mContext)
                        .load(android.util.Base64.decode(data.getImgFoto(), android.util.Base64.DEFAULT))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_browse_image)
                        .into(imageZoom);

                //jalankan custom dialog
                mBuilder.setView(mView);
                androidx.appcompat.app.AlertDialog mDialog = mBuilder.create();
                mDialog.show();
            }
        });

        //1. imgFoto2
        Glide.with(mContext)
                .load(android.util.Base64.decode(data.getImgFoto2(), android.util.Base64.DEFAULT))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_profile)
                .into(holder.imageProfile2);

        //untuk zoom gambar image profile
        holder.imageProfile2.setOnClickListener(new View.OnClickListener() {
            // Same zoom dialog as for the first photo, but built from getImgFoto2.
            @Override
            public void onClick(View v) {
                //kita punya Custom AlertDialog disini
                androidx.appcompat.app.AlertDialog.Builder mBuilder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
                //ini untuk custom layout dari alertDialog, file XML resource nya dari list_item_imagzoom
                View mView = LayoutInflater.from(mContext).inflate(R.layout.list_item_imagzoom, null);

                PhotoView imageZoom = mView.findViewById(R.id.imageZoom);
                //fungsi untuk memunculkan komponen ImageView
                Glide.with(mContext)
                        .load(android.util.Base64.decode(data.getImgFoto2(), android.util.Base64.DEFAULT))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_browse_image)
                        .into(imageZoom);

                //jalankan custom dialog
                mBuilder.setView(mView);
                androidx.appcompat.app.AlertDialog mDialog = mBuilder.create();
                mDialog.show();
            }
        });

        //2. tvTanggal
        holder.tvTanggal.setText(data.getStrTanggal());

        // Times the branches below leave uncolored show tvStatus's plain color, not a recycled
        // holder's green or red.
        holder.tvAbsenMasuk.setTextColor(holder.tvStatus.getTextColors());
        holder.tvAbsenPulang.setTextColor(holder.tvStatus.getTextColors());

        //status 1 = absen (hadir), 2 = sakit, 3 = dl, 4 = cuty
        if(data.getPresent_id().equals("1")){

            //shift 9 tidak diberi keterangan tepat/telat
            if(!data.getShift().equals("9")){
                //for absen in
                if (data.getStatus_absen_in().equals(""))
                {
                    // An empty getStatus_absen_in counts as on time. For example, '07:55:00' with
                    // an empty status becomes '07:55:00 (Tepat)' in green, and any non-empty
                    // status gives ' (Telat)' in red instead.
                    sKetMsk = " (Tepat)";
                    holder.tvAbsenMasuk.setTextColor(Color.parseColor("#FF4CAF50"));
                }else{
                    sKetMsk = " (Telat)";
                    holder.tvAbsenMasuk.setTextColor(Color.parseColor("#FFE91E63"));
                }
            }


            //default absen out
            if(data.getStrAbsenPulang().equals("00:00:00")){
                // An out time of '00:00:00' is checked first and wins over the out status. It is
                // labelled ' (Tidak Absen)' even for shift '9', and its color stays at the reset
                // default.
                sKetKlr = " (Tidak Absen)";
            } else if(!data.getShift().equals("9")){
                // Same rule as for the in time: an empty getStatus_absen_out gives ' (Tepat)' in
                // green, and anything else gives ' (Cepat)' in red.
                if (data.getStatus_absen_out().equals(""))
                {
                    sKetKlr = " (Tepat)";
                    holder.tvAbsenPulang.setTextColor(Color.parseColor("#FF4CAF50"));
                }else{
                    sKetKlr = " (Cepat)";
                    holder.tvAbsenPulang.setTextColor(Color.parseColor("#FFE91E63"));
                }
            }

            //untuk tvKet
            if (data.getPresent_status_lain().equals(""))
            {
                //default
                if (data.getStrKet().equals("NL"))
                {
                    // With no other status, tvKet spells out the shift letter from getStrKet. An
                    // unknown letter clears the text, so a reused row cannot keep an earlier
                    // remark.
                    holder.tvKet.setText("NL (Normal)");
                }else if (data.getStrKet().equals("M"))
                {
                    holder.tvKet.setText("M (Malam)");
                }
                else if (data.getStrKet().equals("S"))
                {
                    holder.tvKet.setText("S (Siang)");
                }
                else if (data.getStrKet().equals("P"))
                {
                    holder.tvKet.setText("P (Pagi)");
                }
                else
                {
                    holder.tvKet.setText("");
                }

            }
            else if (data.getPresent_status_lain().equals("2"))
            {
                //sakit
                holder.tvKet.setText("Sakit (Sudah Upload)");
            }
            else if (data.getPresent_status_lain().equals("3"))
            {
                //dl
                holder.tvKet.setText("DL (Sudah Upload)");
            } else {
                // Under present_id '1', a present_status_lain other than '', '2' or '3' shows '-'.
                holder.tvKet.setText("-");
            }


        }
        else if (data.getPresent_id().equals("2"))
        {
            //sakit
            if (data.getPresent_status_lain().equals("2"))
            {
                // For present_id '2', '3' and '4', the uploaded remark appears only when
                // present_status_lain repeats the same code. Any other value shows '-'.
                holder.tvKet.setText("Sakit (Sudah Upload)");
            } else {
                holder.tvKet.setText("-");
            }

        }
        else if (data.getPresent_id().equals("3"))
        {
            //dl
            if (data.getPresent_status_lain().equals("3"))
            {
                holder.tvKet.setText("DL (Sudah Upload)");
            } else {
                holder.tvKet.setText("-");
            }
        }
        else if (data.getPresent_id().equals("4"))
        {
            //cuty
            if (data.getPresent_status_lain().equals("4"))
            {
                holder.tvKet.setText("Cuty (Sudah Upload)");
            } else {
                holder.tvKet.setText("-");
            }
        }

        //execute setText komponen TextView
        holder.tvAbsenMasuk.setText(data.getStrAbsenMasuk() + sKetMsk);
        // Times and status are written after the branches so the chosen suffixes are appended. For
        // example, '16:00:00' with ' (Cepat)' shows as '16:00:00 (Cepat)'.
        holder.tvAbsenPulang.setText(data.getStrAbsenPulang() + sKetKlr);
        holder.tvStatus.setText(data.getStrStatus());

        //fungsi upload
        if (data.getPresent_id().equals("3") && data.getPresent_status_lain().equals(""))
        {
            // Upload appears only for present_id '3' and Edit only for present_id '1', in both
            // cases only when present_status_lain is empty. Every other row hides the button.
            holder.rlUpload.setVisibility(View.VISIBLE);
            holder.tvEditUpload.setText("Upload");
        } else if (data.getPresent_id().equals("1") && data.getPresent_status_lain().equals("")){
            holder.rlUpload.setVisibility(View.VISIBLE);
            holder.tvEditUpload.setText("Edit");
        }
        else
        {
            holder.rlUpload.setVisibility(View.GONE);
            // The label is reset even while hidden, so it always matches this row's data rather
            // than a recycled holder's earlier 'Edit'.
            holder.tvEditUpload.setText("Upload");
        }
        // The handler is replaced on every bind and reads the label at tap time, so the strings
        // 'Upload' and 'Edit' act as the action selector. Changing the label texts above means
        // changing these comparisons too.
        holder.rlUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.tvEditUpload.getText().toString().equals("Upload")){
                    //presence id 3: dl
                    //aktivitas upload dl
                    if (!VariableGlobal.vgAksi.equals("2") && !VariableGlobal.vgCekTgl.equals("NO")){
                        // The keys presence_id, presence_date and present_id are what the started
                        // activity receives. The date travels as the same getStrTanggal text shown
                        // in the row.
                        mContext.startActivity(new Intent(mContext, UploadActivity.class)
                                .putExtra("presence_id", data.getPresence_id())
                                .putExtra("presence_date", data.getStrTanggal())
                                .putExtra("present_id", data.getPresent_id()));

                    } else {

                        // A blocked tap only shows the custom toast and starts nothing.
                        CustomToast.makeText(mContext,"Maaf status bendahara sedang proses pencairan, tidak bisa melakukan aktivitas upload, silahkan ditunggu!", CustomToast.LENGTH_SHORT, 2).show();
                    }
                } else if (holder.tvEditUpload.getText().toString().equals("Edit")){
                    //presence id 1: hadir
                    //aktivitas edit hadir
                    if (!VariableGlobal.vgAksi.equals("2") && !VariableGlobal.vgCekTgl.equals("NO")){
                        // Edit sends the same three extras as Upload, but to EditAbsenActivity.
                        mContext.startActivity(new Intent(mContext, EditAbsenActivity.class)
                                .putExtra("presence_id", data.getPresence_id())
                                .putExtra("presence_date", data.getStrTanggal())
                                .putExtra("present_id", data.getPresent_id()));

                    } else {

                        // A blocked Edit shows the same message as a blocked Upload.
                        CustomToast.makeText(mContext,"Maaf status bendahara sedang proses pencairan, tidak bisa melakukan aktivitas upload, silahkan ditunggu!", CustomToast.LENGTH_SHORT, 2).show();
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per record; no header row is added.
        return mdlRiwayatAbsen.size();
    }
}
