/*
 * Static helpers that mask a bitmap to rounded corners or a circle, and that load a BitmapSource
 * at a size set by a ZoomWay. Loading runs two decode passes: the first reads only the image size,
 * from which an integer sample size is chosen, and the second decodes the subsampled image. That
 * result is then either scaled to the target size or cropped around its centre and optionally
 * stretched, and an OutOfMemoryError at any of those steps turns into a null result.
 */
package com.valnovel.notebook.util.bitmaputil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class BitmapUtil {

    private static final String TAG = "BitmapUtil";
    public static enum ZoomType {
        DIG_CENTER, SCALED_ZOOM
    }

    /**
     * A max of zero or less means no limit on that axis: createBitmap writes the image's own size
     * into the field and clears the matching fit flag, so the caller's object is changed. A fit
     * flag asks for that axis to reach its max.
     */
    public static class ZoomWay {
        public int maxWidth = 0;
        public boolean fitX = false;
        public int maxHeight = 0;
        public boolean fitY = false;
        public ZoomType zoomType = ZoomType.SCALED_ZOOM;
    }

    //创建圆角Bitmap，圆角半径不超过短边的一半
    public static Bitmap createRoundedCornerBitmap(Bitmap src, int round, boolean roundTL, boolean roundTR, boolean roundBR, boolean roundBL) {
        int width = src.getWidth();
        int height = src.getHeight();
        // The radius is capped at half the shorter side, so a 100x60 image asked for 50 gets 30.
        int radius = Math.min(round, Math.min(width, height) / 2);
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        final RectF rect = new RectF(0, 0, width, height);
        // This rounded rectangle is an opaque mask; the SRC_IN draw below keeps source pixels only
        // where the mask is and leaves the rest transparent.
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Corners not asked to be rounded are squared off again.
        if (!roundTL) canvas.drawRect(0, 0, radius, radius, paint);
        if (!roundTR) canvas.drawRect(width - radius, 0, width, radius, paint);
        if (!roundBR) canvas.drawRect(width - radius, height - radius, width, height, paint);
        if (!roundBL) canvas.drawRect(0, height - radius, radius, height, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, null, rect , paint);
        return target;
    }
    public static Bitmap createRoundBitmap(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int size = width < height ? width : height;
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The circle's diameter is the shorter side and it sits at the top-left, with the whole
        // source drawn scaled into that square, so a 200x100 source gives a 100-pixel circle in a
        // 200x100 bitmap.
        final RectF rect = new RectF(0, 0, size, size);
        canvas.drawRoundRect(rect, size / 2, size / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, null, rect , paint);
        return target;
    }
    public static Bitmap createBitmap(Context context, BitmapSource src, ZoomWay zoomWay) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        src.decode(context,options);
        if (zoomWay.maxWidth <= 0 ) {
            zoomWay.maxWidth = options.outWidth;
            zoomWay.fitX = false;
        }
        if (zoomWay.maxHeight <= 0) {
            zoomWay.maxHeight = options.outHeight;
            zoomWay.fitY = false;
        }
        // Sample sizes are integer ratios of image size to max; BitmapFactory treats values below
        // 1 as 1 and rounds others down to a power of two. With both fits on, the smaller ratio
        // keeps neither side below its max: 4000x3000 into 1000x1000 gives min(4,3)=3, decoded at
        // sample 2 as 2000x1500.
        if (zoomWay.fitX) {
            if (zoomWay.fitY) {
                options.inSampleSize = Math.min(options.outWidth / zoomWay.maxWidth, options.outHeight / zoomWay.maxHeight);
            }else {
                options.inSampleSize = options.outWidth / zoomWay.maxWidth;
            }
        } else if (zoomWay.fitY) {
            options.inSampleSize = options.outHeight / zoomWay.maxHeight;
        }else {
            //不做任何缩放处理
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        Bitmap raw = src.decode(context,options);
        if (raw == null) return null;
        int width  =raw.getWidth();
        int height =raw.getHeight();
        // Fitting one axis derives the other from the decoded aspect ratio, so 2000x1500 with
        // maxWidth 1000 becomes 1000x750; fitting both can distort, and with no fit each side is
        // only capped at its max. Scaling is unfiltered.
        if (zoomWay.zoomType == ZoomType.SCALED_ZOOM) {
            int maxWidth,maxHeight;
            if (zoomWay.fitX) {
                maxWidth = zoomWay.maxWidth;
                if (zoomWay.fitY) {
                    maxHeight = zoomWay.maxHeight;
                } else {
                    maxHeight = (int) ((float) maxWidth / width * height);
                }
            }else if (zoomWay.fitY){
                maxHeight = zoomWay.maxHeight;
                maxWidth = (int) ((float) maxHeight / height * width);
            }else {
                maxWidth = Math.min(zoomWay.maxWidth,width);
                maxHeight = Math.min(zoomWay.maxHeight,height);
            }
            try {
                return Bitmap.createScaledBitmap(raw, maxWidth, maxHeight , false);
            }catch (OutOfMemoryError e) {
                return null;
            }
        }else if (zoomWay.zoomType == ZoomType.DIG_CENTER) {
            int left = 0,top = 0;
            boolean needBitmap = false;
            // An oversized axis is cut to its max around the centre: width 1200 with maxWidth 1000
            // starts at left 100.
            if (width > zoomWay.maxWidth) {
                left = (width - zoomWay.maxWidth) / 2;
                needBitmap = true;
                width = zoomWay.maxWidth;
            }
            if (height > zoomWay.maxHeight) {
                top = (height - zoomWay.maxHeight)/2;
                needBitmap = true;
                height = zoomWay.maxHeight;
            }
            Bitmap croped = raw;
            if (needBitmap) {
                try {
                    croped = Bitmap.createBitmap(raw, left, top, width, height);
                }catch (OutOfMemoryError e) {
                    return null;
                }

            }
            width = croped.getWidth();
            height = croped.getHeight();
            needBitmap = false;
            int tempWidth = width,tempHeight = height;
            // An axis still shorter than its max is stretched to it only when its fit flag is set,
            // without keeping the aspect ratio; otherwise the crop, or the decoded bitmap itself,
            // is returned.
            if (width < zoomWay.maxWidth) {
                if (zoomWay.fitX) {
                    tempWidth = zoomWay.maxWidth;
                    needBitmap = true;
                }
            }
            if (height < zoomWay.maxHeight) {
                if (zoomWay.fitY) {
                    tempHeight = zoomWay.maxHeight;
                    needBitmap = true;
                }
            }
            if (!needBitmap) return croped;
            try {
                return Bitmap.createScaledBitmap(croped, tempWidth, tempHeight ,false);
            }catch (OutOfMemoryError e) {
                return null;
            }
        }
       // Reached only when zoomType is null.
       return null;
    }
}
