package org.obvivex.sysutillib.bitmap.output.save;

/** The shared media folder a picture is saved under. */
public enum SaveDIR {
    PICTURES, DCIM
}
