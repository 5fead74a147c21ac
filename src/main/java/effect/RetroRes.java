package effect;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.sysresource.resource.WBImageRes;

/** An online retro look: its picture is a colour lookup table (LUT) applied at mix percent. */
public class RetroRes extends WBImageRes {
    private int mix = 100;
    private GPUFilterType filterType = GPUFilterType.NOFILTER;

    public int getMix() {
        return mix;
    }

    public void setMix(int mix) {
        this.mix = mix;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }
}
