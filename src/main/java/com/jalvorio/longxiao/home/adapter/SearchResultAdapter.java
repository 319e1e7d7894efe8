/*
 * Renders search results as rows showing the shop logo, goods picture, title, coupon, price,
 * commission, monthly sales and shop name. onBindViewHolder loads both images through Glide with
 * one shared placeholder and fills the texts from the result at that position. It then attaches a
 * click handler that reports the row view and its current adapter position to the listener from
 * the constructor. A null result list shows no rows.
 */
package com.jalvorio.longxiao.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.SearchResultDataBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    /**
     * Results in display order; row i shows element i.
     */
    private List<SearchResultDataBean.DataBean> ldatabean;
    private Context lcontext;
    private onItemClickListener listener;

    public SearchResultAdapter(Context context,List<SearchResultDataBean.DataBean> bean,onItemClickListener listener){
        this.ldatabean = bean;
        this.lcontext = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(lcontext).inflate(R.layout.item_search_list,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // One options object serves both image loads, so both show the same placeholder while
        // loading.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.load_pic_square);
        Glide.with(lcontext).asBitmap().load(ldatabean.get(i).getShopLogo())
                .apply(options)
                .into(viewHolder.iv_shop_type);
        if (ldatabean.get(i).getMainPic().startsWith("https:")){
            Glide.with(lcontext).asBitmap().load(ldatabean.get(i).getMainPic()+"_300x300")
                    .apply(options).into(viewHolder.ivGoodsPic);
        }else{
            Glide.with(lcontext).asBitmap().load("https:"+ldatabean.get(i).getMainPic()+"_300x300")
                    .apply(options).into(viewHolder.ivGoodsPic);
        }

        viewHolder.title.setText(ldatabean.get(i).getTitle());
        // Labels wrap the raw values: coupon and commission get a trailing "元", price a leading
        // "¥", sales a leading "月售"; for example an actual price of 19.9 shows as "¥19.9".
        viewHolder.tvQuan.setText(ldatabean.get(i).getCouponPrice()+"元");
        viewHolder.tvPrice.setText("¥"+ldatabean.get(i).getActualPrice());
        viewHolder.ninengzhuan.setText(ldatabean.get(i).getCommission()+"元");
        viewHolder.salesNum.setText("月售"+String.valueOf(ldatabean.get(i).getMonthSales()));
        viewHolder.tv_shop_name.setText(ldatabean.get(i).getShopName());
        // Set again on every bind, replacing any handler left on a recycled view.
        viewHolder.onItemClickbind(listener);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (ldatabean != null){
            return ldatabean.size();
        }else{
            return 0;
        }

    }

    /**
     * Looks up every view once at creation, so binding only sets content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        //图片
        private RoundedImageView ivGoodsPic;
        //标题
        private TextView title;
        private TextView tvQuan;
        private ImageView iv_shop_type;
        private TextView tvPrice;
        private TextView ninengzhuan;
        private TextView salesNum;
        private TextView tv_shop_name;



        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivGoodsPic = (RoundedImageView) itemView.findViewById(R.id.iv_goods_pic);
            title = (TextView) itemView.findViewById(R.id.title);
            tvQuan = (TextView) itemView.findViewById(R.id.tv_quan);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            ninengzhuan = (TextView) itemView.findViewById(R.id.ninengzhuan);
            salesNum = (TextView) itemView.findViewById(R.id.sales_num);
            tv_shop_name = (TextView) itemView.findViewById(R.id.tv_shop_name);
            iv_shop_type = (ImageView) itemView.findViewById(R.id.iv_shop_type);

        }
        public void onItemClickbind(final onItemClickListener listener){
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time and may be NO_POSITION (-1) if the row has
                    // left the adapter.
                    listener.onItemClick(itemView,getAdapterPosition());
                }
            });
        }
    }

    /**
     * Receives taps as the row view plus its adapter position.
     */
    public interface onItemClickListener{
        void onItemClick(View view,int position);
    }
}
