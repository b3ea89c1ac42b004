/*
 * Edits an existing point record passed in the intent as a serialized PointUser: onCreate reads
 * it, initViews wires validation, length watchers, the picture grid and the level picker, and
 * fillForm copies the record into the form. Pictures are tracked in picturePaths, which feeds the
 * grid and ends with an "UPLOAD" cell while fewer than four pictures are present, and in
 * uploadedPaths, the bare names from the record's stored list; camera and preview results rewrite
 * both. Submitting either forwards the record to PointMemberRegisterActivity during registration,
 * or validates, starts uploads of new local pictures, copies the form back into pointUser and
 * posts it via addPoint.
 */
package com.telderix.shine.activity.point;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.MyPhotoPagerActivity;
import com.telderix.shine.activity.map.MarkMapActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ImageAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.Level;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.BaseResponse;
import com.telderix.shine.request.LevelRequest;
import com.telderix.shine.request.LevelResponse;
import com.telderix.shine.request.PointAddRequest;
import com.telderix.shine.utils.DateUtil;
import com.telderix.shine.utils.FileUtil;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.OSSAndroid;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.utils.ViewUtils;
import com.telderix.shine.widget.CommonEditTextLayout;
import com.telderix.shine.widget.CommonEditTextMultiLineLayout;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.utils.ImageCaptureManager;

/**
 * mContext, mAlertDialog, setViewClickListener, the loading dialog helpers, showSnackMsg and
 * startRequest are inherited, not declared here.
 */
public class PointEditActivity extends BaseActivity {

    /**
     * These fields are assigned by PointEditActivity$$ViewBinder, which is why they are not
     * private.
     */
    @Bind(R.id.root)
    LinearLayout root;
    @Bind(R.id.toolbar_right)
    TextView toolbarRight;
    @Bind(R.id.store_name)
    CommonEditTextLayout storeName;
    @Bind(R.id.store_level)
    CommonLeftIconRightButtonRelativeLayout storeLevel;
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
    @Bind(R.id.relative_map_look)
    RelativeLayout gotoMap;

    private static final String TAG = "PointAddActivity";

    /**
     * maxRemarkLength caps remark and business-scope text, and the characters-left hint appears
     * once fewer than hintThreshold remain: at 91 characters, 100 - 91 = 9 < 10, so the hint shows
     * 9.
     */
    private final int maxRemarkLength = 100;
    private final int hintThreshold = 10;

    /**
     * Created in onCreate only after initViews and fillForm, so it is null until then; the save
     * and restore hooks check for that.
     */
    private ImageCaptureManager imageCaptureManager;
    /**
     * These codes select branches in onActivityResult; camera capture from the grid uses request
     * code 1 instead.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 21;
    public static final int REQUEST_CODE_PREVIEW_IMAGE = 22;
    /**
     * Picture limit; the UPLOAD cell is appended only while picturePaths holds fewer entries than
     * this.
     */
    public static final int UPLOAD_IMG_SIZE = 4;

    /**
     * Grid data: displayable paths, local file or OSSAndroid.URL-prefixed, plus the literal
     * "UPLOAD" entry that opens the camera. Changes here are followed by
     * imageAdapter.notifyDataSetChanged().
     */
    private ArrayList<String> picturePaths = new ArrayList<String>();
    private ImageAdapter imageAdapter; //拍照上传

    /**
     * Bare picture names with no LOCAL_PATH or URL prefix. submit starts its pics list from these
     * and skips uploading any local file whose name is already in this list.
     */
    private ArrayList<String> uploadedPaths = new ArrayList<>();
    /**
     * Replaced in onCreate by the intent's record. Level selection and submit write into it before
     * addPoint sends it.
     */
    private PointUser pointUser = new PointUser();

