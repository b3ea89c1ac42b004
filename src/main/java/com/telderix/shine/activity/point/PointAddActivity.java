/*
 * Collects the details of a new point in a form, validates them and posts them to the server, then
 * passes the saved record to PointMemberRegisterActivity. onCreate binds the views and calls
 * initViews, which wires clicks, input checks and length watchers, registers for location fixes
 * and asks for one. Location fixes, the map picker result and the level dialog all write into the
 * shared pointUser. picturePaths holds the chosen photos plus an "UPLOAD" entry whose click opens
 * the camera. submit checks the fields, starts the photo uploads, copies the form into pointUser
 * and calls addPoint, which will not send without coordinates.
 */
package com.telderix.shine.activity.point;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.MyPhotoPagerActivity;
import com.telderix.shine.activity.dialog.DialogHintActivity;
import com.telderix.shine.activity.map.BaiduPOIActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ImageAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.Level;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.data.POI;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.LevelRequest;
import com.telderix.shine.request.LevelResponse;
import com.telderix.shine.request.PointAddRequest;
import com.telderix.shine.request.PointAddResponse;
import com.telderix.shine.utils.DateUtil;
import com.telderix.shine.utils.FileUtil;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.OSSAndroid;
import com.telderix.shine.utils.SPUtils;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.utils.ViewUtils;
import com.telderix.shine.widget.CommonEditTextLayout;
import com.telderix.shine.widget.CommonEditTextMultiLineLayout;
import com.telderix.shine.widget.CommonItemWithPosRelativeLayout;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.iwf.photopicker.utils.ImageCaptureManager;

/**
 * Form for adding a point (store). It collects name, level, location, address, pictures and
 * contacts, and listens for location fixes from the application's location handler between
 * initViews and onDestroy.
 */
public class PointAddActivity extends BaseActivity implements BDLocationListener {

    private static final String TAG = "PointAddActivity";

    public static final int UPLOAD_IMG_SIZE = 4;//图片最大上传数量
    public static final int REQUEST_CODE_PICK_IMAGE = 21;//选取照片
    public static final int REQUEST_CODE_PREVIEW_IMAGE = 22;//预览照片
    public static final int REQUEST_CODE_LOCATION = 60;//精确位置

    /**
     * Holds local paths of the chosen photos, followed by the "UPLOAD" entry while fewer than
     * UPLOAD_IMG_SIZE photos are held. The same list is given to pictureAdapter, so every change
     * to it is followed by notifyDataSetChanged.
     */
    private ArrayList<String> picturePaths;
    private ImageAdapter pictureAdapter;
    /**
     * Holds the object names built in submit, one per photo, which are sent as the "pics" entry of
     * the point's JSON info. It is cleared at the start of each submit so that a second attempt
     * does not repeat names.
     */
    private ArrayList<String> uploadPaths = new ArrayList<>();
    private ImageCaptureManager imageCaptureManager;
    /**
     * Both values are shared by the remark and business-scope watchers. The remaining count is
     * shown once fewer than hintThreshold characters of maxRemarkLength are left, and input beyond
     * maxRemarkLength is cut back.
     */
    private final int maxRemarkLength = 100;
    private final int hintThreshold = 10;
    /**
     * Supplies the location handler that this screen adds itself to in initViews and removes
     * itself from in onDestroy.
     */
    private CustomApplication app;
    /**
     * Built up across callbacks (location fixes, map picker, level dialog) and completed from the
     * form in submit. addPoint sends this single object.
     */
    private PointUser pointUser;
    /**
     * Refilled by level() from the server each time the level dialog opens. The dialog adapter and
     * its item click both read it by position.
     */
    private List<Level> levels;


    @Bind(R.id.root)
    LinearLayout root;

    @Bind(R.id.toolbar_right)
    TextView toolbarRight;

    @Bind(R.id.store_name)
    CommonEditTextLayout storeName;

