/*
 * Drives a home-screen list that mixes two row kinds: product rows, and banner rows for items
 * whose ad-link list is not null. getItemViewType picks the kind for each position.
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder checks the holder's
 * type before casting it and filling it in. Product rows load their picture through Glide into a
 * target kept on the holder, and fall back once to a smaller size if the load fails. Banner rows
 * gather the ad-link images into an auto-playing banner whose slide clicks open other screens. The
 * item list is the caller's own list, kept by reference.
 */
package com.jalvorio.longxiao.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvorio.longxiao.ActivityGoodsList;
import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.HomeListItemBean;
import com.jalvorio.longxiao.user.ActivityBusiness;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Used as given by the caller; only getItemCount handles null, and the other methods index
     * into it directly.
     */
    private List<HomeListItemBean.DataBean> ldatabean;
    private Context lcontext;
    private LayoutInflater layoutInflater;
    /**
     * The two view-type codes; onCreateViewHolder and onBindViewHolder compare against them to
     * choose the layout and the holder class.
     */
    private static final int NORMAL_ITEM=150;
    private static final int BANNER_ITEM=151;
    private onItemClickListener listener;

    //参考添加布局加载不同的条目 类似上啦加载条目 根据是否是普通条目和轮播条目返回类型
    //然后onCreateViewHolder 布局根据不同类型去加载不同的布局  根据不同的条目创建不同的viewholder
    @Override
    public int getItemViewType(int position) {
        // A non-null ad-link list, even an empty one, makes the row a banner; only null gives a
        // product row.
        if (ldatabean.get(position).getAdLinks()==null){
            return NORMAL_ITEM;
        }else {
            return BANNER_ITEM;
        }
    }

    public XRecyclerViewAdapter(Context lcontext, List<HomeListItemBean.DataBean> ldatabean, onItemClickListener listener) {
        this.ldatabean = ldatabean;
        this.lcontext=lcontext;
        this.listener = listener;
        // Built once from the constructor's context and reused to inflate every row.
        layoutInflater=LayoutInflater.from(this.lcontext);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView title;
        TextView actualprice;
        TextView subvalue;
        TextView monthsales;
        TextView commission;
        /**
         * The Glide target of the last picture request this row started, kept so the next bind can
         * clear it before loading another item.
         */
        SimpleTarget<Bitmap> picTarget;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView=(ImageView)itemView.findViewById(R.id.item_home_buttom_img);
            title=(TextView) itemView.findViewById(R.id.item_home_buttom_title);
            actualprice=(TextView) itemView.findViewById(R.id.item_home_buttom_price);
            subvalue=(TextView) itemView.findViewById(R.id.item_home_buttom_quan);
            monthsales=(TextView) itemView.findViewById(R.id.item_home_buttom_sellnum);
            commission=(TextView) itemView.findViewById(R.id.item_home_buttom_zuan);
        }

        //设置item的点击事件
        public void onItemClickbind(final onItemClickListener listener){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(itemView,getAdapterPosition());
                }
            });
        }
    }



    public class BannerViewHolder extends RecyclerView.ViewHolder{
        Banner xrv_banner;
        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            xrv_banner=(Banner) itemView.findViewById(R.id.xrv_banner);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder mViewHolder;
        // Any viewType other than NORMAL_ITEM gets the banner layout and holder.
        if (viewType == NORMAL_ITEM) {
            mViewHolder = new ViewHolder(layoutInflater.inflate(R.layout.item_home_buttom_list, viewGroup, false));
        } else
            mViewHolder = new BannerViewHolder(layoutInflater.inflate(R.layout.item_home_buttom_banner_list, viewGroup, false));
        return mViewHolder;
    }

    //RecyclerView.ViewHolder 变成了根据item的显示 返回类型

    //这里要注意数据和布局的关系 不然会造成viewholder转换的时候的异常错误
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // A holder's type is the one getItemViewType gave when it was created, so each cast below
        // matches the class built in onCreateViewHolder.
        if (holder.getItemViewType() == NORMAL_ITEM) {
            final ViewHolder mViewHolder= (ViewHolder) holder;

            RequestOptions requestOptions=new RequestOptions();
            requestOptions.placeholder(R.mipmap.load_pic_square);
            // Captured so the retry inside the callback uses this item's picture path.
            final String pic = ldatabean.get(position).getMainPic();
            // A recycled row first drops the picture requests of the item it showed before (the
            // picture and its retry), so a late answer cannot overwrite this item's picture.
            Glide.with(lcontext).clear(mViewHolder.picTarget);
            Glide.with(lcontext).clear(mViewHolder.imageView);
            mViewHolder.picTarget = Glide.with(lcontext).asBitmap().load((ldatabean.get(position).getMainPic().startsWith("https") ? "" : "https:")+ldatabean.get(position).getMainPic() +"_400x400").apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    Log.e(JalvorioApplication.LOG_FLAG,"图片加载失败，重新加载!");
                    // Retries once with the 350x350 size of the same picture (the list may have
                    // changed since), loading straight into the view. This retry does not carry
                    // the placeholder options.
                    Glide.with(lcontext).load((pic.startsWith("https") ? "" : "https:")+pic +"_350x350").into(mViewHolder.imageView);
                    super.onLoadFailed(errorDrawable);
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // A successful load sets the bitmap on the row's image view directly.
                    mViewHolder.imageView.setImageBitmap(resource);
                }
            });

            mViewHolder.title.setText(ldatabean.get(position).getTitle());
            mViewHolder.actualprice.setText(ldatabean.get(position).getActualPrice());
            // For example, a coupon price of 5 shows as "券  5元".
            mViewHolder.subvalue.setText("券  "+ldatabean.get(position).getCouponPrice()+"元");
            mViewHolder.monthsales.setText("月售"+ldatabean.get(position).getMonthSales());
            mViewHolder.commission.setText("    "+ldatabean.get(position).getCommission()+"元");
            mViewHolder.onItemClickbind(listener);


        } else if (holder.getItemViewType() == BANNER_ITEM) {
             final BannerViewHolder bannerHolder= (BannerViewHolder) holder;
            // A new loader is set on each bind; it hands every banner path to Glide for the
            // slide's image view.
            bannerHolder.xrv_banner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    Glide.with(context).load(path).into(imageView);
                }
            });
             List<String> listbanner = new ArrayList<>();

            // An empty ad-link list leaves listbanner empty; otherwise each link's image is added
            // in order.
            if (ldatabean.get(position).getAdLinks().size()>0) {
                for (int i = 0; i < ldatabean.get(position).getAdLinks().size(); i++) {
                    listbanner.add(ldatabean.get(position).getAdLinks().get(i).getImg());
                }
            }
             bannerHolder.xrv_banner.setImages(listbanner);
            bannerHolder.xrv_banner.isAutoPlay(true);
            // Slides advance every 5000 ms.
            bannerHolder.xrv_banner.setDelayTime(5000);
            bannerHolder.xrv_banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    if(position==0) {
                        Intent intent99 = new Intent(lcontext, ActivityGoodsList.class);
                        intent99.putExtra("SUBNAME", "9.9包邮");
                        intent99.putExtra("CID", "100");
                        lcontext.startActivity(intent99);
                    }else {
                        lcontext.startActivity(new Intent(lcontext, ActivityBusiness.class));
                    }
                }
            });
             // Called last, so the banner starts with the images, loader, delay and listener set
             // above.
             bannerHolder.xrv_banner.start();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        if (ldatabean==null){
            return 0;
        }
        return ldatabean.size() ;
    }



    /**
     * Receives the clicked row's view and its adapter position.
     */
    public interface onItemClickListener{
        void onItemClick(View view, int position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so an item that moves gets a different id.
        return position;
    }
}
