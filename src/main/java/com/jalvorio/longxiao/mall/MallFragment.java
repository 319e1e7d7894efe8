/*
 * Builds the mall home screen from one parameterless post to the mall home endpoint. The response
 * fills an auto-playing banner and creates one scrollable tab and one MallMainFragment page for
 * each goods category. onCreateView must run before initdata, because the request callback and the
 * listeners use the views it finds. Each tab uses a two-line custom view, and its second line is
 * restyled on selection. Login is checked when the fragment is shown again and when the cart is
 * tapped. A login started from either path returns through onActivityResult.
 */
package com.jalvorio.longxiao.mall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.MainActivity;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseFragment;
import com.jalvorio.longxiao.bean.MallMenuBean;
import com.jalvorio.longxiao.bean.MallNewHomeDataBean;
import com.jalvorio.longxiao.comm.AppUtils;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jalvorio.longxiao.home.HomeFragment;
import com.jalvorio.longxiao.mall.adapter.MallFragmentAdapter;
import com.jalvorio.longxiao.user.ActivityMsgLogin;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MallFragment extends BaseFragment {

    private static final String TAG = HomeFragment.class.getSimpleName();

    private final int DEFAULT_POSITION = 0;

    private Button mall_search_btn;
    private ImageView top_shopping_cart;
    private TabLayout mall_tabLayout;
    private ViewPager mall_viewPager;

    private Banner banner;

    private MallFragmentAdapter myPagerAdapter;

    /**
     * Parallel per-category lists filled by requestNewHomeData: entry i of both title lists and of
     * the fragment list all describe entry i of the response's flGoods. They are only ever
     * appended to.
     */
    private List<String>mall_mTitleList = new ArrayList<>();
    private List<String>mall_dTitleList = new ArrayList<>();
    private List<Fragment>mall_mFragments = new ArrayList<>();


    private List<MallNewHomeDataBean.DataBean.FlGoodsBean>newMallDataBean;
    private List<MallMenuBean.DataBean>mallMenuBean;


    public MallFragment(){


    }

    @Nullable
    @Override
    public View initview() {
        return null;
    }

    /**
     * Inflates the mall layout and keeps references to the tab strip, pager, banner, cart icon and
     * search button; the request callback and initlistener both read these fields, so they must be
     * set here first.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG,"主页视图被初始化了");
        View view = inflater.inflate(R.layout.mallfragment,container,false);

        mall_tabLayout = (TabLayout)view.findViewById(R.id.mall_tab_layout);
        mall_viewPager = (ViewPager)view.findViewById(R.id.mall_viewpager);

        banner = (Banner) view.findViewById(R.id.mall_banner);
        top_shopping_cart = (ImageView) view.findViewById(R.id.top_shopping_cart);
        mall_search_btn = (Button) view.findViewById(R.id.mall_search_btn);

        return view;
    }


    /**
     * When the fragment becomes visible again and no login is stored, the login screen opens with
     * request code 2002, the same code the cart button uses; its outcome comes back to
     * onActivityResult.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            if(!JalvorioApplication.checkLoginInfo()) {
                Intent intent = new Intent(mContext, ActivityMsgLogin.class);
                startActivityForResult(intent,2002);
            }
        }
    }


    /**
     * Only resultCode is checked: any child activity that finishes with RESULT_OK, whichever
     * request code started it, makes the hosting activity run switchToOne. The cast requires this
     * fragment to be hosted by MainActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(JalvorioApplication.LOG_FLAG,"requestCode="+requestCode);
        Log.e(JalvorioApplication.LOG_FLAG,"resultCode="+resultCode);
        if(resultCode == Activity.RESULT_OK){
            ((MainActivity) getActivity()).switchToOne();
        }

    }

    /**
     * Builds the custom view for one tab: the upper line shows the category's simple name and the
     * lower line its full name, both read from the parallel title lists, so position must be below
     * their size. Position 0 is styled as selected here because setupWithViewPager has already
     * selected the first tab before the selection listener is added, so that listener never styles
     * it.
     */
    private View getTabView(int position) {

        View oneTabView = LayoutInflater.from(mContext).inflate(R.layout.mall_menu_tab,null);

        TextView textView1 = (TextView)oneTabView.findViewById(R.id.mall_menu_tab1);
        TextView textView2 = (TextView)oneTabView.findViewById(R.id.mall_menu_tab2);
        textView1.setText(mall_mTitleList.get(position));
        textView2.setText(mall_dTitleList.get(position));
        if (position == 0) {
            textView2.setTextColor(oneTabView.getResources().getColor(R.color.mall_tab_selected_text));
            textView2.setBackgroundResource(R.drawable.rectangle_mall_tab_select);
        }
        return oneTabView;
    }

    /**
     * Gives the whole tab view the selected rectangle background when isSelected is true and
     * removes any background otherwise; the selection listener below restyles only the lower text
     * line instead.
     */
    private void setTabBackground(TabLayout.Tab tab, boolean isSelected) {

        Drawable drawable = null;

        if (isSelected) {
            drawable = mContext.getDrawable(R.drawable.rectangle_mall_tab_select);
        }
        else {
            drawable = null;
        }

        ViewCompat.setBackground(tab.view, drawable);
    }


    /**
     * Runs the base setup, starts the home request, then attaches the button listeners; the
     * request is asynchronous, so the listeners are in place before any response arrives.
     */
    @Override
    public void initdata() {
        super.initdata();

        requestNewHomeData();
        initlistener();
        Log.e(TAG,"商城数据被初始化了");
    }

    /**
     * Posts to the mall home endpoint with no parameters, the same URL MallMainFragment pages
     * through with parameters. A modal progress dialog stays up until either callback dismisses
     * it.
     */
    private void requestNewHomeData() {

        String url = CommConfig.URL_MALL_BASE+ CommConfig.MALL_NEW_HOME;
        ProgressDialog mall_progressDialog = ProgressDialog.show(getContext(), "请稍候","请求中...");

        OkHttpUtils.post()//
                .url(url)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //关闭进度窗
                       mall_progressDialog.dismiss();
                        // On failure only a toast is shown; no banner or tabs are built and
                        // nothing retries.
                        Toast.makeText(getContext(), "商城首页网络请求失败!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //关闭进度窗
                        mall_progressDialog.dismiss();
                        if(response != null) {

                            // Parsed with fastjson; only code 200 builds the screen, any other
                            // code shows a failure message and leaves banner and tabs untouched. A
                            // null body shows a page-load failure message instead.
                            MallNewHomeDataBean mallNewHomeDataBean = JSON.parseObject(response, MallNewHomeDataBean.class);

                            if (mallNewHomeDataBean.getCode() == 200) {
                                // imgs and barner_link are filled in step, index i of each coming
                                // from banner i, which the click handler relies on. With no
                                // banners both stay empty and the banner is started with no
                                // images.
                                List<String> imgs = new ArrayList<>();
                                final List<String> barner_link = new ArrayList<>();
                                // Each banner path is loaded into its ImageView by Glide.
                                banner.setImageLoader(new ImageLoader() {
                                    @Override
                                    public void displayImage(Context context, Object path, ImageView imageView) {
                                        Glide.with(context).load(path).into(imageView);

                                    }
                                });

                                int size_banner = mallNewHomeDataBean.getData().getBanners().size();
                                if (size_banner > 0) {

                                    for (int i = 0; i < mallNewHomeDataBean.getData().getBanners().size(); i++) {
                                        imgs.add(mallNewHomeDataBean.getData().getBanners().get(i).getPicture());
                                        barner_link.add(mallNewHomeDataBean.getData().getBanners().get(i).getLinkUrl());
                                    }
                                }

                                banner.setImages(imgs);
                                banner.isAutoPlay(true);
                                // Pages advance automatically every 5000 ms.
                                banner.setDelayTime(5000);
                                banner.setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(int position) {
                                        Intent intent = new Intent(getActivity(), ActivityMallItemDetail.class);
                                        // barner_link is filled in the same order as imgs, so the
                                        // clicked position selects its own link. The id passed on
                                        // is that link from character 40 onward. A link no longer
                                        // than 40 characters holds no id and opens nothing.
                                        if (barner_link.get(position).length() <= 40) {
                                            return;
                                        }
                                        intent.putExtra("MALLITEMID",barner_link.get(position).substring(40));
                                        startActivity(intent);
                                    }
                                });
                                banner.start();

                                // One title pair per flGoods entry, kept in response order so tab
                                // i matches category i.
                                for (int i = 0; i < mallNewHomeDataBean.getData().getFlGoods().size(); i++) {

                                    mall_mTitleList.add(mallNewHomeDataBean.getData().getFlGoods().get(i).getSimpleName());
                                    mall_dTitleList.add(mallNewHomeDataBean.getData().getFlGoods().get(i).getName());
                                }

                                //列表数据被初始化完毕后再给下面的列表中填充数据
                                mall_tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                                //设置需要显示的子标题
                                for(int i=0;i<mall_mTitleList.size();i++) {
                                    // Each page gets its category position as INDEX;
                                    // MallMainFragment picks flGoods entry INDEX from its own
                                    // response, so page i shows the goods of the category titled
                                    // on tab i.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("INDEX",i);
                                    MallMainFragment mallMainFragment = new MallMainFragment();
                                    mallMainFragment.setArguments(bundle);
                                    mall_mFragments.add(mallMainFragment);
                                }


                                // The child fragment manager is used because the pages live inside
                                // this fragment.
                                myPagerAdapter = new MallFragmentAdapter(getChildFragmentManager(), mall_mFragments, mall_mTitleList);
                                mall_viewPager.setAdapter(myPagerAdapter);
                                // setupWithViewPager recreates the tabs from the pager adapter, so
                                // the custom views must be attached after this call, one per tab.
                                mall_tabLayout.setupWithViewPager(mall_viewPager);



                                //设置自定义TabLayout
                                for (int i = 0; i < mall_tabLayout.getTabCount(); i++) {
                                    //noinspection ConstantConditions
                                    mall_tabLayout.getTabAt(i).setCustomView(getTabView(i));
                                }


                                // Selection swaps the lower line's colour and background between
                                // the selected and unselected styles; reselecting the current tab
                                // changes nothing.
                                mall_tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab) {
                                        TextView mall_menu_tab2;
                                        View view = tab.getCustomView();
                                        mall_menu_tab2 = (TextView)view.findViewById(R.id.mall_menu_tab2);
                                        mall_menu_tab2.setTextColor(getResources().getColor(R.color.mall_tab_selected_text));
                                        mall_menu_tab2.setBackgroundResource(R.drawable.rectangle_mall_tab_select);
                                    }

                                    @Override
                                    public void onTabUnselected(TabLayout.Tab tab) {
                                        TextView mall_menu_tab2;
                                        View view = tab.getCustomView();
                                        mall_menu_tab2 = (TextView)view.findViewById(R.id.mall_menu_tab2);
                                        mall_menu_tab2.setTextColor(getResources().getColor(R.color.mall_tab_unselected_text));
                                        mall_menu_tab2.setBackground(null);
                                    }

                                    @Override
                                    public void onTabReselected(TabLayout.Tab tab) {

                                    }
                                });
                            } else {
                                AppUtils.ToastCustom(mContext, "数据加载失败!", 2);
                            }
                        }
                        else
                        {
                            AppUtils.ToastCustom(mContext, "页面数据加载失败!", 2);
                        }
                    }//
                });


    }


    /**
     * The cart needs a stored login: without one the login screen opens with request code 2002 and
     * the cart is not shown. The search button opens search with no check.
     */
    private void initlistener()
    {
        top_shopping_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(JalvorioApplication.checkLoginInfo() == false) {
                    Intent intent = new Intent(mContext, ActivityMsgLogin.class);
                    startActivityForResult(intent,2002);
                } else {
                    Intent intent = new Intent(mContext, ActivityMallShopCart.class);
                    startActivity(intent);
                }
            }
        });

        mall_search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityMallSearch.class);
                startActivity(intent);
            }
        });

    }

}
