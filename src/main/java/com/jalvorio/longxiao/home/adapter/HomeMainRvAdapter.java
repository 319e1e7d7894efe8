/*
 * Feeds the home screen's RecyclerView with five fixed header rows followed by one row per goods
 * entry. getItemViewType maps a position to a row kind, onCreateViewHolder inflates a matching
 * holder and fixes the header heights, and onBindViewHolder fills it. Header images come from the
 * first nav list entry's subcategories, the banner from the first ad-link group, and goods rows
 * from recBeans shifted by five. Header and banner clicks open ActivityGoodsList with a fixed CID
 * and name, open ActivityItemDetail, or ask MainActivity to switch page; goods clicks open
 * ActivityItemDetail with that item's id.
 */
package com.jalvorio.longxiao.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvorio.longxiao.ActivityGoodsList;
import com.jalvorio.longxiao.MainActivity;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.HomeDataBean;
import com.jalvorio.longxiao.bean.HomeListItemBean;
import com.jalvorio.longxiao.home.ActivityItemDetail;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 淘宝电商二级查询标识：cid类型，根据cid做一次分页查询：
 * “101”:天猫超市，“102”：品牌特价，“103”：优选商品，“100”：9.9包邮
 */
public class HomeMainRvAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate every row, start every Glide load and start every activity launched from a
     * click.
     */
    private Context lcontext;
    /**
     * Read on every header and banner bind, so its first nav list entry and its first ad-link
     * group must exist.
     */
    private HomeDataBean.DataBean home_databean;//首页数据的bean
    /**
     * Goods shown from position 5 on: the goods row at position p shows recBeans.get(p - 5), so
     * the list size sets how many rows follow the header.
     */
    private List<HomeListItemBean.DataBean> recBeans;
    /**
     * Only used by the banner, whose slide 1 calls switchToThree on it.
     */
    private MainActivity lactivity;

    /**
     * Row kinds returned by getItemViewType; the values only need to differ from each other. Both
     * head image kinds share one holder and one layout and differ only in row height.
     */
    private final static int HEAD_IMAGE_ITEM_BIG = 523;
    private final static int HEAD_IMAGE_ITEM_SMALL = 533;
    private final static int BANNER_ITEM = 145;
    private final static int GOODS_ITEM = 881;


    /**
     * databean needs a first nav list entry. The head rows show its subcategories 5 to 8, those
     * that it has. recListBean must not be null, since the goods rows and getItemCount read it.
     */
    public HomeMainRvAdapter(Context lcontext, HomeDataBean.DataBean databean,List<HomeListItemBean.DataBean> recListBean,MainActivity activity) {
        this.home_databean = databean;
        this.lcontext = lcontext;
        this.lactivity = activity;
        this.recBeans = recListBean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Small and big head rows inflate the same layout; the height written into the layout
        // params, 200 px for positions 0 and 1 and 340 px for positions 3 and 4, is what sets them
        // apart.
        if (viewType == HEAD_IMAGE_ITEM_SMALL ){
            HeadImageViewHolder holder = new HeadImageViewHolder(LayoutInflater.from(lcontext).inflate(R.layout.item_main_rv_head_img, viewGroup, false));
            holder.itemView.getLayoutParams().height = 200 ;
            return holder;
        }else if (viewType == HEAD_IMAGE_ITEM_BIG){
            HeadImageViewHolder holder = new HeadImageViewHolder(LayoutInflater.from(lcontext).inflate(R.layout.item_main_rv_head_img, viewGroup, false));
            holder.itemView.getLayoutParams().height = 340 ;
            return holder;
        }else if (viewType == BANNER_ITEM){
            return new BannerViewHolder(LayoutInflater.from(lcontext).inflate(R.layout.item_main_rv_banner_list,viewGroup,false));
        }else{
            return new GoodsViewHolder(LayoutInflater.from(lcontext).inflate(R.layout.item_main_rv_goods_list,viewGroup,false));
        }

    }

    /**
     * Branches on the holder's row kind. Position i is final because the click listeners capture
     * it, so each click acts on the position the row had when it was bound.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder.getItemViewType() == HEAD_IMAGE_ITEM_SMALL){
            final HeadImageViewHolder holder = (HeadImageViewHolder)viewHolder;
            // Positions 0 and 1 show subcategories 5 and 6; the image is loaded only when
            // subcategory i + 5 exists, otherwise the view is left as it was.
            if (home_databean.getNavList().get(0).getSubcategories().size() > i+5){
                Glide.with(lcontext).asBitmap().load(home_databean.getNavList().get(0).getSubcategories().get(i+5).getScpic())
                        .apply(new RequestOptions().placeholder(R.mipmap.load_pic_square_heng)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
                    {
                        holder.ivMainrvHeadImg.setImageBitmap(resource); }});
            }
            // Position 0 opens the goods list with CID 101 and position 1 with CID 102; the
            // display name goes along as SUBNAME.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (i == 0){
                        Intent intent = new Intent(lcontext,ActivityGoodsList.class);
                        intent.putExtra("SUBNAME","天猫超市");
                        intent.putExtra("CID","101");
                        lcontext.startActivity(intent);
                    }
                    if (i == 1){
                        Intent intent = new Intent(lcontext,ActivityGoodsList.class);
                        intent.putExtra("SUBNAME","品牌特价");
                        intent.putExtra("CID","102");
                        lcontext.startActivity(intent);
                    }
                }
            });
        }
        if (viewHolder.getItemViewType() == HEAD_IMAGE_ITEM_BIG){
            final HeadImageViewHolder holder = (HeadImageViewHolder)viewHolder;
            // Positions 3 and 4 use an offset of 4, so they show subcategories 7 and 8, following
            // the 5 and 6 of the small rows.
            if (home_databean.getNavList().get(0).getSubcategories().size() > i+4){
                Glide.with(lcontext).asBitmap().load(home_databean.getNavList().get(0).getSubcategories().get(i+4).getScpic())
                        .apply(new RequestOptions().placeholder(R.mipmap.load_pic_square_zong)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
                    {
                        holder.ivMainrvHeadImg.setImageBitmap(resource); }});
            }
            // Position 3 maps to CID 103 and position 4 to CID 100.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (i == 3){
                        Intent intent = new Intent(lcontext,ActivityGoodsList.class);
                        intent.putExtra("SUBNAME","优选商品");
                        intent.putExtra("CID","103");
                        lcontext.startActivity(intent);
                    }
                    if (i == 4){
                        Intent intent = new Intent(lcontext,ActivityGoodsList.class);
                        intent.putExtra("SUBNAME","9.9包邮");
                        intent.putExtra("CID","100");
                        lcontext.startActivity(intent);
                    }
                }
            });
        }
        if (viewHolder.getItemViewType() == BANNER_ITEM){
            final BannerViewHolder bannerHolder = (BannerViewHolder)viewHolder;
            // A new loader is set on every bind; it hands each banner entry, here an image path
            // string, to Glide.
            bannerHolder.xrv_banner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    Glide.with(context).load(path).into(imageView);
                }
            });
            // One image per entry of the first ad-link group, in order; an empty group yields an
            // empty list.
            List<String> picList = new ArrayList<>();
            if (home_databean.getAdLinks().get(0).getAdLinks().size()>0){
                for (int index = 0;index<home_databean.getAdLinks().get(0).getAdLinks().size();index++){
                    picList.add(home_databean.getAdLinks().get(0).getAdLinks().get(index).getImg());
                }
            }
            bannerHolder.xrv_banner.setImages(picList);//板块内容,图片
            bannerHolder.xrv_banner.isAutoPlay(true);//是否自动播放
            bannerHolder.xrv_banner.setDelayTime(5000);//设置每轮播放的时间
            // Slide 1 asks MainActivity to switch through switchToThree, slide 0 opens item detail
            // for one fixed goods id, and any other slide does nothing.
            bannerHolder.xrv_banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    if (position == 1){
                        lactivity.switchToThree();
                    }
                    if (position == 0){
                        Intent intent = new Intent(lcontext, ActivityItemDetail.class);
                        intent.putExtra("GOODSID","649912492177");//商品id,
                        lcontext.startActivity(intent);
                    }
                }
            });
            // Called last, after the images, autoplay, delay and listener have been set on the
            // banner.
            bannerHolder.xrv_banner.start();
        }
        if (viewHolder.getItemViewType() ==  GOODS_ITEM){
            final GoodsViewHolder goodsHolder = (GoodsViewHolder)viewHolder;

            Log.e(this.toString(),"position="+i);

            Glide.with(lcontext).asBitmap().load((recBeans.get(i-5).getMainPic().startsWith("https")?"":"https:")
                    +recBeans.get(i-5).getMainPic()+"_400x400").apply(new RequestOptions().placeholder(R.mipmap.load_pic_square))
                    .into(goodsHolder.imageView);
            goodsHolder.title.setText(recBeans.get(i-5).getTitle());
            goodsHolder.actualprice.setText(recBeans.get(i-5).getActualPrice());
            // Labels are built by concatenation around the bean values; for example a coupon price
            // of 5 shows as "券  5元".
            goodsHolder.subvalue.setText("券  "+recBeans.get(i-5).getCouponPrice()+"元");
            goodsHolder.monthsales.setText("月售"+recBeans.get(i-5).getMonthSales());
            goodsHolder.commission.setText("    "+recBeans.get(i-5).getCommission()+"元");
            // The click reads recBeans again when tapped, using the bound position minus 5.
            goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(lcontext, ActivityItemDetail.class);
                    intent.putExtra("GOODSID",recBeans.get(i-5).getGoodsId());//商品id,
                    lcontext.startActivity(intent);
                }
            });
        }
    }

    /**
     * The count is the five head rows plus the number of goods. With 20 goods this gives 25: five
     * head rows, then twenty goods rows.
     */
    @Override
    public int getItemCount() {
        int itemCount = 5+recBeans.size();
        if (itemCount > 0)
            return itemCount;
        else
            return 0;
    }

    /**
     * The id is simply the position, so an item's id changes whenever rows shift.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Positions 0 and 1 are small head rows, 2 is the banner, 3 and 4 are big head rows, and 5
        // upward are goods; for example position 7 is a goods row showing recBeans.get(2).
        boolean isSmall = i == 0 | i == 1;
        if (isSmall){
            return HEAD_IMAGE_ITEM_SMALL;
        }else if (i == 2) {
            return BANNER_ITEM;
        }else if (i == 3){
            return HEAD_IMAGE_ITEM_BIG;
        }else if (i == 4){
            return HEAD_IMAGE_ITEM_BIG;
        }else{
            return GOODS_ITEM;
        }
    }

    /**
     * Shared by both head row kinds; it holds the single image view that the bind loads into.
     */
    public class HeadImageViewHolder extends RecyclerView.ViewHolder{

        private ImageView ivMainrvHeadImg;

        public HeadImageViewHolder(@NonNull View itemView) {
            super(itemView);
            ivMainrvHeadImg = (ImageView) itemView.findViewById(R.id.iv_mainrv_head_img);
        }
    }

    /**
     * Holds the carousel that onBindViewHolder configures and starts.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder{
        Banner xrv_banner;
        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            xrv_banner = (Banner) itemView.findViewById(R.id.xrv_banner);
        }
    }
    /**
     * Holds the picture and five text views of one goods row; subvalue shows the coupon text and
     * commission shows the commission text.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView title;
        TextView subvalue;
        TextView actualprice;
        TextView monthsales;
        TextView commission;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_home_buttom_img);
            title = (TextView) itemView.findViewById(R.id.item_home_buttom_title);
            actualprice = (TextView) itemView.findViewById(R.id.item_home_buttom_price);
            subvalue = (TextView) itemView.findViewById(R.id.item_home_buttom_quan);
            monthsales = (TextView) itemView.findViewById(R.id.item_home_buttom_sellnum);
            commission = (TextView) itemView.findViewById(R.id.item_home_buttom_zuan);
        }
    }
}
