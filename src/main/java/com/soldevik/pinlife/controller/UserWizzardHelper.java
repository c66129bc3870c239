/*
 * Keeps the signed-in user's state in the DbLocation key-value store under the keys uid,
 * user_token, nick_name, avatar and islogin. saveUserInfo writes all five and sets islogin to "T".
 * logout blanks them and sets it to "F". isLogin and executeAfterLogin test islogin for "T", and
 * getUserInfo rebuilds a UserInfo from the stored keys.
 */
package com.soldevik.pinlife.controller;

import com.soldevik.pinlife.IBaseActivity;
import com.soldevik.pinlife.activity.UserLoginActivity;
import com.soldevik.pinlife.bean.UserInfo;
import com.soldevik.pinlife.util.DbLocation;
import com.soldevik.pinlife.util.LogUtil;

public class UserWizzardHelper {

	public static void executeAfterLogin(IBaseActivity activity,IUserLoginStatus loginStatus){
		if(loginStatus!=null){
			if("T".equals(DbLocation.getInstance().getKeyValue("islogin"))){
				//已经登录了
				loginStatus.loginSuccess();
			}else{
				// The callback is not invoked here. It is stored in UserLoginActivity's static
				// field and replaces any callback left there before.
				UserLoginActivity.loginStatus = loginStatus;
			}
		}
	}
	
	public static boolean isLogin(){
		if("T".equals(DbLocation.getInstance().getKeyValue("islogin"))){
			//已经登录了
			return true;
		}
		return false;
	}
	 
	//保存登录成功的用户信息
	public static void saveUserInfo(UserInfo userInfo){
		// A null info or a user id of 0 is refused before any key is written, so islogin keeps its
		// old value.
		if(userInfo==null || userInfo.getUserId()==0){
			LogUtil.w("saveUserInfo保存信息失败");
			return;
		}
		DbLocation.getInstance().setKeyValue("uid",String.valueOf(userInfo.getUserId()));
		DbLocation.getInstance().setKeyValue("user_token",userInfo.getToken());
	    DbLocation.getInstance().setKeyValue("nick_name",userInfo.getNickName());
	    DbLocation.getInstance().setKeyValue("avatar",userInfo.getAvatar());
		DbLocation.getInstance().setKeyValue("islogin", "T");
	}
	
	//退出登录
	public static void logout(){

		DbLocation.getInstance().setKeyValue("nick_name","");
		DbLocation.getInstance().setKeyValue("uid", "");
		DbLocation.getInstance().setKeyValue("user_token", "");
		DbLocation.getInstance().setKeyValue("avatar","");
		DbLocation.getInstance().setKeyValue("islogin", "F");
	}
	
	public static UserInfo getUserInfo(){
		UserInfo userInfo = new UserInfo();
		String strUserId = DbLocation.getInstance().getKeyValue("uid");
		if("".equals(strUserId)){
			LogUtil.w("从读取到的strUserId为空!");
			return null;
		}
		// After logout uid is blank, so the check above returns null first. Any other stored value
		// that is not a number makes parseInt throw NumberFormatException.
		int userId = Integer.parseInt(strUserId);
		String token = DbLocation.getInstance().getKeyValue("user_token");
		String nickName = DbLocation.getInstance().getKeyValue("nick_name");
		String avatar = DbLocation.getInstance().getKeyValue("avatar");
	

		userInfo.setUserId(userId);
		userInfo.setToken(token);
		userInfo.setNickName(nickName);
		userInfo.setAvatar(avatar);
	
		return userInfo;
	}
}
