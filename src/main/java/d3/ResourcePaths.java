package d3;

import android.content.Context;

import com.miribex.doodle.data.DoodleMaterial;

import java.io.File;

/**
 * Where an online doodle sub-pen's zip unpacks: <external files>/doodle/<material uniqid>/<sub-pen uniqid>
 * (the pen panel's download writes <that>.zip beside it).
 */
public class ResourcePaths {

    public static String getResourceDir(Context context, DoodleMaterial.SubPen subPen) {
        return context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "doodle"
                + File.separator + subPen.getParentUniqid() + File.separator + subPen.getUniqid();
    }

    /** The same folder, as the pen panel's download names its target. */
    public static String getResourcePath(Context context, DoodleMaterial.SubPen subPen) {
        return getResourceDir(context, subPen);
    }
}
