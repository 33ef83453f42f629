/*
 * Runs two UserApi requests for MsgDetailView. verifySms posts the map to the findPayPwd request,
 * and sendSms asks for an SMS code. Each request has its own failure methods, so the view can tell
 * which one failed. Verification errors go to showFailure and showVerifyNetworkError, while send
 * errors go to showError and showNetworkError. Only sendSms uses a DetailedCallback, whose
 * onResult branch gives the view both a code and the payload.
 */
package com.dream.www.module.setting.presenter;

import android.content.Context;

import com.dream.www.base.DetailedCallback;
import com.dream.www.base.RequestCallback;
import com.dream.www.bean.BaseObj;
import com.dream.www.bean.MsgBean;
import com.dream.www.module.setting.model.UserApi;
import com.dream.www.module.setting.view.MsgDetailView;

import java.util.Map;

/**
 * Drives the pay password recovery screen. One request checks the SMS code and another sends it.
 */
public class MsgDetailPresenter {
    private Context context;
    private MsgDetailView view;
    private UserApi model = new UserApi();

    public MsgDetailPresenter(Context context, MsgDetailView view) {
        this.view = view;
        this.context = context;
    }

    public void verifySms(Map map) {
        // The map is passed on unchanged, and a success here means the findPayPwd request
        // succeeded.
        model.findPayPwd(context, map, new RequestCallback<BaseObj>() {
            @Override
            public void onSuccess(BaseObj data) {
                view.onSmsVerified();
            }

            @Override
            public void onError(int code, String msg) {
                // Server errors from verification use showFailure, keeping them apart from
                // sendSms's showError.
                view.showFailure(code, msg);
            }

            // Transport failures here go to showVerifyNetworkError.
            @Override
            public void onFailure(Exception e, String msg) {
                view.showVerifyNetworkError(msg);
            }
        });
    }

    public void sendSms(Map map) {
        model.sendSms(context, map, new DetailedCallback<MsgBean>() {
            @Override
            public void onSuccess(MsgBean data) {
                // onSmsSent receives data.result, the MsgBean.MsgData payload.
                view.onSmsSent(data.result);
            }

            // As in MsgListPresenter, this path forwards the payload's result with its code and
            // message.
            @Override
            public void onResult(int code, MsgBean data, String msg) {
                view.onWarning(code, data.result, msg);
            }

            @Override
            public void onError(int code, String msg) {
                view.showError(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showNetworkError(msg);
            }
        });
    }
}
