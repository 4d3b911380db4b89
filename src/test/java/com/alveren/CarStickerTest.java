/*
 * Walks the car-sticker screens with Robolectric and ApiServer answers, replacing some answers
 * with ApiServer.override before the screen is opened. Small helpers build a screen from an intent
 * and set it up, type into fields, and wait for a tagged dialog to be added before tapping a row
 * in its list. Tests take each started intent with next(), which reads the application's queue of
 * started activities. Every started screen is therefore taken in order before the next one is
 * asserted. Results are checked through toasts, shown texts, intent extras and lastRequest, which
 * returns the latest recorded request for a path.
 */
package com.alveren;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.core.ui.activity.carsticker.AddCarBrandActivity;
import com.alveren.core.ui.activity.carsticker.CarStickerActivity;
import com.alveren.core.ui.activity.carsticker.CarStickerGetWelfareActivity;
import com.alveren.core.ui.activity.carsticker.CarStickerSinceGetWelfareActivity;
import com.alveren.core.ui.activity.carsticker.ExpressGetCarBrandActivity;
import com.alveren.core.ui.activity.carsticker.GetWelfareRecordActivity;
import com.alveren.core.ui.activity.carsticker.StoreGetCarBrandActivity;
import com.alveren.core.ui.activity.carsticker.UploadCarStickerPicActivity;
import com.alveren.core.ui.activity.carsticker.VerifyCarBrandActivity;
import com.alveren.core.ui.activity.carsticker.VerifyCarBrandPicActivity;
import com.alveren.core.ui.activity.common.photo.PhotoPickActivity;
import com.alveren.core.ui.activity.pay.carsticker.CarStickerYfPayActivity;
import com.alveren.core.ui.activity.pay.carsticker.FuliYfPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Car-sticker welfare: the sticker list by row state, applying, photos, welfare and postage. */
public class CarStickerTest extends AppTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Dialogs arrive through fragment transactions, which may be posted after a request answers.
     * Each poll therefore runs pending transactions before looking up the tag, and waitFor fails
     * after 20 s if the dialog never appears.
     */
    private static DialogFragment dialog(final FragmentManager fm, final String tag) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                fm.executePendingTransactions();
                return fm.findFragmentByTag(tag) != null;
            }
        });
        return (DialogFragment) fm.findFragmentByTag(tag);
    }

    /**
     * With a null view, performItemClick calls the list's item listener for the position. The
     * pending transactions run afterwards, so any fragment change the pick made is done before the
     * caller goes on.
     */
    private static void pickRow(FragmentManager fm, String tag, int list, int position) throws Exception {
        ((ListView) dialog(fm, tag).getView().findViewById(list)).performItemClick(null, position, 0);
        fm.executePendingTransactions();
    }

    /**
     * Robolectric's setup runs create, start, post-create, resume and visible, so the returned
     * screen is ready for clicks.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Returns only after the index request has been seen and its answer has run on the main
     * looper, so the sticker list is already filled.
     */
    private static CarStickerActivity stickers() throws Exception {
        CarStickerActivity stickers = open(CarStickerActivity.class, new Intent());
        waitForRequest("/sticker/index");
        return stickers;
    }

    @Test
    public void rowsOpenTheirStep() throws Exception {
        ListView list = (ListView) stickers().findViewById(R.id.lv_car_sticker);
        // With the index answer, row 0 leads to the welfare record screen and row 1 to the verify
        // screen.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent record = next();
        assertEquals(GetWelfareRecordActivity.class.getName(), record.getComponent().getClassName());
        GetWelfareRecordActivity records = open(GetWelfareRecordActivity.class, record);
        assertEquals(2, ((ListView) records.findViewById(R.id.lv_welfare_record)).getAdapter().getCount());

        list.performItemClick(null, 1, 0);
        VerifyCarBrandActivity verify = open(VerifyCarBrandActivity.class, next());
        assertEquals("收件信息", text(verify, R.id.txt_address_type));
        assertEquals("张三\n13800001234\n江苏省南京市玄武区中山路1号", text(verify, R.id.txt_address));
        // Cancelling sends giveUp for the row-1 car, toasts success and returns to
        // CarStickerActivity.
        verify.findViewById(R.id.txt_cancel_apply).performClick();
        waitForToast("放弃申请成功");
        assertTrue(lastRequest("/sticker/giveUp").contains("car_number=苏A67890"));
        assertEquals(CarStickerActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void addingACarChecksCodeAndPlate() throws Exception {
        CarStickerActivity stickers = stickers();
        // Each tap of txt_store_get is checked in order: first an empty invite code, then a plate
        // that is too short, then a valid plate.
        stickers.findViewById(R.id.txt_add_car).performClick();
        AddCarBrandActivity add = open(AddCarBrandActivity.class, next());
        add.findViewById(R.id.txt_store_get).performClick();
        waitForToast("邀请码不能为空");
        type(add, R.id.edit_code, "8866");
        type(add, R.id.edit_car_brand, "苏A123");
        add.findViewById(R.id.txt_store_get).performClick();
        waitForToast("输入车牌的格式不正确");
        // The lower-case letter here must reach the next intent upper-cased, as carNumber 苏A12345.
        type(add, R.id.edit_car_brand, "苏a12345");
        add.findViewById(R.id.txt_store_get).performClick();
        waitForRequest("/sticker/verifyCarNum");
        Intent store = next();
        assertEquals(StoreGetCarBrandActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("苏A12345", store.getStringExtra("carNumber"));
        assertEquals("8866", store.getStringExtra("code"));
        // Peeking waits for the express intent but leaves it queued for next() to take.
        add.findViewById(R.id.txt_express_get).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        assertEquals(ExpressGetCarBrandActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void refusedPlateToastsTheMessage() throws Exception {
        // The override makes verifyCarNum refuse. The message is toasted and no screen is started,
        // so next() returns null.
        ApiServer.override("/sticker/verifyCarNum", "{\"state\":0,\"msg\":\"该车牌已申请\"}");
        AddCarBrandActivity add = open(AddCarBrandActivity.class, new Intent());
        type(add, R.id.edit_code, "8866");
        type(add, R.id.edit_car_brand, "苏A12345");
        add.findViewById(R.id.txt_express_get).performClick();
        waitForToast("该车牌已申请");
        assertEquals(null, next());
    }

    @Test
    public void storeApplyWithAPickedShop() throws Exception {
        Intent intent = new Intent().putExtra("carNumber", "苏A12345").putExtra("code", "8866");
        StoreGetCarBrandActivity store = open(StoreGetCarBrandActivity.class, intent);
        store.findViewById(R.id.txt_store).performClick();
        waitForRequest("/shop/getShopList");
        // Picks row 1 of the shop dialog. Its name must show on the field, and its id,
        // shop_id=602, must go into the apply request along with store_type=shop.
        pickRow(store.getSupportFragmentManager(), "carsticker_select_shop_dialog", R.id.lv_shop, 1);
        assertEquals("新街口药房", text(store, R.id.txt_store));
        store.findViewById(R.id.txt_sure_submit).performClick();
        waitForToast("申请成功,等待审核");
        String apply = lastRequest("/sticker/apply");
        assertTrue(apply.contains("shop_id=602") && apply.contains("store_type=shop") && apply.contains("code=8866"));
        Intent verify = next();
        assertEquals(VerifyCarBrandActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("新街口药房", verify.getStringExtra("shopName"));
    }

    @Test
    public void expressApplyLeadsToPostage() throws Exception {
        ExpressGetCarBrandActivity express = open(ExpressGetCarBrandActivity.class, new Intent().putExtra("carNumber", "苏A12345"));
        // With the recipient fields empty, submit only toasts.
        express.findViewById(R.id.txt_sure_submit).performClick();
        waitForToast("收件人信息不能为空");
        type(express, R.id.edit_name, "张三");
        type(express, R.id.edit_phone, "13800001234");
        type(express, R.id.edit_address, "中山路1号");
        express.findViewById(R.id.txt_area).performClick();
        FragmentManager fm = express.getSupportFragmentManager();
        // The area picker is a dialog with province, city and area fields. Saving before they are
        // chosen only toasts.
        View picker = dialog(fm, "bottom_set_address_dialog").getView();
        picker.findViewById(R.id.btn_save).performClick();
        waitForToast("省/市/区/县不能为空");
        // Each field opens the same tagged list dialog and picks row 0. That row gives the same
        // name each time, so the joined area text is that name three times.
        for (int id : new int[]{R.id.txt_province, R.id.txt_city, R.id.txt_area}) {
            picker.findViewById(id).performClick();
            pickRow(fm, "address_select_dialog", R.id.lv_address, 0);
        }
        picker.findViewById(R.id.btn_save).performClick();
        assertEquals("广东省广东省广东省", text(express, R.id.txt_area));
        express.findViewById(R.id.txt_sure_submit).performClick();
        waitForRequest("/sticker/apply");
        // store_type=warehouse is expected here, against store_type=shop in the store test, and
        // the order number reaches the postage till.
        assertTrue(lastRequest("/sticker/apply").contains("store_type=warehouse"));
        Intent pay = next();
        assertEquals(CarStickerYfPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("20261201130006", pay.getStringExtra("order_num"));
    }

    @Test
    public void uploadNeedsBothPhotos() throws Exception {
        Intent intent = new Intent().putExtra("carNumber", "苏A12345").putExtra("store_type", "shop").putExtra("shopName", "中山路药房");
        UploadCarStickerPicActivity upload = open(UploadCarStickerPicActivity.class, intent);
        upload.findViewById(R.id.txt_upload_pic).performClick();
        waitForToast("上传图片不能为空");
        // An empty file is created, so the path handed back as photo_result exists.
        File photo = new File("target/sticker.jpg");
        new FileOutputStream(photo).close();
        for (int id : new int[]{R.id.img_pic1, R.id.img_pic2}) {
            upload.findViewById(id).performClick();
            Intent pick = next();
            assertEquals(PhotoPickActivity.class.getName(), pick.getComponent().getClassName());
            // receiveResult delivers a result to the screen as if PhotoPickActivity had finished
            // with RESULT_OK and the file path.
            shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_result", photo.getAbsolutePath()));
            waitForRequest("/upload/uploadImg");
            // Without this reset, the second waitForRequest would pass at once on the first
            // upload's request.
            ApiServer.reset();
        }
        upload.findViewById(R.id.txt_upload_pic).performClick();
        waitForToast("上传图片成功");
        // The verify screen is opened from the submit's intent. pic2 is then read back from that
        // intent's extras.
        VerifyCarBrandPicActivity verify = open(VerifyCarBrandPicActivity.class, next());
        assertEquals("选择门店", text(verify, R.id.txt_address_type));
        assertEquals("http://img.clinic-app.example/img/upload1.png", verify.getIntent().getStringExtra("pic2"));
    }

    @Test
    public void welfareRowOffersPickupOrExpress() throws Exception {
        // The override leaves a single row with state 40 and receiveFlg 0. Tapping that row shows
        // the receive dialog instead of starting a screen.
        ApiServer.override("/sticker/index", "{\"state\":10,\"data\":[{\"car_number\":\"苏A12345\",\"state\":\"40\","
                + "\"state_remark\":\"可领取福利\",\"store_type\":\"shop\",\"receiveFlg\":0}]}");
        CarStickerActivity stickers = stickers();
        ((ListView) stickers.findViewById(R.id.lv_car_sticker)).performItemClick(null, 0, 0);
        dialog(stickers.getSupportFragmentManager(), "hint_seckill_receive_dialog").getView().findViewById(R.id.txt_go_since).performClick();
        Intent since = next();
        assertEquals(CarStickerSinceGetWelfareActivity.class.getName(), since.getComponent().getClassName());
        assertEquals("苏A12345", since.getStringExtra("carNumber"));
        ((ListView) stickers.findViewById(R.id.lv_car_sticker)).performItemClick(null, 0, 0);
        stickers.getSupportFragmentManager().executePendingTransactions();
        dialog(stickers.getSupportFragmentManager(), "hint_seckill_receive_dialog").getView().findViewById(R.id.txt_go_express).performClick();
        assertEquals(CarStickerGetWelfareActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void pickupWelfareSendsThePickedGoods() throws Exception {
        CarStickerSinceGetWelfareActivity since = open(CarStickerSinceGetWelfareActivity.class, new Intent().putExtra("carNumber", "苏A12345"));
        waitForRequest("/sticker/allProducts");
        // The first product shows by default. Picking row 1 in the goods dialog, whose list reuses
        // the lv_address id, replaces it, and that product's sku must reach getBenefitShop.
        assertEquals("维生素C咀嚼片", text(since, R.id.txt_welfare));
        since.findViewById(R.id.txt_welfare).performClick();
        pickRow(since.getSupportFragmentManager(), "welfare_goods_select_dialog", R.id.lv_address, 1);
        assertEquals("医用口罩", text(since, R.id.txt_welfare));
        since.findViewById(R.id.txt_sure_submit).performClick();
        waitForRequest("/sticker/getBenefitShop");
        assertTrue(lastRequest("/sticker/getBenefitShop").contains("syt_sku=10301"));
        assertEquals(CarStickerActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void expressWelfareLeadsToPostage() throws Exception {
        CarStickerGetWelfareActivity welfare = open(CarStickerGetWelfareActivity.class, new Intent().putExtra("carNumber", "苏A12345"));
        waitForRequest("/sticker/allProducts");
        welfare.findViewById(R.id.txt_sure_submit).performClick();
        waitForToast("收件人信息不能为空");
        type(welfare, R.id.edit_name, "张三");
        type(welfare, R.id.edit_phone, "13800001234");
        // The area is set directly here, instead of through the picker that the express apply test
        // drives.
        welfare.setArea("江苏省南京市玄武区");
        type(welfare, R.id.edit_address, "中山路1号");
        welfare.findViewById(R.id.txt_sure_submit).performClick();
        // The trailing '?' stops /sticker/getBenefitShop?... from matching, since that path also
        // starts with /sticker/getBenefit.
        waitForRequest("/sticker/getBenefit?");
        assertTrue(lastRequest("/sticker/getBenefit?").contains("syt_sku=10101"));
        Intent pay = next();
        assertEquals(FuliYfPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("20261201140007", pay.getStringExtra("order_num"));
    }
}
