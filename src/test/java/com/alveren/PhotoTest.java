/*
 * Drives the photo picker, the album preview and the upload service under Robolectric, against a
 * fake media gallery and the stub API server. Before each test, `gallery()` registers `Gallery` as
 * the MediaStore provider, so the picker's grid is built from three fixed rows. The picker tests
 * click grid cells or their select icons, then read back the toasts, the started intents and the
 * activity result. The album test deletes one of two paths through its dialog. The upload test
 * waits on listener callbacks collected in a list.
 */
package com.alveren;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.GridView;
import android.widget.TextView;

import com.alveren.core.constant.Config;
import com.alveren.core.ui.activity.common.photo.AlbumDetailActivity;
import com.alveren.core.ui.activity.common.photo.PhotoPickActivity;
import com.alveren.core.ui.expand.UploadPhotoService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick photos from the gallery or the camera, preview and delete them, upload them. */
public class PhotoTest extends AppTest {

    /** The device gallery: two large photos and one too small to list. */
    public static class Gallery extends ContentProvider {
        /**
         * Returning true marks the provider as loaded, so Robolectric can serve queries from it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same rows, whatever the selection or order.
            // `MatrixCursor.addRow` throws unless the projection has exactly four columns, read
            // here as id, name, path and size.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"1", "a.jpg", "/sdcard/DCIM/a.jpg", 30000L});
            cursor.addRow(new Object[]{"2", "b.png", "/sdcard/DCIM/b.png", 40000L});
            // This row is only 1000 bytes. The tests expect it to be left out of the grid, which
            // shows three cells, not four.
            cursor.addRow(new Object[]{"3", "c.jpg", "/sdcard/DCIM/c.jpg", 1000L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void gallery() {
        // Registering under `MediaStore.AUTHORITY` sends the picker's MediaStore queries to
        // `Gallery` instead of a real gallery.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        // Storage permission is granted up front. Only `refusedPermissionsToast` feeds the picker
        // a denied result by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The `photo_max` extra is the selection limit. The tests use 9 for normal picking and 1 to
     * hit the limit toast. `setup()` runs the activity through to resumed.
     */
    private static PhotoPickActivity picker(int max) {
        Intent intent = new Intent().putExtra("photo_max", max);
        return Robolectric.buildActivity(PhotoPickActivity.class, intent).setup().get();
    }

