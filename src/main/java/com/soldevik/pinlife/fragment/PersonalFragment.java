/*
 * Runs the "me" screen, where the user's avatar and nickname are shown and edited and where
 * orders, consignees, invites, settings and the user's own life feed are opened. onResume switches
 * the header between a guest state and a logged-in state, and sets the nickname listeners to
 * match. A new avatar is made in three activity-result steps: an album pick (request 1) or a
 * camera shot (request 2) goes to a system crop (request 3). setPicToView then shows the cropped
 * bitmap, sets afterShot and uploads it. Both the nickname edit and the avatar upload send the
 * stored uid and token, and on success they update the cached UserInfo so that later resumes show
 * the new values.
 */
package com.soldevik.pinlife.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.activity.ActivityStart;
import com.soldevik.pinlife.activity.BaseActivity;
import com.soldevik.pinlife.activity.MyCenterInvite;
import com.soldevik.pinlife.activity.MyCenterOrderActivity;
import com.soldevik.pinlife.activity.MyCenterSetting;
import com.soldevik.pinlife.activity.MyConsigneeListActivity;
import com.soldevik.pinlife.activity.UserLoginActivity;
import com.soldevik.pinlife.bean.UserInfo;
import com.soldevik.pinlife.controller.IUserLoginStatus;
import com.soldevik.pinlife.controller.UserWizzardHelper;
import com.soldevik.pinlife.util.DbLocation;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.ImageUtils;
import com.soldevik.pinlife.util.LogUtil;
import com.soldevik.pinlife.util.StringUtil;
import com.soldevik.pinlife.util.ToastUtil;
import com.soldevik.pinlife.widget.RoundImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** 我的个人中心界面 */
public class PersonalFragment extends BaseFragment{
	/** 用户头像 显示本地可以裁剪的图像 */
	private RoundImageView imageViewUserLogoShot;
	/** 用户头像 网络显示图像 */
	private RoundImageView imageViewUserLogo;
	/** 我的订单 */
	private TextView  tvMyyOrders;
	/**美活  */
	private TextView tvPlaylife;
	/**邀请好友 */
	private TextView  tvInvite;
	/** 意见与建议 */
	private TextView tvSayToCeo;
	/** 设置  */
	private TextView tvSetting;
	//控件
	/** 我的订单 */
	private LinearLayout layoutOrder;
	/** 我的收货人 */
	private LinearLayout layoutConsignee;
	/**美活  */
	private LinearLayout layoutPlaylife;
	/**邀请好友 */
	private LinearLayout  layoutInvite;
	/** 意见与建议 */
	private LinearLayout layoutSayToCEO;
	/** 设置  */
	private LinearLayout layoutSetting;
	/** 用户昵称布局 */
	private LinearLayout layout_nickName;
	/** 用户昵称 */
	private EditText edtNickName;
	/** 修改用户昵称的隐藏按钮 */ 
	private Button btRight;
	/** 所属activity */
	private Activity activity;
	//=================用于本地拍照的变量==================================
		
	private boolean afterShot = false;
	//=====================================================================
	@Override
	public void onAttach(Activity activity) {
		// Keeps the host activity so that the life-feed case in onClick can build its Intent.
		super.onAttach(activity);
		this.activity = activity;
	}


