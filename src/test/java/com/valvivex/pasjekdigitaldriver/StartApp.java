/*
 * Starts the stub server, saves a signed-in session and builds AdminInfoActivity, then waits until
 * the order list has an adapter and the total text is filled. It then walks the visible view tree
 * and prints its texts, putting each list row on one line. The server is stopped in the finally
 * block, whether or not the wait fails.
 */
package com.valvivex.pasjekdigitaldriver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.pasjekdigitaldriver.act.admin.AdminInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The README's start command (not part of the test run): starts the stubs/ server with its sample
 * data, saves a signed-in session, launches AdminInfoActivity and prints what its first screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        try {
            // The session is saved before setup() so that it is already in place when the activity
            // is created.
            StubServer.signIn(RuntimeEnvironment.getApplication(), StubServer.TOKEN);
            AdminInfoActivity activity = Robolectric.buildActivity(AdminInfoActivity.class).setup().get();
            RecyclerView orders = activity.findViewById(R.id.order_list);
            TextView total = activity.findViewById(R.id.all_transaction);
            StubServer.waitFor(() -> orders.getAdapter() != null && total.length() > 0);
            // This extra pass runs any work posted while the answers were handled, before the
            // screen is read.
            StubServer.idle();
            StringBuilder screen = new StringBuilder("\n==== AdminInfoActivity (server " + StubServer.PORT + ") ====\n");
            print(activity.findViewById(android.R.id.content), screen);
            System.out.println(screen);
        } finally {
            StubServer.stop();
        }
    }

    private static void print(View view, StringBuilder out) {
        // A view that is INVISIBLE or GONE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews print nothing. Button extends TextView, so buttons take this branch and
        // get the suffix.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append(view instanceof android.widget.Button ? " [button]" : "").append('\n');
        } else if (view instanceof android.widget.ImageButton) {
            out.append('[').append(view.getContentDescription()).append(" button]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A row, meaning a direct child of a RecyclerView, is collected into its own buffer.
            boolean row = view.getParent() instanceof RecyclerView;
            StringBuilder line = row ? new StringBuilder() : out;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), line);
            }
            if (row) {
                // Row texts "A\nB\n" become "A  |  B", indented by two spaces. A "|" that is
                // already in a text is widened too.
                out.append("  ").append(line.toString().trim().replace('\n', '|').replace("|", "  |  ")).append('\n');
            }
        }
    }
}
