package leak;

import org.obvivex.sysresource.resource.WBImageRes;

/** A light leak of the square editor: its picture, turned by rotate degrees, at strength percent. */
public class LeakRes extends WBImageRes {
    private float rotate;
    private int strength = 100;

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }
}
