package comm.cchong.BloodAssistant;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.net.AdConfigRequest;
import app.network.image.MultipartUploadRequest;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Json.JSONableObject;
import comm.cchong.G7Annotation.Network.Http.G7HttpMethod;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.IntentArgsParser;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The annotation framework every screen and request rests on. */
@RunWith(AppTestRunner.class)
public class FrameworkTest {
	public static class Holder {
		@ViewBinding(id = android.R.id.text1)
		TextView mText;
		@ViewBinding(idStr = "container")
		View mContainer;
		boolean mClicked;

		@ClickResponder(id = android.R.id.button1)
		void onButton(View v) {
			mClicked = true;
		}
	}

	public static class Args {
		@IntentArgs(key = "name")
		String mName;
		@IntentArgs(key = "count")
		int mCount;
		@IntentArgs(key = "absent")
		String mAbsent = "kept";
	}

	public static class Item extends JSONableObject {
		@JSONDict(key = "name")
		public String name;
	}

	public static class Doc extends JSONableObject {
		@JSONDict(key = "flag")
		public boolean flag;
		@JSONDict(key = {"num", "number"})
		public int num;
		@JSONDict(key = "text")
		public String text;
		@JSONDict(key = "items")
		public ArrayList<Item> items;
	}

	@Test
	public void viewBinderBindsFieldsByIdAndNameAndClickResponders() {
		Application app = RuntimeEnvironment.getApplication();
		LinearLayout root = new LinearLayout(app);
		TextView text = new TextView(app);
		text.setId(android.R.id.text1);
		View container = new View(app);
		int containerId = app.getResources().getIdentifier("container", "id", app.getPackageName());
		container.setId(containerId);
		Button button = new Button(app);
		button.setId(android.R.id.button1);
		root.addView(text);
		root.addView(container);
		root.addView(button);

		Holder holder = new Holder();
		ViewBinder.bindView(root, holder);
		ClickUtils.processClickEvent(root, holder);
		assertSame(text, holder.mText);
		assertSame(container, holder.mContainer);
		assertFalse(holder.mClicked);
		TestSupport.click(button);
		assertTrue(holder.mClicked);
	}

	@Test
	public void intentArgsFillFieldsByKeyAndLeaveAbsentOnes() {
		Bundle extras = new Bundle();
		extras.putString("name", "tom");
		extras.putInt("count", 3);
		Args args = new Args();
		IntentArgsParser.parseIntent(args, extras);
		assertEquals("tom", args.mName);
		assertEquals(3, args.mCount);
		assertEquals("kept", args.mAbsent);
	}

	@Test
	public void jsonDictReadsAlternateKeysNumbersAsTextAndNestedLists() throws Exception {
		Doc doc = (Doc) new Doc().fromJSONObject(new JSONObject(
				"{\"flag\":true,\"number\":\"7\",\"text\":12,\"items\":[{\"name\":\"a\"},{\"name\":\"b\"}]}"));
		assertTrue(doc.flag);
		assertEquals(7, doc.num);
		assertEquals("12", doc.text);
		assertEquals(2, doc.items.size());
		assertEquals("b", doc.items.get(1).name);

		JSONObject out = doc.toJSONObject();
		assertEquals(7, out.getInt("num"));
		assertTrue(out.getBoolean("flag"));
		assertEquals("a", out.getJSONArray("items").getJSONObject(0).getString("name"));
	}

	@Test
	public void requestClassesInheritTheirHttpMethod() {
		assertEquals(G7HttpMethod.GET, new AdConfigRequest(null).getMethod());
		assertEquals(G7HttpMethod.POST, new MultipartUploadRequest("image", "/x.jpg", null).getMethod());
	}
}
