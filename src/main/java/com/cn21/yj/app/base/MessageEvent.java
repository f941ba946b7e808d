/*
 * Event object posted on EventBus that carries an action string and an optional device code; the
 * device code stays null unless setDeviceCode is called.
 */
package com.cn21.yj.app.base;

public class MessageEvent {
  private String message;

  /**
   * Action values for the message field; YjApplication.updateDeviceList posts UPDATE_ACTION with
   * no device code.
   */
  public static final String UPDATE_ACTION = "com.cn21.yj.device.ui.activity.MainActivity.UPDATE";
  public static final String UNBIND_ACTION = "com.cn21.yj.device.ui.activity.MainActivity.UNBIND";
  public static final String UPDATE_PREVIEW_ACTION = "com.cn21.yj.device.ui.activity.MainActivity.UPDATE_PREVIEW";
  public static final String CLOUD_SERVER_UPDATE_ACTION = "com.cn21.yj.cloud.ui.activity.CloudServiceOrderListActivity.UPDATE";

  private String deviceCode;

  public MessageEvent(String message) {
    super();
    this.message = message;
  }

  public String getDeviceCode() {
    return deviceCode;
  }

  public String getMessage() {
    return message;
  }

  public void setDeviceCode(String deviceCode) {
    this.deviceCode = deviceCode;
  }

  public void setMessage(String message) {
    this.message = message;
  }

}
