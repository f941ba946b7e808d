/*
 * Plays a live audio stream and separately captures microphone audio for talk-back. For playback,
 * pushAudio adds encoded chunks to an input queue. DecodeThread decodes each chunk to 16-bit PCM
 * on an output queue, using the codec type from the latest push. OutputThread then writes that PCM
 * to an AudioTrack, which it creates on first run. The shared mIsRun flag gates pushing and keeps
 * both threads looping, so startPlay must come before pushes and stopPlay ends both loops.
 * Talk-back runs in TalkThread between startTalk and stopTalk, and release stops both sides.
 */
package com.cn21.yj.raycommtech.ipcam.imp;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import com.cn21.yj.raycommtech.ipcam.MediaFetch;
import com.cn21.yj.raycommtech.ipcam.mediaplayer.AudioCodec;

import java.util.LinkedList;
import java.util.Queue;

public class AudioRCPlayer
{
	private final String LOGTAG = "AudioRCPlayer";
	
	private AudioTrack mAudioTrack = null;
	/**
	 * initPlayer overwrites this with the platform minimum when it creates the track, so a
	 * constructor value never reaches the AudioTrack.
	 */
	private int mMinBufSize = 0;
	private boolean mIsRun = false;
	

    // 默认 编码 类型 和 播放频率/格式
	private int mSampleRateInHZ = 8000;
	private int mChannelNumber  = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private int mAudioFormat    = AudioFormat.ENCODING_PCM_16BIT;
	private int mAudioCodecType = 0;	// 0 :ADPCM / 1 :G711
	
	private Queue<byte[]> audioBufferQueue       = new LinkedList<byte[]>();
	private Queue<byte[]> audioOutputBufferQueue = new LinkedList<byte[]>();
	/**
	 * Once the input queue holds more than this many chunks (201 with the default), the whole
	 * backlog is dropped before the next chunk is added, so playback jumps ahead instead of
	 * lagging further.
	 */
	public static int MaxAudioSize = 200;	
	
	
	public AudioRCPlayer(){}
	
	public AudioRCPlayer(int sampleRateInHZ,int channelNumber,int audioFormat,int minBufSize)
	{
		mSampleRateInHZ = sampleRateInHZ;
		mChannelNumber  = channelNumber;
		mAudioFormat    = audioFormat;
		mMinBufSize     = minBufSize;
	}
	
