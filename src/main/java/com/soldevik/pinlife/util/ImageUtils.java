/*
 * Loads remote images through the shared ImageLoader with one set of options: EXIF-aware, exact
 * scaling, RGB_565, and memory and disc caching. displayImage drives a LoadingImageView's
 * progress: download progress is capped at 99, and 100 is set only once the bitmap has arrived. A
 * fade-in plays the first time a URI is shown, tracked in the shared displayedImages list.
 * getBitmapFromUrl loads synchronously with the same options and blocks the calling thread.
 */
package com.soldevik.pinlife.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.soldevik.pinlife.widget.LoadingImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageUtils {
    private static Context context;
    
    static MyLogger logger = MyLogger.getLogger("Utils");
    private static  DisplayImageOptions options = new DisplayImageOptions.Builder()
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();
    /**
     * Synchronized list of the URIs that have already faded in. It only grows, and each lookup is
     * a linear scan.
     */
    public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    
    public static Bitmap getBitmapFromUrl(String url) {
    	return ImageLoader.getInstance().loadImageSync(url, options);
    }
    
    public static void displayImage(String uri, ImageView imageView) {
    	// A null or empty URI, or a missing view, returns without touching the view.
    	if(StringUtil.isNullString(uri) || imageView == null)
    		return;
      ImageLoader.getInstance().displayImage(uri, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Plain ImageViews receive only the image, with no progress or fade handling.
                if (view instanceof LoadingImageView) {
                	LoadingImageView loadingImageView = (LoadingImageView) view;
                    if (loadedImage != null) {
                        // 首次显示的图片才做淡入动画
                        boolean firstDisplay = !displayedImages.contains(imageUri);
                        if (firstDisplay) {
                            // The fade lasts 300 ms and plays once per URI across all views.
                            FadeInBitmapDisplayer.animate(loadingImageView, 300);
                            displayedImages.add(imageUri);
                        }
                        loadingImageView.setProgress(100);
                    };
                }
            }
        },new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current,
					int total) {
                if (view instanceof LoadingImageView) {
                	LoadingImageView loadingImageView = (LoadingImageView) view;
                	// For example, 512 of 1024 bytes gives 50.
                	int progress = Math.round(100.0f * current / total);
                	if(progress == 100){
                		// Held at 99 so that the bar reaches 100 only in onLoadingComplete, after
                		// a bitmap has arrived.
                		progress = 99;
                	}
                	loadingImageView.setProgress(progress);
                }
				
			}
		});
    }

}
