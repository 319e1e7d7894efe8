/*
 * Binds shop order records to RecyclerView rows. Each row shows the consignee, phone number and a
 * status label, plus the image, name, SKU, price, count and total of the record's first goods
 * entry. The list given to the constructor is kept by reference and read on every bind, so the
 * caller must notify the adapter after changing it. Each bind also hands the holder the
 * onItemClickListener from the constructor, and the row calls it on a tap with its current adapter
 * position.
 */
package com.jalvorio.longxiao.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.MangerOrderListBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class MangerOrderListAdapter extends RecyclerView.Adapter<MangerOrderListAdapter.ViewHolder> {
    Context mcontext;
    /**
     * Shared with the caller, not copied; getItemCount treats a null list as empty.
     */
    private List<MangerOrderListBean.DataBean.RecordsBean> databean;
    onItemClickListener listener;

    public MangerOrderListAdapter(Context context,
                                  List<MangerOrderListBean.DataBean.RecordsBean> databean,onItemClickListener listener){
        mcontext=context;
        this.databean=databean;
        this.listener=listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mcontext).inflate(R.layout.item_manger_order_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the first goods entry of each record is shown, here and in the text fields below,
        // so every record needs at least one goods entry.
        RequestOptions options=new RequestOptions()
                .placeholder(R.mipmap.load_pic_square);
        // Glide ties the request to the target view, so binding a recycled row replaces the image
        // request it had before.
        Glide.with(mcontext).asBitmap()
                .load(databean.get(position).getGoodsList().get(0).getGoodImage())
                .apply(options)
                .into(holder.rivGoodsImg);

        holder.tvName.setText("收货人："+databean.get(position).getName());
        holder.tvPhone.setText(databean.get(position).getMobile());
        holder.tvTitle.setText(databean.get(position).getGoodsList().get(0).getGoodName());
        holder.tvPrice.setText("￥"+String.valueOf(databean.get(position).getGoodsList().get(0).getGoodSkuPrice()));
        holder.tvNum.setText("x"+String.valueOf(databean.get(position).getGoodsList().get(0).getGoodCount()));
        // The item total repeats the first entry's count rather than summing the entries, e.g. a
        // count of 3 shows "共3件商品".
        holder.tvTotal.setText("共"+String.valueOf(databean.get(position).getGoodsList().get(0).getGoodCount())+"件商品");
        holder.tvTotalPrice.setText("合计：￥"+String.valueOf(databean.get(position).getGoodsList().get(0).getSumPrice()));
        holder.tv_sku_name.setText(databean.get(position).getGoodsList().get(0).getGoodSkuName());
        // Status codes 0, 1, 2, 3, 97, 98 and 99 map to unpaid, awaiting shipment, shipped,
        // completed, cancelled, refunded and payment failed; any other code leaves the label's
        // text as it was.
        switch (databean.get(position).getStatus()){
            case 0:
                holder.tvGoodsStatus.setText("未付款");
                break;
            case 1:
                holder.tvGoodsStatus.setText("待发货(已付款)");
                break;
            case 2:
                holder.tvGoodsStatus.setText("待收货(已发货)");
                break;
            case 3:
                holder.tvGoodsStatus.setText("已完成");
                break;
            case 98:
                holder.tvGoodsStatus.setText("已退款");
                break;
            case 99:
                holder.tvGoodsStatus.setText("支付失败");
                break;
            case 97:
                holder.tvGoodsStatus.setText("已取消");
                break;
            default:
                break;
        }
        // A new click handler replaces the row's old one on every bind.
        holder.onItemClickbind(listener);
    }

    @Override
    public int getItemCount() {
        if (databean!=null&&databean.size()>0){
            return databean.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName,tvPhone,tvGoodsStatus;
        private RoundedImageView rivGoodsImg;
        private TextView tvTitle,tvPrice,tvNum,tvTotal,tvTotalPrice,tv_sku_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_name);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            tvGoodsStatus = itemView.findViewById(R.id.tv_goods_status);
            rivGoodsImg = itemView.findViewById(R.id.riv_goods_img);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvTotal = itemView.findViewById(R.id.tv_total);
            tvTotalPrice = itemView.findViewById(R.id.tv_total_price);
            tv_sku_name = itemView.findViewById(R.id.tv_sku_name);
        }

        /**
         * The position is read when the tap happens, not when the row was bound, so it follows
         * later inserts and removals; RecyclerView returns NO_POSITION (-1) if the row has no
         * settled position at that moment.
         */
        public void onItemClickbind(final onItemClickListener listener){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(itemView,getAdapterPosition());
                }
            });
        }
    }

    public interface onItemClickListener{
        void onItemClick(View view,int position);
    }
}
