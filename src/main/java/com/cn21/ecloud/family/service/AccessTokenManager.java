/*
 * Keeps the access token and openId in memory and mirrors each into its own private app file,
 * encoded through PasswordCodec. The single instance is built eagerly and reads both files back in
 * its constructor. Each setter writes the new value to disk at once, and an empty or null value
 * deletes the file instead. Every file operation goes through ApplicationEx.app, so that object
 * must exist before this class is first used.
 */
package com.cn21.ecloud.family.service;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.utils.PasswordCodec;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/** 单独管理授权票据 */
public class AccessTokenManager {

	protected final String TAG = "AccessTokenManager";
	private String accessToken;
    private String openId;

	/**
	 * Created during class initialization, so the first getInstance call performs the file reads
	 * on the calling thread.
	 */
	private static AccessTokenManager instance = new AccessTokenManager();

	public static AccessTokenManager getInstance() {
		return instance;
	}

	private AccessTokenManager() {
		loadCachedCredentials();
	}

	public final String getAccessToken() {
		return accessToken;
	}
	
	/**
	 * Also persists the token. Passing null or an empty string removes the cache file, so setting
	 * an empty value is how a token is cleared.
	 */
	public final void setAccessToken(String access_token){		
		this.accessToken = access_token;
		saveAccessToken(this.accessToken);
	}

    public  final void setOpenId(String openId){
        this.openId=openId;
        saveOpenId(this.openId);
    }

	/** 从缓存文件加载票据和openId */
	private void loadCachedCredentials() {
		// Read values go back through the setters, so each file is rewritten with a freshly
		// encoded copy of what was just read. If readAccessToken throws, the openId step is
		// skipped entirely.
		try {
			this.setAccessToken(readAccessToken());
            this.setOpenId(readOpenId());
		} catch (Exception e) {
			e.printStackTrace();
			// Only the token cache is removed here; the openid file stays on disk.
			ApplicationEx.app.deleteFile("_family_cache_token.obj");
		}
	}

	/** 从缓存文件读取票据 */
	private String readAccessToken() throws Exception {
		InputStreamReader reader = null;
		try {
			FileInputStream stream = ApplicationEx.app.openFileInput("_family_cache_token.obj");
			reader = new InputStreamReader(stream);
			
			// Reads in 64-char chunks until end of stream, so a value of any length is collected
			// whole. Reader and writer both use the platform default charset, so the text
			// round-trips only while that charset stays the same.
			char[] buff = new char[64];
		    StringBuilder sb = new StringBuilder();
			int length = 0;
			while((length = reader.read(buff, 0, buff.length)) != -1){
				sb.append(buff, 0, length);
			}
			
		    accessToken = PasswordCodec.decodePassword(sb.toString());
			
			Logger2.info(TAG, "read token");
		}catch (FileNotFoundException e){
			e.printStackTrace();
			accessToken = null;
		}finally {
			closeQuietly(reader);
		}
		return accessToken;
	}

	/**
	 * A write failure deletes the file rather than keeping a partial one. The next read then hits
	 * FileNotFoundException and yields null.
	 */
	private void saveAccessToken(String access_token) {

		if (TextUtils.isEmpty(access_token)) {
			ApplicationEx.app.deleteFile("_family_cache_token.obj");

		} else {
			OutputStreamWriter writer = null;
			try {
				// MODE_PRIVATE truncates any existing file, so each save fully replaces the
				// previous token.
				FileOutputStream stream = ApplicationEx.app.openFileOutput("_family_cache_token.obj", Context.MODE_PRIVATE);
				writer = new OutputStreamWriter(stream);

				String encodedSid = PasswordCodec.encodePassword(access_token);
				Logger2.info(TAG, "save token");
				
				writer.write(encodedSid);
				writer.flush();
				
			} catch (Exception e) {
				e.printStackTrace();
				ApplicationEx.app.deleteFile("_family_cache_token.obj");
			}finally{
				closeQuietly(writer);
			}

		}
	}


    /**
     * Uses the same scheme as readAccessToken, applied to the openid file and the openId field. It
     * returns null only when the file is missing; decode and other errors propagate.
     */
    private String readOpenId() throws Exception {
        InputStreamReader reader = null;
        try {
            FileInputStream stream = ApplicationEx.app.openFileInput("_family_cache_openid.obj");
            reader = new InputStreamReader(stream);


            char[] buff = new char[64];
            StringBuilder sb = new StringBuilder();
            int length = 0;
            while((length = reader.read(buff, 0, buff.length)) != -1){
                sb.append(buff, 0, length);
            }

            openId= PasswordCodec.decodePassword(sb.toString());

            Logger2.info(TAG, "read openId");
        }catch (FileNotFoundException e){
            e.printStackTrace();
            openId= null;
        }finally {
            closeQuietly(reader);
        }
        return openId;
    }

    /**
     * Uses the same scheme as saveAccessToken: an empty value deletes the file, a write failure
     * deletes it, and success overwrites it.
     */
    private void saveOpenId(String openId) {

        if (TextUtils.isEmpty(openId)) {
            ApplicationEx.app.deleteFile("_family_cache_openid.obj");

        } else {
            OutputStreamWriter writer = null;
            try {
                FileOutputStream stream = ApplicationEx.app.openFileOutput("_family_cache_openid.obj", Context.MODE_PRIVATE);
                writer = new OutputStreamWriter(stream);

                String encodedSid = PasswordCodec.encodePassword(openId);
                Logger2.info(TAG, "save openid " + encodedSid );

                writer.write(encodedSid);
                writer.flush();

            } catch (Exception e) {
                e.printStackTrace();
                ApplicationEx.app.deleteFile("_family_cache_openid.obj");
            }finally{
                closeQuietly(writer);
            }

        }
    }

	/**
	 * Swallows close errors so cleanup in a finally block cannot replace the result or the
	 * exception already in flight.
	 */
	private static void closeQuietly(Closeable closeable) {
	    try {
	        if (closeable != null) {
	            closeable.close();
	        }
	    } catch (Exception ignored) {
	    }
	}
}
