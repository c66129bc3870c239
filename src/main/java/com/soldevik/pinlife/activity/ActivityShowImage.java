/*
 * Shows the single image whose URL arrives in the intent extra "url", with pinch-to-zoom.
 * ImageLoader fetches the bitmap off the main thread and the PhotoViewAttacher is refreshed once
 * it is set; the attacher is released in onDestroy. The title bar, click and event hooks do
 * nothing.
 */
package com.soldevik.pinlife.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.soldevik.pinlife.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ActivityShowImage extends BaseActivity {

	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;

	@Override
	public void onClick(View arg0) {
	}

	@Override
	protected void initTitleBar() {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_show_image);
		mImageView = (ImageView)findViewById(R.id.snoop);
	}

	@Override
	protected void initData() {
		String url = this.getIntent().getStringExtra("url");
		
		//初始化attacher
		mAttacher = new PhotoViewAttacher(mImageView);
		// The bitmap is fetched on the loader's threads; the zoom attacher, created above, is
		// updated when it arrives.
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mImageView.setImageBitmap(loadedImage);
				// The attacher is refreshed after the bitmap changes so zoom and bounds match the
				// new image.
				mAttacher.update();
			}
		});
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//在销毁的时候，要调用PhotoView的销毁方法
		mAttacher.cleanup();
		
	}
	
	@Override
	protected void initEvent() {
	}

}
