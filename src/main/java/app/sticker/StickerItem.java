package app.sticker;

/**
 * Every field starts null and stays null until its setter runs. No setter checks its value.
 */
public class StickerItem {
    private String title;
    private String url;
    private String localPath;

    public String getUrl() {
        return this.url;
    }

    public String getTitle() {
        return this.title;
    }

    public String getLocalPath(){
        return this.localPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** The group's name: its title. */
    public String getGroupName() {
        return this.title;
    }

    /** The group's icon (an asset path): its url. */
    public String getIconFileName() {
        return this.url;
    }

    /** The assets folder of the group's stickers: its local path. */
    public String getFilesPath() {
        return this.localPath;
    }
}
