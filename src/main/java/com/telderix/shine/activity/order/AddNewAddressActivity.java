/*
 * Collects a receiver's name, phones, region and street address for an order, checks them, and
 * posts them to the server as a new receipt address. onCreate binds the views and reads the
 * CustomOrder extra, then fillForm fills in the form from that order, so the extra must be
 * present. Tapping the region row opens ChinaRegionActivity, and its result overwrites the three
 * region code fields. submitAddress uses those codes when a region was picked and otherwise falls
 * back to the order's own region text. On success the new address goes back to the caller with
 * RESULT_OK and the screen closes.
 */
package com.telderix.shine.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.ChinaRegionActivity;
import com.telderix.shine.bean.CustomOrder;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.AddressAddResponse;
import com.telderix.shine.request.AdressAddRequest;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.widget.CommonEditTextLayout;
import com.telderix.shine.widget.CommonItemNoEditLayout;
import com.umeng.analytics.MobclickAgent;

public class AddNewAddressActivity extends BaseActivity {

    /**
     * This is the order passed in by the caller; fillForm and submitAddress both read its point
     * user and consignee info.
     */
    private CustomOrder customOrder;

    /*收件人*/
    @Bind(R.id.person_name)
    CommonEditTextLayout personName;
    /*手机号*/
    @Bind(R.id.phone_no)
    CommonEditTextLayout phoneNo;
    /*固定电话*/
    @Bind(R.id.fix_mobile)
    CommonEditTextLayout fixMobile;
    /*收件人地址*/
    @Bind(R.id.rece_adress)
    CommonItemNoEditLayout receAddress;
    /*详细地址*/
    @Bind(R.id.detail_adress)
    CommonEditTextLayout detailAdress;
    /*提交地址*/
    @Bind(R.id.add_adress)
    Button addAddress;
    /*postcode*/
    @Bind(R.id.post_code)
    CommonEditTextLayout postCode;
    /*省份--代码*/
    private String provinceCode = "";
    /*市--代码*/
    private String cityCode = "";
    /*地区--代码*/
    private String areaCode = "";

    @OnClick(R.id.add_adress)
    void addAdress(View view) {
        submitAddress();
    }

    @OnClick(R.id.rece_adress)
    void gotoAdress(View view) {
        Intent intent = new Intent(this, ChinaRegionActivity.class);
        // onActivityResult handles any result that comes back with RESULT_OK, whatever its request
        // code.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the current codes and text as they were. The result string holds
        // up to three code-name parts joined by ';', and each part is split on '-' for display. A
        // string with no ';' but with a '-' is treated as a province alone, and a string with
        // neither is ignored, as is one with more than three parts.
        if (resultCode == RESULT_OK) {
            if (data.getExtras().get("result") != null) {
                String s = data.getExtras().get("result").toString();
                if (s.contains(";")) {
                    String[] result = s.split(";");
                    // For example, "P-X;C-Y;A-Z" stores the three full parts as codes and shows
                    // "XYZ".
                    if (result.length == 3) {
                        provinceCode = result[0];
                        cityCode = result[1];
                        areaCode = result[2];
                        receAddress.setCont(stripPrefix(result[0]) + stripPrefix(result[1]) + stripPrefix(result[2]));
                    } else if (result.length == 1) {
                        // With one part, cityCode and areaCode are cleared.
                        provinceCode = result[0];
                        cityCode = "";
                        areaCode = "";
                        receAddress.setCont(stripPrefix(result[0]));
                    } else if (result.length == 2) {
                        // Two parts mean province and city only, so any earlier area code is
                        // cleared.
                        provinceCode = result[0];
                        cityCode = result[1];
                        areaCode = "";
                        receAddress.setCont(stripPrefix(result[0]) + stripPrefix(result[1]));
                    }
                } else if (s.contains("-")) {
                    provinceCode = s;
                    cityCode = "";
                    areaCode = "";
                    receAddress.setCont(stripPrefix(s));
                }
            }
        }
    }

