/*
 * Shows the member card screen: it binds the card views in onCreateView, then onViewCreated
 * fetches the member record when a user is logged in and builds two tabbed child pages.
 * requestMemberData posts the user id and fills the card from the reply, choosing one of two
 * layouts by the returned user type. onHiddenChanged repeats the fetch, or resets the card to a
 * logged-out state, each time the fragment is shown again while JalvorioApplication.refreshFlag is
 * set. The copy buttons put the invite code from JalvorioApplication on the clipboard and record
 * it there too. The views and mContext set in onCreateView must exist before any other method
 * runs.
 */
package com.jalvorio.longxiao.vip;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.MainActivity;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseFragment;
import com.jalvorio.longxiao.bean.MemberDataBean;
import com.jalvorio.longxiao.comm.AppUtils;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jalvorio.longxiao.user.ActivityUserFriends;
import com.jalvorio.longxiao.user.ActivityMsgLogin;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class VipFragment extends BaseFragment {
    private TabLayout tl_order_title;
    private ViewPager vp_point_mall;
    private CircleImageView memberFace;
    private TextView memberYqm;
    private TextView tvCopy;
    private TextView tvChengzhangzhi;
    private ProgressBar vipUppoint;
    private TextView tvUplevel;
    private RelativeLayout rl_member_card;
    private TextView tv_vip_name;
    private TextView tv_vip_level;
    private LinearLayout vip_uppoint_linelayout;
    private LinearLayout vip_uppoint_linelayout2;
    private LinearLayout vip_uppoint_linelayout3;
    private LinearLayout ll_yqm;
    private LinearLayout ll_yqm_tuanzhang;
    private TextView tv_yqm_tuanzhang;
    private TextView tv_copy_tuanzhang;
    private TextView tv_yq_tuanzhang;



    /**
     * Cached in onCreateView and used later by the click handlers, the login intent and Glide, so
     * it belongs to the current view's lifetime.
     */
    private Context mContext;

    /**
     * Parallel to fragments: the pager adapter reads both lists by the same position, so they must
     * keep the same length and order.
     */
    List<String> tabTitle;
    List<Fragment> fragments;
    private FragmentManager manager;

    @Override
    public View initview() {
        return null;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All views are looked up once here; every later method writes to these fields instead of
        // searching the view again.
        View view = inflater.inflate(R.layout.vipfragment, container, false);
        tl_order_title = view.findViewById(R.id.tl_order_title);
        vp_point_mall = view.findViewById(R.id.vp_point_mall);
        memberFace = view.findViewById(R.id.member_face);
        memberYqm = view.findViewById(R.id.member_yqm);
        tvCopy = view.findViewById(R.id.tv_copy);
        tvChengzhangzhi = view.findViewById(R.id.tv_chengzhangzhi);
        vipUppoint = view.findViewById(R.id.vip_uppoint);
        tvUplevel = view.findViewById(R.id.tv_uplevel);
        rl_member_card = view.findViewById(R.id.rl_member_card);
        tv_vip_name = view.findViewById(R.id.tv_vip_name);
        tv_vip_level = view.findViewById(R.id.tv_vip_level);
        vip_uppoint_linelayout = view.findViewById(R.id.vip_uppoint_linelayout);
        vip_uppoint_linelayout2 = view.findViewById(R.id.vip_uppoint_linelayout2);
        vip_uppoint_linelayout3 = view.findViewById(R.id.vip_uppoint_linelayout3);
        ll_yqm = view.findViewById(R.id.ll_yqm);
        ll_yqm_tuanzhang = view.findViewById(R.id.ll_yqm_tuanzhang);
        tv_yqm_tuanzhang = view.findViewById(R.id.tv_yqm_tuanzhang);
        tv_copy_tuanzhang = view.findViewById(R.id.tv_copy_tuanzhang);
        tv_yq_tuanzhang = view.findViewById(R.id.tv_yq_tuanzhang);

        mContext = getContext();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(JalvorioApplication.LOG_FLAG, "requestCode=" + requestCode);
        Log.e(JalvorioApplication.LOG_FLAG, "resultCode=" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            ((MainActivity) getActivity()).switchToOne();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A logged-out user is sent to the login screen with request code 2002 each time the
            // page is shown; onActivityResult handles the reply.
            if (!JalvorioApplication.checkLoginInfo()) {
                Intent intent = new Intent(mContext, ActivityMsgLogin.class);
                startActivityForResult(intent, 2002);
            }
            // The flag is read but not cleared here, so every later show repeats the refresh while
            // it stays set.
            if (JalvorioApplication.refreshFlag) {
                if (JalvorioApplication.checkLoginInfo()) {
                    requestMemberData();
                } else {
                    // Puts back the logged-out look: the same rows requestMemberData shows for a
                    // type 3 user, the silver card, empty texts and progress 0 out of the 399
                    // shown.
                    rl_member_card.setBackgroundResource(R.mipmap.vip_card_level_silver);
                    tv_yqm_tuanzhang.setText("");
                    ll_yqm_tuanzhang.setVisibility(View.GONE);
                    vip_uppoint_linelayout.setVisibility(View.VISIBLE);
                    vip_uppoint_linelayout2.setVisibility(View.VISIBLE);
                    vip_uppoint_linelayout3.setVisibility(View.VISIBLE);
                    ll_yqm.setVisibility(View.VISIBLE);
                    tv_vip_name.setText("未登录");
                    tv_vip_level.setText("");
                    memberYqm.setText("");
                    tvChengzhangzhi.setText("0/399");
                    vipUppoint.setProgress(0);
                    memberFace.setImageResource(R.mipmap.vip_default_face);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Data loading comes before listener setup, but both only need the views bound in
        // onCreateView.
        loadData();
        initlistener();

    }

    private void initlistener() {
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying is refused without a login, because the invite code comes from the
                // stored login info.
                if (JalvorioApplication.checkLoginInfo()) {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("text", JalvorioApplication.getUserYqm());
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    // Reads the text back from item 0 of the clip it just built, so the value
                    // saved in JalvorioApplication is exactly what went to the clipboard.
                    JalvorioApplication.setCopyStr(mClipData.getItemAt(0).getText().toString());
                    AppUtils.ToastCustom(mContext, "邀请码复制到手机成功！", Toast.LENGTH_LONG);
                } else {
                    AppUtils.ToastCustom(mContext, "对不起，你没有登录!", Toast.LENGTH_SHORT);
                }
            }
        });

        // Same steps as the tvCopy handler; this button sits in the ll_yqm_tuanzhang row that type
        // 2 users see.
        tv_copy_tuanzhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JalvorioApplication.checkLoginInfo()) {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("text", JalvorioApplication.getUserYqm());
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    JalvorioApplication.setCopyStr(mClipData.getItemAt(0).getText().toString());
                    AppUtils.ToastCustom(mContext, "邀请码复制到手机成功！", Toast.LENGTH_LONG);
                } else {
                    AppUtils.ToastCustom(mContext, "对不起，你没有登录!", Toast.LENGTH_SHORT);
                }
            }
        });

        tv_yq_tuanzhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the friends screen without a login check, unlike the copy buttons.
                startActivity(new Intent(mContext, ActivityUserFriends.class));
            }
        });

    }


    private void loadData() {
        // The member request is async; its reply can arrive after the tabs below are set up.
        if (JalvorioApplication.checkLoginInfo()) {
            requestMemberData();
        }
        tabTitle = new ArrayList<>();
        fragments = new ArrayList<>();
        tabTitle.add("严选商城");
        tabTitle.add("进阶学院");
        // Fixed mode spreads the two tabs across the whole width instead of scrolling.
        tl_order_title.setTabMode(TabLayout.MODE_FIXED);
        fragments.add(new VipPointFragment());
        fragments.add(new VipStudyFragment());
        // The child fragment manager makes the two pages belong to this fragment rather than the
        // activity.
        VipFragmentAdapter vipFragmentAdapter = new VipFragmentAdapter(getChildFragmentManager());
        vp_point_mall.setAdapter(vipFragmentAdapter);
        // Called after setAdapter so the tabs are created from the adapter's page titles.
        tl_order_title.setupWithViewPager(vp_point_mall);

    }

    /**
     * Serves the shared fragments and tabTitle lists; getCount follows fragments, so a title
     * missing for a page would throw in getPageTitle.
     */
    private class VipFragmentAdapter extends FragmentPagerAdapter {
        public VipFragmentAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle.get(position);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


    }

    /**
     * Posts the stored user id to the member info endpoint; the reply drives every field of the
     * card, while the invite code texts come from JalvorioApplication instead.
     */
    public void requestMemberData() {

        String url = CommConfig.URL_BASE + CommConfig.MEMBER_INFO;
        Map<String, String> params = new HashMap<>();
        params.put("id", JalvorioApplication.getUserId_2());
        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failure is only logged, so the card keeps whatever it showed before.
                Log.e(JalvorioApplication.LOG_FLAG, "VIP中网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // The user may have left the screen before the reply came: its views and the
                // cached context are gone then.
                if (!isAdded()) {
                    return;
                }
                if (response != null) {
                    // Only a reply with code 200 changes the views; any other code leaves them
                    // untouched.
                    MemberDataBean memberDataBean = JSON.parseObject(response, MemberDataBean.class);

                    if (memberDataBean.getCode() == 200) {
                        Glide.with(mContext).asBitmap().load(memberDataBean.getData().getUser().getAvatar()).into(memberFace);
                        tv_vip_name.setText(memberDataBean.getData().getUser().getUsername());
                        tv_vip_level.setText("当前等级:" + memberDataBean.getData().getUser().getJurisdiction());
                        // Type 2 hides the growth rows and the plain invite row, shows the
                        // ll_yqm_tuanzhang row and uses the gold card; type 3 does the reverse
                        // with the silver card; any other type keeps the layout from before.
                        if (memberDataBean.getData().getUser().getType() == 2) {
                            vip_uppoint_linelayout.setVisibility(View.GONE);
                            vip_uppoint_linelayout2.setVisibility(View.GONE);
                            vip_uppoint_linelayout3.setVisibility(View.GONE);
                            ll_yqm.setVisibility(View.GONE);
                            ll_yqm_tuanzhang.setVisibility(View.VISIBLE);
                            tv_yqm_tuanzhang.setText(JalvorioApplication.getUserYqm());
                            rl_member_card.setBackgroundResource(R.mipmap.vip_card_level_gold);
                        }

                        if (memberDataBean.getData().getUser().getType() == 3) {
                            vip_uppoint_linelayout.setVisibility(View.VISIBLE);
                            vip_uppoint_linelayout2.setVisibility(View.VISIBLE);
                            vip_uppoint_linelayout3.setVisibility(View.VISIBLE);
                            ll_yqm.setVisibility(View.VISIBLE);
                            ll_yqm_tuanzhang.setVisibility(View.GONE);
                            tv_yqm_tuanzhang.setText(JalvorioApplication.getUserYqm());
                            rl_member_card.setBackgroundResource(R.mipmap.vip_card_level_silver);
                        }


                        memberYqm.setText(JalvorioApplication.getUserYqm());
                        // The growth text and the bar use the same exp value; for exp 120 the text
                        // reads "120/399" and the progress is 120, which ProgressBar clamps to its
                        // own max.
                        tvChengzhangzhi.setText(String.valueOf(memberDataBean.getData().getUser().getExp()) + "/399");
                        vipUppoint.setProgress(memberDataBean.getData().getUser().getExp());
                    }
                }
            }
        });

    }


}
