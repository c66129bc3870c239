/*
 * Shows the details of one party whose id arrives as the "id" intent extra, and lets the user
 * share it, praise it, join it, comment on it, list its participants or dial its contact. initView
 * binds the views and calls requestGetPartyDetails; on success that fills the texts, web content,
 * image roll and participant heads, then calls configPlatforms. The fields partyTitle, shareUrl,
 * shareLogoUrl, phone and likeNumber are set from that response and read later by the share setup,
 * the dial dialog and the praise counter. Share content therefore exists only after a successful
 * detail load. onClick routes the taps that initEvent wires up.
 */
package com.soldevik.pinlife.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevik.pinlife.KernelManager;
import com.soldevik.pinlife.R;
import com.soldevik.pinlife.controller.UserWizzardHelper;
import com.soldevik.pinlife.util.DbLocation;
import com.soldevik.pinlife.util.FaceConversionUtil;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.ImageUtils;
import com.soldevik.pinlife.util.StringUtil;
import com.soldevik.pinlife.widget.CustomAlertDialog;
import com.soldevik.pinlife.widget.ImageRollViewCenterUp;
import com.soldevik.pinlife.widget.RoundImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostActivityDetails extends BaseActivity {
	/**
	 * Stays 0 when the intent has no "id" extra, and requestGetPartyDetails sends nothing unless
	 * it is above 0.
	 */
	private int partyId = 0;
	private String shareUrl;
	private WebView webview;
	private ImageView imgUserIcon;
	private ImageView imgLeftBack, imgHeadAll, imgPraise, imgComment, imgShare;
	private TextView tvUserName, tvPostTime, tvActivityTitle,
			tvActivityStartTime, tvActivityEndTime, tvActivityAddress,
			tvActivityPeopleNumber, tvActivityMoney, tvCommentCountNumber,
			tvPraiseNumber, tvPostActivity, tvPartyOver, tvOne;
	private TextView tvInvite, tvPhone;
	private LinearLayout lvPost, lvInviteCall;
	private RelativeLayout rlPraise;
	/**
	 * Seeded from the server's like_count and raised by one on each accepted praise, so the shown
	 * count changes without a reload.
	 */
	private int likeNumber;

	/**
	 * All three are filled only by a successful detail response; phone is null until then, and
	 * partyState is compared against the server's status strings.
	 */
	private String phone, partyTitle = null, partyState;
	private UMSocialService mController = null;
	private ImageRollViewCenterUp imageRollView;
	/**
	 * Holds the first non-empty logo URL from the detail response and stays null when the party
	 * has no logos; every share image is built from it.
	 */
	private String shareLogoUrl;
	private Animation animation;
	/**
	 * Replaced with a new list on each detail request, so logos from an earlier response are not
	 * kept.
	 */
	private ArrayList<String> logosImageList = null;

	/**
	 * Used as the title of the QQ, QZone and WeChat shares and as the prefix of the Weibo share
	 * text.
	 */
	private String shareTitle = "品生活活动分享";

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void initView() {

		setContentView(R.layout.activity_detail);

		// Initializes the global ImageLoader singleton with a weakly referenced memory cache each
		// time this screen builds its views.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				PostActivityDetails.this).memoryCache(new WeakMemoryCache())
				.build();
		ImageLoader.getInstance().init(config);

		imgUserIcon = (ImageView) findViewById(R.id.img_id_user_icon);
		tvUserName = (TextView) findViewById(R.id.tv_id_user_name);
		tvPostTime = (TextView) findViewById(R.id.tv_id_post_time);
		tvActivityStartTime = (TextView) findViewById(R.id.tv_id_activity_startTime);
		tvActivityEndTime = (TextView) findViewById(R.id.tv_id_activity_endTime);
		tvActivityAddress = (TextView) findViewById(R.id.tv_id_activity_address);
		tvActivityPeopleNumber = (TextView) findViewById(R.id.tv_activity_people_number);
		tvActivityMoney = (TextView) findViewById(R.id.tv_activity_money);
		webview = (WebView) findViewById(R.id.webview_id);
		imgHeadAll = (ImageView) findViewById(R.id.img_head_all);
		imgComment = (ImageView) findViewById(R.id.img_id_comment);
		tvCommentCountNumber = (TextView) findViewById(R.id.tv_id_comment_number);
		imgShare = (ImageView) findViewById(R.id.img_id_share);
		tvPraiseNumber = (TextView) findViewById(R.id.tv_praise_number);

		lvInviteCall = (LinearLayout) findViewById(R.id.lv_id_invite_call);
		tvActivityTitle = (TextView) findViewById(R.id.tv_activity_title);
		tvInvite = (TextView) findViewById(R.id.tv_id_invite);
		tvPhone = (TextView) findViewById(R.id.tv_id_phone);
		tvPostActivity = (TextView) findViewById(R.id.tv_id_post_activity);

		tvPartyOver = (TextView) findViewById(R.id.tv_party_over);
		imageRollView = (ImageRollViewCenterUp) findViewById(R.id.img_activity_picture);

		imgLeftBack = (ImageView) findViewById(R.id.img_left_back);
		imgLeftBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		rlPraise = (RelativeLayout) findViewById(R.id.rl_id_praise);
		tvOne = (TextView) findViewById(R.id.tv_one);
		animation = AnimationUtils.loadAnimation(this, R.anim.plus_one);
		imgPraise = (ImageView) findViewById(R.id.img_id_praise);

		// A missing extra yields 0, which turns the detail request below into a no-op.
		partyId = getIntent().getIntExtra("id", 0);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		// Must come after mController is assigned, because a successful response ends in
		// configPlatforms, which writes to it.
		requestGetPartyDetails(imageRollView);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {
		tvInvite.setOnClickListener(this);
		tvPhone.setOnClickListener(this);
		imgComment.setOnClickListener(this);
		imgShare.setOnClickListener(this);
		tvPostActivity.setOnClickListener(this);
		imgPraise.setOnClickListener(this);
		imgHeadAll.setOnClickListener(this);
		tvPartyOver.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Share and invite open the same panel. It offers six platforms, and the content for each
		// is whatever configPlatforms registered after the details loaded.
		case R.id.img_id_share:
		case R.id.tv_id_invite:

			mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
					SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT);

			mController.openShare(PostActivityDetails.this, false);
			break;
		case R.id.img_id_praise:
			// Praise needs a stored uid and token, so a logged-out user is sent to login instead.
			if (!UserWizzardHelper.isLogin()) {
				forward(UserLoginActivity.class);
			} else {
				requestGetMakePraise();
			}
			break;

		case R.id.img_id_comment:

			// 加载表情文件到缓存

			new Thread(new Runnable() {
				@Override
				public void run() {
					FaceConversionUtil.getInstace().getFileText(
							getApplication());
				}
			}).start();

			forward(ActivityDiscussList.class);

			break;
		case R.id.img_head_all:
			// The participant list receives the party id as a String under "party_id", unlike the
			// int "id" extra this screen reads.
			Intent intent = new Intent(this, ActivityAllUserListActivity.class);
			intent.putExtra("party_id", String.valueOf(partyId));
			startActivity(intent);
			break;
		case R.id.tv_party_over:
			Toast.makeText(this, "活动已结束，敬请关注下次精彩活动",
					Toast.LENGTH_SHORT).show();
			break;

		case R.id.tv_id_post_activity:
			// Joining is sent with the stored uid and token, so a logged-out user goes to login
			// first.
			if (!UserWizzardHelper.isLogin()) {
				forward(UserLoginActivity.class);
			} else {
				requestGetJoinIn();
			}
			break;
		case R.id.tv_id_phone:
			// The dialog shows the phone number from the detail response; confirming it opens the
			// dialer prefilled through ACTION_DIAL, which places no call by itself.
			CustomAlertDialog dialog = new CustomAlertDialog(this);
			dialog.showCustomAlertDialog();
			dialog.setTitleBody(phone);
			dialog.initView();
			dialog.phone();
			dialog.setClickListener(new CustomAlertDialog.ClickListener() {
				@Override
				public void startIntent() {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + phone));
					startActivity(intent);

				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * Registers the SSO handlers and the per-platform share content. It is called only at the end
	 * of a successful detail response, because every content object reads partyTitle, shareUrl and
	 * shareLogoUrl.
	 */
	private void configPlatforms() {

		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		addQQQZonePlatform();
		addWXPlatform();
		addWeiboShareContent();
	}

	/**
	 * @功能描述 :添加QQ和QQ空间平台支持及分享内容
	 */

	private void addQQQZonePlatform() {

		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";

		// A single image object is reused for both the QQ and QZone content.
		UMImage urlImage = new UMImage(this, shareLogoUrl);
		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId,
				appKey);
		qqSsoHandler.addToSocialSDK();

		QQShareContent qqShareContent = new QQShareContent();
		// 设置分享文字
		qqShareContent.setShareContent(partyTitle);
		// 设置分享title
		qqShareContent.setTitle(shareTitle);
		// 设置分享图片
		qqShareContent.setShareImage(urlImage);
		// 设置点击分享内容的跳转链接
		qqShareContent.setTargetUrl(shareUrl);

		// Each setShareMedia call registers one platform-specific content object on the shared
		// controller.
		mController.setShareMedia(qqShareContent);
		// 添加qzone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId,
				appKey);

		qZoneSsoHandler.addToSocialSDK();
		QZoneShareContent qzone = new QZoneShareContent();
		// 设置分享文字
		qzone.setShareContent(partyTitle);
		// 设置点击消息的跳转URL
		qzone.setTargetUrl(shareUrl);
		// 设置分享内容的标题
		qzone.setTitle(shareTitle);
		// 设置分享图片
		qzone.setShareImage(urlImage);

		mController.setShareMedia(qzone);
	}

	/**
	 * Registers two WeChat handlers with the same credentials; the second is switched to circle
	 * mode so that friends and circle shares each get their own content object.
	 */
	private void addWXPlatform() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";

		// 添加微信平台
		UMImage urlImage = new UMImage(this, shareLogoUrl);

		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.addToSocialSDK();
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(partyTitle);
		weixinContent.setTitle(shareTitle);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareImage(urlImage);

		mController.setShareMedia(weixinContent);

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		// Must be set before addToSocialSDK so that this handler is registered as the circle
		// target, not as a second friends handler.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(partyTitle);
		circleMedia.setTitle(shareTitle);

		circleMedia.setShareImage(urlImage);
		circleMedia.setTargetUrl(shareUrl);

		mController.setShareMedia(circleMedia);
	}

	/**
	 * @功能描述 :添加腾讯微博和新浪微博分享内容
	 * 
	 */

	private void addWeiboShareContent() {

		UMImage urlImage = new UMImage(this, shareLogoUrl);
		// 设置腾讯微博分享内容
		TencentWbShareContent tencent = new TencentWbShareContent();
		// The text embeds the link, e.g. a title of Hike gives shareTitle, then 《Hike》, a
		// full-width comma and the share_link value.
		tencent.setShareContent(shareTitle + "《" + partyTitle + "》，" + shareUrl);
		tencent.setShareMedia(urlImage);
		// 设置tencent分享内容的跳转URL
		tencent.setTargetUrl(shareUrl);
		mController.setShareMedia(tencent);
		// 设置新浪微博分享内容
		SinaShareContent sinaContent = new SinaShareContent();
		// The Sina content sets no target URL, so the link travels only inside this text.
		sinaContent.setShareContent(shareTitle + "《" + partyTitle + "》，"
				+ shareUrl);
		sinaContent.setShareMedia(urlImage);
		mController.setShareMedia(sinaContent);

	}

	/**
	 * @功能描述 :处理onActivityResult回调
	 */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1 and 2 start a crop, from a returned content URI or from a fixed file in external
		// storage; code 3 is the crop result.
		switch (requestCode) {
		case 1:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2:
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/xiaoma.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}
		// Every result, including the photo codes, is offered to the SSO handler registered for
		// the same request code, so a platform login started from the share panel can complete.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks for a square crop at 150 by 150 pixels and returns the bitmap in the extras under
	 * "data", which setPicToView reads when request code 3 comes back.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private void setPicToView(Intent picdata) {
		// Nothing changes when the crop returns no extras.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			imgUserIcon.setImageBitmap(photo);
		}
	}

	/**
	 * Sends a GET to party/detail with the id, plus the uid and token when logged in so the server
	 * can report whether this user joined. The progress dialog is dismissed on both success and
	 * failure. Code 1 fills the screen, -403 closes it and opens login, and any other code shows
	 * the server's error text; a malformed JSON response is only logged.
	 */
	public void requestGetPartyDetails(final ImageRollViewCenterUp imageRollView) {

		if (partyId > 0) {
			logosImageList = new ArrayList<String>();
			String url = "party/detail";
			RequestParams params = new RequestParams();
			params.add("id", String.valueOf(partyId));

			if (UserWizzardHelper.isLogin()) {
				params.add("user_id", DbLocation.getInstance().getKeyValue(
						"uid"));
				params.add("token", DbLocation.getInstance().getKeyValue(
						"user_token"));
			}
			mProgressDialog.show();
			HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String response) {
					Log.i("活d动详情——————", response.toString());
					mProgressDialog.dismiss();
					try {
						JSONObject json = new JSONObject(response);
						int code = json.optInt("code");
						if (code == 1) {
							JSONObject data = json.getJSONObject("data");

							// 标题
							partyTitle = data.optString("title");
							tvActivityTitle.setText(partyTitle);

							// 后台取过来的会话数
							String message_count = data
									.optString("message_count");
							tvCommentCountNumber.setText(message_count);

							// 点赞数
							likeNumber = data.optInt("like_count");
							tvPraiseNumber.setText(String.valueOf(likeNumber));

							// 活动状态
							partyState = data.optString("status");

							// Ongoing and Pending show the join button unless a logged-in user has
							// a non-zero "joined", which swaps it for the invite and call row.
							// Finished shows only the over label, and any other status keeps the
							// layout's defaults.
							if (partyState.equals("Ongoing")
									|| partyState.equals("Pending")) {
								tvPostActivity.setVisibility(View.VISIBLE);
								tvPartyOver.setVisibility(View.GONE);
								int ifJoin = data.optInt("joined");
								if (!UserWizzardHelper.isLogin()) {
									tvPostActivity.setVisibility(View.VISIBLE);
									lvInviteCall.setVisibility(View.GONE);
								}

								else if (ifJoin == 0) {
									tvPostActivity.setVisibility(View.VISIBLE);
									lvInviteCall.setVisibility(View.GONE);
								} else {
									tvPostActivity.setVisibility(View.GONE);
									lvInviteCall.setVisibility(View.VISIBLE);
								}
							} else if (partyState.equals("Finished")) {
								tvPartyOver.setVisibility(View.VISIBLE);
								tvPostActivity.setVisibility(View.GONE);
							}
							// 详情
							String content = data.optString("content");
							// These settings scale the server's HTML to the screen width with zoom
							// allowed; it is loaded with a null base URL, so relative links in it
							// have no base to resolve against.
							WebSettings webSettings = webview.getSettings();

							webSettings.setUseWideViewPort(true);
							webSettings.setLoadWithOverviewMode(true);
							webSettings.setSupportZoom(true);
							webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
							webSettings
									.setDefaultZoom(WebSettings.ZoomDensity.FAR);
							webSettings
									.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

							webview.loadDataWithBaseURL(null, content,
									"text/html", "utf-8", null);

							// 地址
							String location = data.optString("location");
							tvActivityAddress.setText(location);

							// 开始和结束时间
							String startTime = data.optString("starts_at");
							String endTime = data.optString("ends_at");
							tvActivityStartTime.setText(startTime);
							tvActivityEndTime.setText(endTime);

							// 活动人数
							String PeopleNumber = data.optString("scale");
							tvActivityPeopleNumber.setText(PeopleNumber);

							// 活动费用
							String cost = data.optString("cost");
							tvActivityMoney.setText(cost);

							// 电话
							phone = data.optString("phone");

							// 发布时间
							String createTime = data.optString("created_at");
							tvPostTime.setText(createTime);

							// 发布者名
							String creatorName = data.optString("creator_name");
							tvUserName.setText(creatorName);

							// 发布者头像
							String creatorImg = data.optString("creator_img");
							if (creatorImg != null) {

								ImageUtils.displayImage(creatorImg,
										imgUserIcon);
							}

							// 分享链接
							shareUrl = data.optString("share_link");

							// 加载图片
							JSONArray logosArr = data.optJSONArray("logos");

							// Empty entries are skipped, shareLogoUrl is set to the first kept
							// URL, and the image roll is built only when the array has entries.
							if (logosArr != null && logosArr.length() > 0) {
								for (int index = 0; index < logosArr.length(); index++) {
									String logos_url = (String) logosArr
											.get(index);
									if (!logos_url.equals("")) {
										logosImageList.add(logos_url);
										shareLogoUrl = logosImageList.get(0);
									}
								}
								if (imageRollView != null) {
									imageRollView.initImageRollView(
											logosImageList, true);
								}
							}

							// 加载参与人的头像
							JSONArray joinArr = data.optJSONArray("join_list");
							if (joinArr != null && joinArr.length() > 0) {
								// Each non-empty entry at position index fills the view with id
								// img_head_ plus index, e.g. entry 2 goes to img_head_2. It is
								// looked up by name in the package KernelManager reports.
								String packageName = KernelManager
										._GetObject().getMyPackName();
								for (int index = 0; index < joinArr.length(); index++) {
									String join_url = (String) joinArr
											.get(index);
									if (!join_url.equals("")) {
										String idName = "img_head_" + index;
										int resId = getResources()
												.getIdentifier(idName, "id",
														packageName);
										// Positions with no matching id or view are skipped, so
										// only as many heads appear as the layout defines; an
										// empty entry leaves its own slot hidden.
										if (resId != 0) {
											RoundImageView roundImageView = (RoundImageView) findViewById(resId);
											if (roundImageView != null) {
												roundImageView
														.setVisibility(View.VISIBLE);
												ImageUtils.displayImage(
														join_url,
														roundImageView);
											}

										}
									}
								}
								// The view-all head appears only when the list has exactly four
								// entries; three or five leave it as the layout set it.
								if (joinArr.length() == 4) {
									imgHeadAll.setVisibility(View.VISIBLE);
								}
							}

							configPlatforms();
						} else if (code == -403) {
							// -403 is treated as an expired session: the screen closes and login
							// opens.
							finish();
							Toast.makeText(PostActivityDetails.this,
									"会话已经过期，请重新登录", Toast.LENGTH_SHORT).show();
							forward(UserLoginActivity.class);
						} else {
							String error = json.optString("error");
							Toast
									.makeText(PostActivityDetails.this, error,
											Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					mProgressDialog.dismiss();
					showNetworkEerror(error);
				}
			});
		}

	}

	/**
	 * Uses the same endpoint as praise with type 0. It shows no progress dialog and has no failure
	 * handler, so a network error leaves the screen unchanged.
	 */
	public void requestGetJoinIn() {
		String url = "party/join_in";
		RequestParams params = new RequestParams();
		params.add("user_id", DbLocation.getInstance().getKeyValue("uid"));
		params.add("token", DbLocation.getInstance().getKeyValue("user_token"));
		params.add("id", String.valueOf(partyId));
		params.add("type", "0");// type=0 加入活动，type=1 赞
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					Log.i("+_+_+_+_+", response.toString());
					int code = json.optInt("code");
					if (code == 1) {
						// Mirrors the joined branch of the detail response: the join button is
						// swapped for the invite and call row.
						tvPostActivity.setVisibility(View.GONE);
						lvInviteCall.setVisibility(View.VISIBLE);
						Toast.makeText(PostActivityDetails.this, "加入成功",
								Toast.LENGTH_SHORT).show();
					} else {
						String error = json.optString("error");
						Toast.makeText(PostActivityDetails.this, error,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * Throttles praise on the client for each party and user pair by storing the last accepted
	 * praise time in milliseconds. With a stored time t, a tap at t plus 100000 is refused because
	 * that is under 180000, while one at t plus 200000 is sent. The key is built before the
	 * request and captured by the callback.
	 */
	private void requestGetMakePraise() {
		String userId = DbLocation.getInstance().getKeyValue("uid");
		String key = "lastPraiseTime_" + partyId + "_" + userId;
		String lastPraiseTime = DbLocation.getInstance().getKeyValue(key);
		if (!StringUtil.isNullString(lastPraiseTime)) {
			// Assumes the stored value is a millisecond count written by this method.
			Long lastPraiseTimeStamp = Long.parseLong(lastPraiseTime);
			if (System.currentTimeMillis() - lastPraiseTimeStamp < 1000 * 60 * 3) {
				Toast.makeText(PostActivityDetails.this, "3分钟内只能赞一次哦",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		String url = "party/join_in";
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("token", DbLocation.getInstance().getKeyValue("user_token"));
		params.add("id", String.valueOf(partyId));
		params.add("type", "1");// type=0 加入活动，type=1 赞

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					Log.i("+_+_点赞+_+_+", response.toString());

					int code = json.optInt("code");
					if (code == 1) {
						tvOne.setVisibility(View.VISIBLE);
						tvOne.startAnimation(animation);
						// The plus-one label plays its animation and is hidden again 1000 ms later
						// by a handler on the calling thread.
						final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								tvOne.setVisibility(View.GONE);
							}
						}, 1000);
						// likeNumber counts this praise too, so a later one adds one more.
						tvPraiseNumber.setText(String.valueOf(++likeNumber));
						// Only a praise the server accepts starts a new three-minute window; a
						// refused or failed request leaves the old time in place.
						DbLocation.getInstance().setKeyValue(key,
								String.valueOf(System.currentTimeMillis()));
					} else {
						String error = json.optString("error");
						Toast
								.makeText(PostActivityDetails.this, error,
										Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
