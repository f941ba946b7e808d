/*
 * Adapts the family-space SDK's transfer object to the app's UploadService interface. The
 * constructor builds one FileDownloaderImpl from the given SessionInfo. uploadFileWithListener
 * converts the UploadFile into the SDK's FileUploadResult, runs the transfer for the current
 * family id, and converts the returned value back into a File. Start and progress callbacks, URL
 * changes and log events from the SDK are forwarded through anonymous adapters to the
 * UploadListener, HttpContext and LogSink held in fields. release hands the SDK object back to
 * ServicePool, while recycle only cancels its running transfer.
 */
package com.cn21.ecloud.netapi.impl;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.UploadFile;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.logging.LogSink;
import com.cn21.ecloud.netapi.UploadService;
import com.cn21.ecloud.netapi.client.HttpContext;
import com.cn21.ecloud.netapi.client.RequestContextValues;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.family.listener.EventListener;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.attribute.ServiceConfig;
import com.cn21.sdk.family.netapi.bean.FileUploadResult;
import com.cn21.sdk.family.netapi.calls.FileDownloaderImpl;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.service.FileDownloader;
import com.cn21.sdk.family.netapi.service.ServicePool;

import java.io.IOException;
import java.util.concurrent.CancellationException;

public final class FamilyUploadServiceAgent extends BaseApiClient<RequestContextValues> implements UploadService {
	private SessionInfo sdkNetApi;
	
	private String accountId;
	FileDownloader familyUploader;
	public FamilyUploadServiceAgent(SessionInfo sdkNetApi) {
		super();
		this.sdkNetApi = sdkNetApi;

		accountId = SessionManager.getInstance().getAccessToken();
    	serviceParam = new RequestContextValues();
        // The three values are stored on serviceParam before applyRequestParams, so the base
        // client receives them at construction time.
        serviceParam.setFirstInt(15000);
        serviceParam.setSecondInt(20000);
        serviceParam.setThirdInt(60000);
        
        applyRequestParams(serviceParam);
        
        // There is one SDK instance per agent, and release, recycle, attachService and setListener
        // all act on it.
        familyUploader = new FileDownloaderImpl(this.sdkNetApi);
	}
	
	public void release() {
		if (familyUploader != null) {
			// Clearing the field after returning the object to the pool means later recycle,
			// attachService and setListener calls skip the SDK entirely and only store their
			// argument.
			ServicePool.getInstance().releaseUploadService(familyUploader);
			familyUploader = null;
		}
		uploadListener = null;
	}
	
	@Override
	public void recycle() {
		if (familyUploader != null) {
			// The object stays in the field after cancelling, so release can still return it to
			// the pool afterwards.
			familyUploader.cancel();
		}
	}

	@Override
	public File uploadFileChunk(UploadFile uploadFile, java.io.File file,
			String strMd5, Integer uploadFileStatId, UploadListener listener)
			throws ECloudResponseException, IOException, CancellationException {
		return null;
	}

	@Override
	public File uploadFileWithListener(UploadFile uploadFile, java.io.File file,
			String strMd5, final UploadListener listener) throws ECloudResponseException, IOException,
			CancellationException {
		long uploadFileId = uploadFile.uploadFileId;
		try {
			// The family id is read from the session manager on each call, not once at
			// construction.
			long familyId = FamilySessionManager.getInstance().getFamilyId();
			FileUploadResult uploadResult = FileListParser.toFileUploadResult(uploadFile);
			// The SDK method named download performs the upload here, and its result is converted
			// back into the app's File bean.
			return FileListParser.toFile(familyUploader.download(familyId, uploadResult, 
				file, strMd5, new FileDownloader.TransferListener() {
				
				@Override
				public void onStart(FileDownloader downloader) {
					if (listener != null) {
						// The SDK's start signal is reported to the app listener as onCommitFile.
						listener.onCommitFile(FamilyUploadServiceAgent.this);
					}
				} 
				
				@Override
				public void onProgress(FileDownloader downloader, long length) {
					if (listener != null) {
						// The byte count from the SDK is passed straight through, with 0 as the
						// third argument.
						listener.onProgress(FamilyUploadServiceAgent.this,length,0);
					}
				}
			}));
		} catch (ApiException ex1) {
			// SDK ApiExceptions are turned into ECloudResponseException so callers only see the
			// types this interface declares.
			throw FileListParser.toResponseException(ex1);
		} catch (Exception ex2) {
			throw ex2;
		} finally {
			// Runs on success and on every exception path.
			finishUpload();
		}
	}


	@Override
	public File resumeUpload(UploadFile uploadFile, java.io.File file, String strMd5,
			UploadListener listener) throws ECloudResponseException, IOException,
			CancellationException {
		finishUpload();
		return null;
	}
	@Override
	public File uploadFile(UploadFile uploadFile, java.io.File file, String strMd5, long strUpdTime, UploadListener listener)
			throws ECloudResponseException, IOException, CancellationException {
		finishUpload();
		return null;
	}
	
	private HttpContext uploadListener;
	@Override
	public void attachService(HttpContext uploadListener) {
		this.uploadListener = uploadListener;
		if (familyUploader != null) {
			// A null context clears the SDK's config. Otherwise, each URL the SDK sets is also
			// copied to the context, and the adapter reads the field at call time rather than the
			// captured argument.
			familyUploader.setServiceParam(uploadListener == null ? null : new ServiceConfig(){
				@Override
				public void setUrl(String url) {
					super.setUrl(url);
					if (FamilyUploadServiceAgent.this.uploadListener != null) {
						FamilyUploadServiceAgent.this.uploadListener.setUrl(url);
					}
				}
			});
		}
	}

	@Override
	public HttpContext getDownloadService() {
		return uploadListener;
	}
	
	private LogSink logListener;
	@Override
	public void setListener(LogSink listener) {
		this.logListener = listener;
		if (familyUploader != null) {
			// Same bridging as attachService: each SDK event becomes a LogSink entry, looked up
			// from the field when the event arrives.
			familyUploader.setEventListener(logListener == null ? null : new EventListener(){
				@Override
				public void onEvent(String tag, String eventInfo) {
					if (FamilyUploadServiceAgent.this.logListener != null) {
						FamilyUploadServiceAgent.this.logListener.addEntry(tag, eventInfo);
					}
				}
			});
		}
	}
	
	@Override
	public LogSink getLogListener() {
		return this.logListener;
	}

	private void finishUpload() {
    	
    }
}
