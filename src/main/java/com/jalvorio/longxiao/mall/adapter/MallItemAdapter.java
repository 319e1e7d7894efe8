/*
 * Shows mall goods in a RecyclerView, one row per GoodsBean in the list passed to the constructor.
 * onCreateViewHolder inflates a row layout, and the ViewHolder looks up its image and text views
 * once. onBindViewHolder fills them from the bean at the bound position: the image via Glide, the
 * name, the sale price and a struck-through original price. Each bind also attaches the caller's
 * click listener, which receives the tapped row view and its adapter position.
 */
package com.jalvorio.longxiao.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.MallNewHomeDataBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商城子分类adapter
 */

public class MallItemAdapter extends RecyclerView.Adapter<MallItemAdapter.ViewHolder> {

    private Context lcontext;
    private List<MallNewHomeDataBean.DataBean.FlGoodsBean.GoodsBean> dataBean;
    private onItemClickListener listener;

    public interface onItemClickListener{
        void onItemClick(View view,int position);
    }

    public MallItemAdapter(Context context, List<MallNewHomeDataBean.DataBean.FlGoodsBean.GoodsBean> list,onItemClickListener listener){

        this.lcontext = context;
        this.dataBean = list;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        RoundedImageView itemimage;
        TextView  title;
        TextView price;
        TextView old_price;

        /**
         * Find the View through view.findViewByID
         * @param view this View
         */
        public ViewHolder(@NonNull View view) {
            super(view);

            itemimage =(RoundedImageView) view.findViewById(R.id.mall_item_img);
            title = (TextView) view.findViewById(R.id.mall_item_title);
            price = (TextView) view.findViewById(R.id.mall_price);
            old_price = (TextView) view.findViewById(R.id.mall_oldprice);
        }

        /**
         * This runs on every bind, and setOnClickListener replaces whatever listener the recycled
         * row had, so a row never carries more than one.
         */
        public void  onItemClickbind(final onItemClickListener listener){

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition is read at tap time rather than captured at bind, so the
                    // position reflects later inserts or removals. It is RecyclerView.NO_POSITION
                    // (-1) if the row has left the adapter.
                    listener.onItemClick(itemView,getAdapterPosition());
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(lcontext).inflate(R.layout.item_mall_list,viewGroup,false);

        return  new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        // The placeholder shows until Glide finishes loading the bean's image into the rounded
        // view.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.load_pic_square);
        //侦加图片
        Glide.with(lcontext).asBitmap().load(dataBean.get(i).getAvatarUrl()).apply(options).into(viewHolder.itemimage);

        viewHolder.title.setText(dataBean.get(i).getName());

        // The pattern keeps at most two decimals and drops trailing zeros, so 12.50 prints as
        // "12.5", 8.0 as "8" and 3.456 as "3.46".
        DecimalFormat decimalFormat=new DecimalFormat("######.##");

        viewHolder.price.setText(decimalFormat.format(dataBean.get(i).getSalePrice()));
        viewHolder.old_price.setText("￥" + decimalFormat.format(dataBean.get(i).getOrgPrice()));

        // 原价加中钱分割线
        viewHolder.old_price.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG );

        viewHolder.onItemClickbind(listener);
    }

    @Override
    public int getItemCount() {

        // A null or empty list shows no rows.
        if(dataBean != null && dataBean.size() > 0){
            return  dataBean.size();
        }
        return 0;
    }

}
