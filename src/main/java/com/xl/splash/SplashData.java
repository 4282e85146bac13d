/*
 * Static form of the splash-image choice: it parses WIDTHxHEIGHT.jpg names under the given asset
 * directory into XMType entries, measures the display, and returns the entry whose width/height
 * ratio is nearest the screen's. It keeps no state between calls and builds the candidate list
 * afresh on each.
 */
package com.xl.splash;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SplashData {

    public static XMType getFitXMType(Activity ctx, String dir) {
        ArrayList<XMType> imgType = new ArrayList<>();
        // getResources().getAssets(). 只能读取asset下直接文件

        String[] fileList = new String[0];
        try {
            fileList = ctx.getAssets().list(dir);
        } catch (IOException e) {

            e.printStackTrace();

        }

        XMType t=null;
        for (int i = 0; i < fileList.length; i++) {
            String name = fileList[i];

            if (!name.isEmpty()) {
                // Drops the last four characters and splits on x, so 720x1280.jpg becomes width
                // 720, height 1280, rate 0.5625.
                name = name.substring(0, name.length() - 4);
                String[] wh = name.split("x");
                t = new XMType();
                t.width = Integer.parseInt(wh[0]);
                t.height = Integer.parseInt(wh[1]);
                t.rate = t.width / (double) t.height;
                imgType.add(t);

            }
        }
        Display mDisplay = ctx.getWindowManager().getDefaultDisplay();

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

        File f = new File(dir + "/" + W + "x" + H + ".jpg");
        double rate = W / (double) H;

        if (!f.exists()) {

            // Nearest-ratio pick; if a file exists at that relative path, t stays the last parsed
            // entry.
            t = findTypeByRate(imgType, rate);
        }


        return t;
    }


    /**
     * An exact ratio match returns at once; otherwise the smallest absolute difference wins, ties
     * going to the earlier entry; an empty list throws on get(0).
     */
    private static XMType findTypeByRate(ArrayList<XMType> imgType, double rate) {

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
