/*
 * Fetches the details of one album by albumId over GET and returns the Album read by an
 * AlbumDetailHandler. executeRequest forwards to getAlbumInfo. getAlbumInfo applies the session
 * headers for photo/getAlbumInfo.action, opens that URL and stops on cancellation or an empty
 * response. It then parses the XML and raises the handler's error as an ECloudResponseException.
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

public class GetAlbumInfoRequest extends ApiRequest<Album> {

	@Override
	public Album executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return getAlbumInfo(session);
	}

	public GetAlbumInfoRequest(long albumId) {
		super("GET");
		addParam("albumId", String.valueOf(albumId));
	}

	public Album getAlbumInfo(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		InputStream ins;
		applyHeaderArg(session, "photo/getAlbumInfo.action");
		ins = openResponseStream("https://api.cloud.example/photo/getAlbumInfo.action");
		// A cancelled request throws here before any parsing, whether or not a stream was
		// returned.
		if(mbCancelled) {
			throw new CancellationException();
		}
		if(ins == null) {
			throw new ECloudResponseException("No response content!");
		}
		AlbumDetailHandler albumDetailHandler = new AlbumDetailHandler();
		ResponseParser2.parseXml(albumDetailHandler, ins);
		// The stream is closed after parsing and before the success check, so an error reply still
		// releases it before the exception is thrown.
		ins.close();

		if(!albumDetailHandler.succeeded()) {
			throw new ECloudResponseException(albumDetailHandler.error.code, albumDetailHandler.error.message);
		}
		return albumDetailHandler.album;
	}

}
