package com.alveren;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alveren.core.ui.activity.mall.GoodsDetailActivity;

import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** Steps the mall and cart tests share. */
final class Shop {

    private Shop() {
    }

    /** The last request the stand-in saw for the path, with its parameters. */
    static String sent(String path) {
        // Starts as "" so a caller can call contains on the result even with no match. A later
        // match overwrites an earlier one, so the last wins. Matching is by prefix, so a path that
        // begins a longer path matches it too.
        String found = "";
        for (String request : ApiServer.requests()) {
            if (request.startsWith(path)) {
                found = request;
            }
        }
        return found;
    }

    /** Lets a screen's delayed pull-to-refresh start, or a finished one close (500 ms at least). */
    static void refreshed() {
        // 600 ms covers the 500 ms minimum with a margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Polls until the list has an adapter with at least count rows; more rows also pass.
     */
    static void rows(final AdapterView<?> list, final int count) throws Exception {
        AppTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= count;
            }
        });
    }

    /** Lays a list out until it shows the given number of children. */
    static void laidOut(final ViewGroup list, final int children) throws Exception {
        AppTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Measures and lays out at exactly 480 by 2000 on every poll, because children
                // only appear from a layout pass made once the data is there.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 2000);
                return list.getChildCount() >= children;
            }
        });
    }

    static GoodsDetailActivity detail() throws Exception {
        Intent intent = new Intent().putExtra("mall_goods_id", 101);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        AppTest.waitForRequest("/mall/getProductInfo");
        return detail;
    }

    /** The stand-in's goods with one part changed. */
    static void productWith(String regex, String replacement) throws Exception {
        // The stub file is read relative to the working directory. replaceFirst treats regex as a
        // pattern and changes only its first match, and $ or \ in replacement are special.
        String json = new String(Files.readAllBytes(Paths.get("stubs/api-data/mall/getProductInfo.json")), "UTF-8");
        ApiServer.override("/mall/getProductInfo", json.replaceFirst(regex, replacement));
    }

    static DialogFragment dialog(GoodsDetailActivity detail, String tag) {
        // Runs pending transactions first so a dialog just shown by a click can be found by tag.
        detail.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
