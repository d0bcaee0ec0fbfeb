/*
 * Stacks an OpenGL chart view and a Canvas chart view in one frame, both filling the parent, and
 * forwards data and colour calls to them. The GL view is set to GONE right after creation, so the
 * Canvas view is the one shown, yet both still receive every setData and setData1 call. A
 * five-point placeholder series is loaded at construction so the chart has data before any caller
 * supplies some.
 */
package comm.cchong.DataRecorder.DataGrap;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CommonGrap extends FrameLayout {

	public static final float DEFAULT_VERTICAL_MARGIN_RATIO = 0.1f;

	DataChartGLView mGLView;
	DataChartCanvasView mCanvasView;
	
	public CommonGrap(Context context) {
		super(context);
		initViews();
	}

	public CommonGrap(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CommonGrap(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	protected void initViews(){
		mGLView = new DataChartGLView(getContext());
		mCanvasView = new DataChartCanvasView(getContext());
		
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mGLView.setLayoutParams(lp);
		mCanvasView.setLayoutParams(lp);
		addView(mGLView);
		addView(mCanvasView);
		
		mGLView.setVisibility(View.GONE);
		mCanvasView.setVerticalMarginRatio(DEFAULT_VERTICAL_MARGIN_RATIO);
		mCanvasView.setGridSize(10, 7);
		
		mGLView.setVerticalMarginRatio(DEFAULT_VERTICAL_MARGIN_RATIO);
		
		PointF[] points = new PointF[5];
		points[0] = new PointF(-1, 0);
		points[1] = new PointF(-0.5f, 0.5f);
		points[2] = new PointF(0, 0);
		points[3] = new PointF(0.5f, 0.5f);
		points[4] = new PointF(1, 0);
		
		setData(points);
	}
	
	/**
	 * Reaches only the GL view, which is hidden, so it has no visible effect while that view stays
	 * GONE.
	 */
	public void setBackgroundColor(int r, int g, int b, int a){
		mGLView.setClearColor(r, g, b, a);
		mGLView.invalidate();
	}
	
	public void setData(PointF[] data){
		mCanvasView.setData(data);
		mGLView.setData(data);
	}
	
	public void setData1(PointF[] data){
		mCanvasView.setData1(data);
		mGLView.setData1(data);
	}
	
	public void setForegroundColor(int r, int g, int b, int a){
		mGLView.setLineColor(r, g, b, a);
		mCanvasView.setForegroundColor(r, g, b, a);
	}
	
	/**
	 * This setter and setOutlineColor reach only the Canvas view, since the secondary fill and the
	 * outline colour exist only there.
	 */
	public void setForegroundColor1(int r, int g, int b, int a){
		mCanvasView.setForegroundColor1(r, g, b, a);
	}
	
	public void setOutlineColor(int r, int g, int b, int a){
		mCanvasView.setOutlineColor(r, g, b, a);
	}
}
