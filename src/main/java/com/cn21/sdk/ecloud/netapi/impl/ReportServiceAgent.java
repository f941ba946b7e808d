/*
 * Sends SDK action reports to the cloud service without a session. The constructor first installs
 * default timeouts from ECloudConfig on its params.
 */
package com.cn21.sdk.ecloud.netapi.impl;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.report.bean.ActionReport;
import com.cn21.sdk.ecloud.netapi.request.impl.ActionReportRequest;

public final class ReportServiceAgent extends AbstractECloudService<BasicServiceParams>{
    private static final int DEFAULT_CONN_TIME_OUT = ECloudConfig.DEFAULT_CONNECTION_TIMEOUT;
    private static final int DEFAULT_SEND_TIME_OUT = ECloudConfig.DEFAULT_SEND_TIMEOUT;
    private static final int DEFAULT_RECV_TIME_OUT = ECloudConfig.DEFAULT_RECEIVE_TIMEOUT;
    
	public ReportServiceAgent(){
		super();
		
		mParams = new BasicServiceParams();
        mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
        mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
        mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
		applyServiceParams(mParams);
	}
	
	/**
	 * Wraps the report in an ActionReportRequest and sends it with a null session. The result of
	 * send is cast to Boolean and unboxed, and that value is returned.
	 */
	public boolean reportSdkAction(ActionReport report){
		return (Boolean) send(new ActionReportRequest(report),null);
	}
}
