/*
 * Shows one or more proof images in a swipeable pager and, when the caller asks for it, lets the
 * user confirm them and return the list as the activity result. onCreate gathers the URLs from the
 * intent and picks the page to open on. It passes both to showImages, which builds one
 * ScaleImageView per URL and loads each with Glide. ImagePagerAdapter serves those views from the
 * list it was given and reads imageUrls only for its count check, so showImages must run after
 * imageUrls is set.
 */
package com.telderix.shine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telderix.shine.R;
import com.telderix.shine.widget.ScaleImageView;

import java.util.ArrayList;

public class ProofImageViewActivity
    extends BaseActivity
    implements Button.OnClickListener {

  public static final String EXTRA_URL = "proof_url_extra";
  public static final String EXTRA_REUPLOAD = "proof_url_reupload";
  public static final String EXTRA_REUPLOAD_INDEX = "proof_url_reupload_index";
  public static final String EXTRA_URL_MULTI = "proof_url_extra_multi";

  public static final String REUPLOAD_IMG_URL = "reupload_img_url";

  public static final String TAG = "epos";

  private ViewPager mViewPager;
  private ImagePagerAdapter imagePagerAdapter;
  //reupload
  private boolean reuploadMode = false;
  private Button reuploadButton, btnOK, btnCancel;
  private LinearLayout confirmLayout;

  private int currentIndex = 0;
  private String proofUrlCache = "";
  private String proofUrlTemp = "";

  private ArrayList<String> imageUrls;

  /**
   * Null or empty entries get no view, so a page index here counts only non-empty URLs; a null or
   * empty list leaves the pager without an adapter.
   */
  private void showImages(ArrayList<String> proofUrls, int index1) {
    if (proofUrls != null && proofUrls.size() > 0) {
      ArrayList<ScaleImageView> imgs = new ArrayList<ScaleImageView>();
      for (int i = 0; i < proofUrls.size(); i++) {
        String proofUrl = proofUrls.get(i);
        if (proofUrl != null && proofUrl.length() > 0) {
          ScaleImageView img = new ScaleImageView(this);
          img.setLayoutParams(
              new ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT));
          // MATRIX draws the image through the view's image matrix, so placement is left to
          // ScaleImageView rather than to a fixed fit mode.
          img.setScaleType(ImageView.ScaleType.MATRIX);
          imgs.add(img);
          // Glide loads asynchronously into the view, fits the image centred and keeps it in the
          // disk cache under the ALL strategy.
          Glide.with(this).
              load(proofUrl).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().
              into(img);
        }
      }
      imagePagerAdapter = new ImagePagerAdapter(imgs);
      mViewPager.setAdapter(imagePagerAdapter);
      imagePagerAdapter.notifyDataSetChanged();
      // The index is applied only after the adapter is set; ViewPager clamps it to the page range,
      // so an out-of-range value opens the first or last page.
      mViewPager.setCurrentItem(index1);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_proof_image_view);

    String pUrl = getIntent().getStringExtra(EXTRA_URL);
    // When the multi extra is missing, the list becomes the single EXTRA_URL value, which may
    // itself be null.
    imageUrls = getIntent().getStringArrayListExtra(EXTRA_URL_MULTI);
    if (imageUrls == null) {
      imageUrls = new ArrayList<>();
      imageUrls.add(pUrl);
    }

    boolean pReSignFlag = getIntent().getBooleanExtra(EXTRA_REUPLOAD, false);
    mViewPager = (ViewPager) findViewById(R.id.viewpager);

    // The match ignores case, and the last match wins, so [a, B, b] with EXTRA_URL "b" gives index
    // 2; with no match the pager opens on page 0.
    for (int i = 0; i < imageUrls.size(); i++) {
      String url = imageUrls.get(i);
      if (url != null && url.equalsIgnoreCase(pUrl)) {
        currentIndex = i;
      }
    }

    showImages(imageUrls, currentIndex);

    //reupload
    if (pReSignFlag) {

      reuploadButton = (Button) findViewById(R.id.reupload);
      reuploadButton.setOnClickListener(this);
      reuploadButton.setVisibility(View.VISIBLE);

      btnOK = (Button) findViewById(R.id.btn_ok);
      btnOK.setOnClickListener(this);

      btnCancel= (Button) findViewById(R.id.btn_cancel);
      btnCancel.setOnClickListener(this);

      confirmLayout = (LinearLayout) findViewById(R.id.confirm_layout);

    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_ok:
        // The result reuses the launching intent, so its original extras go back too, along with
        // the first URL and the whole list.
        Intent resultIntent = getIntent();
        resultIntent.putExtra(REUPLOAD_IMG_URL, imageUrls.get(0));
        resultIntent.putStringArrayListExtra(ProofImageViewActivity.EXTRA_URL_MULTI,imageUrls);
        setResult(RESULT_OK, resultIntent);
      // btn_ok has no break and falls through to here, so confirming also hides the confirm layout
      // and finishes; cancel alone finishes without setting RESULT_OK.
      case R.id.btn_cancel:
        reuploadButton.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.GONE);
        finish();
        break;
      default:
        break;
    }
  }

  class ImagePagerAdapter
      extends PagerAdapter {

    private ArrayList<ScaleImageView> images;

    public ImagePagerAdapter(ArrayList<ScaleImageView> images) {
      this.images = images;

    }

    @Override
    public int getCount() {
      // The count is the number of built views; the imageUrls check yields 0 only when the
      // activity's list is null.
      return imageUrls == null ? 0 : images.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

      // Views stay in the list for the adapter's lifetime; destroying a page only detaches its
      // view from the container.
      container.removeView(images.get(position));

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

      container.addView(images.get(position));

      // Returning the view itself as the page key is what lets isViewFromObject compare by
      // identity.
      return images.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      return arg0 == arg1;
    }
  }

}
