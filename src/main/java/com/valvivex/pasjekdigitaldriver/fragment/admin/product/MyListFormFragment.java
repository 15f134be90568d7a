/*
 * Builds the header of a list-item form, where a spinner picks the item kind and each pick swaps a
 * matching create or update fragment into the frame_inflate container and sets the toolbar title.
 * The host must be MyListActivity, whose state and Item are read in onCreate. When state is 0 it
 * shows create fragments, and any other value shows update fragments with the kind locked. The
 * header also shows the item's menu and submenu position, a partner button, a contact button and a
 * hidden-item warning. Its Volley requests set the partner, toggle visibility, run juggle and
 * duplicate the item, each held in strReq until onStop cancels it.
 */
package com.valvivex.pasjekdigitaldriver.fragment.admin.product;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.act.admin.product.MyListActivity;
import com.valvivex.pasjekdigitaldriver.act.admin.product.MyListUpdateActivity;
import com.valvivex.pasjekdigitaldriver.act.message.MessageConversationActivity;
import com.valvivex.pasjekdigitaldriver.helper.AppController;
import com.valvivex.pasjekdigitaldriver.helper.Log;
import com.valvivex.pasjekdigitaldriver.helper.PrefManager;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantRequests;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsExtras;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsTag;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsUrl;
import com.valvivex.pasjekdigitaldriver.helper.utility.CustomColor;
import com.valvivex.pasjekdigitaldriver.helper.utility.FunctionsGlobal;
import com.valvivex.pasjekdigitaldriver.helper.utility.TabEnum;
import com.valvivex.pasjekdigitaldriver.model.Item;
import com.valvivex.pasjekdigitaldriver.widget.dialog.LinkViewDialog;
import com.valvivex.pasjekdigitaldriver.widget.dialog.SelectComponentAdminDialog;
import com.valvivex.pasjekdigitaldriver.widget.dialog.SelectSubmenuAdminDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyListFormFragment extends Fragment {

    private static final String TAG = MyListFormFragment.class.getSimpleName();
    /**
     * Keys read from the JSON bodies of responses, except status, which is sent as a form field
     * when the visibility is changed.
     */
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_UNIQUE_ID = "unique_id";
    private static final String TAG_STATUS = "status";
    private static final String TAG_VIEW_UID = "view_uid";

    /**
     * Form field names posted by the partner check, plus the response key that carries the
     * partner's view uid.
     */
    private static final String TAG_USERNAME = "username";
    private static final String TAG_LIST_UID = "list_uid";
    private static final String TAG_PARTNER_VIEW_UID = "partner_view_uid";

    /**
     * The juggle, change_visibility, duplicate_product and check_username values tag both the
     * queued requests and their log lines. The select_component, select_submenu and link_view
     * values name dialogs shown through the fragment manager. partner_name is a response key.
     */
    private static final String TAG_JUGGLE = "juggle";
    private static final String TAG_CHANGE_VISIBILITY = "change_visibility";
    private static final String TAG_DUPLICATE_PRODUCT = "duplicate_product";
    private static final String TAG_SELECT_COMPONENT = "select_component";
    private static final String TAG_SELECT_SUBMENU = "select_submenu";
    private static final String TAG_CHECK_USERNAME = "check_username";
    private static final String TAG_LINK_VIEW = "link_view";
    private static final String TAG_PARTNER_NAME = "partner_name";

    /**
     * Rebuilt on every linkView call, so each showing starts from the item's current link_view.
     */
    private LinkViewDialog linkViewDialog;
    /**
     * The partner dialog that is open at the moment; the success branch of the partner check
     * dismisses it, so it must be assigned before that check can answer.
     */
    private AlertDialog checkDialog;

    private PrefManager prefManager;

    /**
     * Set in onCreate and cleared by the first onCreateView, so the first view creation loads the
     * item; onResume loads it again regardless.
     */
    private boolean isFirst = true;

    /**
     * Taken from the host in onCreate and changed in place by the partner and visibility
     * responses. When it is null, loadList leaves the item-specific views untouched.
     */
    private Item item;
    private Fragment selectedFragment;

    /**
     * Host state captured once in onCreate: 0 selects create fragments and titles, and any other
     * value selects update ones. The public actions read the host's current state again instead of
     * this copy.
     */
    private int state;
    /**
     * Index of the chosen kind, shared by changeFragment, setToolbarTitle and setChangePartner. It
     * starts as item.type in update state and as 0 otherwise, and every spinner selection
     * overwrites it.
     */
    private int lastTab;
    /**
     * View uid of the copy made by duplicateProductOnline; when set, onActivityResult hands it
     * back as a result extra before the host finishes.
     */
    private String duplicate_view_uid;

    /**
     * Holds only the most recently built request, because each online method overwrites it; onStop
     * cancels whichever request it holds at that moment.
     */
    private StringRequest strReq;

    /**
     * Position pickers; the component picker exists only when the item has a component_view_uid,
     * and loadList replaces the submenu picker on every call.
     */
    private SelectComponentAdminDialog selectComponentAdminDialog;
    private SelectSubmenuAdminDialog selectSubmenuAdminDialog;

    /**
     * The partner name from the latest successful check, empty when it named none.
     */
    private String changeUsername = null;

    private ViewHolder viewHolder;

    /**
     * Only the update screen opened after a duplicate is handled. When it returns, the host is
     * closed with RESULT_OK whatever resultCode arrived, carrying the copy's view uid if the
     * duplicate response supplied one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ConstantRequests.REQUEST_MY_LIST_UPDATE:
                if (getActivity() != null) {
                    if(duplicate_view_uid != null) {
                        Intent intent = new Intent();
                        intent.putExtra(ConstantsExtras.EXTRA_SELECTED_DUPLICATE_VIEW_UID, duplicate_view_uid);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    }
                    else {
                        getActivity().setResult(Activity.RESULT_OK);
                    }
                    getActivity().finish();
                }
            break;
        }
    }

    /**
     * Both casts require the host to be a MyListActivity, otherwise a ClassCastException is thrown
     * here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = ((MyListActivity) getActivity()).getState();
        item = ((MyListActivity) getActivity()).getItem();

        isFirst = true;
        duplicate_view_uid = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view holder must exist before init and loadList, since both reach every widget
        // through it.
        View view = inflater.inflate(R.layout.fragment_my_list_admin_form_header, container, false);
        viewHolder = new ViewHolder(view, getActivity());
        view.setTag(viewHolder);

        // init runs first because loadList needs the prefManager it creates and the lastTab it
        // sets, both of which setChangePartner and the submenu dialog use.
        init();
        if(isFirst) {
            isFirst = false;
            loadList();
        }
        return view;
    }

    /**
     * Re-renders the header from item each time the fragment resumes; on first display this
     * follows the loadList in onCreateView, so loadList runs twice and wires fresh listeners each
     * time.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadList();
    }

    /**
     * Acts only when the host reports state 1 and has an item: it syncs lastTab to the item's type
     * and sends the juggle request. In any other state it just resets lastTab to 0 and leaves the
     * shown fragment alone.
     */
    public void changePullUp() {
        if (((MyListActivity) getActivity()).getState() == 1) {
            Item item = ((MyListActivity) getActivity()).getItem();
            if (item != null) {
                lastTab = item.type;
                juggle(item);
            }
        }
        else {
            lastTab = 0;
        }
    }

    /**
     * Same guard as changePullUp, then asks for confirmation before toggling the item's
     * visibility; the hidden-item warning also calls this when tapped.
     */
    public void changeVisible() {
        if(((MyListActivity)getActivity()).getState() == 1){
            Item item = ((MyListActivity)getActivity()).getItem();
            if(item != null) {
                lastTab = item.type;
                changeVisibility(item);
            }
        }
        else {
            lastTab = 0;
        }
    }

    /**
     * Same guard as the other actions; each call makes a new LinkViewDialog from item.link_view
     * and shows it through the host's fragment manager, which requires the context to be an
     * AppCompatActivity.
     */
    public void linkView() {
        if(((MyListActivity)getActivity()).getState() == 1){
            Item item = ((MyListActivity)getActivity()).getItem();
            if(item != null) {
                lastTab = item.type;
                linkViewDialog = new LinkViewDialog();
                linkViewDialog.init(item.link_view);
                linkViewDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), TAG_LINK_VIEW);
                linkViewDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogSlideAnim);
            }
        }
        else {
            lastTab = 0;
        }
    }

    /**
     * Order matters here: the spinner listener is attached before the adapter and selection, so
     * once the spinner reports the selected lastTab, changeFragment and setToolbarTitle run and
     * the matching form appears.
     */
    public void init(){
        prefManager = new PrefManager(getActivity());
        setMyListTabLayout();
        if(((MyListActivity)getActivity()).getState() == 1){
            Item item = ((MyListActivity)getActivity()).getItem();
            if(item != null) {
                lastTab = item.type;
                linkViewDialog =  new LinkViewDialog();
            }
        }
        else {
            lastTab = 0;
        }

        if (getContext() != null) {
            // Spinner titles follow the declaration order of TabEnum.MyListTabEnum, so spinner
            // position i is the enum's i-th entry and the same index that changeFragment and
            // setToolbarTitle map.
            int length = TabEnum.MyListTabEnum.values().length;
            String[] myListTitles = new String[length];

            for (int i = 0; i < length; i++) {
                myListTitles[i] = getString(TabEnum.MyListTabEnum.values()[i].getTitleId());
            }
            ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_my_list_admin, myListTitles);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_my_list_admin);

            viewHolder.myListSpinner.setAdapter(adapter);

            // Keeps the selection inside the adapter; with nine entries, for example, an item.type
            // of 9 is reset to 0 and opens the first kind.
            if (lastTab >= length) {
                lastTab = 0;
            }
            viewHolder.myListSpinner.setSelection(lastTab);
        }

        // The menu position can be changed only when the item names a component; otherwise the
        // position layout gets no click listener and tapping it does nothing.
        if (item != null && item.component_view_uid != null) {
            selectComponentAdminDialog = new SelectComponentAdminDialog();
            selectComponentAdminDialog.init(strReq, prefManager, item, item.component_view_uid, this);
            viewHolder.positionMenuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectComponentAdminDialog.show(getActivity().getSupportFragmentManager(), TAG_SELECT_COMPONENT);
                    selectComponentAdminDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomSheetDialogTheme);
                    selectComponentAdminDialog.setCancelable(true);
                }
            });
        }

        viewHolder.warningHiddenProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeVisible();
            }
        });
        // Both partner buttons take the shared background colour from CustomColor;
        // setChangePartner may later turn the partner button grey when no partner is set.
        CustomColor.changeBackgroundColor(getContext(),viewHolder.contactPartner);
        CustomColor.changeBackgroundColor(getContext(),viewHolder.partnerNameButton);
    }

    /**
     * Fills in the item's position texts, replaces the submenu dialog and rewires the partner and
     * contact buttons. It also decides the hidden-item warning. When item is null it does nothing
     * at all.
     */
    public void loadList() {
        if (item != null) {
            if(item.component_name != null) {
                viewHolder.positionMenuText.setText(item.component_name);
            }

            // A null parent_name means the item sits under no submenu, which is shown with a fixed
            // label instead of a name.
            if(item.parent_name != null) {
                viewHolder.positionSubmenuText.setText(item.parent_name);
            }
            else {
                viewHolder.positionSubmenuText.setText(getString(R.string.my_list_form_position_no_submenu));
            }
            selectSubmenuAdminDialog = new SelectSubmenuAdminDialog();
            selectSubmenuAdminDialog.init(strReq, prefManager, item, item.component_view_uid, this);

            viewHolder.positionSubmenuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSubmenuAdminDialog.show(getActivity().getSupportFragmentManager(), TAG_SELECT_SUBMENU);
                    selectSubmenuAdminDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomSheetDialogTheme);
                    selectSubmenuAdminDialog.setCancelable(true);
                }
            });

            // Runs before the listeners are set, so the visibility of the partner and contact
            // buttons matches the current lastTab and item.partner_name.
            setChangePartner();
            viewHolder.contactPartner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a conversation from item.app_view_uid to item.partner_view_uid with
                    // the admin flag set, prefilled with the item's title followed by a blank line
                    // for the message body.
                    Intent intent = new Intent(getContext(), MessageConversationActivity.class);
                    intent.putExtra(ConstantsExtras.EXTRA_SELECTED_MESSAGE_ADMIN_FLAG, 1);
                    intent.putExtra(ConstantsExtras.EXTRA_SELECTED_MESSAGE_FROM_TYPE, 1);
                    intent.putExtra(ConstantsExtras.EXTRA_SELECTED_MESSAGE_FROM_VIEW_ID, item.app_view_uid);
                    intent.putExtra(ConstantsExtras.EXTRA_SELECTED_MESSAGE_TO_TYPE, 0);
                    intent.putExtra(ConstantsExtras.EXTRA_SELECTED_MESSAGE_TO_VIEW_ID, item.partner_view_uid);
                    intent.putExtra(ConstantsExtras.EXTRA_SELECTED_MESSAGE_CONTENT, item.title + "\n\n");
                    startActivity(intent);
                }
            });
            viewHolder.partnerNameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons get empty listeners and the dialog cannot be cancelled with
                    // back or an outside tap, so only No or a successful check closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_change_partner, null);
                    final EditText username = view.findViewById(R.id.change_username);

                    builder.setPositiveButton(getContext().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setNegativeButton(getContext().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.setCancelable(false);
                    builder.setView(view);
                    // getButton returns the button only after show, so the dialog must be created
                    // and shown before its positive listener can be swapped.
                    checkDialog = builder.create();
                    checkDialog.show();

                    // Replace the default listener so the dialog stays open until the partner is confirmed
                    Button buttonPositive = checkDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    buttonPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkUsername(username.getText().toString());
                        }
                    });
                }
            });
            // The warning shows outside create state whenever status is not 1; in update state,
            // status -1 shows it and status 1 hides it.
            if(((MyListActivity) getActivity()).getState() != 0 && item.status != 1){
                viewHolder.warningHiddenProduct.setVisibility(View.VISIBLE);
            }
            else{
                viewHolder.warningHiddenProduct.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs the partner check only when online and logged in; otherwise it shows a toast and leaves
     * the partner dialog open for another try.
     */
    private void checkUsername(String username) {
        if(FunctionsGlobal.isOnline(getActivity())){
            if (prefManager.isLoggedIn()) {
                checkUsernameOnline(username);
            }
            else {
                Toast.makeText(getContext(), R.string.not_login_error, Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * POSTs the typed username with the item's unique_id and updates the partner from the
     * response. A successful response with an empty partner_name clears the partner, and a
     * non-empty one sets it. On any failure the dialog stays open.
     */
    private void checkUsernameOnline(String username) {
        strReq = new StringRequest(Request.Method.POST, ConstantsUrl.URL_CHANGE_PARTNER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", TAG_CHECK_USERNAME, ConstantsTag.TAG_LOG_RESPONSE, response));
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws when success is missing, which falls into the catch and
                    // leaves the dialog open with no message shown.
                    boolean success = jObj.getBoolean(ConstantsTag.TAG_SUCCESS);
                    if (success) {
                        // A response without data names no partner, as an empty partner_name does.
                        changeUsername = "";
                        if (!jObj.isNull(ConstantsTag.TAG_DATA)) {
                            JSONObject data = jObj.getJSONObject(ConstantsTag.TAG_DATA);

                            // getString throws when partner_name is missing from data, which skips
                            // every update below through the catch.
                            changeUsername = data.getString(TAG_PARTNER_NAME);

                            // A null partner_view_uid in data clears the stored one, so the
                            // contact button has no target until a partner is found.
                            if(!data.isNull(TAG_PARTNER_VIEW_UID)){
                                item.partner_view_uid = data.getString(TAG_PARTNER_VIEW_UID);
                            }
                            else{
                                item.partner_view_uid = null;
                            }
                        }

                        // An empty name removes the partner: the button returns to the grey add
                        // label and partner_name becomes null. With the name "Ana", the button
                        // would show "Ana" in the shared colour and partner_name would be "Ana".
                        if (changeUsername.equals("")) {
                            Toast.makeText(getContext(), R.string.my_list_delete_partner_message, Toast.LENGTH_SHORT).show();
                            viewHolder.partnerNameButton.setText(getString(R.string.my_list_button_partner_add_title));
                            viewHolder.partnerNameButton.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorGrey));
                            item.partner_name = null;
                        }
                        else {
                            Toast.makeText(getContext(), R.string.my_list_username_found_partner_message, Toast.LENGTH_SHORT).show();
                            viewHolder.partnerNameButton.setText(changeUsername);
                            CustomColor.changeBackgroundColor(getContext(),viewHolder.partnerNameButton);
                            item.partner_name = changeUsername;
                        }

                        // Dismissing and then re-rendering makes the contact button appear once
                        // partner_name is set, or hide once it is cleared.
                        checkDialog.dismiss();
                        setChangePartner();
                    } else {
                        // The server's message is shown as it came, and the dialog stays open so
                        // another username can be tried.
                        String errorMsg = jObj.getString(ConstantsTag.TAG_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_CHECK_USERNAME, ConstantsTag.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only an error body with a message field gives the not-found toast, and the
                // server's own text is only logged. Errors without a response body show nothing.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    String json = new String(response.data);
                    Log.i(TAG, json);
                    try {
                        JSONObject jObj = new JSONObject(json);
                        if(!jObj.isNull(ConstantsTag.TAG_MESSAGE)) {
                            String errorMessage = jObj.getString(ConstantsTag.TAG_MESSAGE);
                            Log.e(TAG, String.format("[%s][%s] %s", TAG_CHECK_USERNAME, ConstantsTag.TAG_LOG_ERROR, errorMessage));
                            Toast.makeText(getContext(), R.string.my_list_username_not_found_partner_message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Authorization", String.format("Bearer %s", prefManager.getBearerToken()));
                params.put("Accept-Language", prefManager.getLanguage());

                return params;
            }

            @Override
            protected Map<String, String> getParams() {

                // The item's unique_id names the list entry whose partner is being changed,
                // alongside the username typed into the dialog.
                Map<String, String> params = new HashMap<>();
                params.put(TAG_USERNAME, username);
                params.put(TAG_LIST_UID, item.unique_id);
                return params;
            }
        };
        // The queue tag groups this request with other partner checks in AppController's queue.
        AppController.getInstance().addToRequestQueue(strReq, TAG_CHECK_USERNAME);
    }

    /**
     * Only checks connectivity; the login state is not checked here, unlike the partner check.
     */
    private void juggle(Item item) {
        if(FunctionsGlobal.isOnline(getActivity())){
            juggleOnline(item);
        }
        else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * GET on the juggle URL with the item's unique_id as its last path segment. The response only
     * produces a toast, and nothing in item or in the header changes.
     */
    private void juggleOnline(final Item item) {
        strReq = new StringRequest(Request.Method.GET, String.format("%s/%s", ConstantsUrl.URL_MY_LIST_JUGGLE, item.unique_id),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s", TAG_JUGGLE, ConstantsTag.TAG_LOG_RESPONSE, response));
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // A missing or null success counts as failure; if that failure body
                            // also lacks the error-message key, getString throws into the catch
                            // and nothing is shown.
                            boolean success = !jObj.isNull(ConstantsTag.TAG_SUCCESS) && jObj.getBoolean(ConstantsTag.TAG_SUCCESS);
                            if (success) {
                                if(!jObj.isNull(TAG_MESSAGE)) {
                                    String message = jObj.getString(ConstantsTag.TAG_MESSAGE);
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                String errorMsg = jObj.getString(ConstantsTag.TAG_ERROR_MESSAGE);
                                Log.e(TAG, String.format("[%s][%s] %s", TAG_JUGGLE, ConstantsTag.TAG_LOG_ERROR, errorMsg));
                                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // Failures are only logged, and only when they carry a body; the user gets no
                // message.
                if (response != null && response.data != null) {
                    String json = new String(response.data);
                    Log.i(TAG, json);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Authorization", String.format("Bearer %s", prefManager.getBearerToken()));
                params.put("Accept-Language", prefManager.getLanguage());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, TAG_JUGGLE);
    }

    /**
     * Chooses the turn-off wording when status is 1 and the turn-on wording for any other status.
     * Connectivity is checked before the dialog opens, not again when Yes is tapped.
     */
    private void changeVisibility(final Item item){
        if(FunctionsGlobal.isOnline(getActivity())){
            String title, message;
            if(item.status == 1) {
                title = getString(R.string.my_list_change_visibility_off_confirmation_title);
                message = getString(R.string.my_list_change_visibility_off_confirmation_message);
            }
            else {
                title = getString(R.string.my_list_change_visibility_confirmation_title);
                message = getString(R.string.my_list_change_visibility_confirmation_message);
            }
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changeVisibilityOnline(item);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .create();
            dialog.setOnShowListener(FunctionsGlobal.getDefaultOnShowListener(getContext(), dialog));
            dialog.show();
        }
        else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * PUT on the visibility URL with the item's unique_id; on success it flips item.status locally
     * and refreshes the warning without reloading.
     */
    private void changeVisibilityOnline(final Item item) {
        strReq = new StringRequest(Request.Method.PUT, String.format("%s/%s", ConstantsUrl.URL_MY_LIST_VISIBLE, item.unique_id),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s", TAG_CHANGE_VISIBILITY, ConstantsTag.TAG_LOG_RESPONSE, response));
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean success = !jObj.isNull(ConstantsTag.TAG_SUCCESS) && jObj.getBoolean(ConstantsTag.TAG_SUCCESS);
                            if (success) {
                                if(!jObj.isNull(TAG_MESSAGE)) {
                                    String message = jObj.getString(ConstantsTag.TAG_MESSAGE);
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                }
                                // Flips 1 to -1 and any other value to 1, the same mapping
                                // getParams sent, so local state follows the server without a
                                // reload; for example, 0 becomes 1.
                                item.status = item.status == 1 ? -1 : 1;

                                // Same rule as in loadList, applied again so the warning follows
                                // the new status at once.
                                if(((MyListActivity) getActivity()).getState() != 0 && item.status != 1){
                                    viewHolder.warningHiddenProduct.setVisibility(View.VISIBLE);
                                }
                                else{
                                    viewHolder.warningHiddenProduct.setVisibility(View.GONE);
                                }
                            } else {
                                String errorMsg = jObj.getString(ConstantsTag.TAG_ERROR_MESSAGE);
                                Log.e(TAG, String.format("[%s][%s] %s", TAG_CHANGE_VISIBILITY, ConstantsTag.TAG_LOG_ERROR, errorMsg));
                                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    String json = new String(response.data);
                    Log.i(TAG, json);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Authorization", String.format("Bearer %s", prefManager.getBearerToken()));
                params.put("Accept-Language", prefManager.getLanguage());

                return params;
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // Sends the opposite of the current status, for example "-1" when status is 1.
                // This is read before the response arrives, so it sees the status before the flip.
                params.put(TAG_STATUS, item.status == 1 ? "-1" : "1");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, TAG_CHANGE_VISIBILITY);
    }

    /**
     * Same guard as the other actions, then asks for confirmation and sends the duplicate request
     * only after Yes; connectivity is checked before the dialog opens.
     */
    public void duplicateProduct() {
        if (((MyListActivity) getActivity()).getState() == 1) {
            Item item = ((MyListActivity) getActivity()).getItem();
            if (item != null) {
                lastTab = item.type;
                if (FunctionsGlobal.isOnline(getActivity())) {
                    String title = getString(R.string.my_list_duplicate_product_confirmation_title);
                    String message = getString(R.string.my_list_duplicate_product_confirmation_message);
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Duplicates the item read from the host at the time of the
                                    // call, which may differ from the field item captured in
                                    // onCreate.
                                    duplicateProductOnline(item);
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), null)
                            .create();
                    dialog.setOnShowListener(FunctionsGlobal.getDefaultOnShowListener(getContext(), dialog));
                    dialog.show();
                } else {
                    Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            lastTab = 0;
        }
    }

    /**
     * POST on the duplicate URL with the source item's unique_id; the response supplies the copy's
     * view uid and unique_id, and then the update screen opens for the copy.
     */
    private void duplicateProductOnline(final Item item) {
        strReq = new StringRequest(Request.Method.POST, String.format("%s/%s", ConstantsUrl.URL_MY_LIST_DUPLICATE, item.unique_id),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s", TAG_DUPLICATE_PRODUCT, ConstantsTag.TAG_LOG_RESPONSE, response));
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean success = !jObj.isNull(ConstantsTag.TAG_SUCCESS) && jObj.getBoolean(ConstantsTag.TAG_SUCCESS);
                            if (success) {
                                if(!jObj.isNull(ConstantsTag.TAG_DATA)) {
                                    JSONObject jData = jObj.getJSONObject(ConstantsTag.TAG_DATA);

                                    // The view uid is kept even if unique_id is missing, though
                                    // without unique_id no update screen opens, so
                                    // onActivityResult never returns it.
                                    if(!jData.isNull(TAG_VIEW_UID)){
                                        duplicate_view_uid = jData.getString(TAG_VIEW_UID);
                                    }

                                    // Duplicate product and update new product
                                    if(!jData.isNull(TAG_UNIQUE_ID)) {
                                        String unique_id = jData.getString(TAG_UNIQUE_ID);
                                        // The update screen gets the source item's component id
                                        // and name together with the copy's unique_id; its return
                                        // reaches onActivityResult, which closes the host.
                                        Intent intent = new Intent(getContext(), MyListUpdateActivity.class);
                                        intent.putExtra(ConstantsExtras.EXTRA_SELECTED_COMPONENT_ID, item.component_unique_id);
                                        intent.putExtra(ConstantsExtras.EXTRA_SELECTED_COMPONENT_NAME, item.component_name);
                                        intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID, unique_id);
                                        startActivityForResult(intent, ConstantRequests.REQUEST_MY_LIST_UPDATE);
                                    }
                                }
                            } else {
                                String errorMsg = jObj.getString(ConstantsTag.TAG_ERROR_MESSAGE);
                                Log.e(TAG, String.format("[%s][%s] %s", TAG_DUPLICATE_PRODUCT, ConstantsTag.TAG_LOG_ERROR, errorMsg));
                                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged when they carry a body, and duplicate_view_uid is left
                // as it was.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    String json = new String(response.data);
                    Log.i(TAG, json);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Authorization", String.format("Bearer %s", prefManager.getBearerToken()));
                params.put("Accept-Language", prefManager.getLanguage());

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, TAG_DUPLICATE_PRODUCT);
    }

    /**
     * Returns the status as last changed by a visibility toggle; item must be non-null here.
     */
    public int getStatus() {
        return item.status;
    }

    private void setMyListTabLayout() {
        viewHolder.myListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // lastTab is set first because changeFragment and setToolbarTitle both read it.
                lastTab = position;
                changeFragment();
                setToolbarTitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The fragment most recently passed to setFragment, or null before the first spinner
     * selection.
     */
    public Fragment getSelectedFragment(){
        return selectedFragment;
    }

    /**
     * The container frame_inflate lies inside this fragment's own layout, but the replacement goes
     * through the host activity's fragment manager. commit is asynchronous, so the new form
     * appears only after the transaction runs.
     */
    public void setFragment(Fragment fragment) {
        selectedFragment = fragment;
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_inflate, fragment);
        ft.commit();
    }

    /**
     * Partner controls exist only for kinds 0, 1, 2, 4 and 5; kinds 3, 6, 7 and 8 hide both
     * buttons. With a partner, both show with the name; without one, create state hides both, and
     * other states show a grey add button and hide contact.
     */
    private void setChangePartner() {
        if (lastTab == 0 || lastTab == 1 || lastTab == 2 || lastTab == 4 || lastTab == 5) {
            if (item != null && item.partner_name != null) {
                viewHolder.partnerNameButton.setVisibility(View.VISIBLE);
                viewHolder.partnerNameButton.setText(item.partner_name);
                viewHolder.contactPartner.setVisibility(View.VISIBLE);
            } else {
                if(state == 0){
                    viewHolder.partnerNameButton.setVisibility(View.GONE);
                    viewHolder.contactPartner.setVisibility(View.GONE);
                }
                else {
                    viewHolder.partnerNameButton.setVisibility(View.VISIBLE);
                    viewHolder.contactPartner.setVisibility(View.GONE);
                    viewHolder.partnerNameButton.setText(getString(R.string.my_list_button_partner_add_title));
                    viewHolder.partnerNameButton.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorGrey));
                }
            }
        }
        else{
            viewHolder.partnerNameButton.setVisibility(View.GONE);
            viewHolder.contactPartner.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new instance on each call, so switching kinds discards any input in the previous
     * form; a lastTab outside 0 to 8 replaces nothing, but setChangePartner still runs.
     */
    public void changeFragment(){
        if(state == 0){
            if(lastTab == 0){
                setFragment(new MyListProductCreateFragment());
            }
            else if(lastTab == 1){
                setFragment(new MyListServiceCreateFragment());
            }
            else if(lastTab == 2){
                setFragment(new MyListBlogCreateFragment());
            }
            else if(lastTab == 3){
                setFragment(new MyListCourrierCreateFragment());
            }
            else if(lastTab == 4){
                setFragment(new MyListPlaceCreateFragment());
            }
            else if(lastTab == 5){
                setFragment(new MyListPPOBCreateFragment());
            }
            else if(lastTab == 6){
                setFragment(new MyListLinkCreateFragment());
            }
            else if(lastTab == 7){
                setFragment(new MyListWidgetCreateFragment());
            }
            else if(lastTab == 8){
                setFragment(new MyListCTACreateFragment());
            }
        }
        else {
            if(lastTab == 0){
                setFragment(new MyListProductUpdateFragment());
            }
            else if(lastTab == 1){
                setFragment(new MyListServiceUpdateFragment());
            }
            else if(lastTab == 2){
                setFragment(new MyListBlogUpdateFragment());
            }
            else if(lastTab == 3){
                setFragment(new MyListCourrierUpdateFragment());
            }
            else if(lastTab == 4){
                setFragment(new MyListPlaceUpdateFragment());
            }
            else if(lastTab == 5){
                setFragment(new MyListPPOBUpdateFragment());
            }
            else if(lastTab == 6){
                setFragment(new MyListLinkUpdateFragment());
            }
            else if(lastTab == 7){
                setFragment(new MyListWidgetUpdateFragment());
            }
            else if(lastTab == 8){
                setFragment(new MyListCTAUpdateFragment());
            }
        }

        // Runs after the swap so the partner buttons match the kind now shown.
        setChangePartner();
    }

    /**
     * In create state only the title changes and the spinner stays usable. In other states the
     * spinner is hidden and a fixed label names the kind, so the kind cannot be switched while
     * updating.
     */
    private void setToolbarTitle(){
        if(state == 0){
            if(lastTab == 0){
                viewHolder.toolbarText.setText(getString(R.string.my_list_product_create_toolbar_title));
            }
            else if(lastTab == 1){
                viewHolder.toolbarText.setText(getString(R.string.my_list_service_create_toolbar_title));
            }
            else if(lastTab == 2){
                viewHolder.toolbarText.setText(getString(R.string.my_list_blog_create_toolbar_title));
            }
            else if(lastTab == 3){
                viewHolder.toolbarText.setText(getString(R.string.my_list_courrier_create_toolbar_title));
            }
            else if(lastTab == 4){
                viewHolder.toolbarText.setText(getString(R.string.my_list_place_create_toolbar_title));
            }
            else if(lastTab == 5){
                viewHolder.toolbarText.setText(getString(R.string.my_list_digital_create_toolbar_title));
            }
            else if(lastTab == 6){
                viewHolder.toolbarText.setText(getString(R.string.my_list_link_create_toolbar_title));
            }
            else if(lastTab == 7){
                viewHolder.toolbarText.setText(getString(R.string.my_list_html_create_toolbar_title));
            }
            else if(lastTab == 8){
                viewHolder.toolbarText.setText(getString(R.string.my_list_cta_create_toolbar_title));
            }
        }
        else {
            if(lastTab == 0){
                viewHolder.toolbarText.setText(getString(R.string.my_list_product_update_toolbar_title));
                viewHolder.myListSpinner.setVisibility(View.GONE);
                viewHolder.myListText.setVisibility(View.VISIBLE);
                viewHolder.myListText.setText(getString(R.string.menu_tab_my_list_product));
            }
            else if(lastTab == 1){
                viewHolder.toolbarText.setText(getString(R.string.my_list_service_update_toolbar_title));
                viewHolder.myListSpinner.setVisibility(View.GONE);
                viewHolder.myListText.setVisibility(View.VISIBLE);
                viewHolder.myListText.setText(getString(R.string.menu_tab_my_list_service));
            }
            else if(lastTab == 2){
                viewHolder.toolbarText.setText(getString(R.string.my_list_blog_update_toolbar_title));
                viewHolder.myListSpinner.setVisibility(View.GONE);
                viewHolder.myListText.setVisibility(View.VISIBLE);
                viewHolder.myListText.setText(getString(R.string.menu_tab_my_list_blog));
            }
            else if(lastTab == 3){
                viewHolder.toolbarText.setText(getString(R.string.my_list_courrier_update_toolbar_title));
                viewHolder.myListSpinner.setVisibility(View.GONE);
                viewHolder.myListText.setVisibility(View.VISIBLE);
                viewHolder.myListText.setText(getString(R.string.menu_tab_my_list_courrier));
            }
            else if(lastTab == 4){
                viewHolder.toolbarText.setText(getString(R.string.my_list_place_update_toolbar_title));
                viewHolder.myListSpinner.setVisibility(View.GONE);
                viewHolder.myListText.setVisibility(View.VISIBLE);
                viewHolder.myListText.setText(getString(R.string.menu_tab_my_list_place));
            }
            else if(lastTab == 5){
                viewHolder.toolbarText.setText(getString(R.string.my_list_digital_update_toolbar_title));
                viewHolder.myListSpinner.setVisibility(View.GONE);
                viewHolder.myListText.setVisibility(View.VISIBLE);
                viewHolder.myListText.setText(getString(R.string.menu_tab_my_list_digital));
            }
            else if(lastTab == 6){
                viewHolder.toolbarText.setText(getString(R.string.my_list_link_update_toolbar_title));
                viewHolder.myListSpinner.setVisibility(View.GONE);
                viewHolder.myListText.setVisibility(View.VISIBLE);
                viewHolder.myListText.setText(getString(R.string.menu_tab_my_list_link));
            }
            else if(lastTab == 7){
                viewHolder.toolbarText.setText(getString(R.string.my_list_html_update_toolbar_title));
                viewHolder.myListSpinner.setVisibility(View.GONE);
                viewHolder.myListText.setVisibility(View.VISIBLE);
                viewHolder.myListText.setText(getString(R.string.menu_tab_my_list_widget));
            }
            else if(lastTab == 8){
                viewHolder.toolbarText.setText(getString(R.string.my_list_cta_update_toolbar_title));
                viewHolder.myListSpinner.setVisibility(View.GONE);
                viewHolder.myListText.setVisibility(View.VISIBLE);
                viewHolder.myListText.setText(getString(R.string.menu_tab_my_list_cta));
            }
        }
    }

    /**
     * Cancels only the request strReq holds at the moment; the fragment then stops.
     */
    @Override
    public void onStop() {
        if(strReq != null){
            strReq.cancel();
        }
        super.onStop();
    }

    /**
     * Caches the header's views once per onCreateView, so the rest of the code reaches every
     * widget through this holder.
     */
    public static class ViewHolder {

        public final Spinner myListSpinner;
        public final FrameLayout frameLayout;
        public final TextView  warningHiddenProduct;
        public final Button partnerNameButton, contactPartner;
        public final RelativeLayout positionMenuLayout, positionSubmenuLayout;

        public final TextView toolbarText;
        public final TextView myListText;
        public final TextView positionMenuText, positionSubmenuText;

        public ViewHolder(View v, Activity activity) {
            // The toolbar title is looked up in the activity rather than in the inflated view, so
            // the host's layout must contain toolbar_title; every other view comes from this
            // fragment's layout.
            toolbarText = activity.findViewById(R.id.toolbar_title);
            myListSpinner =  v.findViewById(R.id.my_list_spinner);
            positionMenuLayout = v.findViewById(R.id.position_menu_layout);
            positionMenuText = v.findViewById(R.id.position_menu_text);
            positionSubmenuLayout = v.findViewById(R.id.position_submenu_layout);
            positionSubmenuText = v.findViewById(R.id.position_submenu_text);
            partnerNameButton  = v.findViewById(R.id.partner_name);
            contactPartner  = v.findViewById(R.id.contact_partner);
            frameLayout = v.findViewById(R.id.frame_inflate);
            warningHiddenProduct = v.findViewById(R.id.label_warning_hidden_product);
            myListText = v.findViewById(R.id.my_list_text);
        }
    }
}
