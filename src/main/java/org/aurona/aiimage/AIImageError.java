package org.aurona.aiimage;

/**
 * Why an AI image request failed: the kind (mCode) and the number behind it (mRefCode): the AI
 * server's own code (1006: no face found), the HTTP status, or 0.
 */
public class AIImageError {
    public enum AIImageErrorCode {
        AIIMAGE_SUCCESS,
        AIIMAGE_UNKNOWN_ERROR,
        AIIMAGE_SERVER_ERROR,
        AIIMAGE_BUSY,
        AIIMAGE_HTTP_ERROR,
        AIIMAGE_LOCAL_ERROR,
        AIIMAGE_NETWORK_ERROR,
        AIIMAGE_TIMEOUT,
        AIIMAGE_UNSUPPORTED_TYPE,
        AIIMAGE_IMAGE_INVALID,
        AIIMAGE_IMAGE_THREAD_FAIL
    }

    public AIImageErrorCode mCode;
    public int mRefCode;
    public String mMessage;

    public AIImageError(AIImageErrorCode code, int refCode, String message) {
        mCode = code;
        mRefCode = refCode;
        mMessage = message;
    }
}
