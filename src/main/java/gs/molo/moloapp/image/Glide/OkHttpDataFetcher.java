/*
 * Fetches image bytes for an ImageModel by sending its options' multipart body as a POST to the
 * options' URL. The call runs synchronously on the shared OkHttp client. The response status sets
 * the model's expired flag, and the body stream goes back to Glide for decoding, or null if the
 * call throws.
 */
package gs.molo.moloapp.image.Glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import gs.molo.moloapp.http.client.HttpClientFactory;
import gs.molo.moloapp.image.ImageRequest;

import java.io.IOException;
import java.io.InputStream;

public final class OkHttpDataFetcher implements DataFetcher {
  private final ImageModel model;
  private volatile boolean cancelled;
  private InputStream stream;
  private Call call;
  public OkHttpDataFetcher(ImageModel model) {
    this.model = model;
  }

  /**
   * This expects options.fallback to be set, as it is on ImageLoader's fallback path, since
   * body.build() is called on it.
   */
  private InputStream fetchStream(ImageRequest options) {
    String url = options.url;
    MultipartBuilder body = options.fallback;
    final Request request = new Request.Builder().url(url).post(body.build()).build();
    InputStream inputStream = null;
    call = HttpClientFactory.getClient().newCall(request);
    try {
      Response response = call.execute();

      // A 200 status sets the flag true and any other status sets it false. The body stream is
      // returned either way.
      if (response.code() == 200) {
        model.setExpired(true);
      } else {
        model.setExpired(false);
      }

      inputStream = response.body().byteStream();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return inputStream;
  }

  @Override
  public Object loadData(Priority priority) {
    if (cancelled) {
      return null;
    }

    stream = fetchStream(model.getOptions());

    return stream;
  }

  /**
   * Closes the stream that loadData returned and clears it, so a second call does nothing.
   */
  @Override public void cleanup() {
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
      } finally {
        stream = null;
      }
    }
  }

  /**
   * The flag is read only at the start of loadData, so cancelling stops only fetches that have not
   * yet begun.
   */
  @Override public void cancel() {cancelled = true;}

  /**
   * The id comes from ImageModel.getKey and becomes part of Glide's cache key for this data.
   */
  @Override public String getId() {return model.getKey();}
}
