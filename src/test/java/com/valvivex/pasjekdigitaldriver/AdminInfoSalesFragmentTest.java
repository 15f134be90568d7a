/*
 * Robolectric tests for the sales tab that AdminInfoActivity shows at launch, run against
 * StubServer. setUp only starts the server and signs in, so each test can change the server data,
 * token or network before launch builds the activity. The tests cover paging of the order list,
 * with the reload button serving as both load-more and retry, plus toasts for failures,
 * scroll-position saving, the collapsible successful-transaction counts and the QR order check.
 * With the sample data the first page shows five rows and load-more adds two.
 */
package com.valvivex.pasjekdigitaldriver;

import static com.valvivex.pasjekdigitaldriver.StubServer.row;
import static com.valvivex.pasjekdigitaldriver.StubServer.text;
import static com.valvivex.pasjekdigitaldriver.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.pasjekdigitaldriver.act.admin.AdminInfoActivity;
import com.valvivex.pasjekdigitaldriver.act.main.QRScanActivity;
import com.valvivex.pasjekdigitaldriver.fragment.admin.AdminInfoSalesFragment;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantRequests;
import com.valvivex.pasjekdigitaldriver.helper.utility.Constants;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdminInfoSalesFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<AdminInfoActivity> controller;
    private AdminInfoActivity activity;
    private RecyclerView orders;
    private View reload;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.signIn(app, StubServer.TOKEN);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Builds a fresh activity and re-reads the views each time, so a test may call it twice, as
     * the signed-out and offline test does.
     */
    private void launch() {
        controller = Robolectric.buildActivity(AdminInfoActivity.class).setup();
        activity = controller.get();
        orders = activity.findViewById(R.id.order_list);
        reload = activity.findViewById(R.id.list_sales_reload_button);
    }

    private View loading() {
        return activity.findViewById(R.id.list_sales_reload_loading);
    }

    /**
     * Counts 0 while no adapter is set, so waits can poll before the first answer arrives.
     */
    private int rows() {
        return orders.getAdapter() == null ? 0 : orders.getAdapter().getItemCount();
    }

    /**
     * Returns the latest toast's text or null, so a wait can compare it with equals without its
     * own null check.
     */
    private String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void launcherShowsTheSalesTheServerAnswers() throws Exception {
        launch();
        waitFor(() -> rows() == 5);
        View first = row(orders, 0);
        assertEquals("JJ1000001", text(first, R.id.order_no));
        assertEquals("IDR 125,000", text(first, R.id.total));
        assertEquals("Paid", text(first, R.id.status));
    }

    @Test
    public void loadMoreAppendsTheNextPageUntilTheLast() throws Exception {
        launch();
        // The reload button appears while more pages remain. Clicking it asks for page two, which
        // adds the last two orders after the first five; after the last page the button is hidden.
        waitFor(() -> reload.getVisibility() == View.VISIBLE);
        reload.performClick();
        waitFor(() -> rows() == 7 && loading().getVisibility() == View.GONE);
        assertEquals("JJ1000001", text(row(orders, 0), R.id.order_no));
        assertEquals("JJ1000007", text(row(orders, 6), R.id.order_no));
        assertEquals(View.GONE, reload.getVisibility());
    }

    @Test
    public void returningFromAnOrderReloadsItsPageWithoutDoublingIt() throws Exception {
        launch();
        waitFor(() -> reload.getVisibility() == View.VISIBLE);
        reload.performClick();
        waitFor(() -> rows() == 7 && loading().getVisibility() == View.GONE);
        AdminInfoSalesFragment fragment = (AdminInfoSalesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.admin_info_container);
        // Calling onActivityResult directly stands for returning from an order view. The reload
        // must replace the pages already shown rather than append them again, so seven rows
        // remain.
        fragment.onActivityResult(ConstantRequests.REQUEST_ADMIN_VIEW_ORDER_SALES, Activity.RESULT_CANCELED, null);
        waitFor(() -> loading().getVisibility() == View.GONE);
        assertEquals(7, rows());
        assertEquals("JJ1000007", text(row(orders, 6), R.id.order_no));
    }

    @Test
    public void anAnswerThatComesAfterTheScreenClosedIsDropped() throws Exception {
        // STOP is signalled before launch and CONT after the activity is destroyed, so the answer
        // can only arrive once the screen is gone. The test passes when that late answer is
        // handled without error.
        StubServer.signIn(app, "expired-token");
        StubServer.signal("STOP");
        launch();
        controller.pause().stop().destroy();
        StubServer.signal("CONT");
        StubServer.waitForFinished(2);
    }

    @Test
    public void noSalesShowsNoOrder() throws Exception {
        JSONObject data = StubServer.sampleData();
        // An empty sales array makes the screen show the no-order view and hide both the list and
        // the reload button.
        data.put("sales", new JSONArray());
        StubServer.start(data);
        launch();
        View noOrder = activity.findViewById(R.id.no_order);
        waitFor(() -> noOrder.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, orders.getVisibility());
        assertEquals(View.GONE, reload.getVisibility());
    }

    @Test
    public void aPageThatFailedIsAskedAgain() throws Exception {
        // With the server stopped the first request fails. The reload button then acts as retry
        // and, once the server is back, asks for the first page again, giving five rows.
        StubServer.stop();
        launch();
        waitFor(() -> loading().getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, reload.getVisibility());
        StubServer.start();
        reload.performClick();
        waitFor(() -> rows() == 5);
        assertEquals("JJ1000001", text(row(orders, 0), R.id.order_no));
    }

    @Test
    public void failedAnswerToastsItsErrorAndTheRetryAsksThatPageAgain() throws Exception {
        launch();
        waitFor(() -> reload.getVisibility() == View.VISIBLE);
        JSONObject data = StubServer.sampleData();
        JSONArray sales = data.getJSONArray("sales");
        // Removing the last two sales leaves a single page, so the page-two request fails. Index 6
        // goes before 5 so the second removal is not shifted by the first.
        sales.remove(6);
        sales.remove(5);
        StubServer.start(data);
        reload.performClick();
        // The error text from the answer body is toasted and the five shown rows stay. Restoring
        // the full data then lets the retry add page two, for seven rows.
        waitFor(() -> "Page 2 does not exist".equals(toast()));
        waitFor(() -> loading().getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertEquals(5, rows());

        StubServer.start();
        reload.performClick();
        waitFor(() -> rows() == 7);
    }

    @Test
    public void errorBodyMessageIsToasted() throws Exception {
        // With an expired token the server's error message is toasted as sent, and the reload
        // button stays available for a retry.
        StubServer.signIn(app, "expired-token");
        launch();
        waitFor(() -> "Unauthenticated.".equals(toast()));
        waitFor(() -> loading().getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, reload.getVisibility());
    }

    @Test
    public void signedOutOrOfflineOnlyToasts() throws Exception {
        // No token toasts the not-logged-in message, and no active network toasts the
        // no-connection message. In the offline case no adapter is ever set.
        StubServer.signIn(app, null);
        launch();
        assertEquals(app.getString(R.string.not_login_error), toast());

        StubServer.signIn(app, StubServer.TOKEN);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        assertEquals(app.getString(R.string.no_connection_error), toast());
        assertNull(orders.getAdapter());
    }

    @Test
    public void scrollPositionIsKept() throws Exception {
        JSONObject data = StubServer.sampleData();
        JSONArray sales = data.getJSONArray("sales");
        // Copies the first order for i from 8 to 30, which is 23 copies and 30 orders in all. The
        // number is built by concatenation, so i = 8 gives JJ100008 and i = 30 gives JJ1000030.
        for (int i = 8; i <= 30; i++) {
            sales.put(new JSONObject(sales.getJSONObject(0).toString()).put("order_no", "JJ10000" + i));
        }
        // per_page 30 puts all 30 orders on the first page, so the list is long enough to scroll.
        data.put("per_page", 30);
        StubServer.start(data);
        launch();
        waitFor(() -> rows() == 30);
        StubServer.idle();
        long time = SystemClock.uptimeMillis();
        int x = orders.getWidth() / 2;
        // A drag from y 400 up to 0 in 20-pixel steps scrolls the list down, so the first visible
        // position must move past 0.
        orders.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 400, 0));
        for (int y = 380; y >= 0; y -= 20) {
            orders.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        orders.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 0, 0));
        int first = ((LinearLayoutManager) orders.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals(true, first > 0);

        AdminInfoSalesFragment fragment = (AdminInfoSalesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.admin_info_container);
        Bundle state = new Bundle();
        fragment.onSaveInstanceState(state);
        // The fragment saves the first visible position under SCROLL_POSITION in its state and, on
        // stop, under lastPos in the default shared preferences.
        assertEquals(first, state.getInt("SCROLL_POSITION"));
        controller.pause().stop();
        assertEquals(first, PreferenceManager.getDefaultSharedPreferences(app).getInt("lastPos", 0));
    }

    @Test
    public void successfulTransactionsExpandAndCollapse() throws Exception {
        launch();
        TextView total = activity.findViewById(R.id.all_transaction);
        waitFor(() -> total.length() > 0);
        // The header shows a total of 6 for the sample data, and the category list starts
        // collapsed.
        assertEquals("6", total.getText().toString());
        View list = activity.findViewById(R.id.list_layout);
        View arrow = activity.findViewById(R.id.arrow);
        assertEquals(View.GONE, list.getVisibility());

        activity.findViewById(R.id.transaction_success_layout).performClick();
        // Idling the main looper 600 ms gives the expand animation time to finish before
        // visibility and the arrow's 180-degree rotation are checked; the second tap reverses
        // both.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(180f, arrow.getRotation(), 0.1f);
        RecyclerView categories = activity.findViewById(R.id.list_transaction_success);
        assertEquals(3, categories.getAdapter().getItemCount());
        View digital = row(categories, 2);
        assertEquals("Digital", text(digital, R.id.category));
        assertEquals("3", text(digital, R.id.count));

        activity.findViewById(R.id.transaction_success_layout).performClick();
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0f, arrow.getRotation(), 0.1f);
    }

    @Test
    public void scannedOrderNumberIsCheckedOnTheServer() throws Exception {
        launch();
        View scan = activity.findViewById(R.id.scan_qr);
        // The scan button appears only once the answer allows QR. A tap without camera permission
        // requests it instead of opening the scanner.
        waitFor(() -> scan.getVisibility() == View.VISIBLE);
        scan.performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // Once the permission is granted, the same tap starts QRScanActivity for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan.performClick();
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QRScanActivity.class.getName(), scanner.getComponent().getClassName());

        // The scanned text is checked on the server as an order number. A known number toasts that
        // it is valid, with its status, and an unknown one toasts that no order matches.
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Constants.RESULT_QR_TEXT, "JJ1000002"));
        waitFor(() -> "Order JJ1000002 is valid (Delivered)".equals(toast()));
        scan.performClick();
        scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Constants.RESULT_QR_TEXT, "JJ9999999"));
        waitFor(() -> "No order matches JJ9999999".equals(toast()));
    }

    @Test
    public void scanButtonHiddenUnlessTheServerAllowsQr() throws Exception {
        JSONObject data = StubServer.sampleData();
        // allow_qr 0 keeps the scan button hidden. Waiting for the rows first ensures the answer
        // has been applied before visibility is checked.
        data.put("allow_qr", 0);
        StubServer.start(data);
        launch();
        waitFor(() -> rows() == 5);
        assertEquals(View.GONE, activity.findViewById(R.id.scan_qr).getVisibility());
    }
}
