/*
 * Shows the about page: launch opens it from a non-null context, and onCreate wires a back image
 * that finishes it, hides the right image and fills in the version line.
 */
package com.syrozo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syrozo.BaseActivity;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

/**
 * About screen: the app's icon, name and installed version name.
 */
public class AboutActivity extends BaseActivity {

    TwoImageActionBar mActionBar;

    TextView mVersion;

    public static void launch(Context context) {
        // A null context is ignored rather than starting anything.
        if (context != null) {
            Intent intent = new Intent(context, AboutActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mActionBar = (TwoImageActionBar) findViewById(R.id.action_bar);
        mVersion = (TextView) findViewById(R.id.version);

        mActionBar.setLeftImage(R.drawable.actionbar_back);
        // GONE leaves no space where the right image would be.
        mActionBar.setRightImageVisibility(View.GONE);
        mActionBar.setTitle(R.string.activity_about_actionbar_title);
        mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The version name is the format argument of activity_about_version, so a missing one
        // shows as an empty string, never as "null".
        mVersion.setText(getString(R.string.activity_about_version, getVersionName()));
    }

    /**
     * The versionName of this package; empty when the package manager can't tell it.
     */
    private String getVersionName() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // versionName can be null when the manifest sets none, so it falls back to empty, as
            // the lookup failure does.
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
