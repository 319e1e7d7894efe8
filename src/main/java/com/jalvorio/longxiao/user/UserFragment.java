/*
 * Builds the user profile tab: name, invite code, avatar, commission figures, role badges and
 * counts for mall orders in each state, and sends taps on those views to other screens. inittag
 * gives every clickable view an Integer tag with this fragment as its listener, and onClick
 * switches on that tag, so the two methods must agree on the numbers. onCreateView binds the views
 * and hides the user-specific ones when nobody is logged in. onViewCreated then calls loadData,
 * which starts two network requests whose callbacks write into the bound views. onActivityResult
 * switches between the logged-in and logged-out layouts when login (request 5 or 2002) or the user
 * panel (request 6) returns. The team-leader entry and the red-packet claim are both driven by a
 * status code from a POST, and that code picks the next activity, dialog or toast.
 */
package com.jalvorio.longxiao.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.MainActivity;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseFragment;
import com.jalvorio.longxiao.bean.HongBaoRequestBean;
import com.jalvorio.longxiao.bean.MangerStatusDataBean;
import com.jalvorio.longxiao.bean.UserCommissionBean;
import com.jalvorio.longxiao.bean.UserOrderTipBean;
import com.jalvorio.longxiao.comm.AppUtils;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jalvorio.longxiao.custom.DialogManager;
import com.jalvorio.longxiao.custom.DialogView;
import com.jalvorio.longxiao.mall.ActivityMallMyOrder;
import com.jalvorio.longxiao.mall.ActivityMallRefundList;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * One click handler serves every tagged view. Adding a clickable view needs both a tag in inittag
 * and a matching case in onClick, or the tap falls into the default branch and does nothing.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener{


    /**
     * Root of the inflated mine_fragment layout; onCreateView assigns it and returns it.
     */
    private View view;
    /**
     * Assigned from getContext() as the first step of initview(View), so it is set before any
     * intent, toast or Glide call in this class uses it.
     */
    private Context mcontext;

    /**
     * The four level badges are shown, hidden and given images only by the commission response in
     * initCommissionInfo. The logged-out layout and a logout hide them.
     */
    private ImageView circleimageview, ivSet,  ivUserLevelImg,  ivUserLevelImg2,
                        ivUserLevelImg3, ivUserLevelImg4;

    /**
     * The money TextViews are written only with nonzero values from the commission response. A
     * zero therefore leaves whatever text the view already had.
     */
    private TextView tvName, tvId, tvTitle, tvCopy,
            tvTotalShow, tvTotalMoney, tvFreetotalShow, tvFreetotalMoney, tvMoreData,
            todayMoney, moonMoney, leaderMoney, tv_level_up, last_moon_money;

    /**
     * Clickable rows and order-state entries; each gets its tag and listener in inittag.
     */
    private RelativeLayout reIncomeing, reMore, reTeam, reMyFriend,
            reMoney, rl_name_bottom, waitAssess,
            waitPay, waitTake, waitShip, reUserBg, waitService;

    private LinearLayout llRookie, llQuestion, llGetorder, llMycollect, llWritten, llDitui,
            llJoin, llAbout, llManagementBackground, llManagementBackground2,  ll_body;
    private TextView allOrder;
    private ImageView ivOne, ivTwo, ivThree, ivFour, ivFive, iv2One, iv2Two, iv2Three, iv2Four, iv2Five;

    /**
     * Holds the red-packet dialog view built by the latest showHongBao call. The close button and
     * the take callback both read this field, not a local copy.
     */
    private DialogView mHongBaoView;

    /**
     * Count badges over the order-state entries. requestOrderTipData shows one only when its count
     * is above zero and hides it otherwise.
     */
    private TextView tvWaitpayTip, tvWaitsendTip, tvShouhuoTip, tvPingjiaTip, tvServiceTip;

    /**
     * 页面显示时如果未登录，直接打开登录页面
     *
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when the fragment is shown or hidden through FragmentTransaction show/hide, not on
        // first creation. Each time it becomes visible while logged out, the login screen is
        // launched with request code 2002. onActivityResult handles its RESULT_OK as request 5's;
        // a login that returns through MainActivity (singleTask) is redrawn by its onNewIntent.
        super.onHiddenChanged(hidden);
        // hidden is false when the fragment becomes visible, so the login check runs only on show,
        // never on hide.
        if(!hidden){
            if(!JalvorioApplication.checkLoginInfo()){
                //如果没有登录，则强制跳转登陆
                startActivityForResult(new Intent(mContext, ActivityMsgLogin.class), 2002);
            }
        }

    }

    /**
     * Binding must come before tagging, because inittag sets listeners on fields that
     * initview(View) assigns. Either call in the other order would throw NullPointerException.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.mine_fragment, container, false);
        initview(view);
        inittag();
        // Logged-out layout. User-specific views are hidden and the name becomes a login prompt.
        // onActivityResult reverses this after a login with request code 5 or 2002. The level
        // badges are not re-shown there; initCommissionInfo's response sets them.
        if (!JalvorioApplication.checkLoginInfo()) {
                ll_body.setVisibility(View.GONE);
                tvTotalShow.setVisibility(View.GONE);
                tvFreetotalShow.setVisibility(View.GONE);
                todayMoney.setVisibility(View.GONE);
                moonMoney.setVisibility(View.GONE);
                leaderMoney.setVisibility(View.GONE);
                ll_body.setVisibility(View.GONE);
                ivUserLevelImg.setVisibility(View.GONE);
                ivUserLevelImg2.setVisibility(View.GONE);
                ivUserLevelImg3.setVisibility(View.GONE);
                ivUserLevelImg4.setVisibility(View.GONE);
                tvId.setVisibility(View.GONE);
                rl_name_bottom.setVisibility(View.GONE);
                ivSet.setVisibility(View.GONE);
                tvTotalMoney.setVisibility(View.GONE);
                tvFreetotalMoney.setVisibility(View.GONE);
                // tvName keeps its tag-6 listener in this state. A tap on the prompt reaches
                // onClick's logged-out branch and opens login with request 5.
                tvName.setText("立刻登录");
            }
        return view;
    }

    /**
     * By the time this runs, onCreateView has bound the views, so the network callbacks started by
     * loadData have targets to write into. It runs each time the fragment's view is recreated.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        loadData();
    }


    /**
     * Does nothing while logged out. When logged in, it fills the invite code, name and avatar
     * from values stored in JalvorioApplication, then starts the commission and order-count
     * requests, whose results arrive later on their callbacks.
     */
    private void loadData(){
        if (JalvorioApplication.checkLoginInfo()) {
            // A null invite code leaves tvId with its current text.
            if (JalvorioApplication.getUserYqm() != null) {
                tvId.setText(JalvorioApplication.getUserYqm());
            }
            // The name shows the nickname when one is stored and falls back to the phone number
            // otherwise.
            if (JalvorioApplication.getUserNick() != null) {
                tvName.setText(JalvorioApplication.getUserNick());
            }else{
                tvName.setText(JalvorioApplication.getUserPhone());
            }
            if (JalvorioApplication.getUserNick() != null) {
                tvName.setText(JalvorioApplication.getUserNick());
            }
            //头像
            if (JalvorioApplication.getUserFace() != null) {
                // The avatar is loaded asynchronously by Glide, and the default face image is
                // shown if loading fails. With no stored face URL the ImageView keeps its layout
                // image.
                Glide.with(mcontext)
                        .load(JalvorioApplication.getUserFace())
                        .apply(new RequestOptions().error(R.mipmap.vip_default_face))
                        .into(circleimageview);
            }
            //佣金信息
            initCommissionInfo();
            //获取订单角标数量
            requestOrderTipData();
        }
    }

    /**
     * POSTs the stored phone number as a form parameter to URL_BASE + COMMISSION_GET, and parses
     * the body with fastjson into UserCommissionBean. Only a response code of 200 changes the
     * screen. Any other code, or a network failure, leaves every view as it was.
     */
    private void initCommissionInfo() {
        String url = CommConfig.URL_BASE + CommConfig.COMMISSION_GET;
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("phone", JalvorioApplication.getUserPhone());
        OkHttpUtils
                .post()
                .url(url)
                .params(infoMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure is only logged; the user sees no message and the figures keep
                        // their previous values.
                        Log.e(JalvorioApplication.LOG_FLAG, "网络返回失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            UserCommissionBean userCommissionBean = JSON.parseObject(response, UserCommissionBean.class);
                            // For any code other than 200 the response is dropped without
                            // feedback.
                            if (userCommissionBean.getCode() == 200) {
                                UserCommissionBean.DataBean commissionData = userCommissionBean.getData();
                                // Each figure is written only when nonzero. For example, a
                                // commissionTotal of 0 keeps the earlier text, while 12.5 would
                                // show through String.valueOf.
                                if (commissionData.getCommissionTotal() != 0) {
                                    tvTotalShow.setText(String.valueOf(commissionData.getCommissionTotal()));
                                }
                                if (commissionData.getPayMoney() != 0) {
                                    tvFreetotalShow.setText(String.valueOf(commissionData.getPayMoney()));
                                }

                                if (commissionData.getCommissionAllDay() != 0) {
                                    todayMoney.setText(String.valueOf(commissionData.getCommissionAllDay()));
                                }
                                if (commissionData.getCommissionAllMonth() != 0) {
                                    moonMoney.setText(String.valueOf(commissionData.getCommissionAllMonth()));
                                }

                                if (commissionData.getMonthCommissionTeam() != 0) {
                                    leaderMoney.setText(  String.valueOf(commissionData.getMonthCommissionTeam())  );
                                }

                                if (commissionData.getCommissionAllAgoMonth() != 0) {
                                    last_moon_money.setText(String.valueOf(commissionData.getCommissionAllAgoMonth()));
                                }


                                // The getIsCompany value picks the first badge. 0 hides it, 1 and
                                // 2 each set their own image, and any other nonzero value, such as
                                // 3, makes it visible with whatever image it already had.
                                if (commissionData.getIsCompany() != 0) {
                                    ivUserLevelImg.setVisibility(View.VISIBLE);
                                    if (commissionData.getIsCompany() == 1) {
                                        ivUserLevelImg.setImageResource(R.mipmap.user_icon_account_fen);
                                    }
                                    if (commissionData.getIsCompany() == 2) {
                                        ivUserLevelImg.setImageResource(R.mipmap.user_icon_account_zi);
                                    }
                                } else {
                                    ivUserLevelImg.setVisibility(View.GONE);
                                }

                                // The second badge is shown only when getShopTeamer is exactly 1;
                                // every other value hides it.
                                if (commissionData.getShopTeamer() == 1) {
                                    ivUserLevelImg2.setImageResource(R.mipmap.user_icon_account_zhaotuan);
                                    ivUserLevelImg2.setVisibility(View.VISIBLE);
                                } else {
                                    ivUserLevelImg2.setVisibility(View.GONE);
                                }

                                // getShopType works like getIsCompany. 0 hides the badge, 1 and 2
                                // pick images, and other nonzero values show the current image.
                                if (commissionData.getShopType() != 0) {
                                    ivUserLevelImg3.setVisibility(View.VISIBLE);
                                    if (commissionData.getShopType() == 1) {
                                        ivUserLevelImg3.setImageResource(R.mipmap.user_icon_account_pt);
                                    }
                                    if (commissionData.getShopType() == 2) {
                                        ivUserLevelImg3.setImageResource(R.mipmap.user_icon_account_jf);
                                    }
                                } else {
                                    ivUserLevelImg3.setVisibility(View.GONE);
                                }
                                // Unlike the other three, this badge is made visible on every
                                // successful response. A getType of 2 picks one image and any
                                // other value picks the second.
                                ivUserLevelImg4.setVisibility(View.VISIBLE);
                                if (commissionData.getType() == 2) {
                                    ivUserLevelImg4.setImageResource(R.mipmap.user_icon_account_tuan);
                                } else {
                                    ivUserLevelImg4.setImageResource(R.mipmap.user_icon_account_he);
                                }
                            }
                        }
                    }
                });
    }


    /**
     * 登录返回后显示用户信息，refreshFlag置位并跳转首页；
     * 退出登录返回后隐藏用户信息
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request 5 comes from the login launched in onClick, request 2002 from the one launched
        // in onHiddenChanged, and request 6 from the user panel opened by ivSet. With booleans, & and |
        // evaluate both sides and give the same result as && and ||.
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes are logged at error level on every return, whichever request started it.
        Log.e(JalvorioApplication.LOG_FLAG,"requestCode====="+requestCode+"");
        Log.e(JalvorioApplication.LOG_FLAG,"resultCode====="+resultCode+"");

        //点击信息登录，需要显示后续的信息
        if(requestCode==5 & resultCode==Activity.RESULT_CANCELED){
            if (JalvorioApplication.checkLoginInfo()) {
                tvTotalShow.setVisibility(View.VISIBLE);
                tvFreetotalShow.setVisibility(View.VISIBLE);
                todayMoney.setVisibility(View.VISIBLE);
                moonMoney.setVisibility(View.VISIBLE);
                leaderMoney.setVisibility(View.VISIBLE);
                ll_body.setVisibility(View.VISIBLE);

                tvId.setVisibility(View.VISIBLE);
                rl_name_bottom.setVisibility(View.VISIBLE);
                ivSet.setVisibility(View.VISIBLE);
                tvTotalMoney.setVisibility(View.VISIBLE);
                tvFreetotalMoney.setVisibility(View.VISIBLE);

                // loadData refills the name, invite code and avatar and starts both requests
                // again. The level badges stay hidden until the commission response arrives.
                loadData();
                // refreshFlag is only ever set to true in this class, after a login or logout
                // result; it is never cleared here.
                JalvorioApplication.refreshFlag = true;
                ((MainActivity) getActivity()).switchToOne();
            }
        }
        //点击小图标，跳转退出登录
        if(requestCode==6 & resultCode==Activity.RESULT_OK){
            tvTotalShow.setVisibility(View.GONE);
            tvFreetotalShow.setVisibility(View.GONE);
            todayMoney.setVisibility(View.GONE);
            moonMoney.setVisibility(View.GONE);
            leaderMoney.setVisibility(View.GONE);
            ll_body.setVisibility(View.GONE);
            ivUserLevelImg.setVisibility(View.GONE);
            ivUserLevelImg2.setVisibility(View.GONE);
            ivUserLevelImg3.setVisibility(View.GONE);
            ivUserLevelImg4.setVisibility(View.GONE);
            tvId.setVisibility(View.GONE);
            rl_name_bottom.setVisibility(View.GONE);
            ivSet.setVisibility(View.GONE);
            tvTotalMoney.setVisibility(View.GONE);
            tvFreetotalMoney.setVisibility(View.GONE);
            // tvName keeps its listener, so after this the prompt opens login again through
            // onClick.
            tvName.setText("立刻登录");
            JalvorioApplication.refreshFlag = true;
        }

        // Both login entry points share this branch. The getActivity() cast below throws
        // ClassCastException if the host is not MainActivity.
        if((requestCode==5 | requestCode==2002) & resultCode==Activity.RESULT_OK){
            tvTotalShow.setVisibility(View.VISIBLE);
            tvFreetotalShow.setVisibility(View.VISIBLE);
            todayMoney.setVisibility(View.VISIBLE);
            moonMoney.setVisibility(View.VISIBLE);
            leaderMoney.setVisibility(View.VISIBLE);
            ll_body.setVisibility(View.VISIBLE);

            tvId.setVisibility(View.VISIBLE);
            rl_name_bottom.setVisibility(View.VISIBLE);
            ivSet.setVisibility(View.VISIBLE);
            tvTotalMoney.setVisibility(View.VISIBLE);
            tvFreetotalMoney.setVisibility(View.VISIBLE);

            loadData();
            JalvorioApplication.refreshFlag = true;
            ((MainActivity) getActivity()).switchToOne();
        }
        // When the user panel returns RESULT_CANCELED, only the invite code is read again from
        // JalvorioApplication. A null value shows as empty text.
        if (requestCode == 6 & resultCode == Activity.RESULT_CANCELED) {
            tvId.setText(JalvorioApplication.getUserYqm());
        }
    }

    /**
     * Overrides the base class's no-arg initview and returns null. The views are bound by the
     * private overload initview(View) instead.
     */
    @Override
    public View initview() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Each view registered in inittag has an Integer tag. A view given this listener without a
        // tag would throw on unboxing.
        int tag = (Integer) view.getTag();
        // While logged out, every tag, including 6 and 11, opens login with request 5 and nothing
        // else runs.
        if (JalvorioApplication.checkLoginInfo()) {
            // Tag 11 is ivSet, which opens the user panel for a result in the else branch. All
            // other tags go through the switch; tag 6 (tvName) has no case and does nothing when
            // logged in.
            if (tag != 11) {
                switch (tag) {
                    case 1:
                        startActivity(new Intent(mcontext, ActivityMyIncome.class));
                        break;
                    case 2:
                        startActivity(new Intent(mcontext, ActivityOrderInfo.class));
                        break;
                    case 3:
                        startActivity(new Intent(mcontext, ActivityMyTeam.class));
                        break;
                    case 4:
                        startActivity(new Intent(mcontext, ActivityUserFriends.class));
                        break;
                    case 5:
                        //领取红包
                        requestHongBao();
                        break;
                    case 15:
                        startActivity(new Intent(mcontext, ActivityUserBeginner.class));
                        break;
                    case 16:
                        startActivity(new Intent(mcontext, ActivityUserQuestion.class));
                        break;
                    case 17:
                        startActivity(new Intent(mcontext, ActivityUserCollect.class));
                        break;
                    case 18:
                        startActivity(new Intent(mcontext, ActivityAboutUs.class));
                        break;
                    case 19:
                        startActivity(new Intent(mcontext, ActivityUserMessage.class));
                        break;
                    case 20:
                        startActivity(new Intent(mcontext, ActivityBusiness.class));
                        break;
                    case 21:
                        Toast.makeText(mcontext, "成长值不足！", Toast.LENGTH_SHORT).show();
                        break;
                    // Tag 23 (tvMoreData) opens the same income screen as tag 1.
                    case 23:
                        startActivity(new Intent(mcontext, ActivityMyIncome.class));
                        break;

                    case 24:
                        startActivity(new Intent(mcontext, ActivityMallMyOrder.class));
                        break;

                    // The order-state entries pass a STATUS extra as a String, "0" to "3" for
                    // waitPay, waitShip, waitTake and waitAssess. For example, tag 26 opens the
                    // order list with STATUS "1", while tag 24 (allOrder) passes no extra.
                    case 25: {
                        Intent intent = new Intent(mcontext, ActivityMallMyOrder.class);
                        intent.putExtra("STATUS", "0");
                        startActivity(intent);
                    }
                    break;
                    case 26: {
                        Intent intent = new Intent(mcontext, ActivityMallMyOrder.class);
                        intent.putExtra("STATUS", "1");
                        startActivity(intent);
                    }
                    break;
                    case 27: {
                        Intent intent = new Intent(mcontext, ActivityMallMyOrder.class);
                        intent.putExtra("STATUS", "2");
                        startActivity(intent);
                    }
                    break;
                    case 28: {
                        Intent intent = new Intent(mcontext, ActivityMallMyOrder.class);
                        intent.putExtra("STATUS", "3");
                        startActivity(intent);
                    }
                    break;

                    case 29:
                        startActivity(new Intent(mcontext, ActivityMallRefundList.class));
                        break;

                    case 30: {
                        //进入团长后台
                        checkMangerStatus();
                    }
                    break;
                    case 31: {
                        // Puts the current invite code on the system clipboard as plain text
                        // labelled "text".
                        ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

                        ClipData clip = ClipData.newPlainText("text", JalvorioApplication.getUserYqm());

                        copy.setPrimaryClip(clip);
                        // Reads the text back from the ClipData just built and mirrors it into
                        // JalvorioApplication via setCopyStr.
                        ClipData.Item item = clip.getItemAt(0);
                        JalvorioApplication.setCopyStr(item.getText().toString());
                        AppUtils.ToastCustom(mContext, "邀请码复制成功!", 1);
                    }
                    break;

                    case 32: {
                        // Tags 32 to 34 only show a toast and open no screen.
                        Toast.makeText(mcontext, "敬请期待！", Toast.LENGTH_SHORT).show();
                    }
                    break;

                    case 33: {
                        Toast.makeText(mcontext, "敬请期待！", Toast.LENGTH_SHORT).show();
                    }
                    break;

                    case 34: {
                        Toast.makeText(mcontext, "敬请期待！", Toast.LENGTH_SHORT).show();
                    }
                    break;

                    default:
                        break;
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(mcontext, ActivityUserPanel.class);
                startActivityForResult(intent, 6);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(mcontext, ActivityMsgLogin.class);
            startActivityForResult(intent, 5);
        }
    }

    //团长管理入口点击事件，根据网络回调
    private void checkMangerStatus() {
        // Asks the server for the user's team-leader status, sending getUserId_2 as userId. Only a
        // code of 200 leads anywhere, and the returned type then picks the outcome.
        String url = CommConfig.URL_BASE + CommConfig.MANGER_STATUS_GET;
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("userId", JalvorioApplication.getUserId_2());
        OkHttpUtils
                .post()
                .url(url)
                .params(infoMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure is only logged, so a tap with no network gives no visible
                        // response.
                        Log.e(JalvorioApplication.LOG_FLAG, "团长状态请求网络返回失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            MangerStatusDataBean mangerStatusData = JSON.parseObject(response, MangerStatusDataBean.class);
                            if (mangerStatusData.getCode() == 200) {
                                // Type 1 shows a no-permission toast, 2 asks whether to apply, 3,
                                // 4 and 6 open status screens, and 5 opens the center. Any other
                                // type does nothing.
                                switch (mangerStatusData.getData().getType()) {
                                    case 1:
                                        Toast.makeText(mcontext, "对不起，你没有权限!", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 2: {
                                        // Confirm dialog with an empty title. The negative button
                                        // dismisses it, and the positive button opens
                                        // ActivityMangerRegister; AlertDialog buttons also close
                                        // the dialog on their own.
                                        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                                .setTitle("")
                                                .setMessage("你现在可以申请成为正式商户\n是否进入申请界面？")
                                                .setNegativeButton("取消",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();

                                                            }
                                                        })
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        startActivity(new Intent(mcontext, ActivityMangerRegister.class));
                                                    }
                                                }).show();
                                    }
                                    break;
                                    case 3:
                                        startActivity(new Intent(mcontext, ActivityMangerStatusSubmit.class));
                                        break;
                                    case 4:
                                        // The shop id from the response is stored in the
                                        // application before the pay screen starts, so that screen
                                        // can read it.
                                        JalvorioApplication.setUserShopId(mangerStatusData.getData().getShopId());
                                        startActivity(new Intent(mcontext, ActivityMangerStatusPay.class));
                                        break;
                                    case 5:
                                        // The shop id is stored in the application before
                                        // ActivityMangerCenter starts (as at 4, whose deposit sends
                                        // it). A null id blocks entry here with a toast.
                                        if (mangerStatusData.getData().getShopId() != null) {
                                            JalvorioApplication.setUserShopId(mangerStatusData.getData().getShopId());
                                            startActivity(new Intent(mcontext, ActivityMangerCenter.class));
                                        }else{
                                            Toast.makeText(mcontext, "服务器返回商户信息异常，请稍后尝试!", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case 6:
                                        startActivity(new Intent(mcontext, ActivityMangerStatusDeny.class));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                });
    }


    // 请求订单状态数据
    private void requestOrderTipData() {
        // Uses the mall base URL and sends the user's token as a request header instead of form
        // parameters. One response fills all five order-count badges.
        String url = CommConfig.URL_MALL_BASE + CommConfig.MALL_ORDER_TIPNUM;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", JalvorioApplication.getUserToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure is only logged; the badges keep their last state.
                        Log.e(JalvorioApplication.LOG_FLAG, "购物车网络返回失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            UserOrderTipBean infoBean = JSON.parseObject(response, UserOrderTipBean.class);
                            if (infoBean.getCode() == 200) {
                                // num0, num1, num2, num100 and num feed the wait-pay, wait-send,
                                // shouhuo, pingjia and service badges in turn. For example, num0 =
                                // 3 shows "3" on the wait-pay badge, and num0 = 0 hides it.
                                if (infoBean.getData().getNum0() > 0) {
                                    tvWaitpayTip.setVisibility(View.VISIBLE);
                                    tvWaitpayTip.setText(String.valueOf(infoBean.getData().getNum0()));
                                } else {
                                    tvWaitpayTip.setVisibility(View.GONE);
                                }

                                if (infoBean.getData().getNum1() > 0) {
                                    tvWaitsendTip.setVisibility(View.VISIBLE);
                                    tvWaitsendTip.setText(String.valueOf(infoBean.getData().getNum1()));
                                } else {
                                    tvWaitsendTip.setVisibility(View.GONE);
                                }

                                if (infoBean.getData().getNum2() > 0) {
                                    tvShouhuoTip.setVisibility(View.VISIBLE);
                                    tvShouhuoTip.setText(String.valueOf(infoBean.getData().getNum2()));
                                } else {
                                    tvShouhuoTip.setVisibility(View.GONE);
                                }

                                if (infoBean.getData().getNum100() > 0) {
                                    tvPingjiaTip.setVisibility(View.VISIBLE);
                                    tvPingjiaTip.setText(String.valueOf(infoBean.getData().getNum100()));
                                } else {
                                    tvPingjiaTip.setVisibility(View.GONE);
                                }

                                if (infoBean.getData().getNum() > 0) {
                                    tvServiceTip.setVisibility(View.VISIBLE);
                                    tvServiceTip.setText(String.valueOf(infoBean.getData().getNum()));
                                } else {
                                    tvServiceTip.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    //团长红包
    private void requestHongBao(){
        // A blocking progress dialog is shown first. Both callbacks dismiss it before doing
        // anything else, so it closes on failure, on a non-200 code and on a response that matches
        // no status.
        final ProgressDialog progressDialog = ProgressDialog.show(getContext(), "请稍候", "请求中...");
        String url = CommConfig.URL_BASE + CommConfig.HONGBAO_CHECK;
        Map<String, String> infoMap = new HashMap<String, String>();
        // The user is identified by getUserId_2, the same id the leader-status request sends.
        infoMap.put("userId", JalvorioApplication.getUserId_2());
        OkHttpUtils
                .post()
                .url(url)
                .params(infoMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        Log.e(JalvorioApplication.LOG_FLAG, "团长红包请求网络返回失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        progressDialog.dismiss();
                        if (response != null) {
                            HongBaoRequestBean hongBaoRequestBean = JSON.parseObject(response, HongBaoRequestBean.class);
                            if (hongBaoRequestBean.getCode() == 200) {
                                // Status 0 shows a not-a-leader toast only. Status 1 shows a toast
                                // and then the opened packet, and status 2 shows the locked
                                // packet. The money from this check response is the amount the
                                // dialog displays.
                                switch (hongBaoRequestBean.getData().getStatus()) {
                                    case 0:
                                        Toast.makeText(mcontext, "对不起，你不是团长!", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1:
                                        Toast.makeText(mcontext, "对不起，本周期你已经领取过了!", Toast.LENGTH_SHORT).show();
                                        // 已领取过，显示已打开的红包
                                        showHongBao(hongBaoRequestBean.getData().getMoney(),false);
                                        break;
                                    case 2:
                                        // 红包未拆开
                                        showHongBao(hongBaoRequestBean.getData().getMoney(),true);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                });
    }

    //初始化团长红包页面
    private void showHongBao(int money, boolean notOpen) {
        // Each call builds a new DialogView and replaces mHongBaoView. The close listener hides
        // whichever view mHongBaoView holds when it is tapped.
        mHongBaoView = DialogManager.getInstance().initView(mcontext, R.layout.pop_hongbao_dialog, Gravity.CENTER);
        //初始化关闭事件
        mHongBaoView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            // The close button hides the dialog through DialogManager rather than dismissing a
            // local reference.
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().hide(mHongBaoView);
            }
        });
        //初始化红包
        if (notOpen) {
            // In the locked state the greeting and amount are hidden and the locked background is
            // set. A tap on the image sends the take request.
            mHongBaoView.findViewById(R.id.tv_gongxi).setVisibility(View.GONE);
            mHongBaoView.findViewById(R.id.ll_money_show).setVisibility(View.GONE);
            mHongBaoView.findViewById(R.id.iv_hongbao_pic).setBackgroundResource(R.mipmap.bg_big_hongbao_lock);
            mHongBaoView.findViewById(R.id.iv_hongbao_pic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A second progress dialog covers the packet while the take request runs, and
                    // both callbacks dismiss it.
                    final ProgressDialog progressDialog = ProgressDialog.show(getContext(), "请稍候", "红包打开中...");
                    String url = CommConfig.URL_BASE + CommConfig.HONGBAO_TAKE;
                    Map<String, String> infoMap = new HashMap<String, String>();
                    // Only the user id is sent, the same value the check request used.
                    infoMap.put("userId", JalvorioApplication.getUserId_2());
                    // The take request is sent once per tap; the progress dialog blocks further taps
                    // until it answers, and a claimed packet takes no more taps.
                    OkHttpUtils
                            .post()
                            .url(url)
                            .params(infoMap)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    progressDialog.dismiss();
                                    Log.e(JalvorioApplication.LOG_FLAG, "团长红包请求网络返回失败");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    progressDialog.dismiss();
                                    if (response != null) {
                                        HongBaoRequestBean hongBaoRequestBean = JSON.parseObject(response, HongBaoRequestBean.class);
                                        // On a code other than 200 nothing changes. The packet
                                        // stays locked with its listener still set, so tapping
                                        // again sends a new take request.
                                        if (hongBaoRequestBean.getCode() == 200) {
                                            Toast.makeText(mcontext, "红包领取成功!", Toast.LENGTH_SHORT).show();
                                            // The opened state is shown once the claim succeeded. The
                                            // amount shown is the money from the earlier check
                                            // request, not from the take response.
                                            mHongBaoView.findViewById(R.id.tv_gongxi).setVisibility(View.VISIBLE);
                                            mHongBaoView.findViewById(R.id.ll_money_show).setVisibility(View.VISIBLE);
                                            mHongBaoView.findViewById(R.id.iv_hongbao_pic).setBackgroundResource(R.mipmap.bg_big_hongbao_open);
                                            ((TextView) mHongBaoView.findViewById(R.id.tv_money)).setText(String.valueOf(money));
                                            mHongBaoView.findViewById(R.id.iv_hongbao_pic).setOnClickListener(null);
                                        }
                                    }
                                }
                            });
                }
            });
        } else {
            // Opened state for an already-claimed packet: greeting and amount visible, open
            // background, and the amount from the check response. The image gets no click listener
            // in this branch.
            mHongBaoView.findViewById(R.id.tv_gongxi).setVisibility(View.VISIBLE);
            mHongBaoView.findViewById(R.id.ll_money_show).setVisibility(View.VISIBLE);
            mHongBaoView.findViewById(R.id.iv_hongbao_pic).setBackgroundResource(R.mipmap.bg_big_hongbao_open);
            ((TextView) mHongBaoView.findViewById(R.id.tv_money)).setText(String.valueOf(money));
        }
        // The dialog is shown only after either branch has set its state, so it never appears
        // half-configured.
        DialogManager.getInstance().show(mHongBaoView);
    }

    //绑定控件
    private void initview(View view) {
        // mcontext is assigned before anything else because later methods use it for intents,
        // toasts and Glide. Each cast below must match the view type declared in mine_fragment, or
        // it throws ClassCastException.
        mcontext = getContext();
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ivSet = (ImageView) view.findViewById(R.id.iv_set);
        reUserBg = (RelativeLayout) view.findViewById(R.id.re_user_bg);
        circleimageview = (ImageView) view.findViewById(R.id.circleimageview);
        ivUserLevelImg = (ImageView) view.findViewById(R.id.iv_user_level_img);
        ivUserLevelImg2 = (ImageView) view.findViewById(R.id.iv_user_level_img2);
        ivUserLevelImg3 = (ImageView) view.findViewById(R.id.iv_user_level_img3);
        ivUserLevelImg4 = (ImageView) view.findViewById(R.id.iv_user_level_img4);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvCopy = (TextView) view.findViewById(R.id.tv_copy);
        tvId = (TextView) view.findViewById(R.id.tv_id);
        tvTotalShow = (TextView) view.findViewById(R.id.tv_total_show);
        tvTotalMoney = (TextView) view.findViewById(R.id.tv_total_money);
        tvFreetotalShow = (TextView) view.findViewById(R.id.tv_freetotal_show);
        tvFreetotalMoney = (TextView) view.findViewById(R.id.tv_freetotal_money);
        reIncomeing = (RelativeLayout) view.findViewById(R.id.re_incomeing);
        ivOne = (ImageView) view.findViewById(R.id.iv_one);
        reMore = (RelativeLayout) view.findViewById(R.id.re_more);
        ivTwo = (ImageView) view.findViewById(R.id.iv_two);
        reTeam = (RelativeLayout) view.findViewById(R.id.re_team);
        ivThree = (ImageView) view.findViewById(R.id.iv_three);
        reMyFriend = (RelativeLayout) view.findViewById(R.id.re_my_friend);
        ivFour = (ImageView) view.findViewById(R.id.iv_four);
        reMoney = (RelativeLayout) view.findViewById(R.id.re_money);
        ivFive = (ImageView) view.findViewById(R.id.iv_five);
        allOrder = (TextView) view.findViewById(R.id.all_order);
        iv2One = (ImageView) view.findViewById(R.id.iv2_one);
        waitPay = (RelativeLayout) view.findViewById(R.id.wait_pay);
        iv2Two = (ImageView) view.findViewById(R.id.iv2_two);
        waitShip = (RelativeLayout) view.findViewById(R.id.wait_ship);
        iv2Three = (ImageView) view.findViewById(R.id.iv2_three);
        waitTake = (RelativeLayout) view.findViewById(R.id.wait_take);
        iv2Four = (ImageView) view.findViewById(R.id.iv2_four);
        waitAssess = (RelativeLayout) view.findViewById(R.id.wait_assess);
        iv2Five = (ImageView) view.findViewById(R.id.iv2_five);
        tvMoreData = (TextView) view.findViewById(R.id.tv_more_data);
        todayMoney = (TextView) view.findViewById(R.id.today_money);
        moonMoney = (TextView) view.findViewById(R.id.moon_money);
        leaderMoney = (TextView) view.findViewById(R.id.leader_money);
        llRookie = (LinearLayout) view.findViewById(R.id.ll_rookie);
        llQuestion = (LinearLayout) view.findViewById(R.id.ll_question);
        llGetorder = (LinearLayout) view.findViewById(R.id.ll_getorder);
        llMycollect = (LinearLayout) view.findViewById(R.id.ll_mycollect);
        llWritten = (LinearLayout) view.findViewById(R.id.ll_written);
        llDitui = (LinearLayout) view.findViewById(R.id.ll_ditui);
        llJoin = (LinearLayout) view.findViewById(R.id.ll_join);
        llAbout = (LinearLayout) view.findViewById(R.id.ll_about);
        llManagementBackground = (LinearLayout) view.findViewById(R.id.ll_management_background);
        llManagementBackground2 = (LinearLayout) view.findViewById(R.id.ll_management_background2);
        ll_body = (LinearLayout) view.findViewById(R.id.ll_body);
        tv_level_up = (TextView) view.findViewById(R.id.tv_level_up);
        rl_name_bottom = (RelativeLayout) view.findViewById(R.id.rl_name_bottom);
        last_moon_money = (TextView) view.findViewById(R.id.last_moon_money);
        waitService = (RelativeLayout) view.findViewById(R.id.wait_service);
        tvWaitpayTip = (TextView) view.findViewById(R.id.tv_waitpay_tip);
        tvWaitsendTip = (TextView) view.findViewById(R.id.tv_waitsend_tip);
        tvShouhuoTip = (TextView) view.findViewById(R.id.tv_shouhuo_tip);
        tvPingjiaTip = (TextView) view.findViewById(R.id.tv_pingjia_tip);
        tvServiceTip = (TextView) view.findViewById(R.id.tv_service_tip);
    }

    /**
     * The tag numbers are the only link to onClick's switch. Values 7 to 10, 12 to 14 and 22 are
     * assigned to no view here, and each action keeps its own number.
     */
    private void inittag() {
        reIncomeing.setOnClickListener(this);
        reIncomeing.setTag(1);
        reMore.setOnClickListener(this);
        reMore.setTag(2);
        reTeam.setOnClickListener(this);
        reTeam.setTag(3);
        reMyFriend.setOnClickListener(this);
        reMyFriend.setTag(4);
        reMoney.setOnClickListener(this);
        reMoney.setTag(5);
        tvName.setOnClickListener(this);
        tvName.setTag(6);
        ivSet.setOnClickListener(this);
        ivSet.setTag(11);
        llRookie.setOnClickListener(this);
        llRookie.setTag(15);
        llQuestion.setOnClickListener(this);
        llQuestion.setTag(16);
        llMycollect.setOnClickListener(this);
        llMycollect.setTag(17);
        llAbout.setOnClickListener(this);
        llAbout.setTag(18);
        llWritten.setOnClickListener(this);
        llWritten.setTag(19);
        llJoin.setOnClickListener(this);
        llJoin.setTag(20);
        tv_level_up.setOnClickListener(this);
        tv_level_up.setTag(21);
        tvMoreData.setOnClickListener(this);
        tvMoreData.setTag(23);

        // The listeners for the order entries are set before their tags. The order has no effect,
        // because onClick reads the tag only when a tap happens.
        allOrder.setOnClickListener(this);
        waitPay.setOnClickListener(this);
        waitShip.setOnClickListener(this);
        waitTake.setOnClickListener(this);
        waitAssess.setOnClickListener(this);
        waitService.setOnClickListener(this);

        allOrder.setTag(24);
        waitPay.setTag(25);
        waitShip.setTag(26);
        waitTake.setTag(27);
        waitAssess.setTag(28);
        waitService.setTag(29);

        // Tag 30 leads to the leader-status request in checkMangerStatus, not straight to an
        // activity.
        llManagementBackground.setOnClickListener(this);
        llManagementBackground.setTag(30);

        // Tag 31 copies the invite code from JalvorioApplication, not the text shown in tvId.
        tvCopy.setOnClickListener(this);
        tvCopy.setTag(31);

        llManagementBackground2.setOnClickListener(this);
        llManagementBackground2.setTag(32);

        llGetorder.setOnClickListener(this);
        llGetorder.setTag(33);
        llDitui.setOnClickListener(this);
        llDitui.setTag(34);
    }

}
