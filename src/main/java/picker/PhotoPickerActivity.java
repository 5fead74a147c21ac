package picker;

/**
 * The single-photo picker under the name the frame picker uses.
 */
public abstract class PhotoPickerActivity extends app.photoselector.PhotoSelectorActivity {
}
