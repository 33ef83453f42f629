// Stand-in for the photo picker's PhotoPreviewIntent: asks the app's preview screen (action ACTION_PREVIEW)
// to show the photos in EXTRA_PHOTOS from index EXTRA_CURRENT_ITEM. The screen answers with the kept
// paths in EXTRA_RESULT ("preview_result").
package com.foamtrace.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPreviewIntent extends Intent {
    public static final String ACTION_PREVIEW = "com.foamtrace.photopicker.PREVIEW";
    public static final String EXTRA_CURRENT_ITEM = "extra_current_item";
    public static final String EXTRA_PHOTOS = "extra_photos";
    public static final String EXTRA_RESULT = "preview_result";

    public PhotoPreviewIntent(Context context) {
        // Resolved by action within the app's package, whereas the library's intent names
        // PhotoPreviewActivity directly.
        super(ACTION_PREVIEW);
        setPackage(context.getPackageName());
    }

    /** Sets the index of the photo shown first. */
    public void setCurrentItem(int currentItem) {
        putExtra(EXTRA_CURRENT_ITEM, currentItem);
    }

    /** Sets the paths of the photos to preview. */
    public void setPhotoPaths(ArrayList<String> paths) {
        putStringArrayListExtra(EXTRA_PHOTOS, paths);
    }
}
