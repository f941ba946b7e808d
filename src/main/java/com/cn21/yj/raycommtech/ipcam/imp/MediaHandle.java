/*
 * Draws decoded frames onto a SurfaceView. Each bitmap is rotated by the stored angle, scaled to
 * the view's current size, centered, and posted through the surface holder. showJPEG decodes JPEG
 * bytes and feeds them into the same path.
 */
package com.cn21.yj.raycommtech.ipcam.imp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MediaHandle
{
	private SurfaceHolder mWinHolder = null;
	private SurfaceView surfaceView  = null;
	
	private int newWidth  = 0;
	private int newHeight = 0;
	private int rotate    = 0;
	
	public MediaHandle(SurfaceView surfaceView)
	{		
		setSurfaceView(surfaceView);
	}
	
	private void initSize()
	{
		// Read on every frame so the image follows view resizes.
		newHeight = surfaceView.getHeight();
		newWidth = surfaceView.getWidth();
	}
	
	private Bitmap postRotate(Bitmap src)
	{
		 if(rotate != 0)
		 {
		    		 	int srcW = src.getWidth();
		    			int srcH = src.getHeight();
		    			Matrix matrix = new Matrix();
		    			matrix.postRotate(rotate);

		    			src = Bitmap.createBitmap(src, 0, 0, srcW, srcH, matrix, true);
		 }	
		 return src;
	}

	
	public int getRotate()
	{
		return rotate;
	}
	
	public SurfaceHolder getSurfaceHolder()
	{
		return mWinHolder;
	}

	
	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
		mWinHolder = surfaceView.getHolder();
	}
	
	
	public void showBitMap(Bitmap src)
	{
		src = postRotate(src);
		
		 Canvas c = null;
		 boolean isNeedReCycle = false;
		 initSize();
		 // A view that is not yet laid out reports a size of 0, so nothing is drawn until it is
		 // larger than 1 pixel each way.
		 if(newWidth > 1 && newHeight > 1)
		 {
    		 Bitmap new2 = null;
    		    			 		
    			 int srcW = src.getWidth();
    			 int srcH = src.getHeight();
    			 
    			 if(newWidth != srcW || newHeight != srcH)
    			 {
	    			 float scaleX = (float)newWidth / (float)srcW;
	    			 float scaleY = (float)newHeight / (float)srcH;
	    			 
	    			 Matrix matrix = new Matrix();
	    			 
	    			 // 352x288 的画面按 16:9 缩放到控件宽度
	    			 if(srcW == 352 && srcH == 288)
	    			 {
	    				 	Log.e("RATIO","Special camera screen size.");
	    				 	// Height is forced to width × 9/16, so a 1280-wide view gives a
	    				 	// 720-high image, centered vertically.
	    				 	srcH = (newWidth*9)/16;
	    				 	
	    				 	new2 = Bitmap.createScaledBitmap(src, newWidth, srcH, true);
	    			 }else
	    			 {	    			 
		    			 // If both factors point the same way, the smaller one is applied to both
		    			 // to keep the aspect ratio. For 640x480 in a 1280x720 view, 2.0 and 1.5
		    			 // become 1.5, giving 960x720 with 160 pixels of padding on each side.
		    			 // Otherwise the image is stretched to fill the view.
		    			 if((scaleX>1 && scaleY>1) || (scaleX<1 && scaleY<1))
		    			 {   
		    				 scaleX = scaleY = Math.min(scaleX, scaleY);
		    				 matrix.postScale(scaleX, scaleY);
		    				 
		    			 }
		    			 else
		    			 {			    				 
		    	        	matrix.postScale(scaleX, scaleY);
		    			 }			    				 
		    			
		    			new2 = Bitmap.createBitmap(src, 0, 0, srcW, srcH, matrix, true);
	    			 }
	    			 
	    			srcW = new2.getWidth();
	    			srcH = new2.getHeight();
	    			isNeedReCycle = true;    				 
    			 }
    			 else
    			 {
    				 new2 = src;    				 
    			 }
    			 			 
    			// Centers the image; the padding goes negative when the image is larger than the
    			// view.
    			int paddingLeft = (newWidth-srcW)/2;
    			int paddingTop  = (newHeight-srcH)/2;
    			
    			synchronized(mWinHolder)
    			{    			
    				c = mWinHolder.lockCanvas();
    			}
    			
    			// lockCanvas returns null when the surface is not ready, and the frame is then
    			// skipped.
    			if(c!=null)
    			{
	    			c.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
	    			
	    			c.drawBitmap(new2, paddingLeft, paddingTop, null);
					 
					 mWinHolder.unlockCanvasAndPost(c);
    			}
    		
    		 // Without scaling, new2 is the incoming bitmap, so it is not recycled here.
    		 if( isNeedReCycle ){    			
          		new2.recycle();
          		new2 = null;
    		 }
		}    			 
	}
	
	public void showJPEG(byte[] data , int data_off , int data_len)
	{
		Bitmap bm = null;
		try
		{
			bm = BitmapFactory.decodeByteArray(data, data_off, data_len);
			if(bm != null)
			{
				showBitMap(bm);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
