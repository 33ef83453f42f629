/*
 * Drives the address screens end to end under Robolectric against a StubServer, checking both what
 * each screen shows and what lands in the server-side user's address list. The list opens the
 * add/edit form, and the form opens the region picker for a result. Picker results are carried
 * back by hand: openPicker launches the picker from the intent the form started, and close clicks
 * a picker button and feeds its result code and intent into the form. Wheels are moved only
 * through drag, which idles the main looper before returning, so each step sees the wheel already
 * settled.
 */
package com.dream.www.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.dream.www.AppTestBase;
import com.dream.www.R;
import com.dream.www.customview.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 37 and 38: the address list, and adding or editing an address with the region picker. */
public class AddressTest extends AppTestBase {

    /**
     * setText replaces whatever the field held, so a later call overwrites earlier input, as the
     * second phone number entry in the first test relies on.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A slow finger drag that moves the wheel on by whole rows (the wheel shows 7). */
    private static void drag(Activity regions, int wheelId, int rows) {
        WheelView wheel = regions.findViewById(wheelId);
        float y = wheel.getHeight() / 2f;
        // Each row is a seventh of the wheel's height, and the finger moves up by that many rows
        // from the centre; a 700 px wheel with rows 2 moves it from 350 to 150.
        float to = y - wheel.getHeight() / 7f * rows;
        // All three events share downTime t; the move and the up are stamped 1 s and 2 s later,
        // which makes the gesture slow rather than a quick flick.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, to, 0));
        // Runs any work the gesture queued on the main thread before the test reads the form or
        // drags another wheel.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the picker from the form; the caller drags its wheels, then confirm(...) or cancel hands back. */
    private static AddrRegionsActivity openPicker(AddAddrActivity form) throws Exception {
        click(form, R.id.llay_area_add);
        // peek leaves the form's pending start in place, so close can later take the same intent
        // with getNextStartedActivityForResult and match the result to it.
        return launch(AddrRegionsActivity.class, shadowOf(form).peekNextStartedActivityForResult().intent);
    }

    private static void close(AddAddrActivity form, AddrRegionsActivity regions, int button) {
        click(regions, button);
        assertTrue(regions.isFinishing());
        // Hands the picker's result code and data to the form as the system would, against the
        // request the form made.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(regions).getResultCode(), shadowOf(regions).getResultIntent());
    }

    /**
     * Writes straight into the stub server's user, bypassing the app; every seeded address has the
     * same mobile and region, and its street comes from the id (id 71 gives 人民路71号).
     */
    private static StubServer.Address seed(StubServer.User user, String id, String name, boolean isDefault) {
        StubServer.Address a = new StubServer.Address();
        a.id = id;
        a.name = name;
        a.mobile = "13900000009";
        a.address = "人民路" + id + "号";
        a.provinceId = "110000";
        a.province = "北京市";
        a.cityId = "110100";
        a.city = "北京市";
        a.districtId = "110101";
        a.district = "东城区";
        a.isDefault = isDefault;
        user.addresses.add(a);
        return a;
    }

    /**
     * Builds a fresh row view from the adapter (no convertView) and clicks a child of it, so the
     * click runs through the adapter's listeners without the row being laid out.
     */
    private static void tap(ListView list, int row, int id) {
        list.getAdapter().getView(row, null, list).findViewById(id).performClick();
    }

    @Test
    public void anAddressIsAddedWithThePickedRegionThenEditedInPlace() throws Exception {
        StubServer.User user = loggedIn("13800000011");
        // The controller is kept so the list can be paused and resumed later to make it show the
        // second address.
        ActivityController<AddressListActivity> listing = Robolectric.buildActivity(AddressListActivity.class).setup();
        AddressListActivity list = listing.get();
        assertTrue(idleUntil(() -> screen(list).contains("暂无收货地址")));

        click(list, R.id.llay_add);
        AddAddrActivity form = launch(AddAddrActivity.class, nextStarted(list));
        type(form, R.id.ed_telphone, "1390000001");
        type(form, R.id.ed_detailed_addr, "中山路1号");
        // Name is empty and the phone has 10 digits, yet the name error is the one shown, so name
        // is checked first.
        click(form, R.id.btn_ok);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.ed_name, "张三");
        click(form, R.id.btn_ok);
        assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());
        type(form, R.id.ed_telphone, "13900000001");
        AddrRegionsActivity regions = openPicker(form);
        // One row down the provinces, one down the cities and two down the districts gives 广东省 深圳市
        // 南山区, stored below as ids 440000 440300 440305.
        drag(regions, R.id.id_province, 1);
        drag(regions, R.id.id_city, 1);
        drag(regions, R.id.id_district, 2);
        close(form, regions, R.id.tv_ok);
        assertTrue(screen(form), screen(form).contains("广东省 深圳市 南山区"));
        click(form, R.id.btn_ok);
        assertTrue(idleUntil(form::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // A second one, marked as the default on the form.
        click(list, R.id.llay_add);
        form = launch(AddAddrActivity.class, nextStarted(list));
        type(form, R.id.ed_name, "李四");
        type(form, R.id.ed_telphone, "13900000002");
        type(form, R.id.ed_detailed_addr, "人民路2号");
        regions = openPicker(form);
        // Only the province moves two rows; city and district stay on their first rows, giving 浙江省
        // 杭州市 上城区 as asserted below.
        drag(regions, R.id.id_province, 2);
        close(form, regions, R.id.tv_ok);
        click(form, R.id.rlay_default);
        click(form, R.id.btn_ok);
        assertTrue(idleUntil(form::isFinishing));

        assertEquals(2, user.addresses.size());
        StubServer.Address first = user.addresses.get(0);
        assertEquals("440000 440300 440305 中山路1号", first.provinceId + " " + first.cityId + " " + first.districtId + " " + first.address);
        assertEquals("浙江省 杭州市 上城区", user.defaultAddress().province + " " + user.defaultAddress().city + " " + user.defaultAddress().district);

        // Back on the list, edit the first address's street only: its region stays.
        listing.pause().resume();
        assertTrue(idleUntil(() -> screen(list).contains("李四")));
        ListView rows = list.findViewById(R.id.lv_addr);
        // Row 1, not 0: 李四 is now the default and the list shows it first, as the second test also
        // relies on.
        tap(rows, 1, R.id.tv_edit);
        form = launch(AddAddrActivity.class, nextStarted(list));
        assertTrue(screen(form), screen(form).contains("张三|13900000001|广东省 深圳市 南山区"));
        type(form, R.id.ed_detailed_addr, "中山路9号");
        click(form, R.id.btn_ok);
        assertTrue(idleUntil(form::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, user.addresses.size());
        // first is the same object read before the edit, and the count is still 2, so the edit
        // changed that address in place rather than adding one; its district id is unchanged.
        assertEquals("440305 中山路9号", first.districtId + " " + first.address);
    }

    @Test
    public void theListSetsTheDefaultAndDeletesByRow() throws Exception {
        StubServer.User user = loggedIn("13800000012");
        seed(user, "71", "王五", true);
        StubServer.Address other = seed(user, "72", "赵六", false);
        AddressListActivity list = launch(AddressListActivity.class);
        assertTrue(idleUntil(() -> screen(list).contains("王五|13900000009|北京市 北京市 东城区 人民路71号|默认地址|编辑|删除|赵六")));
        ListView rows = list.findViewById(R.id.lv_addr);

        tap(rows, 1, R.id.llay_default);
        assertTrue(idleUntil(() -> screen(list).contains("赵六|13900000009|北京市 北京市 东城区 人民路72号|默认地址")));
        assertEquals(other, user.defaultAddress());

        // After the default moved, the list shows 赵六 first, so row 0 now deletes 赵六.
        tap(rows, 0, R.id.tv_delete);
        assertTrue(idleUntil(() -> !screen(list).contains("赵六")));
        assertEquals("王五", user.defaultAddress().name);
        tap(rows, 0, R.id.tv_delete);
        assertTrue(idleUntil(() -> screen(list).contains("暂无收货地址")));
        assertTrue(user.addresses.isEmpty());
    }

    @Test
    public void thePickerRestartsCityAndDistrictWithTheProvinceAndCancelKeepsTheRegion() throws Exception {
        loggedIn("13800000013");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddAddrActivity.class);
        AddAddrActivity form = launch(AddAddrActivity.class, intent.putExtra("type", "add"));
        AddrRegionsActivity regions = openPicker(form);
        drag(regions, R.id.id_province, 1);
        drag(regions, R.id.id_city, 2);
        drag(regions, R.id.id_district, 1);
        // Moving the province again, to two rows down in all, drops the city and district picks:
        // the result equals province 2 alone in the first test.
        drag(regions, R.id.id_province, 1);
        close(form, regions, R.id.tv_ok);
        assertTrue(screen(form), screen(form).contains("浙江省 杭州市 上城区"));

        regions = openPicker(form);
        drag(regions, R.id.id_province, 3);
        close(form, regions, R.id.tv_cancle);
        assertTrue(screen(form), screen(form).contains("浙江省 杭州市 上城区"));
    }

    /**
     * An address removed elsewhere: the list's delete and the form's save both tell the server's refusal;
     * so does adding one once logged out elsewhere.
     */
    @Test
    public void refusalsOfTheServerAreShownOnTheListAndTheForm() throws Exception {
        StubServer.User user = loggedIn("13800000014");
        seed(user, "81", "王五", true);
        AddressListActivity list = launch(AddressListActivity.class);
        assertTrue(idleUntil(() -> screen(list).contains("王五")));
        ListView rows = list.findViewById(R.id.lv_addr);
        // The edit form is opened before the server's list is cleared, so it holds an address the
        // server no longer has.
        tap(rows, 0, R.id.tv_edit);
        AddAddrActivity form = launch(AddAddrActivity.class, nextStarted(list));
        user.addresses.clear();

        tap(rows, 0, R.id.tv_delete);
        assertTrue(idleUntil(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(screen(list), screen(list).contains("王五"));
        // Clears the earlier toast so the next wait cannot pass on the list's message.
        ShadowToast.reset();
        click(form, R.id.btn_ok);
        assertTrue(idleUntil(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(form.isFinishing());

        click(list, R.id.llay_add);
        AddAddrActivity add = launch(AddAddrActivity.class, nextStarted(list));
        type(add, R.id.ed_name, "赵六");
        type(add, R.id.ed_telphone, "13900000006");
        type(add, R.id.ed_detailed_addr, "人民路6号");
        // Confirmed without dragging, so the region is the picker's first rows.
        close(add, openPicker(add), R.id.tv_ok);
        server.users.remove(user.id);
        click(add, R.id.btn_ok);
        assertTrue(idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(add.isFinishing());
    }
}
