/*
 * Shows the user's estimated income for today, yesterday, this month and last month from a
 * MyInComeBean passed in the fragment arguments. onCreate unpacks the data, onCreateView binds the
 * text views and keeps the context, and onActivityCreated writes the formatted numbers and
 * attaches the help dialogs. That order matters because the values are written only after the
 * views exist.
 */
package com.jalvorio.longxiao.user;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.MyInComeBean;

import java.text.DecimalFormat;

public class FragmentMyIncome extends Fragment{
    private TextView todayReadme;
    private TextView todayPayNum;
    private TextView todayAccruedIncome;
    private TextView yesterdayPayNum;
    private TextView yesterdayAccruedIncome;
    private TextView monthReadme;
    private TextView monthPayNum;
    private TextView accruedIncome;
    private TextView lastmonthAccruedIncome;
    private TextView lastmonthTotalIncome;
    private TextView readme;
    private Context mcontext;
    /**
     * Stays null when the fragment is created without arguments; onActivityCreated reads it
     * unconditionally, so callers must supply the bean under the key "FragmentMyIncome".
     */
    MyInComeBean.DataBean ldataBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The argument must be a Serializable MyInComeBean; only its data part is kept.
            ldataBean = ((MyInComeBean)getArguments().getSerializable("FragmentMyIncome")).getData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The pattern has no grouping and prints up to two decimals with trailing zeros dropped.
        // For example, 12.5 gives "12.5", 7.0 gives "7", and 3.456 gives "3.46" under the default
        // half-even rounding.
        DecimalFormat df = new DecimalFormat("######.##");
        // For each period the first view gets getTotalCount and the second gets
        // getTotalCommission, both through the same format.
        todayPayNum.setText(df.format(ldataBean.getToday().getTotalCount()));
        todayAccruedIncome.setText(df.format(ldataBean.getToday().getTotalCommission()));
        yesterdayPayNum.setText(df.format(ldataBean.getYesterday().getTotalCount()));
        yesterdayAccruedIncome.setText(df.format(ldataBean.getYesterday().getTotalCommission()));
        monthPayNum.setText(df.format(ldataBean.getMonth().getTotalCount()));
        accruedIncome.setText(df.format(ldataBean.getMonth().getTotalCommission()));
        lastmonthAccruedIncome.setText(df.format(ldataBean.getLastMonth().getTotalCount()));
        lastmonthTotalIncome.setText(df.format(ldataBean.getLastMonth().getTotalCommission()));

        initlistener();
    }

    private void initlistener() {
        todayReadme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each label opens a dialog with fixed text; the positive button has no listener,
                // so tapping it just closes the dialog.
                new AlertDialog.Builder(mcontext)
                        .setTitle("说明文档")
                        .setMessage("每日预估收入的详细说明！")
                        .setPositiveButton("确定", null)
                        .show();
            }
        });

        monthReadme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mcontext)
                        .setTitle("说明文档")
                        .setMessage("每月预估收入的详细说明！")
                        .setPositiveButton("确定", null)
                        .show();
            }
        });

        readme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mcontext)
                        .setTitle("规则文档")
                        .setMessage("我的收益规则文档的详细说明！")
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull  LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.body_my_income,container,false);
        todayReadme = view.findViewById(R.id.today_readme);
        todayPayNum = view.findViewById(R.id.today_pay_num);
        todayAccruedIncome = view.findViewById(R.id.today_accrued_income);
        yesterdayPayNum = view.findViewById(R.id.yesterday_pay_num);
        yesterdayAccruedIncome = view.findViewById(R.id.yesterday_accrued_income);
        monthReadme = view.findViewById(R.id.month_readme);
        monthPayNum = view.findViewById(R.id.month_pay_num);
        accruedIncome = view.findViewById(R.id.accrued_income);
        lastmonthAccruedIncome = view.findViewById(R.id.lastmonth_accrued_income);
        lastmonthTotalIncome = view.findViewById(R.id.lastmonth_total_income);
        readme = view.findViewById(R.id.readme);

        // Kept for the help dialogs, which are built later in click handlers.
        mcontext = getContext();

        return view;
    }
}
