/*
 * Lets the user pick a service point and fills in consignee details for a new order, then returns
 * them to the caller. On creation it registers with the application's location handler and
 * requests a fix. onReceiveLocation then stores the street address and the province, city and
 * district in the shared consigneeInfo. Tapping the choose-point row opens PointListActivity for a
 * result. When a point comes back, its name, mobile and contact fill the form and submitOrder runs
 * at once. submitOrder proceeds only once pointUser is set, and it ends the activity with
 * RESULT_OK plus the point and a CustomOrder.
 */
package com.telderix.shine.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.point.PointListActivity;
import com.telderix.shine.bean.ConsigneeInfo;
import com.telderix.shine.bean.CustomOrder;
import com.telderix.shine.bean.Member;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.widget.CommonEditTextLayout;
import com.telderix.shine.widget.CommonItemNoEditLayout;
import com.telderix.shine.widget.CommonItemTitle;
import com.telderix.shine.widget.CommonItemWithPosRelativeLayout;

import java.util.ArrayList;

/**
 * 确认网点Activity
 */
public class ConfirmNetActivity extends Activity implements BDLocationListener {

    @Bind(R.id.store_location)
    CommonItemWithPosRelativeLayout location;

    @Bind(R.id.relative_title)
    CommonItemTitle relativeTitle;

    @Bind(R.id.linear_choose_point)
    CommonItemNoEditLayout linearChoosePoint;

    @Bind(R.id.connect_man)
    CommonEditTextLayout connectMan;

    @Bind(R.id.phone_no)
    CommonEditTextLayout phoneNo;

    @Bind(R.id.btn_next_send_pay_mode)
    Button btnNextSendPayMode;

    @Bind(R.id.iv_next)
    View viewRight;

    private String address;
    /**
     * Request code for PointListActivity; onActivityResult matches it as case 100.
     */
    private final int requestCode = 100;

    private ArrayList<Integer> selectedIds;
    private CustomApplication app;

    private PointUser pointUser;
    private Toast toast;

    private CustomOrder customOrder;
    /**
     * Shared state: onReceiveLocation fills its region fields, and submitOrder adds name, mobile
     * and address before attaching it to the order.
     */
    ConsigneeInfo consigneeInfo = new ConsigneeInfo();

    public ConfirmNetActivity() {
        address = "";
        selectedIds = new ArrayList<>();
        app = CustomApplication.getInstance();
        toast = null;
    }

    @OnClick(R.id.btn_next_send_pay_mode)
    void gotNextActivity(View view) {
        submitOrder();
    }

    @OnClick(R.id.linear_choose_point)
    void gotoChooseNet(View view) {
        Intent intent = new Intent(this, PointListActivity.class);
        intent.putExtra("pointListModel", 2);
        ArrayList<String> list = new ArrayList<>();
        list.add(Member.RELEASE.getId().toString());
        intent.putStringArrayListExtra("userType", list);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_net_dialog);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Without a chosen point this only shakes the row and shows a toast, and the activity
        // stays open.
        if (checkPointSelected()) {
            Intent intent = new Intent(this, SetProductCountActivity.class);

            // 添加已选的网点
            intent.putExtra("serialPointUser", pointUser);

            // 添加订单需要的信息
            customOrder = new CustomOrder();
            customOrder.setPointUser(pointUser);

            consigneeInfo.setConsigneeAddress(address);
            consigneeInfo.setConsigneeName(connectMan.getContent());
            consigneeInfo.setConsigneeMobile(phoneNo.getContent());

            customOrder.setConsigneeInfo(consigneeInfo);
            customOrder.setAdress(address);
            customOrder.setConnectMan(connectMan.getContent());
            customOrder.setPhoneNo(phoneNo.getContent());
            intent.putExtra("serialGoodOrder", customOrder);

            // The caller receives both serialPointUser and serialGoodOrder through this result
            // intent before the activity closes.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void initView() {
        app.getLocationHandler().add(this);
        location.setTitle(getString(R.string.current_pos));
        location.setRelocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.getLocationHandler().requestAsync();
                location.startRefreshAnimation();
            }
        });

        // 启动时自动开始定位
        location.startRefreshAnimation();
        app.getLocationHandler().requestAsync();
        phoneNo.number();
        // The phone number must be 11 digits: 1, then one of 3, 4, 5, 7 or 8, then nine more
        // digits. For example, 13812345678 passes and 12812345678 does not.
        phoneNo.doCheck("^1[34578]\\d{9}$", false, getString(R.string.validate_phone));
        // Contact names may hold only ASCII letters, digits and characters in the range U+4E00 to
        // U+9FA5, with at least one character.
        connectMan.doCheck("^[A-Za-z0-9\\u4e00-\\u9fa5]+$", false, getString(R.string.validate_chinese_word));

        viewRight.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100: // 选择网点
                    // The switch compares against the literal 100, which is the value of the
                    // requestCode field; the parameter of the same name hides that field here.
                    pointUser = (PointUser) data.getExtras().getSerializable("serialPointUser");
                    if (pointUser != null) {
                        linearChoosePoint.setCont(pointUser.getCompanyName());
                        phoneNo.setContent(pointUser.getMobile());
                        // The contact falls back to the point's real name when StrUtils.isNotNull
                        // rejects its contact man.
                        connectMan.setContent(StrUtils.isNotNull(pointUser.getContactMan()) ? pointUser.getContactMan() : pointUser.getRealName());
                        // Choosing a point submits straight away, so the activity finishes as soon
                        // as a point is returned.
                        submitOrder();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 验证是否已选择网点
     *
     * @return 已选择网点时为true
     */
    private boolean checkPointSelected() {
        boolean result = false;
        if (pointUser == null) {
            linearChoosePoint.startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_error_shake));
            // One Toast is kept and given new text, so repeated failed submits reuse it rather
            // than building a new one each time.
            if (toast == null) {
                toast = Toast.makeText(this, R.string.please_choose_point, Toast.LENGTH_SHORT);
            } else {
                toast.setText(R.string.please_choose_point);
            }
            toast.show();
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the location handler so it stops calling onReceiveLocation on a
        // destroyed activity; this pairs with the add in initView.
        app.getLocationHandler().remove(this);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation != null) {
            location.setResult(bdLocation.getAddrStr());
            // address changes only when a street or a street number is present; otherwise the
            // previous value stays. Missing parts become empty, so street "Main Rd" with a null
            // number gives "Main Rd".
            if (StrUtils.isNotNull(bdLocation.getAddress().street) || StrUtils.isNotNull(bdLocation.getAddress().streetNumber)) {
                String street = bdLocation.getAddress().street;
                String streetNumber = bdLocation.getAddress().streetNumber;
                address = (street != null ? street : "") + (streetNumber != null ? streetNumber : "");

            }

            // Region fields are copied on every non-null fix, even when no street was found.
            consigneeInfo.setConsigneeProvince(bdLocation.getProvince());
            consigneeInfo.setConsigneeCity(bdLocation.getCity());
            consigneeInfo.setArea(bdLocation.getDistrict());


        }
    }
}
