/*
 * Shows the home data's nav-list subcategories as channel cells, like the menu adapter, but
 * limited to the first eight entries. Each cell binds a name and a Glide-loaded picture and
 * forwards taps, with the current adapter position, to the listener passed in.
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
import com.jalvorio.longxiao.bean.HomeDataBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class NewOtherFragmentAdapter extends RecyclerView.Adapter<NewOtherFragmentAdapter.ViewHolder> {

    private Context lcontext;
    /**
     * May be null; getItemCount then reports no cells, so onBindViewHolder never reads it.
     */
    private List<HomeDataBean.DataBean.NavListBean.SubcategoriesBean> lbean;
    private LayoutInflater mLayoutInflater;
    private onItemClickListener listener;

    public NewOtherFragmentAdapter(Context context, List<HomeDataBean.DataBean.NavListBean.SubcategoriesBean> bean, onItemClickListener listener){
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
        // Set on every bind so a reused view carries the current listener.
        viewHolder.onItemClickbind(listener);
    }

    /**
     * Caps the count at eight: 12 subcategories give 8 cells, 5 give 5, and a null list gives 0.
     * Positions past 7 are never bound, so entries beyond the eighth are not shown.
     */
    @Override
    public int getItemCount() {
        if (lbean!=null){
            if(lbean.size()<8){
                return lbean.size();
            }else{
                return 8;
            }
        }else{
            return 0;
        }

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
                    // The position is looked up when tapped, not when bound, and can be
                    // NO_POSITION (-1) if the row is no longer in the adapter.
                    listener.onItemClick(itemView,getAdapterPosition());
                }
            });
        }
    }
    public interface onItemClickListener{
        void onItemClick(View view,int position);
    }
}