    @Bind(R.id.store_level)
    CommonLeftIconRightButtonRelativeLayout storeLevel;

    @Bind(R.id.store_location)
    CommonItemWithPosRelativeLayout location;

    @Bind(R.id.store_address)
    CommonEditTextLayout storeAddress;

    @Bind(R.id.store_business_scope)
    CommonEditTextMultiLineLayout storeBusinessScope;

    @Bind(R.id.store_pic_container)
    GridView picturesShowViewWithUpload;

    @Bind(R.id.store_contact_name)
    CommonEditTextLayout storeContactName;

    @Bind(R.id.store_contact_cell_phone)
    CommonEditTextLayout storeContactCellPhone;

    @Bind(R.id.store_contact_phone)
    CommonEditTextLayout storeContactPhone;

    @Bind(R.id.store_contact_qq)
    CommonEditTextLayout storeContactQq;

    @Bind(R.id.store_contact_email)
    CommonEditTextLayout storeContactEmail;


    @Bind(R.id.store_contact_memo)
    CommonEditTextMultiLineLayout storeContactRemark;

    @Bind(R.id.btn_submit)
    Button submitBtn;

    /**
     * These fields are set at construction, so app and pointUser exist before any lifecycle
     * callback. The bound views only exist after ButterKnife.bind in onCreate.
     */
    public PointAddActivity() {
        picturePaths = new ArrayList<>();
        app = CustomApplication.getInstance();
        pointUser = new PointUser();
        levels = new ArrayList<>();
    }

