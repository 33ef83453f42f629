/*
 * Fetches three payloads for a MainInfoCallback view: version info, the guide, and the pushed
 * announcement message. Each success forwards result.result without a null check, so a missing
 * payload reaches the view as null. Each load has its own error routing. Version goes to
 * showCancelError and showCancelMessage, guide to showError and showMessage, and message to
 * showFailure and showMessage.
 */
package com.dream.www.module.main.presenter;

import android.content.Context;

import com.dream.www.base.RequestCallback;
import com.dream.www.bean.GuideBean;
import com.dream.www.bean.MainMsgBean;
import com.dream.www.bean.VersionBean;
import com.dream.www.module.main.callback.MainInfoCallback;
import com.dream.www.module.main.model.MainApi;

import java.util.Map;

public class ConfigPresenter {

    private Context context;
    private MainApi api = new MainApi();
    private MainInfoCallback view;

    public ConfigPresenter(Context context, MainInfoCallback view) {
        this.view = view;
        this.context = context;
    }

    public void loadVersion(Map params) {
        api.fetchVersion(context, params, new RequestCallback<VersionBean>() {
            @Override
            public void onSuccess(VersionBean result) {
                view.showVersion(result.result);
            }
            @Override
            public void onError(int code, String msg) {
                // Version errors use the Cancel-named methods, which keep them apart from guide
                // and message errors.
                view.showCancelError(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showCancelMessage(msg);
            }
        });
    }

    public void loadGuide(Map params) {
        api.fetchGuide(context, params, new RequestCallback<GuideBean>() {
            @Override
            public void onSuccess(GuideBean result) {
                view.showGuide(result.result);
            }
            @Override
            public void onError(int code, String msg) {
                view.showError(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showMessage(msg);
            }
        });
    }

    public void loadMessage(Map params) {
        api.fetchAnnouncementPush(context, params, new RequestCallback<MainMsgBean>() {
            @Override
            public void onSuccess(MainMsgBean result) {
                view.showMainMessage(result.result);
            }
            @Override
            public void onError(int code, String msg) {
                view.showFailure(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                // showMessage is shared with loadGuide, so failures from both loads reach the same
                // view method.
                view.showMessage(msg);
            }
        });
    }

}
