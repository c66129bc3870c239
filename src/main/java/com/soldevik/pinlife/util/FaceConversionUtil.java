/*
 * Loads the emoji table once into a map from code to drawable id and into pages for the picker,
 * then turns codes in text into image spans. getInstace creates the singleton and triggers the
 * load when the application instance exists; getFileText fills emojiMap and emojiLists and sets
 * loaded only on success. getExpressionString calls getFileText first, so text shown before any
 * picker still finds the map.
 */
package com.soldevik.pinlife.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.soldevik.pinlife.BaseApplication;
import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.ChatEmoji;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：读取表情表 assets/emoji（每行“图片名,代码”，如 emoji_1,[微笑]），
 * 分页给表情面板，并把文字里的表情代码换成图片。
 */
public class FaceConversionUtil {

	// 表情表文件（assets）
	private static final String EMOJI_FILE = "emoji";
	// 每页表情数，加上删除键正好三行七列
	private static final int PAGE_SIZE = 20;
	// 表情代码：方括号里的一段文字
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	/**
	 * Created lazily under the class lock in getInstace and never reset.
	 */
	private static FaceConversionUtil mFaceConversionUtil;

	// 表情代码 → 图片资源 id
	private Map<String, Integer> emojiMap = new HashMap<String, Integer>();

	// 表情分页，每页 PAGE_SIZE 格（不足补空位）加最后的删除键；读取表情表前为空
	public List<List<ChatEmoji>> emojiLists = Collections
			.synchronizedList(new ArrayList<List<ChatEmoji>>());

	/**
	 * True only after a full successful read; an IOException leaves it false so the next call
	 * retries, though entries already put into emojiMap stay.
	 */
	private boolean loaded = false;

	private FaceConversionUtil() {
	}

	/**
	 * Creation runs under the class lock and getFileText locks the instance and checks loaded, so
	 * two threads cannot load the table twice.
	 */
	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		// 直接打开评论页时也要有表情：应用已启动就读取表情表（已读过则立即返回）
		if (BaseApplication.getInstance() != null) {
			mFaceConversionUtil.getFileText(BaseApplication.getInstance());
		}
		return mFaceConversionUtil;
	}

	/**
	 * 读取表情表并分页，只读一次；读取失败则下次再读。
	 */
	public synchronized void getFileText(Context context) {
		if (loaded) {
			return;
		}
		List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
		BufferedReader reader = null;
		try {
			// Decoded as UTF-8 so non-ASCII codes match the text they are later compared with.
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(EMOJI_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line must contain a comma; only the first two parts are used, so a code
				// cannot itself contain a comma.
				String[] item = line.split(",");
				// The drawable is looked up by name at run time; getIdentifier gives 0 when no
				// drawable has that name, and that 0 is stored as is.
				int resId = context.getResources().getIdentifier(item[0], "drawable", context.getPackageName());
				// A repeated code keeps the last line's id in the map, while emojis still gets
				// both entries, so the picker shows both.
				emojiMap.put(item[1], resId);
				emojis.add(new ChatEmoji(resId, item[1]));
			}
		} catch (IOException e) {
			LogUtil.e("读取表情表失败：" + e.getMessage());
			// Returning before paging keeps emojiLists empty rather than half-filled and leaves
			// loaded false.
			return;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		List<List<ChatEmoji>> pages = new ArrayList<List<ChatEmoji>>();
		// Example: 45 emojis give pages starting at 0, 20 and 40; the last takes 5 emojis and 15
		// blanks, and every page then ends with the delete key, 21 cells each.
		for (int i = 0; i < emojis.size(); i += PAGE_SIZE) {
			// subList is a view of emojis, so it is copied before blanks and the delete key are
			// added to it.
			List<ChatEmoji> page = new ArrayList<ChatEmoji>(emojis.subList(i, Math.min(i + PAGE_SIZE, emojis.size())));
			// 末页补空位，让删除键总在右下角
			while (page.size() < PAGE_SIZE) {
				page.add(new ChatEmoji(0, ""));
			}
			// The delete key is always the extra cell after the PAGE_SIZE slots.
			page.add(new ChatEmoji(R.drawable.face_del_icon, ""));
			pages.add(page);
		}
		// 一次加入，评论页已拿到的同一个列表也能看到
		emojiLists.addAll(pages);
		// An empty table yields no pages yet still counts as loaded.
		loaded = true;
	}

	/**
	 * 把一个表情代码做成显示图片的文字。
	 */
	public SpannableString addFace(Context context, int imgId, String spannableString) {
		SpannableString spannable = new SpannableString(spannableString);
		// The span covers the whole string, so the code shows as one image; the string must not be
		// empty, since an exclusive span cannot have zero length.
		spannable.setSpan(getImageSpan(context, imgId), 0, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * 把文字里认得的表情代码都换成图片，其余原样。
	 */
	public CharSequence getExpressionString(Context context, String str) {
		// Loads the table if needed, so the lookup below works even when getInstace ran before the
		// application existed.
		getFileText(context);
		SpannableString spannableString = new SpannableString(str);
		Matcher matcher = FACE_PATTERN.matcher(str);
		while (matcher.find()) {
			// Example: in "hi[微笑]x[abc]" the matcher finds [微笑] and [abc]; only a code present in
			// emojiMap gets an image, so [abc] stays text.
			Integer resId = emojiMap.get(matcher.group());
			if (resId != null) {
				spannableString.setSpan(getImageSpan(context, resId), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	private ImageSpan getImageSpan(Context context, int imgId) {
		Drawable drawable = context.getResources().getDrawable(imgId);
		// A Drawable has zero bounds until set, and ImageSpan sizes the image from them, so the
		// intrinsic size is applied.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return new ImageSpan(drawable);
	}
}