    /**
     * The toolbar action and the submit button log the same analytics event and both call submit.
     * toolbar_left closes the screen without saving anything.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.toolbar_right:
            case R.id.btn_submit:
                MobclickAgent.onEvent(mContext, "pointAdd");
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_add);
        // Views must be bound before initViews, which uses them throughout.
        ButterKnife.bind(this);
        initViews();
        // Created after initViews because it is only used once the grid is tapped. Its state is
        // saved and restored together with the activity further below.
        imageCaptureManager = new ImageCaptureManager(mContext);
    }

    /**
     * Called once from onCreate after binding. It adds this activity as a location listener before
     * the requestAsync call at its end, so the first fix reaches onReceiveLocation.
     */
    private void initViews() {
        // Registers the two toolbar buttons and the submit button so their clicks reach onClick.
        List<Integer> ids = new ArrayList<>();
        ids.add(R.id.toolbar_right);
        ids.add(R.id.toolbar_left);
        ids.add(R.id.btn_submit);
        setViewClickListener(ids, root);

        app.getLocationHandler().add(this);

        location.setTitle(getString(R.string.point_tag));
        // The refresh control asks the location handler for a new fix and restarts the row's
        // refresh animation.
        location.setRelocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.getLocationHandler().requestAsync();
                location.startRefreshAnimation();

            }
        });

        // Tapping the row opens the map picker, passing the typed store name as the search word
        // when one exists. The chosen POI comes back in onActivityResult under
        // REQUEST_CODE_LOCATION.
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PointAddActivity.this, BaiduPOIActivity.class);
                if (StrUtils.isNotNull(storeName.getContent())) {
                    intent.putExtra("key_word", storeName.getContent());
                }
                startActivityForResult(intent, REQUEST_CODE_LOCATION);
            }
        });

        // Starts the animation before the first fix is requested at the end of initViews.
        location.startRefreshAnimation();

        // The list starts with only the "UPLOAD" entry, so the grid first offers nothing but the
        // camera.
        picturePaths.add("UPLOAD");
        pictureAdapter = new ImageAdapter(mContext, R.layout.item_image, picturePaths);
        picturesShowViewWithUpload.setAdapter(pictureAdapter);


        picturesShowViewWithUpload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Camera capture uses request code 1, which the matching branch of
                // onActivityResult handles. If preparing the capture throws an IOException, it is
                // printed and no activity is started.
                if (picturePaths.get(i).equals("UPLOAD")) {
                    //未设置图片，选择上传图片
                    try {
                        //拍照
                        Intent intent = imageCaptureManager.dispatchTakePictureIntent();
                        startActivityForResult(intent, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    //预览图片
                    Intent intentPreview = new Intent(mContext, MyPhotoPagerActivity.class);
                    // The preview gets a copy without "UPLOAD". Because that entry is kept last,
                    // position i still points at the same photo in the copy. For example,
                    // ["a","b","UPLOAD"] with a tap on 1 opens "b" within ["a","b"].
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.addAll(picturePaths);
                    imageList.remove("UPLOAD");
                    intentPreview.putExtra("current_item", i);
                    intentPreview.putExtra("photos", imageList);
                    startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW_IMAGE);
                }
            }
        });


        // The subtitle text and the action button each get their own listener instance, and both
        // open the level dialog.
        storeLevel.getTvSubTitleName().setOnClickListener(levelClickListener());
        storeLevel.setOnActionClickListener(levelClickListener());
        storeLevel.doCheck(null, false, "");

        // Sets the input kinds of the phone, QQ and email fields before the pattern checks are
        // attached.
        storeContactCellPhone.phone();
        storeContactQq.number();
        storeContactPhone.phone();
        storeContactEmail.email();

        storeName.setStartCheckLength(2);
        storeContactQq.setStartCheckLength(5);
        storeContactName.setStartCheckLength(2);
        // The patterns allow: a store name of 2 to 64 letters, digits, hyphens, underscores or CJK
        // ideographs; a mobile number of 1, then one of 3/4/5/7/8, then nine digits (13900000000
        // passes); a contact name of 2 to 10 letters, digits or CJK ideographs; a remark and
        // business scope of up to 100 characters and an address of up to 50, none containing %, *
        // or &.
        storeName.doCheck("^[A-Za-z0-9\\-_\\u4e00-\\u9fa5]{2,64}$", false, getString(R.string.regex_message_store_name));
        storeContactCellPhone.doCheck("^1[34578]\\d{9}$", false, getString(R.string.validate_phone));
        storeContactPhone.doCheck("^(\\d{3,4}-\\d{7,8})|(1[34578]\\d{9})$", true, getString(R.string.validate_cellphone));
        storeContactQq.doCheck("\\d{5,12}", true, getString(R.string.validate_qq));
        storeContactEmail.doCheck("^([a-zA-Z0-9_\\.\\-\\+])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$", true, getString(R.string.validate_email));
        storeContactName.doCheck("^[A-Za-z0-9\\u4e00-\\u9fa5]{2,10}$", false, getString(R.string.validate_chinese_word));
        storeContactRemark.doCheck("^[^\\%\\*\\&]{0,100}$", true, getString(R.string.validate_string));
        storeBusinessScope.doCheck("^[^\\%\\*\\&]{0,100}$", true, getString(R.string.validate_string));
        storeAddress.doCheck("^[^\\%\\*\\&]{0,50}$", true, getString(R.string.validate_string_50));



        // Keeps the remark within maxRemarkLength. At a length of 95 read from previousText, 100 -
        // 95 = 5 is below hintThreshold 10, so the hint shows 5 remaining. At 90 the difference is
        // 10, which is not below 10, so the hint is hidden. Above 100 a toast appears and the text
        // is cut back.
        storeContactRemark.getEditView().addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;
            private int selectionStart, selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = storeContactRemark.getEditView().getSelectionStart();
                selectionEnd = storeContactRemark.getEditView().getSelectionEnd();
                if (maxRemarkLength - previousText.length() < hintThreshold) {
                    storeContactRemark.setHintVisibility(View.VISIBLE);
                    storeContactRemark.setHint(String.format(getString(R.string.visit_temp_summary_input_left), maxRemarkLength - previousText.length()));
                } else {
                    storeContactRemark.setHintVisibility(View.GONE);
                }

                if (previousText.length() > maxRemarkLength) {
                    ViewUtils.showToast(PointAddActivity.this, getString(R.string.visit_temp_summary_input_exceed), true, false);
                    // Deletes from one character before the selection start up to the selection
                    // end. It then writes the text back into the field and puts the cursor at the
                    // end.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;

                    storeContactRemark.getEditView().setText(s);
                    storeContactRemark.getEditView().setSelection(s.length());
                }
            }

        });


        // Applies the same limit, hint rule and cut-back as the remark watcher, to the
        // business-scope field.
        storeBusinessScope.getEditView().addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;
            private int selectionStart, selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = storeBusinessScope.getEditView().getSelectionStart();
                selectionEnd = storeBusinessScope.getEditView().getSelectionEnd();
                if (maxRemarkLength - previousText.length() < hintThreshold) {
                    storeBusinessScope.setHintVisibility(View.VISIBLE);
                    storeBusinessScope.setHint(String.format(getString(R.string.visit_temp_summary_input_left), maxRemarkLength - previousText.length()));
                } else {
                    storeBusinessScope.setHintVisibility(View.GONE);
                }

                if (previousText.length() > maxRemarkLength) {
                    ViewUtils.showToast(PointAddActivity.this, getString(R.string.visit_temp_summary_input_exceed), true, false);
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;

                    storeBusinessScope.getEditView().setText(s);
                    storeBusinessScope.getEditView().setSelection(s.length());
                }
            }

        });

        // The contact name has no hint. When StrUtils.getStringLength of the text exceeds 10, it
        // is cut back with the same delete-before-cursor step as the other watchers.
        storeContactName.getEditView().addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;
            private int selectionStart, selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = storeContactName.getEditView().getSelectionStart();
                selectionEnd = storeContactName.getEditView().getSelectionEnd();
                if (StrUtils.getStringLength(previousText.toString()) > 10) {
                    ViewUtils.showToast(PointAddActivity.this, getString(R.string.visit_temp_summary_input_exceed), true, false);
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;

                    storeContactName.getEditView().setText(s);
                    storeContactName.getEditView().setSelection(s.length());
                }
            }

        });


        // Requests the first fix only now that the listener has been added above.
        app.getLocationHandler().requestAsync();

        showLocationHintOnce();
    }

    private void showLocationHintOnce() {
        // Shows the hint only once: only the presence of the preference key is tested, not its
        // value, and the key is written right after the hint activity is started.
        boolean hintShown = SPUtils.contains(mContext, "key_location_using_on_point_add");
        if (!hintShown) {
            Intent intent = new Intent();
            intent.setClass(mContext, DialogHintActivity.class);
            intent.putExtra("key_hint", "点击地址栏可以精确调整位置");
            startActivity(intent);
            SPUtils.put(mContext, "key_location_using_on_point_add", true);
        }
    }

    /**
     * Each click builds a new dialog into the shared mAlertDialog field and passes its list and an
     * adapter over levels to level(), which loads the data. The adapter shows iv_sel on the row
     * whose level id equals pointUser's current level id, so the last choice appears selected.
     */
    @NonNull
    private View.OnClickListener levelClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(PointAddActivity.this);
                mAlertDialog = mAlertDialogBuilder.create();
                mAlertDialog.show();
                mAlertDialog.getWindow().setContentView(R.layout.dialog_item_level);
                View view = mAlertDialog.getWindow().getDecorView();
                CommonAdapter adapter = new CommonAdapter<Level>(mContext, levels, R.layout.item_layout_level) {
                    @Override
                    public void convert(ViewHolder holder, Level item, int position) {
                        bindLevel(holder, item, position);
                    }

                    public void bindLevel(ViewHolder holder, final Level item, int position) {
                        holder.setText(R.id.title, item.getLevelName());
                        if (pointUser != null && pointUser.getLevelId() != null
                                && pointUser.getLevelId().equals(item.getLevelId())) {
                            holder.setViewVisibility(R.id.iv_sel, View.VISIBLE);
                        } else {
                            holder.setViewVisibility(R.id.iv_sel, View.GONE);
                        }
                    }
                };
                ListView listView = (ListView) view.findViewById(R.id.listView);
                level(listView, adapter);
            }
        };

    }


    /**
     * Checks the fields in a fixed order and returns at the first widget whose check has not
     * succeeded, leaving pointUser and the photos untouched. Only after all checks pass are
     * uploads started and the form copied.
     */
    private void submit() {
        if (!storeName.isCheckSuccess()) {
            return;
        }

        if (!storeLevel.isCheckSuccess()) {
            return;
        }


        if (!storeContactName.isCheckSuccess()) {
            return;
        }


        if (!storeAddress.isCheckSuccess()) {
            return;
        }


        if (!storeContactCellPhone.isCheckSuccess()) {
            return;
        }


        if (!storeContactPhone.isCheckSuccess()) {
            return;
        }

        if (!storeContactQq.isCheckSuccess()) {
            return;
        }

        if (!storeContactEmail.isCheckSuccess()) {
            return;
        }

        // Skips the "UPLOAD" entry. Each photo gets a name made of the admin id, a timestamp
        // string and its index in uploadPaths, so the second photo ends in _1.jpg. The upload is
        // started and the name recorded.
        uploadPaths.clear();
        for (String p : picturePaths) {
            if (!p.equals("UPLOAD")) {
                L.v("image url = " + p);
                String fileName = AppConfig.getAdminId() + "/" + StrUtils.timestampToDate(System.currentTimeMillis()) + "_" + uploadPaths.size() + ".jpg";
                OSSAndroid.uploadImageToOSS(p, fileName);
                uploadPaths.add(fileName);
            }
        }

        // The object names, not the local paths, go into the point's JSON info under "pics".
        pointUser.getPointJsoninfo().put("pics", uploadPaths);

        pointUser.setCompanyName(storeName.getContent());
        pointUser.setLevelId(pointUser.getLevelId());
        pointUser.setQq(storeContactQq.getContent());
        pointUser.setMobile(storeContactCellPhone.getContent());
        pointUser.setTelNumber(storeContactPhone.getContent());
        pointUser.setEmail(storeContactEmail.getContent());
        pointUser.setContactMan(storeContactName.getContent());
        pointUser.setRemark(storeContactRemark.getContent());
        pointUser.setAddressDetail(storeAddress.getContent());
        // The contact name fills both contactMan and realName.
        pointUser.setRealName(storeContactName.getContent());
        pointUser.setManageType(storeBusinessScope.getContent());
        hideSoftKeyboard();
        addPoint(pointUser);
    }

    /**
     * Turns both submit routes off or on together. addPoint disables them while a request is in
     * flight, and both of its callbacks enable them again.
     */
    private void setSubmitEnabled(boolean isEnable) {
        submitBtn.setClickable(isEnable);
        toolbarRight.setClickable(isEnable);
    }


    /**
     * Each branch rebuilds picturePaths or pointUser from one kind of result and then, for the
     * photo cases, refreshes the grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d("--------- onActivityResult ---------");
        // For a photo-picker result, the last entry ("UPLOAD") is dropped, the selection is
        // appended, and "UPLOAD" is added back while fewer than UPLOAD_IMG_SIZE entries remain.
        // For example, ["a","UPLOAD"] plus two photos gives ["a","b","c","UPLOAD"].
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (data != null) {
                ArrayList<String> selectedPhotos
                        = data.getStringArrayListExtra("SELECTED_PHOTOS");

                picturePaths.remove(picturePaths.size() - 1);
                picturePaths.addAll(selectedPhotos);
                if (picturePaths.size() < UPLOAD_IMG_SIZE) {
                    picturePaths.add("UPLOAD");
                }
                pictureAdapter.notifyDataSetChanged();
            }
            //预览图片
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PREVIEW_IMAGE) {
            // A preview result replaces the whole list. A null or empty selection, or no data at
            // all, leaves only "UPLOAD".
            if (data != null) {
                ArrayList<String> selectedPhotos
                        = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
                    picturePaths.clear();
                    picturePaths.addAll(selectedPhotos);
                    if (picturePaths.size() < UPLOAD_IMG_SIZE) {
                        picturePaths.add("UPLOAD");
                    }
                } else {
                    picturePaths.clear();
                    picturePaths.add("UPLOAD");
                }
                pictureAdapter.notifyDataSetChanged();
            } else {
                picturePaths.clear();
                picturePaths.add("UPLOAD");
                pictureAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // For a camera result, the photo is added to the gallery, stamped with the current
            // time and the store name as currently typed, and appended. "UPLOAD" returns only
            // while fewer than UPLOAD_IMG_SIZE photos are held, so after a fourth photo the grid
            // is left without it.
            imageCaptureManager.galleryAddPic();
            String path = imageCaptureManager.getCurrentPhotoPath();
            picturePaths.remove("UPLOAD");
            FileUtil.addWatermarkBitmap(path, String.valueOf(DateUtil.getTimeString(new Date())), storeName.getContent());
            picturePaths.add(path);
            int left = 4 - picturePaths.size();
            if (picturePaths.size() < UPLOAD_IMG_SIZE) {
                picturePaths.add("UPLOAD");
            }
            pictureAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_CODE_LOCATION && resultCode == RESULT_OK) {
            // For a map picker result, the POI from "poi_info" overwrites the address and
            // coordinates from earlier fixes and also replaces the address field. A missing POI
            // returns before the superclass call.
            Bundle bun = data.getExtras();
            POI result = (POI) bun.getSerializable("poi_info");
            if (null == result) {
                return;
            }
            double curLatitude = result.getLat();
            double curLongitude = result.getLng();
            L.v("get location : " + curLatitude + "," + curLongitude);
            String curAddress = result.getAddress();
            pointUser.setAddressDetail(curAddress);
            pointUser.setLatitude(curLatitude);
            pointUser.setLongitude(curLongitude);
            location.setResult(curAddress);
            storeAddress.setContent(curAddress);
        }
        // Reached by every branch except the early return for a missing POI.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the admin id, user id and name to load the levels while a loading dialog shows. A
     * status above 0 with a non-empty list replaces levels and attaches the adapter; an empty list
     * changes nothing; a null list shows no_data. Status -2 logs the user out, and any other
     * status or a network error shows a message.
     */
    public void level(final ListView listView, final BaseAdapter adapter) {
        LevelRequest request = new LevelRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setUsername(AppConfig.getUserName());
        showLoadingDialog();
        GsonRequest gsonRequest = new GsonRequest<LevelResponse>("http://api.example/api/point/levels", request, LevelResponse.class, new Response.Listener<LevelResponse>() {
            @Override
            public void onResponse(LevelResponse response) {
                dismissLoadingDialog();
                if (response.getStatus() > 0) {
                    if (response.getData() != null) {
                        List<Level> origData = (List<Level>) (response.getData());
                        if (origData != null && !origData.isEmpty()) {
                            levels.clear();
                            for (Level level : origData) {
                                levels.add(level);
                            }
                            listView.setAdapter(adapter);
                            listView.deferNotifyDataSetChanged();
                        }
                    } else {
                        showSnackMsg(R.string.no_data);
                    }
                } else if (response.getStatus() == -2) {
                    Toast.makeText(PointAddActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                    CustomApplication.getInstance().logout();

                } else {
                    showSnackMsg(R.string.request_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                showSnackMsg(R.string.net_work_connect_error);
                L.e(error.toString());
            }
        });
        startRequest(gsonRequest);
        // The item listener is set right away, before the response arrives. A tap stores the level
        // id on pointUser, shows the level name and closes the dialog.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Level level = levels.get(position);
                pointUser.setLevelId(level.getLevelId());
                storeLevel.setSubTitle(level.getLevelName());
                mAlertDialog.dismiss();
                L.d(level.toString());
            }
       });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the add in initViews.
        app.getLocationHandler().remove(this);
    }

    /**
     * Sends only when both coordinates are set; otherwise it shows a toast and the form stays
     * open. On a status above 0 with data, the saved point goes to PointMemberRegisterActivity and
     * this screen finishes. Status -2 logs the user out, and other statuses show the server's
     * message.
     */
    public void addPoint(PointUser pointUser) {
        if (!isLocationValid(pointUser)) {
            Toast.makeText(this, getString(R.string.location_permission_fail), Toast.LENGTH_SHORT).show();
        } else {
            showLoadingDialog();
            setSubmitEnabled(false);
            PointAddRequest request = new PointAddRequest();
            request.setAdminId(AppConfig.getAdminId());
            request.setUserId(AppConfig.getUserId());
            request.setPointUser(pointUser);
            GsonRequest gsonRequest = new GsonRequest<PointAddResponse>("http://api.example/api/point/addQ", request, PointAddResponse.class, new Response.Listener<PointAddResponse>() {
                @Override
                public void onResponse(PointAddResponse response) {
                    // Submitting is enabled again before the status is checked, so the user can
                    // try again after a failed save.
                    setSubmitEnabled(true);
                    dismissLoadingDialog();
                    if (response.getStatus() > 0) {
                        if (response.getData() != null) {
                            Intent intent = new Intent(PointAddActivity.this, PointMemberRegisterActivity.class);
                            intent.putExtra("serialPointUser", response.getData());
                            startActivity(intent);
                            finish();
                        } else {
                            showSnackMsg(R.string.no_data);
                        }
                    } else if (response.getStatus() == -2) {
                        Toast.makeText(PointAddActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                        CustomApplication.getInstance().logout();

                    } else {
                        showSnackMsg(response.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    setSubmitEnabled(true);
                    dismissLoadingDialog();
                    showSnackMsg(R.string.net_work_connect_error);
                    L.e(error.toString());
                }
            });
            startRequest(gsonRequest);
        }
    }

    private boolean isLocationValid(PointUser pointUser) {
        // Treats Double.MIN_VALUE in either coordinate as no location. onReceiveLocation and the
        // map picker branch are the places in this class that set both coordinates.
        return (pointUser.getLongitude() != Double.MIN_VALUE && pointUser.getLatitude() != Double.MIN_VALUE);
    }


    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Every fix overwrites the coordinates, city, province and area, even after a POI was
        // chosen on the map. The address field is filled from street and street number only while
        // it is empty, with any missing part replaced by an empty string.
        if (null != bdLocation) {
            pointUser.setLongitude(bdLocation.getLongitude());
            pointUser.setLatitude(bdLocation.getLatitude());
            pointUser.setCity(bdLocation.getCity());
            pointUser.setProvince(bdLocation.getProvince());
            pointUser.setArea(bdLocation.getDistrict());
            location.setResult(bdLocation.getAddrStr());
            if (TextUtils.isEmpty(storeAddress.getContent())) {
                String street = TextUtils.isEmpty(bdLocation.getAddress().street) ? "" : bdLocation.getAddress().street;
                String streetNumber = TextUtils.isEmpty(bdLocation.getAddress().streetNumber) ? "" : bdLocation.getAddress().streetNumber;
                storeAddress.setContent(String.format(getString(R.string.location_msg), street, streetNumber));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The capture manager's state is saved and restored with the activity, because the camera
        // branch of onActivityResult reads the photo path from it through getCurrentPhotoPath.
        imageCaptureManager.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageCaptureManager.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
