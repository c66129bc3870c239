/*
 * The thumbnail grid reads Bimp.paths on every getCount and getView, so the view keeps no list of
 * its own and only asks the adapter to redraw. Picking a photo is a round trip through a static
 * Activity: setActivity must be called before photo() or picture(). That Activity must forward
 * onActivityResult here so a camera shot's saved path can be added. sPhotoPath carries the pending
 * camera file between photo() and that result.
 */
package com.soldevik.pinlife.widget.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.activity.PictureSelectActivity;
import com.soldevik.pinlife.common.Bimp;

import java.io.File;

/**
 * 已选图片（Bimp.paths，最多 4 张）的缩略图（view_image_select）。
 * photo() opens the camera from the Activity given to setActivity, writing to a new .jpg in the
 * app's external cache dir; that Activity passes its onActivityResult here, and a RESULT_OK for
 * TAKE_PICTURE adds the file's path to Bimp.paths. picture() opens the album (PictureSelectActivity,
 * which adds the picked paths to Bimp.paths) the same way. reload() redraws from Bimp.paths, reset()
 * empties it.
 */
public class ImageSelectView extends FrameLayout {

	public static final int TAKE_PICTURE = 0x000001;
	/**
	 * These request codes must reach onActivityResult unchanged for the results to be handled.
	 */
	public static final int PICK_PICTURE = 0x000002;
	private static final int MAX_COUNT = 4;

	/**
	 * The field is static so the static photo() and picture() can reach it; the last setActivity
	 * call wins for every instance.
	 */
	private static Activity sActivity;
	private static String sPhotoPath;

	private GridView mGridView;
	private ImageAdapter mAdapter;

	public ImageSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_image_select, this);
		mGridView = (GridView) findViewById(R.id.noScrollgridview);
		mAdapter = new ImageAdapter();
		mGridView.setAdapter(mAdapter);
	}

	public void setActivity(Activity activity) {
		sActivity = activity;
	}

	/**
	 * 拍照：结果在 onActivityResult(TAKE_PICTURE, ...) 里加入 Bimp.paths
	 */
	public static void photo() {
		File dir = sActivity.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is unavailable; the internal
		// cache is used then.
		if (dir == null) {
			dir = sActivity.getCacheDir();
		}
		// The millisecond timestamp gives each shot a new file name.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		sPhotoPath = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to this file; the result intent's data is not read.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		sActivity.startActivityForResult(intent, TAKE_PICTURE);
	}

	/**
	 * 相册：选中的图片在 PictureSelectActivity 里加入 Bimp.paths
	 */
	public static void picture() {
		sActivity.startActivityForResult(new Intent(sActivity, PictureSelectActivity.class), PICK_PICTURE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled shot adds nothing and leaves sPhotoPath set until the next photo() replaces
		// it.
		if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK && sPhotoPath != null) {
			Bimp.paths.add(sPhotoPath);
			sPhotoPath = null;
			reload();
		} else if (requestCode == PICK_PICTURE) {
			reload();
		}
	}

	public void reload() {
		mAdapter.notifyDataSetChanged();
	}

	public void reset() {
		Bimp.paths.clear();
		reload();
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// No more than 4 cells are shown; further paths stay in Bimp.paths.
			return Math.min(Bimp.paths.size(), MAX_COUNT);
		}

		@Override
		public Object getItem(int position) {
			return Bimp.paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 70 dp is 210 px at density 3.0.
			int size = (int) (70 * getResources().getDisplayMetrics().density);
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setBackgroundColor(0xffdddddd);
				// Only newly created cells get layout params; reused convertViews keep theirs.
				imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			}
			// 按缩略图大小采样解码
			String path = Bimp.paths.get(position);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			// The sample size doubles while both halved sides still reach the cell size. For a
			// 4000×3000 file and 210 px: 2, 4, then 8 (500×375). At 16, 3000 / 16 = 187 < 210, so
			// the loop stops at 8.
			while (opts.outWidth / (sample * 2) >= size && opts.outHeight / (sample * 2) >= size) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			// If the file cannot be decoded, decodeFile returns null and the cell shows only its
			// grey background.
			imageView.setImageBitmap(BitmapFactory.decodeFile(path, opts));
			return imageView;
		}
	}
}
