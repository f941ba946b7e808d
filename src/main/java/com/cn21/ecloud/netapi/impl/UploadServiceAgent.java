/*
 * Uploads a local file in one resumable HTTP PUT and then commits it. The four interface methods
 * all delegate to uploadFileRange with different policy, update-time and stat-id values.
 * uploadFileRange gets the upload status, either rebuilt from URLs already cached on the
 * UploadFile or fetched with GetUploadFileStatus. It then sends the bytes from the server-reported
 * size up to the end of the file with signed headers, and calls commitFile, which chooses an
 * UploadFileInfo constructor from those values. ProgressInputStream counts bytes as the HTTP
 * client reads them and feeds reportProgress, which throttles listener callbacks using the shared
 * bytesUploaded and lastProgressTime fields.
 */
package com.cn21.ecloud.netapi.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.UploadFile;
import com.cn21.ecloud.analysis.bean.UploadFileStatus;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.EncodingConstants;
import com.cn21.ecloud.logging.LogCollectors;
import com.cn21.ecloud.logging.LogSink;
import com.cn21.ecloud.netapi.NetApiConfig;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.UploadService;
import com.cn21.ecloud.netapi.client.HttpContext;
import com.cn21.ecloud.netapi.client.RequestContextValues;
import com.cn21.ecloud.netapi.http.RequestSigner;
import com.cn21.ecloud.netapi.request.RequestConfig;
import com.cn21.ecloud.netapi.request.ResponseHandler;
import com.cn21.ecloud.netapi.request.calls.GetUploadFileStatus;
import com.cn21.ecloud.netapi.request2.UploadFileInfo;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;

public final class UploadServiceAgent extends BaseApiClient<RequestContextValues> implements UploadService {
    private Session session;
    /**
     * When this is null, the PUT response is not passed to any handler and its status code goes
     * unchecked.
     */
    private ResponseHandler responseHandler = RequestConfig.getResponseHandler();
	/**
	 * The value is sent as the ResumePolicy header and passed to both the status and commit calls.
	 * When it is null, the header is left out.
	 */
	private Long resumePolicy = EncodingConstants.DEFAULT_RESUME_POLICY;
	
	public UploadServiceAgent(Session session) {
		super();

		this.session = session;
		
    	serviceParam = new RequestContextValues();
        serviceParam.setFirstInt(15000);
        serviceParam.setSecondInt(20000);
        serviceParam.setThirdInt(60000);
        
        applyRequestParams(serviceParam);
	}

    public void resetSession(Session session) {
        // The inherited reset runs before the new session is stored, so later signing and API
        // calls use the new session.
        reset();
        this.session = session;
    }

    /**
     * Logs the request line, headers and parameters at debug level.
     */
    protected final void logRequest(HttpRequestBase httpRequestBase, ArrayList<NameValuePair> nameValuePairList) {
        Logger2.debug("http-request", httpRequestBase.getRequestLine().toString());
        Header[] headers = httpRequestBase.getAllHeaders();
        if (headers != null) {
            for (Header header : headers) {
                Logger2.debug("http-request", header.toString());
            }
        }
        
        if (nameValuePairList != null) {
            for (NameValuePair param : nameValuePairList) {
                Logger2.debug("http-request", param.toString());
            }
        }
    }

	@Override
	public File uploadFileChunk(UploadFile uploadFile, java.io.File file, String strMd5, Integer uploadFileStatId, UploadListener listener) throws ECloudResponseException,
			IOException, CancellationException {
                // Policy 0 and update time -1 make commitFile take the plain constructor with the
                // caller's stat id.
                return uploadFileRange(uploadFile, file, strMd5, 0,-1, uploadFileStatId, listener);
	}

	@Override
	public File uploadFileWithListener(UploadFile uploadFile, java.io.File file,
			String strMd5, UploadListener listener) throws ECloudResponseException, IOException,
			CancellationException {
		// The same plain path as a chunk upload, with stat id -1.
		return uploadFileRange(uploadFile, file, strMd5, 0,-1,-1, listener);
	}


