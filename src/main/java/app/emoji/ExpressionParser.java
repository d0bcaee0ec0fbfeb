package app.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import comm.cchong.BloodAssistant.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns emoji codes such as "[微笑]" in a text into images, and gives the pages of the emoji
 * keyboard. The codes and their drawables come from the asset "emoji", one "drawable.png,[code]"
 * a line (read through EmojiLoader).
 */
public class ExpressionParser {

	/** 每页表情数, 加上删除键正好三行七列 */
	public static final int PAGE_SIZE = 20;

	/** 表情在文字中的显示大小(dp) */
	private static final int FACE_SIZE_DP = 20;

	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static ExpressionParser sInstance;

	/** 表情代码 -> 图片资源id */
	private HashMap<String, Integer> mFaceMap = new HashMap<String, Integer>();

	/** 所有表情, 按文件中的顺序 */
	private List<FaceItem> mFaces = new ArrayList<FaceItem>();

	/** 表情键盘的分页, 每页PAGE_SIZE个表情(不足的用空格补齐)加一个删除键 */
	public List<List<FaceItem>> emojiLists = new ArrayList<List<FaceItem>>();

	private ExpressionParser() {
	}

	public static synchronized ExpressionParser getInstace(Context context) {
		if (sInstance == null) {
			sInstance = new ExpressionParser();
			sInstance.parseData(context.getApplicationContext(), EmojiLoader.getEmojiFile(context));
		}
		return sInstance;
	}

	private void parseData(Context context, List<String> lines) {
		if (lines == null) {
			return;
		}
		for (String line : lines) {
			int comma = line.indexOf(',');
			if (comma <= 0) {
				continue;
			}
			String fileName = line.substring(0, comma).trim();
			String character = line.substring(comma + 1).trim();
			int dot = fileName.lastIndexOf('.');
			String faceName = dot > 0 ? fileName.substring(0, dot) : fileName;
			int resId = context.getResources().getIdentifier(faceName, "drawable", context.getPackageName());
			if (resId == 0 || TextUtils.isEmpty(character)) {
				continue;
			}
			FaceItem item = new FaceItem();
			item.setId(resId);
			item.setCharacter(character);
			item.setFaceName(faceName);
			mFaces.add(item);
			mFaceMap.put(character, resId);
		}

		int pageCount = (mFaces.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		for (int page = 0; page < pageCount; page++) {
			emojiLists.add(getPage(page));
		}
	}

	private List<FaceItem> getPage(int page) {
		int start = page * PAGE_SIZE;
		int end = Math.min(start + PAGE_SIZE, mFaces.size());
		List<FaceItem> list = new ArrayList<FaceItem>(mFaces.subList(start, end));
		while (list.size() < PAGE_SIZE) {
			list.add(new FaceItem());
		}
		FaceItem delete = new FaceItem();
		delete.setId(R.drawable.face_del_icon);
		list.add(delete);
		return list;
	}

	/**
	 * Returns the text with each known emoji code replaced by its image; unknown codes stay as
	 * text.
	 */
	public CharSequence getExpressionString(Context context, String str) {
		if (str == null) {
			return "";
		}
		SpannableString spannableString = new SpannableString(str);
		Matcher matcher = FACE_PATTERN.matcher(str);
		while (matcher.find()) {
			Integer resId = mFaceMap.get(matcher.group());
			if (resId == null) {
				continue;
			}
			spannableString.setSpan(new ImageSpan(getFaceDrawable(context, resId), ImageSpan.ALIGN_BOTTOM),
					matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * Returns the emoji code as a SpannableString showing the image imgId, ready to be appended to
	 * an EditText.
	 */
	public SpannableString addFace(Context context, int imgId, String spannableString) {
		if (TextUtils.isEmpty(spannableString)) {
			return null;
		}
		SpannableString spannable = new SpannableString(spannableString);
		spannable.setSpan(new ImageSpan(getFaceDrawable(context, imgId), ImageSpan.ALIGN_BOTTOM),
				0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	private Drawable getFaceDrawable(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		int size = (int) (FACE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}
}
