/*
 * Static helpers shared by the order and payment tests. payIntent builds the till's intent, sent
 * searches the requests ApiServer recorded, started waits until a given activity has been
 * launched, and wechatAnswers plays a WeChat pay result into WXPayEntryActivity. None keeps state
 * of its own; sent reads ApiServer's record, and started consumes Robolectric's queue of started
 * intents.
 */
package com.alveren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alveren.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the order and payment tests. */
final class Orders {

    /**
     * Fixed order 20261201100001 at 197.8; from and toStore fill from_activity_type and
     * mySelf_to_store.
     */
    static Intent payIntent(int from, int toStore) {
        return new Intent().putExtra("order_num", "20261201100001").putExtra("total_price", "197.8")
                .putExtra("from_activity_type", from).putExtra("mySelf_to_store", toStore);
    }

    /**
     * True when any recorded request starts with prefix and contains part anywhere. An empty part
     * matches every request to that prefix, which is how tests assert that a path was never
     * called.
     */
    static boolean sent(String prefix, String part) {
        for (String request : ApiServer.requests()) {
            if (request.startsWith(prefix) && request.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pops started intents and drops those for other classes until one for cls turns up, retrying
     * through waitFor. The one-slot array carries the result out of the anonymous Callable.
     * Intents skipped here are gone for any later getNextStartedActivity call.
     */
    static Intent started(final Activity activity, final Class<?> cls) throws Exception {
        final Intent[] found = new Intent[1];
        AppTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent = shadowOf(activity).getNextStartedActivity();
                while (intent != null && !intent.getComponent().getClassName().equals(cls.getName())) {
                    intent = shadowOf(activity).getNextStartedActivity();
                }
                found[0] = intent;
                return intent != null;
            }
        });
        return found[0];
    }

    /** Delivers a WeChat pay result to the app's entry screen as WeChat does, through the SDK's channel. */
    static void wechatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The intent that MMessageActV2 started is read back from the application, and the entry
        // screen built from it must finish itself after handling the result.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get().isFinishing());
    }
}
