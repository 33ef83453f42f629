// Stand-in for the photo picker's preview screen, which answers PhotoPreviewIntent (ACTION_PREVIEW). It shows
// the photos in EXTRA_PHOTOS one at a time from EXTRA_CURRENT_ITEM (a tap on the photo shows the next one),
// "删除" removes the shown one, and leaving it (back or "完成") answers RESULT_OK with the kept paths in
// EXTRA_RESULT.
package com.foamtrace.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.foamtrace.photopicker.intent.PhotoPreviewIntent;

import java.io.File;
import java.util.ArrayList;

public class PhotoPreviewActivity extends Activity {
    private ArrayList<String> paths;
    private int current;
    private ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paths = new ArrayList<>(getIntent().getStringArrayListExtra(PhotoPreviewIntent.EXTRA_PHOTOS));
        current = getIntent().getIntExtra(PhotoPreviewIntent.EXTRA_CURRENT_ITEM, 0);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.BLACK);
        photoView = new ImageView(this);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps from the last photo back to the first; the library's preview pages by
                // swiping instead.
                current = (current + 1) % paths.size();
                show();
            }
        });
        layout.addView(photoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button delete = new Button(this);
        delete.setText("删除");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paths.remove(current);
                if (paths.isEmpty()) {
                    finish();
                } else {
                    current = Math.min(current, paths.size() - 1);
                    show();
                }
            }
        });
        layout.addView(delete);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(done);
        setContentView(layout);
        show();
    }

    private void show() {
        setTitle((current + 1) + "/" + paths.size());
        Glide.with(this).load(new File(paths.get(current))).into(photoView);
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPreviewIntent.EXTRA_RESULT, paths));
        super.finish();
    }
}
