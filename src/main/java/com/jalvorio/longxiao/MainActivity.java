package com.jalvorio.longxiao;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalvorio.longxiao.home.HomeFragment;
import com.jalvorio.longxiao.mall.MallFragment;
import com.jalvorio.longxiao.user.UserFragment;
import com.jalvorio.longxiao.vip.VipFragment;
import com.jalvorio.longxiao.zone.ZoneFragment;

/**
 * The five-tab host (首页, 商城, 会员, 发圈, 我的): one instance of each tab in one container,
 * switched with show/hide. A tab is added (hidden) when it is first opened, then shown, so that
 * every opening reaches its onHiddenChanged(false), where the login gates run. onActivityResult
 * is not overridden, so the tabs get the results of the screens they start.
 */
public class MainActivity extends AppCompatActivity {

    private RadioGroup rg_main;
    private final int[] tabIds = {R.id.rb_home, R.id.rb_mall, R.id.rb_vip, R.id.rb_zone, R.id.rb_user};
    private final Fragment[] fragments = {new HomeFragment(), new MallFragment(), new VipFragment(), new ZoneFragment(), new UserFragment()};
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initview();
        initlistener();
        switchToOne();
    }

    private void initview() {
        rg_main = findViewById(R.id.rg_main);
    }

    private void initlistener() {
        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < tabIds.length; i++) {
                    if (tabIds[i] == checkedId) {
                        showTab(fragments[i]);
                    }
                }
            }
        });
    }

    private void showTab(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        if (!fragment.isAdded()) {
            manager.beginTransaction().add(R.id.fl_main, fragment).hide(fragment).commitNow();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        transaction.show(fragment).commit();
        current = fragment;
    }

    //切换到首页
    public void switchToOne() {
        rg_main.check(R.id.rb_home);
    }

    //切换到会员页
    public void switchToThree() {
        rg_main.check(R.id.rb_vip);
    }

    //登录页返回时重新启动本页（singleTask）：“我的”已添加时重新绘制（它只在创建视图时画登录状态），再切换到首页
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Fragment user = fragments[4];
        if (user.isAdded()) {
            getSupportFragmentManager().beginTransaction().detach(user).attach(user).commitNow();
        }
        switchToOne();
    }
}
