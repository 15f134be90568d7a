/*
 * Tests pieces used outside the main form flows: the bill fragment's region sheet, a component
 * picker whose choice goes to the form fragment, the item grid adapter, the open-URL confirmation
 * and the request-code constants. Every test starts the stub server and signs in. Pieces are
 * hosted either in a bare AppCompatActivity or in the update screen opened on one item. Three of
 * the tests recreate the activity while a sheet or picker is open and check that it is not
 * restored.
 */
package com.valvivex.pasjekdigitaldriver;

import static com.valvivex.pasjekdigitaldriver.StubServer.row;
import static com.valvivex.pasjekdigitaldriver.StubServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.pasjekdigitaldriver.act.admin.product.MyListUpdateActivity;
import com.valvivex.pasjekdigitaldriver.adapter.admin.product.MyComponentListGridAdapter;
import com.valvivex.pasjekdigitaldriver.fragment.admin.product.MyListFormFragment;
import com.valvivex.pasjekdigitaldriver.fragment.component.ComponentPPOBBillFragment;
import com.valvivex.pasjekdigitaldriver.helper.PrefManager;
import com.valvivex.pasjekdigitaldriver.helper.utility.Action;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantRequests;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsExtras;
import com.valvivex.pasjekdigitaldriver.model.Item;
import com.valvivex.pasjekdigitaldriver.widget.dialog.SelectComponentDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfferedPiecesTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.signIn(RuntimeEnvironment.getApplication(), StubServer.TOKEN);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void billRegionIsPickedFromTheServersRegions() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ComponentPPOBBillFragment bill = new ComponentPPOBBillFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bill).commitNow();
        // Clicking the region field loads the regions and then shows a sheet tagged region_bill.
        // waitFor covers the load, and idle lets the fragment commit and fill its list.
        bill.getView().findViewById(R.id.region_bill).performClick();
        StubServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("region_bill") != null);
        StubServer.idle();
        View sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("region_bill")).getView();
        assertEquals("Region", ((TextView) sheet.findViewById(R.id.label_region)).getText().toString());
        RecyclerView regions = sheet.findViewById(R.id.list_region);
        assertEquals(3, regions.getAdapter().getItemCount());

        // Apply with no region chosen is refused with a toast, and the sheet stays.
        sheet.findViewById(R.id.button_apply).performClick();
        assertEquals("Choose a region first", ShadowToast.getTextOfLatestToast().toString());
        SearchView search = sheet.findViewById(R.id.search_region);
        // The query "JAWA" in capitals keeps two of the three regions, so matching ignores case;
        // an empty query brings all three back.
        search.setQuery("JAWA", true);
        assertEquals(2, regions.getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(3, regions.getAdapter().getItemCount());

        // Row 2 is the last region. Applying it closes the sheet, puts its name in the field and
        // sets that region's product code on the fragment.
        row(regions, 2).performClick();
        sheet.findViewById(R.id.button_apply).performClick();
        StubServer.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("region_bill"));
        assertEquals("Bali", ((TextView) bill.getView().findViewById(R.id.region_bill)).getText().toString());
        assertEquals("PLN-BALI", bill.getProductCode());
    }

    @Test
    public void billRegionSheetOpenWhenTheScreenTurnsCloses() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ComponentPPOBBillFragment bill = new ComponentPPOBBillFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, bill).commitNow();
        bill.getView().findViewById(R.id.region_bill).performClick();
        StubServer.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("region_bill") != null);
        controller.recreate();
        StubServer.idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("region_bill"));
    }

    /**
     * Builds the picker by hand. It receives the screen's current item and, as the receiver of the
     * choice, the form fragment found by its "my_list_form" tag. init runs before show.
     */
    private SelectComponentDialog showPartnerPicker(MyListUpdateActivity activity) {
        MyListFormFragment form = (MyListFormFragment) activity.getSupportFragmentManager().findFragmentByTag("my_list_form");
        SelectComponentDialog picker = new SelectComponentDialog();
        picker.init(null, new PrefManager(activity), activity.getItem(), form);
        picker.show(activity.getSupportFragmentManager(), "partner_component");
        StubServer.idle();
        return picker;
    }

    private ActivityController<MyListUpdateActivity> openNasi() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyListUpdateActivity.class)
                .putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID, "item-nasi");
        ActivityController<MyListUpdateActivity> controller = Robolectric.buildActivity(MyListUpdateActivity.class, intent).setup();
        // The menu text view only exists once the item has loaded and the form has inflated, so it
        // marks the screen as ready.
        StubServer.waitFor(() -> controller.get().findViewById(R.id.position_menu_text) != null);
        return controller;
    }

    @Test
    public void partnerComponentPickerMovesTheItem() throws Exception {
        MyListUpdateActivity activity = openNasi().get();
        SelectComponentDialog picker = showPartnerPicker(activity);
        RecyclerView list = picker.getView().findViewById(R.id.component_list);
        StubServer.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        ((SearchView) picker.getView().findViewById(R.id.search_menu)).setQuery("dig", false);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        StubServer.idle();
        assertEquals("Digital", ((TextView) activity.findViewById(R.id.position_menu_text)).getText().toString());
        // One choice updates both the shown menu name and the item's component_unique_id, and the
        // picker removes itself.
        assertEquals("menu-digital", activity.getItem().component_unique_id);
        assertFalse(picker.isAdded());
    }

    @Test
    public void partnerComponentPickerListsNothingOnAnError() throws Exception {
        MyListUpdateActivity activity = openNasi().get();
        // A wrong token written straight into preferences makes the picker's request fail. The
        // test waits for the error to be logged under the dialog's tag, then checks that no
        // adapter was ever set.
        activity.getSharedPreferences(PrefManager.PREF_NAME, 0).edit().putString(PrefManager.KEY_USER_TOKEN, "wrong").commit();
        SelectComponentDialog picker = showPartnerPicker(activity);
        StubServer.waitFor(() -> ShadowLog.getLogsForTag("SelectComponentDialog").stream().anyMatch(log -> log.msg.contains("Invalid token")));
        assertNull(((RecyclerView) picker.getView().findViewById(R.id.component_list)).getAdapter());
    }

    @Test
    public void partnerComponentPickerOpenWhenTheScreenTurnsCloses() throws Exception {
        ActivityController<MyListUpdateActivity> controller = openNasi();
        showPartnerPicker(controller.get());
        controller.recreate();
        StubServer.idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("partner_component"));
    }

    @Test
    public void itemGridShowsFirstImageAndPartner() throws Exception {
        // The items are parsed from the stub's own JSON, so the grid gets the same data the
        // screens load.
        Item nasi = Item.fromJson(StubServer.get("/api/my-list/item-nasi").getJSONObject("data"));
        Item tea = Item.fromJson(StubServer.get("/api/my-list/item-tea").getJSONObject("data"));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MyComponentListGridAdapter grid = new MyComponentListGridAdapter(activity, R.layout.grid_my_component_list, new ArrayList<>(Arrays.asList(nasi, tea)));
        FrameLayout parent = new FrameLayout(activity);
        assertEquals(2, grid.getCount());
        View first = grid.getView(0, null, parent);
        assertEquals("Budi Santoso", text(first, R.id.partner_name));
        // The second item has no partner, so its partner label is hidden.
        assertEquals(View.GONE, grid.getView(1, null, parent).findViewById(R.id.partner_name).getVisibility());
        ImageView image = first.findViewById(R.id.image);
        // The row is attached to the activity's content before the wait, so the drawable is polled
        // on a view that is on screen.
        parent.addView(first);
        activity.setContentView(parent);
        StubServer.waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void openUrlShowsAShortAddressWholeAndCancelOpensNothing() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A short address appears whole in the confirmation, unlike the long link cut short in the
        // form test. Cancel closes the dialog and starts nothing.
        Action.openUrl(activity, "https://links.example/p/x");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Open https://links.example/p/x in your browser?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StubServer.idle();
        assertFalse(confirm.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openUrlThatNoAppOpensToastsInstead() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // checkActivities(true) makes startActivity fail for intents that no activity resolves. An
        // address without a scheme is one such intent, and openUrl answers it with a toast
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Action.openUrl(activity, "links.example/p/x");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServer.idle();
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast().toString());
    }

    @Test
    public void everyRequestCodeIsItsOwn() throws Exception {
        Set<Integer> codes = new HashSet<>();
        // Reads every public field of ConstantRequests as a static int. Set.add returns false on a
        // repeated value, which fails the test with that field's name as the message.
        for (Field field : ConstantRequests.class.getFields()) {
            assertTrue(field.getName(), codes.add(field.getInt(null)));
        }
    }
}
