/*
 * Renders the user's own order records as RecyclerView rows with paid time, status, item image,
 * title, paid price, commission and trade id, plus a tap target that copies the trade id to the
 * system clipboard. The commission badge's look follows the order type of the FragmentOrderInfo
 * given at construction. Type 3 gets a grey, white-text, struck-through badge, and any other type
 * gets black text on the normal background. The fragment is asked on every bind, so a type change
 * shows once the rows are rebound.
 */
package com.jalvorio.longxiao.user.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.MyOrderItemBean;
import com.jalvorio.longxiao.comm.AppUtils;
import com.jalvorio.longxiao.user.FragmentOrderInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

//我的订单的内容
public class OrderInfoItemAdapter extends RecyclerView.Adapter<OrderInfoItemAdapter.ViewHolder> {
    private Context  mcontext;
    private List<MyOrderItemBean.DataBean> ldatabean;
    private FragmentOrderInfo orderInfo;
    public OrderInfoItemAdapter(Context context,List<MyOrderItemBean.DataBean> ldatabean,FragmentOrderInfo orderInfo){
        mcontext=context;
        this.ldatabean=ldatabean;
        this.orderInfo=orderInfo;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mcontext).inflate(R.layout.order_info_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Record strings go into the views as they are, with no formatting.
        holder.tv_item_order_time.setText(ldatabean.get(position).getTkPaidTime());
        holder.tv_item_order_type.setText(ldatabean.get(position).getTkStatus());
        RequestOptions options=new RequestOptions()
                .placeholder(R.mipmap.load_pic_square);
        Glide.with(mcontext).asBitmap()
                .load(ldatabean.get(position).getItemImg())
                .apply(options)
                .into( holder.iv_item_order_img);

        holder.tv_item_order_title.setText(ldatabean.get(position).getItemTitle());
        holder.tv_item_order_price.setText(ldatabean.get(position).getAlipayTotalPrice());
        // The commission gets a yuan suffix, e.g. a fee of "3.20" shows "3.20元".
        holder.tv_item_order_money.setText(ldatabean.get(position).getTotalCommissionFee()+"元");
        // Both branches set the background, the text colour and the strike flag, so a recycled row
        // never keeps the other style.
        if (orderInfo.getOrder_type()==3){
            holder.tv_item_order_money.setBackgroundResource(R.mipmap.money_gray);
            holder.tv_item_order_money.setTextColor(Color.WHITE);
            // OR adds the strike-through bit while keeping the view's other paint flags.
            holder.tv_item_order_money.setPaintFlags( holder.tv_item_order_money.getPaintFlags()  | Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            holder.tv_item_order_money.setBackgroundResource(R.mipmap.money_yes);
            holder.tv_item_order_money.setTextColor(Color.BLACK);
            // AND with the complement clears only the strike-through bit, e.g. removing it from a
            // row last used for type 3.
            holder.tv_item_order_money.setPaintFlags( holder.tv_item_order_money.getPaintFlags()
                    &  (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
        holder.tv_item_order_id.setText(ldatabean.get(position).getTradeId());
        // The handler is replaced on each bind and copies the trade id of the record at the
        // position captured when the row was bound.
        holder.tv_item_order_no_fuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clip label "lable" is only a description; the copied text is the trade id,
                // and a toast then confirms the copy.
                ClipboardManager cm = (ClipboardManager) mcontext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("lable", ldatabean.get(position).getTradeId()));
                AppUtils.ToastCustom(mcontext,"复制订单单号成功!",1);
            }
        });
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
        private TextView tv_item_order_time, tv_item_order_type;
        private RoundedImageView iv_item_order_img;
        private TextView tv_item_order_title,tv_item_order_price,tv_item_order_money,tv_item_order_id,tv_item_order_no_fuzhi;
        private TextView tv_tuikuan;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_item_order_time = itemView.findViewById(R.id.tv_item_order_time);
            tv_item_order_type = itemView.findViewById(R.id.tv_item_order_type);
            iv_item_order_img = itemView.findViewById(R.id.iv_item_order_img);
            tv_item_order_title = itemView.findViewById(R.id.tv_item_order_title);
            tv_item_order_price = itemView.findViewById(R.id.tv_item_order_price);
            tv_item_order_money = itemView.findViewById(R.id.tv_item_order_money);
            tv_item_order_id = itemView.findViewById(R.id.tv_item_order_id);
            tv_item_order_no_fuzhi = itemView.findViewById(R.id.tv_item_order_no_fuzhi);
            tv_tuikuan = itemView.findViewById(R.id.tv_tuikuan);
        }
    }
}
