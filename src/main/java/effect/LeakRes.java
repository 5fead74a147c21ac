package effect;

import org.obvivex.sysresource.resource.WBImageRes;

/** A light leak: thumbnail and picture from the assets, screened over the photo at mix percent. */
public class LeakRes extends WBImageRes {
    private int mix = 100;

    public int getMix() {
        return mix;
    }

    public void setMix(int mix) {
        this.mix = mix;
    }
}
