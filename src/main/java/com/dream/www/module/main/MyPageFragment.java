/*
 * Shows the account page: name, avatar, balances, a withdrawal in progress and three order counts,
 * plus rows that open other screens. Login state is worked out each time from whether the cached
 * "id" preference is non-empty. It picks the logged-in or logged-out layout, and decides whether
 * protected rows open their screen or the login screen. onCreateView binds views and builds the
 * params map; onResume and setUserVisibleHint then ask the UserPresenter for user info and a win
 * message, which come back through the UserCallback methods. The service row opens a confirm
 * dialog whose OK button dials the stored service number.
 */
package com.dream.www.module.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.bean.UserInfoBean;
import com.dream.www.bean.WinMsgBean;
import com.dream.www.commons.ImageLoader;
import com.dream.www.customview.ActionDialog;
import com.dream.www.customview.MultiStyleTextView;
import com.dream.www.module.dmoney.RentActivity;
import com.dream.www.module.dmoney.RetreatActivity;
import com.dream.www.module.dmoney.UserAccountActivity;
import com.dream.www.module.login.LoginRegisterActivity;
import com.dream.www.module.main.presenter.UserPresenter;
import com.dream.www.module.main.callback.UserCallback;
import com.dream.www.module.more.CommonWebActivity;
import com.dream.www.module.more.CookieWebActivity;
import com.dream.www.module.more.MyShareWinActivity;
import com.dream.www.module.product.BuyRecordActivity;
import com.dream.www.module.product.DreamRecordActivity;
import com.dream.www.module.setting.PersonalActivity;
import com.dream.www.utils.AnalyticsUtils;
import com.dream.www.utils.LogUtils;
import com.dream.www.utils.MoneyUtils;
import com.dream.www.utils.UserPrefs;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MyPageFragment extends Fragment implements View.OnClickListener, ActionDialog.OnDialogViewClickListener,UserCallback {
    private ImageView iv_set;//设置
    private LinearLayout llay_dream_money,llay_rent_money,llay_money_back,llay_jinxing,llay_daijiexiao,llay_yijiexiao,llay_dream_record,
            llay_my_share,llay_my_msg,llay_common_problem,llay_dream_about,llay_dream_service,llay_login,llay_all,llay_unlogin
    ,llay_money_bak;
    private TextView tv_money_back,tv_or_login;//提现额度,请你登录
    private TextView tv_user_name;//用户昵称
    private TextView tv_jx_num;//进行中个数
    private TextView tv_djx_num;//待接晓个数
    private TextView tv_yjx_num;//已接晓个数
    private TextView tv_dream_money;//梦想钱数目
    private TextView tv_service_num;
    private MultiStyleTextView tv_ya_moneyLay;

    private ImageView iv_user_logo;
    /**
     * Built once in initData with the confirm layout; this fragment is its listener for the OK and
     * close buttons.
     */
    private ActionDialog dialog;//dialog
    private UserPresenter presenter;
    private UserPrefs prefs_user_info;//用户信息缓存
    /**
     * Recomputed from the cached "id" in initData, onResume and setUserVisibleHint; onClick reads
     * it to choose between the target screen and the login screen.
     */
    private boolean islogin;//是否登录
    /**
     * Set in initData; setUserVisibleHint checks it so a visibility call that arrives before
     * onCreateView, while views and params are still null, does nothing.
     */
    private boolean is_load = false;

    /**
     * Request parameters shared by every presenter call; created once in initData, with its "uid"
     * entry overwritten before each load.
     */
    private Map<String,String> params;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mypage, container, false);

        // The presenter gets this fragment as its UserCallback, so the results of its loads arrive
        // in showUserInfo, showWinMessage and the error methods below.
        presenter = new UserPresenter(getActivity(),this);
        prefs_user_info = UserPrefs.getInstance(getActivity());
        // Order matters: initView must find the views before initFunction attaches listeners, and
        // initData must create params before onResume puts the uid into it.
        initView(view);
        initFunction();
        initData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics agent times this page by explicit
        // calls.
        MobclickAgent.onPageStart("MyPageFragment");
        // The uid is re-read on every resume, so a login or logout done on another screen is
        // picked up; both requests are sent whether or not the id is empty.
        params.put("uid", prefs_user_info.getString("id"));
        presenter.loadUserInfo(params);
        presenter.loadWinMessage(params);
        if (!TextUtils.isEmpty(prefs_user_info.getString("id"))){
            islogin = true;
            llay_login.setVisibility(View.VISIBLE);
            llay_unlogin.setVisibility(View.GONE);

        }else {
            islogin =false;
            llay_login.setVisibility(View.GONE);
            llay_unlogin.setVisibility(View.VISIBLE);

            // When logged out the counts are forced to "0", so numbers from an earlier session do
            // not stay on screen.
            tv_jx_num.setText("0");
            tv_djx_num.setText("0");
            tv_yjx_num.setText("0");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyPageFragment");
    }



    /**
     * Sets the first layout state, then marks the fragment ready for setUserVisibleHint and
     * creates the params map and dialog that later callbacks use.
     */
    private void initData() {
        if (!TextUtils.isEmpty(prefs_user_info.getString("id"))){
            islogin = true;
            llay_login.setVisibility(View.VISIBLE);
            llay_unlogin.setVisibility(View.GONE);
        }else {
            islogin = false;
            llay_login.setVisibility(View.GONE);
            llay_unlogin.setVisibility(View.VISIBLE);
        }
        is_load = true;
        params = new HashMap<>();

        // Concatenating with "" means a null preference value is shown as the text "null" rather
        // than passed to setText as null.
        tv_service_num.setText(""+prefs_user_info.getString("service_num"));
        dialog = new ActionDialog(getActivity(), R.layout.dialog_confirm,new int[]{R.id.tv_ok,R.id.iv_dialog_close});
        dialog.setListener(this);
    }

    /**
     * Called by a hosting adapter such as a FragmentPagerAdapter when this page's visibility
     * changes. It repeats the onResume refresh, because switching pages there does not run
     * onResume again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && is_load){
            // Any exception thrown during the refresh is only printed, and the page keeps whatever
            // it showed before.
            try {
                params.put("uid", prefs_user_info.getString("id"));
                presenter.loadUserInfo(params);
                presenter.loadWinMessage(params);
                if (!TextUtils.isEmpty(prefs_user_info.getString("id"))){
                    islogin = true;
                    llay_login.setVisibility(View.VISIBLE);
                    llay_unlogin.setVisibility(View.GONE);
                }else {
                    islogin = false;
                    llay_login.setVisibility(View.GONE);
                    llay_unlogin.setVisibility(View.VISIBLE);
                    tv_jx_num.setText("0");
                    tv_djx_num.setText("0");
                    tv_yjx_num.setText("0");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Some fields are bound to ids with different names: llay_dream_money to rlay_dream_money and
     * llay_money_bak to llay_money. onClick matches these view ids, not the field names.
     */
    private void initView(View view) {
        //个人信息
        iv_user_logo = (ImageView)view.findViewById(R.id.iv_user_logo);
        tv_user_name = (TextView)view.findViewById(R.id.tv_user_name);
        tv_jx_num = (TextView)view.findViewById(R.id.tv_jx_num);
        tv_djx_num = (TextView)view.findViewById(R.id.tv_djx_num);
        tv_yjx_num = (TextView)view.findViewById(R.id.tv_yjx_num);
        iv_set = (ImageView)view.findViewById(R.id.iv_set);
        llay_dream_money = (LinearLayout)view.findViewById(R.id.rlay_dream_money);
        tv_dream_money = (TextView)view.findViewById(R.id.tv_dream_money);
        tv_ya_moneyLay = (MultiStyleTextView)view.findViewById(R.id.tv_ya_money);
        llay_rent_money = (LinearLayout)view.findViewById(R.id.llay_rent_money);
        llay_money_back = (LinearLayout)view.findViewById(R.id.llay_money_back);
        llay_money_bak = (LinearLayout)view.findViewById(R.id.llay_money);
        llay_all = (LinearLayout)view.findViewById(R.id.llay_all);
        llay_jinxing = (LinearLayout)view.findViewById(R.id.llay_jinxing);
        llay_daijiexiao = (LinearLayout)view.findViewById(R.id.llay_daijiexiao);
        llay_yijiexiao = (LinearLayout)view.findViewById(R.id.llay_yijiexiao);
        llay_dream_record = (LinearLayout)view.findViewById(R.id.llay_dream_record);
        llay_my_share = (LinearLayout)view.findViewById(R.id.llay_my_share);
        llay_my_msg = (LinearLayout)view.findViewById(R.id.llay_my_msg);
        llay_common_problem = (LinearLayout)view.findViewById(R.id.llay_common_problem);
        llay_dream_about = (LinearLayout)view.findViewById(R.id.llay_dream_about);
        llay_dream_service = (LinearLayout)view.findViewById(R.id.llay_dream_service);
        llay_login = (LinearLayout)view.findViewById(R.id.llay_login);
        llay_unlogin = (LinearLayout)view.findViewById(R.id.llay_unlogin);

        tv_or_login = (TextView)view.findViewById(R.id.tv_login);
        tv_service_num = (TextView)view.findViewById(R.id.tv_service_num);

        tv_money_back = (TextView)view.findViewById(R.id.tv_money_back);
    }

    /**
     * Every listener is this fragment, so all taps go through the single switch in onClick.
     */
    private void initFunction() {
        iv_set.setOnClickListener(this);
        llay_dream_money.setOnClickListener(this);
        llay_rent_money.setOnClickListener(this);
        llay_money_back.setOnClickListener(this);
        llay_jinxing.setOnClickListener(this);
        llay_daijiexiao.setOnClickListener(this);
        llay_yijiexiao.setOnClickListener(this);
        llay_dream_record.setOnClickListener(this);
        llay_my_share.setOnClickListener(this);
        llay_my_msg.setOnClickListener(this);
        llay_common_problem.setOnClickListener(this);
        llay_dream_about.setOnClickListener(this);
        llay_dream_service.setOnClickListener(this);
        tv_or_login.setOnClickListener(this);
        tv_money_back.setOnClickListener(this);
        llay_all.setOnClickListener(this);
        llay_money_bak.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            // The login text opens the login screen without any jump_type extra.
            case R.id.tv_login://登录
                intent = new Intent(getActivity(), LoginRegisterActivity.class);
                startActivity(intent);
                break;
            case  R.id.llay_rent_money:
                if (islogin){
                    startActivity(new Intent(getActivity(),RentActivity.class));
                } else {
                    jumpToLogin("RentMoney");
                }

                break;
            case R.id.llay_money_back://提现
                if (islogin){
                    startActivity(new Intent(getActivity(),RetreatActivity.class));
                }else {
                    jumpToLogin("Retreat");
                }

                break;
            case R.id.llay_jinxing://进行中
                if (islogin){
                    // index 1, 2 and 3 match the in-progress, to-be-announced and announced rows;
                    // the llay_all row opens BuyRecordActivity with no index.
                    intent = new Intent(getActivity(),BuyRecordActivity.class);
                    intent.putExtra("index",1);
                    startActivity(intent);
                }else {
                    jumpToLogin("BuyRecord1");
                }

                break;
            case R.id.llay_daijiexiao://待揭晓
                if (islogin){
                    intent = new Intent(getActivity(),BuyRecordActivity.class);
                    intent.putExtra("index",2);
                    startActivity(intent);
                } else {
                    jumpToLogin("BuyRecord2");
                }

                break;
            case R.id.llay_yijiexiao://已揭晓
                if (islogin){
                    intent = new Intent(getActivity(),BuyRecordActivity.class);
                    intent.putExtra("index",3);
                    startActivity(intent);
                } else {
                    jumpToLogin("BuyRecord3");
                }
                break;
            case R.id.llay_all://所有
                if (islogin){
                    startActivity(new Intent(getActivity(),BuyRecordActivity.class));
                } else {
                    jumpToLogin("BuyRecord");
                }
                break;
            case R.id.llay_dream_record://免费梦想查询
                if (islogin){
                    startActivity(new Intent(getActivity(),DreamRecordActivity.class));
                }else {
                    jumpToLogin("DreamRecord");
                }
                break;
            case R.id.llay_my_share://我的晒单
                if (islogin){
                    startActivity(new Intent(getActivity(),MyShareWinActivity.class));
                } else {
                    jumpToLogin("MyShareWin");
                }
                break;
            case R.id.llay_my_msg://中奖信息
                if (islogin){
                    AnalyticsUtils.onEvent(getActivity(),AnalyticsUtils.EVENT_MY_MSG);
                    intent = new Intent(getActivity(),CookieWebActivity.class);
                    intent.putExtra("url","https://m.site.example/message/index");
                    startActivity(intent);
                }else{
                    jumpToLogin("MyMsgPer");
                }

                break;
            case R.id.llay_common_problem://常见问题
                intent = new Intent(getActivity(),CookieWebActivity.class);
                intent.putExtra("url","https://m.site.example/help/index");
                startActivity(intent);
                break;
            case R.id.llay_dream_about://关于我们
                intent = new Intent(getActivity(),CookieWebActivity.class);
                intent.putExtra("url","https://m.site.example/about/index.html");
                startActivity(intent);

                break;
            case R.id.llay_dream_service://梦想客服
                // Shows the prompt asking the user to confirm calling customer service; the call
                // itself is made in OnDialogViewClick.
                dialog.show();
                dialog.setTextById(R.id.tv_info,"确定拨打客服号吗?");
                break;
            case R.id.iv_set://设置
                startActivity(new Intent(getActivity(), PersonalActivity.class));
                break;
            case R.id.rlay_dream_money://梦想钱
                if (islogin){
                    startActivity(new Intent(getActivity(),UserAccountActivity.class));
                }else{
                    // Unlike the other protected rows, this path starts login without a jump_type
                    // extra.
                    startActivity(new Intent(getActivity(), LoginRegisterActivity.class));
                }
                break;
            // Opens the account screen with type "rent", whether or not the user is logged in.
            case R.id.llay_money:
                intent = new Intent(getActivity(),UserAccountActivity.class);
                intent.putExtra("type","rent");
                startActivity(intent);
                break;
        }
    }

    /**
     * Puts the row's tag under "jump_type", so the login screen receives which entry sent the user
     * there.
     */
    private void jumpToLogin(String type) {
        Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
        intent.putExtra("jump_type",type);
        startActivity(intent);
    }

    @Override
    public void OnDialogViewClick(ActionDialog dialog, View view) {
        switch (view.getId()){
            case R.id.tv_ok:
                // The number comes from the cached "service_tel" preference, not from the
                // "service_num" text shown on the page. The dialog is dismissed before the dialer
                // starts, so it is not left open behind it.
                String services_tel = prefs_user_info.getString("service_tel");
                this.dialog.dismiss();
                callService(services_tel);
                break;
            case R.id.iv_dialog_close:
                this.dialog.dismiss();
                break;
        }
    }

    private void callService(String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" + tel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void showUserInfo(UserInfoBean.UserInfoData data) {
        if (TextUtils.isEmpty(data.nickname)){
            tv_user_name.setText(data.mobile);
        } else {
            tv_user_name.setText(data.nickname);
        }
        String withdrawing = data.withdraw_deposit;
        // Float.parseFloat throws for a null or non-numeric string, so withdraw_deposit must hold
        // a number. For example, "12.5" shows the line with the formatted amount, while "0" hides
        // it.
        if (Float.parseFloat(withdrawing) > 0){
            tv_money_back.setText("共" + MoneyUtils.formatMoney(withdrawing) +"元提现中");
            tv_money_back.setVisibility(View.VISIBLE);
        } else {
            tv_money_back.setVisibility(View.GONE);
        }
        ImageLoader.loadImage(getActivity(),data.headimgurl,iv_user_logo);
        tv_dream_money.setText(data.coin);
        String deposit = MoneyUtils.formatMoney(data.deposit);
        // The "//" separators and "#ff4557" are markup read by MultiStyleTextView, placed around
        // the formatted deposit.
        tv_ya_moneyLay.setText("押金//#ff4557"+deposit+ "//元");
        final UserInfoBean.OrderNum order = data.orderNum;
        // When orderNum is missing, the three counts keep their previous text.
        if (order != null){
            tv_jx_num.setText(order.status_conduct);
            tv_djx_num.setText(order.status_announce);
            tv_yjx_num.setText(order.status_announced);
        }

    }

    @Override
    public void showError(int code, String reason) {
        tv_jx_num.setText("0");
        tv_djx_num.setText("0");
        tv_yjx_num.setText("0");
    }

    @Override
    public void showFailure(int code, String failure) {
    }

    @Override
    public void showMessage(String msg) {
        tv_jx_num.setText("0");
        tv_djx_num.setText("0");
        tv_yjx_num.setText("0");
    }

    @Override
    public void showFailureMessage(String failureMsg) {
    }

    @Override
    public void showWinMessage(WinMsgBean.WinMsgData data) {
        String title = data.title;
        String content = data.content;
        String url = data.url;
        Intent intent = new Intent(getActivity(),CommonWebActivity.class);
        Gson gson = new Gson();
        String json = gson.toJson(data);
        LogUtils.log("===== json","==="+json);
        intent.putExtra("url",url);
        intent.putExtra("json",json);
        startActivity(intent);
    }
}
