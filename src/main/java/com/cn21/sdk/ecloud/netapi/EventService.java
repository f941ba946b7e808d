/*
 * Defines event reporting as one onEvent call. The caller picks one of the three EVENT_ID
 * constants, adds an optional label, and passes a map whose keys come from the KEY_ constants.
 * Implementations receive these as plain strings.
 */
package com.cn21.sdk.ecloud.netapi;

import android.content.Context;

import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;

import java.util.HashMap;

/**
 * 事件上报接口类
 *
 * <p>
 * 目前只支持事件的上报，不支持事件的更多操作
 */
public interface EventService extends ECloudService<BasicServiceParams> {
	/** 事件ID */
	final public static String EVENT_ID_CONFIG = "config";

	/**
	 * Like EVENT_ID_CONFIG, this is passed as the eventId argument of onEvent.
	 */
	final public static String EVENT_ID_ACTION = "action";

	final public static String EVENT_ID_FLOW = "flow";


	/*K-V值类别*/
	final public static String KEY_UPLOAD_DATAFLOW = "uploadDataflow";

	/**
	 * Each KEY_ constant is a map key for onEvent. A key goes in the map only when its attribute
	 * has a non-empty value.
	 */
	final public static String KEY_DOWNLOAD_DATAFLOW = "downloadDataflow";

	final public static String KEY_UPLOAD_FILE_COUNT = "uploadFileCount";

	final public static String KEY_DOWNLOAD_FILE_COUNT = "downloadFileCount";

	final public static String KEY_NETWORK_ACCESS_MODE = "networkAccessMode";

	final public static String KEY_TELECOMS_OPERATOR = "telecomsOperator";

	/**
	 * 事件触发方法
	 *
	 * <p>
	 * 每个事件都有1个事件ID来确定唯一标识<br>
	 * 如果某个事件的某个属性的值不为空，那么「KEY-VALUE」里必须包含该属性的健值<br>
	 * 如果某个事件的某个属性的值为空，那么「KEY-VALUE」里必须不含该属性的健值<br>
	 *
	 * @param ctx caller's context
	 * @param eventId 事件ID常量<br>
	 * @param label  根据实际情况。如果为空只需要传入NULL<br>
	 * @param keyValue  如果为空传入NULL
	 */
	public void onEvent(Context ctx, String eventId, String label, HashMap<String,String> keyValue);
}
