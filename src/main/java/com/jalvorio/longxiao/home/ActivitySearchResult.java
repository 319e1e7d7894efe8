/*
 * Shows product search results for a keyword that comes from the launching intent or is typed in
 * the box, with a suggestion dropdown, sort and filter controls and paged loading. onCreate runs
 * initview, initdata and initlistener in that order, and the last two rely on the views and
 * context that initview stores. Every search goes through requestSearch, which builds its POST
 * parameters from the shared fields keywords, pageid, sort_str, tmall_flag and coupon_only_flag.
 * Its type argument picks what the reply does: 1 builds the adapter, 2 appends a page and 3
 * replaces the list. Typing calls requestKeywords, whose replies refill search_keywords for the
 * dropdown list, and picking a row searches that text.
 */
package com.jalvorio.longxiao.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.SearchKeywordsBean;
import com.jalvorio.longxiao.bean.SearchResultDataBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jalvorio.longxiao.comm.StatusBarUtil;
import com.jalvorio.longxiao.home.adapter.SearchResultAdapter;
import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 *
 * 商品搜索结果和全局搜索入口
 */
public class ActivitySearchResult extends Activity {

    private Button btSearch;
    private EditText edKeyword;
    private XRecyclerView xrecycler;
    /**
     * Each of the last three sort buttons carries a string tag that flips between two values on
     * every click, and that tag decides which of its two sort codes the next click sends.
     */
    private RadioButton sortDefault,sortSales,soreMoney,sorePrice;
    private ImageView iv_back;
    private Context mcontext;
    /**
     * keywords is the full text sent as keyWords; sort_str is sent as sort, and null leaves that
     * parameter out; cut_keywords holds the shortened text shown for a long launch keyword and
     * stays null otherwise.
     */
    private String keywords,sort_str = "0",cut_keywords;
    /**
     * Page number sent as pageId: 1 for a new search, raised by load more.
     */
    private int pageid;
    /**
     * Created from the first successful reply and afterwards changed only in place, so the adapter
     * and the item click handler keep reading the same list.
     */
    private List<SearchResultDataBean.DataBean> dataBean;
    private SearchResultAdapter myadapter;
    private ListView lv_secarch;
    private RelativeLayout rl_search;
    /**
     * One map per suggestion, each with a single "keywords" entry that the dropdown's
     * SimpleAdapter reads; each reply with data clears and refills it.
     */
    private List<Map<String, String>> search_keywords = new ArrayList<>();
    /**
     * picking is true only while a chosen suggestion is written into the box.
     */
    private boolean tmall_flag = false,coupon_only_flag = false,picking = false;
    private CheckBox cb_only_tmall;
    private Button bt_only_coupon;
    /**
     * Last dialog opened by requestSearch, kept so onDestroy can close it; each request also keeps
     * its own dialog for its callback.
     */
    private ProgressDialog shownDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        //初始化沉浸式状态栏
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarMode(this,true,R.color.c_F3F3F3);
        // initview must run first, because initdata and initlistener use the context and views it
        // looks up.
        initview();
        initdata();
        initlistener();
    }

    @Override
    protected void onDestroy() {
        // A request still in flight leaves its dialog shown; it goes with the screen.
        if (shownDialog != null) shownDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Wires the controls; apart from back and typing, each handler changes some search state and
     * then calls requestSearch(3).
     */
    private void initlistener() {
        //搜索框输入后根据输入内容显示下拉搜索联想
        edKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty edit sends a suggestion request, except filling in a picked
                // suggestion. Clearing the box only hides the dropdown and sends nothing.
                if (picking) return;
                if(s.length()>0){
                    requestKeywords();
                } else {
                    rl_search.setVisibility(View.GONE);
                }
            }
        });
        //进行搜索
        edKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the empty-box case returns true and consumes the action; after starting a
                // search this returns false, so the keyboard's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(edKeyword.getText().toString().length() == 0){
                        Toast.makeText(mcontext, "请输入关键字!", Toast.LENGTH_SHORT).show();
                        return true;
                    } else {
                        // requestSearch(3) resets the page to 1 as well.
                        pageid = 1;
                        // An unedited box still showing a cut keyword searches the whole keyword.
                        if (!edKeyword.getText().toString().equals(cut_keywords)) {
                            keywords = edKeyword.getText().toString();
                        }
                        requestSearch(3);
                    }

                }
                return false;
            }
        });
        //点击搜索按钮后触发的操作
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rules as the keyboard search action, so the button and the search key
                // behave alike.
                if (edKeyword.getText().toString().length() == 0) {
                    Toast.makeText(mcontext, "请输入关键字!", Toast.LENGTH_SHORT).show();
                } else {
                    pageid = 1;
                    if (!edKeyword.getText().toString().equals(cut_keywords)) {
                        keywords = edKeyword.getText().toString();
                    }
                    requestSearch(3);
                }
            }
        });
        //只看优惠券商品点击按钮后
        bt_only_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the coupon filter, swapping the background and the text colour (both ARGB
                // values) between selected and normal.
                if(!coupon_only_flag){
                    //设置背景为选中
                    bt_only_coupon.setBackgroundResource(R.drawable.search_coupon_bg_check);
                    bt_only_coupon.setTextColor(0xfffffafa);
                    coupon_only_flag = true;
                } else {
                    bt_only_coupon.setBackgroundResource(R.drawable.search_coupon_bg_normal);
                    bt_only_coupon.setTextColor(0xfff6a983);
                    coupon_only_flag = false;
                }
                // Filters and sort changes keep the current keywords and replace the shown list
                // with page 1.
                requestSearch(3);
            }
        });
        //是否包含天猫商品，点击选择框后
        cb_only_tmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag copies the checkbox state after the click, so the next request adds
                // tmall=1 only while the box is checked.
                if(cb_only_tmall.isChecked()){
                    tmall_flag = true;
                } else {
                    tmall_flag = false;
                }
                requestSearch(3);
            }
        });
        //点击返回按钮时的操作
        iv_back .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //点击综合的时候
        sortDefault .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null sort leaves the sort parameter out of the request, unlike the starting
                // value "0", which is sent.
                sort_str = null;
                requestSearch(3);
            }
        });
        //根据销量进行排序
        sortSales .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable;
                // == compares references. It matches because the tag was set from the same
                // interned literal. First click: tag "2" gives the down arrow, tag "20" and sort
                // "1". Next click: "20" differs, so the selector arrow, tag "2" and sort "2" come
                // back. Other buttons keep their own tag and icon.
                if(sortSales.getTag()=="2"){
                    drawable= getResources().getDrawable(R.mipmap.arrow_down);
                    // setCompoundDrawables draws with the bounds already set on the drawable, so
                    // every icon is given 30 by 40 pixels first.
                    drawable.setBounds(0, 0, 30, 40);
                    sortSales.setCompoundDrawables(null, null, drawable, null);
                    sortSales.setCompoundDrawablePadding(5);
                    sortSales.setTag("20");
                    sort_str = "1";
                } else{
                    drawable= getResources().getDrawable(R.drawable.search_sort_arrow_selector);
                    drawable.setBounds(0, 0, 30, 40);
                    sortSales.setCompoundDrawables(null, null, drawable, null);
                    sortSales.setCompoundDrawablePadding(5);
                    sortSales.setTag("2");
                    sort_str = "2";
                }
                requestSearch(3);
            }
        });
        //根据佣金进行排序
        soreMoney .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable;
                // Same flip as the sales button, with tags "3"/"30" and sort codes "3" then "4".
                if(soreMoney.getTag()=="3"){
                    drawable= getResources().getDrawable(R.mipmap.arrow_down);
                    drawable.setBounds(0, 0, 30, 40);
                    soreMoney.setCompoundDrawables(null, null, drawable, null);
                    soreMoney.setCompoundDrawablePadding(5);
                    soreMoney.setTag("30");
                    sort_str = "3";
                } else{
                    drawable= getResources().getDrawable(R.drawable.search_sort_arrow_selector);
                    drawable.setBounds(0, 0, 30, 40);
                    soreMoney.setCompoundDrawables(null, null, drawable, null);
                    soreMoney.setCompoundDrawablePadding(5);
                    soreMoney.setTag("3");
                    sort_str = "4";
                }
                requestSearch(3);
            }
        });
        //根据商品价格进行排序
        sorePrice .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable;
                // Same flip again, with tags "4"/"40" and sort codes "5" then "6".
                if(sorePrice.getTag()=="4"){
                    drawable= getResources().getDrawable(R.mipmap.arrow_down);
                    drawable.setBounds(0, 0, 30, 40);
                    sorePrice.setCompoundDrawables(null, null, drawable, null);
                    sorePrice.setCompoundDrawablePadding(5);
                    sorePrice.setTag("40");
                    sort_str = "5";
                } else{
                    drawable= getResources().getDrawable(R.drawable.search_sort_arrow_selector);
                    drawable.setBounds(0, 0, 30, 40);
                    sorePrice.setCompoundDrawables(null, null, drawable, null);
                    sorePrice.setCompoundDrawablePadding(5);
                    sorePrice.setTag("4");
                    sort_str = "6";
                }
                requestSearch(3);
            }
        });

    }

    //根据搜索接口进行商品检索
    private void requestSearch(final int type) {
        // A screen opened without keywords has nothing to sort or filter before its first search.
        if (keywords == null) {
            Toast.makeText(mcontext, "请输入关键字!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog goes into a final local, which this request's callback closes, and into
        // shownDialog, which onDestroy closes. A later request overwrites shownDialog, but each
        // callback still closes its own dialog.
        final ProgressDialog progressDialog = shownDialog = ProgressDialog.show(mcontext,"请稍候","请求中...");
        // A request that replaces the shown list starts again at page 1.
        if (type == 3) pageid = 1;
        // type is always "2" and pageSize is always 10. tmall and hasCoupon are added only when
        // their flag is set, so clearing a filter drops that parameter.
        String url = CommConfig.URL_BASE + CommConfig.SUPER_SEARCH;
        Map<String,String> params = new HashMap<>();
        params.put("type","2");
        params.put("pageId", String.valueOf(pageid));
        params.put("pageSize","10");
        params.put("keyWords",keywords);
        if(sort_str!=null){
            params.put("sort",sort_str);
        }
        if(tmall_flag == true){
            params.put("tmall","1");
        }
        if(coupon_only_flag == true){
            params.put("hasCoupon","1");
        }
        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG,"超级搜索中中网络返回失败");
                // A destroyed screen dismissed its dialog at onDestroy.
                if (isDestroyed()) return;
                progressDialog.dismiss();
                // A failed page is asked for again on the next load more.
                if (type == 2) pageid--;
            }

            @Override
            public void onResponse(String response, int id) {
                if (isDestroyed()) return;
                progressDialog.dismiss();
                if(response!=null){
                    // Parses the body with fastjson into the result bean; only code 200 changes
                    // the list.
                    SearchResultDataBean responseBean = JSON.parseObject(response, SearchResultDataBean.class);
                    if(responseBean.getCode() == 200){
                        // A screen opened without keywords has no list yet, so its first search
                        // builds one.
                        switch (myadapter == null ? 1 : type){
                            case 1:
                                dataBean = responseBean.getData();
                                // The click handler reads dataBean at click time, so it sees rows
                                // appended or replaced later.
                                myadapter = new SearchResultAdapter(mcontext, dataBean, new SearchResultAdapter.onItemClickListener() {
                                    @Override
                                    public void onItemClick(View v, int position) {
                                        Intent intent = new Intent(mcontext, ActivityItemDetail.class);
                                        // Subtracts 1 from the reported position to index
                                        // dataBean, so position 1 opens the first item; its goods
                                        // id goes out under GOODSID.
                                        intent.putExtra("GOODSID",dataBean.get(position-1).getGoodsId());
                                        startActivity(intent);
                                    }
                                });
                                xrecycler.setAdapter(myadapter);
                                break;
                            case 2:
                                // start is the size before appending.
                                int start = dataBean.size();
                                // A page is appended only when earlier results exist. Its rows are
                                // announced as inserted from the old size, for example start 10
                                // after ten rows.
                                if (start > 0) {
                                    dataBean.addAll(responseBean.getData());
                                    myadapter.notifyItemRangeInserted(start, responseBean.getData().size());
                                }
                                break;
                            case 3:
                                // Clearing and refilling, rather than assigning a new list, keeps
                                // the list the adapter was built with.
                                dataBean.clear();
                                dataBean.addAll(responseBean.getData());
                                myadapter.notifyDataSetChanged();
                                if (rl_search.getVisibility() == View.VISIBLE) {
                                    rl_search.setVisibility(View.GONE);
                                }
                                //隐藏键盘
                                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                                if(imm.isActive()){
                                    imm.hideSoftInputFromWindow(edKeyword.getWindowToken(), 0);
                                }
                                break;
                            default:break;
                        }

                    } else {
                        // Any code other than 200 logs, shows a toast and leaves the list as it
                        // is.
                        Log.e(JalvorioApplication.LOG_FLAG,"超级搜索中中网络返回数据不可用");
                        Toast.makeText(mcontext, "服务器返回数据不可识别!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mcontext, "服务器返回数据不可识别!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads the KEYWORDS extra and sets up the list before any request, so a first reply always
     * finds the layout manager and load-more listener in place.
     */
    private void initdata() {
        Intent intent = getIntent();
        keywords = intent.getStringExtra("KEYWORDS");
        initxrv();
        if(keywords!=null){
            // Keywords of up to 8 characters are shown whole. Longer ones are cut to 7 characters
            // plus "..", so a 12-character keyword shows as 9 characters. The full text stays in
            // keywords for the request, and for a search while the box still shows the cut text.
            if(keywords.length()<9){
                edKeyword.setText(keywords);
            } else {
                cut_keywords = keywords.substring(0,7)+"..";
                edKeyword.setText(cut_keywords);
            }
            pageid = 1;//接口请求的页码从1开始
            // Without a KEYWORDS extra no first load runs, and the first search sets the list up.
            requestSearch(1);
        }
        //为下拉搜索设定适配器
        SimpleAdapter searchAdapter = new SimpleAdapter(mcontext, search_keywords, android.R.layout.simple_list_item_1, new String[]{"keywords"}, new int[]{android.R.id.text1});
        lv_secarch.setAdapter(searchAdapter);
        lv_secarch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a suggestion restarts at page 1. setText here runs the text watcher, which
                // sends no suggestion request while picking, so no reply reopens the dropdown.
                pageid = 1;
                // The picked row's text becomes the full keyword; cut_keywords keeps any earlier
                // value.
                keywords = search_keywords.get(position).get("keywords");
                picking = true;
                edKeyword.setText(keywords);
                picking = false;
                requestSearch(3);
            }
        });

    }

    /**
     * Vertical list with load more on and pull-to-refresh off, which leaves onRefresh with nothing
     * to do.
     */
    private void initxrv() {
        LinearLayoutManager layoutmanager = new LinearLayoutManager(mcontext,LinearLayoutManager.VERTICAL, false);
        xrecycler.setLayoutManager(layoutmanager);
        xrecycler.setLoadingMoreEnabled(true);
        xrecycler.setPullRefreshEnabled(false);
        xrecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before the request, and stepped back if it fails.
                pageid ++;
                requestSearch(2);
                // Marks loading as done right after sending the request, before any reply arrives.
                xrecycler.loadMoreComplete();
            }
        });
    }

    private void initview() {
        // Stored first because the later code uses mcontext as the Context for toasts, dialogs and
        // adapters.
        mcontext = this;
        btSearch = findViewById(R.id.bt_search);
        edKeyword = findViewById(R.id.ed_keyword);
        lv_secarch = findViewById(R.id.lv_secarch);
        rl_search = findViewById(R.id.rl_search);
        xrecycler = findViewById(R.id.activity_goods_xrv);
        sortDefault = findViewById(R.id.sort_default);
        sortSales = findViewById(R.id.sort_sales);
        soreMoney = findViewById(R.id.sore_money);
        sorePrice = findViewById(R.id.sore_price);
        iv_back = findViewById(R.id.iv_back);
        cb_only_tmall = findViewById(R.id.cb_only_tmall);
        bt_only_coupon = findViewById(R.id.bt_only_coupon);
        Drawable drawable1,drawable2,drawable3;
        // One drawable per button, each given its own bounds.
        drawable1= getResources().getDrawable(R.drawable.search_sort_arrow_selector);
        drawable2= getResources().getDrawable(R.drawable.search_sort_arrow_selector);
        drawable3= getResources().getDrawable(R.drawable.search_sort_arrow_selector);
        drawable1.setBounds(0, 0, 30, 40);
        drawable2.setBounds(0, 0, 30, 40);
        drawable3.setBounds(0, 0, 30, 40);
        sortSales.setCompoundDrawables(null, null, drawable1, null);
        sortSales.setCompoundDrawablePadding(5);
        // Starting tags "2", "3" and "4" are the values the sort click handlers compare against,
        // so each button's first click sends its odd code (1, 3 or 5).
        sortSales.setTag("2");
        soreMoney.setCompoundDrawables(null, null, drawable2, null);
        soreMoney.setCompoundDrawablePadding(5);
        soreMoney.setTag("3");
        sorePrice.setCompoundDrawables(null, null, drawable3, null);
        sorePrice.setCompoundDrawablePadding(5);
        sorePrice.setTag("4");
    }

    /**
     * Sends the box's current text with type "1" and shows no dialog; a failure is only logged and
     * leaves the dropdown as it was.
     */
    private void requestKeywords() {
        String url = CommConfig.URL_BASE + CommConfig.SEARCH_AUTO_STR;
        Map<String,String> params = new HashMap<>();
        params.put("keyWords",edKeyword.getText().toString());
        params.put("type", "1");

        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG,"关键字搜索中网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if(response!=null) {
                    SearchKeywordsBean responseBean = JSON.parseObject(response, SearchKeywordsBean.class);
                    // A reply with no entries, or with a code other than 200, leaves the dropdown
                    // and its old rows unchanged.
                    if (responseBean.getCode() == 200 && responseBean.getData().size() > 0) {
                        //将获取的关键字显示在下拉框中
                        if (rl_search.getVisibility() == View.GONE) {
                            rl_search.setVisibility(View.VISIBLE);
                        }
                        // Old suggestions go before the new ones are added, so the list holds only
                        // the latest reply's entries, in reply order.
                        if (search_keywords.size() > 0) {//先清空所有item
                            search_keywords.clear();

                        }
                        for (int i = 0; i < responseBean.getData().size(); i++) {
                            Map<String, String> row = new HashMap<>();
                            row.put("keywords", responseBean.getData().get(i));
                            search_keywords.add(row);
                        }
                        // Redraws the visible rows so they show the refilled list.
                        lv_secarch.invalidateViews();
                    }
                }
            }
        });

    }


}
