/*
 * Drives the courier item's edit screen against the local stub server and checks that its price
 * tier, service and region lists show the server's rows. It also checks that edits made in the
 * screens those rows open come back into the lists. setUp starts the stub, signs in, opens the
 * item and waits until the region list has an adapter. update clicks a row's update button and
 * builds the screen that click recorded. save finishes that screen and replays its RESULT_OK to
 * the form by hand, since the child screen is built separately rather than launched by the form.
 * Tests then poll with waitFor until the reloaded list shows the new values.
 */
package com.valvivex.pasjekdigitaldriver;

import static com.valvivex.pasjekdigitaldriver.StubServer.row;
import static com.valvivex.pasjekdigitaldriver.StubServer.text;
import static com.valvivex.pasjekdigitaldriver.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.pasjekdigitaldriver.act.admin.product.MyListCourierPriceRegionCreateActivity;
import com.valvivex.pasjekdigitaldriver.act.admin.product.MyListCourierPriceRegionUpdateActivity;
import com.valvivex.pasjekdigitaldriver.act.admin.product.MyListCourrierPriceUpdateActivity;
import com.valvivex.pasjekdigitaldriver.act.admin.product.MyListCourrierServiceUpdateActivity;
import com.valvivex.pasjekdigitaldriver.act.admin.product.MyListUpdateActivity;
import com.valvivex.pasjekdigitaldriver.fragment.admin.product.MyListCourrierUpdateFragment;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsExtras;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyListCourrierUpdateFragmentTest {

    private MyListUpdateActivity form;
    /**
     * Looked up once in setUp after the form has inflated, and kept as fields so tests and their
     * waitFor lambdas can read rows again after a save.
     */
    private RecyclerView prices, services, regions;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Signing in comes before the activity is built, so the item load that starts during setup
        // already carries the stub token.
        StubServer.signIn(RuntimeEnvironment.getApplication(), StubServer.TOKEN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyListUpdateActivity.class)
                .putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID, "item-courier");
        form = Robolectric.buildActivity(MyListUpdateActivity.class, intent).setup().get();
        // The region list only exists once the courier fragment has inflated, so a findViewById
        // straight after setup could still return null.
        waitFor(() -> form.findViewById(R.id.courier_region_list) != null);
        prices = form.findViewById(R.id.courrier_price_list);
        services = form.findViewById(R.id.courrier_service_list);
        regions = form.findViewById(R.id.courier_region_list);
        // A non-null adapter on the region list is taken as the sign that loading is done; the
        // tests read prices and services without a wait of their own.
        waitFor(() -> regions.getAdapter() != null);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Taps the row's update button, runs the screen it opens with edit, and hands its result back. */
    private <T extends Activity> T update(View row, Class<T> screen) {
        row.findViewById(R.id.update_button).performClick();
        // getNextStartedActivityForResult removes the recorded intent, so each click must be
        // matched by one call. The class-name check fails early if the row opened a different
        // screen.
        Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The form's result handler runs only through receiveResult. That call matches the given
     * intent against the request recorded when the form started the screen, so it must be given
     * the screen's own intent and not a new one.
     */
    private void save(Activity screen) throws Exception {
        screen.findViewById(R.id.save_button).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(form).receiveResult(screen.getIntent(), Activity.RESULT_OK, null);
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private static String field(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theCourierItemListsItsTiersServicesAndRegions() throws Exception {
        assertTrue(form.getSupportFragmentManager().findFragmentById(R.id.frame_inflate) instanceof MyListCourrierUpdateFragment);
        assertEquals(2, prices.getAdapter().getItemCount());
        // Row 1 is the second of the two tiers; its description joins the threshold and the price.
        assertEquals("Above 5 kg: 18000", text(row(prices, 1), R.id.description));
        View insurance = row(services, 0);
        assertEquals("Insurance", text(insurance, R.id.description));
        assertEquals("IDR 5,000", text(insurance, R.id.price));
        // The first service is required and the second is not, so both states of the marker are
        // checked.
        assertEquals(View.VISIBLE, insurance.findViewById(R.id.required).getVisibility());
        assertEquals(View.GONE, row(services, 1).findViewById(R.id.required).getVisibility());
        View bandung = row(regions, 0);
        assertEquals("Bandung", text(bandung, R.id.description));
        assertEquals("Adjustment 10%", text(bandung, R.id.adjustment));
    }

    @Test
    public void aSavedPriceTierIsListed() throws Exception {
        MyListCourrierPriceUpdateActivity screen = update(row(prices, 1), MyListCourrierPriceUpdateActivity.class);
        assertEquals("5", field(screen, R.id.greater_than));
        assertEquals("18000", field(screen, R.id.price));
        // The price goes from 18000 to 20000, so after reload row 1 should read "Above 5 kg:
        // 20000" instead of "Above 5 kg: 18000".
        type(screen, R.id.price, "20000");
        save(screen);
        // Polled because the list is refreshed only after the save and the reload each make a
        // round trip to the stub.
        waitFor(() -> "Above 5 kg: 20000".equals(text(row(prices, 1), R.id.description)));
    }

    @Test
    public void aSavedServiceIsListed() throws Exception {
        MyListCourrierServiceUpdateActivity screen = update(row(services, 1), MyListCourrierServiceUpdateActivity.class);
        assertEquals("Extra box", field(screen, R.id.name));
        assertEquals("2500", field(screen, R.id.price));
        assertEquals("3", field(screen, R.id.max_qty));
        assertFalse(((CheckBox) screen.findViewById(R.id.required)).isChecked());
        // exclude_region starts checked and is left as it is, so the save changes only the name
        // and the required flag.
        assertTrue(((CheckBox) screen.findViewById(R.id.exclude_region)).isChecked());
        type(screen, R.id.name, "Big box");
        ((CheckBox) screen.findViewById(R.id.required)).setChecked(true);
        save(screen);
        waitFor(() -> "Big box".equals(text(row(services, 1), R.id.description)));
        // Required was switched on, so the marker that the first test saw as GONE on row 1 should
        // now be VISIBLE.
        assertEquals(View.VISIBLE, row(services, 1).findViewById(R.id.required).getVisibility());
    }

    @Test
    public void aRegionLoadedByIdSavesItsAdjustment() throws Exception {
        MyListCourierPriceRegionUpdateActivity screen = update(row(regions, 0), MyListCourierPriceRegionUpdateActivity.class);
        // The region screen fetches the region by its id after it opens, so its fields stay empty
        // until that answer arrives; the wait comes before any field is read.
        waitFor(() -> "Bandung".equals(field(screen, R.id.city_name)));
        assertEquals("10", field(screen, R.id.adjustment));
        type(screen, R.id.adjustment, "15");
        save(screen);
        waitFor(() -> "Adjustment 15%".equals(text(row(regions, 0), R.id.adjustment)));
    }

    /**
     * Opens the create screen from the add button, picks every city whose label ends with the
     * given name, sets the adjustment to 20 and clicks save without waiting. Callers then check
     * whether the screen finished or refused.
     */
    private FragmentActivity addRegion(String city) throws Exception {
        form.findViewById(R.id.add_region_button).performClick();
        Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MyListCourierPriceRegionCreateActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity screen = Robolectric.buildActivity(MyListCourierPriceRegionCreateActivity.class, intent).setup().get();
        screen.findViewById(R.id.city_field).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog cities = ShadowDialog.getLatestDialog();
        RecyclerView list = findList(cities.getWindow().getDecorView());
        // The stub offers four cities, labelled "province, city", so matching on the label's end
        // finds a city by its short name.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Jawa Barat, Bandung", text(row(list, 0), R.id.city_name));
        for (int i = 0; i < 4; i++) {
            View cityRow = row(list, i);
            if (text(cityRow, R.id.city_name).endsWith(city)) {
                cityRow.findViewById(R.id.city_name).performClick();
            }
        }
        // Picking a city closes the dialog and fills city_field with the bare city name, without
        // the province.
        assertFalse(cities.isShowing());
        assertEquals(city, field(screen, R.id.city_field));
        type(screen, R.id.adjustment, "20");
        screen.findViewById(R.id.save_button).performClick();
        return screen;
    }

    /**
     * Depth-first search of the view tree that returns the first RecyclerView it meets, or null if
     * there is none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anAddedRegionIsListed() throws Exception {
        FragmentActivity screen = addRegion("Surabaya");
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(form).receiveResult(screen.getIntent(), Activity.RESULT_OK, null);
        // The list grows from the one region loaded in setUp to two, and the new region is listed
        // second.
        waitFor(() -> regions.getAdapter().getItemCount() == 2);
        assertEquals("Surabaya", text(row(regions, 1), R.id.description));
        assertEquals("Adjustment 20%", text(row(regions, 1), R.id.adjustment));
    }

    @Test
    public void aCityAlreadyListedIsRefused() throws Exception {
        FragmentActivity screen = addRegion("Bandung");
        // Bandung is already listed, so the save is refused: a toast appears and the screen stays
        // open.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(screen.isFinishing());
    }
}
