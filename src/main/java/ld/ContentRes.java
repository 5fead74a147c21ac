package ld;

/** Downloaded content: a folder on disk of numbered items, with its name and extras. */
public interface ContentRes {
    boolean isContentExist();

    String getContentFilePath();

    Object[] getExtras();

    String getContentName();
}