	@Override // 事件监听
	public void onClick(View v) {
		// Settings and invite open without a login check. Orders and consignees wait for login and
		// then continue to their page. The avatar views either open the login screen or open the
		// photo picker.
		switch(v.getId()){
		// 设置
		case  R.id.id_dj_ll_setting:
			forward(MyCenterSetting.class);	
			break;
		// 用户头像
		case R.id.ID_IMG_tx:
		// 本地拍照显示的头像
		case R.id.ID_IMG_tx_shot:
			// A guest who taps the avatar only gets the login screen. No callback reopens the
			// picker after login, unlike the order and consignee cases.
			if(!UserWizzardHelper.isLogin()){
					forward(UserLoginActivity.class);
			}else{
				ShowPickDialog();	
			}
			break;
		// 邀请好友
		case R.id.id_dj_ll_invite:
			forward(MyCenterInvite.class);
			break;
		// 我的订单
		case R.id.id_dj_ll_dd:

			if(!UserWizzardHelper.isLogin()){
				forward(UserLoginActivity.class);
				// The callback is registered after the login screen is opened, and on loginSuccess
				// it opens the order list. The user ends up where they tapped, and loginFail does
				// nothing.
				UserWizzardHelper.executeAfterLogin(mIBaseActivity, new IUserLoginStatus(){

					@Override
					public void loginSuccess() {
						forward(MyCenterOrderActivity.class);
					}

					@Override
					public void loginFail() {
						
					}});
			}else{
				forward(MyCenterOrderActivity.class);
			}

			break;
		// 我的收货人
		case R.id.id_ll_my_consignee:
			if(!UserWizzardHelper.isLogin()){
				forward(UserLoginActivity.class);
					UserWizzardHelper.executeAfterLogin(mIBaseActivity, new IUserLoginStatus(){
						
						@Override
						public void loginSuccess() {
							forward(MyConsigneeListActivity.class);
						}

						@Override
						public void loginFail() {
							
						}});
			}else{
				forward(MyConsigneeListActivity.class);
			}
			break;
		// 美活
		case R.id.ID_TEXT_PLAY_LIFE:
			//进入我的play
			
			Intent intent = new Intent(activity, ActivityStart.class);
			// The extra "ismy" is set to true for ActivityStart.
			intent.putExtra("ismy", true);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initEvent() {
		 // Each of these clicks is routed into onClick above. tvPlaylife gets its listener in
		 // initView, and the nickname field gets its listeners in onResume because they depend on
		 // the login state.
		 layoutOrder.setOnClickListener(this);
		layoutConsignee.setOnClickListener(this);
		layoutInvite.setOnClickListener(this);
		layoutPlaylife.setOnClickListener(this);
		layoutSetting.setOnClickListener(this);
		imageViewUserLogo.setOnClickListener(this);
		imageViewUserLogoShot.setOnClickListener(this);
	}

	@Override
	protected View initView() {
		
		// Only finds the views here; listeners are attached later, in initEvent and onResume.
		View view = getInflater().inflate(R.layout.my_center, null);
		imageViewUserLogo = (RoundImageView) view.findViewById(R.id.ID_IMG_tx);
		imageViewUserLogoShot = (RoundImageView) view.findViewById(R.id.ID_IMG_tx_shot);
		tvMyyOrders = (TextView) view.findViewById(R.id.ID_TEXT_MY_ORDER);
		tvPlaylife = (TextView) view.findViewById(R.id.ID_TEXT_PLAY_LIFE);
		tvPlaylife.setOnClickListener(this);
		tvInvite = (TextView) view.findViewById(R.id.ID_TEXT_INVITE);
		tvSetting = (TextView) view.findViewById(R.id.ID_TEXT_SETTING);
		layoutOrder = (LinearLayout) view.findViewById(R.id.id_dj_ll_dd);
		layoutConsignee = (LinearLayout) view.findViewById(R.id.id_ll_my_consignee);
		layoutInvite = (LinearLayout) view.findViewById(R.id.id_dj_ll_invite);
		layoutPlaylife = (LinearLayout) view.findViewById(R.id.id_dj_ll_play);
		layoutSetting = (LinearLayout) view.findViewById(R.id.id_dj_ll_setting);
		layout_nickName = (LinearLayout) view.findViewById(R.id.ID_layout_nickName);
		edtNickName =  (EditText) view.findViewById(R.id.ID_EDTEXT_NAME);
		btRight = (Button) view.findViewById(R.id.right_btn);
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 初始化用户信息
		if(UserWizzardHelper.isLogin()){// 已登录
			// afterShot is a one-shot flag set when a cropped avatar is shown. It is cleared here so
			// that later resumes show the network avatar again.
			if(afterShot){ // 刚选择过头像，显示本地裁剪的图像
				imageViewUserLogoShot.setVisibility(View.VISIBLE);
				imageViewUserLogo.setVisibility(View.GONE);
				// addRule replaces the earlier RIGHT_OF anchor. Re-applying it on each resume
				// keeps the nickname block beside whichever avatar view is visible.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_nickName.getLayoutParams();
				params.addRule(RelativeLayout.RIGHT_OF, R.id.ID_IMG_tx_shot);
				layout_nickName.setLayoutParams(params);
				afterShot = false;
			}else{
				imageViewUserLogoShot.setVisibility(View.GONE);
				imageViewUserLogo.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_nickName.getLayoutParams();
				params.addRule(RelativeLayout.RIGHT_OF, R.id.ID_IMG_tx);
				layout_nickName.setLayoutParams(params);
			}
			String nickName ="";
			UserInfo user = UserWizzardHelper.getUserInfo();
			// When there is no cached user, the nickname stays empty and the avatar load is
			// skipped.
			if(user!=null)nickName = user.getNickName();
				else LogUtil.w("user == null");
			String avatar = user != null ? user.getAvatar() : null;
			// The network avatar is loaded into imageViewUserLogo even while the cropped view is
			// shown, so it is ready when a later resume switches back.
			if(avatar != null && !StringUtil.isNullString(avatar)){
				ImageUtils.displayImage(avatar, imageViewUserLogo);
			}
			edtNickName.setText(nickName);
			// The nickname field stays read-only until touched. The touch listener makes it
			// focusable and shows the save button; the guest state's login click is removed.
			edtNickName.setFocusable(false);	// 初始不可编辑，点击后才可修改
			// Removes the login click that the guest branch installs, so a logged-in tap no longer
			// opens the login screen.
			edtNickName.setOnClickListener(null);
			edtNickName.setOnFocusChangeListener(new View.OnFocusChangeListener() { // 失去焦点时隐藏保存按钮
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Reads the field's own focus rather than the hasFocus argument, so the save
					// button hides whenever focus leaves the field.
					if(!edtNickName.hasFocus()){
						btRight.setVisibility(View.GONE);
					}
				}
			});
			edtNickName.setOnTouchListener(new View.OnTouchListener(){ // 点击修改昵称弹出修改按钮
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					edtNickName.setFocusable(true);
					edtNickName.setFocusableInTouchMode(true);
					btRight.setVisibility(View.VISIBLE);
					// Returning false lets the EditText still handle the touch, so it can take the
					// focus that was just enabled.
					return false;
				}
			});
			btRight.setOnClickListener(new View.OnClickListener() {	// 保存按钮监听 
				@Override
				public void onClick(View arg0) {
					// Saving sends the field's current text; see requestGetUpdateUsername.
					requestGetUpdateUsername();
				}
			});
		}else{ // 	未登录
			imageViewUserLogoShot.setVisibility(View.GONE);
			imageViewUserLogo.setVisibility(View.VISIBLE);
			// In the guest state, the default drawable replaces any avatar loaded earlier.
			imageViewUserLogo.setImageDrawable(getResources().getDrawable(R.drawable.mycenter_tx));
			edtNickName.setText("未登录");
			edtNickName.setFocusable(false);
			edtNickName.setFocusableInTouchMode(false);
			edtNickName.setOnTouchListener(null);
			// Tapping the nickname as a guest opens login. The touch listener is removed, so the
			// field cannot become editable.
			edtNickName.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					forward(UserLoginActivity.class);
				}
			});
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_nickName.getLayoutParams();
			params.addRule(RelativeLayout.RIGHT_OF, R.id.ID_IMG_tx);
			layout_nickName.setLayoutParams(params);
		}
	}

	@Override
	protected void initTitleBar() {
		 setTitle("我");
	}

	/** 根据EditText的内容 提交用户昵称的修改 */
	private void requestGetUpdateUsername() {
		LogUtil.d("requestGetUpdateUsername");
		// The trimmed text is captured as final, so the callback saves exactly the value that was
		// sent even if the field changes meanwhile.
		final String newNickName = edtNickName.getText().toString().trim();
		String url =  "/my/update_info";
		RequestParams params  = new RequestParams();
		// The uid and user_token entries from DbLocation identify the session on the server.
		params.add("user_id", DbLocation.getInstance().getKeyValue("uid"));
		params.add("token", DbLocation.getInstance().getKeyValue("user_token"));
		params.add("nick_name",newNickName);
			HttpUtil.get(url, params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String response) {
					LogUtil.d("onSuccess");
					JSONObject json;
					 try {
						json = new JSONObject(response);
						int code = json.optInt("code");
						// On code 1 the field is locked again and the keyboard hidden. The cached
						// UserInfo gets the new name, so the next resume shows it without a fetch.
						if (code == 1) {
							edtNickName.setFocusable(false);
							edtNickName.setFocusableInTouchMode(false);
							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(edtNickName.getWindowToken(), 0);
							UserInfo user = UserWizzardHelper.getUserInfo();
							user.setNickName(newNickName);
							UserWizzardHelper.saveUserInfo(user);
						} else {
							String error = json.optString("error");
							LogUtil.e("更新用户信息", error);
							Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {

						// A body that is not valid JSON shows a generic "try again later" toast.
						e.printStackTrace();
						ToastUtil.showInfo(getActivity(), "提交失败！请稍后再试！", false);
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					((BaseActivity)getActivity()).showNetworkEerror(error);
					
				}});
	}
	//====================== 用户修改头像相关的代码 ======================
	
	//设置头像
	private void ShowPickDialog() {
		// The negative button picks from the album (request 1) and the positive button takes a
		// photo (request 2). onActivityResult sends both results on to the crop step.
		new AlertDialog.Builder(getActivity()).setTitle("获取照片").setNegativeButton("从相册获取", new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent1 = new Intent(Intent.ACTION_PICK, null);
				intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent1, 1);
			}
			
		}).setPositiveButton("拍照", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full photo to xiaoma.jpg in the external storage root.
				// Case 2 of onActivityResult rebuilds the same path, so the two names must stay
				// equal.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "xiaoma.jpg")));
				startActivityForResult(intent, 2);
			}}).show();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Example for the camera: the result arrives as 2, startPhotoZoom is called on the file
		// URI, the crop result arrives as 3, and setPicToView displays and uploads the bitmap.
		switch (requestCode) {
		case 1:
			// Only the presence of a returned intent is checked here, not resultCode.
			if (intent != null) {
				startPhotoZoom(intent.getData());
			}
			break;
		case 2:
			if (Activity.RESULT_OK == resultCode) {
				File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + "xiaoma.jpg");
				startPhotoZoom(Uri.fromFile(tempFile));
			} 
			break;
		case 3:
			if (intent != null) {
				setPicToView(intent);            //把图片转换为Bitmap            
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void startPhotoZoom(Uri uri) {
		// Asks the crop activity for a 1:1 selection scaled to 150 by 150. With return-data set to
		// true, the cropped bitmap comes back in the result extras under "data", which
		// setPicToView reads.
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

	//imageView in the view to show out
	private void setPicToView(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Reads the cropped bitmap that the crop intent returned under the "data" key.
			Bitmap photo = extras.getParcelable("data");
			imageViewUserLogoShot.setImageBitmap(photo);
			imageViewUserLogoShot.setVisibility(View.VISIBLE);
			imageViewUserLogo.setVisibility(View.GONE);
			// The next onResume keeps showing this local avatar.
			afterShot = true;
			// The bitmap is shown before the upload starts and stays shown whatever the upload
			// result is.
			requestGetUpdateLogo(photo);
		}
	}
	/** 提交头像文件到服务器 */
	private void requestGetUpdateLogo(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect. The bytes written are PNG
		// data even though the file is named temp.jpg.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] buffer = baos.toByteArray();
		// 在sd卡里创建临时图片文件
		final File f = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			fos.write(buffer);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A file that could not be written is not sent.
			try {
				fos.close();
			} catch (IOException e1) {
			}
			ToastUtil.showInfo(getActivity(), "提交失败！请稍后再试！", false);
			return;
		}  
		RequestParams params = new RequestParams();
		try {
			// Adds the file as a multipart part named "img". The call throws FileNotFoundException
			// if the file is not there.
			params.put("img",f);
		} catch (FileNotFoundException e) {
			ToastUtil.showInfo(getActivity(), e.getMessage(), false);
			return;
		}
		params.add("user_id", DbLocation.getInstance().getKeyValue("uid"));
		params.add("token", DbLocation.getInstance().getKeyValue("user_token"));
 //地址
			String url = "my/update_logo"; 
			// The avatar goes out as a POST because it carries a file, while the nickname update
			// uses GET.
			HttpUtil.post(url, params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String response) {
					// The temp file is deleted before the response is parsed, so it is removed
					// whatever code comes back.
					f.delete();
					JSONObject jObject;
					try {
						jObject = new JSONObject(response);
						if (jObject.optInt("code") == 1) {
							UserInfo user = UserWizzardHelper.getUserInfo();
							// The server returns the new avatar URL in data.avatar. Saving it lets
							// the next onResume load it through ImageUtils.
							user.setAvatar(jObject.getJSONObject("data").optString("avatar"));
							UserWizzardHelper.saveUserInfo(user);
							ToastUtil.showInfo(getActivity(), "头像上传成功！", false);
						}
						else if(jObject.optInt("code") == -403){
							getActivity().finish();
							ToastUtil.showInfo(getActivity(), "会话已经过期，请重新登录", false);
							forward(UserLoginActivity.class);
						}
						 else {
							 String error = jObject.optString("error");
							ToastUtil.showInfo(getActivity(),error, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showInfo(getActivity(), "提交失败！请稍后再试！", false);
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					f.delete();
					((BaseActivity)getActivity()).showNetworkEerror(error);
				}});
	}
}
