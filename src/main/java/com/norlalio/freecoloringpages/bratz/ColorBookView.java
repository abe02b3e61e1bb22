/*
 * A coloring view: shapes parsed from an SVG asset are fitted into an offscreen bitmap, which
 * onDraw shows zoomed and panned. A tap fills the smallest shape under the finger with the current
 * color; in finger mode, drags become translucent strokes stored in bitmap coordinates. Each
 * change is pushed to the front of actions. Xposbmp/Yposbmp (top-left of the visible window in
 * bitmap pixels), zoom and Xposdis/Yposdis (screen offset of a centered bitmap) are shared by
 * drawing, scrolling, scaling and touch mapping. OpenPicture needs PictID filled first, and
 * fitting waits until the view has a size.
 */
package com.norlalio.freecoloringpages.bratz;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.FileInputStream;
import java.util.ArrayList;

class ColorBookView extends View implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener
{
	public int[] color_set = new int[17];
	String image_name = "";
	public Bitmap mPaintBmp=null;
	boolean paint_fg=true;
	int mPaintColor=Color.GREEN;
	int max=0;
	public float zoom=1;
	public int mWidth;
	public int mHeight;
	boolean drawing_fg=false;
	boolean scale_fg=false;
	/**
	 * Undo records, newest at index 0.
	 */
	ArrayList<actionPt> actions=new ArrayList<actionPt>();
	ArrayList<String> PictID=new ArrayList<String>();
	ArrayList<String> SavePictID=new ArrayList<String>();
	SVGParser svgp=null;
	ArrayList<drawElement> shape = new ArrayList<drawElement>();
	int bm_width=100;
	int bm_height=100;
	float min_zoom=0.5f;
	boolean zoom_used=false;
	Paint mPaint;
	
	ArrayList<drawElement> finger_shape = new ArrayList<drawElement>();
	boolean finger_fg=false;
	float stroke_width=5;
	
	
	public ColorBookView(Context c)
	{
		super(c);
		
		color_set[0]=Color.GREEN;
		color_set[1]=Color.RED;
		color_set[2]=Color.BLUE;
		color_set[3]=Color.YELLOW;
		color_set[4]=0xff000001;
		color_set[5]=Color.CYAN;
		color_set[6]=0xff999999;
		color_set[7]=0xff000099;
		color_set[8]=Color.LTGRAY;
		color_set[9]=0xff009900;
		color_set[10]=0xff999900;
		color_set[11]=0xff009999;
		color_set[12]=0xff990099;
		color_set[13]=Color.MAGENTA;
		color_set[14]=0xff990000;
		color_set[15]=0xFFFF9900;
		color_set[16]=0xff9966cc;

		Resources rc = getResources();
        DisplayMetrics metrics = rc.getDisplayMetrics();
        // Target pixel count for the buffer bitmap is the screen area, at least 200000; a 480x800
        // screen gives 384000.
        max_bmp_size=metrics.widthPixels*metrics.heightPixels;
        if (max_bmp_size<200000) max_bmp_size=200000;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        // Stroke width is 8dp in screen pixels; touch_up rescales it for the bitmap.
        stroke_width=util.convertDpToPixel(8);
	}
	
	/**
	 * Union of every shape's path bounds, started from an inverted rectangle so the first shape
	 * sets all edges; with no shapes the inverted rectangle is returned unchanged.
	 */
	public Rect getBounds()
	{
        RectF rcf=new RectF(); 
		Rect rc = new Rect(10000,10000,-10000,-10000);
		for(int i=0;i<shape.size();i++)
		{
			drawElement el = shape.get(i);
			el.path.computeBounds(rcf, true);
			
			int s=(int)rcf.left;
			if (s<rc.left) rc.left=s;
			if (s>rc.right) rc.right=s;
			
			s=(int)rcf.right;
			if (s<rc.left) rc.left=s;
			if (s>rc.right) rc.right=s;

			s=(int)rcf.top;
			if (s<rc.top) rc.top=s;
			if (s>rc.bottom) rc.bottom=s;
			
			s=(int)rcf.bottom;
			if (s<rc.top) rc.top=s;
			if (s>rc.bottom) rc.bottom=s;
		}
		return rc;
	}
	
	int max_bmp_size;
	
