/*
 * Maps a numeric login type to a step: 1 cached token, 2 password with key and value, 3 ticket
 * with key, 4 cached account.
 */
package com.cn21.ecloud.login;

public class LoginStepFactory {
    public static LoginStep create(int loginType, String key, String value) {
        LoginStep step = null;
        switch (loginType) {
            case 1:
                step = new CachedTokenLogin();
                break;
            case 2:
                step = new PasswordLogin(key, value);
                break;
            case 3:
                step = new TicketLogin(key);
                break;
            case 4:
                step = new CachedAccountLogin();
                break;
        }
        // Any other type returns null, which executeStep ignores.
        return step;
    }
}
