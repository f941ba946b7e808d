/*
 * Runs downloads through one SDK download service borrowed from ServicePool at construction,
 * passing the caller's range, output stream and listener through and translating SDK exceptions.
 * attachService and setListener store a context and log sink here and install adapters on the SDK
 * service that forward reported URLs and events to whatever is stored at that time. recycle()
 * cancels the running transfer without returning the service; release() returns it and clears the
 * context.
 */
package com.cn21.ecloud.netapi.impl;

import com.cn21.ecloud.logging.LogSink;
import com.cn21.ecloud.netapi.DownloadService;
import com.cn21.ecloud.netapi.client.RequestContextValues;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.family.listener.EventListener;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.attribute.ServiceConfig;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.service.ServicePool;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;

/**
 * Download client that delegates to an SDK download service taken from ServicePool for each
 * instance. release() must return it to the pool.
 */
public final class FamilyApiClient extends BaseApiClient<RequestContextValues> implements DownloadService{

	private SessionInfo sessionInfo;
	private long contentLength;
	/**
	 * Package-private; becomes null in release().
	 */
	com.cn21.sdk.family.netapi.service.DownloadService downloadService;
	private LogSink logSink;
	private com.cn21.ecloud.netapi.client.HttpContext httpContext;
    
	public FamilyApiClient(SessionInfo sessionInfo) {
		this.sessionInfo = sessionInfo;
		this.serviceParam = new RequestContextValues();
		// The base constructor has already built httpClient, so these values can be applied to it
		// right away.
		this.serviceParam.setFirstInt(15000);
		this.serviceParam.setSecondInt(20000);
		this.serviceParam.setThirdInt(30000);
		applyRequestParams(this.serviceParam);
		this.downloadService = ServicePool.getInstance().acquireDownloadService(sessionInfo);
	}
    
	/**
	 * Safe to call repeatedly. After this, downloadService is null and download() cannot be used.
	 */
	public void release() {
		// Nulling the field after returning it keeps a second release() from returning the same
		// service twice.
		if (this.downloadService != null) {
			ServicePool.getInstance().releaseDownloadService(this.downloadService);
			this.downloadService = null;
		}
		
		// Clearing the context also mutes the URL adapter installed on the returned service, since
		// it reads this field at each call.
		this.httpContext = null;
	}
	
    /**
     * Replaces the base recycle(). It only cancels the SDK service: the cancelled flag,
     * currentRequest and connections are left untouched.
     */
    @Override
	public void recycle() {
    	// After release() there is no service and nothing to cancel.
    	if (this.downloadService != null) {
    		this.downloadService.cancel();
    	}
	}
    
    @Override
	public long download(String url, long startPos, long endPos, OutputStream descStream, final DownloadListener2 listener)
			throws ECloudResponseException, IOException, CancellationException{
    	
        try{
        	// Adapts the SDK listener callbacks to this interface, passing this client instead of
        	// the SDK service.
        	return downloadService.download(url, startPos, endPos, descStream, new com.cn21.sdk.family.netapi.service.DownloadService.DownloadListener2() {
				@Override
				public void onDownloadFinished(com.cn21.sdk.family.netapi.service.DownloadService downloadService) {
					if (listener != null)
						listener.onDownloadStart(FamilyApiClient.this);
				}
				
				@Override
				public void onDownloadProgress(com.cn21.sdk.family.netapi.service.DownloadService downloadService, long currentSize, long totalSize) {
					// Progress passes straight through with this client as the source; a null
					// listener drops it.
					if (listener != null)
						listener.onDownloadProgress(FamilyApiClient.this, currentSize, totalSize);
				}
			});
        	
        }catch(ApiException e){
        	// SDK ApiException is converted into this package's exception types.
        	throw FileListParser.convertException(e);
        }catch(Exception e){
        	// Other exceptions, IOException and CancellationException included, are rethrown as
        	// they are.
        	throw e;
        }finally{
        	finishDownload();
        }
        
	}
	
	@Override
	public long getContentLength(){
		return contentLength;
	}
	
	private void finishDownload(){
	}
	
	@Override
	public void attachService(final com.cn21.ecloud.netapi.client.HttpContext httpContext) {
		// Stored even when no service is held, so getDownloadService returns it after a release().
		this.httpContext = httpContext;
		
		if (this.downloadService != null) {
			// A null context clears the SDK config. Otherwise, URL changes the SDK reports are
			// copied into whichever context is current at that moment.
			this.downloadService.setServiceParam(this.httpContext == null ? null : new ServiceConfig() {
				@Override
				public void setUrl(String arg0) {
					super.setUrl(arg0);
					
					// The field is read at each call, so a later attachService or release()
					// redirects or stops the copying.
					if (FamilyApiClient.this.httpContext != null)
						FamilyApiClient.this.httpContext.setUrl(arg0);
				}
				
			});
		}
	}

	@Override
	public com.cn21.ecloud.netapi.client.HttpContext getDownloadService() {
		return this.httpContext;
	}
	
	@Override
	public void setListener(LogSink logConfig) {
		// Stored before the service check, so getLogListener returns it even when no service is
		// held.
		this.logSink = logConfig;
		
		if (this.downloadService != null) {
			// A null sink removes the SDK listener. Otherwise, events go to the sink held when
			// each event fires.
			this.downloadService.setEventListener(logConfig == null ? null : new EventListener() {
				
				@Override
				public void onEvent(String action, String message) {
					// The sink is looked up per event, so a later setListener redirects events
					// already flowing.
					if (FamilyApiClient.this.logSink != null)
						FamilyApiClient.this.logSink.addEntry(action, message);
				}
			});
		}
	}

	@Override
	public LogSink getLogListener() {
		// Returns the sink from the last setListener; release() does not clear it.
		return this.logSink;
	}
    
}
