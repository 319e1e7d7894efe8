/*
 * Shows the about screen: the app's version name, plus rows that open legal documents. Each
 * document row starts ActivityReadme with a TITLE extra for its heading and a LOADURL extra naming
 * the page to load. Adding a document means adding another row with its own pair of extras.
 * Tapping the parent layout closes the screen.
 */
package com.jalvorio.longxiao.user;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;

public class ActivityAboutUs extends BaseActivity {
    private RelativeLayout rl_parent,rlYhxy,rlYszc,rlDsfSdk;
    private TextView version,clean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        version = findViewById(R.id.version);
        clean = findViewById(R.id.clean);
        rlYszc = findViewById(R.id.rl_yszc);
        rlYhxy = findViewById(R.id.rl_yhxy);
        rlDsfSdk = findViewById(R.id.rl_dsf_sdk);
        rl_parent = findViewById(R.id.rl_parent);
        // The version name is read from the package manager at creation, so it matches the
        // installed package.
        version.setText(getPackageVersionName());

        // This row opens the third-party SDK privacy terms.
        rlDsfSdk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityAboutUs.this, ActivityReadme.class);
                intent.putExtra("TITLE","第三方SDK隐私条款");
                intent.putExtra("LOADURL","https://app.example/news/SDKPrivacypolicy.html");
                startActivity(intent);
            }
        });

        // This row opens the user agreement.
        rlYhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityAboutUs.this, ActivityReadme.class);
                intent.putExtra("TITLE","示例平台用户协议");
                intent.putExtra("LOADURL","https://app.example/agreement/info.html");
                startActivity(intent);
            }
        });

        // This row opens the privacy policy.
        rlYszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityAboutUs.this, ActivityReadme.class);
                intent.putExtra("TITLE","隐私政策");
                intent.putExtra("LOADURL","https://app.example/agreement/Privacypolicy.html");
                startActivity(intent);
            }
        });

        // Tapping clean shows a short completion toast.
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ActivityAboutUs.this, "清理完成!", Toast.LENGTH_SHORT).show();
            }
        });

        // A tap on the parent layout that no child view consumes finishes the activity.
        rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Returns the versionName from this app's package info. If the lookup throws
     * NameNotFoundException, it returns an empty string, so the version field is left blank
     * instead of the screen failing.
     */
    private String getPackageVersionName() {
        PackageManager packageManager = getPackageManager();
        try {
            return  packageManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
