/*
 * Fills team-member rows of a RecyclerView from a list of team records: avatar, name, two
 * highlighted tags, direct-member count, register date, role, commission, last login time and the
 * day and month people counts. The list passed in is kept by reference and read on each bind.
 * Every view the bind touches is set on both branches of its check, so a recycled row never keeps
 * text, colour or an image from the member it showed before.
 */
package com.jalvorio.longxiao.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.MyTeamItemBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

//我的团队内容
public class MyTeamItemAdapter extends RecyclerView.Adapter<MyTeamItemAdapter.ViewHolder> {
    /**
     * Team records from the caller, not copied; a null list yields zero rows.
     */
    private List<MyTeamItemBean.DataBean.TeamBean> ldatabean;
    private Context  mcontext;
    /**
     * The constructor only stores its arguments; nothing is fetched or copied here.
     */
    public  MyTeamItemAdapter(Context context,List<MyTeamItemBean.DataBean.TeamBean> databean){
        this.ldatabean=databean;
        mcontext=context;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view= LayoutInflater.from(mcontext).inflate(R.layout.item_my_team,parent,false);
        return new ViewHolder(view);
    }

    /**
     * The lint suppression covers the setTextColor calls below, which pass Color values and parsed
     * ints rather than resource ids.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // A null avatar skips the image request; the row's earlier request is cancelled and the
        // default face shown, since rows are recycled.
        if (ldatabean.get(position).getAvatar()!=null) {
            RequestOptions options=new RequestOptions()
                    .placeholder(R.mipmap.load_pic_square);
            // Loading into the view replaces any request the recycled row still had in flight.
            Glide.with(mcontext).asBitmap()
                    .load(ldatabean.get(position).getAvatar())
                    .apply(options)
                    .into(holder.civ_item_my_team_fans);
        } else {
            Glide.with(mcontext).clear(holder.civ_item_my_team_fans);
            holder.civ_item_my_team_fans.setImageResource(R.mipmap.vip_default_face);
        }
       // A pid of 1 and a first commission of 0 each switch their own tag to white text on the
       // orange rounded background; otherwise the tag gets the layout's grey text back.
       if (ldatabean.get(position).getPid()==1){
           holder.tv_item_my_team_relation.setTextColor(Color.WHITE);
           holder.tv_item_my_team_relation.setBackgroundResource(R.drawable.orange_team_icon_round);
       } else {
           holder.tv_item_my_team_relation.setTextColor(Color.parseColor("#999999"));
           // Resource id 0 removes the tag's background entirely, whatever background the row had
           // before.
           holder.tv_item_my_team_relation.setBackgroundResource(0);
       }
       // The commission is compared with 0 exactly, so any nonzero value, negative included, gets
       // the grey style.
       if (ldatabean.get(position).getFirstComission()==0){
           holder.tv_item_my_team_order.setTextColor(Color.WHITE);
           holder.tv_item_my_team_order.setBackgroundResource(R.drawable.orange_team_icon_round);
       } else {
           holder.tv_item_my_team_order.setTextColor(Color.parseColor("#999999"));
           holder.tv_item_my_team_order.setBackgroundResource(0);
       }
        // A null username falls back to a fixed member label instead of leaving the previous row's
        // name.
        if (ldatabean.get(position).getUsername()!=null) {
            holder.tv_item_my_team_name.setText(ldatabean.get(position).getUsername());
        }else {
            holder.tv_item_my_team_name.setText("爱省购会员");
        }
        // The direct-member count is wrapped in fixed text, e.g. a getNum() of 12 shows "直属12人".
        holder.tv_item_my_team_fans.setText("直属"+String.valueOf(ldatabean.get(position).getNum())+"人");

        // Date, role and last-login text are set when the value is non-null, and cleared
        // otherwise, since rows are recycled.
        if (ldatabean.get(position).getRegisterdata()!=null) {
            holder.tv_item_my_team_date.setText(ldatabean.get(position).getRegisterdata());
        } else {
            holder.tv_item_my_team_date.setText("");
        }
        if (ldatabean.get(position).getJurisdiction()!=null) {
            holder.tv_item_my_team_role.setText(ldatabean.get(position).getJurisdiction());
        } else {
            holder.tv_item_my_team_role.setText("");
        }
        // The commission is shown exactly as String.valueOf renders it, with no unit or rounding.
        holder.tv_item_my_team_income_recent.setText(String.valueOf(ldatabean.get(position).getCommission()));
        if (ldatabean.get(position).getLoginDate()!=null) {
            holder.tv_item_my_team_last_time.setText(ldatabean.get(position).getLoginDate());
        } else {
            holder.tv_item_my_team_last_time.setText("");
        }
        // The day and month people counts are likewise shown unformatted through String.valueOf.
        holder.tv_item_my_team_fans_yest.setText(String.valueOf(ldatabean.get(position).getDayPeople()));
        holder.tv_item_my_team_fans_month.setText(String.valueOf(ldatabean.get(position).getMonthPeople()));
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports 0 rows, so onBindViewHolder is never called and never reads
        // ldatabean.
        if (ldatabean!=null&&ldatabean.size()>0) {
            return ldatabean.size();
        }
        return 0;
    }

    /**
     * Looks up each row view once when the holder is created, so binds reuse the references
     * instead of searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView civ_item_my_team_fans;
        private TextView tv_item_my_team_relation,tv_item_my_team_order,tv_item_my_team_name;
        private LinearLayout ll_item_my_team_set_remark,ll_item_my_team_more_fans;
        private TextView tv_item_my_team_fans,tv_item_my_team_date;
        private ImageView iv_item_my_team_next;
        private TextView tv_item_my_team_role;
        private ImageView iv_user_level_img;
        private TextView tv_item_my_team_income_recent,tv_item_my_team_last_time;
        private TextView tv_item_my_team_fans_yest,tv_item_my_team_fans_month;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            civ_item_my_team_fans = itemView.findViewById(R.id.civ_item_my_team_fans);
            tv_item_my_team_relation = itemView.findViewById(R.id.tv_item_my_team_relation);
            tv_item_my_team_order = itemView.findViewById(R.id.tv_item_my_team_order);
            tv_item_my_team_name = itemView.findViewById(R.id.tv_item_my_team_name);
            ll_item_my_team_set_remark = itemView.findViewById(R.id.ll_item_my_team_set_remark);
            ll_item_my_team_more_fans = itemView.findViewById(R.id.ll_item_my_team_more_fans);
            tv_item_my_team_fans = itemView.findViewById(R.id.tv_item_my_team_fans);
            iv_item_my_team_next = itemView.findViewById(R.id.iv_item_my_team_next);
            tv_item_my_team_date = itemView.findViewById(R.id.tv_item_my_team_date);
            tv_item_my_team_role = itemView.findViewById(R.id.tv_item_my_team_role);
            iv_user_level_img = itemView.findViewById(R.id.iv_user_level_img);
            tv_item_my_team_income_recent = itemView.findViewById(R.id.tv_item_my_team_income_recent);
            tv_item_my_team_last_time = itemView.findViewById(R.id.tv_item_my_team_last_time);
            tv_item_my_team_fans_yest = itemView.findViewById(R.id.tv_item_my_team_fans_yest);
            tv_item_my_team_fans_month = itemView.findViewById(R.id.tv_item_my_team_fans_month);
        }
    }
}
