/*
 * Shows a list of subcategories as channel cells, each with a Glide-loaded picture and its name,
 * and reports taps to the listener given at construction. onBindViewHolder fills the cell and
 * rebinds the click handler, which passes the row view and its current adapter position to that
 * listener.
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
import com.jalvorio.longxiao.bean.IndexBeanData;
import com.bumptech.glide.Glide;

import java.util.List;

public class MenuFragmentAdapter extends RecyclerView.Adapter<MenuFragmentAdapter.ViewHolder> {

    private Context lcontext;
    /**
     * Every entry is shown; the list must not be null, since getItemCount reads its size directly.
     */
    private List<IndexBeanData.DataBean.SubcategoriesBean> lbean;
    private LayoutInflater mLayoutInflater;
    private onItemClickListener listener;

    public MenuFragmentAdapter(Context context, List<IndexBeanData.DataBean.SubcategoriesBean> bean, onItemClickListener listener){
        this.lcontext = context;
        this.lbean = bean;
        this.mLayoutInflater = LayoutInflater.from(lcontext);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mLayoutInflater.inflate(R.layout.item_home_channel,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.channel_text.setText(lbean.get(i).getSubcname());
        Glide.with(lcontext).load(lbean.get(i).getScpic()).into(viewHolder.channel_img);
        // Setting the handler on every bind replaces the previous one, so a recycled view carries
        // the current listener.
        viewHolder.onItemClickbind(listener);
    }

    @Override
    public int getItemCount() {
        return lbean.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView channel_img;
        TextView channel_text;
        public ViewHolder(View itemView){
            super(itemView);
            channel_img = (ImageView) itemView.findViewById(R.id.home_top_channel_img);
            channel_text = (TextView) itemView.findViewById(R.id.home_top_channel_text);
        }
        public void onItemClickbind(final onItemClickListener listener){
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it reflects the row's current place;
                    // RecyclerView gives NO_POSITION (-1) when it cannot be determined, such as
                    // after the row was removed.
                    listener.onItemClick(itemView,getAdapterPosition());
                }
            });
        }
    }
    /**
     * Callback for cell taps, given the tapped item view and its adapter position.
     */
    public interface onItemClickListener{
        void onItemClick(View view,int position);
    }
}
