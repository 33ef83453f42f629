// Stand-in for TakePhoto's TakePhotoActivity: an Activity that builds its TakePhoto at creation, passes
// activity results to it and receives the picked images through the take* callbacks.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jph.takephoto.model.TResult;

public class TakePhotoActivity extends Activity implements TakePhoto.TakeResultListener {
    private TakePhoto takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTakePhoto();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Built directly, without the library's permission-checking proxy, so no runtime
            // permission is requested before the camera or gallery starts.
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}