    /**
     * Returns the segment after the first '-', up to any next '-', so "P-X" gives "X". Input with
     * no '-' comes back whole, and null becomes an empty string.
     */
    private String stripPrefix(String oraStr) {
        if (oraStr == null) {
            oraStr = "";
        } else if (oraStr.contains("-")) {
            String[] resultStr = oraStr.split("-");
            oraStr = resultStr[1];
        }
        return oraStr;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_adress);
        ButterKnife.bind(this);
        customOrder = (CustomOrder) getIntent().getSerializableExtra("serialGoodOrder");
        // This must run after binding, because it writes into the bound fields.
        fillForm();
        MobclickAgent.onEvent(mContext, "addNewAddress");
    }

    private void fillForm() {
        // The receiver name falls back from contact man to real name to company name, taking the
        // first one that StrUtils.isNotNull accepts.
        if (StrUtils.isNotNull(customOrder.getPointUser().getContactMan())) {
            personName.setContent(customOrder.getPointUser().getContactMan());
        } else if (StrUtils.isNotNull(customOrder.getPointUser().getRealName())) {
            personName.setContent(customOrder.getPointUser().getRealName());
        } else {
            personName.setContent(customOrder.getPointUser().getCompanyName());
        }
        phoneNo.setContent(customOrder.getPhoneNo());
        fixMobile.setContent(customOrder.getPointUser().getTelNumber());
        fixMobile.phone();
        detailAdress.setContent(customOrder.getAdress());
        // The three parts are joined with no separator to form the region row's text.
        receAddress.setCont(resolveProvince() + resolveCity() + resolveArea());
        phoneNo.number();
        postCode.number();
    }

    /*解析省份*/
    private String resolveProvince() {
        // With no consignee info, the point user's region is not consulted at all. With consignee
        // info, an empty consignee field falls back to the point user's field and then to an empty
        // string. City and area follow the same order.
        if (customOrder.getConsigneeInfo() == null) {
            return "";
        } else if (StrUtils.isNotNull(customOrder.getConsigneeInfo().getConsigneeProvince())) {
            return customOrder.getConsigneeInfo().getConsigneeProvince();
        } else if (StrUtils.isNotNull(customOrder.getPointUser().getProvince())) {
            return customOrder.getPointUser().getProvince();
        } else {
            return "";
        }
    }

    /*解析市*/
    private String resolveCity() {
        if (customOrder.getConsigneeInfo() == null) {
            return "";
        } else if (StrUtils.isNotNull(customOrder.getConsigneeInfo().getConsigneeCity())) {
            return customOrder.getConsigneeInfo().getConsigneeCity();
        } else if (StrUtils.isNotNull(customOrder.getPointUser().getCity())) {
            return customOrder.getPointUser().getCity();
        } else {
            return "";
        }
    }

    /*解析区域*/
    private String resolveArea() {
        if (customOrder.getConsigneeInfo() == null) {
            return "";
        } else if (StrUtils.isNotNull(customOrder.getConsigneeInfo().getArea())) {
            return customOrder.getConsigneeInfo().getArea();
        } else if (StrUtils.isNotNull(customOrder.getPointUser().getArea())) {
            return customOrder.getPointUser().getArea();
        } else {
            return "";
        }
    }

    /*提交地址*/
    private void submitAddress() {
        // Checks run in form order and stop at the first failure, which shakes the failing field.
        // The name is trimmed and must be 1 to 10 characters long.
        String mpersonName = personName.getContent().trim();
        if (StrUtils.isNull(mpersonName)) {
            personName.setError(getString(R.string.person_name_not_null));
            personName.startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_error_shake));
            return;
        } else if (mpersonName.length() > 10) {
            showSnackMsg(R.string.username_less_ten);
            personName.startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_error_shake));
            return;
        }
        String mphoneNo = phoneNo.getContent();
        String mfixMobile = fixMobile.getContent();
        // At least one phone is needed. With no mobile, the fixed phone must be either 3 or 4
        // digits, a dash and 7 or 8 digits (010-1234567), or an 11-digit mobile-style number. The
        // region row is required in both branches, and the fixed phone is not checked when a
        // mobile is given.
        if (StrUtils.isNull(mphoneNo) && StrUtils.isNull(mfixMobile)) {
            phoneNo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_error_shake));
            return;
        } else if (StrUtils.isNull(mphoneNo)) {
            if (!mfixMobile.matches("^(\\d{3,4}-\\d{7,8})|(1[34578]\\d{9})$")) {
                fixMobile.setError(getString(R.string.validate_cellphone));
                fixMobile.startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_error_shake));
                return;
            } else if (StrUtils.isNull(receAddress.getCont())) {
                showSnackMsg(R.string.hint_rece_adress);
                receAddress.startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_error_shake));
                return;
            }
        } else if (!mphoneNo.matches("^1[34578]\\d{9}$")) {
            phoneNo.setError(getString(R.string.validate_phone));
            phoneNo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_error_shake));
            return;
        } else if (StrUtils.isNull(receAddress.getCont())) {
            showSnackMsg(R.string.hint_rece_adress);
            receAddress.startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_error_shake));
            return;
        }
        if (StrUtils.isNull(detailAdress.getContent())) {
            detailAdress.setError(getString(R.string.hint_detail_adress));
            detailAdress.startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_error_shake));
            return;
        }
        String mpostCode = postCode.getContent();
        // An empty postcode is replaced with the default "100000"; a non-empty one must be exactly
        // 6 characters long.
        if (StrUtils.isNull(mpostCode)) {
            mpostCode = "100000";
        } else if (mpostCode.length() != 6) {
            postCode.setError(getString(R.string.postcode_length_six));
            postCode.startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_error_shake));
            return;
        }

        AdressAddRequest mRequest = new AdressAddRequest();
        mRequest.setUserId(AppConfig.getUserId());
        mRequest.setAdminId(AppConfig.getAdminId());
        mRequest.setPointUserId(customOrder.getPointUser().getUserId());
        // provinceCode is non-empty only after a region pick, so without one the request sends the
        // order's region text from the resolve methods instead of codes.
        if (StrUtils.isNotNull(provinceCode)) {
            mRequest.setProvince(provinceCode);
            mRequest.setCity(cityCode);
            mRequest.setArea(areaCode);
        } else {
            mRequest.setProvince(resolveProvince());
            mRequest.setCity(resolveCity());
            mRequest.setArea(resolveArea());
        }
        mRequest.setDetailAddress(detailAdress.getContent());
        mRequest.setFixPhone(fixMobile.getContent());
        // The mobile may be empty here when only a fixed phone was given.
        mRequest.setMobilePhone(mphoneNo);
        mRequest.setPostcode(mpostCode);
        mRequest.setReceiptUserName(mpersonName);
        // This sends the trimmed name, but the detail address and phones go as entered.
        startRequest(new GsonRequest<>("https://api.shop.example/api/receipt/add", mRequest, AddressAddResponse.class,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        AddressAddResponse mResponse = (AddressAddResponse) response;
                        handleAddResponse(mResponse);
                    }

                    private void handleAddResponse(AddressAddResponse mResponse) {
                        dismissLoadingDialog();
                        L.v("data = " + mResponse);
                        // A positive status returns the result and finishes. A status of -2 shows
                        // an authentication error and logs out. Anything else shows the server's
                        // message via showSnackMsg.
                        if (mResponse.getStatus() > 0) {
                            // 成功
                            Intent intent = getIntent();
                            if (mResponse.getData() != null) {
                                intent.putExtra("serialUserReceipt", mResponse.getData());
                            }
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (mResponse.getStatus() == -2) {
                            // 鉴权失败
                            Toast.makeText(AddNewAddressActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                            CustomApplication.getInstance().logout();
                        } else {
                            showSnackMsg(mResponse.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only dismisses the dialog and reports a generic connection
                // error, so the form stays open for another try.
                dismissLoadingDialog();
                showSnackMsg(R.string.net_work_connect_error);
            }
        }));
        // The dialog is shown after the request is handed to startRequest, and both listeners
        // dismiss it.
        showLoadingDialog();
    }
}