	@Override
	public File resumeUpload(UploadFile uploadFile, java.io.File file, String strMd5,
			UploadListener listener) throws ECloudResponseException, IOException,
			CancellationException {
		
		// Policy 1 selects the first commitFile branch, which unboxes the stat id (here 1) and
		// passes policy 1 as the update-time argument.
		return uploadFileRange(uploadFile, file, strMd5, 1,-1, 1, listener);
	}
	@Override
	public File uploadFile(UploadFile uploadFile, java.io.File file, String strMd5, long strUpdTime, UploadListener listener)
			throws ECloudResponseException, IOException, CancellationException {
            // strUpdTime arrives in commitFile as strDifUpdTime, and any value above 0 selects the
            // update-time constructor.
            return uploadFileRange(uploadFile, file, strMd5, 0, strUpdTime, -1, listener);
	}

	public File uploadFileRange(UploadFile uploadFile, java.io.File file, String strMd5, long policy, long strUpdTime, Integer uploadFileStatId,
			UploadListener listener) throws ECloudResponseException, IOException,
			CancellationException {
        LogCollectors.log("UploadServiceAgent", "fetch upload file status", getLogListener());
		long uploadFileId = uploadFile.uploadFileId;
		
		// 获取状态
		UploadFileStatus uploadFileStatus = fetchUploadStatus(uploadFile);
		
		long fileLength = file.length();
		
		// The PUT is skipped when the server already has the data, the file is empty, or the
		// server-reported size has reached the file length; in each case the code goes straight to
		// commit. For example, size 4096 of 10000 sends bytes 4096 to 9999.
		if (!uploadFileStatus.fileDataExists && fileLength > 0 && uploadFileStatus.size < fileLength) {
			// 使用PUT方法上传数据
			HttpPut req = new HttpPut(com.cn21.sdk.family.netapi.ApiConfig.resolveUrl(uploadFileStatus.fileUploadUrl));
			Uri uri = Uri.parse(uploadFileStatus.fileUploadUrl);
			if (uri == null) {
				throw new IllegalArgumentException("url format error!");
			}
			// Only the URL path is used for signing; the full URL goes into the request itself.
			String path = uri.getPath(); 

            RequestSigner.setSignedHeaders(req, session, path);
			RequestSigner.setSignedHeadersWithServerDate(req, session, path);
			HttpContext httpContext = getDownloadService();
			
			if (httpContext != null) {
                // Lets the attached context know which upload URL is in use.
                httpContext.setUrl(uploadFileStatus.fileUploadUrl);
			}
			
			// 增加Range头
			req.setHeader("Edrive-UploadFileId", String.valueOf(uploadFileId));
			req.setHeader("Edrive-UploadFileRange", String.valueOf(uploadFileStatus.size) + "-" + String.valueOf(fileLength - 1) + "/*");
			if(resumePolicy != null)
				req.setHeader("ResumePolicy",resumePolicy.toString());
			// 进度支持
			bytesUploaded = uploadFileStatus.size;
			RandomAccessFile randomfile = new RandomAccessFile(file, "r");
			// The FileInputStream is built on the same descriptor, so it shares this file position
			// and its first read starts at the offset.
			randomfile.seek(uploadFileStatus.size);
			ProgressInputStream ins = new ProgressInputStream(new FileInputStream(randomfile.getFD()),
					uploadFileStatus.size, listener);
			// The declared length is only the remaining bytes, for example 10000 - 4096 = 5904.
			InputStreamEntity entity = new InputStreamEntity(ins, fileLength - uploadFileStatus.size);
            Logger2.debug("UploadServiceAgent","entity is repeatable ? = " + entity.isRepeatable());
			Logger2.writeToFile("UploadServiceAgent","entity is repeatable ? = " + entity.isRepeatable(), Logger2.transferLogPath);

			req.setEntity(entity);
            LogSink logSink = getLogListener();
            LogCollectors.log("UploadServiceAgent", "upload data", logSink);

			// 执行上传请求
			if (NetApiConfig.DEBUG) {
				logRequest(req, null);
			}
            // Request details go to the LogSink both before and after execution.
            logRequestDetail(req, null);
            try {
                HttpResponse res = httpClient.execute(req);
                
                if (NetApiConfig.DEBUG) {
                    String statusLine = res.getStatusLine().toString();
                    Logger2.debug("http-response", "status line = " + statusLine);
                }
                logRequestDetail(req, null);

                int retCode = res.getStatusLine().getStatusCode();

                if (responseHandler != null) {
                    InputStream ins2 = null;
                    HttpEntity entity2 = res.getEntity();
                    if (entity2 != null) {
                        ins2 = entity2.getContent();
                    }

                    // The status code and body stream go to the configured handler; anything it
                    // throws propagates after the finally block runs.
                    responseHandler.handleResponse(retCode, ins2, false);
                }
                    
                // Because the counter began at the offset, a complete send leaves bytesRead equal
                // to fileLength.
                long bytesRead = ins.bytesRead;
                if (bytesRead != fileLength) {
                	Logger2.warn(UploadServiceAgent.class.getSimpleName(),
                			"Bytes read not equal to the file length!"
                			+ " read:" + bytesRead+ " file length:" + fileLength);
				}
                
                if (listener != null) {
                    // This final report bypasses the throttle in reportProgress.
                    listener.onProgress(this, bytesRead, 0);
                }
            } finally {
            	try {
					randomfile.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
                // Runs after every attempt, successful or not, once the file has been closed.
                req.abort();
            }
		}
		
		// Fires even when no PUT was sent, before the cancellation check.
		if (listener != null)
			listener.onCommitFile(this);
		// The inherited cancelled flag is checked only here, between the data upload and the
		// commit.
		if(cancelled) {
			throw new CancellationException();
		}
		
        LogSink logSink = getLogListener();
        LogCollectors.log("UploadServiceAgent", "commit", logSink);
		return commitFile(uploadFileId,uploadFileStatus.fileCommitUrl,policy,strUpdTime,uploadFileStatId);
	}

    // 统计读取的字节数并上报上传进度
    private class ProgressInputStream extends FilterInputStream {

        /**
         * Counts bytes as the HTTP client pulls them and reports each read to reportProgress.
         */
        public UploadListener listener;
        public long bytesRead;
        
        protected ProgressInputStream(InputStream in, long bytesRead, UploadListener listener) {
            super(in);
            this.listener = listener;
            this.bytesRead = bytesRead;
        }
        
        @Override
        public int read() throws IOException {
            int ret = super.read();
            if (ret >= 0) {
                // The position before this byte is reported, and then the counter is advanced by
                // one.
                UploadServiceAgent.this.reportProgress(bytesRead++, 1, listener);
            }
            
            return ret;
        }
        
        @Override
        public int read(byte[] data, int offset, int len) throws IOException {
            int ret = super.read(data, offset, len);
            // End of stream (-1) is not counted, while a zero-length read reports a delta of 0.
            if (ret >= 0) {
                // The position before the chunk is passed along with the chunk size, and then the
                // counter is advanced.
                UploadServiceAgent.this.reportProgress(bytesRead, ret, listener);
                bytesRead += ret;
            }
            
            return ret;
        }
        
        @Override
        public int read(byte[] data) throws IOException {
            // Routed through the ranged read so each byte is counted exactly once.
            return read(data, 0, data.length);
        }
    }
    
    /**
     * Throttle state shared between reportProgress and uploadFileRange, which seeds bytesUploaded
     * with the start offset.
     */
    long lastProgressTime;
	long bytesUploaded;

protected void reportProgress(long bytesRead, long delta, UploadListener listener)
    {
		// Every read is added to the app-wide traffic count, whether or not a listener is set.
		AppState.dataFlow.commitUploadBytes(delta);
		if (listener != null) {
			long curTime = System.currentTimeMillis();
			// For example, with a baseline of 4096, a report at position 16384 (12288 bytes
			// further on) fires only if 1.5 s have passed, while one at 20480 (16384 further on)
			// fires at once.
			if (bytesRead - bytesUploaded >= 1024 * 16 || curTime - lastProgressTime >= 1500) {
				listener.onProgress(this, bytesRead, 0);
				Logger2.debug("Upload", "Bytes upload: " + bytesRead);
				bytesUploaded = bytesRead;
				lastProgressTime = curTime;
			}
		}
    }


    private UploadFileStatus fetchUploadStatus(UploadFile uploadFile) throws ECloudResponseException, IOException, CancellationException {
    	// The status call is skipped when data exists and a commit URL is cached, or when both
    	// URLs are cached. In that case, size is not copied from the UploadFile.
    	if ((uploadFile.fileDataExists && !TextUtils.isEmpty(uploadFile.fileCommitUrl))
				|| (!TextUtils.isEmpty(uploadFile.fileUploadUrl) && !TextUtils.isEmpty(uploadFile.fileCommitUrl))) {
			//上传检查接口调过了，不再重新调用
			UploadFileStatus uploadFileStatus = new UploadFileStatus();
			uploadFileStatus.uploadFileId = uploadFile.uploadFileId;
			uploadFileStatus.fileDataExists = uploadFile.fileDataExists;
			uploadFileStatus.fileUploadUrl = uploadFile.fileUploadUrl;
			uploadFileStatus.fileCommitUrl = uploadFile.fileCommitUrl;
			return uploadFileStatus;
		} else {
			long uploadFileId = uploadFile.uploadFileId;
			GetUploadFileStatus checkUploadStatus = new GetUploadFileStatus(uploadFileId,resumePolicy);
			// Otherwise the server is asked for the status by uploadFileId, along with
			// resumePolicy.
			return checkUploadStatus.setHttpClient(httpClient).setHttpContext(getDownloadService()).executeRequest(session);
		}
    }
    
	private File commitFile(long uploadFileId, String commitUrl,long strLmtUpdTime,long strDifUpdTime,Integer uploadFileStatId) throws ECloudResponseException, IOException, CancellationException {
		UploadFileInfo apiCall = null;
		// Constructor choice: policy 1 takes the int stat-id form with the policy; otherwise, an
		// update time above 0 takes the update-time form, and anything else takes the plain form.
		if (strLmtUpdTime == 1)
			apiCall = new UploadFileInfo(uploadFileId, uploadFileStatId.intValue(), commitUrl, strLmtUpdTime,resumePolicy);
		else {
			if (strDifUpdTime > 0) 
				apiCall = new UploadFileInfo(uploadFileId,commitUrl,strDifUpdTime,uploadFileStatId,resumePolicy);
			else	
				apiCall = new UploadFileInfo(uploadFileId, commitUrl, uploadFileStatId,resumePolicy);
		}
		// Runs on the same HTTP client and attached context as the upload.
		return apiCall.setHttpClient(httpClient).setHttpContext(getDownloadService()).executeRequest(session);
	}
	
    private void logRequestDetail(HttpRequestBase httpRequest,
            ArrayList<NameValuePair> params) {
        LogSink logSink = getLogListener();
        // Nothing is built when no sink is attached.
        if (logSink == null) {
            return;
        }
        
        StringBuffer logInfo = new StringBuffer();
        if (httpRequest != null) {
            logInfo.append("request line " + httpRequest.getRequestLine().toString());
            logInfo.append("\n\r");
            Header[] headers = httpRequest.getAllHeaders();
            for (Header header : headers) {
                if (header != null) {
                    logInfo.append(header.toString());
                    logInfo.append("\n\r");
                }
            }
        }

        if (params != null) {
            for (NameValuePair param : params) {
                if (param == null) {
                    continue;
                }
                logInfo.append(param.toString());
                logInfo.append("\n\r");
            }
        }
        
        // A log entry is written only when a request or parameters added text.
        if (logInfo.length() > 0) {
            LogCollectors.log("http-request", logInfo.toString(), logSink);
        }
    }

	
}
