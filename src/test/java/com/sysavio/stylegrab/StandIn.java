package com.sysavio.stylegrab;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.sysavio.stylegrab.applicationState.MyApplication;
import com.sysavio.stylegrab.network.VolleySingleton;

import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import shopstyle.ShopStyleServer;

/**
 * Starts the product API stand-in once on a free port of 127.0.0.1, points the app at it, and lets
 * a test wait on the main looper until Volley's answers have arrived.
 */
public final class StandIn {

    public static final ShopStyleServer SERVER;

    static {
        try {
            SERVER = new ShopStyleServer().start(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("shopstyle.api", "http://127.0.0.1:" + SERVER.port());
    }

    private StandIn() {
    }

    /** Forgets the search choices that MyApplication keeps for the whole process. */
    public static void clearChoices() {
        MyApplication.setCatagory("");
        MyApplication.getHashColor().clear();
        MyApplication.getHashBrand().clear();
        MyApplication.getHashRetailer().clear();
        MyApplication.setFromPrice(0);
        MyApplication.setToPrice(750);
    }

    /**
     * Pulls the tab to refresh and leaves its screen; the refresh then goes out with the stand-in
     * stopped, as when the phone is offline, and this waits until the tab has said so.
     */
    public static void refreshThenLeaveOffline(ActivityController<?> screen, Fragment tab) throws Exception {
        ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
        screen.pause().stop().destroy();
        int port = SERVER.port();
        SERVER.stop();
        try {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            waitFor(() -> "No internet connection. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            SERVER.start(port);
        }
    }

    /** How many requests whose address holds part are sent and not yet answered on the main looper. */
    public static int requestsFor(final String part) {
        final int[] count = {0};
        VolleySingleton.getInstance().getmRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                if (request.getUrl().contains(part)) {
                    count[0]++;
                }
                return false;
            }
        });
        return count[0];
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the stand-in");
            }
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text of one view of every row the list's adapter holds, each row bound as it shows. */
    public static List<String> texts(RecyclerView list, int viewId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    /** The shown row of the list whose view viewId reads text. */
    public static View row(RecyclerView list, int viewId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(viewId)).getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row reads " + text);
    }

    /** The view under root that shows text, such as a button without an id. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The sale price of a card's price text, "$5.40 (was $18.00)". */
    public static double salePrice(String priceText) {
        return Double.parseDouble(priceText.substring(1, priceText.indexOf(' ')));
    }

    /** The former price of a card's price text. */
    public static double formerPrice(String priceText) {
        return Double.parseDouble(priceText.substring(priceText.lastIndexOf('$') + 1, priceText.length() - 1));
    }
}
