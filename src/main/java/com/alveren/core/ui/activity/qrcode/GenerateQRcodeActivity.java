/*
 * Shows a QR code with a nickname and hint text, configured from intent extras. initData reads the
 * type, id, version and nickname, calls getDataByType, then fills the views and encodes
 * qrCodeContent into a bitmap. Callers choose the code kind by putting one of the int constants
 * below under the QRCODE_TYPE key.
 */
package com.alveren.core.ui.activity.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.zxing.encoding.EncodingHandler;

public class GenerateQRcodeActivity extends BaseActivity {
    public static final String QRCODE_TYPE = "generate_qrcode";
    public static final String QRCODE_ID = "qrcode_id";
    public static final String QRCODE_VERSIONS = "qrcode_versions";
    public static final String NICKNAME = "nick_name";
    /**
     * Type codes read from the QRCODE_TYPE extra; a missing extra reads as 0, which matches none
     * of them.
     */
    public static final int FRIENDS_QRCODE = 1;
    public static final int ACTIVITY_QRCODE = 2;
    public static final int CLUB_QRCODE = 3;
    public static final int ROUTELIB_QRCODE = 4;
    public static final int LIVE_QRCODE = 7;
    public static final int ACTIVITIES_SIGN = 8;
    public static final int EVENTS_QRCODE = 9;

    private TextView nickName, hint;
    private ImageView qrImg, headImg;
    private String hintStr, nickNameStr, titleStr, qrCodeContent;
    private int from, version;
    private long userId;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_generate_qrcode);
    }

    @Override
    protected void initView() {
        nickName = (TextView) findViewById(R.id.txt_nick_name);
        qrImg = (ImageView) findViewById(R.id.img_qrcode);
        hint = (TextView) findViewById(R.id.txt_hint);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // Absent extras fall back to 0 for the numbers and null for the nickname.
        from = getIntent().getIntExtra(QRCODE_TYPE, 0);
        userId = getIntent().getLongExtra(QRCODE_ID, 0);
        version = getIntent().getIntExtra(QRCODE_VERSIONS, 0);
        nickNameStr = getIntent().getStringExtra(NICKNAME);

        // Called before the views are populated, since the hint text and code content are read
        // right after it.
        getDataByType();

        nickName.setText(nickNameStr);
        // Encoding errors are only logged; the image stays empty while the nickname and hint are
        // still shown.
        try {
            Bitmap qrCodeBitmap = EncodingHandler.createQRCode(qrCodeContent, 350);
            qrImg.setImageBitmap(qrCodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hint.setText(hintStr);
    }

    private void getDataByType() {
    }
}
