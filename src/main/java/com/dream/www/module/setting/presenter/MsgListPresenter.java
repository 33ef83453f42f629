/*
 * Asks for an SMS code through UserApi.sendSms and maps each DetailedCallback outcome to one
 * MsgListView method, keeping no state beyond its context, view and model.
 */
package com.dream.www.module.setting.presenter;

import android.content.Context;

import com.dream.www.base.DetailedCallback;
import com.dream.www.bean.MsgBean;
import com.dream.www.module.setting.model.UserApi;
import com.dream.www.module.setting.view.MsgListView;

import java.util.Map;

/**
 * Sends the SMS code for MsgListView through a DetailedCallback, which adds an onResult path to
 * the usual three.
 */
public class MsgListPresenter {
    private Context context;
    private MsgListView view;
    private UserApi model = new UserApi();

    public MsgListPresenter(Context context, MsgListView view) {
        this.view = view;
        this.context = context;
    }

    public void sendSms(Map map) {
        model.sendSms(context, map, new DetailedCallback<MsgBean>() {
            @Override
            public void onSuccess(MsgBean data) {
                view.onSmsSent(data.result);
            }

            @Override
            public void onResult(int code, MsgBean data, String msg) {
                // The view still gets data.result here, so it can use the payload while showing
                // msg.
                view.onWarning(code, data.result, msg);
            }

            @Override
            public void onError(int code, String msg) {
                // Server errors carry no payload and reach showError with their code.
                view.showError(code, msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showNetworkError(msg);
            }
        });
    }
}
