/*
 * Shows one news item passed in through the starting Intent. Glide loads the picture from a path
 * extra appended to a fixed host, caching it on disk. The remaining string extras fill the title,
 * category, posting time, description and content views.
 */
package com.welroro.sisdm.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welroro.sisdm.R;
import com.welroro.sisdm.utils.BaseActivity;

/**
 * One news item, from the seven extras BeritaFragment sends.
 */
public class BeritaDetilActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_berita_detil);
        setToolbar();

        ImageView ivBerita = findViewById(R.id.ivBerita);
        TextView tvJudul = findViewById(R.id.tvJudul);
        TextView tvKategori = findViewById(R.id.tvKategori);
        TextView tvTglPost = findViewById(R.id.tvTglPost);
        TextView tvDesc = findViewById(R.id.tvDesc);
        TextView tvContent = findViewById(R.id.tvContent);

        // The picture path is joined to the same host as in BeritaAdapter.
        Glide.with(this)
                .load("https://sisdm.example" + getIntent().getStringExtra("mImg"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_browse_image)
                .into(ivBerita);
        // setText(null) on a TextView shows empty text, so a missing title extra leaves the view
        // blank.
        tvJudul.setText(getIntent().getStringExtra("mJudul"));
        tvKategori.setText(getIntent().getStringExtra("mCat"));
        // The date and time extras are joined with a space; string concatenation turns a missing
        // extra into the text "null" here.
        tvTglPost.setText(getIntent().getStringExtra("mTgl") + " " + getIntent().getStringExtra("mWkt"));
        tvDesc.setText(getIntent().getStringExtra("mDesc"));
        tvContent.setText(getIntent().getStringExtra("mCon"));
    }
}
