/*
 * Creates a photo album from a name and memo via GET and returns the Album the server describes in
 * its reply. create applies the session headers and opens the response. It throws on cancellation
 * or an empty body, parses the XML with AlbumDetailHandler, and turns a failed status into
 * ECloudResponseException.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.AlbumDetailHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.Album;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class CreateAlbum extends ApiRequest<Album> {
	@Override
	public Album executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return create(session);
	}
	
	public CreateAlbum(String name, String memo) {
		super(HttpGet.METHOD_NAME);
		super.addParam("name", name);
		super.addParam("memo", memo);
	}
	
	public Album create(Session session) throws ECloudResponseException, ClientProtocolException, IOException, CancellationException,
	IllegalArgumentException {
String url = "https://backend.example/photo/createAlbum.action";
// The header argument is the action path under photo/, the same tail the URL above ends with.
applyHeaderArg(session, "photo/createAlbum.action");

InputStream is = openResponseStream(url);
if(mbCancelled) {
  throw new CancellationException();
}
// Unlike the fire-and-forget requests, a missing body is an error here, because the album can only
// come from the parsed reply.
if(null == is) {
  throw new ECloudResponseException("No response content!");
}

AlbumDetailHandler csh = new AlbumDetailHandler();
ResponseParser2.parseXml(csh, is);
is.close();

if (!csh.succeeded()) {
  throw new ECloudResponseException(csh.status.code, csh.status.message);
}
return csh.album;
}
}