    /**
     * Choices for the level dialog. Each successful level response refills this list, and item
     * clicks index it by list position.
     */
    private List<Level> levels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_point_edit);
        // Only an intent carrying serialPointUser gets the form set up; otherwise onCreate stops
        // right after setContentView.
        if (!getIntent().getExtras().containsKey("serialPointUser")) {
            return;
        }
        pointUser = (PointUser) getIntent().getSerializableExtra("serialPointUser");
        // initViews must run before fillForm, because fillForm calls notifyDataSetChanged on the
        // imageAdapter that initViews creates.
        initViews();
        fillForm();
        imageCaptureManager = new ImageCaptureManager(mContext);
        MobclickAgent.onEvent(mContext, "pointEdit");
    }

    /**
     * Called once from onCreate. Sets up click routing, the picture grid, field checks, the length
     * watchers and the map button.
     */
    private void initViews() {
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(R.id.toolbar_right);
        ids.add(R.id.toolbar_left);
        ids.add(R.id.btn_submit);
        // onClick below handles exactly these three IDs.
        setViewClickListener(ids, root);

        // The grid starts with only the UPLOAD cell; fillForm replaces it when the record has
        // stored pictures.
        picturePaths.add("UPLOAD");
        imageAdapter = new ImageAdapter(mContext, R.layout.item_image, picturePaths);
        picturesShowViewWithUpload.setAdapter(imageAdapter);
        picturesShowViewWithUpload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The UPLOAD cell launches the camera with request code 1, and any other cell
                // opens the preview pager at that position.
                if (picturePaths.get(position).equals("UPLOAD")) {
                    try {
                        Intent intent = imageCaptureManager.dispatchTakePictureIntent();
                        PointEditActivity.this.startActivityForResult(intent, 1);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(PointEditActivity.this.mContext, MyPhotoPagerActivity.class);
                    //photos : 预览图片的地址集合
                    ArrayList<String> photos = new ArrayList<>();
                    photos.addAll(picturePaths);
                    // UPLOAD is always appended last, so removing it leaves position pointing at
                    // the same picture in photos.
                    photos.remove("UPLOAD");
                    intent.putExtra("current_item", position);
                    intent.putExtra("photos", photos);
                    startActivityForResult(intent, PointEditActivity.REQUEST_CODE_PREVIEW_IMAGE);
                }
            }
        });

        // The subtitle text and the action button open the same level dialog; each gets its own
        // listener instance.
        storeLevel.getTvSubTitleName().setOnClickListener(levelClickListener());
        storeLevel.setOnActionClickListener(levelClickListener());
        storeLevel.doCheck(null, false, "");

        storeContactCellPhone.number();
        storeContactQq.number();
        storeContactEmail.email();
        storeContactPhone.phone();

        storeName.setStartCheckLength(2);
        storeContactQq.setStartCheckLength(5);
        storeContactName.setStartCheckLength(2);

        // Store name allows 2–64 letters, digits, hyphens, underscores or CJK ideographs. Cell
        // phone allows 11 digits starting with 1 and then 3, 4, 5, 7 or 8. Contact name allows
        // 2–10 letters, digits or CJK ideographs.
        storeName.doCheck("^[A-Za-z0-9\\-_\\u4e00-\\u9fa5]{2,64}$", false, getString(R.string.regex_message_store_name));
        storeContactCellPhone.doCheck("^1[34578]\\d{9}$", false, getString(R.string.validate_phone));
        storeContactPhone.doCheck("^(\\d{3,4}-\\d{7,8})|(1[34578]\\d{9})$", true, getString(R.string.validate_cellphone));
        storeContactQq.doCheck("\\d{5,12}", true, getString(R.string.validate_qq));
        storeContactEmail.doCheck("^([a-zA-Z0-9_\\.\\-\\+])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$", true, getString(R.string.validate_email));
        storeContactName.doCheck("^[A-Za-z0-9\\u4e00-\\u9fa5]{2,10}$", false, getString(R.string.validate_chinese_word));
        // Remark, address and business scope reject %, * and &, with upper limits of 100, 50 and
        // 100 characters.
        storeContactRemark.doCheck("^[^\\%\\*\\&]{0,100}$", true, getString(R.string.validate_string));
        storeAddress.doCheck("^[^\\%\\*\\&]{0,50}$", true, getString(R.string.validate_string_50));
        storeBusinessScope.doCheck("^[^\\%\\*\\&]{0,100}$", true, getString(R.string.validate_string));

        // Remark watcher: shows a characters-left hint near maxRemarkLength and trims input that
        // goes past it.
        storeContactRemark.getEditView().addTextChangedListener(new TextWatcher() {
            private CharSequence text;  //临时存放EdiText中的字符串
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The sequence seen before the edit is kept, and its length drives both the hint
                // and the trim in afterTextChanged.
                text = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = storeContactRemark.getEditView().getSelectionStart();
                selectionEnd = storeContactRemark.getEditView().getSelectionEnd();

                // Past maxRemarkLength the result goes negative, which is still below the
                // threshold, so the hint stays visible.
                if ((maxRemarkLength - text.length()) < hintThreshold) {
                    storeContactRemark.setHintVisibility(View.VISIBLE);
                    storeContactRemark.setHint(String.format(getString(R.string.visit_temp_summary_input_left), maxRemarkLength - text.length()));
                } else {
                    storeContactRemark.setHintVisibility(View.GONE);
                }

                if (text.length() > maxRemarkLength) {
                    ViewUtils.showToast(PointEditActivity.this, getString(R.string.visit_temp_summary_input_exceed), true, false);
                    // Deletes from one before the cursor to the selection end, which is the
                    // character just typed when nothing is selected. With the cursor at 101, index
                    // 100 is removed.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    // setText fires this watcher again with the trimmed text, which is then under
                    // the limit, so no second trim occurs.
                    storeContactRemark.getEditView().setText(s);
                    storeContactRemark.getEditView().setSelection(tempSelection);
                }

            }
        });

        // Business-scope watcher, with the same hint and trim logic as the remark watcher.
        storeBusinessScope.getEditView().addTextChangedListener(new TextWatcher() {
            private CharSequence text;  //临时存放EdiText中的字符串
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                text = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = storeBusinessScope.getEditView().getSelectionStart();
                selectionEnd = storeBusinessScope.getEditView().getSelectionEnd();

                if ((maxRemarkLength - text.length()) < hintThreshold) {
                    storeBusinessScope.setHintVisibility(View.VISIBLE);
                    storeBusinessScope.setHint(String.format(getString(R.string.visit_temp_summary_input_left), maxRemarkLength - text.length()));
                } else {
                    storeBusinessScope.setHintVisibility(View.GONE);
                }

                if (text.length() > maxRemarkLength) {
                    ViewUtils.showToast(PointEditActivity.this, getString(R.string.visit_temp_summary_input_exceed), true, false);
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    storeBusinessScope.getEditView().setText(s);
                    storeBusinessScope.getEditView().setSelection(tempSelection);
                }

            }
        });

        storeContactName.getEditView().addTextChangedListener(new TextWatcher() {
            private CharSequence text;  //临时存放EdiText中的字符串
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                text = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = storeContactName.getEditView().getSelectionStart();
                selectionEnd = storeContactName.getEditView().getSelectionEnd();

                // Contact name is cut at 10 characters, matching the upper bound of its {2,10}
                // pattern; it shows no characters-left hint.
                if (text.length() > 10) {
                    ViewUtils.showToast(PointEditActivity.this, getString(R.string.visit_temp_summary_input_exceed), true, false);
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    storeContactName.getEditView().setText(s);
                    storeContactName.getEditView().setSelection(tempSelection);
                }

            }
        });

        // Opens the map screen with the current record under Constant.USER_OBJ.
        gotoMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PointEditActivity.this, MarkMapActivity.class);
                intent.putExtra(Constant.USER_OBJ,pointUser);
                intent.putExtra(Constant.USER_OBJ,pointUser);
                startActivity(intent);
            }
        });

    }

    /**
     * Each click builds a dialog, installs dialog_item_level as its content and passes the
     * dialog's list with an adapter over levels to level(). level() fetches the choices and
     * attaches the adapter when they arrive.
     */
    @NonNull
    private View.OnClickListener levelClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PointEditActivity.this);
                // Kept in the inherited mAlertDialog so the item click set in level() can dismiss
                // it.
                mAlertDialog = builder.create();
                mAlertDialog.show();
                // The content view is set after show() so the dialog's own layout setup does not
                // replace it; listView is then looked up from the decor view.
                mAlertDialog.getWindow().setContentView(R.layout.dialog_item_level);
                View view = mAlertDialog.getWindow().getDecorView();
                CommonAdapter levelAdapter = new CommonAdapter(mContext, levels, R.layout.item_layout_level) {
                    @Override
                    public void convert(ViewHolder holder, Object item, int position) {
                        bindLevel(holder, (Level) item, position);
                    }

                    public void bindLevel(ViewHolder helper, Level item, int position) {
                        helper.setText(R.id.title, item.getLevelName());
                        // The tick shows only on the level whose ID equals the record's levelId;
                        // if either ID is null, no row is ticked.
                        if (pointUser != null && pointUser.getLevelId() != null && pointUser.getLevelId().equals(item.getLevelId())) {
                            helper.setViewVisibility(R.id.iv_sel, View.VISIBLE);
                        } else {
                            helper.setViewVisibility(R.id.iv_sel, View.GONE);
                        }
                    }
                };
                ListView listView = (ListView) view.findViewById(R.id.listView);
                level(listView, levelAdapter);
            }
        };
    }


    /**
     * Copies the record into the widgets. Business scope falls back from businessType to
     * manageType when StrUtils.isNotNull rejects businessType.
     */
    private void fillForm() {
        storeName.setContent(pointUser.getCompanyName());
        storeLevel.setSubTitle(pointUser.getLevelName());
        storeAddress.setContent(pointUser.getAddressDetail());
        if (StrUtils.isNotNull(pointUser.getBusinessType())) {
            storeBusinessScope.setContent(pointUser.getBusinessType());
        } else {
            storeBusinessScope.setContent(pointUser.getManageType());
        }
        // Each stored name shows from LOCAL_PATH if that file exists there, and from
        // OSSAndroid.URL otherwise. Names [a.jpg, b.jpg] give two paths plus UPLOAD, while four
        // names leave no UPLOAD cell.
        if (pointUser.getPointJsoninfo() != null && pointUser.getPointJsoninfo().containsKey(Constant.PICS)) {
            Object obj = pointUser.getPointJsoninfo().get(Constant.PICS);
            if (obj instanceof List) {
                picturePaths.clear();
                List item = (List) obj;
                // uploadedPaths keeps the bare names, not the prefixed paths, so submit can match
                // local files after stripping LOCAL_PATH.
                uploadedPaths.addAll(item);
                for (String subItem : (List<String>) item) {
                    String url = FileUtil.LOCAL_PATH + subItem;
                    File file = new File(url);
                    if (file.exists()) {
                        //本地存在
                        picturePaths.add(FileUtil.LOCAL_PATH + subItem);
                    } else {
                        picturePaths.add(OSSAndroid.URL + subItem);
                    }
                }
                if (picturePaths.size() < UPLOAD_IMG_SIZE)
                    picturePaths.add("UPLOAD");
                imageAdapter.notifyDataSetChanged();
            }
        }
        storeContactName.setContent(pointUser.getContactMan());
        storeContactCellPhone.setContent(pointUser.getMobile());
        storeContactPhone.setContent(pointUser.getTelNumber());
        storeContactQq.setContent(pointUser.getQq());
        storeContactEmail.setContent(pointUser.getEmail());
        storeContactRemark.setContent(pointUser.getRemark());
    }

    /**
     * The left toolbar button closes without saving; the right toolbar button and the submit
     * button both go to submit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.toolbar_right:
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * With the register_step extra, submit skips validation and uploads and hands pointUser to
     * PointMemberRegisterActivity without copying form fields into it. Otherwise it validates,
     * uploads, fills pointUser and calls addPoint.
     */
    private void submit() {
        if (getIntent().hasExtra("register_step")) {
            Intent intent = new Intent(this, PointMemberRegisterActivity.class);
            intent.putExtra("serialPointUser", pointUser);
            startActivity(intent);
            this.finish();
        } else {
            hideKeyboard();
            // Business scope and remark are not part of this condition; if any listed check fails,
            // nothing is sent.
            if (storeName.isCheckSuccess()
                    && storeLevel.isCheckSuccess()
                    && storeContactName.isCheckSuccess()
                    && storeContactQq.isCheckSuccess()
                    && storeContactCellPhone.isCheckSuccess()
                    && storeContactPhone.isCheckSuccess()
                    && storeAddress.isCheckSuccess()
                    && storeContactEmail.isCheckSuccess()) {
                //检查照片信息 并上传OSS
                ArrayList<String> pics = new ArrayList<>(uploadedPaths);
                // A path is uploaded unless it is UPLOAD, an http URL, or a LOCAL_PATH file whose
                // bare name is already in uploadedPaths. LOCAL_PATH + "a.jpg" with "a.jpg" stored
                // is skipped, while a fresh camera path is uploaded.
                for (String item : picturePaths) {
                    if (!item.equals("UPLOAD") && null != item && !item.startsWith("http")
                            && !(item.startsWith(FileUtil.LOCAL_PATH) && uploadedPaths.contains(item.substring(FileUtil.LOCAL_PATH.length())))) {
                        // Object name is "<adminId>/<timestamp>_<place in pics>.jpg". The same name is
                        // recorded in pics right after the upload is started.
                        String objectName = AppConfig.getAdminId() + "/" + StrUtils.timestampToDate(System.currentTimeMillis()) + "_" + pics.size() + ".jpg";
                        String picPath = item;
                        L.v("imageurl = " + picPath);
                        //上传到OSS
                        OSSAndroid.uploadImageToOSS(picPath, objectName);

                        pics.add(objectName);
                    }

                }
                // The map is created on demand so the put below has a target.
                if (pointUser.getPointJsoninfo() == null) {
                    pointUser.setPointJsoninfo(new HashMap<>());
                }
                pointUser.getPointJsoninfo().put("pics", pics);
                pointUser.setCompanyName(storeName.getContent());
                pointUser.setQq(storeContactQq.getContent());
                pointUser.setMobile(storeContactCellPhone.getContent());
                pointUser.setTelNumber(storeContactPhone.getContent());
                pointUser.setEmail(storeContactEmail.getContent());
                pointUser.setContactMan(storeContactName.getContent());
                // The contact name fills both contactMan and realName.
                pointUser.setRealName(storeContactName.getContent());
                pointUser.setRemark(storeContactRemark.getContent());
                pointUser.setAddressDetail(storeAddress.getContent());
                // Business scope is written to manageType only, even when fillForm loaded it from
                // businessType.
                pointUser.setManageType(storeBusinessScope.getContent());
                //经纬度为0时置空
                if (pointUser.getLatitude() != null && pointUser.getLatitude().longValue() == 0L)
                    pointUser.setLatitude(null);
                // The test uses longValue(), so any coordinate that converts to 0 is sent as null.
                if (pointUser.getLongitude() != null && pointUser.getLongitude().longValue() == 0L)
                    pointUser.setLongitude(null);
                addPoint();
            }
        }
    }

    /**
     * 隐藏软件盘
     */
    private void hideKeyboard() {
        // There is nothing to hide when no view has focus, and the window token comes from that
        // focused view.
        if (getCurrentFocus() != null) {
            try {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pick and preview results replace picturePaths with SELECTED_PHOTOS and prune
        // uploadedPaths. A missing or empty result resets the grid to UPLOAD alone and clears
        // uploadedPaths.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (data != null) {
                L.e("uri=" + data.getStringExtra("output"));
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if ((photos != null) && !photos.isEmpty()) {
                    picturePaths.clear();
                    picturePaths.addAll(photos);
                    if (picturePaths.size() < UPLOAD_IMG_SIZE)
                        picturePaths.add("UPLOAD");

                    L.d("mImages size2 = " + picturePaths.size());
                    imageAdapter.notifyDataSetChanged();

                    //意图删除未选中的本地图片
                    String stringPhotos = photos.toString();
                    // A stored name survives only if it occurs as a substring of the joined photo
                    // list, so a bare name matches its prefixed path. After remove(i), both i and
                    // size step back so the element that shifted down is checked: removing index 1
                    // of [a,b,c] rechecks index 1, now c.
                    for (int i = 0, size = uploadedPaths.size(); i < size; i++) {
                        String image = uploadedPaths.get(i);
                        if (!stringPhotos.contains(image)) {
                            uploadedPaths.remove(i);
                            i--;
                            size--;
                        }
                    }
                    L.d("mUploadImages size2 = " + uploadedPaths.size());
                } else {
                    picturePaths.clear();
                    picturePaths.add("UPLOAD");
                    //清空未选中的本地图片
                    uploadedPaths.clear();
                    imageAdapter.notifyDataSetChanged();
                }
                L.d("mUploadImages size2 = " + uploadedPaths.size());
            } else {
                // No result data is treated like an empty selection.
                picturePaths.clear();
                picturePaths.add("UPLOAD");
                //清空未选中的本地图片
                uploadedPaths.clear();
                imageAdapter.notifyDataSetChanged();
            }
        } else if ((resultCode == RESULT_OK) && (requestCode == REQUEST_CODE_PREVIEW_IMAGE)) {
            if (data != null) {
                ArrayList<String> photos = data
                        .getStringArrayListExtra("SELECTED_PHOTOS");
                if ((photos != null) && !photos.isEmpty()) {
                    picturePaths.clear();
                    picturePaths.addAll(photos);
                    if (picturePaths.size() < UPLOAD_IMG_SIZE)
                        picturePaths.add("UPLOAD");

                    L.d("mImages size2 = " + picturePaths.size());
                    imageAdapter.notifyDataSetChanged();

                    //意图删除未选中的本地图片
                    String stringPhotos = photos.toString();
                    // Same pruning as the pick branch.
                    for (int i = 0, size = uploadedPaths.size(); i < size; i++) {
                        String image = uploadedPaths.get(i);
                        if (!stringPhotos.contains(image)) {
                            uploadedPaths.remove(i);
                            i--;
                            size--;
                        }
                    }
                    L.d("mUploadImages size2 = " + uploadedPaths.size());

                } else {
                    picturePaths.clear();
                    picturePaths.add("UPLOAD");
                    //清空未选中的本地图片
                    uploadedPaths.clear();
                    imageAdapter.notifyDataSetChanged();
                }
                L.v("mUploadImages size2 = " + uploadedPaths.size());
            } else {
                picturePaths.clear();
                picturePaths.add("UPLOAD");
                //清空未选中的本地图片
                uploadedPaths.clear();
                imageAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1
                && resultCode == RESULT_OK) {
            // For a camera result, UPLOAD is taken out first so the new photo lands last. The
            // photo is watermarked with the current time and store name, and UPLOAD comes back
            // only while under four entries.
            imageCaptureManager.galleryAddPic();
            String imagePath = imageCaptureManager.getCurrentPhotoPath();

            picturePaths.remove("UPLOAD");
            //添加水印
            FileUtil.addWatermarkBitmap(imagePath, String.valueOf(DateUtil.getTimeString(new Date())), storeName.getContent());
            picturePaths.add(imagePath);
            int maxLeft = UPLOAD_IMG_SIZE - picturePaths.size();
            if (picturePaths.size() < UPLOAD_IMG_SIZE)
                picturePaths.add("UPLOAD");
            L.v("mImages size3 = " + picturePaths.size());
            imageAdapter.notifyDataSetChanged();
        } else {
            L.v("mImages size4 = " + picturePaths.size());
        }
        // The superclass still receives every result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches level choices for the current admin and user. A positive status with data replaces
     * levels and attaches the adapter; -2 logs the user out, and other statuses or network errors
     * show a message.
     */
    public void level(final ListView listView, final BaseAdapter adapter) {
        LevelRequest request = new LevelRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setUsername(AppConfig.getUserName());
        String url = "https://api.store.example/api/point/levels";
        GsonRequest levelRequest = new GsonRequest<>(url, request,
                LevelResponse.class,
                new Response.Listener<LevelResponse>() {
                    @Override
                    public void onResponse(LevelResponse response) {
                        dismissLoadingDialog();
                        if (response.getStatus() > 0) {

                            if (response.getData() != null) {
                                List<Level> levels = (List<Level>) response.getData();
                                if ((levels != null) && !levels.isEmpty()) {
                                    PointEditActivity.this.levels.clear();
                                    for (Level level : levels) {
                                        PointEditActivity.this.levels.add(level);
                                    }
                                    // The adapter is attached only after data arrives, so a failed
                                    // or empty response leaves the list without it.
                                    listView.setAdapter(adapter);
                                    listView.deferNotifyDataSetChanged();
                                }
                            } else {
                                showSnackMsg(R.string.no_data);
                            }
                        } else if (response.getStatus() == -2) {
                            Toast.makeText(PointEditActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                            CustomApplication.getInstance().logout();
                        } else {
                            showSnackMsg(R.string.request_fail);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        showSnackMsg(R.string.net_work_connect_error);
                        L.e(error.toString());
                    }
                }
        );
        showLoadingDialog();
        startRequest(levelRequest);
        // The item listener is installed immediately, before the response, and reads levels by the
        // clicked position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice goes into pointUser's levelId and the level row's subtitle; the
                // record is sent only on submit.
                Level level = PointEditActivity.this.levels.get(position);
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

    }

    /**
     * Posts pointUser as filled by submit. Success needs a positive status and non-null data and
     * then closes the activity. Status -2 logs the user out, and other statuses show the server's
     * message.
     */
    public void addPoint() {
        PointAddRequest request = new PointAddRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setPointUser(pointUser);
        String url = "https://api.store.example/api/point/update";

        GsonRequest addRequest = new GsonRequest<>(url, request,
                BaseResponse.class,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        dismissLoadingDialog();
                        if (response.getStatus() > 0) {
                            if (response.getData() != null) {
                                Toast.makeText(PointEditActivity.this, R.string.commit_success, Toast.LENGTH_SHORT).show();
                                PointEditActivity.this.finish();
                            } else {
                                showSnackMsg(R.string.commit_fail);
                            }
                        } else if (response.getStatus() == -2) {
                            Toast.makeText(PointEditActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                            CustomApplication.getInstance().logout();
                        } else {
                            showSnackMsg(response.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        showSnackMsg(R.string.net_work_connect_error);
                        L.e(error.toString());
                    }
                }
        );
        showLoadingDialog();
        startRequest(addRequest);
    }

    /**
     * Passing the bundle to imageCaptureManager lets its capture state survive recreation between
     * starting the camera and handling request code 1.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageCaptureManager != null) {
            imageCaptureManager.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Skipped when onCreate returned early and the manager was never created.
        if (imageCaptureManager != null) {
            imageCaptureManager.onRestoreInstanceState(savedInstanceState);
        }
    }

}
