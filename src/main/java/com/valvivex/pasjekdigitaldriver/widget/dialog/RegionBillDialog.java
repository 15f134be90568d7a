/*
 * A bottom-sheet picker that shows a list of ComponentPPOB entries handed in through init, which
 * must be called before the sheet is shown. The entries appear in a RecyclerView, and the list can
 * be narrowed by a case-insensitive substring match on each entry's name. Submitting a query
 * filters the list, and clearing the text brings the full list back. The adapter is given this
 * dialog, and productCode and productName store the chosen code and name. Apply passes both to the
 * fragment through sendData and then closes the sheet, or shows a warning toast if no code has
 * been set.
 */
package com.valvivex.pasjekdigitaldriver.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.adapter.component.ComponentPPOBRegionBillAdapter;
import com.valvivex.pasjekdigitaldriver.fragment.component.ComponentPPOBBillFragment;
import com.valvivex.pasjekdigitaldriver.helper.utility.CustomColor;
import com.valvivex.pasjekdigitaldriver.model.ComponentPPOB;

import java.util.ArrayList;

public class RegionBillDialog extends BottomSheetDialogFragment {

    private static final String TAG = "RegionBillDialog";
    private ViewHolder viewHolder;
    /**
     * The full, unfiltered entries from init. Filtering builds new lists and never reassigns this
     * field.
     */
    private ArrayList<ComponentPPOB> list;
    private ComponentPPOBBillFragment fragment;
    /**
     * The last submitted or cleared search text. Typing alone does not change it.
     */
    private String query;
    /**
     * Stays null until productCode is called, and Apply refuses to go on while it is null.
     */
    private String product_code;
    private String header_name;
    private String product_name;

    /**
     * Must run before the dialog is shown, because onCreateView closes the sheet when list is
     * null. If header_name is null, the label and the search hint keep their layout values.
     */
    public void init(ArrayList<ComponentPPOB> list, ComponentPPOBBillFragment fragment, String header_name) {
        this.list = list;
        this.fragment = fragment;
        this.header_name = header_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After a rotation or a restored process the system recreates this dialog without init,
        // so there is no list to pick from: it closes.
        if (list == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_region_bill, container, false);
        viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);

        _init();

        return view;
    }

    private void _init() {
        // Together with clearFocus, this keeps the search field from holding focus when the sheet
        // opens. setIconifiedByDefault(false) shows the field already expanded.
        viewHolder.searchRegion.setFocusable(false);
        viewHolder.searchRegion.setIconifiedByDefault(false);
        viewHolder.searchRegion.clearFocus();
        viewHolder.searchRegion.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                RegionBillDialog.this.query = query;
                loadListRegion();
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Only reset the list when the search text is cleared
                if (query == null || query.length() == 0) {
                    RegionBillDialog.this.query = query;
                    loadListRegion();
                }
                return false;
            }
        });
        viewHolder.closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionBillDialog.this.dismiss();
            }
        });

        // The first adapter shows the whole list, with no filter applied yet.
        ComponentPPOBRegionBillAdapter adapter = new ComponentPPOBRegionBillAdapter(getActivity(), list, RegionBillDialog.this);
        viewHolder.listRegion.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        viewHolder.listRegion.setLayoutManager(layoutManager);

        viewHolder.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A row choice sets product_code through productCode. Until then, Apply only shows
                // the warning and keeps the sheet open.
                if(product_code != null) {
                    fragment.sendData(product_code, product_name);
                    dismiss();
                } else {
                    Toast.makeText(getContext(), R.string.dialog_region_bill_warning, Toast.LENGTH_SHORT).show();
                }

            }
        });
        CustomColor.changeBackgroundColorCustomCircle(getContext(), viewHolder.applyButton, 15);

        if(header_name != null) {
            viewHolder.labelRegion.setText(header_name);
            viewHolder.searchRegion.setQueryHint(header_name);
        }

    }

    private void loadListRegion() {
        // Starts from the full list each time, so a new query never narrows an earlier result. It
        // filters only when the query is non-empty and then installs a fresh adapter.
        ArrayList<ComponentPPOB> region = list;

        if (query != null && query.length() > 0) {
            region = searchRegionList(region);
        }

        ComponentPPOBRegionBillAdapter adapter;
        // The adapter needs the host activity, so a detached dialog is left unchanged.
        if (list != null && getActivity() != null) {
            adapter = new ComponentPPOBRegionBillAdapter(getActivity(), region, this);
            viewHolder.listRegion.setAdapter(adapter);
        }
    }


    /**
     * Keeps entries whose name contains the query, ignoring case, in their original order. Entries
     * with a null name are skipped, and a null or empty input gives an empty list. For example,
     * the query "bay" keeps "North Bay" and "Baywood".
     */
    private ArrayList<ComponentPPOB> searchRegionList(ArrayList<ComponentPPOB> list) {
        ArrayList<ComponentPPOB> filterdList = new ArrayList<>();

        if (list != null && list.size() > 0) {
            for (ComponentPPOB data : list) {
                if (data.name != null && data.name.toLowerCase().contains(query.toLowerCase())) {
                    filterdList.add(data);
                }
            }
        }

        return filterdList;
    }


    /**
     * Binding fails at runtime if these ids change view type in dialog_region_bill.
     */
    public static class ViewHolder {
        public final ImageView closeDialog;
        public final RecyclerView listRegion;
        public final SearchView searchRegion;
        public final Button applyButton;
        public final TextView labelRegion;

        public ViewHolder(View rootView) {
            this.closeDialog = rootView.findViewById(R.id.close_dialog);
            this.listRegion = rootView.findViewById(R.id.list_region);
            this.searchRegion = rootView.findViewById(R.id.search_region);
            this.applyButton = rootView.findViewById(R.id.button_apply);
            this.labelRegion = rootView.findViewById(R.id.label_region);
        }

    }

    /**
     * Records the chosen code and returns it unchanged. The last call wins.
     */
    public String productCode(String code) {
        this.product_code = code;
        return code;
    }

    /**
     * Records the chosen name for sendData and returns it unchanged.
     */
    public String productName(String name) {
        this.product_name = name;
        return name;
    }

}
