/*
 * Shows the channel logo on a white window with no title. When the logo is done, it opens the
 * activity that answers the action "gxl.MAIN" in this app and then closes itself.
 */
package com.jalrirel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.netease.yofun.external.Api;

public class GxlGuideActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        Api.getInstance().displayChannelLogo(this, 0, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("gxl.MAIN");
                intent.setPackage(getPackageName());
                startActivity(intent);
                finish();
            }
        });
    }
}
