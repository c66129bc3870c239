/*
 * Robolectric tests of an activity's discussion reached from its detail: paging, failed and
 * retried load-more, pull to refresh, posting text with an emoji and a camera photo, replying, the
 * four-picture limit and the full-screen picture view. discussion() walks the activities tab to
 * the chosen estate's oldest party and returns the discussion screen's controller, so a test can
 * pause and resume it; list, row and content read rows through the base class's rows helper.
 * Comments are seeded by direct server calls, and photo state is checked through the static
 * Bimp.paths list that the discussion screen fills and clears.
 */
package com.soldevik.pinlife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevik.pinlife.AppTestBase;
import com.soldevik.pinlife.GlobalValue;
import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.ChatEmoji;
import com.soldevik.pinlife.common.Bimp;
import com.soldevik.pinlife.widget.ListViewXML;

/** An activity's discussion (ActivityDiscussList, from the detail) and its comment pictures. */
public class PartyDiscussTest extends AppTestBase {

	/** Opens the discussion of party 1 (阳光花园's oldest) from the activities tab. */
	static ActivityController<ActivityDiscussList> discussion() {
		chooseEstate(1, "阳光花园");
		TabHostActivity tabs = start(TabHostActivity.class);
		ListViewXML lv = PartyTest.partyList(tabs);
		// The all-estates view shows six rows first; the garden button then narrows the list to
		// this estate's five parties.
		waitFor(() -> rows(lv).getCount() == 6);
		click(tabs, R.id.btn_id_garden);
		waitFor(() -> rows(lv).getCount() == 5);
		// The list keeps a header at position 0 (openParty clicks index + 1), so position 5 is the
		// fifth and last row.
		lv.performItemClick(null, 5, 0);
		PostActivityDetails d = next(tabs, PostActivityDetails.class);
		waitFor(() -> text(d, R.id.tv_activity_title).equals("亲子踏青郊游"));
		click(d, R.id.img_id_comment);
		return opened(d, ActivityDiscussList.class);
	}

	static ListViewXML list(ActivityDiscussList a) {
		return (ListViewXML) a.findViewById(R.id.list_discuss);
	}

	static View row(ActivityDiscussList a, int i) {
		// Builds a new row view for index i on each call, so callers always see the adapter's
		// current data.
		return rows(list(a)).getView(i, null, list(a));
	}

	static CharSequence content(ActivityDiscussList a, int i) {
		return ((TextView) row(a, i).findViewById(R.id.comm_contents)).getText();
	}

	@Test
	public void commentsLoadMoreAndRefresh() throws Exception {
		// Signs in through the API to get a token for posting comments directly.
		JSONObject s = new JSONObject(call("user/login", "phone=13800000003&password=123456")).getJSONObject("data");
		for (int i = 1; i <= 8; i++) {
			call("party/add_comment", "user_id=3&token=" + s.getString("token") + "&party_id=1&replied_to_id=0&body_plain=第" + i + "条");
		}
		ActivityController<ActivityDiscussList> c = discussion();
		ActivityDiscussList a = c.get();
		// With the three seeded comments plus these eight there are eleven, but only ten appear,
		// newest first: row 0 is the eighth posted, row 9 the newest seeded reply.
		waitFor(() -> rows(list(a)).getCount() == 10);
		assertEquals("王邻居说：第8条", content(a, 0).toString());
		assertEquals("张业主回复王邻居：不用，会统一安排午餐。", content(a, 9).toString());
		String host = GlobalValue.PSH_SERVER_HOST;
		GlobalValue.PSH_SERVER_HOST = "http://127.0.0.1:1/"; // no network for this load-more
		loadMore(list(a));
		waitForToast("服务器连接失败，请检查您的网络！");
		// The host is restored before the retry so the second load-more reaches the server.
		GlobalValue.PSH_SERVER_HOST = host;
		loadMore(list(a));
		// The retry adds the eleventh and last comment, the oldest seeded one, at index 10.
		waitFor(() -> rows(list(a)).getCount() == 11);
		assertEquals("王邻居说：活动需要自己带午餐吗？", content(a, 10).toString());
		// Pull to refresh reloads the first page, dropping back to ten rows.
		pull(list(a));
		PartyTest.scroll(list(a)); // before the reply
		waitFor(() -> rows(list(a)).getCount() == 10);
		loadMore(list(a));
		waitFor(() -> rows(list(a)).getCount() == 11);
		c.pause().resume(); // back from the gallery, each comment shows once
		waitFor(() -> rows(list(a)).getCount() == 10);
	}

