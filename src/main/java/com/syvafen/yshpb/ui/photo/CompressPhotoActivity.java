/*
 * Shrinks a photo taken by the camera (a file path) or picked from the gallery (a content uri),
 * previews it and returns it. onCreate reads both extras, then loadBitmap decodes once for the
 * size and once with a power-of-two sample size; if reading fails the screen shows a toast and
 * closes. OK writes the held bitmap as JPEG to the cache directory and returns its path with
 * result code 1000, while Cancel finishes without setting a result.
 */
package com.syvafen.yshpb.ui.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片压缩：读取拍照文件（path）或相册图片（uri），缩小后预览，
 * 确认后以JPEG写入缓存目录，并以结果码1000返回其路径picPath
 */
public class CompressPhotoActivity extends BaseActivity implements View.OnClickListener {

    /** 压缩后图片的最长边 */
    private static final int MAX_SIDE = 800;
    /** JPEG压缩质量 */
    private static final int QUALITY = 80;
    /** 压缩完成的结果码，调用方以此读取picPath */
    private static final int RESULT_COMPRESSED = 1000;

    private ImageView photoImageView;
    private Button cancelButton;
    private Button okButton;

    private String path;
    private String uri;
    /**
     * Decoded preview, which is also the bitmap saveBitmap writes; it is non-null whenever
     * onCreate did not finish early.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        getBundle();
        initViews();
        bindListener();

        // Runs after initViews so the image view exists when the bitmap is set.
        bitmap = loadBitmap();
        if (bitmap == null) {
            showToast("图片读取失败");
            finish();
            return;
        }
        photoImageView.setImageBitmap(bitmap);
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            path = bundle.getString("path");
            uri = bundle.getString("uri");
        }
    }

    @Override
    public void initViews() {
        photoImageView = (ImageView) findViewById(R.id.compress_photo_imageview);
        cancelButton = (Button) findViewById(R.id.compress_photo_cancel_button);
        okButton = (Button) findViewById(R.id.compress_photo_ok_button);
    }

    @Override
    public void bindListener() {
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_compress_photo;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            finish();
        } else if (v == okButton) {
            String picPath = saveBitmap();
            if (picPath == null) {
                showToast("图片保存失败");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("picPath", picPath);
            // Callers must check for RESULT_COMPRESSED, not RESULT_OK, before reading picPath.
            setResult(RESULT_COMPRESSED, intent);
            finish();
        }
    }

    /**
     * 先读尺寸，按最长边不超过MAX_SIDE取采样率，再解码
     */
    private Bitmap loadBitmap() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight; no pixels are decoded.
            options.inJustDecodeBounds = true;
            decode(options);
            int side = Math.max(options.outWidth, options.outHeight);
            int sampleSize = 1;
            // Doubles the sample size until the longest side fits, e.g. a 3000 px side gives 3000,
            // 1500 and then 750 at size 4, which is at most 800, so the image decodes about 750 px
            // long.
            while (side / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            // Fresh options, so inJustDecodeBounds is false for the real decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return decode(options);
        } catch (Exception e) {
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws Exception {
        // A path naming an existing file is used first; the uri is used only when there is no such
        // file.
        if (!StringUtil.isEmpty(path) && new File(path).exists()) {
            return BitmapFactory.decodeFile(path, options);
        }
        if (StringUtil.isEmpty(uri)) {
            return null;
        }
        // Each call opens and closes its own stream, so the size pass and the real decode read
        // separate streams.
        InputStream in = getContentResolver().openInputStream(Uri.parse(uri));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * 写入缓存目录，返回文件路径；失败返回null
     */
    private String saveBitmap() {
        // The external cache directory can be null, for example when external storage is
        // unavailable; the internal cache is then used.
        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        // The millisecond time in the name gives each save its own file, named
        // compress_<millis>.jpg.
        File file = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returning false counts as a failure, just like an exception: the caller
            // gets null.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
