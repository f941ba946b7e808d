/*
 * Uploads a local file to the cloud drive with an HTTP PUT, in one of two modes. With an existing
 * upload id, it asks a platform service for the upload status, sends only the bytes the server
 * lacks, and then commits through a separate request. Without one, it sends the whole file
 * together with metadata headers and parses the returned file description. Both modes read the
 * file through InternalFileStream, which reports to onBytesRead; progress is throttled using the
 * instance fields mLastPublishBytes and mLastPublishTime, so one agent tracks one upload at a
 * time. After the transfer, onCommitFile fires and mbAborted is checked, which turns a cancel into
 * a CancellationException.
 */
package com.cn21.sdk.ecloud.netapi.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.cloudapm.agent.android.instrumentation.HttpInstrumentation;
import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.ECloudServiceFactory;
import com.cn21.sdk.ecloud.netapi.PlatformService;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.UploadService;
import com.cn21.sdk.ecloud.netapi.UploadService.UploadObserver;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.FileAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.bean.UploadFileStatus;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.request.impl.CommitUploadFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetUploadFileStatusRequest;
import com.cn21.sdk.ecloud.netapi.util.HelperUtil;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HTTP;

/**
 * ClassName: UploadServiceAgent
 * @Description: 上传文件
 */
public final class UploadServiceAgent extends AbstractECloudService<BasicServiceParams> implements UploadService
{

	private final static int DEFAULT_CONN_TIME_OUT = ECloudConfig.DEFAULT_CONNECTION_TIMEOUT; 	// connection timeout
	private final static int DEFAULT_SEND_TIME_OUT = ECloudConfig.DEFAULT_SEND_TIMEOUT; 		// send timeout
	private final static int DEFAULT_RECV_TIME_OUT = ECloudConfig.DEFAULT_RECEIVE_TIMEOUT; 		// receive timeout
	
	private final static String REQUEST_URI = "http://upload.cloud.189.cn/uploadFile.action";
	private final static String ACTION_NAME = "uploadFile.action";
	/**
	 * Tags used when logging the outgoing request and the response status line.
	 */
	private final static String REQUEST_SEND_TAG = "http-request-sdk";
	private final static String REQUEST_RECEIVE_TAG = "http-response-sdk";
	/**
	 * Supplies the session headers, plus the key and secret for the Signature header; replaced by
	 * resetSession.
	 */
	private Session mSession;
	
	/**
	 * File offset at the last progress callback; each upload resets it to its start offset, so the
	 * 16K threshold counts from there.
	 */
	long mLastPublishBytes = 0;
    /**
     * Starts at 0, so the first read after construction always publishes, because the interval has
     * long passed.
     */
    long mLastPublishTime = 0;
    // publish progress each 16k
    private static final long UPLOAD_BYTES_TO_PUBLISH = 16384;
    /**
     * Milliseconds; progress is published after 16384 new bytes or 1500 ms, whichever comes first.
     */
    private static final long UPLOAD_PUBLISH_INTERVAL = 1500;
	
	/**
	 * Installs the default timeouts into mParams and applies them before any request is sent.
	 */
	public UploadServiceAgent(Session session)
	{
		mSession = session;
		
		mParams = new BasicServiceParams();	
		mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
		mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
		mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
		
		applyServiceParams(mParams);
	}
	
	/**
	 * Calls the base reset() and then swaps the session, so later requests are authenticated and
	 * signed with the new one.
	 */
	public void resetSession(Session session)
	{
		reset();
		this.mSession = session;
	}
	
	/**
	 * Counting wrapper whose mBytesRead starts at the upload's start offset, so it holds the
	 * absolute file position. For example, resuming at 1000 and reading 500 bytes gives 1500.
	 */
	class InternalFileStream extends FilterInputStream
    {
		final UploadServiceAgent agent;
        public long mBytesRead;
        public UploadObserver mObserver;
        
        protected InternalFileStream(UploadServiceAgent agent, InputStream in, long startOffset, UploadObserver observer)
        {
        	super(in);
        	this.agent = agent;
        	mObserver = observer;
            mBytesRead = startOffset;
        }

        @Override
        public int read() throws IOException 
        {
            int result = super.read();
            // End of stream (-1) is not counted; the position passed is the one before this byte.
            if (result >= 0)
                agent.onBytesRead(mBytesRead++, 1, mObserver);
            return result;
        }

        @Override
        public int read(byte[] buffer, int offset, int count) throws IOException 
        {
            int result = super.read(buffer, offset, count);
            // Skips -1 at end of stream and reports the chunk's starting position, so throttled
            // progress trails by up to one chunk until the final onProgress.
            if (result >= 0)
            {
                agent.onBytesRead(mBytesRead, result, mObserver);
                mBytesRead += result;
            }
            return result;
        }

