/*
 * Runs one multipart file upload as a mission. upload builds the file part from the stream and
 * wraps the multipart body so that written bytes update the task's progress. It then posts the
 * body to the address and turns each outcome into a state and result code through
 * updateResultCode. call is the entry point and returns that code.
 */
package gs.molo.moloapp.http.upload;

import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import gs.molo.moloapp.http.mission.MissionListener;
import gs.molo.moloapp.http.client.HttpClientFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

final class FileUploadTask extends UploadRequest {

	/**
	 *After connection time out in the number of milliseconds, we will construe failure
	 */
	final long connectTimeout = 10000;
	/**
	 *After read time out in the number of milliseconds, we will construe failure
	 */
	final long readTimeout = 10000;

	final String partName;
	final MultipartBuilder multipartBuilder;
	final String fileName;
	final InputStream source;

	FileUploadTask(MissionListener listener, String address, InputStream source, MultipartBuilder multipartBuilder, String partName, String fileName) {
		super(listener, address);
		this.source = source;
		this.multipartBuilder = multipartBuilder;
		this.partName = partName;
		this.fileName = fileName;
	}

	private Integer upload() {
		Response response = null;
		try {
			OkHttpClient client = HttpClientFactory.getClient();
			// The timeouts are set on the shared client itself, since getClient returns that same
			// instance.
			client.setConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
			client.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
			RequestBody filebody = HttpClientFactory.createBody(MediaType.parse("*.*"), source);
            // Taken before the part is added, from the file body's available byte count; it is the
            // progress denominator, while the counted bytes cover the whole multipart body.
            long totallength = filebody.contentLength();
			multipartBuilder.addFormDataPart(partName, fileName, filebody);
			RequestBody multipartBody = multipartBuilder.build();
			RequestBody cbody = new ProgressRequestBody(multipartBody, new TaskProgressListener(this,totallength));
			Request request = new Request.Builder().url(address).post(cbody).build();
			try {
				// State 17 is recorded before the blocking call; execute runs on the calling
				// thread.
				updateResultCode(17, 48);
				response = client.newCall(request).execute();
			} catch (IOException exception) {
				// A cancelled task skips this branch and leaves response null. Control then falls
				// to the next block, where the null check throws and the catch again sees the
				// cancellation, so the method returns the current resultCode.
				if(!isCancelled()) {
					state = 19;
					return updateResultCode(state, 36);
				}
			} catch( IllegalArgumentException e ){
				state = 19;
				return updateResultCode(state, 35);
			}
			try {
				if (response == null || !response.isSuccessful()) {
					throw new IllegalArgumentException("The Request get Response Failed");
				}
				result = response.body().string();
				if( result.isEmpty() ) {
					Log.e("debug","responseStr is null");
					state = 19;
					return updateResultCode(state, 33);
				}
				state = 18;
				return updateResultCode(state, 48);
			} catch (IllegalArgumentException failure) {
				// no response, or the server rejected the request
				if(response != null) {
					httpCode = response.code();
					Log.e("responseFailCode =", String.valueOf(httpCode));
				}
				if(!isCancelled()) {
					state = 19;
					return updateResultCode(state, 36);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}

    @Override
	public final Object call() {
		return upload();
	}

}