	@Test
	public void refreshOfADiscussionWithoutCommentsStops() {
		chooseEstate(1, "阳光花园");
		PostActivityDetails d = PartyTest.openParty(start(TabHostActivity.class), 5);
		click(d, R.id.img_id_comment);
		ActivityDiscussList a = next(d, ActivityDiscussList.class);
		settle();
		// Clearing the header time lets the wait below detect that the refresh ended and stamped
		// it again.
		type(a, R.id.xlistview_header_time, "");
		pull(list(a));
		waitFor(() -> text(a, R.id.xlistview_header_time).length() > 0);
	}

	@Test
	public void postsTextEmojiAndPhotoThenReplies() throws Exception {
		login("13800000004", "123456");
		ActivityDiscussList a = discussion().get();
		// The discussion starts with its three seeded comments.
		waitFor(() -> rows(list(a)).getCount() == 3);
		type(a, R.id.edtxt_activity_comment, "好玩");
		click(a, R.id.btn_face);
		waitFor(() -> find(a.findViewById(R.id.vp_contains), GridView.class) != null);
		GridView faces = find(a.findViewById(R.id.vp_contains), GridView.class);
		// The first emoji's code is appended to the typed text when its cell is clicked.
		String code = ((ChatEmoji) faces.getAdapter().getItem(0)).getCharacter();
		faces.performItemClick(null, 0, 0);
		assertEquals("好玩" + code, text(a, R.id.edtxt_activity_comment));

		click(a, R.id.img_id_show_view);
		click(a, R.id.tv_id_photo);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent carries its output path; an 8x8 PNG written there stands for the photo
		// taken.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(new File(out.getPath()))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// The returned photo is added to Bimp.paths.
		assertEquals(1, Bimp.paths.size());

		click(a, R.id.img_id_submit);
		waitForToast("提交评论成功");
		waitFor(() -> rows(list(a)).getCount() == 4);
		CharSequence mine = content(a, 0);
		assertEquals("赵新人说：好玩" + code, mine.toString());
		// In the posted row the emoji code is shown as one image span.
		assertEquals(1, ((Spanned) mine).getSpans(0, mine.length(), ImageSpan.class).length);
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.image_lay).getVisibility());
		// Submitting clears the shared photo list.
		assertEquals(0, Bimp.paths.size());

		// Row 3 is the oldest seeded comment; its reply button sets the input hint to address its
		// author.
		row(a, 3).findViewById(R.id.comm_button).performClick();
		assertEquals("回复王邻居：", ((EditText) a.findViewById(R.id.edtxt_activity_comment)).getHint().toString());
		type(a, R.id.edtxt_activity_comment, "我也去");
		click(a, R.id.img_id_submit);
		// A reply is shown as a new row at the top, in the reply form.
		waitFor(() -> rows(list(a)).getCount() == 5);
		assertEquals("赵新人回复王邻居：我也去", content(a, 0).toString());
	}

	@Test
	public void galleryOpensUntilFourPicturesAreChosen() {
		ActivityDiscussList a = discussion().get();
		click(a, R.id.img_id_show_view);
		click(a, R.id.tv_id_picture);
		next(a, PictureSelectActivity.class);
		// Filling Bimp.paths to four stands for four pictures already chosen.
		for (int i = 0; i < 4; i++) {
			Bimp.paths.add("/sdcard/p" + i + ".jpg");
		}
		click(a, R.id.tv_id_picture);
		assertEquals("图片已满4张", latestToast());
		click(a, R.id.tv_id_photo);
		// With four pictures the camera is refused as well: no activity is started.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void commentPictureOpensFullScreenAndZooms() {
		ActivityDiscussList a = discussion().get();
		waitFor(() -> rows(list(a)).getCount() == 3);
		ViewGroup grid = (ViewGroup) row(a, 0).findViewById(R.id.image_lay);
		((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
		ActivityShowImage show = next(a, ActivityShowImage.class);
		ImageView image = (ImageView) show.findViewById(R.id.snoop);
		waitFor(() -> image.getDrawable() != null);
		// MATRIX scaling marks the full-screen view as set up for zooming.
		assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());

		// a picture on the phone is read off the main thread too
		Uri photo = Uri.parse("content://media/external/images/media/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// A one-element array lets the lambda record which thread read the stream.
		Thread[] reader = new Thread[1];
		shadowOf(a.getContentResolver()).registerInputStreamSupplier(photo, () -> {
			reader[0] = Thread.currentThread();
			return new ByteArrayInputStream(png.toByteArray());
		});
		ActivityShowImage local = start(ActivityShowImage.class, new Intent().putExtra("url", photo.toString()));
		waitFor(() -> ((ImageView) local.findViewById(R.id.snoop)).getDrawable() != null);
		// The reading thread must differ from the test's main thread.
		assertNotSame(Thread.currentThread(), reader[0]);
	}
}
