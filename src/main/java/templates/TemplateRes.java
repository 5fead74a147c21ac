package templates;

import collage.CollageStyle;

/**
 * A picture-in-picture template as the template list shows it. backgroundType: -1 keeps the
 * current background, -9 blurs the photo behind, any other value picks entry type + 5 of the
 * PIP BackgroundList.
 */
public class TemplateRes extends CollageStyle {
    private int backgroundType = -1;

    public int getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }
}
