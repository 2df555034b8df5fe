/*
 * Shows a list of notification entries fetched once when the view is created. getNotif shows a
 * blocking progress dialog and requests the notification endpoint. On status "200" it turns each
 * element of data into a ModelNotif with title and berita, then installs a new NotifAdapter over
 * the list. Any other status shows the server's message, and parse or network failures show a
 * toast.
 */
package com.welroro.sisdm.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.welroro.sisdm.R;
import com.welroro.sisdm.adapter.NotifAdapter;
import com.welroro.sisdm.decoration.CustomToast;
import com.welroro.sisdm.model.ModelNotif;
import com.welroro.sisdm.utils.Api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifFragment extends Fragment {
    private RecyclerView rvNotif;
    NotifAdapter notifAdapter;
    /**
     * Cleared on every successful reply before it is refilled, so a repeated fetch does not
     * duplicate entries.
     */
    List<ModelNotif> lsNotif = new ArrayList<>();
    /**
     * Cannot be cancelled by the user; it is dismissed by either request callback or by
     * onDestroyView, whichever comes first.
     */
    private ProgressDialog mProgress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view.
        return inflater.inflate(R.layout.fragment_notif, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        rvNotif = rootView.findViewById(R.id.rvNotif);

        mProgress = new ProgressDialog(getActivity());
        mProgress.setTitle("Mohon tunggu");
        mProgress.setCancelable(false);
        mProgress.setMessage("Sedang mengambil data");

        //setting recyclerview
        rvNotif.setHasFixedSize(true);
        // The layout manager is set before getNotif runs, so the adapter installed by the reply
        // can lay out at once.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvNotif.setLayoutManager(linearLayoutManager);

        getNotif();
    }

    @Override
    public void onDestroyView() {
        // A dialog still up when the view goes would outlive the activity's window.
        mProgress.dismiss();
        super.onDestroyView();
    }

    private void getNotif() {
        mProgress.show();
        AndroidNetworking.get(Api.BASEURl + Api.NOTIF)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgress.dismiss();
                        // the answer may come after the fragment has left its activity
                        if (!isAdded()) return;
                        // Cleared before parsing, so a reply that fails to parse leaves the list
                        // empty rather than partly filled.
                        lsNotif.clear();
                        try {
                            if(response.getString("status").equals("200")){
                                JSONArray dta = response.getJSONArray("data");
                                for(int i=0; i<dta.length(); i++){
                                    ModelNotif dataApi;
                                    JSONObject temp = dta.getJSONObject(i);

                                    dataApi = new ModelNotif();
                                    dataApi.setTitle(temp.getString("title"));
                                    dataApi.setBerita(temp.getString("berita"));

                                    lsNotif.add(dataApi);
                                }
                                // A new adapter is created for each successful reply rather than
                                // updating an existing one.
                                notifAdapter = new NotifAdapter(getActivity(), lsNotif);
                                rvNotif.setAdapter(notifAdapter);
                            }else{
                                // A non-200 reply is expected to carry an object under data with a
                                // message; otherwise the JSONException toast below is shown.
                                String msg = response.getJSONObject("data").getString("message");
                                CustomToast.makeText(getActivity(), msg, CustomToast.LENGTH_SHORT, 2).show();
                            }
                        } catch (JSONException e) {
                            CustomToast.makeText(getActivity(), "Gagal Notif!", CustomToast.LENGTH_SHORT, 3).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgress.dismiss();
                        // the answer may come after the fragment has left its activity
                        if (!isAdded()) return;
                        CustomToast.makeText(getActivity(), "Error Notif!", CustomToast.LENGTH_SHORT, 3).show();
                    }
                });
    }
}
