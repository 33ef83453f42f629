// Stand-in for the QQ SDK's Tencent. No QQ app is reached: the last share's params and listener are kept
// here for tests to read (and to answer through the listener); nothing answers by itself.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static volatile Bundle lastShareParams;
    public static volatile IUiListener lastShareListener;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShareParams = params;
        lastShareListener = listener;
    }

    /** No QQ screen is started, so no activity result belongs to it. */
    public boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
