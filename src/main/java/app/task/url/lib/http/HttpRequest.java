package app.task.url.lib.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.task.url.core.net.UploadBody;
import app.task.url.lib.http.callback.ResponseCallback;
import app.task.url.lib.http.callback.ResponseData;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** One request to the task gateway over OkHttp; the answer reaches the callback on the main thread. */
public class HttpRequest {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Parameters (param/put/addParam/intParam) travel as a form body for POST and in the query for
     * GET; query() always travels in the query; headers as given; body() sends a multipart form.
     */
    public static class Builder {
        private final String url;
        private final boolean get;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> queries = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private UploadBody upload;

        Builder(String url, boolean get) {
            this.url = url;
            this.get = get;
        }

        public Builder param(String key, Object value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public Builder intParam(String key, int value) {
            return param(key, value);
        }

        public Builder put(String key, Object value) {
            return param(key, value);
        }

        public Builder addParam(String key, Object value) {
            return param(key, value);
        }

        public Builder query(String key, Object value) {
            queries.put(key, String.valueOf(value));
            return this;
        }

        public Builder header(String key, String value) {
            headers.put(key, value == null ? "" : value);
            return this;
        }

        public Builder addHeader(String key, String value) {
            return header(key, value);
        }

        public Builder setHeader(String key, String value) {
            return header(key, value);
        }

        public Builder body(UploadBody body) {
            upload = body;
            return this;
        }

        Request build() {
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : queries.entrySet()) httpUrl.addQueryParameter(e.getKey(), e.getValue());
            Request.Builder request = new Request.Builder();
            for (Map.Entry<String, String> e : headers.entrySet()) request.header(e.getKey(), e.getValue());
            if (get && upload == null) {
                for (Map.Entry<String, String> e : params.entrySet()) httpUrl.addQueryParameter(e.getKey(), e.getValue());
                request.get();
            } else {
                RequestBody body;
                if (upload != null) {
                    body = upload.toRequestBody(params);
                } else {
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
                    body = form.build();
                }
                request.post(body);
            }
            return request.url(httpUrl.build()).build();
        }

        public <T> void execute(ResponseCallback<T> callback) {
            enqueue(callback);
        }

        public <T> void perform(ResponseCallback<T> callback) {
            enqueue(callback);
        }

        public <T> void send(ResponseCallback<T> callback) {
            enqueue(callback);
        }

        public <T> void callback(ResponseCallback<T> callback) {
            enqueue(callback);
        }

        public <T> void enqueue(final ResponseCallback<T> callback) {
            Request request;
            try {
                request = build();
            } catch (RuntimeException e) {
                mainHandler.post(() -> fail(callback, e));
                return;
            }
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mainHandler.post(() -> fail(callback, e));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final int code = response.code();
                    final String text;
                    try {
                        text = response.body() == null ? "" : response.body().string();
                    } catch (IOException e) {
                        mainHandler.post(() -> fail(callback, e));
                        return;
                    } finally {
                        response.close();
                    }
                    mainHandler.post(() -> {
                        if (code < 200 || code >= 300) {
                            fail(callback, new IOException("HTTP " + code + " " + request.url()));
                            return;
                        }
                        @SuppressWarnings("unchecked")
                        ResponseData<T, T> data = new ResponseData<>(code, (T) text, null);
                        try {
                            callback.onSuccess(data);
                            callback.onResponse(data);
                        } catch (RuntimeException e) {
                            android.util.Log.w("HttpRequest", request.url() + ": " + e);
                            callback.onException(e);
                        }
                        done(callback);
                    });
                }
            });
        }

        private static void fail(ResponseCallback<?> callback, Exception e) {
            android.util.Log.w("HttpRequest", String.valueOf(e));
            callback.onException(e);
            done(callback);
        }

        private static void done(ResponseCallback<?> callback) {
            callback.onEnd();
            callback.onFinish();
            callback.onComplete();
        }
    }
}
