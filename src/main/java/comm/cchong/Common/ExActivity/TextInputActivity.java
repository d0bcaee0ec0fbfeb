/*
 * Lets the user edit a text of at most 130 characters, optionally prefilled from the intent extra
 * "hp12". Pressing the confirm button in the action bar returns the text under the same key with
 * RESULT_OK and closes the screen. Empty text leaves the screen open. A text watcher refreshes a
 * red remaining-characters hint after every edit.
 */
package comm.cchong.Common.ExActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.G7Annotation.Utils.ViewBinder;

/**
 * 输入文本
 */
@URLRegister(url="cchong://mediacenter/text_input/")
public class TextInputActivity extends CCSupportActivity {
	@IntentArgs(key = "hp12")
	public String content;
    
    /**
     * The %s slot gets the remaining count, and Html.fromHtml turns the font tag into a red span.
     */
    public static final String HINT_FORMAT = "还可以输入<font color='red'>%s</font>字";

    @ViewBinding(id = R.id.edit_text)
    public EditText inputText;
    @ViewBinding(id = R.id.input_hinter)
    public TextView inputHint;
    @Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_text_input);

        // Assigns inputText and inputHint from their @ViewBinding ids; it follows setContentView
        // so those ids exist in the layout.
        ViewBinder.bindView(this, this);

        // The limit 130 is repeated in HintShow, so the two must change together or the counter
        // will disagree with the filter.
        final int max = 130;
        inputText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
        // Set after the filter, so a prefilled text longer than 130 characters is cut to 130.
        if(this.content != null){
        	inputText.setText(this.content);
        }

		/*
		 * 设置标题和右上角导航按钮 
		 * */
		setTitle(R.string.invite_weibo_share);
		getCCSupportActionBar().setNaviBtn(getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String contents = inputText.getText().toString();
				// Empty text returns without a result, so the user stays on the screen.
				if (TextUtils.isEmpty(contents)) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("hp12", contents);
                setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
        
        inputText.addTextChangedListener(new TextWatcher() {
        	@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
        	@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
        	@Override
			public void afterTextChanged(Editable s) {
        		HintShow();
			}
        });
        // Needed once by hand because the prefilled text was set before the watcher was attached.
        HintShow();
	}

    private void HintShow(){
    	// For example, 30 typed characters give 130 - 30 = 100, shown as "还可以输入100字" with 100 in
    	// red.
    	Spanned cs = Html.fromHtml(String.format(HINT_FORMAT, "" + (130 - inputText.length())));
    	inputHint.setText(cs);
    }
}
