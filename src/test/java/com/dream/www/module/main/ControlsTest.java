/*
 * Exercises the app's standalone dialogs, toast, sort adapter, draggable button, keyboard view and
 * two presenters the way a calling screen would, all on one Robolectric activity. Every listener
 * appends what it receives to the shared got list, and each test checks that list against what
 * should have been delivered. Dialogs are shown before their views are looked up, and values are
 * read back through the text helper. The presenter test runs against the stub backend from
 * AppTestBase and waits with idleUntil until its callbacks arrive.
 */
package com.dream.www.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.www.AppTestBase;
import com.dream.www.R;
import com.dream.www.adapter.SortAdapter;
import com.dream.www.bean.MyMsgBean;
import com.dream.www.bean.ShareMsgBean;
import com.dream.www.bean.SortModel;
import com.dream.www.commons.SortModelComparator;
import com.dream.www.customview.CustomToast;
import com.dream.www.customview.DragFloatActionButton;
import com.dream.www.customview.DramerBuyDialog;
import com.dream.www.customview.DreamNumDialog;
import com.dream.www.customview.LoadingDialog;
import com.dream.www.customview.RentMoneyDialog;
import com.dream.www.customview.XKeyBoardView;
import com.dream.www.module.more.presenter.MyMsgPresenter;
import com.dream.www.module.more.presenter.ShareMsgPresenter;
import com.dream.www.module.more.view.MyMsgView;
import com.dream.www.module.more.view.ShareMsgView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Job 48: the controls and presenters no screen calls, each as a caller would use it. */
public class ControlsTest extends AppTestBase {

    /**
     * A bare, fully set-up activity that hosts every dialog and view below; the last test finishes
     * it, so no test may rely on it after that.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Listener sink shared by the test methods: callbacks append here, and order matters because
     * the asserts compare whole lists.
     */
    private final List<String> got = new ArrayList<>();