	private void initPlayer()
	{
		if(mAudioTrack == null)
		{
			mMinBufSize = AudioTrack.getMinBufferSize(mSampleRateInHZ, mChannelNumber, mAudioFormat);
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRateInHZ, mChannelNumber, mAudioFormat, mMinBufSize, AudioTrack.MODE_STREAM);
		}
	}
	
	/**
	 * 推流。
	 * @param data 音频流。
	 */
	public void pushAudio(byte[] data)
	{
		if(mIsRun)
		{			
			if(audioBufferQueue.size() > MaxAudioSize)
				audioBufferQueue.clear();
			
			synchronized(audioBufferQueue)
			{
				audioBufferQueue.add(data);				
			}			
		}
	}
	
	/**
	 * 推流。
	 * @param data 音频流。
	 * @param codecType 编码类型。0 :ADPCM/ 1 :G711
	 */
	public void pushAudio(byte[] data,int codecType)
	{
		if(mIsRun)
		{
			// One codec type covers the whole queue, so chunks still waiting are decoded with the
			// type given by the latest push.
			mAudioCodecType = codecType;
			
			if(audioBufferQueue.size() > MaxAudioSize)
				audioBufferQueue.clear();
			
			synchronized(audioBufferQueue)
			{
				audioBufferQueue.add(data);
			}
		}
	}
	
	/**
	 * 推流。
	 * @param data    音频流。
	 * @param off     音频流起始索引。
	 * @param size    音频流大小。
	 */
	public void pushAudio(byte[] data,int off ,int size)
	{
		if(mIsRun)
		{
			// Copies the slice into its own chunk; for off 4 and size 10 it holds data[4] to
			// data[13].
			byte[] buf = new byte[size];
			for(int n=0;n<buf.length;n++)
			{
				buf[n] = data[off+n];
			}
			pushAudio(buf);
		}
	}
		
	/**
	 * 释放播放、语音资源。
	 */
	public void release()
	{
		stopPlay();
		stopTalk();
	}
	
	/**
	 * 开启播放。
	 */
	public void startPlay()
	{
		mIsRun = true;
		new DecodeThread().start();
		new OutputThread().start();
	}
	
	/**
	 * 开启语音。
	 * @param fetch 用于发送语音数据
	 */
	public void startTalk(MediaFetch fetch)
	{	
		tthread = new TalkThread(fetch);
		tthread.start();
	}
	
	/**
	 * 停止播放。
	 */
	public void stopPlay()
	{
		// Clearing the flag first ends both playback loops and makes later pushes no-ops; the next
		// startPlay builds a fresh track through initPlayer.
		mIsRun = false;

		if(mAudioTrack != null)
		{
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}
	
	/**
	 * 停止语音。
	 */
	public void stopTalk()
	{			
		if(tthread != null)
		{		
			tthread.close();
			tthread = null;
		}
	}
	
	private TalkThread tthread;
	
	public class OutputThread extends Thread
	{
		@Override
		public void run(){
			if(mAudioTrack == null)
				initPlayer();
			
			if(mAudioTrack != null)
			{
				mAudioTrack.play();
				while(mIsRun)
				{			
					synchronized(audioOutputBufferQueue)
					{
						// In stream mode AudioTrack.write blocks until the data is queued, and it
						// runs under this lock, so DecodeThread waits to add its next buffer until
						// the write returns.
						if(audioOutputBufferQueue != null && !audioOutputBufferQueue.isEmpty())
						{		
							byte[] buf = audioOutputBufferQueue.poll();		

							// A null entry, which DecodeThread queues for a codec type other than
							// 0 or 1, gets a 10 ms pause instead of a write.
							if(buf != null)
							{
								try
								{
									mAudioTrack.write(buf, 0 , buf.length);	
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								
							}
							else
							{
								try
								{
									sleep(10);
								}
								catch(InterruptedException e)
								{
									e.printStackTrace();
								}
							}
								
							
						}
					}
				}
			}
		
		}
	}
	
	public class DecodeThread extends Thread
	{
		@Override
		public void run()
		{	
			while(mIsRun)
			{					
				if(audioBufferQueue == null || audioBufferQueue.isEmpty())
				{
					Log.v(LOGTAG, "-----------------audio buffer is empty-----------------");
					try
					{						
						Thread.sleep(10);
					} catch (InterruptedException e) {						e.printStackTrace();					}					
				}
				else
				{
					byte[] inputBuf = null;
					byte[] outputBuf = null;
					
					synchronized(audioBufferQueue)
					{
						inputBuf = audioBufferQueue.poll();
					}		
					if(inputBuf != null)
					{				
						switch(mAudioCodecType)
						{
							//音频解码
							case 0:
								Log.v(LOGTAG, "-----------------this is adpcm, buffer length is " + inputBuf.length +"-----------------");
								// Four output bytes per input byte: each byte carries two 4-bit
								// samples that become two 16-bit samples, so 160 input bytes give
								// 640 bytes of PCM.
								outputBuf = new byte[inputBuf.length*4];
								AudioCodec.adpcm_decode(inputBuf, inputBuf.length, outputBuf);
								
								break;
							case 1:
								Log.v(LOGTAG, "-----------------this is g711, buffer length is " + inputBuf.length +"-----------------");
								// One A-law byte per sample becomes one 16-bit sample, so 320
								// input bytes give 640 bytes of PCM.
								outputBuf = new byte[inputBuf.length*2];
								AudioCodec.g711alaw_decode(inputBuf,inputBuf.length,outputBuf);	
								break;
							default:
								break;
						}
						
						synchronized(audioOutputBufferQueue)
						{
							audioOutputBufferQueue.add(outputBuf);
						}
						
					}
				}
			}
		}
	}
	
	/**
	 * 录音线程
	 */
	private class TalkThread extends Thread
	{	
		/**
		 * Reassigned when the encoder starts: 320 for G711 and 160 otherwise, which is one byte or
		 * half a byte for each of the 320 samples in a recorded chunk.
		 */
		private int m_out_size = 160;
		/**
		 * Bytes read from the microphone per chunk: 320 16-bit samples, which is 40 ms of audio at
		 * 8000 Hz.
		 */
		private int m_in_size  = 640;
						
		private MediaFetch meidaFetch = null;
		
		private int     mAudioEncodeType    = 1;	// 1 :G711, 其他 :ADPCM
		private Queue<byte[]> recordInputBufferQueue  = new LinkedList<byte[]>();
		private Queue<byte[]> recordOutputBufferQueue = new LinkedList<byte[]>();
		
		private int    m_in_buf_size = AudioRecord.getMinBufferSize(  8000 , 
									AudioFormat.CHANNEL_CONFIGURATION_MONO, 
									AudioFormat.ENCODING_PCM_16BIT ) ;
											
		/**
		 * Created when the TalkThread is constructed, at 8000 Hz mono 16-bit, regardless of the
		 * outer class's playback settings.
		 */
		protected AudioRecord m_in_rec  = new AudioRecord( MediaRecorder.AudioSource.MIC, 
									8000, 
									AudioFormat.CHANNEL_CONFIGURATION_MONO, 
									AudioFormat.ENCODING_PCM_16BIT, 
									m_in_buf_size);
		
		private boolean m_keep_running  = true;	
		
		public TalkThread(MediaFetch meidaFetch)
		{
			this.meidaFetch = meidaFetch;
		}
		
		/**
		 * Clearing the flag ends the encoder, sender and recording loops; a later startTalk builds
		 * a new thread with a new recorder.
		 */
		public void close()
		{
			m_keep_running = false;						
			
			if(m_in_rec != null)
			{
				m_in_rec.stop();
				m_in_rec = null;
			}	
		}

		@Override
		public void run() {           
        // Three stages run at once: this thread records into the input queue, one helper encodes
        // into the output queue, and another sends each encoded chunk through meidaFetch.
        try
        {			
        	 //编码
        	 new Thread()
        	 {
        		 @Override
        		 public void run()
        		 {
        			 m_out_size = mAudioEncodeType == 1 ? 320 : 160; 
        			 while(m_keep_running)
        			 {
        				 synchronized(recordInputBufferQueue)
        				 {
        					 if(recordInputBufferQueue != null && !recordInputBufferQueue.isEmpty())
        					 {
        						 byte[] buf_in = recordInputBufferQueue.poll();
        						 byte[] buf_out = new byte[m_out_size];
        						 
        						 if(mAudioEncodeType == 1)
        						 {
        							 AudioCodec.g711alaw_encode(buf_in, m_in_size, buf_out);
        						 }
        						 else
        						 {
        							 AudioCodec.adpcm_encode(buf_in, m_in_size, buf_out);
        						 }
        						 
        						 synchronized(recordOutputBufferQueue)
        						 {
        							 if(recordOutputBufferQueue != null)
        							 {
        								 recordOutputBufferQueue.add(buf_out);
        							 }
        						 }
        					 }
        				 }
        			 }
        		 }
        	 }.start();
        	
        	//发送 音频数据
        	new Thread()
        	{
        		@Override
        		public void run()
        		{        		     
          		     byte[]buf_out = null;
        			
        			while(m_keep_running)
        			{	
        				 synchronized(recordOutputBufferQueue)
        				 {
        					 if(recordOutputBufferQueue != null && !recordOutputBufferQueue.isEmpty())
        					 {
        						 buf_out = recordOutputBufferQueue.poll();
        						
        						 // sendTalkData runs while holding the output-queue lock, so the
        						 // encoder cannot add chunks until it returns.
        						 meidaFetch.sendTalkData(buf_out);
        					 }
	        			}
        			}
        		}        		
        	}.start(); 
        	
        	//录音            
            m_in_rec.startRecording();
			 while (m_keep_running){
				 byte[] buf_in  = new byte[m_in_size];					 
				 m_in_rec.read(buf_in, 0, m_in_size);
				 
				 synchronized(recordInputBufferQueue)
				 {
					 if(recordInputBufferQueue != null)
					 {
						 recordInputBufferQueue.add(buf_in);
					 }
				 }
			 }            
         }
         catch ( Exception e ) {					        
           e.printStackTrace();
         }
		}
	}
}
