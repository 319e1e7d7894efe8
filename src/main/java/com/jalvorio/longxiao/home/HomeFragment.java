/*
 * Builds the home tab from one server call: onCreateView inflates the layout, wires the search
 * button and requests the home data. On a 200 reply each nav entry becomes a page fragment and a
 * title, added in the same order to two lists that feed MallFragmentAdapter on the ViewPager. The
 * TabLayout is then tied to the pager and its tabs named from the titles. The search button only
 * starts ActivitySearchResult with the typed text as KEYWORDS.
 */
package com.jalvorio.longxiao.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.HomeDataBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jalvorio.longxiao.custom.NewHomeCustomViewPager;
import com.jalvorio.longxiao.mall.adapter.MallFragmentAdapter;
import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Home tab: a search box that opens ActivitySearchResult, and one page per nav entry of the home
 * data under a TabLayout: FragmentHomePage for the first entry (首页), FragmentOtherPage for each
 * further one.
 */
public class HomeFragment extends Fragment {

    private Context mContext;
    private EditText ed_home_search;
    private Button bt_home_search;
    private TabLayout tl_home;
    private NewHomeCustomViewPager vp_home;
    /**
     * Parallel with home_titles: index i in both lists belongs to nav entry i.
     */
    private List<Fragment> home_fragments = new ArrayList<>();
    private List<String> home_titles = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Kept for the toasts and intents made later, inside the click listener and the request
        // callbacks.
        mContext = getContext();
        initview(view);
        initlistener();
        requestHomeData();
        return view;
    }

    private void initview(View view) {
        ed_home_search = view.findViewById(R.id.ed_home_search);
        bt_home_search = view.findViewById(R.id.bt_home_search);
        tl_home = view.findViewById(R.id.tl_home);
        vp_home = view.findViewById(R.id.vp_home);
    }

    private void initlistener() {
        //点击搜索按钮后打开搜索结果页
        bt_home_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only zero-length text is refused; text made of spaces is sent as typed.
                if (ed_home_search.getText().toString().length() == 0) {
                    Toast.makeText(mContext, "请输入关键字!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, ActivitySearchResult.class);
                    intent.putExtra("KEYWORDS", ed_home_search.getText().toString());
                    startActivity(intent);
                }
            }
        });
    }

    //请求首页分类与广告数据，生成各个分类页面
    private void requestHomeData() {
        // A plain GET with no params; unlike the other requests, its failure shows a toast as well
        // as a log line.
        OkHttpUtils.get().url(CommConfig.URL_BASE + CommConfig.HOME_DATA_GET)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(JalvorioApplication.LOG_FLAG, "首页数据请求失败");
                        Toast.makeText(mContext, "首页数据加载失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        HomeDataBean homeDataBean = JSON.parseObject(response, HomeDataBean.class);
                        if (homeDataBean.getCode() == 200) {
                            List<HomeDataBean.DataBean.NavListBean> navList = homeDataBean.getData().getNavList();
                            for (int i = 0; i < navList.size(); i++) {
                                Bundle bundle = new Bundle();
                                Fragment page;
                                // Example: a navList of three entries gives a FragmentHomePage
                                // holding the whole HomeDataBean under home_data, then two
                                // FragmentOtherPage pages, each holding its own nav entry under
                                // menu_data, and three titles.
                                if (i == 0) {
                                    bundle.putSerializable("home_data", homeDataBean);
                                    page = new FragmentHomePage();
                                } else {
                                    bundle.putSerializable("menu_data", navList.get(i));
                                    page = new FragmentOtherPage();
                                }
                                page.setArguments(bundle);
                                home_fragments.add(page);
                                // The first entry's name becomes the first title, even though its
                                // page receives the whole bean rather than that entry.
                                home_titles.add(navList.get(i).getName());
                            }
                            // The pages are nested in this tab, so they need the child fragment manager.
                            vp_home.setAdapter(new MallFragmentAdapter(getChildFragmentManager(), home_fragments, home_titles));
                            // setupWithViewPager fills the tabs from the adapter, which is why the
                            // names are set only after this call.
                            tl_home.setupWithViewPager(vp_home);
                            // MallFragmentAdapter gives no page titles, so the tabs are named here.
                            for (int i = 0; i < home_titles.size(); i++) {
                                tl_home.getTabAt(i).setText(home_titles.get(i));
                            }
                        } else {
                            Toast.makeText(mContext, "首页数据加载失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
