package download;

/** One file to fetch: its URL and the path it is saved to. */
public class DownloadRequest {
    public interface DownloadListener {
        void downloadProgress(int total, int cur);

        void onFailure(Exception e);

        void onSuccess(int result);
    }

    private final String url;
    private final String savePath;

    public DownloadRequest(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }
}
