package com.valvivex.pasjekdigitaldriver.fragment.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.helper.PrefManager;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsTag;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsUrl;
import com.valvivex.pasjekdigitaldriver.helper.utility.RequestsGlobal;
import com.valvivex.pasjekdigitaldriver.model.ComponentPPOB;
import com.valvivex.pasjekdigitaldriver.widget.dialog.RegionBillDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The region part of a bill form: a tap on the region field lists the server's bill regions in
 * RegionBillDialog; the picked region's name shows in the field and its code is kept.
 */
public class ComponentPPOBBillFragment extends Fragment {

    private static final String TAG_LOAD_REGION = "load_bill_region";
    private static final String TAG_REGION_DIALOG = "region_bill";

    private TextView regionField;
    private String productCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_component_ppob_bill, container, false);
        final String headerName = ((TextView) view.findViewById(R.id.label_region_bill)).getText().toString();
        regionField = view.findViewById(R.id.region_bill);
        regionField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestsGlobal.send(getActivity(), Request.Method.GET, ConstantsUrl.URL_BILL_REGION, new PrefManager(getActivity()), null, TAG_LOAD_REGION, new RequestsGlobal.Answer() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        RegionBillDialog dialog = new RegionBillDialog();
                        dialog.init(ComponentPPOB.fromJson(response.getJSONArray(ConstantsTag.TAG_DATA)), ComponentPPOBBillFragment.this, headerName);
                        dialog.show(getParentFragmentManager(), TAG_REGION_DIALOG);
                    }
                });
            }
        });
        return view;
    }

    /**
     * Called by RegionBillDialog with the picked region.
     */
    public void sendData(String code, String name) {
        productCode = code;
        regionField.setText(name);
    }

    /**
     * The code of the picked region, sent with the bill; null until one is picked.
     */
    public String getProductCode() {
        return productCode;
    }
}
