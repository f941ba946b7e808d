/*
 * Plays an H.264 stream through a native decoder. push hands video data to the decoder and writes
 * audio data straight to an AudioTrack. A decode thread pulls RGB565 frames, copies them into a
 * reused bitmap and passes it to MediaHandle for display, keeping one frame in ten as the
 * snapshot. close stops that thread and waits for it before shutting down the native decoder and
 * freeing the bitmaps.
 */
package com.cn21.yj.raycommtech.ipcam.imp;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.cn21.yj.raycommtech.ipcam.mediaplayer.DecodeUseTime;
import com.cn21.yj.raycommtech.ipcam.mediaplayer.JNIH264StreamDecode;

import java.nio.ByteBuffer;

public class SH264Player extends H264Player
{	
	private int mIsCodecAvaiable = -1;
	private byte[] mWidthArray = new byte[4];
	private int mVideoWidth = 0;
	private int mPreVideoWidth = 0;	
	
	private byte[] mHeightArray = new byte[4];
	private int mVideoHeight = 0;
	private int mPreVideoHeight = 0;
		
	private boolean isRun = true;	
	private boolean isDecodeEnd = false;
	private MediaHandle mediaHandle = null;
	
	//初始化解码器，成功后开启解码线程
	public SH264Player(MediaHandle mediaHandle)
	{
		 
		mIsCodecAvaiable = JNIH264StreamDecode.Init();
		if(mIsCodecAvaiable < 0)
		{
			System.out.println("=============codec init failed=============");
			// 未开启解码线程，close() 无需等待
			isDecodeEnd = true;
		}else
		{		
			isRun = true;	
			isDecodeEnd = false;
			this.mediaHandle = mediaHandle;
			
			//开启解码
			new DecodeThread().start();
		}
	}
	
	/**
	 * 检查 bitmap 是否可用
	 * @param bm
	 * @return  false 不可用 , true 可用
	 */
	private static boolean bitmapAvailableCheck(Bitmap bm)
	{
		// A frame counts as unusable when more than 80% of its pixels are exactly black; a 100x100
		// bitmap with 8,001 black pixels fails.
		if(bm == null)
		{
			return false;
		}
		
		int count = 0;
		int width = bm.getWidth();
		int height = bm.getHeight();
		int totalPix = width * height;
		
		for(int y=0 ; y<height ; y++)
		for(int x=0 ; x<width ; x++)
		{
			if(bm.getPixel(x, y) == Color.BLACK)
			{
				count++;
			}
		}
		
		if(count/(double)totalPix > 0.8)
		{
			System.out.println("------------------this is an unavailable bitmap-------------------");
			return false;
		}
		
		return true;
	}
	
	private int getVideoHeight(byte[] data)
	{
		// Builds a little-endian 32-bit value from the four bytes the decoder fills in; bytes
		// 0x80, 0x02, 0, 0 give 640.
		return (data[0]&0xFF) | ((data[1]<<8)&0xFF00) | ((data[2]<<16)&0xFF0000) | ((data[3]<<24)&0xFF000000);
	}
	
	private int getVideoWidth(byte[] data)
	{
		return (data[0]&0xFF) | ((data[1]<<8)&0xFF00) | ((data[2]<<16)&0xFF0000) | ((data[3]<<24)&0xFF000000);
	}
	