        @Override
        public int read(byte[] buffer) throws IOException 
        {
            // Routes bulk reads through the counting overload so each byte is counted once.
            return read(buffer, 0, buffer.length);
        }
    }
	
	@Override
	public File uploadFile(long uploadFileId, java.io.File inputFile,
			String uploadFileName, UploadObserver observer) throws IOException
	{
		// Defaults opType to 0.
		return uploadFile(uploadFileId, inputFile, uploadFileName, 0, observer);
	}
	
	@Override
	public File uploadFile(long uploadFileId, java.io.File inputFile,
			String uploadFileName, int opType, UploadObserver observer) throws IOException 
	{
		// Accepts 0 through 3; the value is passed unchanged to the commit request.
		if (!(opType >= 0 && opType <= 3))
		{
			throw new IllegalArgumentException("The range of opType should be 1 - 3.");
		}
		
		// The status gives fileDataExists, the byte count already stored (size), and the upload
		// and commit URLs.
		PlatformService platService = ECloudServiceFactory.get().createPlatformService(mSession);
		UploadFileStatus fileStatus =  platService.getUploadFileStatus(uploadFileId);
		
		String date = "";
		// Reuses the Date header from the status response to sign the PUT; when it is absent, date
		// stays empty and no Date or Signature header is sent.
		Header[] headers = platService.getLastResponseHeaders(HTTP.DATE_HEADER);
		if (headers != null && headers.length > 0)
			date = headers[0].getValue();
		
		final long inputFileLen = inputFile.length();
		
		// The PUT is skipped when the server already has the data or the local file is empty; the
		// commit still runs.
		if (fileStatus.fileDataExists == false && inputFileLen > 0)
		{
			// Data is sent only when the server holds fewer bytes than the local file.
			if (fileStatus.size < inputFileLen)
			{
				HttpPut putRequest = new HttpPut(fileStatus.fileUploadUrl);
				// 添加用户认证Header
				Uri uri = Uri.parse(fileStatus.fileUploadUrl);
				if (uri == null)
				{
					throw new IllegalArgumentException("url format error!");
				}
				
				// The session header and the signature cover only the URL path.
				String requestUri = uri.getPath();
				HelperUtil.addSessionHeader(putRequest, mSession, requestUri);
				
				if (!TextUtils.isEmpty(date))	
				{
					putRequest.setHeader(HTTP.DATE_HEADER, date);
					putRequest.setHeader("Signature", HelperUtil.getSignatrue(requestUri, 
							mSession.getSessionKey(), mSession.getSessionSecret(), 
							putRequest.getMethod(), date));
				}
				
				putRequest.setHeader("Edrive-UploadFileId", String.valueOf(uploadFileId));
				
				StringBuilder sb = new StringBuilder();
				sb.append(fileStatus.size);
				sb.append("-");
				sb.append(inputFileLen-1);
				sb.append("/*");
				String fileRange = sb.toString();
				putRequest.setHeader("Edrive-UploadFileRange", fileRange);
				
				// Progress baseline at the resume offset.
				mLastPublishBytes = fileStatus.size;
				// FileInputStream over the same descriptor shares its position, so reading starts
				// at the seeked offset.
				RandomAccessFile raf = new RandomAccessFile(inputFile, "r");
				raf.seek(fileStatus.size);
				InternalFileStream contentStream = new InternalFileStream(this, new FileInputStream(raf.getFD()), fileStatus.size, observer);
				// Entity length is the remaining byte count; in the example above, 5000 - 1000 =
				// 4000, matching the range header.
				InputStreamEntity entity = new InputStreamEntity(contentStream, inputFileLen-fileStatus.size);
				putRequest.setEntity(entity);
				
				if (ECloudConfig.DEBUG)
					dumpRequest(putRequest, null);
				
				try
				{
					HttpResponse response = HttpInstrumentation.execute(mHttpClient, putRequest);
					int statusCode = response.getStatusLine().getStatusCode();
					// Response headers are stored on the agent before the status check.
					mResponseHeaders = response.getAllHeaders();
					
					if (ECloudConfig.DEBUG)
						DLog.d(REQUEST_RECEIVE_TAG, "status line = " + response.getStatusLine());
					
					// A non-2xx status throws; the finally block still closes the file.
					if (statusCode < 200 || statusCode >= 300)
					{
						throw new HttpResponseException(statusCode, response.getStatusLine().getReasonPhrase());
					}
					
					// mBytesRead is an absolute offset, so it is compared to the full file length;
					// a mismatch is only logged.
					long bytesRead = contentStream.mBytesRead;
					if (bytesRead != inputFileLen)
					{
						DLog.w(UploadServiceAgent.class.getSimpleName(), 
								"Bytes read not equal to the file length! read:" + bytesRead + " file length:" + inputFileLen);
					}
					
					if (observer != null)
					{
						// Sends exact final progress, since the throttled callbacks may lag
						// behind.
						observer.onProgress(this, bytesRead);
					}
					
				}
				finally
				{
					if (raf != null)
					{
						try
						{
							raf.close();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					// Aborting releases the connection without reading the response body, on
					// success or failure.
					putRequest.abort();
				}
			}
		
		}
		
		// Fires even when no bytes were sent.
		if (observer != null)
			observer.onCommitFile(this);
		
		// Checked after the transfer, so a cancel prevents the commit.
		if (mbAborted)
			throw new CancellationException();
		
		// If this lookup finds no Date header, the one from the status response stays in use.
		headers = getLastResponseHeaders(HTTP.DATE_HEADER);
		if (headers != null && headers.length > 0)
			date = headers[0].getValue();
		// 提交接口
		return commitUploadFile(uploadFileId, fileStatus.fileCommitUrl, date, opType);
	}
	
	/**
	 * Logs the request line, every header and any form parameters; called only when
	 * ECloudConfig.DEBUG is set.
	 */
	protected final void dumpRequest(HttpRequestBase request, ArrayList<NameValuePair> params)
    {
        DLog.d(REQUEST_SEND_TAG,request.getRequestLine().toString());
        
        Header[] headers = request.getAllHeaders();
        if (headers != null)
        {
	        for (Header h : headers)
	        {
	            DLog.d(REQUEST_SEND_TAG,h.toString());
	        }
        }
        
        if (params != null)
        {
	        for (NameValuePair nvp : params)
	        {
	            DLog.d(REQUEST_SEND_TAG,nvp.toString());
	        }
        }
    }
	
	/**
	 * Throttles progress callbacks. For example, if the last publish was at offset 0 and 300 ms
	 * ago, a call with 20000 publishes because 20000 >= 16384; a call with 10000 would wait for
	 * more bytes or for 1500 ms to pass.
	 */
	protected void onBytesRead(long totalBytesRead, long bytesDelta, UploadObserver observer)
    {
        if (observer != null)
        {
            long now = System.currentTimeMillis();
            
            // publish progress each 16k or after the publish interval
            if (((totalBytesRead - mLastPublishBytes) >= UPLOAD_BYTES_TO_PUBLISH) || 
            		(now - mLastPublishTime) >= UPLOAD_PUBLISH_INTERVAL)
            {
                observer.onProgress(this, totalBytesRead);
                DLog.d("Upload", "Bytes upload: " + totalBytesRead);
                mLastPublishBytes = totalBytesRead;
                mLastPublishTime = now;
            }
            
        }
    }
	
	/**
	 * 获取上传文件状态,应用级代理接口
	 * @param uploadFileId
	 */
	private UploadFileStatus getUploadFileStatus(long uploadFileId)
	{
		GetUploadFileStatusRequest req = new GetUploadFileStatusRequest(uploadFileId);
		
		UploadFileStatus status = (UploadFileStatus)req.setHttpClient(mHttpClient).send(mSession);
		
		return status;
	}
	
	/**
	 * 提交文件到uploadService,应用级代理接口
	 */
	private File commitUploadFile(long uploadFileId, String uploadFileCommitUrl, String date, int opType)
	{
		// Sends the commit with this agent's HTTP client and session and returns the File it
		// yields.
		CommitUploadFileRequest req = new CommitUploadFileRequest(uploadFileId, uploadFileCommitUrl, date, opType);
		
		File f = (File) req.setHttpClient(mHttpClient).send(mSession);
		return f;
	}

	@Override
	public File uploadFile(String fileName, java.io.File inputFile,
			String fileMD5, Long parentFolderId, Long baseFileId, UploadObserver observer)
			throws ECloudResponseException, IOException {
		
		// Defaults opType to 0.
		return uploadFile(fileName, inputFile, fileMD5, parentFolderId, baseFileId, 0, observer);
	}

	@Override
	public File uploadFile(String fileName, java.io.File inputFile,
			String fileMD5, Long parentFolderId, Long baseFileId, int opType, UploadObserver observer)
			throws ECloudResponseException, IOException {
		final long inputFileLen = inputFile.length();
		
		// One-shot upload: the whole file goes to a fixed URL with no prior status request.
		HttpPut putRequest = new HttpPut(REQUEST_URI);
		// 添加用户认证Header
		Uri uri = Uri.parse(REQUEST_URI);
		if (uri == null)
		{
			throw new IllegalArgumentException("url format error!");
		}
		String requestUri = uri.getPath();
		HelperUtil.addSessionHeader(putRequest, mSession, requestUri);
		
		String date = "";
		// Signs with the last Date header held by a platform service created for this session; if
		// there is none, the request goes unsigned.
		Header[] dateHeaders = ECloudServiceFactory.get().createPlatformService(mSession).getLastResponseHeaders(HTTP.DATE_HEADER);
		if (dateHeaders != null && dateHeaders.length > 0)
			date = dateHeaders[0].getValue();
		
		if (!TextUtils.isEmpty(date))	
		{
			putRequest.setHeader(HTTP.DATE_HEADER, date);
			putRequest.setHeader("Signature", 
					HelperUtil.getSignatrue(requestUri, 
					mSession.getSessionKey(), mSession.getSessionSecret(), 
					putRequest.getMethod(), date));
		}
		
		// A null folder id or base file id is sent as an empty string.
		putRequest.setHeader("Edrive-ParentFolderId", String.valueOf(parentFolderId == null?"":parentFolderId));
		putRequest.setHeader("Edrive-BaseFileId", String.valueOf(baseFileId == null?"":baseFileId));
		// URI-encodes the file name so that non-ASCII names fit in a header value.
		putRequest.setHeader("Edrive-FileName", Uri.encode(fileName));
		putRequest.setHeader("Edrive-FileMD5", fileMD5);
		// 设置opertype (文件上传操作类型)
		if (opType != 0)
		{
			if (opType >= 1 && opType <= 3)
			{
				putRequest.setHeader("opertype", String.valueOf(opType));
			}
			else
			{
				throw new IllegalArgumentException("The range of opType should be 1 - 3.");
			}
		}
		
		// Progress baseline is zero because the whole file is sent.
		mLastPublishBytes = 0;
		RandomAccessFile raf = new RandomAccessFile(inputFile, "r");
		InternalFileStream contentStream = new InternalFileStream(this, 
				new FileInputStream(raf.getFD()), 0, observer);
		
		InputStreamEntity entity = new InputStreamEntity(contentStream, inputFileLen);
		putRequest.setEntity(entity);
		
		if (ECloudConfig.DEBUG)
			dumpRequest(putRequest, null);
		
		File file = null;
		
		try
		{
			HttpResponse response = HttpInstrumentation.execute(mHttpClient, putRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			
			if (ECloudConfig.DEBUG)
				DLog.d(REQUEST_RECEIVE_TAG, "status line = " + response.getStatusLine());
			
			// Both 2xx and 400 have their body parsed; a failed parse result becomes
			// ECloudResponseException with the server's code and message, and any other status
			// becomes HttpResponseException.
			if ((statusCode >= 200 && statusCode < 300) || statusCode == 400)
			{
				long bytesRead = contentStream.mBytesRead;
				if (bytesRead != inputFileLen)
				{
					DLog.w(UploadServiceAgent.class.getSimpleName(), 
							"Bytes read not equal to the file length! read:" + bytesRead + " file length:" + inputFileLen);
				}
				
				if (observer != null)
				{
					observer.onProgress(this, bytesRead);
				}
				
				InputStream is = response.getEntity().getContent();
				if (is == null)
					throw new ECloudResponseException("No response content!");
				
				// The body is read through EcloudPrintInputStream and parsed by FileAnalysis into
				// _file or _error.
				com.cn21.sdk.ecloud.netapi.util.EcloudPrintInputStream epi = new com.cn21.sdk.ecloud.netapi.util.EcloudPrintInputStream(is);
				FileAnalysis creator = new FileAnalysis();
				Analysis.parser(creator, epi);
				is.close();
				
				if (!creator.succeeded())
					throw new ECloudResponseException(creator._error._code, creator._error._message);
				
				// Set only after a successful parse.
				file = creator._file;
				
			}
			else
			{
				throw new HttpResponseException(statusCode, response.getStatusLine().getReasonPhrase());
			}
		}
		finally
		{
			try
			{
				raf.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Runs after the body has been read, releasing the connection on every path.
			putRequest.abort();
		}
		
		// Runs after the response is parsed, so a cancel throws even when the server has already
		// stored the file.
		if (observer != null)
			observer.onCommitFile(this);
		
		if (mbAborted)
			throw new CancellationException();
		
		return file;
	}
	
}
