/*
 * Draws a grid and one or two filled line curves with Canvas. setData, setData1 and the layout
 * setters only store values and call markDirty. draw then runs normalize, which rebuilds the
 * normalized point arrays only while needsRecalc is set, and passes them to drawCurve scaled to
 * the view size. Both series share one x range, so they line up horizontally. markDirty and
 * normalize are synchronized on the view, so the flag and the arrays change together.
 */
package comm.cchong.DataRecorder.DataGrap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

class DataChartCanvasView extends View {
	private PointF[] data = null;
	private PointF[] data1 = null;
	private PointF[] normalizedData = null;
	private PointF[] normalizedData1 = null;
	
	/**
	 * Bounds across data and data1 together, recomputed on each normalize pass.
	 */
	private float minX, maxX, minY, maxY;
	private float verticalMarginRatio = 0.1f;

	private int outlineColor = 0xFFFF00FF;
	private int foregroundColor = 0xFF00FFFF;
	private int foregroundColor1 = 0xFF00FFFF;

	private int rowCount;
	private int columnCount;
	
	private boolean needsRecalc = true;

	private Paint paint = new Paint();
	
	public DataChartCanvasView(Context context) {
		super(context);
	}

	public DataChartCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DataChartCanvasView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The colour setters only invalidate, because colours do not change normalized positions.
	 */
	protected synchronized void markDirty(){
		needsRecalc = true;
		invalidate();
	}
	
	public void setVerticalMarginRatio(float v){
		verticalMarginRatio = v;
		markDirty();
	}
	
	public void setGridSize(int rows, int columns){
		columnCount = columns;
		rowCount = rows;
		markDirty();
	}

	public void setOutlineColor(int r, int g, int b, int a){
		// Packs the components as ARGB, the int layout Paint.setColor expects; for example (255,
		// 0, 0, 255) gives 0xFFFF0000.
		outlineColor = (a&0xFF)<<24 | (r&0xFF)<<16 | (g&0xFF)<<8 | b&0xFF;
		invalidate();
	}
	
	protected void drawCurve(Canvas canvas, int background, int outline, PointF[] data){
		// Normalized x and y in 0..1 are multiplied by the view size less two pixels.
		int w = getWidth()-2;
		int h = getHeight()-2;
		Path path = new Path();
		
		path.moveTo(data[0].x * w, data[0].y * h);
		for(int i=1; i<data.length; ++i)
			path.lineTo(data[i].x * w, data[i].y * h);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setColor(outline);
		// Rounds the joints with radius 8 and strokes the outline at width 6 first; the fill below
		// reuses this paint, so it keeps the same rounded corners.
		paint.setPathEffect(new CornerPathEffect(8));
		canvas.drawPath(path, paint);
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(background);
		
		// Closing joins the last point back to the first, so the filled area is the polygon formed
		// by the curve and that closing segment.
		path.close();
		canvas.drawPath(path, paint);
		
	}
	
	public void setData(PointF[] data){
		this.data = data;
		markDirty();
	}
	
	protected synchronized void normalize(){
		// Reads data[0], so a non-null series must hold at least one point.
		if(!needsRecalc || data==null) return;
		
		
		maxX = minX = data[0].x;
		maxY = minY = data[0].y;
		// Stops above index 0 because that point seeded the bounds; the data1 loop includes index
		// 0, since data1 was not used as a seed.
		for(int i=data.length-1; i>0; --i){
			if(data[i].x>maxX) maxX = data[i].x;
			if(data[i].x<minX) minX = data[i].x;
			if(data[i].y>maxY) maxY = data[i].y;
			if(data[i].y<minY) minY = data[i].y;
		}
		
		if(data1 != null){
			for(int i=data1.length-1; i>=0; --i){
				if(data1[i].x>maxX) maxX = data1[i].x;
				if(data1[i].x<minX) minX = data1[i].x;
				if(data1[i].y>maxY) maxY = data1[i].y;
				if(data1[i].y<minY) minY = data1[i].y;
			}
		}
		
		// Buffers are replaced whenever their length differs from the series length.
		if(normalizedData==null || normalizedData.length!=data.length){
			normalizedData = new PointF[data.length];
			for(int i=0; i<data.length; ++i){
				normalizedData[i] = new PointF();
			}
		}
		
		if(data1 != null && (normalizedData1==null || normalizedData1.length!=data1.length)){
			normalizedData1 = new PointF[data1.length];
			for(int i=0; i<data1.length; ++i){
				normalizedData1[i] = new PointF();
			}
		}
		
		// Only maxY sets the scale, so a value of 0 maps to 1 (the bottom) and maxY maps to
		// verticalMarginRatio. With ratio 0.1 and maxY 0.5, scaleY is -1.8, so 0.5 becomes 0.1 and
		// 0.25 becomes 0.55.
		float scaleY = (verticalMarginRatio-1f) / maxY;
		
		for(int i=data.length-1; i>=0; --i){
			normalizedData[i].y = data[i].y * scaleY + 1.0f;
			// When maxY is 0 the scale is negative infinity, and a zero value yields NaN;
			// Float.compare treats NaN as equal to NaN, so such points are pinned to the bottom.
			if(Float.compare(normalizedData[i].y, Float.NaN) == 0) {
				normalizedData[i].y = 1.0f;
			}
			// With the placeholder x values -1 to 1, -1 maps to 0, 0 maps to 0.5 and 1 maps to 1.
			normalizedData[i].x = (data[i].x - minX) / (maxX - minX);
		}
		
		if(data1 != null){
			for(int i=data1.length-1; i>=0; --i){
				normalizedData1[i].y = data1[i].y * scaleY + 1.0f;
				if(Float.compare(normalizedData1[i].y, Float.NaN) == 0) {
					normalizedData1[i].y = 1.0f;
				}
				normalizedData1[i].x = (data1[i].x - minX) / (maxX - minX);
			}
		}
		
		needsRecalc = false;
	}
	
	public void setData1(PointF data1[]){
		this.data1 = data1;
		markDirty();
	}
	
	public void setForegroundColor(int r, int g, int b, int a){
		foregroundColor = (a&0xFF)<<24 | (r&0xFF)<<16 | (g&0xFF)<<8 | b&0xFF;
		invalidate();
	}

	public void setForegroundColor1(int r, int g, int b, int a){
		foregroundColor1 = (a&0xFF)<<24 | (r&0xFF)<<16 | (g&0xFF)<<8 | b&0xFF;
		invalidate();
	}
	
	@Override
	public void draw(Canvas canvas){
		super.draw(canvas);
		
		
		normalize();
		
		
		paint.setColor(0xDFDFDFFF);
		paint.setStrokeWidth(1);
		
		int _2w = getWidth()-2;
		int _2h = getHeight()-2;
		
		for(int i=0; i<=rowCount; ++i){
			// Integer arithmetic truncates each row position: with 298 usable pixels and 10 rows
			// the lines fall at 0, 29, 59 and so on. rowCount and columnCount must be nonzero, so
			// setGridSize has to run before the first draw.
			float y = _2h * i / rowCount;
			canvas.drawLine(1, y, 6+_2w, y, paint);
		}
		for(int i=0; i<=columnCount; ++i){
			float x = _2w * i / columnCount;
			canvas.drawLine(x, 1, x, 6+_2h, paint);
		}

		// data1 is drawn second, so it paints over the primary curve where the two overlap.
		if(data!=null && data.length >=1){
			drawCurve(canvas, foregroundColor, outlineColor, normalizedData);
			
			if(data1!=null){
				drawCurve(canvas, foregroundColor1, outlineColor, normalizedData1);
			}
		}
	}

}
