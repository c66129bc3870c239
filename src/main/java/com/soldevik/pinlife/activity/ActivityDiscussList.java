/*
 * Shows the comments of one activity and lets the user post a new one, with emoji and up to four
 * images. The list is paged: onRefresh and onLoadMore call getCommList, which fetches
 * "party/comments" for the id stored under "activity_id" and appends each page to diss, the list
 * the adapter holds. Posting runs UploadUtil.postFile on a background thread and hands the
 * response to mHandler, whose success branch clears the composer and reloads from page 1. The
 * emoji pager pads its grids with a blank page at each end, so pager positions are one ahead of
 * faceAdapters indexes; Init_Point must follow Init_viewPager because it creates one dot per page
 * in pageViews.
 */
package com.soldevik.pinlife.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.DiscussListAdapter;
import com.soldevik.pinlife.adapter.FaceAdapter;
import com.soldevik.pinlife.adapter.ViewPagerAdapter;
import com.soldevik.pinlife.bean.ChatEmoji;
import com.soldevik.pinlife.bean.DiscussList;
import com.soldevik.pinlife.common.Bimp;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.controller.UserWizzardHelper;
import com.soldevik.pinlife.util.DbLocation;
import com.soldevik.pinlife.util.FaceConversionUtil;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.LogUtil;
import com.soldevik.pinlife.util.ToastUtil;
import com.soldevik.pinlife.util.UploadUtil;
import com.soldevik.pinlife.widget.ListViewXML;
import com.soldevik.pinlife.widget.image.ImageSelectView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动评论列表
 */
