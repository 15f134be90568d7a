/*
 * Robolectric tests for the product tab of AdminInfoActivity, run against StubServer with a
 * signed-in token. setUp opens the activity, selects the second tab and waits until the product
 * list shows three rows, so each test starts from that state. tearDown stops the server so the
 * next test begins fresh. The tests check how product rows are rendered, how the menu spinner
 * switches the list, and which screen a row or the add button opens.
 */
package com.valvivex.pasjekdigitaldriver;

import static com.valvivex.pasjekdigitaldriver.StubServer.row;
import static com.valvivex.pasjekdigitaldriver.StubServer.text;
import static com.valvivex.pasjekdigitaldriver.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.valvivex.pasjekdigitaldriver.act.admin.AdminInfoActivity;
import com.valvivex.pasjekdigitaldriver.act.admin.product.MyListActivity;
import com.valvivex.pasjekdigitaldriver.act.admin.product.MyListUpdateActivity;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsExtras;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdminInfoProductFragmentTest {

    private AdminInfoActivity activity;
    private RecyclerView products;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.signIn(RuntimeEnvironment.getApplication(), StubServer.TOKEN);
        activity = Robolectric.buildActivity(AdminInfoActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        StubServer.idle();
        products = activity.findViewById(R.id.product_list);
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 3);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theChosenMenuListsItsProducts() throws Exception {
        Spinner menus = activity.findViewById(R.id.menu_spinner);
        assertEquals(3, menus.getAdapter().getCount());
        // The first menu is selected by default, so the rows checked below belong to it.
        assertEquals("Food", menus.getSelectedItem());

        View nasi = row(products, 0);
        assertEquals("Nasi Goreng", text(nasi, R.id.title_product));
        // Prices are shown as a currency code plus a grouped amount. A product whose
        // before-discount price is set shows that price struck through.
        assertEquals("IDR 25,000", text(nasi, R.id.price));
        TextView before = nasi.findViewById(R.id.price_before);
        assertEquals("IDR 30,000", before.getText().toString());
        assertNotEquals(0, before.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals("Budi Santoso", text(nasi, R.id.partner_name));
        assertEquals("Product", text(nasi, R.id.type_label));

        View tea = row(products, 1);
        // Rows without a discount or a partner hide those views, and the service row hides its
        // price entirely.
        assertEquals(View.GONE, tea.findViewById(R.id.price_before).getVisibility());
        assertEquals(View.GONE, tea.findViewById(R.id.partner_name).getVisibility());
        View cleaning = row(products, 2);
        assertEquals(View.GONE, cleaning.findViewById(R.id.price).getVisibility());
        assertEquals("Service", text(cleaning, R.id.type_label));

        // Choosing another menu reloads the list for that menu, so the wait is on the row count
        // changing to that menu's single entry.
        menus.setSelection(1);
        waitFor(() -> products.getAdapter().getItemCount() == 1);
        assertEquals("Courier", text(row(products, 0), R.id.type_label));
    }

    @Test
    public void aRowOpensItsUpdateScreenAndTheReturnReloads() throws Exception {
        row(products, 0).performClick();
        Intent update = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MyListUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("menu-food", update.getStringExtra(ConstantsExtras.EXTRA_SELECTED_COMPONENT_ID));
        assertEquals("vmenu-food", update.getStringExtra(ConstantsExtras.EXTRA_SELECTED_COMPONENT_VIEW_ID));
        assertEquals("Food", update.getStringExtra(ConstantsExtras.EXTRA_SELECTED_COMPONENT_NAME));
        assertEquals("item-nasi", update.getStringExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID));

        // This request changes what the stub serves next. A new first row after the result then
        // proves the list was fetched again, even though the update screen returned
        // RESULT_CANCELED.
        StubServer.get("/api/my-list/juggle/item-tea");
        shadowOf(activity).receiveResult(update, Activity.RESULT_CANCELED, null);
        waitFor(() -> "Iced Tea".equals(text(row(products, 0), R.id.title_product)));
    }

    @Test
    public void theAddButtonOpensTheFormInCreateMode() {
        activity.findViewById(R.id.add_product_button).performClick();
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MyListActivity.class.getName(), create.getComponent().getClassName());
        // Create mode is told apart by the absence of the selected-list extra, which the update
        // intent carries as the item id.
        assertFalse(create.hasExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID));
    }
}
