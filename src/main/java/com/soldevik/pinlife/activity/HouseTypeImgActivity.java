/*
 * Shows one floor-plan image, given as the "house_type_img" extra, with pinch zoom. initView
 * configures the global ImageLoader with a weak memory cache and five threads. initData displays
 * the image through ImageUtils, then loads it again through ImageLoader so the bitmap can be
 * handed to a PhotoViewAttacher. onDestroy releases the attacher and clears the view.
 */
package com.soldevik.pinlife.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.util.ImageUtils;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class HouseTypeImgActivity extends BaseActivity {
	
	private ImageView roomType;
	private PhotoViewAttacher mAttacher; // 图片自适应

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void initTitleBar() {
		setTitle("房型图");
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.room_type_activity);
		
		roomType = (ImageView) findViewById(R.id.iv_room_type);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this) 
		.memoryCache(new WeakMemoryCache()) 
		.threadPoolSize(5) 
		.build();  
		// ImageLoader is a process-wide singleton, and this configuration has to be in place
		// before loadImage runs in initData.
		ImageLoader.getInstance().init(config);
		
	}

	@Override
	protected void initData() {
		
		// A missing key yields null. That skips displayImage but still reaches loadImage below.
		String house_type_img = getIntent().getExtras().getString("house_type_img");
		if(house_type_img!=null){

			ImageUtils.displayImage(house_type_img,roomType);
		}

		// 设置图片自适应
		try {
			mAttacher = new PhotoViewAttacher(roomType);
			// The bitmap is loaded off the main thread; when it arrives it replaces the image set by
			// displayImage and the attacher, made above, is updated to zoom it.
			ImageLoader.getInstance().loadImage(house_type_img, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					roomType.setImageBitmap(loadedImage);
					mAttacher.update();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}  catch (OutOfMemoryError e) { 
            e.printStackTrace();  
        }
	}

	@Override
	protected void initEvent() {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// the attacher is missing when it could not be made
		if (mAttacher != null) {
			mAttacher.cleanup();
		}
		// Setting resource 0 removes the bitmap from the view so the view no longer holds it.
		roomType.setImageResource(0);
		System.gc();
	}
}