    /**
     * Reads a dialog's TextView text by id; the dialog must already be shown, or findViewById
     * finds nothing and the cast call fails.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void rentMoneyDialogShowsTheDepositAndTakesOnlyEvenAmounts() {
        RentMoneyDialog dialog = new RentMoneyDialog(activity);
        // With a rate of 10, an amount of 100 is expected to show a deposit of 10.00 further down.
        dialog.setRate(10f);
        dialog.setOnSubmitListener(got::add);
        dialog.show();
        // Submitting while the field is empty only toasts a prompt and must not reach the
        // listener.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入梦想币", ShadowToast.getTextOfLatestToast());
        EditText amount = dialog.findViewById(R.id.ed_rent);
        // An odd amount is refused with the even-multiple toast, and the listener still gets
        // nothing.
        amount.setText("7");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入2的整数倍", ShadowToast.getTextOfLatestToast());
        amount.setText("100");
        // The deposit line updates while the text is typed, before any submit: 100 at rate 10
        // reads 10.00 yuan.
        assertEquals("所需押金10.00元", text(dialog, R.id.tv_need_money));
        dialog.findViewById(R.id.tv_ok).performClick();
        // Only the valid submit reaches the listener, and it carries the raw text, so got holds
        // exactly one entry.
        assertEquals(Collections.singletonList("100"), got);
    }

    @Test
    public void dramerBuyDialogCountsTimesAtTheirPriceAndNeverBelowOne() {
        DramerBuyDialog dialog = new DramerBuyDialog(activity);
        dialog.setOnBuyListener(got::add);
        dialog.show();
        // Three times at a price of 10 with a limit of 50, so the cost reads 30 coins.
        dialog.setBuyInfo("3", "50", 10);
        // The user's balance of 12.9 is shown as 12, so the fraction is cut off rather than
        // rounded.
        dialog.setUserDmoney("12.9");
        assertEquals("30币|50人次|12", text(dialog, R.id.tv_need_dmoney) + "|" + text(dialog, R.id.tv_limit_num)
                + "|" + text(dialog, R.id.tv_user_dmoney));
        // Adding one gives 4 times, and the cost follows at 4 × 10 = 40.
        dialog.findViewById(R.id.tv_add).performClick();
        assertEquals("4|40币", text(dialog, R.id.ed_buy_num) + "|" + text(dialog, R.id.tv_need_dmoney));
        ((EditText) dialog.findViewById(R.id.ed_buy_num)).setText("0");
        // After the count is typed as 0, cutting clamps it up to 1 instead of going below it, and
        // the cost becomes 10.
        dialog.findViewById(R.id.tv_cut).performClick();
        assertEquals("1|10币", text(dialog, R.id.ed_buy_num) + "|" + text(dialog, R.id.tv_need_dmoney));
        // Buying reports the current count as text, here the clamped "1".
        dialog.findViewById(R.id.btn_dream).performClick();
        assertEquals(Collections.singletonList("1"), got);
    }

    @Test
    public void numbersDialogCustomToastAndLoadingDialogShowWhatTheyAreGiven() throws Exception {
        DreamNumDialog nums = new DreamNumDialog(activity);
        nums.show();
        // Numbers are passed after show(), so the grid must already exist for the adapter to fill
        // it.
        nums.showNums(new ArrayList<>(Arrays.asList("10000001", "10000002")));
        GridView grid = nums.findViewById(R.id.gv_nums);
        assertEquals(2, grid.getAdapter().getCount());
        // The adapter row for position 1 holds the second number, which shows rows follow list
        // order.
        assertEquals("10000002", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv)).getText().toString());

        // The last argument is 0; the assert below expects the toast to sit at the top of the
        // screen.
        CustomToast.makeCustomToast(activity, "网络连接失败", Toast.LENGTH_SHORT, 0).show();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("网络连接失败", ((TextView) toast.getView().findViewById(R.id.tv_message)).getText().toString());
        assertEquals(Gravity.TOP, toast.getGravity());

        LoadingDialog loading = new LoadingDialog(activity);
        loading.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // A second dismiss on a dialog that is already closed must be harmless.
        loading.dismiss();
        loading.dismiss();
        assertFalse(shown.isShowing());
        // Once the host activity is finishing, show() must not bring the same dialog window back.
        activity.finish();
        loading.show();
        assertFalse("no dialog over a finishing activity", shown.isShowing());
    }

    @Test
    public void sortAdapterHeadsEachLetterGroupInTheComparatorsOrder() {
        // Mixed keys: "@" marks the hot group, "#" the rest, and two cities share "s" to test the
        // repeated-letter case.
        List<SortModel> cities = new ArrayList<>(Arrays.asList(new SortModel("上海", "s"), new SortModel("其他", "#"),
                new SortModel("北京", "b"), new SortModel("热门", "@"), new SortModel("深圳", "s")));
        // Sorting before the adapter is built matters, because the adapter decides whether to show
        // a header by comparing each row with its neighbour.
        Collections.sort(cities, new SortModelComparator());
        SortAdapter adapter = new SortAdapter(activity, cities);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            TextView catalog = row.findViewById(R.id.catalog);
            // A visible catalog header shows the group letter; a hidden one is logged as "-", so
            // only the first row of each group has a letter.
            rows.append(catalog.getVisibility() == View.VISIBLE ? catalog.getText() : "-")
                    .append(((TextView) row.findViewById(R.id.title)).getText()).append(' ');
        }
        // Expected order is "@" first, then letters A to Z, then "#" last; the second "s" city
        // follows the first, because the sort is stable.
        assertEquals("@热门 B北京 S上海 -深圳 #其他 ", rows.toString());

        // Forty entries, two of them "@": two equal letters must compare equal, or the sort throws.
        List<SortModel> many = new ArrayList<>();
        // The string is forty single letters; an inconsistent comparator often passes on short
        // lists, and at thirty-two or more entries TimSort merges runs and can throw on it.
        for (char letter : "vfctxfrp@gfkblnqbegbfaisjarx@tilnwoltsxs".toCharArray()) {
            many.add(new SortModel("城市", String.valueOf(letter)));
        }
        Collections.sort(many, new SortModelComparator());
        // Both "@" entries must sort ahead of every letter, so index 1 is the second "@".
        assertEquals("@", many.get(1).getSortLetters());
    }

    @Test
    public void dragFloatButtonKeepsWithinLimitsSnapsToTheNearerEdgeAndClicksOnATap() throws Exception {
        DragFloatActionButton button = new DragFloatActionButton(activity);
        FrameLayout root = new FrameLayout(activity);
        // A fixed 60×60 px button inside a FrameLayout, so the edge positions below can be worked
        // out from the screen size.
        root.addView(button, new FrameLayout.LayoutParams(60, 60));
        activity.setContentView(root);
        button.setOnClickListener(v -> got.add("click"));
        idle(100);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        float density = activity.getResources().getDisplayMetrics().density;

        // A down and up at the same point counts as a tap and must fire the click listener.
        drag(button, 10, 10, 10, 10);
        idle(100);
        assertEquals(Collections.singletonList("click"), got);

        // The drag ends far below the screen, so the button's Y has to be clamped rather than
        // follow the finger.
        drag(button, 10, 100, 40, 5000);
        // Bottom limit: screen height less 60 dp less the 60 px button, e.g. 800 − 60×1 − 60 = 680
        // at density 1.
        assertEquals(height - 60 * density - 60, button.getY(), 0.5f);
        idle(1000);
        // The drag ended at x 40, nearer the left edge, so the snap animation settles the button
        // at X 0.
        assertEquals(0f, button.getX(), 0.5f);
        // Dragged up past the top and across to the right side, so both limits are tested in one
        // move.
        drag(button, 20, 300, width - 20, 0);
        // Top limit is 70 dp, so Y stops at 70 × density instead of 0.
        assertEquals(70 * density, button.getY(), 0.5f);
        idle(1000);
        // The snap goes to the right edge: screen width less the 60 px button width.
        assertEquals(width - 60f, button.getX(), 0.5f);
        assertEquals("drags are no clicks", 1, got.size());
    }

    /**
     * Sends down at (fromX, fromY), then move and up at (toX, toY), so one call makes one whole
     * gesture.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // downTime and eventTime are both 0, so no timing checks apply, and the last argument
            // is metaState 0.
            MotionEvent event = MotionEvent.obtain(0, 0, actions[i], i == 0 ? fromX : toX, i == 0 ? fromY : toY, 0);
            view.dispatchTouchEvent(event);
            // Events come from a shared pool, so each one is recycled after dispatch.
            event.recycle();
        }
    }

    @Test
    public void keyboardViewDrawsItsKeysAndReportsTheTouchedOne() throws Exception {
        // The framework's own keyboard view style is looked up, because the view needs its
        // attributes to inflate and draw keys.
        int style = Resources.getSystem().getIdentifier("keyboardViewStyle", "attr", "android");
        XKeyBoardView keyboard = new XKeyBoardView(activity, null, style);
        int template = Resources.getSystem().getIdentifier("password_kbd_popup_template", "xml", "android");
        // A keyboard built from the twelve characters in three columns: each character becomes one
        // key whose code is that character.
        keyboard.setKeyboard(new Keyboard(activity, template, "123456789*0#", 3, 0));
        activity.setContentView(keyboard);
        idle(100);
        // createBitmap rejects a zero size, so each side is at least 1 in case the layout has not
        // given the keyboard a size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, keyboard.getWidth()), Math.max(1, keyboard.getHeight()),
                Bitmap.Config.ARGB_8888);
        keyboard.draw(new Canvas(bitmap));
        // Only onKey is recorded; the other callbacks are required by the interface and ignored
        // here.
        keyboard.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            public void onPress(int code) {
            }
            public void onRelease(int code) {
            }
            public void onKey(int code, int[] codes) {
                got.add(String.valueOf((char) code));
            }
            public void onText(CharSequence text) {
            }
            public void swipeLeft() {
            }
            public void swipeRight() {
            }
            public void swipeDown() {
            }
            public void swipeUp() {
            }
        });
        // Index 4 in the character order is "5", the middle key of the second row.
        Keyboard.Key five = keyboard.getKeyboard().getKeys().get(4);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A touch 2 px inside the key's top-left corner lands on it; the view reports the key
            // on the up event.
            keyboard.onTouchEvent(MotionEvent.obtain(0, 0, action, five.x + 2, five.y + 2, 0));
        }
        assertEquals(Collections.singletonList("5"), got);
    }

    @Test
    public void messageAndSharePresentersDeliverTheBackendsRepliesAndMessageErrorsAsFailures() throws Exception {
        // Logs a user into the stub backend; the uid is not put in params until after the first
        // load.
        String uid = loggedIn("13800000301").id;
        Map<String, String> params = new HashMap<>();
        MyMsgPresenter messages = new MyMsgPresenter(activity, new MyMsgView() {
            public void onMessagesLoaded(ArrayList<MyMsgBean.MyMsgData> list) {
                got.add(list.get(0).title);
            }
            public void onError(int errorCode, String msg) {
                got.add("error " + msg);
            }
            public void onFailure(String msg) {
                got.add("failure " + msg);
            }
        });
        // First load without a uid: the backend answers with a message error, which the presenter
        // must pass to onFailure, not onError.
        messages.load(params);
        // Waiting for that first reply before the second load keeps got in a known order.
        assertTrue(idleUntil(() -> got.size() == 1));
        // The same map, now with the uid, serves both the second message load and the share load.
        params.put("uid", uid);
        messages.load(params);
        final ShareMsgBean.ShareMsg[] share = {null};
        // Share results go to a one-element array, because the anonymous class can only write
        // through a final reference.
        new ShareMsgPresenter(activity, new ShareMsgView() {
            public void onShareMsgLoaded(ShareMsgBean.ShareMsg msg) {
                share[0] = msg;
            }
            public void onError(int errorCode, String msg) {
                got.add("share error " + errorCode);
            }
            public void onFailure(String msg) {
                got.add("share failure " + msg);
            }
        }).load(params);
        assertTrue(idleUntil(() -> got.size() == 2 && share[0] != null));
        // The first entry is the login-prompt failure from the uid-less load, the second the first
        // message title from the loaded list.
        assertEquals(Arrays.asList("failure 请先登录", "欢迎来到梦想平台"), got);
        // The share link must end with the invite query carrying the logged-in uid, so it is tied
        // to that user.
        assertTrue(share[0].url, share[0].url.endsWith("regPopup?invite_id=" + uid));
    }
}
