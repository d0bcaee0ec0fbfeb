/*
 * Renders the same chart series with OpenGL ES 2.0, acting as its own renderer with rendering on
 * demand. Setters store values and set dirty. onDrawFrame runs on the GL thread, clears with
 * clearColor, calls updateBuffers, and hands each series to a LineDrawer. updateBuffers rebuilds
 * the vertex strips only while dirty is set, and it shares that flag with markDirty under the
 * view's lock. Positions are in clip space, with x spanning -1 to 1 over the combined x range of
 * both series.
 */
package comm.cchong.DataRecorder.DataGrap;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class DataChartGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

	static float[] gridVertices = {
		//X,Y,Z
		-1.0f,0,0,-0.5f,0.5f,0,0,0,0,0.5f,0.5f,0,1,0,0,1,-1,0,0.5f,-1,0,0,-1,0,-0.5f,-1,0,-1,-1,0
	};
	
	static float[] gridColors = {
		//R,G,B,A
		1,0,0,1,1,0,0,1,1,0,0,1,1,0,0,1,1,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0
	};
	
	private PointF[] data;
	private PointF[] data1;
	
	private boolean dirty = true;
	private float verticalMarginRatio = 0.1f;
	
	private int clearColor = 0xFFFF0000;
	private int lineColor = 0x00FF0000;
	
	private LineDrawer primaryLine;
	private LineDrawer secondaryLine;
	
	public DataChartGLView(Context context){
		super(context);
		initGL();
	}
	
	public DataChartGLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGL();
	}
	
	public static int compileShader(int shaderType, String source){
		int shader = GLES20.glCreateShader(shaderType);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}
	
	protected void initGL(){
		setEGLContextClientVersion(2);
		// Asks for 8 bits per colour channel and for alpha, with no depth or stencil buffer.
		setEGLConfigChooser(8, 8, 8, 8, 0, 0);
		
		setRenderer(this);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	
	public void setVerticalMarginRatio(float v){
		verticalMarginRatio = v;
		markDirty();
	}
	
	public void setClearColor(int r, int g, int b, int a){
		// Packs as RGBA with red in the high byte, unlike the ARGB layout of the Canvas view;
		// onDrawFrame unpacks in the same order, and lineColor uses this layout too.
		clearColor = (r&0xFF)<<24 | (g&0xFF)<<16 | (b&0xFF)<<8 | (a&0xFF)<<0;
		
		invalidate();
	}

	public void setData(PointF[] data){
		this.data = data;
		markDirty();
	}
	
	protected synchronized void markDirty(){
		dirty = true;
		invalidate();
	}
	
	public void setLineColor(int r, int g, int b, int a){
		lineColor = (r&0xFF)<<24 | (g&0xFF)<<16 | (b&0xFF)<<8 | a&0xFF;
		
		invalidate();
	}


	public void setData1(PointF[] data1){
		this.data1 = data1;
		markDirty();
	}

	
	protected synchronized void updateBuffers(){
		if(!dirty) return;
		
		// Reads data.length and data[0], so a non-empty data array has to be set before the first
		// frame renders while dirty is set.
		primaryLine = new LineDrawer(data.length-1);
		if(data1!=null){
			secondaryLine = new LineDrawer(data1.length-1);
		}else{ 
			secondaryLine = null;
		}
		
		float minX, maxX, minY, maxY;
		minX = maxX = data[0].x;
		minY = maxY = data[0].y;
		
		for(int i=1; i<data.length; ++i){
			if(maxX<data[i].x) maxX = data[i].x;
			if(maxY<data[i].y) maxY = data[i].y;
			if(minX>data[i].x) minX = data[i].x;
			if(minY>data[i].y) minY = data[i].y;
		}
		
		if(data1!=null){
			for(int i=0; i<data1.length; ++i){
				if(maxX<data1[i].x) maxX = data1[i].x;
				if(maxY<data1[i].y) maxY = data1[i].y;
				if(minX>data1[i].x) minX = data1[i].x;
				if(minY>data1[i].y) minY = data1[i].y;
			}
		}	
		
		
		
		float marginY = verticalMarginRatio*2.0f;
		// Maps a value of 0 to -1 (the bottom) and maxY to 1 - 2 * verticalMarginRatio; with ratio
		// 0.1 and maxY 0.5 the scale is 3.6, so 0.5 becomes 0.8.
		float scaleY = (2.0f-marginY) / maxY;
		
		
		// Holds 2n vertices of x, y and z: the n curve points first, then n points on the bottom
		// edge.
		float[] strip = new float[2*(3*data.length)];
		for(int i=0; i<data.length; ++i){
			strip[(i)*3   ] = (2.0f*(data[i].x-minX) / (maxX-minX)) - 1.0f;
			strip[(i)*3+1 ] = data[i].y * scaleY + (-1.0f);
			// Catches the NaN produced when maxY is 0 and a value is 0; such points are pinned to
			// the bottom edge.
			if(Float.compare(strip[(i)*3+1], Float.NaN) == 0) {
				strip[(i)*3+1] = -1.0f;
			}
			strip[(i)*3+2 ] = 0.0f;
		}
		
		// Fills the second half in reverse. With three points, vertex 3 takes the x of point 2,
		// vertex 4 that of point 1 and vertex 5 that of point 0, all at y = -1, so the outline
		// runs along the curve and returns along the bottom.
		for(int i=(data.length*2)-1; i>=data.length; --i){
			strip[(i)*3   ] = strip[(data.length*2-1-i)*3];
			strip[(i)*3+1 ] = -1.0f;
			strip[(i)*3+2 ] = 0.0f;
		}
		
		primaryLine.setVertices(strip);
		
		if(data1!=null){
			strip = new float[2*(3*data1.length)];
			for(int i=0; i<data1.length; ++i){
				strip[(i)*3   ] = (2.0f*(data1[i].x-minX) / (maxX-minX)) - 1.0f;
				strip[(i)*3+1 ] = data1[i].y * scaleY + (-1.0f);
				if(Float.compare(strip[(i)*3+1], Float.NaN) == 0) {
					strip[(i)*3+1] = -1.0f;
				}
				strip[(i)*3+2 ] = 0.0f;
			}
			
			for(int i=(data1.length*2)-1; i>=data1.length; --i){
				strip[(i)*3   ] = strip[(data1.length*2-1-i)*3];
				strip[(i)*3+1 ] = -1.0f;
				strip[(i)*3+2 ] = 0.0f;
			}
			secondaryLine.setVertices(strip);
		}
		
		dirty = false;
		
	}

	@Override
	public void onDrawFrame(GL10 gl){
		GLES20.glClearColor(	((clearColor>>24)&0xFF) / 255.0f,
								((clearColor>>16)&0xFF) / 255.0f,
								((clearColor>>8 )&0xFF) / 255.0f,
								((clearColor>>0 )&0xFF) / 255.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		
		updateBuffers();
		
		if(primaryLine!=null){
			// Both series are drawn with the same lineColor.
			primaryLine.draw(lineColor);
		}
		if(secondaryLine!=null){
			secondaryLine.draw(lineColor);
		}
	}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Covers the whole surface, so clip coordinates -1 to 1 span the full view.
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {	
	}
	
}