	private void SetPicture()
	{
		Matrix mx = new Matrix();
		Rect rc = getBounds();
		
		bm_width=Math.abs(rc.right-rc.left);
		bm_height=Math.abs(rc.bottom-rc.top);
		
		// Scales the bounds so their area equals max_bmp_size at the same aspect: 1000x500 bounds
		// with 384000 gives sc≈1.141 and an 876x438 bitmap. Smaller bounds are scaled up the same
		// way.
		float sc=(float)(bm_width*bm_height)/max_bmp_size;
		sc=(float) Math.sqrt(sc);
		bm_width=(int)(bm_width/sc);
		bm_height=(int)(bm_height/sc);
		  		
		// Clearing the buffer makes DrawOnBuffer allocate a new one at the new size.
		if (mPaintBmp!=null) mPaintBmp.recycle();
		mPaintBmp=null;
  		
		// First pass moves the shapes so their bounds start at the origin.
		if (rc.left!=0 || rc.top!=0)
		{
			mx.setTranslate(-rc.left, -rc.top);
			for(int i=0;i<shape.size();i++)
			{
				drawElement el = shape.get(i);
				el.path.transform(mx);
			}
		}
		
		mx.reset();
		rc = getBounds();
		int space=(int)util.convertDpToPixel(4);
		// Second pass scales uniformly by the smaller ratio so the drawing fits the bitmap less a
		// 4dp margin.
		float scw=(float)(bm_width-space)/(rc.right-rc.left);
		float sch=(float)(bm_height-space)/(rc.bottom-rc.top);
		if (sch>scw)
			mx.setScale(scw, scw);
		else
			mx.setScale(sch, sch);
		for(int i=0;i<shape.size();i++)
		{
			drawElement el = shape.get(i);
			el.path.transform(mx);
		}
		
		// Third pass centers along the axis with slack, by half the leftover, and offsets the
		// other axis by half the margin.
		mx.reset();
		rc = getBounds();
		if (sch>scw)
		{
			int delta = (bm_height - (rc.bottom-rc.top))/2;
			mx.setTranslate(space/2, delta);
		}
		else
		{
			int delta=(bm_width-(rc.right-rc.left))/2;
    		mx.setTranslate(delta, space/2);			
		}
		for(int i=0;i<shape.size();i++)
		{
			drawElement el = shape.get(i);
			el.path.transform(mx);
		}
		
		// min_zoom fits the whole bitmap in the view with 5% spare: a 720x1080 view and 876x438
		// bitmap give 0.822, then 0.781.
		min_zoom=(float)mWidth/bm_width;
		float m=(float)mHeight/bm_height;
		if (m<min_zoom) min_zoom=m;
		min_zoom=0.95f*min_zoom;
		zoom = min_zoom;
		DrawOnBuffer();
		invalidate();
	}

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) 
    {
    	mWidth=w;
    	mHeight=h;
    	SetPicture();
    	invalidate();
    }
    
    public void OpenPicture(int img)
    {
    	// paint_fg is off while the picture loads, so onTouchEvent ignores input.
    	paint_fg = false;
    	Xposbmp=0;
    	Yposbmp=0;
    	zoom=1f;
    	actions.clear();
    	finger_shape.clear();
    	finger_el=null;
    	
    	// The old bitmap is recycled but still referenced until SetPicture clears it; onDraw
    	// checks isRecycled before drawing.
    	if (mPaintBmp!=null) mPaintBmp.recycle();

    	image_name = PictID.get(img);
    	String fname = "shapes/"+image_name+".svg";
    	shape.clear();
    	svgp = new SVGParser(getContext().getAssets(), fname, shape);
    	
    	// Without a size yet, fitting is left to onSizeChanged.
    	if (mWidth>0 && mHeight>0)
    	{
    		SetPicture();
    		invalidate();
    	}
    	
    	paint_fg = true;
    }
    
	
	void DrawOnBuffer()
	{
		// If allocation runs out of memory the buffer stays null and nothing is drawn; onDraw
		// retries on the next frame.
		if (mPaintBmp==null)
		{
			try{
				mPaintBmp=Bitmap.createBitmap(bm_width, bm_height, Bitmap.Config.ARGB_8888);
			}catch (OutOfMemoryError e)
			{
				mPaintBmp=null;
			}
		}
		if (mPaintBmp==null) return;
		Canvas canvas = new Canvas();
    	canvas.setBitmap(mPaintBmp);
    	canvas.drawColor(Color.BLACK);
    	
    	// Shapes are painted in list order on black, so later shapes cover earlier ones, then
    	// finger strokes go on top.
    	for(int i=0;i<shape.size();i++)
    	{
			drawElement el = shape.get(i);
			el.draw(canvas);
		}
    	for(int i=0;i<finger_shape.size();i++)
    	{
			drawElement el = finger_shape.get(i);
			el.draw(canvas);
		}
	}
	
	float Xposbmp;
	float Yposbmp;
	float Xposdis;
	float Yposdis;
	
	drawElement finger_el;
	
    @Override 
    protected void onDraw(Canvas canvas) 
    {
    	// drawing_fg blocks a re-entrant draw; onScale also skips while it is set.
    	if (drawing_fg) return;
    	drawing_fg = true;
    	super.onDraw(canvas);
    	if (mPaintBmp==null) DrawOnBuffer();
    	
    	Rect src = new Rect();
		Rect dst = new Rect();

		int w=(int)(bm_width*zoom);
		int h=(int)(bm_height*zoom);
		
		// Per axis: a zoomed bitmap larger than the view fills it, showing a window of mWidth/zoom
		// bitmap pixels from Xposbmp; a smaller one is centered and its pan reset. With 720, 876
		// and zoom 0.781, w is 684, so Xposdis is 18 and dst spans 18..702.
		if (w>mWidth)
		{
			Xposdis=0;
			dst.left=0;
			dst.right=mWidth;
			src.left=(int)Xposbmp;
			src.right=(int)(src.left+mWidth/zoom);
		}else{
			Xposdis=(mWidth-w)/2;
			dst.left=(int)Xposdis;
			dst.right=dst.left+w;
			Xposbmp=0;
			src.left=0;
			src.right=bm_width;
		}
		if (h>mHeight)
		{
			Yposdis=0;
			dst.top=0;
			dst.bottom=mHeight;
			src.top=(int)Yposbmp;
			src.bottom=(int)(src.top+mHeight/zoom);
		}else{
			Yposdis=(mHeight-h)/2;
			dst.top=(int)Yposdis;
			dst.bottom=dst.top+h;
			Yposbmp=0;
			src.top=0;
			src.bottom=bm_height;
		}
    	if (mPaintBmp!=null && !mPaintBmp.isRecycled())
    	  canvas.drawBitmap(mPaintBmp, src, dst, mPaint);
    	
    	// The stroke in progress is still in screen coordinates, so it is drawn directly over the
    	// bitmap.
    	if (draw_last_path && finger_el!=null)
    		finger_el.draw(canvas);
    	
    	drawing_fg=false;
    }
    
    
    @Override 
    public boolean onTouchEvent(MotionEvent event) 
    {
    	// Any touch first unblocks the ad layout and restarts its rotation.
    	try{
	    	if (MainActivity.adWhirlLayout!=null)
	    	if (MainActivity.adWhirlLayout.isBlocked==true)
	    	{
	    		MainActivity.adWhirlLayout.isBlocked=false;
	    		MainActivity.adWhirlLayout.rotateThreadedDelayed();
	    	}
    	}catch (Exception e){}
    	
    	boolean result=false;
    	if (!paint_fg) return result;
    	
    	// Multi-pointer events go to the scale detector; scale_fg stays set for 300 ms after a
    	// pinch, so single-finger handling is skipped then, except that ACTION_UP still finishes a
    	// stroke.
    	if(event.getPointerCount() > 1)
    	{
    		try{
    			result=mScaleGestureDetector.onTouchEvent(event);
    		}catch (Exception e){return result;}
    	}
    	
    	 if(!result && !scale_fg)
	     {
    		 // In finger mode every event drives the stroke and is consumed; otherwise the gesture
    		 // detector gives taps and scrolls.
    		 if (finger_fg)
    		 {
    			 float x = event.getX();
    			 float y = event.getY();
    			 
    			 switch (event.getAction()) { 
    			 case MotionEvent.ACTION_DOWN:
    				 touch_start(x, y);
	                 invalidate();
	                 break;
	             case MotionEvent.ACTION_MOVE:
                     touch_move(x, y);
                     invalidate();
                     break;
                 case MotionEvent.ACTION_UP:
                     touch_up();
                     invalidate();
                     break;
	             default:
    			 }
    			 return true;
    		 }
    		 else
    		 result = mGestureDetector.onTouchEvent( event );
	     }else{
	         if (event.getAction()==MotionEvent.ACTION_UP){
	        	 touch_up();
                 invalidate();
	         }
	     }
       return result;
    }
	
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Scroll distances are screen pixels, so they are divided by zoom before moving the
		// window, then clamped to 0 and bm_width - mWidth/zoom. If the bitmap is narrower than the
		// view that bound is negative, and onDraw resets the pan.
		Xposbmp+=distanceX/zoom;
		Yposbmp+=distanceY/zoom;
		
		if (Xposbmp<0) Xposbmp=0;
		if (Yposbmp<0) Yposbmp=0;
		
		if (Xposbmp>bm_width-mWidth/zoom) Xposbmp=bm_width-mWidth/zoom;
		if (Yposbmp>bm_height-mHeight/zoom) Yposbmp=bm_height-mHeight/zoom;

		invalidate();
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// Screen to bitmap: Xposbmp + (x - Xposdis)/zoom; with offset 18, zoom 0.781 and x 408
		// this gives 499.
		int curX=(int)(Xposbmp+(event.getX()-Xposdis)/zoom);
		int curY=(int)(Yposbmp+(event.getY()-Yposdis)/zoom);

		RectF rc = new RectF();
		int min_p=0xffffff;
		int min_i=-1;
		for(int i=0;i<shape.size();i++)
		{
			drawElement el = shape.get(i);
			// Shapes with color 0 are never fillable.
			if (el.color==0) continue;
	        el.path.computeBounds(rc, false);
	        Region r=new Region();
	        // The path is turned into a region clipped to its bounds for an exact hit test.
	        r.setPath(el.path, new Region((int)rc.left, (int)rc.top, (int)rc.right, (int)rc.bottom));
	    	if (r.contains(curX, curY)){
	    		// Among hit shapes the smallest bounding-box area wins; a shape already in the
	    		// paint color counts only while nothing else has been picked.
	    		if (el.color!=mPaintColor || min_i==-1)
	    		{
	    			int cur_p = (int) Math.abs((rc.right-rc.left)*(rc.bottom-rc.top));
		    		if (min_p>cur_p)
		    		{
		    			min_p=cur_p;
			    		min_i=i;
		    		}
	    		}
	    	 }
		}
		if (min_i!=-1){
			drawElement el = shape.get(min_i);
	    	// The previous color, type and position are saved before being overwritten, and the
	    	// undo button is shown.
	    	actions.add(0, new actionPt(min_i,el.color,el.type,el.Xpos,el.Ypos));
	    	el.color=mPaintColor;
	    	el.type=fill_type;
	    	el.Xpos=curX;
	    	el.Ypos=curY;
	    	MainActivity.btn_cancel.setVisibility(View.VISIBLE);
	    	DrawOnBuffer();
	    	invalidate();
		}
		return true;
	}

	private GestureDetector mGestureDetector = new GestureDetector(this); 
    private ScaleGestureDetector mScaleGestureDetector = new ScaleGestureDetector(this.getContext(), this);

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (drawing_fg) return true;
		
		if( detector.isInProgress() ){

		    // Zoom is clamped to [min_zoom, 12], and the pan is set so the bitmap point under the
		    // focus at onScaleBegin stays under the current focus.
		    float zoom2 = zoom*detector.getScaleFactor();
		    if( zoom2>12) zoom2 = 12;
		    if( zoom2<min_zoom ) zoom2 = min_zoom;
		    float x =  detector.getFocusX();
		    float y =  detector.getFocusY();

		    Xposbmp = scaleX - x/zoom2;
		    Yposbmp = scaleY - y/zoom2;

		    if (Xposbmp<0) Xposbmp=0;
	        if (Yposbmp<0) Yposbmp=0;
	        if (Xposbmp>bm_width-mWidth/zoom2) Xposbmp=bm_width-mWidth/zoom2;
	        if (Yposbmp>bm_height-mHeight/zoom2) Yposbmp=bm_height-mHeight/zoom2;
		    zoom = zoom2;

	        invalidate();
		}
		return true;
	}
	
	float scaleX;
	float scaleY;

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {    
	    zoom_used=true;
		scale_fg=true;
	    float x = detector.getFocusX();
 	    float y = detector.getFocusY();
 	    // Records the bitmap point under the pinch focus, which onScale keeps anchored.
 	    scaleX = Xposbmp + (x-Xposdis)/zoom;
 	    scaleY = Yposbmp + (y-Yposdis)/zoom;
        return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		MainActivity.SetZoomBtn();
        
		// scale_fg clears 300 ms later so fingers lifting after a pinch are not taken as a tap or
		// stroke.
		postDelayed(new Runnable() {
		    public void run()
		    {
		    	scale_fg = false;
		    }
		}, 300); 
	}

	boolean draw_last_path=false;

    private static final float TOUCH_TOLERANCE = 4;

	int fill_type=0;
	
	private float mX, mY;
	private void touch_start(float x, float y) 
	{
	  // The stroke is built in screen coordinates with a transparent fill.
	  finger_el = new drawElement(new Path());
      finger_el.path.moveTo(x, y);
      finger_el.paint.setAntiAlias(true);
      finger_el.paint.setDither(true);
      finger_el.paint.setStyle(Paint.Style.STROKE);
      finger_el.paint.setStrokeJoin(Paint.Join.ROUND);
      finger_el.paint.setStrokeCap(Paint.Cap.ROUND);
      finger_el.paint.setStrokeWidth(stroke_width);
      finger_el.color = Color.TRANSPARENT;
      // Masking the alpha gives an opaque color an alpha of 0x70, leaving its RGB unchanged.
      finger_el.stroke_color = mPaintColor & 0x70ffffff;
      mX = x;
      mY = y;
      draw_last_path=true;
      MainActivity.btn_cancel.setVisibility(View.VISIBLE);
 	}
    
    private void touch_move(float x, float y) {
	  if (finger_el==null) return;
      float dx = Math.abs(x - mX);
      float dy = Math.abs(y - mY);
      // Moves under 4 px on both axes are ignored; each accepted point adds a quadratic curve to
      // the midpoint, which smooths the line.
      if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
          finger_el.path.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
          mX = x;
          mY = y;
      }
	}
	
    private void touch_up() 
    {
	  draw_last_path=false;
      if (finger_el==null) return;
      
      // map the stroke from screen coordinates into bitmap coordinates
      Matrix mx = new Matrix();
      // Width is divided by zoom so the stroke keeps its on-screen thickness when the bitmap is
      // shown at that zoom.
      finger_el.paint.setStrokeWidth(stroke_width/zoom);
      
      // Same mapping as a tap: remove the screen offset, undo the zoom, then add the pan.
      mx.setTranslate(-Xposdis, -Yposdis);
	  finger_el.path.transform(mx);
	  mx.reset();
	  mx.setScale(1/zoom, 1/zoom);
	  finger_el.path.transform(mx);
	  mx.reset();
	  mx.setTranslate(Xposbmp, Yposbmp);
	  finger_el.path.transform(mx);
  
      finger_shape.add(finger_el);
      finger_el=null;
      // Index -1 marks the record as a finger stroke rather than a fill.
      actions.add(0, new actionPt(-1, 0, 0, 0, 0));
      
      DrawOnBuffer();
	}
	
	public void paintImage(String fname)
	{
		try{
		// Exceptions are swallowed, so a missing file leaves the colors as they were. A file that
		// ends early leaves the remaining shapes' colors as they were.
		FileInputStream fis = new FileInputStream(fname);
		
		// one 4-byte color per shape; the first entry in the file is skipped
		for(int i=-1;i<shape.size();i++)
		{ 
			int color=0;
			int rb=fis.read();
			if (rb<0) break;
			// Four bytes form one big-endian ARGB value: ff 00 80 00 becomes 0xff008000.
			color+=rb<<24;
			color+=fis.read()<<16;
			color+=fis.read()<<8;
			rb=fis.read();
			color+=rb;
			if (i>=0)
			{
				drawElement el = shape.get(i);
				el.color=color;
			}
		}
		fis.close();
		DrawOnBuffer();
		invalidate();
		}catch(Exception e){}
	}
	
	/**
	 * Returns to the whole-picture zoom and pan without invalidating; the caller must redraw.
	 */
	public void SetCenter()
	{
		zoom=min_zoom;
		Xposbmp=0;
		Yposbmp=0;
	}
	
	/**
	 * Undo record: index -1 is a finger stroke, otherwise a shape index with its previous color,
	 * fill type and fill position.
	 */
	class actionPt
	{
		int index;
		int color;
		int type;
		int x;
		int y;
		public actionPt(int i,int col,int t,int xx,int yy)
		{
			index=i;
			color=col;
			type=t;
			x=xx;
			y=yy;
		}
		
	}
}
