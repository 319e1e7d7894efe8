/*
 * Shows a paged feed of product posts in a pull-to-refresh list and lets a logged-in user copy a
 * product's token text, open its detail screen, enlarge its photos, or share its images to WeChat.
 * loadData fetches page 1 once the host activity exists, and process_xrv then builds the list
 * around zone_databean. get_newdata later clears or extends that same list in place, and the
 * adapter reads it by position. Each network request shows a ProgressDialog that its callback
 * dismisses. Sharing loads images as bitmaps through Glide and hands them either to shareWX, which
 * builds a WeChat request, or to saveImage, which writes them to the public Pictures folder and
 * asks the media scanner to index them.
 */
package com.jalvorio.longxiao.zone;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseFragment;
import com.jalvorio.longxiao.bean.TKLDataBean;
import com.jalvorio.longxiao.bean.ZoneItemBean;
import com.jalvorio.longxiao.comm.AppUtils;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jalvorio.longxiao.custom.SpacesItemDecoration;
import com.jalvorio.longxiao.home.ActivityItemDetail;
import com.jalvorio.longxiao.user.ActivityMsgLogin;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

/**
 * Feed screen fragment; its list, page counters and dialog fields are shared by the loaders, the
 * adapter and the share helpers below.
 */
public class ZoneFragment extends BaseFragment {

    /**
     * Set in onCreateView and used by every callback, dialog and Glide call, so none of them may
     * run before the view is created.
     */
    private Context mContext;
    private XRecyclerView zone_xrv;
    /**
     * Null until the first successful load; the adapter, refresh and load-more all work on this
     * one list object, and getItemCount treats null as zero rows.
     */
    private List<ZoneItemBean.DataBean> zone_databean;
    private ZoneItemAdapter zoneItemAdapter;

    /**
     * Tags handed to get_newdata so its callback knows whether to replace the list or append to
     * it; the two values only need to differ.
     */
    private static final int REFRESH_FLAG = 0xE5;
    private static final int LOADMORE_FLAG = 0xB3;

    /**
     * Paging state sent with every feed request: loadData resets it to page 1, refresh picks a
     * random page, load-more adds one, and a failed load-more takes that one back.
     */
    private int request_page_id;
    private int request_page_size;

    /**
     * Holds only the most recently shown dialog; each new feed request overwrites it, so a
     * callback dismisses whichever feed dialog was shown last.
     */
    private ProgressDialog progressDialog;

