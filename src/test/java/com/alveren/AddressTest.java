/*
 * Robolectric tests of the address screens, run with a logged-in user. Robolectric does not launch
 * the activities the app starts, so each test takes the captured intent, usually via next, and
 * builds the target activity itself, playing each screen in turn. Results are checked through
 * toasts, result codes and extras, and through the text of the requests recorded by ApiServer.
 * ApiServer is reset between steps so that each check only sees the requests of the step before
 * it. MapSelectAddressActivity is always built after locate, which supplies a fixed GPS fix.
 */
package com.alveren;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.core.ui.activity.address.ManageAddressActivity;
import com.alveren.core.ui.activity.address.MapAddressListActivity;
import com.alveren.core.ui.activity.address.MapSelectAddressActivity;
import com.alveren.core.ui.activity.address.NearStoreActivity;
import com.alveren.core.ui.activity.address.UserAddressActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.my.MyAddressActivity;
import com.alveren.core.ui.activity.order.OrderConfirmActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address list, adding and editing, delete, default, map location and nearby stores. */
public class AddressTest extends AppTest {

    @Before
    public void loggedIn() {
        // Runs before every test, so each screen starts with a logged-in user.
        logIn();
        storeFix();
    }

    private static MyAddressActivity addresses() throws Exception {
        // setup drives the activity through create, start and resume; the list then goes through
        // filledList before tests read its rows.
        MyAddressActivity my = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
        filledList(my, R.id.lv_user_address);
        return my;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void myTabOpensTheAddressList() throws Exception {
        // The phone-state permission is granted before HomeActivity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent tab = new Intent().putExtra("home_select_fragment", HomeActivity.HOME_TAB_MY);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tab).setup().get();
        // Runs the pending fragment transaction so the My tab's views exist before the click.
        home.getSupportFragmentManager().executePendingTransactions();
        home.findViewById(R.id.rel_manage_address).performClick();
        next(home, MyAddressActivity.class);
        ListView list = addresses().findViewById(R.id.lv_user_address);
        // The fixture returns two addresses, and the second row carries the receiver and address
        // checked below.
        assertEquals(2, list.getAdapter().getCount());
        View second = row(list, 1);
        assertEquals("收货人:李小红", ((TextView) second.findViewById(R.id.txt_receiver)).getText().toString());
        assertEquals("收货地址:广东省广州市天河区天河路208号", ((TextView) second.findViewById(R.id.txt_address)).getText().toString());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_default).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.btn_default).getVisibility());
    }

    @Test
    public void newAddressIsCheckedPickedAndSaved() throws Exception {
        MyAddressActivity my = addresses();
        my.findViewById(R.id.btn_add_address).performClick();
        Intent intent = next(my, ManageAddressActivity.class);
        ManageAddressActivity manage = Robolectric.buildActivity(ManageAddressActivity.class, intent).setup().get();
        View save = manage.findViewById(R.id.btn_save);
        // Each save press stops at the first invalid field. The fields are therefore filled one at
        // a time in the order the form checks them: name, phone, region, then detail address.
        save.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(manage, R.id.edit_name, "王五");
        // A seven-digit number is rejected as an invalid phone.
        type(manage, R.id.edit_phone, "1380013");
        save.performClick();
        assertEquals("输入手机号为空或者不合法", ShadowToast.getTextOfLatestToast());
        type(manage, R.id.edit_phone, "13800138000");
        save.performClick();
        assertEquals("请输入省/市/区", ShadowToast.getTextOfLatestToast());
        // Province, city and area each open the address_select_dialog after a provinceCityArea
        // request, and the first row is picked. Resetting ApiServer lets the next level's
        // waitForRequest match a new request.
        for (int id : new int[]{R.id.txt_province, R.id.txt_city, R.id.txt_area}) {
            manage.findViewById(id).performClick();
            waitForRequest("/user/provinceCityArea");
            ListView levels = dialogView(manage, "address_select_dialog").findViewById(R.id.lv_address);
            levels.performItemClick(row(levels, 0), 0, 0);
            ApiServer.reset();
        }
        // With the first row picked at every level, the area field reads the province name.
        assertEquals("广东省", ((TextView) manage.findViewById(R.id.txt_area)).getText().toString());
        save.performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        type(manage, R.id.edit_detail_address, "人民路1号");
        save.performClick();
        waitForToast("添加地址成功");
        String sent = ApiServer.requests().toString();
        // creatAddress is the path as the app spells it.
        assertTrue(sent.contains("/user/creatAddress"));
        assertTrue(sent.contains("name=王五") && sent.contains("address=人民路1号"));
        // The form closes with RESULT_OK for the list screen that started it.
        assertTrue(manage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
    }

    @Test
    public void rowEditsDeletesAndSetsDefault() throws Exception {
        MyAddressActivity my = addresses();
        ListView list = my.findViewById(R.id.lv_user_address);
        View second = row(list, 1);
        second.findViewById(R.id.btn_alter).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(my).getNextStartedActivityForResult();
        // Editing starts ManageAddressActivity for a result with request code 10, and the form
        // opens filled from the row, its area reading 天河区.
        assertEquals(10, edit.requestCode);
        ManageAddressActivity manage = Robolectric.buildActivity(ManageAddressActivity.class, edit.intent).setup().get();
        assertEquals("天河区", ((TextView) manage.findViewById(R.id.txt_area)).getText().toString());
        manage.findViewById(R.id.btn_save).performClick();
        waitForToast("修改地址成功");
        // id=102 belongs to the second row; the delete and default requests below name the same
        // address.
        assertTrue(ApiServer.requests().toString().contains("id=102"));
        ApiServer.reset();
        second.findViewById(R.id.btn_delete).performClick();
        // Delete waits for confirmation in custom_dialog; the right button confirms.
        dialogView(my, "custom_dialog").findViewById(R.id.dialog_rightbtn).performClick();
        waitForToast("删除地址成功");
        assertTrue(ApiServer.requests().toString().contains("addr_id=102"));
        ApiServer.reset();
        // The row view taken before the delete is used again.
        second.findViewById(R.id.btn_default).performClick();
        waitForToast("设为默认地址");
        String sent = ApiServer.requests().toString();
        assertTrue(sent.contains("/user/setDefaultAddress") && sent.contains("id=102"));
    }

    /**
     * Grants both location permissions and sets a GPS last known location of 32.05, 118.79 for the
     * map screen to read.
     */
    private static void locate() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.05);
        fix.setLongitude(118.79);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static MapSelectAddressActivity map(Intent intent) throws Exception {
        locate();
        final MapSelectAddressActivity map = Robolectric.buildActivity(MapSelectAddressActivity.class, intent).setup().get();
        // Waits until the address field shows text, so callers get the map screen only after it
        // has filled in an address.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) map.findViewById(R.id.txt_address)).getText().length() > 0;
            }
        });
        return map;
    }

    @Test
    public void rowLocationIsPickedOnTheMapAndSaved() throws Exception {
        MyAddressActivity my = addresses();
        // Starts from the location button of the first row, whose id 101 the save request must
        // name.
        row((ListView) my.findViewById(R.id.lv_user_address), 0).findViewById(R.id.btn_alter_location).performClick();
        MapSelectAddressActivity map = map(next(my, MapSelectAddressActivity.class));
        map.findViewById(R.id.txt_address).performClick();
        Intent list = next(map, MapAddressListActivity.class);
        MapAddressListActivity places = Robolectric.buildActivity(MapAddressListActivity.class, list).setup().get();
        ListView lv = places.findViewById(R.id.lv_address);
        // Picking the first place closes the list with a poiInfo extra in its result.
        lv.performItemClick(row(lv, 0), 0, 0);
        assertTrue(places.isFinishing());
        assertTrue(shadowOf(places).getResultIntent().hasExtra("poiInfo"));
        map.findViewById(R.id.btn_sure).performClick();
        waitForToast("修改位置成功");
        String sent = ApiServer.requests().toString();
        assertTrue(sent.contains("/user/editAddress") && sent.contains("id=101") && sent.contains("lat=23.129112"));
    }

    @Test
    public void orderMapLeadsToNearStores() throws Exception {
        // An order_data extra, here an empty JSON array, makes confirming lead to
        // NearStoreActivity.
        Intent intent = new Intent().putExtra("order_data", "[]");
        MapSelectAddressActivity map = map(intent);
        ((EditText) map.findViewById(R.id.edit_detail_address)).setText(" ");
        map.findViewById(R.id.btn_sure).performClick();
        assertEquals("地址信息不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) map.findViewById(R.id.edit_detail_address)).setText("中山路");
        map.findViewById(R.id.btn_sure).performClick();
        Intent near = next(map, NearStoreActivity.class);
        NearStoreActivity store = Robolectric.buildActivity(NearStoreActivity.class, near).setup().get();
        ListView list = filledList(store, R.id.lv_near_store);
        list.performItemClick(row(list, 0), 0, 0);
        Intent confirm = next(store, OrderConfirmActivity.class);
        // The first store's id and name pass on, and the order latitude equals the faked GPS
        // latitude to within 0.001.
        assertEquals(601, confirm.getIntExtra("shop_id", 0));
        assertEquals("中山路药房", confirm.getStringExtra("near_store"));
        assertEquals(32.05, confirm.getDoubleExtra("order_lat", 0), 0.001);
    }

    @Test
    public void pickerReturnsTheTappedAddress() throws Exception {
        UserAddressActivity picker = Robolectric.buildActivity(UserAddressActivity.class).setup().get();
        ListView list = filledList(picker, R.id.lv_user_address);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.btn_delete).getVisibility());
        // Tapping a row returns its entity as a string extra that includes the receiver's name.
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(picker.isFinishing());
        assertTrue(shadowOf(picker).getResultIntent().getStringExtra("user_select_address_entity").contains("李小红"));
    }
}
