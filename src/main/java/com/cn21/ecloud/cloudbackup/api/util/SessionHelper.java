/*
 * Persists a CloudSecret, an AccountSession and a CloudContactSession as Java-serialized objects
 * in three app-private files, reads them back, and uses them to initialize ApiEnvironment. The
 * cach methods write the files and the getCached methods read them, so builApiEnvironment only
 * finds non-null values after an earlier cache call has run. clearCahceSession deletes the two
 * session files but keeps the secret file.
 */
package com.cn21.ecloud.cloudbackup.api.util;

import android.content.Context;

import com.cn21.ecloud.cloudbackup.api.cloudcontact.CloudContactSession;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.security.CloudSecret;
import com.cn21.ecloud.cloudbackup.api.sync.auto.AutoSyncNotification;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.sdk.service.AccountSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class SessionHelper {
	/**
	 * Each name resolves to a file in the app's internal files directory, used by both
	 * openFileOutput and getFileStreamPath.
	 */
	private static final String SESSION_CACH = "cloud_sesson.obj";
	private static final String CONTACT_SESSION_CACH = "contact_sesson.obj";
	private static final String SECRET_CACH = "cloud_secret.obj";
	private static final Logger LOGGER = LoggerFactory.getLogger();

	public static void builApiEnvironment(Context context, CloudSecret secret, AutoSyncNotification autoSyncNotification) 
	{
		LOGGER.debug("Rebuilding ApiEnvironment");
		
		try {
			// init must run before rebuildEnvironment; a null secret falls back to the cached one,
			// which is itself null if nothing was cached.
			ApiEnvironment.init(context, secret!=null?secret:getCachedSecret(context));
			ApiEnvironment.rebuildEnvironment(getCachedSession(context), getCachedContactSession(context));
		} catch (Exception e) {
			LOGGER.error(e);
		}
		// Runs even when init or rebuild failed, since their exceptions are only logged.
		if(autoSyncNotification != null)
			ApiEnvironment.setAutoSyncNotification(autoSyncNotification);
	}
	
	public static void cachSecret(Context context, CloudSecret secret) throws Exception 
	{
		// MODE_PRIVATE truncates any existing file, so each call replaces the previously cached
		// secret.
		FileOutputStream fos = context.openFileOutput(SECRET_CACH, Context.MODE_PRIVATE);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(secret);
		oos.flush();
		oos.close();
		fos.flush();
		fos.close();
	}
	
	public static CloudSecret getCachedSecret(Context context) throws Exception 
	{
		CloudSecret secret = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try{
			fis = context.openFileInput(SECRET_CACH);
			ois = new ObjectInputStream(fis);
			secret = (CloudSecret) ois.readObject();
		}catch(Exception e)
		{
			// a missing or unreadable cache yields null
		}
		finally{
			// Close errors escape the finally block, which is why the method still declares
			// Exception although read errors are swallowed.
			if( fis != null )
			{
			  fis.close();
			}
			if( ois != null )
			{
				ois.close();
			}
		}
		return secret;
	}
	

	/**
	 * 缓存session和contactSession
	 * 
	 * @param context
	 * @param session
	 * @param contactSession
	 * @throws Exception
	 */
	public static void cachSession(Context context, AccountSession session, CloudContactSession contactSession) throws Exception 
	{
		FileOutputStream fos = context.openFileOutput(SESSION_CACH, Context.MODE_PRIVATE);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		// A null session still writes a holder with empty fields, which getCachedSession later
		// turns into a session of nulls rather than null.
		oos.writeObject(new SerializableSession(session));
		oos.flush();
		oos.close();
		fos.flush();
		fos.close();
		
		// The contact file is written only after the session file succeeded; a failure there
		// leaves the old contact file in place.
		FileOutputStream fos2 = context.openFileOutput(CONTACT_SESSION_CACH, Context.MODE_PRIVATE);
		ObjectOutputStream oos2 = new ObjectOutputStream(fos2);
		oos2.writeObject(contactSession);
		oos2.flush();
		oos2.close();
		fos2.flush();
		fos2.close();
	}
	
	/**
	 * 清除缓存的session和contactSession
	 * 
	 * @param context
	 * 
	 */
	public static void clearCahceSession(Context context){
		try {
			// The secret file is not removed here, so a later builApiEnvironment can still load
			// it.
			File sessionFile = context.getFileStreamPath(SESSION_CACH);
			File contactSessionFile = context.getFileStreamPath(CONTACT_SESSION_CACH);
			if(sessionFile.exists()){
				sessionFile.delete();
			}
			if(contactSessionFile.exists()){
				contactSessionFile.delete();
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}
	
	public static AccountSession getCachedSession(Context context) throws Exception 
	{
		AccountSession session = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try{
			fis = context.openFileInput(SESSION_CACH);
			ois = new ObjectInputStream(fis);
			// The cast expects the holder written by cachSession; a missing file or different
			// content is logged and null is returned.
			session = ((SerializableSession) ois.readObject()).toSession();
		}catch(Exception e)
		{
			LOGGER.error(e);
		}
		finally{
			if( fis != null )
			{
			  fis.close();
			}
			if( ois != null )
			{
				ois.close();
			}
		}
		return session;
	}
	
	public static CloudContactSession getCachedContactSession(Context context) throws Exception 
	{
		CloudContactSession session = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try{
			fis = context.openFileInput(CONTACT_SESSION_CACH);
			ois = new ObjectInputStream(fis);
			// As with the session file, a missing or unreadable file is logged and null is
			// returned.
			session = (CloudContactSession) ois.readObject();
		}catch(Exception e)
		{
			LOGGER.error(e);
		}
		finally{
			if( fis != null )
			{
			  fis.close();
			}
			if( ois != null )
			{
				ois.close();
			}
		}
		return session;
	}
	
}
