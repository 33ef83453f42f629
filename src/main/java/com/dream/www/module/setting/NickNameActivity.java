/*
 * Changes the user's nickname. The button handler rejects empty or all-whitespace input, puts the
 * text with the stored uid into params and sends it through PhonePresenter. onNicknameChanged
 * closes the screen, and errors show a toast.
 */
package com.dream.www.module.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.module.setting.presenter.PhonePresenter;
import com.dream.www.module.setting.view.PhoneView;
import com.dream.www.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 修改昵称
 */
public class NickNameActivity extends BaseActivity implements PhoneView {

    /**
     * 昵称
     */
    private EditText nameEdit;
    /**
     * 修改按钮
     */
    private Button okButton;

    /**
     * PhonePresenter.setNickname is the call that sends the nickname.
     */
    private PhonePresenter presenter;
    private Map<String, String> params;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_nickname);
        setTitle("修改昵称");
        nameEdit = findViewById(R.id.ed_name);
        okButton = findViewById(R.id.btn_ok);
    }

    @Override
    protected void initData() {
        presenter = new PhonePresenter(this, this);
    }

    @Override
    protected void initListeners() {
        params = new HashMap<>();
        // uid is set once; each tap overwrites the nickname key.
        params.put("uid", prefs.get("id"));
    }

    @Override
    protected void initExtras() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickName = nameEdit.getText().toString();
                // isEmpty catches an empty field, and the trim check below catches input of spaces
                // only, e.g. "   " fails there.
                if(TextUtils.isEmpty(nickName)){
                    ToastUtils.show(context,"昵称不能为空");
                    return;
                }
                if(nickName.trim().isEmpty()){
                    ToastUtils.show(context,"昵称不能为空");
                    return;
                }
                // The untrimmed text is sent, so " abc " keeps its spaces.
                params.put("nickname", nickName);
                presenter.setNickname(params);
            }
        });
    }

    @Override
    public void onNicknameChanged() {
        // Closes only on success; errors leave the input in place for another try.
        finish();
    }

    @Override
    public void showError(int code, String msg) {
        ToastUtils.show(context, msg);
    }

    @Override
    public void showNetworkError(String errMsg) {
        ToastUtils.show(context, errMsg);
    }
}
