/*
 * Full-screen splash screen that shows the bundled image whose aspect ratio best fits the display,
 * then starts the next activity. onCreate parses the names in assets/splash into imgType, measures
 * the screen and queues an XMAssetSpash for the chosen size in sequence. onResume plays the
 * sequence and, when it finishes, launches the action from this activity's meta-data and finishes
 * itself.
 */
package com.xl.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SplashActivity extends Activity {

    private ImageView imageView;
    private RelativeLayout layout;

    private XMSplashSequence sequence = new XMSplashSequence();

    private ArrayList<XMType> imgType = new ArrayList<>();


    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置窗口无标题，全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window requests must come before setContentView at the end of onCreate, or
        // requestWindowFeature throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 创建容纳ImageView的布局，透明背景
        layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setVisibility(View.INVISIBLE);

        // android:layout_width="fill_parent"
        // android:layout_height="fill_parent"
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 创建ImageView
        imageView = new ImageView(this);
        // FIT_XY stretches the image to fill the screen, so picking the closest ratio keeps
        // distortion small.
        imageView.setScaleType(ScaleType.FIT_XY);
        LayoutParams imageViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.addView(imageView, imageViewParams);

        // getResources().getAssets(). 只能读取asset下直接文件
        String dir = "splash";
        String[] fileList = new String[0];
        try {
            fileList = getAssets().list(dir);
        } catch (IOException e) {
            e.printStackTrace();

        }

        XMType t=null;
        for (int i = 0; i < fileList.length; i++) {
            String name = fileList[i];

            Log.e("bbbbbbbbbb", "|" + name + "|");

            if (!name.isEmpty()) {
                // Drops a four-character extension and splits on x: 1080x1920.jpg gives width
                // 1080, height 1920, rate 0.5625. A name without that shape makes parseInt or the
                // array index fail.
                name = name.substring(0, name.length() - 4);
                String[] wh = name.split("x");
                t = new XMType();
                t.width = Integer.parseInt(wh[0]);
                t.height = Integer.parseInt(wh[1]);
                t.rate = t.width / (double) t.height;
                imgType.add(t);

            }
        }
        Display mDisplay = getWindowManager().getDefaultDisplay();

        // getSize is tried first; on any exception the deprecated Display width and height are
        // used.
        int W = 0;
        int H = 0;
        try {
            Point outSize = new Point();
            mDisplay.getSize(outSize);
            W = outSize.x;
            H = outSize.y;
        } catch (Exception ex) {
            W = mDisplay.getWidth();
            H = mDisplay.getHeight();
        }

        System.out.println("========H===1111111===========" + H);
        System.out.println("========W====111111111==========" + W);

        // Width over height, in the same form as each XMType rate; a 1080x2160 screen gives 0.5.
        double rate = W / (double) H;

        File f = new File(dir + "/" + W + "x" + H + ".jpg");
        if (!f.exists()) {
            // Picks the closest-ratio candidate; if a file exists at that relative path, t keeps
            // the last entry parsed in the loop.
            t = findTypeByRate(rate);
        }

        System.out.println("========H====2222222==========" + t.height);
        System.out.println("========W=====2222222=========" + t.width);

        // The layout and image view are shared with the splash item, which decodes the asset at
        // the path rebuilt from the chosen size into imageView.
        sequence.addSplash(new XMAssetSpash(layout, imageView, dir + "/" + t.width + "x" + t.height + ".jpg"));

        setContentView(layout, params);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("xm", "onresume");

        sequence.play(this, new XMSplashListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onFinish() {


                ActivityInfo info = null;
                try {
                    info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
                } catch (NameNotFoundException e) {

                    e.printStackTrace();
                }
                String action = "com.xl.splash.OVER";
                if (info != null && info.metaData != null) {
                    // The StartActivityAction meta-data entry replaces the default
                    // com.xl.splash.OVER action.
                    action = info.metaData.getString("StartActivityAction");
                }


                Intent mainIntent = new Intent(action);
                startActivity(mainIntent);
                // Finishing removes the splash from the back stack, so Back does not return to it.
                SplashActivity.this.finish();
            }
        });
    }


    /**
     * Returns an exact ratio match at once; otherwise the nearest by absolute difference, with
     * earlier entries winning ties. With screen rate 0.5 and candidates 0.5625 and 0.75 it picks
     * 0.5625. An empty list makes get(0) throw.
     */
    private XMType findTypeByRate(double rate) {

        XMType ret = imgType.get(0);
        for (int i = 0; i < imgType.size(); i++) {
            XMType t = imgType.get(i);
            if (rate == t.rate) {
                return t;

            }
            if (Math.abs(rate - ret.rate) > Math.abs(rate - t.rate)) {
                ret = t;
            }

        }


        return ret;
    }
}