	private Bitmap rgb565ToBitmap(byte[] buf)
	{		
		 // The display bitmap is reused across frames and rebuilt only when the decoded size
		 // changes.
		 if(mShowBmp == null || (mPreVideoWidth != mVideoWidth || mPreVideoHeight != mVideoHeight))
		 {			 
			 if(mShowBmp != null)
			 {
				 mShowBmp.recycle();
				 mShowBmp = null;
			 }
			 
			 mShowBmp = Bitmap.createBitmap(mVideoWidth, mVideoHeight, Bitmap.Config.RGB_565);			 
			 
			 mPreVideoWidth = mVideoWidth;
			 mPreVideoHeight = mVideoHeight;
		 }		 
          
          ByteBuffer  queueData = ByteBuffer.wrap(buf);
          mShowBmp.copyPixelsFromBuffer(queueData);
          // copyPixelsFromBuffer advances the buffer position, so it must be rewound before the
          // snapshot copy reads the same pixels.
          queueData.rewind();
          
          if(mSnapShot == null)
          {
        	  mSnapShot = Bitmap.createBitmap(mVideoWidth, mVideoHeight, Bitmap.Config.RGB_565);   
          }
          
          // 每 10 帧更新一次截图
          if(mSnapShotCounter == 0)
          {
        	  mSnapShot.copyPixelsFromBuffer(queueData);
        	  queueData.rewind();
        	  mSnapShotCounter = 10;
          }
          mSnapShotCounter--;
          
        return  mShowBmp;
    }
	
	
	@Override
	public void push(int type ,byte[] body)
	{
		if(!isRun)
		{
			return;			
		}		
		
		// Type 0 goes to the native decoder; any other type is written as raw PCM, and only after
		// startAudio.
		if(type == 0)
		{
			JNIH264StreamDecode.pushData(body, body.length);
		}
		else
		{
			if(mAudioTrack != null)
			{
				mAudioTrack.write(body, 0 , body.length);
			}
		}		
	}
	
		
	public class DecodeThread extends  Thread
	{
		@Override
		public void run()
		{		
			while(isRun)
			{				
				 if(mIsCodecAvaiable >= 0)
				 {
					 DecodeUseTime me = new DecodeUseTime();
					 me.setUseTime(0);
					 
					 //get decoderd picture data
					 byte[] picture = JNIH264StreamDecode.VideoDecodeV2(mWidthArray, mWidthArray.length, mHeightArray,mHeightArray.length,me);	
					 
					 if(picture != null && picture.length!=0)
					 {
						// get out put picture width and height
						mVideoWidth = getVideoWidth(mWidthArray);
						mVideoHeight = getVideoHeight(mHeightArray);

						Bitmap source = rgb565ToBitmap(picture);
						if(source != null)
						{
							mediaHandle.showBitMap(source);
						}
						
						try
						{
							Log.e("UseTime", "Decode frame picture use time" + me.getUseTime());						 
							// Paces output to about one frame per 25 ms: a 10 ms decode is
							// followed by 15 ms of sleep, and a decode of 25 ms or more by 1 ms.
							Thread.sleep( 25 > me.getUseTime() ? 25 - me.getUseTime() : 1 );
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					 }
					 else
					 {
						 try
						{
							 Thread.sleep(20);
						} 
						 catch (InterruptedException e1) 
						{
							 e1.printStackTrace();
						}
					 }					 
				 }
				 else
				 {
					 System.out.println("now codec is not available");
					 
					 try
					{
						 Thread.sleep(100);
					} 
					 catch (InterruptedException e)
					{
						 e.printStackTrace();
					}
				 }
			}
			
			isDecodeEnd = true;
		}		
	}
	
	
	@Override
	public  void close()
	{
		//关闭 解码器
		this.isRun= false;		
		mIsCodecAvaiable = -1;
		
		// Polls every 100 ms until the decode thread has left its loop, so Uninit does not run
		// while VideoDecodeV2 is still being called.
		do
		{			
			 try
			{
				 Thread.sleep(100);
			} 
			 catch (InterruptedException e)
			{
				 e.printStackTrace();
			}
		}while(!isDecodeEnd);
		
		JNIH264StreamDecode.Uninit();
		
		// Freed only after the decode thread has stopped, since that thread writes into both
		// bitmaps.
		if(mSnapShot != null)
		{
			mSnapShot.recycle();
			mSnapShot = null;
		}
		
		if(mShowBmp != null)
		{
			mShowBmp.recycle();
			mShowBmp = null;
		}
	}
	
	
	private Bitmap mSnapShot = null;
	private int mSnapShotCounter = 10;
	private Bitmap mShowBmp = null;
	
	@Override
	public Bitmap snapShot()
	{
			// Returns null before the first decoded frame and after close.
			return mSnapShot;
	}
	
	private AudioTrack mAudioTrack = null;
	
	@Override
	public int startAudio()
	{
		if(mAudioTrack == null)
		{
			 int m_audio_inbufsize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
			 mAudioTrack  = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO , AudioFormat.ENCODING_PCM_16BIT, m_audio_inbufsize,AudioTrack.MODE_STREAM );
		}
		
		// play is called every time, even when the track already exists.
		mAudioTrack.play();
		return 0;
	}
	
	@Override
	public int endAudio()
	{
		if(mAudioTrack != null)
		{			
			
			mAudioTrack.release();
			mAudioTrack   = null;
		}	
		return 0;
	}
	
	
	/**
	 * 开始录像
	 * @param outFileName 录像路径
	 * @return 路径为空时返回 -1
	 */
	@Override
	public int startRecord(String outFileName)
	{	
		if(outFileName == null || outFileName.length() == 0)
		{
			return -1;
		}
		int video = 0;
		return JNIH264StreamDecode.startRecord(outFileName,video);
	}
	
	/**
	 * 结束录像 
	 */
	@Override
	public int stopRecord()
	{
		return JNIH264StreamDecode.stopRecord();
	}
}
