/*
 * Implements HttpClient on top of an okhttp3 client that is built lazily. setTimeout only records
 * a Timeout, which takes effect the next time newCall builds the client. So a timeout must be set
 * before the first newCall, or after cancel, to apply. cancel drops the current client and
 * releases its executor and pooled connections on an AsyncTask; the next newCall then builds a
 * fresh client.
 */
package net.jalvovia.okhttp;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import net.jalvovia.HttpCall;
import net.jalvovia.HttpClient;
import net.jalvovia.HttpRequest;
import net.jalvovia.Timeout;

import okhttp3.Request;

public class OkHttpClient implements HttpClient {
	private Timeout timeouts;
	private okhttp3.OkHttpClient client;

	@Override
	public void setTimeout(int timeout, TimeUnit timeUnit) {
		this.timeouts = new Timeout(timeout,timeUnit);
	}

	@Override
	public void cancel() {
		if (client != null) {
			new CancelTask(client).execute();
			// Cleared so that the next newCall builds a new client, picking up any timeout set
			// since.
			client = null;
		}
	}

	@Override
	public HttpCall newCall(final HttpRequest httpRequest) {
		if (client == null) {
			buildClient();
		}
		// Only OkHttpRequest is accepted; any other HttpRequest implementation fails this cast
		// with ClassCastException.
		final Request request = ((OkHttpRequest) httpRequest).getRequest();
		return new OkHttpCall(client.newCall(request));
	}

	private void buildClient() {
		okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
		if (timeouts != null) {
			// the same timeout is applied three times on the builder
			builder.connectTimeout(timeouts.timeout,timeouts.unit);
			builder.readTimeout(timeouts.timeout,timeouts.unit);
			builder.writeTimeout(timeouts.timeout,timeouts.unit);
		}

		client = builder.build();

	}

	// Releases the client's resources off the calling thread; errors are ignored.
	private class CancelTask extends AsyncTask<okhttp3.OkHttpClient, Void, Void> {
		private final WeakReference<okhttp3.OkHttpClient> clientRef;

		private CancelTask(final okhttp3.OkHttpClient client) {
			// Held weakly, so a pending task does not keep the discarded client alive.
			this.clientRef = new WeakReference<okhttp3.OkHttpClient>(client);
		}

		@Override
		protected Void doInBackground(okhttp3.OkHttpClient... voids) {
			try {
				final okhttp3.OkHttpClient client = this.clientRef.get();

				if (client != null) {
					client.dispatcher().executorService().shutdown();
					client.connectionPool().evictAll();
				}
			}catch (final Exception e){

			}

			return (null);
		}
	}
}