public class ActivityDiscussList extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		ListViewXML.IXListViewListener {
	/**
	 * The only what code mHandler handles; any other message just closes the progress dialog.
	 */
	private static final int MSG_POSTCOMMONT_CALLBACK = 51100;
	/**
	 * Backing list shared with the adapter: a page-1 request clears it and every successful page
	 * appends to it.
	 */
	private List<DiscussList> diss;
	private DiscussListAdapter adapter;
	/**
	 * The emoji panel (ll_facechoose), toggled by the face button and hidden whenever the photo
	 * options open.
	 */
	private View view;
	/**
	 * Optional callback told about each emoji appended to the comment box; left null, it is
	 * skipped.
	 */
	private OnCorpusSelectedListener mListener;
	public EditText edtxtActivityComment;
	private ImageView imgSmile;
	private CheckBox imgPlus;
	private TextView tvPicture, tvPhoto;
	private Button submit;
	private LinearLayout lvPhoto;
	private ListViewXML listView;
	private TextView tvFirstDiscuss;
	private ImageSelectView imageShow;
	private ViewPager vp_face;
	private LinearLayout layout_point;
	/**
	 * One dot per entry of pageViews, same index, including the two blank padding pages.
	 */
	private ArrayList<ImageView> pointViews;
	private ArrayList<View> pageViews;
	private List<List<ChatEmoji>> emojis;
	/**
	 * One adapter per emoji page, so faceAdapters index i backs pager position i + 1.
	 */
	private List<FaceAdapter> faceAdapters;
	/**
	 * Index into faceAdapters of the visible emoji grid, kept as pager position minus one.
	 */
	private int current = 0;
	/**
	 * Last page requested, 1-based; raised before a load-more request and stepped back if it
	 * fails.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Sent as replied_to_id with the next post and set back to 0 on the posting thread after every
	 * upload, whatever the result.
	 */
	public int repliedId = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_face://表情
			// Toggles the emoji panel, then hides the soft keyboard and the photo options so only
			// the panel is shown.
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
			// peekDecorView can return null before the window decor exists; the keyboard is hidden
			// only when there is one.
			final View vv = getWindow().peekDecorView();
			if (vv != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(vv.getWindowToken(), 0);
			}
			lvPhoto.setVisibility(View.GONE);
			break;
		case R.id.img_id_submit://提交
			// A user who is not logged in is sent to the login screen and nothing is posted.
			if (!UserWizzardHelper.isLogin()) {
				forward(UserLoginActivity.class);
			} else {
				postComm("party/add_comment"); 
			}
			break;
		case R.id.tv_id_picture:
			// Both picking routes share the limit of four images counted in Bimp.paths; the early
			// return has the same effect as break.
			if (Bimp.paths.size() >= 4) {
				ToastUtil.showInfo(getApplicationContext(), "图片已满4张", false);
				return;
			}
			Intent intent = new Intent(this, PictureSelectActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_id_photo:
			if (Bimp.paths.size() >= 4) {
				ToastUtil.showInfo(getApplicationContext(), "图片已满4张", false);
				return;
			}
			ImageSelectView.photo();
			break;
		}
	}

	// 隐藏表情面板
	public boolean hideFaceView() {
		// Returns true only when the panel was open and has just been hidden, false when nothing
		// changed.
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	@Override
	protected void initTitleBar() {
		setTitle("评论");
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_discuss_list);
		emojis = FaceConversionUtil.getInstace().emojiLists; // 获取表情的图片数据

		listView = (ListViewXML) findViewById(R.id.list_discuss);

		tvFirstDiscuss = (TextView) findViewById(R.id.tv_first_discuss);

		edtxtActivityComment = (EditText) findViewById(R.id.edtxt_activity_comment);
		imgSmile = (ImageView) findViewById(R.id.img_id_smile);
		imgPlus = (CheckBox) findViewById(R.id.img_id_show_view);
		submit = (Button) findViewById(R.id.img_id_submit);
		lvPhoto = (LinearLayout) findViewById(R.id.lv_id_photo);
		tvPicture = (TextView) findViewById(R.id.tv_id_picture);
		tvPhoto = (TextView) findViewById(R.id.tv_id_photo);
		imageShow = (ImageSelectView) findViewById(R.id.image_show);
		imageShow.setActivity(this);

		// 表情部分
		vp_face = (ViewPager) findViewById(R.id.vp_contains);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		findViewById(R.id.btn_face).setOnClickListener(this);
		view = findViewById(R.id.ll_facechoose);

		// Configures the shared ImageLoader singleton with a weak-reference memory cache and five
		// loading threads.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).memoryCache(new WeakMemoryCache()).threadPoolSize(5)
				.build();
		// 初始化ImageLoader
		ImageLoader.getInstance().init(config);

		setAdapter();
	}
	
	//设置数据适配器
	public void setAdapter() {
		// A new list each call; the adapter keeps this same instance, which getCommList fills.
		diss = new ArrayList<DiscussList>();
		adapter = new DiscussListAdapter(diss, this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		Init_viewPager();
		Init_Point();
		Init_Data();
	}

	@Override
	protected void initEvent() {
		imgSmile.setOnClickListener(this);
		imgPlus.setOnCheckedChangeListener(this);
		submit.setOnClickListener(this);
		tvPicture.setOnClickListener(this);
		tvPhoto.setOnClickListener(this);
		listView.setXListViewListener(this);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking shows the photo options and closes the emoji panel; unchecking only hides the
		// options.
		if (isChecked) {
			lvPhoto.setVisibility(View.VISIBLE);
			view.setVisibility(View.GONE);
		} else {
			lvPhoto.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		imageShow.reload();
		// The image strip is shown only while Bimp.paths holds at least one image. It is reloaded
		// here because picture selection runs in another activity and returns to this one.
		if (Bimp.paths.size() > 0) {
			imageShow.setVisibility(View.VISIBLE);
		} else {
			imageShow.setVisibility(View.GONE); // 无图片
		}

		// Reloads from page 1, so pages loaded before leaving are not appended again.
		onRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageShow.reset();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to imageShow so it can handle any request it started itself.
		imageShow.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Treats the img source as a numeric drawable resource id and draws it at its intrinsic size;
	 * a non-numeric source throws NumberFormatException.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable d = getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	public interface OnCorpusSelectedListener {
		void onCorpusSelected(ChatEmoji emoji);
		void onCorpusDeleted();
	}

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		mListener = listener;
	}

	/*
	 * 初始化表情的数据
	 */
	private void Init_viewPager() {
		// Padding layout: a blank page, one grid per emoji list, a blank page; with 3 emoji lists
		// pageViews has 5 entries and positions 1 to 3 are grids.
		pageViews = new ArrayList<View>();
		View nullView1 = new View(this);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(this);
			FaceAdapter adapter = new FaceAdapter(this, emojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(this);
			// Seven emoji per row, columns stretched to fill the width.
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		View nullView2 = new View(this);
		// 给最后一个page赋值
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	/*
	 * 初始化分页点
	 */
	private void Init_Point() {
		// Dots at the two padding positions are hidden and dot 1 starts selected (d2) to match the
		// pager's starting item.
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			// Each dot is 8 by 8 pixels with 10-pixel side margins.
			layoutParams.width = 8;
			layoutParams.height = 8;
			layout_point.addView(imageView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(imageView);

		}
	}

	/*
	 * 填充数据
	 */
	private void Init_Data() {
		vp_face.setAdapter(new ViewPagerAdapter(pageViews));

		// Starts on the first real grid; current = 0 keeps faceAdapters in step with that
		// position.
		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Position 2, for example, makes current 1, so clicks read from
				// faceAdapters.get(1).
				current = position - 1;
				// 描绘分页点
				draw_Point(position);
				// 如果是第一屏或者是最后一屏则不动
				if (position == pointViews.size() - 1 || position == 0) {
					if (position == 0) {
						vp_face.setCurrentItem(position + 1); // 第二屏 会再
																// 调用该方法
						pointViews.get(1).setBackgroundResource(R.drawable.d2);
					} else {
						vp_face.setCurrentItem(position - 1);
						pointViews.get(position - 1).setBackgroundResource(
								R.drawable.d2);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 绘制分页点
	 */
	public void draw_Point(int index) {
		// Starts at 1 to skip the first padding dot; the last padding dot is reset to d1 but stays
		// hidden.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Only the visible grid can be clicked, so arg2 is a position within
		// faceAdapters.get(current).
		ChatEmoji bean = (ChatEmoji) faceAdapters.get(current).getItem(arg2);
		// The delete key removes a whole emoji code only when the text from one before the cursor
		// to the end is exactly "]": for "hi[smile]" with the cursor at 9, start is 2 and "hi"
		// remains; anywhere else one character before the cursor is removed.
		if (bean.getId() == R.drawable.face_del_icon) {
			int selection = edtxtActivityComment.getSelectionStart();
			String text = edtxtActivityComment.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1);
				if ("]".equals(text2)) {
					int start = text.lastIndexOf("[");
					int end = selection;
					edtxtActivityComment.getText().delete(start, end);
					return;
				}
				edtxtActivityComment.getText().delete(selection - 1, selection);
			}
		}
		// An emoji with a character code is appended as a spannable at the end of the text, not at
		// the cursor.
		if (!TextUtils.isEmpty(bean.getCharacter())) {
			if (mListener != null)
				mListener.onCorpusSelected(bean);
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.addFace(ActivityDiscussList.this, bean.getId(),
							bean.getCharacter());
			edtxtActivityComment.append(spannableString);
		}
	}
	
	
	/**
	 * The page parameter shadows the field; callers pass the field's value.
	 */
	private void getCommList(int page) {
		String id = PsPushUserData.getData(this, "activity_id");
		RequestParams params = new RequestParams();
		params.add("id", id);
		params.add("page", page+"");
		params.add("page_size", String.valueOf(pageSize));
		// A page-1 request empties the list before fetching, so a refresh replaces rather than
		// appends.
		if (1 == page && diss != null && diss.size() > 0) {
			diss.clear();
			adapter.notifyDataSetChanged();
		}
		String url = "party/comments";
		// The dialog is shown for every request and dismissed in both the success and failure
		// callbacks.
		mProgressDialog.show();
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				LogUtil.d("获取活动评论列表调用成功！");
				mProgressDialog.dismiss();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					// optInt yields 0 when "code" is missing, which counts as a failure here.
					int code = jsonObject.optInt("code");
					// Any code other than 1 disables load-more and stops the refresh indicator.
					if (1 != code) {
						listView.setPullLoadEnable(false);
						refreshStop();
					} else {
						// A missing "data" array throws JSONException, so the catch below only
						// stops the indicators and leaves load-more as it was.
						JSONArray jArray = jsonObject.getJSONArray("data");
						if (jArray.length() != 0) {
							String id = null, name = null, icon_url = null, body_plain = null, create_at = null, replied_name = null;
							int sender_id = 0, replied_to_id = 0;
							JSONArray imgArr = null;
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jo = jArray.getJSONObject(i);
								id = jo.optString("id");
								icon_url = jo.optString("sender_img");
								name = jo.optString("sender_name");
								body_plain = jo.optString("body_plain");
								imgArr = jo.optJSONArray("images");
								// Each item gets its own image list, built from its "images" array
								// in order.
								List<String> imgList = new ArrayList<String>();
								for (int j = 0; j < imgArr.length(); j++) {
									imgList.add((String) imgArr.get(j));
								}
								
								create_at = jo.optString("created_at");
								replied_name = jo.optString("replied_name");
								sender_id = jo.optInt("sender_id");
								replied_to_id = jo.optInt("replied_to_id");
								DiscussList dis = new DiscussList(id, icon_url,
										name, body_plain, imgList, create_at,
										replied_name, sender_id, replied_to_id);
								diss.add(dis);
							}

						}
						adapter.setList(diss);
						adapter.notifyDataSetChanged();

						refreshStop();
						// A short page means no more data: 7 items with pageSize 10 disables
						// load-more; exactly 10 keeps it on, and an empty next page then turns it
						// off.
						if (jArray.length() < pageSize) {
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					refreshStop();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				mProgressDialog.dismiss();
				showNetworkEerror(error);
				// A failed load-more asks for the same page next time.
				if (page > 1) {
					// Here page is the captured parameter while the field is decremented: a failed
					// load of page 3 sets the field back to 2, so the next load-more asks for 3
					// again.
					ActivityDiscussList.this.page--;
				}
				refreshStop();
			}
		});
	}
	
	private void refreshStop() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Both indicators are stopped together because the same method ends refreshes and
		// load-mores; the refresh label uses the device locale.
		listView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
	}
	
	/**
	 * 下拉刷新事件
	 */
	@Override
	public void onRefresh() {
		// Resetting to 1 makes getCommList clear the list before the first page arrives.
		page = 1;
		getCommList(page);
	}
	
	/**
	 * 加载更多事件
	 */
	@Override
	public void onLoadMore() {
		// page is incremented before the request; a failed request steps it back.
		getCommList(++page);
	}
	
	public void postComm(final String url) {
		// The upload call blocks until the server answers, so it runs on its own thread while the
		// dialog stays up on the main thread.
		mProgressDialog.show();
		// 异步线程处理
		new Thread() {
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				String id = PsPushUserData.getData(ActivityDiscussList.this, "activity_id");
				// User id and token come from DbLocation and are sent with every post.
				params.put("user_id", DbLocation.getInstance().getKeyValue("uid"));
				params.put("token", DbLocation.getInstance().getKeyValue("user_token"));
				params.put("party_id", id);
				params.put("replied_to_id", ActivityDiscussList.this.repliedId);
				// The comment text and every path in Bimp.paths are sent together, the images
				// under the field name "imgs[]".
				params.put("body_plain", edtxtActivityComment.getText().toString());
				String response = UploadUtil.postFile(url, params, "imgs[]",
						Bimp.paths);
				LogUtil.d("response=" + response);
				repliedId = 0;
				// The response goes through mHandler so the toast and view updates in
				// handleMessage run on the thread that created the handler.
				Message msg = new Message();
				msg.what = ActivityDiscussList.MSG_POSTCOMMONT_CALLBACK;
				msg.obj = response;
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	public void postComm_backup(final String url) {
	}
	
	// 异步消息处理机制
	Handler mHandler = new Handler() {
		// The dialog is dismissed first, whatever the message or the outcome.
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			String response = (String) msg.obj;
			LogUtil.d("What="+msg.what+", response=" + response);
			JSONObject jObject = null;
			switch (msg.what) {
			case MSG_POSTCOMMONT_CALLBACK:
				try {
					// A response that fails to parse leaves jObject null, which falls to the
					// failure branch below.
					jObject = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Code -403 is handled as an expired session: this screen closes and the login
				// screen opens.
				if (jObject != null && jObject.optInt("code") == -403) {
					ActivityDiscussList.this.finish();
					ToastUtil.showInfo(getApplicationContext(), "会话已经过期，请重新登录", false);
					//重新登陆
					ActivityDiscussList.this.forward(UserLoginActivity.class);
				} else if (jObject == null || jObject.optInt("code") < 1) {
					// Any code below 1, including 0 when "code" is missing, counts as a failed
					// post.
					ToastUtil.showInfo(getApplicationContext(), "提交失败！请稍后再试！", false);
				} else {
					ToastUtil.showInfo(getApplicationContext(), "提交评论成功", false);
					// On success the selected images, panels, text and photo checkbox are all
					// reset and the keyboard hidden, so the next comment starts empty.
					imageShow.reset();
					imageShow.setVisibility(View.GONE);
					view.setVisibility(View.GONE);
					lvPhoto.setVisibility(View.GONE);
					edtxtActivityComment.setHint("请输入您的评论");
					edtxtActivityComment.setText("");
					imgPlus.setChecked(false);
					final View vv = getWindow().peekDecorView();
					if (vv != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(vv.getWindowToken(), 0);
					}
					
					// Reloads from page 1 so the new comment shows up in the list.
					onRefresh();
				}
				
				break;
			}
		}

	};
}
