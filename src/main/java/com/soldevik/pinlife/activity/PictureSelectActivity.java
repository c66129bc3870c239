/*
 * Lists every image in the device's external media store in a grid, newest first, and lets the
 * user toggle images in and out of the shared Bimp.paths list. The selection is held both in
 * Bimp.paths and in each ImageItem's isSelected flag. initData seeds the flags from paths already
 * chosen, and onItemClick keeps the two in step and refreshes the grid. The OK button only closes
 * the screen, since every tap has already written to Bimp.paths.
 */
package com.soldevik.pinlife.activity;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.ImageItem;
import com.soldevik.pinlife.common.Bimp;
import com.soldevik.pinlife.util.ImageUtils;
import com.soldevik.pinlife.util.ToastUtil;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：点选手机里的图片放进 Bimp.paths（最多4张），再点一次取消，确定返回。
 */
public class PictureSelectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private GridView gridView;

	private Button btnOk;

	private List<ImageItem> images = new ArrayList<ImageItem>();

	private ImageGridAdapter adapter;

	@Override
	protected void initTitleBar() {
		setTitle("选择图片");
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_image_grid);
		gridView = (GridView) findViewById(R.id.gridview);
		btnOk = (Button) findViewById(R.id.bt);
		// Configures the app-wide ImageLoader singleton with a weak-reference memory cache and
		// five threads.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).memoryCache(new WeakMemoryCache()).threadPoolSize(5)
				.build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	protected void initData() {
		// Asks the media store for each image's id and file path, sorted by DATE_ADDED descending;
		// a null cursor leaves the grid empty.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID,
						MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				// Column indices follow the projection order: 0 is _ID and 1 is DATA, the file
				// path.
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				// 已在 Bimp.paths 里的图片显示为选中
				item.isSelected = Bimp.paths.contains(item.imagePath);
				images.add(item);
			}
			// The cursor is closed after the loop, because every value has already been copied
			// into an ImageItem.
			cursor.close();
		}
		adapter = new ImageGridAdapter();
		gridView.setAdapter(adapter);
	}

	@Override
	protected void initEvent() {
		gridView.setOnItemClickListener(this);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImageItem item = images.get(position);
		// A tap on a selected item always deselects it, even at the limit, while a new selection
		// is refused once four paths are held. For example, with three chosen, a tap on an
		// unselected image adds a fourth; a further tap on another unselected image shows the
		// toast and changes nothing.
		if (item.isSelected) {
			item.isSelected = false;
			Bimp.paths.remove(item.imagePath);
		} else if (Bimp.paths.size() >= 4) {
			ToastUtil.showInfo(getApplicationContext(), "图片已满4张", false);
			// Returning here skips the refresh, because nothing changed.
			return;
		} else {
			item.isSelected = true;
			Bimp.paths.add(item.imagePath);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt:
			finish();
			break;
		}
	}

	/**
	 * Reads the activity's images list directly, so changes to isSelected show up after
	 * notifyDataSetChanged.
	 */
	private class ImageGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and then reused. The image and check box are looked up and
			// rebound on every call, so a recycled row shows the new item and its selection state.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_image_grid,
						parent, false);
			}
			ImageItem item = images.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			CheckBox selected = (CheckBox) convertView
					.findViewById(R.id.isselected);
			ImageUtils.displayImage("file://" + item.imagePath, image);
			selected.setChecked(item.isSelected);
			return convertView;
		}
	}
}
