// Stand-in for the telecom account sign-in SDK (cn.com.chinatelecom.account.lib), written from the app's calls:
// the result of a sign-in page.
package cn.com.chinatelecom.account.lib.model;

public class AuthResultModel {
    /** 0 = signed in; -7002 = the user closed the page. */
    public int result;
    public String msg;
    public String accessToken;
    public String openId;

    public AuthResultModel() {
    }

    public AuthResultModel(int result, String msg, String accessToken, String openId) {
        this.result = result;
        this.msg = msg;
        this.accessToken = accessToken;
        this.openId = openId;
    }
}
