package com.elmemex.myapp.retrofit;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One request to the HealthHub look-up services (Countries.svc, Referentials.svc, MyNasRegion.svc,
 * ...), made on a background thread by execute(). The callback hears onPreExecute at once, then
 * onSuccess with the reply's text, or onError, on the main thread.
 */
public class Task extends BaseTask {

    private static final String BASE_URL = "https://api.example/services/";

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final Handler mainHandler;
    private final TaskonRun taskonRun;
    private final String url;
    private final String method;

    /**
     * Positional parameters: the request goes to path followed by each value as a path segment, in
     * order, e.g. "MyNasRegion.svc/RegionList/45/1". An empty method means GET.
     */
    public Task(Context context, TaskonRun taskonRun, ArrayList<String> params, String path, String method) {
        this(context, taskonRun, path + segments(params), method);
    }

    /**
     * Named parameters: the request goes to path with params as its query string, e.g.
     * "Referentials.svc/LoadListValues?LISTID=7&LANGUAGEID=1". An empty method means GET. The three
     * ints are flags the screen always passes as 1, 0, 0; the request does not depend on them.
     */
    public Task(Context context, TaskonRun taskonRun, String path, String method, int flag1, int flag2, int flag3,
                HashMap<String, Object> params) {
        this(context, taskonRun, path + query(params), method);
    }

    private Task(Context context, TaskonRun taskonRun, String pathAndQuery, String method) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.taskonRun = taskonRun;
        this.url = APIClient.route(BASE_URL + pathAndQuery);
        this.method = method.isEmpty() ? "GET" : method.toUpperCase(Locale.ROOT);
    }

    public void execute() {
        taskonRun.onPreExecute();
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                int code = connection.getResponseCode();
                if (code >= 200 && code < 300) {
                    String body = read(connection.getInputStream());
                    mainHandler.post(() -> taskonRun.onSuccess(body));
                } else {
                    String message = "HTTP " + code + " " + connection.getResponseMessage();
                    mainHandler.post(() -> taskonRun.onError(message));
                }
            } catch (IOException e) {
                mainHandler.post(() -> taskonRun.onError(e.getMessage()));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private static String segments(ArrayList<String> params) {
        StringBuilder sb = new StringBuilder();
        for (String param : params) {
            sb.append('/').append(Uri.encode(param));
        }
        return sb.toString();
    }

    private static String query(HashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sb.append(sb.length() == 0 ? '?' : '&')
                    .append(Uri.encode(entry.getKey())).append('=')
                    .append(Uri.encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
