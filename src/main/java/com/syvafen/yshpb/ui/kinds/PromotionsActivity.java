/*
 * Shows a promotion's details: HTML content text and an optional image downloaded from the item's
 * URL. The ActivityItem arrives as the serializable "item" extra. initViews puts LoadDataLayout in
 * state 2 when the item is absent. Otherwise it shows state 0 and, after 1.5 seconds, state 1 with
 * the content rendered. BitmapWorkerTask downloads the image to a cache file in the background.
 * Its onPostExecute then decodes the file and sizes the ImageView to the full screen width,
 * keeping the image's aspect ratio.
 */
package com.syvafen.yshpb.ui.kinds;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.ActivityItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.FileCacheManager;
import com.syvafen.yshpb.util.LogX;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.LoadDataLayout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 活动详情页面
 *
 */
public class PromotionsActivity extends BaseActivity {
    private ImageView mImageView;
    private TextView mTextView;
    private ActivityItem mItem;
    private LoadDataLayout loadingLayout;
    private View mainLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        getBundle();
        initViews();

    }

    private void getBundle() {
        mItem = (ActivityItem) getIntent().getSerializableExtra("item");
    }

    public void initViews() {
        mainLayout = findViewById(R.id.main_load_layout);
        loadingLayout = (LoadDataLayout) findViewById(R.id.load_data_layout);
        loadingLayout.setMainLayout(mainLayout);
        mImageView = (ImageView) findViewById(R.id.promotions_image);
        mTextView = (TextView) findViewById(R.id.promotions_text);
        // The image stays hidden until a bitmap decodes, so a failed download leaves no empty
        // image area.
        mImageView.setVisibility(View.GONE);
        if (mItem == null) {
            // A blank item replaces the missing one so the getUrl call below has an object to use.
            mItem = new ActivityItem();
            loadingLayout.showLayoutByLoadDataState(2);
        } else {
            loadingLayout.showLayoutByLoadDataState(0);
            // The Handler is created on the main thread here, so the posted Runnable runs on the
            // UI thread after 1500 ms and can touch the views.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadingLayout.showLayoutByLoadDataState(1);
                    // The content is treated as HTML, so its markup is rendered into styled text.
                    mTextView.setText(Html.fromHtml(Util.checkNull(mItem.getContent())));
                }
            }, 1500);

        }
        // The download starts only when a URL is present, and it runs independently of the delayed
        // text display.
        if (!TextUtils.isEmpty(mItem.getUrl())) {
            new BitmapWorkerTask().execute(mItem.getUrl());
        }
    }

    @Override
    public void bindListener() {

    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_promotion;
    }

    private class BitmapWorkerTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Receives the item's URL, which is the single argument passed to execute in
            // initViews.
            String imageUrl = params[0];
            HttpURLConnection mConnection = null;
            BufferedInputStream in = null;
            BufferedOutputStream out = null;
            File imageFile = null;
            try {
                URL mURL = new URL(imageUrl);
                mConnection = (HttpURLConnection) mURL.openConnection();
                // Connect and read timeouts of 5 s and 15 s; a timeout throws, is logged below,
                // and the finally block still closes everything.
                mConnection.setConnectTimeout(5000);
                mConnection.setReadTimeout(15000);
                in = new BufferedInputStream(mConnection.getInputStream());
                // 有外部存储时优先使用外部缓存路径
                if (Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState())) {
                    // With external storage mounted, FileCacheManager decides the file path from
                    // the URL.
                    imageFile = new File(
                            FileCacheManager.getImagePath(imageUrl));
                }
                if (imageFile == null) {
                    File mFile = mContext.getCacheDir();
                    String fileName = imageUrl.replaceAll("/", ".").
                            replaceAll(":", "").replace("?", ".");
                    imageFile = new File(mFile, fileName);
                }
                // Any earlier file for the same URL is deleted so the download starts from an
                // empty file.
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                out = new BufferedOutputStream(
                        new FileOutputStream(imageFile));
                int length = 0;
                byte[] b = new byte[1024];
                // Copies 1024 bytes at a time until read returns -1 at end of stream, flushing
                // after each chunk.
                while ((length = in.read(b)) != -1) {
                    out.write(b, 0, length);
                    out.flush();
                }
            } catch (Exception e) {
                LogX.getInstance().e("=========", e.toString());
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                    if (mConnection != null) {
                        mConnection.disconnect();
                    }
                } catch (IOException e) {
                    LogX.getInstance().e("==========", e.toString());
                }
            }
            // An empty path is returned when the failure came before a file was chosen; decodeFile
            // yields null for it as well.
            return imageFile != null ? imageFile.getPath() : "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // onPostExecute runs on the UI thread, so the view can be updated here.
                Bitmap b = BitmapFactory.decodeFile(result);
                if (b != null) {
                    mImageView.setVisibility(View.VISIBLE);
                    // The cast requires a LinearLayout parent; a ClassCastException would be
                    // caught and logged below.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView
                            .getLayoutParams();
                    int width = b.getWidth();
                    int height = b.getHeight();
                    layoutParams.width = GlobalVariable.screenWidth;
                    // The height keeps the aspect ratio. With screenWidth 1080 and a 600x400
                    // bitmap, it is 1080*400/600 = 720. Multiplying before dividing keeps the
                    // integer result exact where possible.
                    layoutParams.height = GlobalVariable.screenWidth * height
                            / width;
                    mImageView.setImageBitmap(b);
                    mImageView.setLayoutParams(layoutParams);
                }

            } catch (Exception e) {
                LogX.getInstance().e("==========", e.toString());
            }
        }

    }

}
