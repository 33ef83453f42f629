/*
 * Helpers shared by the product tests, which drive the app's screens and the server together.
 * details builds the intent for the goods screen, and openBuyDialog or buyDialogAfter waits for a
 * new DramerBuy2Dialog that submit then fills in. tap finds a shown TextView by its exact text
 * through walk, and textOf flattens the same visible texts for assertions. post and buyAs call the
 * server over HTTP, so other users' buys happen outside the app under test.
 */
package com.dream.www.module.product;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.www.AppStart;
import com.dream.www.AppTestBase;
import com.dream.www.R;
import com.dream.www.customview.DramerBuy2Dialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the goods and records tests share: the details intent, the buy dialog, taps by text. */
abstract class ProductTestBase extends AppTestBase {

    /** The details of a goods' current period, as the home list opens them. */
    Intent details(String goodsId) {
        // The period is read from the server when the intent is built, so it names whichever
        // period is current at that moment.
        return details(goodsId, server.shop.currentPeriod(goodsId));
    }

    static Intent details(String goodsId, String periodId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("id", periodId);
        return intent;
    }

    /** Taps 立即参与 on the details and waits for the buy dialog. */
    static Dialog openBuyDialog(GoodsDetailsActivity details) throws Exception {
        idleUntil(() -> details.findViewById(R.id.btn).getVisibility() == View.VISIBLE);
        // The dialog from before the tap is kept so that buyDialogAfter can tell a new buy dialog
        // from one left over by an earlier step.
        Dialog before = ShadowDialog.getLatestDialog();
        click(details, R.id.btn);
        return buyDialogAfter(before);
    }

    /** The buy dialog shown after the given dialog, once it shows. */
    static Dialog buyDialogAfter(Dialog before) throws Exception {
        // All three checks are needed: the type excludes other dialogs such as a loading one, the
        // identity check excludes the earlier dialog, and isShowing excludes a dialog that is not
        // yet shown or is already dismissed.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DramerBuy2Dialog
                && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Types a coin amount into the buy dialog and taps 立即参与. */
    static void submit(Dialog buyDialog, String coins) throws Exception {
        ((EditText) buyDialog.findViewById(R.id.ed_buy_num)).setText(coins);
        buyDialog.findViewById(R.id.btn_dream).performClick();
        idle(100);
    }

    /** Taps the first shown view with this text, list rows included. */
    static void tap(View root, String text) throws Exception {
        View view = find(root, text);
        // The failure message lists every visible text under root, so a missing label shows what
        // was on screen instead.
        assertNotNull(text + " in " + textOf(root), view);
        view.performClick();
        idle(100);
    }

    static void tap(Activity activity, String text) throws Exception {
        // Starts at the activity's decor view, which covers only the activity's own window;
        // dialogs have their own windows and go through the View overload.
        tap(activity.getWindow().getDecorView(), text);
    }

    /** The visible texts under a view (a dialog's or a fragment's), list rows included. */
    static String textOf(View view) {
        // The trailing separator makes every text, the last one included, end in "|", so a check
        // like "name|" matches a whole text wherever it sits.
        return String.join("|", AppStart.visibleTexts(view)) + "|";
    }

    private static View find(View root, String text) {
        View[] found = new View[1];
        // Returning true as soon as found[0] is set ends the walk, so find gives the first match
        // in depth-first order, or null if there is none.
        walk(root, v -> {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                found[0] = v;
            }
            return found[0] != null;
        });
        return found[0];
    }

    interface Visit {
        boolean stop(View view);
    }

    /** Visits the shown views depth first, a list's rows as its adapter makes them. */
    private static boolean walk(View view, Visit visit) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (visit.stop(view)) {
            return true;
        }
        // An AdapterView with an adapter has its rows built from the adapter instead of walking
        // its children, so rows scrolled out of sight are reached too; one without an adapter
        // falls to the ViewGroup branch.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each row is built fresh with a null convertView, so a tap lands on whatever
                // listeners getView sets on the row it returns.
                if (walk(list.getAdapter().getView(i, null, list), visit)) {
                    return true;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (walk(((ViewGroup) view).getChildAt(i), visit)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Posts a form to the stub backend as another device would; the reply's envelope. */
    JsonObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the form as its body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new java.io.InputStreamReader(connection.getInputStream(),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Another user's buy of the goods' current period. */
    void buyAs(String mobile, String goodsId, int times) throws Exception {
        // The buyer is named by mobile and turned into the server's user id; the app's screens see
        // the buy only when they load again.
        post("goods/buy", "uid=" + server.userByMobile(mobile).id + "&goods_id=" + goodsId + "&times=" + times);
    }
}
