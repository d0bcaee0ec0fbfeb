/*
 * Checks the shared ExpressionParser. A bracketed code it knows becomes an ImageSpan covering
 * exactly that code, an unknown code stays plain text, and null input gives an empty result. It
 * also checks the keyboard pages the parser builds, each with 21 cells and the delete key last.
 */
package comm.cchong.BBS;

import android.text.Spanned;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;

import app.emoji.ExpressionParser;
import app.emoji.FaceItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Emoji codes in posts become pictures, and the emoji keyboard's pages end in the delete key.
 */
@RunWith(AppTestRunner.class)
public class EmojiTest {

	@Test
	public void knownCodesBecomeImagesAndUnknownOnesStayText() {
		ExpressionParser parser = ExpressionParser.getInstace(RuntimeEnvironment.getApplication());
		Spanned text = (Spanned) parser.getExpressionString(RuntimeEnvironment.getApplication(), "早上好[微笑]血压正常[没有这个]");
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		// Only the known code gets a span; the unknown bracketed code in the same string gets
		// none.
		assertEquals(1, spans.length);
		assertEquals("[微笑]", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
		// A null string gives empty text, not an exception.
		assertEquals("", parser.getExpressionString(RuntimeEnvironment.getApplication(), null).toString());
	}

	@Test
	public void keyboardPagesHoldTwentyFacesAndTheDeleteKey() {
		List<List<FaceItem>> pages = ExpressionParser.getInstace(RuntimeEnvironment.getApplication()).emojiLists;
		assertTrue(pages.size() >= 2);
		for (List<FaceItem> page : pages) {
			// Twenty face cells plus the delete key make 21 cells per page, with the delete key at
			// index 20.
			assertEquals(21, page.size());
			assertEquals(R.drawable.face_del_icon, page.get(20).getId());
		}
		assertEquals("[微笑]", pages.get(0).get(0).getCharacter());
		// the last page is filled up with blank cells before the delete key
		List<FaceItem> last = pages.get(pages.size() - 1);
		// On the last page, the cell just before the delete key is blank with a null character, so
		// code reading cells must allow null.
		assertEquals(null, last.get(19).getCharacter());
	}
}
