/*
 * Process-wide settings read by the smart-photo requests and by UrlBuilder. appId, appKey, version
 * and clientType are mutable statics, so a change affects every later request and signature.
 */
package com.cn21.ecloud.smartphoto.netapi;

/**
 * Settings of the smart-photo service: the tags of the two album kinds, the client the requests
 * describe (MainPageActivity fills clientInfo) and the merchant id and key the requests are signed
 * with. The service's own id and key are not part of this tree: these are the app's placeholders,
 * which the stand-in server checks.
 */
public final class ApiConstants2 {

	private ApiConstants2() {
	}

	public static Integer appId = 10001;
	public static String appKey = "family-photo-placeholder-key";
	public static String version = "1.0";
	public static String clientType = "FAMILY_ANDROID";

	/** bigClassId of the person albums */
	public static final String humanTag = "human";
	/** bigClassId of the place albums */
	public static final String locationTag = "location";

	/**
	 * The reference is final but its public fields are not; they stay null until something assigns
	 * them.
	 */
	public static final ClientInfo clientInfo = new ClientInfo();

	public static class ClientInfo {
		public String imei;
		public String model;
		public String osFamily;
		public String osVersion;
		public String version;
	}
}
