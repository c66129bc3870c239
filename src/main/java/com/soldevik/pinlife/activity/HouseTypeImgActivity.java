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

public class HouseTypeImgActivity extends BaseActivity {
	
	private ImageView roomType;
	private PhotoViewAttacher mAttacher; // 图片自适应
	private Bitmap bitmap;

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
		// The global ImageLoader is initialised here with a weak memory cache and 5 threads,
		// before initData displays the image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this) 
		.memoryCache(new WeakMemoryCache()) 
		.threadPoolSize(5) 
		.build();  
		ImageLoader.getInstance().init(config);
		
	}

	@Override
	protected void initData() {
		
		// The activity must be started with extras, since getExtras() returns null otherwise.
		String house_type_img = getIntent().getExtras().getString("house_type_img");
		if(house_type_img!=null){

			ImageUtils.displayImage(house_type_img,roomType);
		}

		// 设置图片自适应
		try {
			// The loaded bitmap replaces the image set by displayImage and gets zoom support.
			// OutOfMemoryError is caught so an oversized image leaves the screen without zoom
			// instead of crashing.
			bitmap = ImageUtils.getBitmapFromUrl(house_type_img);
			roomType.setImageBitmap(bitmap);
			mAttacher = new PhotoViewAttacher(roomType);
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
		// the attacher is missing when loading the bitmap failed
		if (mAttacher != null) {
			mAttacher.cleanup();
		}
		// Clearing the ImageView drops its reference to the bitmap before the activity goes away.
		roomType.setImageResource(0);
		System.gc();
	}
}
