/*
 * Exercises the list item form in create and update mode against the stub server. It covers the
 * type spinner that swaps form fragments, the loaded item's header fields, the menu and submenu
 * pickers, and the partner lookup dialog. It also covers the options menu actions for pull-up,
 * hide and show, link, duplicate and contacting the partner. open builds the update screen for an
 * item id, waits for the form fragment and stores the activity in the field that text, visibility,
 * frame and pickerList all read. Pickers are dialog fragments found by tag. Several tests read the
 * stub's data back over its API to check what the app wrote.
 */
package com.valvivex.pasjekdigitaldriver;

import static com.valvivex.pasjekdigitaldriver.StubServer.row;
import static com.valvivex.pasjekdigitaldriver.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.pasjekdigitaldriver.act.admin.product.MyListActivity;
import com.valvivex.pasjekdigitaldriver.act.admin.product.MyListUpdateActivity;
import com.valvivex.pasjekdigitaldriver.act.message.MessageConversationActivity;
import com.valvivex.pasjekdigitaldriver.fragment.admin.product.MyListCourrierCreateFragment;
import com.valvivex.pasjekdigitaldriver.fragment.admin.product.MyListProductCreateFragment;
import com.valvivex.pasjekdigitaldriver.fragment.admin.product.MyListProductUpdateFragment;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsExtras;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyListFormFragmentTest {

    /**
     * Set by open or by the create-mode test. Every helper reads views and fragments from whatever
     * was stored last, so a second open in one test moves them all to the new screen.
     */
    private MyListActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.signIn(RuntimeEnvironment.getApplication(), StubServer.TOKEN);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Returns the controller so a test can recreate the activity. The wait covers both the frame
     * view and a fragment inside it, because the fragment only appears once the item has loaded.
     */
    private ActivityController<MyListUpdateActivity> open(String listId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyListUpdateActivity.class)
                .putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID, listId);
        ActivityController<MyListUpdateActivity> controller = Robolectric.buildActivity(MyListUpdateActivity.class, intent).setup();
        activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.frame_inflate) != null && frame() != null);
        return controller;
    }

    private Object frame() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_inflate);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Returns null instead of throwing when no toast has been shown yet, so a waitFor condition
     * that compares a string with equals(toast()) can be polled from the start.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idles first so that the dialog fragment added by the click is committed and can be found by
     * tag. It then waits for the list's adapter, which the picker sets only after its data
     * arrives.
     */
    private RecyclerView pickerList(String tag) throws Exception {
        StubServer.idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView list = dialog.getDialog().findViewById(R.id.component_list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void createModeSwapsInTheChosenTypeForm() throws Exception {
        activity = Robolectric.buildActivity(MyListActivity.class).setup().get();
        StubServer.idle();
        Spinner types = activity.findViewById(R.id.my_list_spinner);
        // The spinner offers nine list types. The default selection gives the product create form,
        // and position 3 gives the courier form.
        assertEquals(9, types.getAdapter().getCount());
        assertTrue(frame() instanceof MyListProductCreateFragment);
        assertEquals("New product", text(R.id.toolbar_title));

        // Changing the selection replaces the fragment in frame_inflate and the toolbar title;
        // idle lets that transaction run.
        types.setSelection(3);
        StubServer.idle();
        assertTrue(frame() instanceof MyListCourrierCreateFragment);
        assertEquals("New courier", text(R.id.toolbar_title));
        // The courier form hides both the partner name and the hidden-item warning.
        assertEquals(View.GONE, visibility(R.id.partner_name));
        assertEquals(View.GONE, visibility(R.id.label_warning_hidden_product));
    }

    @Test
    public void updateModeShowsTheLoadedItem() throws Exception {
        open("item-nasi");
        assertTrue(frame() instanceof MyListProductUpdateFragment);
        assertEquals("Edit product", text(R.id.toolbar_title));
        // In update mode the type cannot change, so the spinner is hidden and the type is shown as
        // plain text.
        assertEquals(View.GONE, visibility(R.id.my_list_spinner));
        assertEquals("Product", text(R.id.my_list_text));
        assertEquals("Food", text(R.id.position_menu_text));
        assertEquals("Snacks", text(R.id.position_submenu_text));
        assertEquals("Budi Santoso", text(R.id.partner_name));
        assertEquals(View.VISIBLE, visibility(R.id.contact_partner));
        assertEquals(View.GONE, visibility(R.id.label_warning_hidden_product));

        // The second item has no submenu and no partner, and it is hidden. Its labels fall back to
        // "No submenu" and "Add partner", the contact button is hidden and the hidden-item warning
        // shows.
        open("item-tea");
        assertEquals("No submenu", text(R.id.position_submenu_text));
        assertEquals("Add partner", text(R.id.partner_name));
        assertEquals(View.GONE, visibility(R.id.contact_partner));
        assertEquals(View.VISIBLE, visibility(R.id.label_warning_hidden_product));
    }

    @Test
    public void thePositionRowMovesTheItemToAnotherMenu() throws Exception {
        open("item-nasi");
        activity.findViewById(R.id.position_menu_layout).performClick();
        RecyclerView list = pickerList("select_component");
        assertEquals(3, list.getAdapter().getItemCount());
        SearchView search = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("select_component")).getDialog().findViewById(R.id.search_menu);
        // "deli" in lower case narrows the three menus to "Delivery", so the filter ignores case.
        // Passing false as the submit flag only filters the list and does not submit the query.
        search.setQuery("deli", false);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        StubServer.idle();
        assertEquals("Delivery", text(R.id.position_menu_text));
        // Choosing a menu writes its name into the form and removes the picker fragment.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("select_component"));
    }

    @Test
    public void theSubmenuRowPutsTheItemUnderASubmenu() throws Exception {
        open("item-nasi");
        activity.findViewById(R.id.position_submenu_layout).performClick();
        RecyclerView list = pickerList("select_submenu");
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 1).performClick();
        StubServer.idle();
        assertEquals("Drinks", text(R.id.position_submenu_text));
    }

    /**
     * Opens the partner dialog, types the username and presses the positive button. The dialog is
     * returned so the caller can check whether it stayed open.
     */
    private AlertDialog askPartner(String username) {
        activity.findViewById(R.id.partner_name).performClick();
        AlertDialog dialog = latestAlert();
        ((EditText) dialog.findViewById(R.id.change_username)).setText(username);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void aPartnerIsFoundRemovedOrUnknown() throws Exception {
        open("item-nasi");
        AlertDialog found = askPartner("sari");
        waitFor(() -> "Sari Dewi".equals(text(R.id.partner_name)));
        assertFalse(found.isShowing());
        assertEquals(View.VISIBLE, visibility(R.id.contact_partner));

        // An empty username removes the current partner instead of searching, so the label goes
        // back to "Add partner" and a toast confirms it.
        askPartner("");
        waitFor(() -> "Add partner".equals(text(R.id.partner_name)));
        assertEquals("Partner removed", toast());

        // An unknown username leaves the dialog open for another try and leaves the label
        // unchanged.
        AlertDialog unknown = askPartner("nobody");
        waitFor(() -> "No partner with this username".equals(toast()));
        assertTrue(unknown.isShowing());
        assertEquals("Add partner", text(R.id.partner_name));
    }

    @Test
    public void aPartnerAnswerWithoutDataLeavesNoPartner() throws Exception {
        open("item-nasi");
        // Replaces the shared stub with a server on the same port that answers every request with
        // success and null data. This checks that a successful answer without a partner is shown
        // as no partner at all.
        StubServer.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", StubServer.PORT), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"success\":true,\"data\":null}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            askPartner("sari");
            waitFor(() -> "Add partner".equals(text(R.id.partner_name)));
            assertEquals(View.GONE, visibility(R.id.contact_partner));
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void aPickerClosedBeforeItsListArrivesTakesNoAnswer() throws Exception {
        open("item-nasi");
        // With a changed token and the stub held by STOP, the picker's request is still open when
        // the picker is dismissed. CONT releases it, and waitForFinished(1) waits for that one
        // request to end, so the late answer arrives with no picker to take it.
        StubServer.signIn(activity, "expired-token");
        StubServer.signal("STOP");
        activity.findViewById(R.id.position_menu_layout).performClick();
        StubServer.idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("select_component")).dismiss();
        StubServer.idle();
        StubServer.signal("CONT");
        StubServer.waitForFinished(1);
    }

    @Test
    public void aPickerOpenWhenTheScreenTurnsCloses() throws Exception {
        ActivityController<MyListUpdateActivity> controller = open("item-nasi");
        activity.findViewById(R.id.position_menu_layout).performClick();
        pickerList("select_component");
        // recreate rebuilds the activity as a configuration change would. The picker tag must then
        // be absent, so a picker that was open is not restored on the new screen.
        controller.recreate();
        activity = controller.get();
        StubServer.idle();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("select_component"));
    }

    @Test
    public void contactPartnerSendsTheMessageToTheServer() throws Exception {
        open("item-nasi");
        activity.findViewById(R.id.contact_partner).performClick();
        // The contact button starts a message screen addressed to the partner's id; the test
        // builds that screen from the recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("partner-budi", intent.getStringExtra(ConstantsExtras.EXTRA_SELECTED_MESSAGE_TO_VIEW_ID));
        MessageConversationActivity message = Robolectric.buildActivity(MessageConversationActivity.class, intent).setup().get();
        // The message box is prefilled with the item title followed by a blank line.
        assertEquals("Nasi Goreng\n\n", ((TextView) message.findViewById(R.id.message_content)).getText().toString());
        message.findViewById(R.id.send_button).performClick();
        waitFor(message::isFinishing);
        assertEquals("Message sent to Budi Santoso", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(message).getResultCode());
    }

    @Test
    public void pullUpMovesTheItemToTheTopOfItsMenu() throws Exception {
        open("item-tea");
        // The item is not first in its menu at the start. Pull-up should put it at index 0 of the
        // first menu in the stub's product list.
        shadowOf(activity).clickMenuItem(R.id.action_pull_up);
        waitFor(() -> "Iced Tea moved to the top of Food".equals(toast()));
        JSONArray menus = StubServer.get("/api/admin/products").getJSONObject("data").getJSONArray("menus");
        assertEquals("Iced Tea", menus.getJSONObject(0).getJSONArray("products").getJSONObject(0).getString("title"));
    }

    @Test
    public void hideAndShowFollowTheStatus() throws Exception {
        open("item-nasi");
        // The visibility action asks for confirmation with a title that follows the status: "Hide
        // item" while shown. Clicking the hidden-item warning then asks "Show item".
        shadowOf(activity).clickMenuItem(R.id.action_visible);
        AlertDialog hide = latestAlert();
        assertEquals("Hide item", ((TextView) hide.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        hide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> visibility(R.id.label_warning_hidden_product) == View.VISIBLE);
        assertEquals("Nasi Goreng is now hidden", toast());

        activity.findViewById(R.id.label_warning_hidden_product).performClick();
        AlertDialog show = latestAlert();
        assertEquals("Show item", ((TextView) show.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        show.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> visibility(R.id.label_warning_hidden_product) == View.GONE);
        // After showing the item again, the stub's stored status is back to 1.
        assertEquals(1, StubServer.get("/api/my-list/item-nasi").getJSONObject("data").getInt("status"));
    }

    @Test
    public void theLinkOpensThroughOpenUrl() throws Exception {
        open("item-nasi");
        // The link dialog shows the full address, while the confirmation message cuts this long
        // address short with "...". The ACTION_VIEW intent still carries the full address.
        shadowOf(activity).clickMenuItem(R.id.action_link);
        StubServer.idle();
        DialogFragment linkDialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("link_view");
        TextView link = linkDialog.getDialog().findViewById(R.id.link_view);
        assertEquals("https://links.example/p/vitem-nasi-goreng-special", link.getText().toString());
        link.performClick();
        AlertDialog confirm = latestAlert();
        assertEquals("Open https://links.example/p/vitem-... in your browser?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServer.idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://links.example/p/vitem-nasi-goreng-special", view.getDataString());
    }

    @Test
    public void duplicateOpensTheCopyThenFinishesWithItsViewUid() throws Exception {
        open("item-nasi");
        shadowOf(activity).clickMenuItem(R.id.action_duplicate);
        // Confirming makes a copy on the server and opens it with startActivityForResult. The wait
        // polls because the copy is created over the network first.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent copy = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MyListUpdateActivity.class.getName(), copy.getComponent().getClassName());
        String copyId = copy.getStringExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID);
        // The copy's view_uid is read from the stub so it can be compared with what this screen
        // hands back.
        String copyViewUid = StubServer.get("/api/my-list/" + copyId).getJSONObject("data").getString("view_uid");

        // Even when the copy's screen is cancelled, this screen finishes with RESULT_OK and
        // returns the copy's view uid to its caller.
        shadowOf(activity).receiveResult(copy, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(copyViewUid, shadowOf(activity).getResultIntent().getStringExtra(ConstantsExtras.EXTRA_SELECTED_DUPLICATE_VIEW_UID));
        JSONArray food = StubServer.get("/api/admin/products").getJSONObject("data").getJSONArray("menus").getJSONObject(0).getJSONArray("products");
        // The copy sits right after the original, at index 1 of the first menu, with "(copy)"
        // added to its title.
        assertEquals("Nasi Goreng (copy)", food.getJSONObject(1).getString("title"));
    }
}