    /**
     * Runs when the fragment is shown or hidden among sibling fragments; showing it without login
     * info sends the user to the login screen with request code 2002.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false){
            if(!JalvorioApplication.checkLoginInfo()){
                Intent intent = new Intent(mContext,ActivityMsgLogin.class);
                startActivityForResult(intent, 2002);
            }
        }
    }

    /**
     * Inflates the layout and caches the context and list view; the adapter is attached only after
     * the first load succeeds.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.zonefragment, container, false);
        mContext = getContext();
        zone_xrv = (XRecyclerView) view.findViewById(R.id.zone_xrv);
        return view;
    }

    /**
     * Loading starts here rather than in onCreateView's caller because onCreateView has already
     * set mContext and zone_xrv by this point.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    /**
     * Requests page 1 with ten items; on success the response's data list becomes zone_databean
     * itself and process_xrv builds the list, otherwise a toast is shown and the list stays
     * without an adapter.
     */
    private void loadData() {
        String url = CommConfig.URL_BASE + CommConfig.ZONE_REQUEST;
        request_page_id = 1;
        request_page_size = 10;
        // The dialog blocks the screen until one of the two callbacks dismisses it.
        progressDialog = ProgressDialog.show(mContext, "请稍候", "请求中...");
        OkHttpUtils.get()
                .url(url)
                .addParams("pageId", String.valueOf(request_page_id))
                .addParams("pageSize", String.valueOf(request_page_size))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        Toast.makeText(mContext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        progressDialog.dismiss();
                        // Parsing needs a body; an absent one is reported as a network failure.
                        if (response != null) {
                            ZoneItemBean bean = JSON.parseObject(response, ZoneItemBean.class);
                            // Only a parsed bean whose code is 200 counts as success; a null bean
                            // or any other code shows the data-error toast.
                            if (bean != null && bean.getCode() == 200) {
                                // The adapter and later page loads keep this exact list reference,
                                // so later loads change its contents instead of assigning a new
                                // list.
                                zone_databean = bean.getData();
                                process_xrv();
                            }else{
                                Toast.makeText(mContext, "数据读取错误，请关闭后重新打开!", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            progressDialog.dismiss();
                            Toast.makeText(mContext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Configures the list once data exists: vertical layout, pull-to-refresh, load-more, item
     * spacing, the adapter, and the listener that drives get_newdata.
     */
    private void process_xrv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false);
        zone_xrv.setLayoutManager(manager);
        zone_xrv.setLoadingMoreEnabled(true);
        zone_xrv.setPullRefreshEnabled(true);
        // Adds an item spacing of 40 through SpacesItemDecoration; calling process_xrv again would
        // add another decoration on top.
        zone_xrv.addItemDecoration(new SpacesItemDecoration(40));
        zone_xrv.setRefreshProgressStyle(22);
        zone_xrv.setLoadingMoreProgressStyle(4);
        zoneItemAdapter = new ZoneItemAdapter();
        zone_xrv.setAdapter(zoneItemAdapter);
        // Both callbacks set the page fields first because get_newdata reads them when it builds
        // its request.
        zone_xrv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh does not reload page 1: nextInt(10) yields 0 to 9, so the page is 2 to
                // 11; for example 3 gives page 5.
                Random r = new Random();
                request_page_id = r.nextInt(10) + 2;
                request_page_size = 10;
                get_newdata(REFRESH_FLAG);
                // get_newdata only starts an asynchronous request, so the header spinner stops at
                // once and the ProgressDialog alone shows the request in flight.
                zone_xrv.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Advances from whatever page was last requested and not failed, including a
                // random page chosen by onRefresh.
                request_page_id+=1;
                request_page_size = 10;
                get_newdata(LOADMORE_FLAG);
                // Stops the footer spinner straight away; the new rows appear when the response
                // arrives.
                zone_xrv.loadMoreComplete();
            }
        });
    }

    /**
     * Fetches one page using the current page fields and either replaces or appends to
     * zone_databean according to request_flag.
     */
    private void get_newdata(int request_flag) {
        progressDialog = ProgressDialog.show(mContext, "请稍候", "请求中...");
        // Copied into a final local so the anonymous callback can read which kind of request it is
        // answering.
        final int type_flag = request_flag;
        String url = CommConfig.URL_BASE + CommConfig.ZONE_REQUEST;
        OkHttpUtils.get()
                .url(url)
                .addParams("pageId", String.valueOf(request_page_id))
                .addParams("pageSize", String.valueOf(request_page_size))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (type_flag == LOADMORE_FLAG) {
                            request_page_id -= 1;
                        }
                        Toast.makeText(mContext, "加载失败,请检查网络!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        progressDialog.dismiss();
                        if (response != null) {
                            ZoneItemBean bean = JSON.parseObject(response, ZoneItemBean.class);
                            if (bean != null && bean.getCode() == 200) {
                                // Flags other than the two known ones leave the list untouched.
                                switch (type_flag){
                                    case REFRESH_FLAG:
                                        // Refresh replaces the whole content of the shared list,
                                        // so the adapter is told the entire data set changed.
                                        zone_databean.clear();
                                        zone_databean.addAll(bean.getData());
                                        zoneItemAdapter.notifyDataSetChanged();
                                        break;
                                    case LOADMORE_FLAG:
                                        // New rows start where the old list ended; with 20 rows
                                        // and a page of 10, rows 20 to 29 are reported as
                                        // inserted.
                                        int insertpos = zone_databean.size();
                                        zone_databean.addAll(bean.getData());
                                        zoneItemAdapter.notifyItemRangeInserted(insertpos, bean.getData().size());
                                        break;
                                    default:
                                        break;
                                }
                            }else{
                                Toast.makeText(mContext, "数据读取错误，请关闭后重新打开!", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            // A null body on a later page is reported like a network failure, but
                            // unlike onError it leaves request_page_id as it is.
                            Toast.makeText(mContext, "加载失败,请检查网络!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Reusable Glide target: when its bitmap is ready it is sent as a WeChat chat share, scene
     * flag 1.
     */
    private SimpleTarget<Bitmap> bitmap_wx = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            shareWX(resource,1);
        }
    };

    /**
     * Same as bitmap_wx but with scene flag 2, which shareWX maps to the WeChat timeline.
     */
    private SimpleTarget<Bitmap> bitmap_Pyq = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            shareWX(resource,2);
        }
    };

    /**
     * Posts the goods id with the user's Taobao id and puts the returned token text on the
     * clipboard. The same text is also passed to JalvorioApplication.setCopyStr.
     */
    private void requestTKL(String goodsid){
        // Kept local, so this dialog is not replaced when a feed request overwrites the
        // progressDialog field.
        final ProgressDialog tkl_progressDialog = ProgressDialog.show(getContext(), "请稍候", "请求中...");
        final String url = CommConfig.URL_BASE + CommConfig.REQUEST_TKL;
        Map<String,String> map = new HashMap<>();
        map.put("goodsId",goodsid);
        // Callers in the adapter check that this id is non-null before calling requestTKL.
        map.put("channelId",JalvorioApplication.getUserTbId());
        OkHttpUtils
                .post()
                .url(url)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("OOUUTT", "详情页转分享页中淘口令返回失败!");
                        tkl_progressDialog.dismiss();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        tkl_progressDialog.dismiss();
                        if (response != null) {
                            TKLDataBean bean = JSON.parseObject(response, TKLDataBean.class);
                            if (bean != null && bean.getCode() == 200) {
                                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                // "lable" is only the clip's description label; the copied text is
                                // the token string from the response.
                                ClipData clip = ClipData.newPlainText("lable",bean.getData().getTpwdString());
                                clipboard.setPrimaryClip(clip);
                                // Reads the text back from the clip item, so the stored string
                                // matches exactly what was placed on the clipboard.
                                JalvorioApplication.setCopyStr(clip.getItemAt(0).getText().toString());
                                AppUtils.ToastCustom(mContext, "淘口令复制成功!", Toast.LENGTH_LONG);
                            } else {
                                AppUtils.ToastCustom(mContext, "淘口令复制失败，请稍后重试!", Toast.LENGTH_SHORT);
                            }
                        }else{
                            AppUtils.ToastCustom(mContext, "服务器返回数据不可识别，请稍后重试!", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Returns no view; this fragment builds its view in onCreateView instead.
     */
    @Override
    public View initview() {
        return null;
    }
    /**
     * Binds each post in zone_databean to a row; rows are recycled, so every bind must reset
     * anything a previous item could have changed.
     */
    private class ZoneItemAdapter extends RecyclerView.Adapter<ZoneItemAdapter.ViewHolder>{
        @NonNull
        @Override
        public ZoneItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_zone,viewGroup,false);
            return new ZoneItemAdapter.ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(@NonNull ZoneItemAdapter.ViewHolder viewHolder, final int i) {
            // A square placeholder shows while the avatar loads and stays if the load fails.
            RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.load_pic_square);
            Glide.with(mContext)
                    .asBitmap()
                    .load(zone_databean.get(i).getUserImg())
                    .apply(requestOptions)
                    .into(viewHolder.user_face);
            viewHolder.zone_username.setText(zone_databean.get(i).getUsername());
            // The time label is a fixed string and does not come from the item's data.
            viewHolder.zone_time.setText("2个小时前");
            viewHolder.text_body.setText(zone_databean.get(i).getTextCircle());
            viewHolder.get_money.setText("你能赚￥" + zone_databean.get(i).getCommission());
            viewHolder.zone_oldprice.setText("原价：" + zone_databean.get(i).getOriginalPrice());
            viewHolder.zone_price.setText("限时抢购：" + zone_databean.get(i).getActualPrice());
            if (zone_databean.get(i).getImgs() != null) {
                int pic_size = zone_databean.get(i).getImgs().size();
                // More than three pictures need the second row of slots; for example five pictures
                // show both rows and slots one to five, while two pictures show the first row.
                if (pic_size > 3) {
                    viewHolder.line_1.setVisibility(View.VISIBLE);
                    viewHolder.line_2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.line_1.setVisibility(View.VISIBLE);
                }
                process_viewholder_photo(viewHolder, i, pic_size);
            }
            // Copy, share and detail all check the same two gates in order: login info first, then
            // a Taobao id, each with its own toast.
            viewHolder.tv_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!JalvorioApplication.checkLoginInfo()){
                        Toast.makeText(mContext,"对不起，你没有登录!",Toast.LENGTH_SHORT).show();
                    }else{
                        if (JalvorioApplication.getUserTbId() == null){
                            Toast.makeText(mContext,"对不起，你没有淘宝授权!",Toast.LENGTH_SHORT).show();
                        }else{
                            // Sends the post's goods id to requestTKL, which copies the returned
                            // token text.
                            requestTKL(zone_databean.get(i).getGoodsId());
                        }
                    }
                }
            });
            viewHolder.tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!JalvorioApplication.checkLoginInfo()){
                        Toast.makeText(mContext,"对不起，你没有登录!",Toast.LENGTH_SHORT).show();
                    }else{
                        if (JalvorioApplication.getUserTbId() == null){
                            Toast.makeText(mContext,"对不起，你没有淘宝授权!",Toast.LENGTH_SHORT).show();
                        }else{
                            // Opens the share sheet for this position.
                            share_dialog(i);
                        }
                    }
                }
            });
            viewHolder.tv_to_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!JalvorioApplication.checkLoginInfo()) {
                        Toast.makeText(mContext, "对不起，你没有登录!", Toast.LENGTH_SHORT).show();
                    } else {
                        if (JalvorioApplication.getUserTbId() == null) {
                            Toast.makeText(mContext, "对不起，你没有淘宝授权!", Toast.LENGTH_SHORT).show();
                        } else {
                            // Opens the detail screen with the goods id under the extra key
                            // GOODSID.
                            Intent intent1 = new Intent(mContext, ActivityItemDetail.class);
                            intent1.putExtra("GOODSID",zone_databean.get(i).getGoodsId());
                            startActivity(intent1);
                        }
                    }
                }
            });
        }
        /**
         * Reports zero rows when the list is null or empty, so the list can exist before any data
         * does.
         */
        @Override
        public int getItemCount() {
            return (zone_databean!=null && zone_databean.size()>0)? zone_databean.size():0;
        }

        /**
         * Each item has six fixed image slots. All six are hidden first because view holders are
         * recycled and may still show a previous item's pictures; then the first sz, at most six,
         * are shown.
         */
        void process_viewholder_photo(ViewHolder viewHolder,int pos,int sz){
            for(int i = 0;i < 6;i++){
                viewHolder.user_upload.get(i).setVisibility(View.GONE);
            }
            for (int i = 0;i<sz && i<6;i++){
                String photoUrl;
                viewHolder.user_upload.get(i).setVisibility(View.VISIBLE);
                // A picture path that does not start with http is protocol-relative and gets
                // https: in front; one that does is used as is.
                if (zone_databean.get(pos).getImgs().get(i).startsWith("http")){
                    photoUrl = zone_databean.get(pos).getImgs().get(i);
                }else{
                    photoUrl = "https:" + zone_databean.get(pos).getImgs().get(i);
                }
                RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.load_pic_square);
                Glide.with(mContext)
                        .asBitmap()
                        .load(photoUrl)
                        .apply(requestOptions)
                        .into(viewHolder.user_upload.get(i));
                // Each slot keeps its own URL in a final copy, so tapping it enlarges that picture
                // and not the last one bound.
                final String photo_url = photoUrl;
                viewHolder.user_upload.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show_dialog(photo_url);
                    }
                });
            }
        }
        /**
         * Caches the row's views; user_upload holds the six picture slots in layout order, so
         * index 0 to 5 matches the post's image index.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView user_face;
            TextView zone_username;
            TextView zone_time;
            TextView text_body;
            TextView get_money;
            TextView zone_oldprice;
            TextView zone_price;
            List<RoundedImageView> user_upload;
            LinearLayout line_1;
            LinearLayout line_2;
            TextView tv_share;
            TextView tv_copy;
            TextView tv_to_detail;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                user_upload = new ArrayList<>();
                user_face = (RoundedImageView) itemView.findViewById(R.id.zone_user_face);
                zone_username = (TextView) itemView.findViewById(R.id.zone_username);
                zone_time = (TextView) itemView.findViewById(R.id.zone_time);
                text_body = (TextView) itemView.findViewById(R.id.text_body);
                get_money = (TextView) itemView.findViewById(R.id.get_money);
                user_upload.add((RoundedImageView) itemView.findViewById(R.id.user_upload1));
                user_upload.add((RoundedImageView) itemView.findViewById(R.id.user_upload2));
                user_upload.add((RoundedImageView) itemView.findViewById(R.id.user_upload3));
                user_upload.add((RoundedImageView) itemView.findViewById(R.id.user_upload4));
                user_upload.add((RoundedImageView) itemView.findViewById(R.id.user_upload5));
                user_upload.add((RoundedImageView) itemView.findViewById(R.id.user_upload6));
                line_1 = (LinearLayout) itemView.findViewById(R.id.upload_line_1);
                line_2 = (LinearLayout) itemView.findViewById(R.id.upload_line_2);
                zone_oldprice = (TextView) itemView.findViewById(R.id.zone_old_price);
                zone_price = (TextView) itemView.findViewById(R.id.zone_price);
                tv_share = (TextView) itemView.findViewById(R.id.tv_share_btn);
                tv_copy = (TextView) itemView.findViewById(R.id.tv_copy_btn);
                tv_to_detail = (TextView) itemView.findViewById(R.id.tv_to_detail);
            }
        }
    }
    /**
     * True when the WeChat API level reported by the shared wx_api is at or above the fixed
     * threshold, false otherwise.
     */
    public boolean isSupportWX() {
        int wxSdkVersion = CommConfig.wx_api.getWXAppSupportAPI();
        if (wxSdkVersion >= 553779201) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Builds a bottom sheet of share targets for the post at pos; the WeChat chat and moments
     * entries and the cancel button get handlers here.
     */
    public void share_dialog(final int pos){
        final BottomSheetDialog shareDialog = new BottomSheetDialog(mContext, R.style.BottomDialog);
        View view = View.inflate(mContext, R.layout.share_view_wx, null);
        LinearLayout share_weixin = view.findViewById(R.id.share_weixin);
        LinearLayout wchat_circle = view.findViewById(R.id.wchat_circle);
        LinearLayout qq_friend = view.findViewById(R.id.qq_friend);
        LinearLayout qq_zone = view.findViewById(R.id.qq_zone);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.cancel();
            }
        });
        share_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(JalvorioApplication.LOG_FLAG,"nativeshare 微信分享 ");
                // Without enough WeChat API support the user gets a toast and nothing loads.
                if (isSupportWX()){
                    // WeChat chat sharing sends only the first image. A path not starting with
                    // "http" (protocol-relative) has "https:" prepended before loading.
                    String photoUrl = zone_databean.get(pos).getImgs().get(0);
                    if (!photoUrl.startsWith("http")){
                        photoUrl = "https:" + photoUrl;
                    }
                    // The image goes through Glide into bitmap_wx, whose callback sends the share
                    // once the bitmap is ready.
                    sharePhotowx(mContext,photoUrl);
                }else {
                    Toast.makeText(mContext,"手机上微信版本不支持分享到微信",Toast.LENGTH_SHORT).show();
                }
            }
        });
        wchat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moments sharing first saves every image of the post to the gallery and copies
                // the post text, then offers to open WeChat for the user to paste it.
                if (PermissionsUtil.hasPermission(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Each savePic call only starts an asynchronous load, so the dialog below can
                    // appear before the files are written.
                    for(int i =0;i<zone_databean.get(pos).getImgs().size();i++){
                        String pic_url = zone_databean.get(pos).getImgs().get(i);
                        if (!pic_url.startsWith("http")){
                            pic_url = "https:" + pic_url;
                        }
                        savePic(pic_url);
                    }
                    // The post text goes to the clipboard and is also passed to setCopyStr.
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("lable",zone_databean.get(pos).getTextCircle());
                    clipboard.setPrimaryClip(clip);
                    JalvorioApplication.setCopyStr(clip.getItemAt(0).getText().toString());
                    show_wx_dialog(pos);
                }else{
                    //没有文件夹存取权限
                    PermissionsUtil.requestPermission((Activity) mContext, new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permissions) {
                            Log.e(JalvorioApplication.LOG_FLAG,"用户授予了文件夹的权限");
                        }
                        @Override
                        public void permissionDenied(@NonNull String[] permissions) {
                            Log.e(JalvorioApplication.LOG_FLAG,"用户拒绝了访问用户授予了文件夹的权限");
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
        shareDialog.setContentView(view);
        shareDialog.show();
    }
    /**
     * Loads one image as a bitmap into a new target each time, so several images can download at
     * once; each finished bitmap goes to saveImage.
     */
    private void savePic(String pic_url) {
        Glide.with(mContext)
                .asBitmap()
                .load(pic_url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        saveImage(resource);
                    }
                });
    }

    /**
     * The name takes a random non-negative long, e.g. JPEG_down4821...jpg, so the several images
     * of one share each get a file of their own. Returns the absolute path, or null when the
     * Pictures directory cannot be created.
     */
    private String saveImage(Bitmap bitmap) {
        Random r = new Random();
        // Masking with Long.MAX_VALUE clears the sign bit, so the number in the name never starts
        // with a minus sign.
        long rando =  r.nextLong() & Long.MAX_VALUE;
        String filename = "JPEG_down" + rando+ ".jpg";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        boolean success = true;
        // The directory is created only when missing; if mkdirs fails nothing is written and null
        // is returned.
        if (!storageDir.exists()) {
            success = storageDir.mkdirs();
        }
        // Save the new Bitmap
        if (success) {
            File imageFile = new File(storageDir, filename);
            String savedImagePath = imageFile.getAbsolutePath();
            try {
                OutputStream fout = new FileOutputStream(imageFile);
                // JPEG at quality 100; an exception while writing is only printed, and the path is
                // still scanned and returned.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            galleryAddPic(savedImagePath);
            Log.e("oouutt","IMAGE SAVED");
            return savedImagePath;
        }
        return null;
    }
    /**
     * Broadcasts a media-scanner request for the file's URI so the gallery lists the new picture.
     */
    private void galleryAddPic(String imagePath) {
        Intent mediaScanIntent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f =new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        mContext.sendBroadcast(mediaScanIntent);
    }

    /**
     * Wraps the full bitmap as a WeChat image message with a 120 by 150 PNG thumbnail; scene flag
     * 2 targets the timeline and any other value a chat.
     */
    private void shareWX(Bitmap bitmap,int scene_flag) {
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The thumbnail is made before the source bitmap is recycled on the next line.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
        bitmap.recycle();
        // Passing true recycles the thumbnail once its bytes have been encoded.
        msg.thumbData = bitmapToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        if (scene_flag == 2){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }else{
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        CommConfig.wx_api.sendReq(req);
    }
    /**
     * Loads the URL into bitmap_wx, whose ready callback shares it to a chat.
     */
    private void sharePhotowx(Context context,String photourl){
        Glide.with(context)
                .asBitmap()
                .load(photourl)
                .into(bitmap_wx);
    }
    /**
     * Loads the URL into bitmap_Pyq, whose ready callback shares it to the timeline.
     */
    private void sharePhotoPyq(Context context,String photourl){
        Glide.with(context)
                .asBitmap()
                .load(photourl)
                .into(bitmap_Pyq);
    }
    /**
     * Encodes the bitmap as PNG, where the quality value has no effect, and returns the bytes;
     * recycling after compress is harmless because the bytes are already in the stream.
     */
    private byte[] bitmapToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Makes a request id from the type followed by the current time in milliseconds, or only the
     * time when type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * Shows a confirm dialog after a moments share; confirming opens WeChat's launcher screen so
     * the user can paste the copied text and pick the saved images.
     */
    private void show_wx_dialog(int pos){
        View view = LayoutInflater.from(mContext).inflate(R.layout.weixin_dialog_share,null);
        final AlertDialog zoneDialog = new AlertDialog.Builder(mContext).create();
        view.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoneDialog.cancel();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The launch is attempted only when the WeChat package is installed; otherwise a
                // long toast asks the user to install it.
                if (isAvilible(mContext,"com.tencent.mm")){
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // Starts WeChat in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext,"检查到您手机没有安装微信，请安装后使用该功能",Toast.LENGTH_LONG).show();
                }
            }
        });
        zoneDialog.setView(view);
        // The transparent window background lets the inflated layout's own shape show.
        zoneDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        zoneDialog.show();
    }
    /**
     * Collects the names of all installed packages and checks whether packageName is among them; a
     * null package list gives false.
     */
    public boolean isAvilible(Context context, String packageName){
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if(pinfo != null){
            for(int i=0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }
    /**
     * Shows the picture at photo_url enlarged in a dialog with a transparent background.
     */
    private void show_dialog(final String photo_url){
        View view = LayoutInflater.from(mContext).inflate(R.layout.zone_dialog_photo,null);
        AlertDialog photoDialog = new AlertDialog.Builder(mContext).create();

        ImageView largePhoto = view.findViewById(R.id.zone_large_image);
        Glide.with(mContext)
                .load(photo_url)
                .into(largePhoto);

        photoDialog.setView(view);

        photoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        photoDialog.show();
        // The listener is set on the dialog's whole content view, so a tap anywhere on it closes
        // the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.cancel();
            }
        });
    }
}
