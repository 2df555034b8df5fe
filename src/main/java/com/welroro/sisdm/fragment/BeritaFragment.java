/*
 * Downloads a news list when its view is created, turns each JSON item into a ModelBerita and
 * shows the items through a BeritaAdapter that reports taps back to this fragment. A tap opens
 * BeritaDetilActivity with the item's fields as extras. A blocking progress dialog is built in
 * onViewCreated before getBerita runs, since getBerita shows it, and the response callbacks
 * dismiss it, or onDestroyView does if the view goes first.
 */
package com.welroro.sisdm.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.welroro.sisdm.R;
import com.welroro.sisdm.activity.BeritaDetilActivity;
import com.welroro.sisdm.adapter.BeritaAdapter;
import com.welroro.sisdm.decoration.CustomToast;
import com.welroro.sisdm.model.ModelBerita;
import com.welroro.sisdm.utils.Api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeritaFragment extends Fragment implements BeritaAdapter.onSelectData {
    private RecyclerView rvBerita;
    private ProgressDialog mProgress;
    BeritaAdapter beritaAdapter;
    List<ModelBerita> lsBerita = new ArrayList<>();
    /**
     * Fragments need a public no-argument constructor so the system can recreate them after
     * process or configuration changes.
     */
    public BeritaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_berita, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        rvBerita = rootView.findViewById(R.id.rvBerita);
        // The dialog is not cancelable, so it stays up until the response or error callback, or
        // onDestroyView, dismisses it.
        mProgress = new ProgressDialog(getActivity());
        mProgress.setTitle("Mohon tunggu");
        mProgress.setCancelable(false);
        mProgress.setMessage("Sedang mengambil data");

        // The list's own size does not depend on its items, which lets RecyclerView skip laying
        // itself out again when they change.
        rvBerita.setHasFixedSize(true);
        rvBerita.setLayoutManager(new LinearLayoutManager(getActivity()));
        getBerita();
    }

    private void getBerita() {
        // Shown before the request. Both callbacks dismiss it first, whatever the outcome, and so
        // does onDestroyView when the fragment goes first.
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.BERITA)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        // the answer may come after the fragment has left its activity
                        if (!isAdded()) return;
                        // Cleared on each response before parsing, so a repeated fetch replaces
                        // the items instead of adding to them.
                        lsBerita.clear();
                        try {
                            // The status is compared as text; Android's getString turns a numeric
                            // 200 into "200", so both forms pass.
                            if (response.getString("status").equals("200")) {
                                JSONArray dta = response.getJSONArray("data");
                                // A missing key in any item throws JSONException, which skips
                                // setAdp; items parsed before it stay in lsBerita, but no adapter
                                // is set for them.
                                for (int i=0; i < dta.length(); i++) {
                                    JSONObject temp = dta.getJSONObject(i);
                                    ModelBerita dataApi = new ModelBerita();
                                    dataApi.setJudul(temp.getString("title"));
                                    dataApi.setDesc(temp.getString("description"));
                                    dataApi.setContent(temp.getString("content"));
                                    dataApi.setImage(temp.getString("images"));
                                    dataApi.setCategory(temp.getString("category"));
                                    dataApi.setWaktu(temp.getString("time"));
                                    dataApi.setTanggal(temp.getString("date"));
                                    lsBerita.add(dataApi);
                                }
                                // A new adapter is built on each successful response rather than
                                // notifying an existing one.
                                setAdp();
                            } else {
                                // A non-200 reply is expected to carry data.message; without it,
                                // the JSONException path shows "Gagal Berita!" instead.
                                String msg = response.getJSONObject("data").getString("message");
                                CustomToast.makeText(getActivity(), msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(getActivity(), "Gagal Berita!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        // the answer may come after the fragment has left its activity
                        if (!isAdded()) return;
                        CustomToast.makeText(getActivity(), "Error Berita!", CustomToast.LENGTH_SHORT, 3).show();
                    }});
    }

    @Override
    public void onDestroyView() {
        // A dialog still up when the view goes would outlive the activity's window.
        mProgress.dismiss();
        super.onDestroyView();
    }

    private void setAdp(){
        // The fragment passes itself as the selection callback, which is how taps reach
        // onSelected.
        beritaAdapter = new BeritaAdapter(getActivity(), lsBerita, this);
        rvBerita.setAdapter(beritaAdapter);
    }

    @Override
    public void onSelected(ModelBerita mdlBrt) {
        // Each field goes out under its own short key, and the receiving activity can read it back
        // only under that exact string; a null field is passed as a null extra.
        startActivity(new Intent(getContext(), BeritaDetilActivity.class)
                .putExtra("mJudul", mdlBrt.getJudul())
                .putExtra("mDesc", mdlBrt.getDesc())
                .putExtra("mCon", mdlBrt.getContent())
                .putExtra("mImg", mdlBrt.getImage())
                .putExtra("mCat", mdlBrt.getCategory())
                .putExtra("mWkt", mdlBrt.getWaktu())
                .putExtra("mTgl", mdlBrt.getTanggal()));
    }
}
