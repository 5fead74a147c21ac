package background;

import org.obvivex.sysresource.resource.WBImageRes;

/** A background picture (asset, file or server) with its thumbnail and fit type. */
public class ImageItem extends WBImageRes {
}
