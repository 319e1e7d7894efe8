/*
 * Renders team orders as RecyclerView rows: create time, status, member avatar, a sentence about
 * the fan's promoted order with its estimated commission, the commission badge, trade id and order
 * amount. The FragmentOrderInfoTeam given at construction is read on every bind for two settings.
 * Its mall type picks which fee field is shown, and its order type picks the badge style. One fee
 * string feeds both the sentence and the badge, so the two always show the same amount.
 */
package com.jalvorio.longxiao.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.MyTeamOrderItemBean;
import com.jalvorio.longxiao.user.FragmentOrderInfoTeam;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

//我的团队订单的内容
public class TeamOrderInfoItemAdapter extends RecyclerView.Adapter<TeamOrderInfoItemAdapter.ViewHolder> {
    private Context  mcontext;
    private List<MyTeamOrderItemBean.DataBean> ldatabean;
    private FragmentOrderInfoTeam infoTeam;
    public TeamOrderInfoItemAdapter(Context context, List<MyTeamOrderItemBean.DataBean> ldatabean, FragmentOrderInfoTeam infoTeam){
        mcontext=context;
        this.ldatabean=ldatabean;
        this.infoTeam=infoTeam;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mcontext).inflate(R.layout.order_info_team_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The view named as the item name receives the record's create time, the same value quoted
        // in the sentence below.
        holder.tvOrderInfoTeamItemName.setText(ldatabean.get(position).getTkCreateTime());
        holder.tvOrderInfoTeamItemType.setText(ldatabean.get(position).getOrderstatus());
        // A null avatar skips the image request; the row's earlier image is cleared instead, since
        // rows are recycled.
        if (ldatabean.get(position).getAvatar()!=null) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.load_pic_square);
            Glide.with(mcontext).asBitmap()
                    .load(ldatabean.get(position).getAvatar())
                    .apply(options)
                    .into(holder.tvOrderInfoTeamItemImg);
        } else {
            Glide.with(mcontext).clear(holder.tvOrderInfoTeamItemImg);
        }
        // Mall type 0 shows the getPubSharePreFeeHandle value and any other mall type the
        // getSubsidyFee value, each turned to text by String.valueOf.
        String fee;
        if (infoTeam.getMall_type() == 0) {
            fee = String.valueOf(ldatabean.get(position).getPubSharePreFeeHandle());
        } else {
            fee = String.valueOf(ldatabean.get(position).getSubsidyFee());
        }
        // The sentence joins member name, create time and fee, e.g. a fee of "1.5" reads
        // "…预计商品佣金1.5元…".
        holder.tvOrderInfoTeamItemTitle.setText("你的粉丝【"+ldatabean.get(position).getMemberName()+"在"+ldatabean.get(position).getTkCreateTime()+"推广成功，预计商品佣金"+fee+"元，结算时间为收货后次月25日。");
        holder.tvOrderInfoTeamItemMoneyShow.setText(fee);
        // Same rule as the user's own order rows: order type 3 gets the grey, white-text,
        // struck-through badge, and any other type clears the strike bit so a reused row loses it.
        if (infoTeam.getOrder_type()==3){
            holder.tvOrderInfoTeamItemMoneyShow.setBackgroundResource(R.mipmap.money_gray);
            holder.tvOrderInfoTeamItemMoneyShow.setTextColor(Color.WHITE);
            holder.tvOrderInfoTeamItemMoneyShow.setPaintFlags( holder.tvOrderInfoTeamItemMoneyShow.getPaintFlags()  | Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            holder.tvOrderInfoTeamItemMoneyShow.setBackgroundResource(R.mipmap.money_yes);
            holder.tvOrderInfoTeamItemMoneyShow.setTextColor(Color.BLACK);
            holder.tvOrderInfoTeamItemMoneyShow.setPaintFlags( holder.tvOrderInfoTeamItemMoneyShow.getPaintFlags()
                    &  (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        // Trade id and order amount are shown behind fixed labels, concatenated without
        // formatting.
        holder.tvOrderInfoTeamItemId.setText("订单编号："+ldatabean.get(position).getTradeId());

        holder.tvOrderInfoTeamItemMoney.setText("订单金额："+ldatabean.get(position).getAlipayTotalPrice());
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports 0 rows.
        if (ldatabean!=null&&ldatabean.size()>0) {
            return ldatabean.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvOrderInfoTeamItemName, tvOrderInfoTeamItemType;
        /**
         * Typed as an ImageView despite its tv prefix; it receives the member avatar.
         */
        private ImageView tvOrderInfoTeamItemImg;
        private TextView tvOrderInfoTeamItemTitle,tvOrderInfoTeamItemId,tvOrderInfoTeamItemMoney,tvOrderInfoTeamItemMoneyShow;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvOrderInfoTeamItemName = itemView.findViewById(R.id.tv_order_info_team_item_name);
            tvOrderInfoTeamItemType = itemView.findViewById(R.id.tv_order_info_team_item_type);
            tvOrderInfoTeamItemImg = itemView.findViewById(R.id.tv_order_info_team_item_img);
            tvOrderInfoTeamItemTitle = itemView.findViewById(R.id.tv_order_info_team_item_title);
            tvOrderInfoTeamItemId = itemView.findViewById(R.id.tv_order_info_team_item_id);
            tvOrderInfoTeamItemMoney = itemView.findViewById(R.id.tv_order_info_team_item_money);
            tvOrderInfoTeamItemMoneyShow = itemView.findViewById(R.id.tv_order_info_team_item_money_show);
        }
    }
}
