/*
 * Shows goods bought with growth value in a RecyclerView, one row per RecordsBean from the
 * constructor's list. The ViewHolder resolves the image, name, price, point and tag views once.
 * onBindViewHolder fills them from the bean at the bound position and sets the caller's click
 * listener. The sale price appears twice: once formatted as a price, and once as a whole-number
 * growth value.
 */
package com.jalvorio.longxiao.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.MallListItemBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 成长值商品列表
 */


public class MallPointItemAdapter extends RecyclerView.Adapter<MallPointItemAdapter.ViewHolder> {

    private Context lcontext;
    private List<MallListItemBean.DataBean.RecordsBean> dataBean;
    private onItemClickListener listener;

    public interface onItemClickListener{
        void onItemClick(View view,int position);
    }

    public MallPointItemAdapter(Context context, List<MallListItemBean.DataBean.RecordsBean> list, onItemClickListener listener){

        this.lcontext = context;
        this.dataBean = list;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        RoundedImageView itemimage;
        TextView  title;
        TextView price;
        TextView vip_mall_point;
        TextView tv_vip_list_type;

        /**
         * Find the View through view.findViewByID
         * @param view this View
         */
        public ViewHolder(@NonNull View view) {
            super(view);

            itemimage =(RoundedImageView) view.findViewById(R.id.mall_item_img);
            title = (TextView) view.findViewById(R.id.mall_item_title);
            price = (TextView) view.findViewById(R.id.mall_price);
            vip_mall_point = (TextView) view.findViewById(R.id.vip_mall_point);
            tv_vip_list_type = (TextView) view.findViewById(R.id.tv_vip_list_type);
        }

        /**
         * This runs on every bind and replaces the recycled row's previous click listener, so each
         * row keeps exactly one.
         */
        public void  onItemClickbind(final onItemClickListener listener){

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is looked up when the row is tapped, so it follows later
                    // changes to the list. It is RecyclerView.NO_POSITION (-1) if the row is no
                    // longer in the adapter.
                    listener.onItemClick(itemView,getAdapterPosition());
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(lcontext).inflate(R.layout.vip_mall_item_list,viewGroup,false);

        return  new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        // The pattern keeps at most two decimals with trailing zeros dropped: 25.00 prints "25"
        // and 19.9 prints "19.9".
        DecimalFormat decimalFormat=new DecimalFormat("######.##");

        // A placeholder image stays until Glide has loaded the bean's image.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.load_pic_square);
        //侦加图片
        Glide.with(lcontext).asBitmap().load(dataBean.get(i).getAvatarUrl()).apply(options).into(viewHolder.itemimage);
        viewHolder.title.setText(dataBean.get(i).getName());
        viewHolder.price.setText(decimalFormat.format(dataBean.get(i).getSalePrice()));
        viewHolder.tv_vip_list_type.setText(dataBean.get(i).getTags());
        // The cast drops any fraction instead of rounding. A sale price of 99.9 is shown as growth
        // value 99, while the price line shows 99.9.
        int point_num = (int)dataBean.get(i).getSalePrice();
        viewHolder.vip_mall_point.setText("☆成长值" + String.valueOf(point_num));

        viewHolder.onItemClickbind(listener);
    }

    @Override
    public int getItemCount() {

        // A null or empty list means zero rows.
        if(dataBean != null && dataBean.size() > 0){
            return  dataBean.size();
        }
        return 0;
    }




}