    private static void toggle(PhotoPickActivity picker, int position) {
        GridView grid = (GridView) picker.findViewById(R.id.gv_photo);
        // Builds a fresh cell view for the position, with no convert view, and clicks its select
        // icon rather than the cell itself. Clicking the cell takes the camera or preview path
        // instead.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.img_photo_select).performClick();
        // Runs the tasks the click posted to the main looper, so the count label and any toast are
        // up to date before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectedPhotosAreReturned() {
        PhotoPickActivity picker = picker(9);
        // The three cells are the camera cell at position 0 and the two large photos. Positions 1
        // and 2 map to a.jpg and b.png.
        assertEquals(3, ((GridView) picker.findViewById(R.id.gv_photo)).getAdapter().getCount());
        toggle(picker, 1);
        toggle(picker, 2);
        TextView done = (TextView) picker.findViewById(R.id.txt_right);
        // The label counts selected against the limit: two toggles with a limit of 9 give 2/9.
        assertEquals("完成(2/9)", done.getText().toString());
        done.performClick();
        assertEquals(1002, shadowOf(picker).getResultCode());
        // The selected paths come back in order, joined by ";" under `photo_result`.
        assertEquals("/sdcard/DCIM/a.jpg;/sdcard/DCIM/b.png", shadowOf(picker).getResultIntent().getStringExtra("photo_result"));
        // The activity counts as finishing only after the looper advances 500 ms. Without this
        // idle the last assertion fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void checksCatchLimitAndMissingCard() {
        PhotoPickActivity picker = picker(1);
        toggle(picker, 1);
        toggle(picker, 2);
        // With a limit of 1, the second toggle is refused with the limit toast, which names 1.
        assertTrue(ShadowToast.showedToast("你最多只能选择1张图片"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Marking the storage as removed and removable makes the picker treat the card as
        // unavailable.
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
        GridView grid = (GridView) picker.findViewById(R.id.gv_photo);
        // A plain item click on photo position 1 now gets the card-unavailable toast.
        grid.performItemClick(null, 1, 1);
        assertEquals("当前sd卡不可用...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraPhotoIsReturned() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PhotoPickActivity picker = picker(9);
        ((GridView) picker.findViewById(R.id.gv_photo)).performItemClick(null, 0, 0);
        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's last segment names the file inside the image cache's `dcim` folder. The
        // test creates that empty file where the camera would have written it.
        File photo = new File(Config.SYT_IMAGECACHE_PATH + "/dcim/", output.getLastPathSegment());
        new FileOutputStream(photo).close();
        // -1 is `Activity.RESULT_OK`. On it, the picker returns the captured file's path as
        // `photo_result`.
        shadowOf(picker).receiveResult(capture, -1, null);
        assertEquals(photo.getPath(), shadowOf(picker).getResultIntent().getStringExtra("photo_result"));
    }

    @Test
    public void refusedPermissionsToast() {
        PhotoPickActivity picker = picker(9);
        ((GridView) picker.findViewById(R.id.gv_photo)).performItemClick(null, 0, 0);
        // Request code 100 is the camera request. Denying it gives the camera-permission toast but
        // does not finish the picker.
        picker.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("摄像头启动失败,请尝试在手机应用权限管理中打开权限", ShadowToast.getTextOfLatestToast());
        // Request code 110 is the storage request. Denying it gives the storage toast and finishes
        // the picker.
        picker.onRequestPermissionsResult(110, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("获取不到存储权限,请尝试在手机应用权限管理中打开权限", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void albumDeletesAndReturnsTheRest() {
        // `key_data` carries the paths to preview. The counter shows the current page over the
        // list size.
        Intent intent = new Intent().putExtra("key_data", new ArrayList<String>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")));
        AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        assertEquals("1/2", ((TextView) album.findViewById(R.id.txt_photo_num)).getText().toString());
        album.findViewById(R.id.img_delete).performClick();
        // Runs the pending dialog transaction, so the tag lookup on the next line finds the
        // fragment and its view.
        album.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) album.getSupportFragmentManager().findFragmentByTag("bottom_delete_image_dialog");
        dialog.getView().findViewById(R.id.txt_delete).performClick();
        // After deleting, one path remains, so the counter drops from 1/2 to 1/1.
        assertEquals("1/1", ((TextView) album.findViewById(R.id.txt_photo_num)).getText().toString());
        album.onBackPressed();
        // Back sets result 1000, with the surviving paths as a serializable list under
        // `key_result`. Here only b.jpg survives, after deleting from the first page.
        assertEquals(1000, shadowOf(album).getResultCode());
        assertEquals(Arrays.asList("/sdcard/b.jpg"), shadowOf(album).getResultIntent().getSerializableExtra("key_result"));
    }

    @Test
    public void uploadSendsEachPhotoInTurn() throws Exception {
        File a = new File("target/sdcard/a.jpg").getAbsoluteFile();
        File b = new File("target/sdcard/b.jpg").getAbsoluteFile();
        // Both files are created empty under target/sdcard before the upload starts.
        new FileOutputStream(a).close();
        new FileOutputStream(b).close();
        final List<String> done = new ArrayList<String>();
        new UploadPhotoService(new UploadPhotoService.OnUploadListener() {
            @Override
            public void onOneFinish(int finishIndex, String photoName) {
                // Each finished upload is recorded as "index name". The expected list shows the
                // index counting from 1.
                done.add(finishIndex + " " + photoName);
            }

            @Override
            public void onAllFinish() {
                done.add("all");
            }
        }).uploadPhotos(a.getPath() + ";" + b.getPath());
        // Upload callbacks do not arrive before `uploadPhotos` returns, so the test polls until
        // `onAllFinish` has been recorded.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done.contains("all");
            }
        });
        // The stub server answers every upload with the same URL, so both entries name
        // upload1.png. "all" comes last, after both.
        assertEquals(Arrays.asList("1 http://img.clinic-app.example/img/upload1.png",
                "2 http://img.clinic-app.example/img/upload1.png", "all"), done);
        // One upload request is made per ";"-separated path, in order.
        assertEquals(Arrays.asList("/upload/uploadImg", "/upload/uploadImg"), ApiServer.requests());
    }
}
