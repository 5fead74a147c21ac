/*
 * Sends one photo at a time to an AI image server and reports the outcome asynchronously.
 * processImage checks its input, encodes the bitmap and enqueues an OkHttp POST on a client shared
 * by all instances, and its return value only says whether the request went out. The callback, on
 * OkHttp's thread, first clears the in-flight call through done, then turns the answer into a
 * Bitmap or an AIImageError via failed. mCall, guarded by the instance lock, acts as the busy
 * flag, and mCanceled silences answers after cancelProcess.
 */
package org.aurona.aiimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

import network.MaterialHosts;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Client of the AI image server. processImage posts the photo as a JPEG (multipart form: "type",
 * "image") to the base URL and returns at once with the submit result; the answer comes to the
 * listener on OkHttp's thread: an image body is the processed photo, a JSON body {"code": n} is the
 * server's refusal (1006: no face). The materials hosts setting (network.MaterialHosts) points the
 * server at another machine.
 */
public class AIImageProcess {
    /** The answer of one request. */
    public interface Listener {
        void onImageProcessFailed(AIImageError error);

        void onImageProcessed(Bitmap bitmap);
    }

    private static final MediaType JPEG = MediaType.get("image/jpeg");
    /**
     * Built once on first use under the class lock and shared by every instance, so all requests
     * go through the same interceptor and timeouts.
     */
    private static OkHttpClient client;
    private final Listener mListener;
    private String mBaseUrl;
    /**
     * Non-null while a request is in flight; read and written under this object's lock and
     * compared by identity in done.
     */
    private Call mCall;
    /**
     * Volatile because cancelProcess sets it on the caller's thread while the callback reads it on
     * OkHttp's thread.
     */
    private volatile boolean mCanceled;

    public AIImageProcess(Context context, Listener listener) {
        mListener = listener;
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new MaterialHosts())
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public void updateBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public synchronized AIImageError.AIImageErrorCode processImage(Bitmap bitmap, String type) {
        // A second request while one is pending is refused, not queued.
        if (mCall != null && !mCall.isCanceled()) {
            return AIImageError.AIImageErrorCode.AIIMAGE_BUSY;
        }
        // Checks run in this order, so a null bitmap is reported as invalid even when the type or
        // the base URL is missing too; updateBaseUrl must come first or the request ends at
        // AIIMAGE_UNKNOWN_ERROR.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0) {
            return AIImageError.AIImageErrorCode.AIIMAGE_IMAGE_INVALID;
        }
        if (TextUtils.isEmpty(type)) {
            return AIImageError.AIImageErrorCode.AIIMAGE_UNSUPPORTED_TYPE;
        }
        if (TextUtils.isEmpty(mBaseUrl)) {
            return AIImageError.AIImageErrorCode.AIIMAGE_UNKNOWN_ERROR;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Quality 90; a failed encode is reported the same way as a bad bitmap.
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg)) {
            return AIImageError.AIImageErrorCode.AIIMAGE_IMAGE_INVALID;
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", type)
                .addFormDataPart("image", "image.jpg", RequestBody.create(jpeg.toByteArray(), JPEG))
                .build();
        Request request;
        try {
            // OkHttp's url() throws IllegalArgumentException for a string that is not an http or
            // https URL, e.g. one with no scheme.
            request = new Request.Builder().url(mBaseUrl).post(body).build();
        } catch (IllegalArgumentException e) {
            return AIImageError.AIImageErrorCode.AIIMAGE_HTTP_ERROR;
        }
        // Cleared before enqueueing so a cancel of an earlier request does not silence this one.
        mCanceled = false;
        mCall = getClient().newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cleared first so processImage accepts a new request even while the listener is
                // still running.
                done(call);
                if (call.isCanceled()) {
                    return;
                }
                // Timeouts arrive as SocketTimeoutException, a subclass of InterruptedIOException,
                // so they map to AIIMAGE_TIMEOUT; other I/O errors are network errors.
                failed(e instanceof InterruptedIOException ? AIImageError.AIImageErrorCode.AIIMAGE_TIMEOUT
                        : AIImageError.AIImageErrorCode.AIIMAGE_NETWORK_ERROR, 0, String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                done(call);
                // Closes the response on every path, including the early return after a cancel.
                try (Response answer = response) {
                    if (call.isCanceled()) {
                        return;
                    }
                    byte[] bytes = answer.body().bytes();
                    String contentType = answer.header("Content-Type", "");
                    if (!answer.isSuccessful()) {
                        // 503 becomes AIIMAGE_BUSY; any other non-2xx status is an HTTP error
                        // carrying that status code and message.
                        failed(answer.code() == 503 ? AIImageError.AIImageErrorCode.AIIMAGE_BUSY
                                : AIImageError.AIImageErrorCode.AIIMAGE_HTTP_ERROR, answer.code(), answer.message());
                    } else if (contentType.startsWith("image/")) {
                        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (result == null) {
                            failed(AIImageError.AIImageErrorCode.AIIMAGE_LOCAL_ERROR, 0, "undecodable answer");
                        } else if (!mCanceled && mListener != null) {
                            mListener.onImageProcessed(result);
                        }
                    } else {
                        // A body that is not JSON throws and lands in the catch below as
                        // AIIMAGE_UNKNOWN_ERROR; a missing "code" gives refCode 0.
                        JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
                        failed(AIImageError.AIImageErrorCode.AIIMAGE_SERVER_ERROR, json.optInt("code"), json.optString("msg"));
                    }
                } catch (Exception e) {
                    // Also catches exceptions thrown by the listener's onImageProcessed, which are
                    // then reported through onImageProcessFailed.
                    failed(AIImageError.AIImageErrorCode.AIIMAGE_UNKNOWN_ERROR, 0, String.valueOf(e));
                }
            }
        });
        return AIImageError.AIImageErrorCode.AIIMAGE_SUCCESS;
    }

    private synchronized void done(Call call) {
        // Identity check: a late callback of a call that was dropped by cancelProcess or
        // releaseAndClean must not clear a newer call.
        if (mCall == call) {
            mCall = null;
        }
    }

    private void failed(AIImageError.AIImageErrorCode code, int refCode, String message) {
        // Dropped when cancelled or with no listener; refCode is the HTTP status or the server's
        // code, else 0.
        if (!mCanceled && mListener != null) {
            mListener.onImageProcessFailed(new AIImageError(code, refCode, message));
        }
    }

    public synchronized void cancelProcess() {
        // Set before cancelling so an answer already past its isCanceled check is still dropped by
        // failed and by the success branch.
        mCanceled = true;
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }

    /** Lets go of the request; an answer already on its way still reaches the listener. */
    public synchronized void releaseAndClean() {
        mCall = null;
    }
}
