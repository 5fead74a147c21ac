package model;

/**
 * A pen-panel tab: the id of its pen group and the size slider's last position there (-1: none).
 */
public class TabItem {
    private int id;
    private int index;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
