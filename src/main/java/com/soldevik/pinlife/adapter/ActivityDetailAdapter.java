/*
 * Binds a list of ActivityDetail records to list rows that show the poster, post time, images,
 * title, content, headcount, cost and garden type, and lets the user praise an activity. getView
 * inflates a row or reuses one, keeping its views in a ViewHolder stored as the view's tag, then
 * fills the row and attaches a click handler to the praise image. A logged-out user is sent to the
 * login screen through the FutureFragment. Otherwise requestGetmakePraise checks a three-minute
 * gap per user and activity, using timestamps kept in DbLocation, before it sends the HTTP
 * request. A successful reply swaps the image and saves a new timestamp.
 */
package com.soldevik.pinlife.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.activity.UserLoginActivity;
import com.soldevik.pinlife.bean.ActivityDetail;
import com.soldevik.pinlife.controller.UserWizzardHelper;
import com.soldevik.pinlife.fragment.FutureFragment;
import com.soldevik.pinlife.util.DbLocation;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.ImageUtils;
import com.soldevik.pinlife.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailAdapter extends BaseAdapter
{
	private FutureFragment futureFragment;
	private LayoutInflater inflater = null;
	private List<ActivityDetail> activtyDetails;
	/**
	 * Holds the holder of the row being bound; getView reassigns it on every call, so it only
	 * means something during that call.
	 */
	private ViewHolder vh = null;
	private Animation animation;
	private Context context;
	/**
	 * Sent as the "type" request parameter; nothing in this class changes it from 1.
	 */
	private int type = 1;
	public ActivityDetailAdapter(List<ActivityDetail> activtyDetails, Context context,FutureFragment futureFragment)
	{
		this.activtyDetails = activtyDetails;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.futureFragment = futureFragment;
	}

	@Override
	public int getCount()
	{
		return activtyDetails.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the Integer 0 instead of an item when the list is null or empty.
		return (activtyDetails == null || activtyDetails.size() == 0) ? 0 : activtyDetails.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_details, null);
			vh = new ViewHolder();
			vh.tvUserName = (TextView) convertView.findViewById(R.id.tv_id_user_name);
			vh.tvPostTime = (TextView) convertView.findViewById(R.id.tv_post_time);
			vh.imgUserHead = (ImageView) convertView.findViewById(R.id.img_user_head);
			vh.imgActivityPicture = (ImageView) convertView.findViewById(R.id.img_activity_picture);
			vh.tvActivityTitle = (TextView) convertView.findViewById(R.id.tv_activity_title);
			vh.tvActivityContent = (TextView) convertView.findViewById(R.id.tv_activity_content);
			vh.tvPeopleNumber = (TextView) convertView.findViewById(R.id.tv_people_number);
			vh.tvMoney = (TextView) convertView.findViewById(R.id.tv_id_money);
			vh.tvGardenType = (TextView) convertView.findViewById(R.id.tv_id_garden);
			vh.layoutPraise = (RelativeLayout) convertView.findViewById(R.id.rl_id_praise);
			vh.imgMakePraise = (ImageView) convertView.findViewById(R.id.img_make_praise);
			vh.imgMakePraiseSel = (ImageView) convertView.findViewById(R.id.img_make_praise_sel);
			vh.tvPraiseOne = (TextView) convertView.findViewById(R.id.tv_one);
			// Hidden once, when the row is inflated; later binds leave its visibility alone.
			vh.tvPraiseOne.setVisibility(View.GONE);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}
		final ActivityDetail activtyDetail = activtyDetails.get(position);
		ImageUtils.displayImage(activtyDetail.getPostUserHead(), vh.imgUserHead);
		ImageUtils.displayImage(activtyDetail.getActivityImg(), vh.imgActivityPicture);
		vh.tvUserName.setText(activtyDetail.getPostUserName());
		vh.tvPostTime.setText("发布于：" + activtyDetail.getPostTime());
		vh.tvActivityTitle.setText(activtyDetail.getActivityTitle());
		vh.tvActivityContent.setText(activtyDetail.getActivityContent());
		vh.tvPeopleNumber.setText(activtyDetail.getPostPeopleNumber());
		vh.tvMoney.setText(activtyDetail.getActivityMoney());
		// A successful praise sets img_zan_off on this view, so every bind restores img_zan_on;
		// the praised look is not carried into recycled rows.
		vh.imgMakePraise.setBackgroundResource(R.drawable.img_zan_on);
		vh.imgMakePraise.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The listener captures this row's activtyDetail, not the shared vh, so a recycled
				// row sends the id it was last bound to.
				if (!UserWizzardHelper.isLogin())
				{
					futureFragment.forward(UserLoginActivity.class);
				}
				else
				{
					requestGetmakePraise(activtyDetail.getActivityId(),v);
				}
			}
		});
		vh.tvGardenType.setText(activtyDetail.getGardenType());
		return convertView;
	}

	static class ViewHolder
	{
		// 名字和发布时间
		private TextView tvUserName, tvPostTime;
		// 头像和活动的图片
		private ImageView imgUserHead, imgActivityPicture;
		// 活动的标题，活动的内容
		private TextView tvActivityTitle, tvActivityContent;
		// 参加活动的人数，费用，园区类型
		private TextView tvPeopleNumber, tvMoney, tvGardenType;
		// 赞
		private RelativeLayout layoutPraise;
		private ImageView imgMakePraise, imgMakePraiseSel;
		private TextView tvPraiseOne;
	}

	/**
	 * Every callback has an empty body, so attaching this listener leaves an animation's behaviour
	 * unchanged.
	 */
	class TurnToImageView implements Animation.AnimationListener
	{

		@Override
		public void onAnimationEnd(Animation animation)
		{

		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{

		}

		@Override
		public void onAnimationStart(Animation animation)
		{

		}
	}

	public List<ActivityDetail> getActivtyDetails()
	{
		return activtyDetails;
	}

	/**
	 * Only swaps the reference; the list view sees the new data after notifyDataSetChanged is
	 * called.
	 */
	public void setActivtyDetails(List<ActivityDetail> activtyDetails)
	{
		this.activtyDetails = activtyDetails;
	}

	private void requestGetmakePraise(final int partyId,final View v)
	{
		final String userId = DbLocation.getInstance().getKeyValue("uid");
		// The key combines activity and user, for example "lastPraiseTime_12_34", so the limit
		// applies to each user on each activity separately.
		final String key = "lastPraiseTime_" + partyId + "_" + userId;
		String lastPraiseTime = DbLocation.getInstance().getKeyValue(key);
		if (!StringUtil.isNullString(lastPraiseTime))
		{
			// The stored value is the String.valueOf(currentTimeMillis()) written by the success
			// branch below.
			Long lastPraiseTimeStamp = Long.parseLong(lastPraiseTime);
			// The window is 3 * 60 * 1000 = 180000 ms: a praise 120000 ms after the last one shows
			// the toast and returns, while one 200000 ms after it goes on to the request.
			if (System.currentTimeMillis() - lastPraiseTimeStamp < 3 * 60 * 1000)// 3分钟
			{
				Toast.makeText(context, "3分钟内只能赞一次哦", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		String url = "party/join_in";
		RequestParams params = new RequestParams();
		params.add("user_id", DbLocation.getInstance().getKeyValue("uid"));
		params.add("token", DbLocation.getInstance().getKeyValue("user_token"));
		params.add("id", String.valueOf(partyId));
		params.add("type", String.valueOf(type));
		// Sends a GET to party/join_in with the user id and token from DbLocation, the activity id
		// and the type.
		HttpUtil.get(url, params, new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(String str)
			{
				try
				{
					JSONObject json = new JSONObject(str);
					Log.i("+_+_点赞+_+_+", str.toString());
					// A missing "code" reads as 0 through optInt and so takes the error branch.
					if (json.optInt("code") == 1)
					{
						Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
						// v is the praise image that was clicked, so only that row's image
						// changes.
						v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_zan_off));
						// The timestamp is saved only on success, so a failed request does not
						// start the three-minute window.
						DbLocation.getInstance().setKeyValue(key, String.valueOf(System.currentTimeMillis()));
					}
					else
					{
						String error = json.optString("error");
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{
					// An unparsable reply is only logged: no toast is shown and no timestamp is
					// saved.
					e.printStackTrace();
				}
			}
		});

	}

}
