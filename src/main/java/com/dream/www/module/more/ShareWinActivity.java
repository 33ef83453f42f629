/*
 * Lets the user write a share post for a won item, attach up to nine photos from the camera or
 * gallery through the TakePhoto library, and upload it all. The goods id, name and image arrive as
 * intent extras. The goods id and the user's uid go into params, the content is added on submit,
 * and the map is turned into JSON, encrypted and sent with the photo paths by SubmitTask on a
 * background thread. photoItems backs the grid: picked paths come first and an add-tile drawable
 * id sits last. photoPaths holds the same paths for the preview screen, whose result replaces both
 * lists.
 */
package com.dream.www.module.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.commons.AppManager;
import com.dream.www.customview.Loading;
import com.dream.www.customview.PhotoPickerDialog;
import com.dream.www.download.ApiClient;
import com.dream.www.download.CryptoUtil;
import com.dream.www.utils.LogUtils;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.UserPrefs;
import com.foamtrace.photopicker.ImageCaptureManager;
import com.foamtrace.photopicker.intent.PhotoPreviewIntent;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareWinActivity extends TakePhotoActivity implements PhotoPickerDialog.OnPhotoPickedListener {

    private static final int REQUEST_PICK = 11;
    /**
     * Request code for the preview screen; onActivityResult acts only on this code.
     */
    private static final int REQUEST_PREVIEW = 22;
    private TextView goodsNameView, wordCountView;
    private LinearLayout backLayout, submitLayout;
    private EditText contentEdit;
    private ImageView goodsLogoView;
    private GridView photoGrid;
    private Loading loading;
    private PhotoAdapter photoAdapter;
    /**
     * Limit enforced by the text watcher, which also drives the remaining-count view.
     */
    private int maxTextLength = 100;

    /**
     * Mixed list: String file paths followed by one Integer drawable id for the add tile. The tile
     * must stay last, because the click handler, the adapter and the upload loop all treat the
     * final entry as the tile.
     */
    private ArrayList<Object> photoItems = new ArrayList<>();//显示的图片
    /**
     * The same paths as photoItems, in the same order, without the tile; passed to the preview
     * screen so preview indexes match grid positions.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private String goodsId;
    private PhotoPickerDialog pickerDialog;

    private ImageCaptureManager captureManager;
    private TakePhoto takePhoto;
    private UserPrefs userPrefs;
    private Context context;
    private Map<String, String> params;
    /**
     * Side of each square grid cell in pixels, computed in initContent and applied when cells are
     * inflated.
     */
    private int itemSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPrefs = UserPrefs.getInstance(this);
        context = this;
        AppManager.getInstance().addActivity(this);
        // initContent uses the views found in initView, so these calls must keep this order.
        initView();
        initData();
        initContent();
        initListener();
    }

    private void initView() {
        setContentView(R.layout.activity_sharewin);
        setTitle("我要晒单");
        backLayout = (LinearLayout) findViewById(R.id.llayout_left_title);
        goodsLogoView = (ImageView) findViewById(R.id.iv_goods_logo);
        goodsNameView = (TextView) findViewById(R.id.tv_goods_name);
        contentEdit = (EditText) findViewById(R.id.ed_content);
        wordCountView = (TextView) findViewById(R.id.tv_word_count);
        photoGrid = (GridView) findViewById(R.id.gv_photo);
        submitLayout = (LinearLayout) findViewById(R.id.llay_ok);
    }

    private void initData() {
    }

    private void initContent() {
        loading = new Loading(context);

        goodsId = getIntent().getStringExtra("id");
        String goodsName = getIntent().getStringExtra("name");
        String goodsImg = getIntent().getStringExtra("img");

        goodsNameView.setText(goodsName + "");
        Glide.with(context).load(goodsImg).into(goodsLogoView);

        params = new HashMap<>();
        // uid and id are set once here; each submit adds content to this same map.
        params.put("uid", userPrefs.getString("id"));
        params.put("id", goodsId);

        // Fits four cells per row: screen width minus three gaps of space_size and 30 px, divided
        // by four. For example, 1080 px wide with 10 px gaps gives (1080 - 30 - 30) / 4 = 255.
        itemSize = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(R.dimen.space_size) * 3 - 30) / 4;
        pickerDialog = new PhotoPickerDialog(context);
        pickerDialog.setOnPhotoPickedListener(this);

        //添加加号
        photoItems.add(R.mipmap.add_photo);
        // The adapter keeps a reference to this same list, so later changes to photoItems appear
        // after notifyDataSetChanged.
        photoAdapter = new PhotoAdapter(photoItems);
        photoGrid.setAdapter(photoAdapter);
    }

    private void initListener() {
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counting uses trimmed text, so leading and trailing spaces do not count, and the
                // cut below also drops them.
                String editable = s.toString().trim();
                int textCount = editable.length();
                int restchars = maxTextLength - textCount;

                // The "100" shown for empty text matches maxTextLength and must change with it.
                if (textCount <= 0) {
                    wordCountView.setText("100");
                    wordCountView.setTextColor(getResources().getColor(R.color.c_999999));
                } else if (textCount > maxTextLength) {
                    wordCountView.setText("0");
                    wordCountView.setTextColor(getResources().getColor(R.color.c_ff0000));
                    // Setting the text fires this watcher again; the second pass sees at most 100
                    // characters and takes the else branch, e.g. 105 characters are cut to 100
                    // with "0" shown.
                    contentEdit.setText(editable.substring(0, maxTextLength));
                    Selection.setSelection(
                            contentEdit.getText(),
                            maxTextLength);
                } else {
                    wordCountView.setText("" + (restchars));
                    // Under the limit the count turns grey again; at 0 left it keeps the red of the cut.
                    if (restchars > 0) {
                        wordCountView.setTextColor(getResources().getColor(R.color.c_999999));
                    }
                }
            }
        });

        //提交按钮点击
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(context, "请填写分享中奖感言");
                } else {
                    params.put("content", content);//晒单内容
                    // Encrypted here, so the background task receives only the cipher string.
                    String encValue = CryptoUtil.encrypt(new Gson().toJson(params));
                    //提交数据
                    loading.show();
                    // The loading dialog shown just before is dismissed in onSubmitResult on both
                    // success and failure.
                    new SubmitTask().execute(new String[]{encValue});
                }
            }
        });

        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //如果最后的位置，则说明是加号，点击添加图片
                if (position == (photoItems.size() - 1)) {
                    pickerDialog.show();
                } else {
                    // Preview opens at the tapped index, which lines up with photoPaths because
                    // both lists share the same order.
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(context);
                    intent.setCurrentItem(position);
                    intent.setPhotoPaths(photoPaths);
                    //预览图片，返回后更新该页面
                    startActivityForResult(intent, REQUEST_PREVIEW);
                }
            }
        });

        //返回键
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void updatePhotos(ArrayList<String> paths, boolean isTakePhoto) {
        if (paths != null) {
            if (isTakePhoto) {
                // Walks the picks backwards, inserting each at index 0, so new photos keep their
                // picked order ahead of older ones: [A, +] plus [B, C] becomes [B, C, A, +].
                for (int i = paths.size() - 1; i >= 0; i--) {
                    //最多9张图片加一个加号
                    if (photoItems.size() != 10) {
                        // Once the grid holds 9 photos plus the tile, any remaining picks are
                        // skipped.
                        String path = paths.get(i);
                        photoPaths.add(0, path);
                        photoItems.add(0, path);
                    }
                }
            } else {  /*从预览页面返回*/
                // A preview result replaces both lists: they are cleared, the tile is re-added,
                // and the returned paths are inserted ahead of it.
                photoPaths.clear();
                photoItems.clear();
                photoItems.add(R.mipmap.add_photo);
                photoPaths.addAll(paths);
                photoItems.addAll(0, paths);
            }
        }
        // Runs even when paths is null, which leaves the grid unchanged.
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGalleryClick() {
        launchPicker(false);
    }

    @Override
    public void onCameraClick() {
        launchPicker(true);
    }

    @Override
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Built on the first call and cached; the library's invocation handler binds the
            // TakePhotoImpl that serves this activity.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    private void launchPicker(boolean isCameraCapture) {
        // Each launch makes a new file under a "dream" folder on external storage, named by the
        // current time in milliseconds; the folder is created if it is missing.
        File file = new File(Environment.getExternalStorageDirectory(), "/dream/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);

        // The chooser dialog is closed before the picker opens.
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        }

        if (isCameraCapture) {
            configCompress(takePhoto);/*照片压缩*/
            configTakePhotoOption(takePhoto);
            takePhoto.onPickFromCapture(imageUri);
        } else {
            configCompress(takePhoto);/*照片压缩*/
            configTakePhotoOption(takePhoto);
            // The gallery allows 9 picks at once; updatePhotos still caps the grid at 9 photos in
            // total.
            int maxNum = 9;
            takePhoto.onPickMultiple(maxNum);
        }
    }

    private CropOptions getCropOptions() {
        int height = 320;
        int width = 320;
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(width).setOutputY(height);
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    private void configCompress(TakePhoto takePhoto) {
        // Limits for compression; the pixel cap is the larger of width and height, 800.
        int maxSize = 51200;
        int height = 480;
        int width = 800;
        CompressConfig config;
        try {
            config = new CompressConfig.Builder().setMaxSize(maxSize)
                    .setMaxPixel(width >= height ? width : height)
                    .enableReserveRaw(true)
                    .create();
        } catch (Exception e) {
            // If the builder throws, Luban compression is used with the same size limit, and the
            // raw file is kept in both cases.
            config = CompressConfig.ofLuban(new LubanOptions.Builder()
                    .setMaxHeight(width)
                    .setMaxWidth(height)
                    .setMaxSize(maxSize)
                    .create());
            config.enableReserveRaw(true);
        }
        takePhoto.onEnableCompress(config, true);
    }

    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Each returned image contributes its compressed path; when nothing comes back, an empty
        // list is passed and nothing is added.
        ArrayList<TImage> images = result.getImages();//返回选中图片
        ArrayList<String> paths = new ArrayList<String>();
        if (images != null && images.size() > 0) {
            for (TImage image : images) {
                paths.add(image.getCompressPath());
            }
        }
        updatePhotos(paths, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled preview leaves the photos as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {/*从预览页面返回*/
                case REQUEST_PREVIEW:
                    // The preview screen returns the paths that remain, which may be fewer than
                    // before.
                    ArrayList<String> paths = data.getStringArrayListExtra("preview_result");
                    updatePhotos(paths, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Grid adapter over the shared photoItems list: Integer entries load as drawable resources and
     * String entries as local files.
     */
    private class PhotoAdapter extends BaseAdapter {
        private ArrayList<Object> photos;

        public PhotoAdapter(ArrayList<Object> photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return getPhotoPath(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            ImageView iv;
            if (converView == null) {
                // Cells are sized to itemSize squares only when inflated; recycled views keep that
                // size, and the tag caches the ImageView.
                converView = getLayoutInflater().inflate(R.layout.item_image, null);
                iv = (ImageView) converView.findViewById(R.id.imageView);
                converView.setTag(iv);
                iv.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
            } else {
                iv = (ImageView) converView.getTag();
            }

            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // 复用的视图可能之前被隐藏过
            iv.setVisibility(View.VISIBLE);
            int size = photos.size();

            // A single entry can only be the add tile.
            if (size == 1) {
                Glide.with(ShareWinActivity.this)
                        .load((Integer) photos.get(position))
                        .centerCrop()
                        .crossFade()
                        .into(iv);
            } else {
                //如果是最后的位置，则是添加图片加号，显示一张默认图片即可
                if (position == size - 1) {
                    Glide.with(ShareWinActivity.this)
                            .load((Integer) photos.get(position))
                            .centerCrop()
                            .crossFade()
                            .into(iv);

                    // With ten entries the grid is full, so the tile is hidden; the visibility
                    // reset above shows it again once a photo is removed.
                    if (size == 10) {
                        iv.setVisibility(View.GONE);
                    }
                } else { //否则加载本地图片
                    Glide.with(ShareWinActivity.this)
                            .load(new File((String) photos.get(position)))
                            .placeholder(R.mipmap.default_error)
                            .error(R.mipmap.default_error)
                            .centerCrop()
                            .crossFade()
                            .into(iv);
                }
            }
            return converView;
        }

        public String getPhotoPath(int position) {
            return null;
        }
    }

    /**
     * Raw AsyncTask: the upload runs in doInBackground, and the result string is handled in
     * onSubmitResult on the main thread.
     */
    class SubmitTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] param) {
            return submitShare((String[]) param);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSubmitResult((String) result);
        }

        /**
         * 上传晒单内容和已选图片
         *
         * @param params 第一项是加密后的晒单参数
         * @return 上传结果
         */
        protected String submitShare(String... params) {
            ArrayList<String> pics = new ArrayList<>();
            // Stops one short of the end so the add tile is not sent: with [A, B, +], only A and B
            // are uploaded.
            for (int i = 0; i < photoItems.size() - 1; i++) {
                LogUtils.log("======dev", (String) photoItems.get(i));
                pics.add((String) photoItems.get(i));
            }
            // params here is the varargs array, not the activity's map; entry 0 is the encrypted
            // JSON.
            return ApiClient.uploadShare(params[0], pics);
        }

        protected void onSubmitResult(String result) {
            // Only the exact string "success" counts; any other result, null included, shows the
            // failure toast and keeps the screen open.
            if ("success".equals(result)) {
                ToastUtils.showSuccessToast(context, "晒单成功");
                // Result code 4368 is returned to the calling screen before this one closes.
                setResult(4368);
                finish();
            } else {
                ToastUtils.showToast(context, "晒单失败");
            }
            loading.dismiss();
        }
    }
}
