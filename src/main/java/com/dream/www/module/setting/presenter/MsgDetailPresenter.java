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
 * Drives the message detail screen. One request marks a message read and another loads it.
 */
public class MsgDetailPresenter {
    private Context context;
    private MsgDetailView view;
    private UserApi model = new UserApi();

    public MsgDetailPresenter(Context context, MsgDetailView view) {
        this.view = view;
        this.context = context;
    }

    public void markMsgRead(Map map) {
        model.findPayPwd(context, map, new RequestCallback<BaseObj>() {
            @Override
            public void onSuccess(BaseObj data) {
                view.initActionBar();
            }

            @Override
            public void onError(int code, String msg) {
                view.showFailure(code, msg);
            }

            // Transport failures here go to showMarkReadError.
            @Override
            public void onFailure(Exception e, String msg) {
                view.showMarkReadError(msg);
            }
        });
    }

    public void loadMsgDetail(Map map) {
        model.sendSms(context, map, new DetailedCallback<MsgBean>() {
            @Override
            public void onSuccess(MsgBean data) {
                view.showMsg(data.result);
            }

            // As in the list screen, this path forwards the payload's result with its code and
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
