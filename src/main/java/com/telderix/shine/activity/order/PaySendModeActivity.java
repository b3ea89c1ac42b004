/*
 * Screen where an order held in a CustomOrder is given a delivery address, a shipping method, a
 * remark and an optional bargained total, and is then posted to the order-create endpoint. On
 * create it binds views, shows the order amount minus the discount, and starts loading both the
 * shipping methods and the point user's receipts. Choosing a spinner item or a receipt triggers a
 * shipping-fee request, whose result is cached per method name and added into the displayed total.
 * The loadingShipFee and committing flags stop commitOrder from sending while a fee is pending or
 * a commit is in flight. A successful commit opens OrderFinishActivity with the returned order id
 * and closes this screen.
 */
package com.telderix.shine.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.CustomOrder;
import com.telderix.shine.bean.ItemOrder;
import com.telderix.shine.bean.PayMethodInfo;
import com.telderix.shine.bean.ShipQuery;
import com.telderix.shine.bean.ShippingMethod;
import com.telderix.shine.bean.TradeOrder;
import com.telderix.shine.bean.UserReceipt;
import com.telderix.shine.entity.GoodsOrderItem;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.BaseRequest;
import com.telderix.shine.request.BaseResponse;
import com.telderix.shine.request.OrderCommitRequest;
import com.telderix.shine.request.OrderCommitResponse;
import com.telderix.shine.request.ReceiptListRequest;
import com.telderix.shine.request.ReceiptListResponse;
import com.telderix.shine.request.ShipFeeRequest;
import com.telderix.shine.request.ShipMethodResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.widget.CommonEditTextMultiLineLayout;
import com.telderix.shine.widget.CommonItemNoEditLayout;
import com.telderix.shine.widget.CommonTwoTextLayout;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 确认地址，配送方式，留言,开单收款，还需要一个价格确认
 */
public class PaySendModeActivity extends BaseActivity {

    /**
     * Row showing the chosen shipping method and, once known, its fee or a loading placeholder;
     * tapping it opens the spinner or reloads the methods.
     */
    @Bind(R.id.linear_choose_send_mode)
    CommonItemNoEditLayout linearChooseSendMode;
    @Bind(R.id.linear_address)
    CommonEditTextMultiLineLayout linearAddress;
    /**
     * Shows the full receipt address built from the name parts of province, city and area plus the
     * detail; tapping it opens ReceiptAddressActivity.
     */
    @Bind(R.id.common_noEdit_address)
    CommonItemNoEditLayout commonItemNoEditLayout;
    @Bind(R.id.linear_pay_mode)
    CommonItemNoEditLayout linearPayMode;
    @Bind(R.id.remark)
    CommonEditTextMultiLineLayout remark;
    @Bind(R.id.btn_confirm)
    Button btnConfirm;

    /**
     * Opened through performClick from the send-mode row; its selection drives the fee lookup.
     */
    @Bind(R.id.spinner_ship_mode)
    Spinner spinnerShipMode;

    @Bind(R.id.root)
    RelativeLayout root;

    @Bind(R.id.discount_fee)
    CommonTwoTextLayout discountFee;
    @Bind(R.id.total_fee)
    TextView totalFee;

    @Bind(R.id.scroll_view)
    ScrollView scrollView;

    /**
     * Optional bargained total, made visible by customTotalFeeClick; when non-empty and above zero
     * it is sent as the bargain price.
     */
    @Bind(R.id.custom_total_fee)
    EditText customTotalFee;
    //进入编辑状态控件
    @Bind(R.id.btn_custom_total_price)
    Button btnCustomTotalPrice;


    /**
     * Order passed in under the serialGoodOrder extra; it supplies the point user, goods, amounts
     * and gift info used by the requests.
     */
    private CustomOrder customOrder;
    /**
     * Receipt currently chosen, either the default from the receipt list or the one returned by
     * ReceiptAddressActivity; its id goes with the order and its province and city codes go with
     * the fee query.
     */
    private UserReceipt userReceipt;
    /**
     * Backing list of the spinner; it is refilled in place and followed by notifyDataSetChanged so
     * the spinner shows the new items.
     */
    private ArrayList<ShippingMethod> shipMethods = new ArrayList<>();
    private ShippingMethod selectedShipMethod;
    private CommonAdapter shipMethodAdapter;

    /**
     * Ids routed to onClick through setViewClickListener in initViews.
     */
    private ArrayList<Integer> clickableViewIds = new ArrayList<>();
    /**
     * True from just before the order request is built until its response or error, or until
     * onStop; commitOrder returns early while it is set.
     */
    private boolean committing = false;
    /**
     * Fee of the selected method, 0 until a fee is loaded; it is added into the displayed total
     * and sent as the logistics fee.
     */
    private Double shipFee = 0d;
    /**
     * Request code for ReceiptAddressActivity; onActivityResult matches it as the literal 1000.
     */
    private final int requestCode = 1000;
    //标记运费是否正在加载
    private boolean loadingShipFee = false;

    //成功返回的运费放缓存
    private Map<String, String> shipFeeCache = new HashMap<>();


    /**
     * The extra is read before initViews because initViews fills the address and totals from it
     * and its requests read the point user.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_mode);
        ButterKnife.bind(this);
        customOrder = (CustomOrder) getIntent().getSerializableExtra("serialGoodOrder");
        initViews();
        if (customOrder == null) {
            showSnackMsg("参数不完整");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.linear_choose_send_mode: //配送
                // With no methods loaded yet, the tap reloads them instead of opening an empty
                // spinner; a tap after they arrive opens the spinner.
                if (shipMethods.size() == 0) {
                    loadShipMethods();
                } else {
                    spinnerShipMode.performClick();
                }
                break;
            case R.id.common_noEdit_address: //用户地址
                Intent localIntent = new Intent(this, ReceiptAddressActivity.class);
                localIntent.putExtra("serialPointUser", customOrder.getPointUser());
                localIntent.putExtra("serialGoodOrder", customOrder);
                // The picked receipt comes back in onActivityResult under request code 1000.
                startActivityForResult(localIntent, requestCode);
                break;
            case R.id.btn_confirm: //确定，立即付款
                // Disabled before commitOrder runs its checks; commitOrder enables it again on its
                // validation exits and before sending, leaving the committing flag to block
                // repeats.
                btnConfirm.setEnabled(false);
                commitOrder();
                MobclickAgent.onEvent(mContext, "orderstep2");
                break;
        }
    }

    /**
     * 用户自定义价格
     */
    @OnClick(R.id.btn_custom_total_price)
    void customTotalFeeClick(View v) {
        // The button is swapped for the price field and the field is focused before toggling,
        // since toggleSoftKeyboard does nothing while no view has focus.
        customTotalFee.setVisibility(View.VISIBLE);
        btnCustomTotalPrice.setVisibility(View.GONE);
        customTotalFee.requestFocus();
        toggleSoftKeyboard();
        customTotalFee.setFocusable(true);

    }

    /**
     * 切换软键盘
     */
    private void toggleSoftKeyboard() {
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown; the
        // focus check skips the call when nothing is focused.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Registers click ids and sets up the spinner, the scroll touch handling and the price
     * watcher, then starts the two network loads last, so their callbacks find the adapter and
     * listeners already in place.
     */
    private void initViews() {
        clickableViewIds.add(R.id.toolbar_left);
        clickableViewIds.add(R.id.btn_confirm);
        clickableViewIds.add(R.id.linear_choose_send_mode);
        clickableViewIds.add(R.id.common_noEdit_address);

        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(R.string.pay_send_mode);

        setViewClickListener(clickableViewIds, root);
        // Starts with the key set from digital_number_point; the watcher below swaps the key set
        // and the length filter as the text gains or loses a point.
        customTotalFee.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.digital_number_point)));


        if (customOrder != null) {
            // Falls back to the point user's stored address when the order carries none.
            linearAddress.setContent(StrUtils.isNull(customOrder.getAdress()) ? customOrder.getPointUser().getAddressDetail() : customOrder.getAdress());
            discountFee.setContent(String.format(getString(R.string.pay_mode_all_fee), customOrder.getDiscountAmount()));

            // The initial total is the full amount minus the discount, without shipping; for
            // example an amount of 100 with a discount of 12.5 shows 87.5 through
            // pay_mode_all_fee, and refreshTotalFee adds the fee later.
            totalFee.setText(String.format(getString(R.string.pay_mode_all_fee), new BigDecimal(customOrder.getAllAmount()).subtract(new BigDecimal(customOrder.getDiscountAmount()))));
        }

        shipMethodAdapter = new CommonAdapter<ShippingMethod>(this, shipMethods, R.layout.spinner_item) {
            @Override
            public void convert(ViewHolder holder, ShippingMethod o, int position) {
                bindShipMethod(holder, o, position);
            }

            public void bindShipMethod(ViewHolder holder, ShippingMethod item, int position) {
                // Each spinner row shows only the method name, read from shipMethods at the row's
                // position.
                holder.setText(R.id.spinner_text, shipMethods.get(position).getShipMethodName());
            }
        };
        spinnerShipMode.setAdapter(shipMethodAdapter);

        // A Spinner also reports its initial selection once items arrive, so loading the methods
        // picks a method and starts a fee lookup without any user action.
        spinnerShipMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //选择某项物流，刷新到控件上
                selectedShipMethod = shipMethods.get(position);
                linearChooseSendMode.setCont(selectedShipMethod.getShipMethodName());
                if (selectedShipMethod != null) {
                    // The method name is both the request's identity and the cache key for its
                    // fee.
                    loadShipFee(selectedShipMethod.getShipMethodName());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Returning false lets the scroll view still handle the touch; each press inside it calls
        // hideSoftKeyboard.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideSoftKeyboard();
                }
                return false;
            }
        });

        customTotalFee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // An edit starting at position 0 switches the key set to digital_number until
                // afterTextChanged sets it again.
                if (start == 0) {
                    customTotalFee.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.digital_number)));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().contains(".")) {
                    // Keeps at most two digits after the point: for "12.345" the point is at index
                    // 2, and 6 - 1 - 2 = 3 is more than 2, so the text is cut to its first 2 + 3 =
                    // 5 characters, "12.34".
                    if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        customTotalFee.setText(s.toString());
                        customTotalFee.setSelection(s.length());
                    }
                    // A lone "." becomes "0." with the cursor placed after the point.
                    if (s.toString().trim().equals(".")) {
                        s = "0" + s;
                        customTotalFee.setText(s.toString());
                        customTotalFee.setSelection(2);
                    }
                }

                // Drops a leading zero not followed by a point, e.g. "07" becomes "7" and "0123"
                // becomes "123".
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        // setText re-enters this watcher with the shortened text, so "007" loses
                        // one zero on each pass and ends as "7".
                        customTotalFee.setText(s.subSequence(1, s.length()).toString());
                        customTotalFee.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // After every change the filter follows the point: text with a point is capped at
                // maxDigits + 2 = 12 characters, and text without one at maxDigits = 10.
                if (customTotalFee.getText().toString().contains(".")) {
                    customTotalFee.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.digital_number)));//数字
                    customTotalFee.setFilters(decimalFeeFilters);
                } else {
                    customTotalFee.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.digital_number_point)));
                    customTotalFee.setFilters(integerFeeFilters);
                }
            }
        });

        // Both loads start at once. The fee request needs both a receipt and a selected method, so
        // whichever arrives second, through applyReceipt or onItemSelected, triggers it.
        loadShipMethods();
        loadReceipts();
    }

    /**
     * Total = full amount - discount + shipFee, formatted to two decimals before pay_mode_all_fee;
     * for example 100 - 12.5 + 8 gives "95.50".
     */
    private void refreshTotalFee() {
        BigDecimal add = new BigDecimal(customOrder.getAllAmount()).subtract(new BigDecimal(customOrder.getDiscountAmount())).add(new BigDecimal(shipFee));

        //计算运费之后，再计算总值，刷新到界面上
        if (totalFee != null) {
            totalFee.setText(String.format(getString(R.string.pay_mode_all_fee), String.format("%.2f", add)));
        }
    }

    //取 "-" 之前的部分，没有 "-" 时原样返回
    private String extractCode(String value) {
        // Returns the part before the first "-", so "110000-X" gives "110000"; null gives "".
        return value == null ? "" : value.contains("-") ? value.split("-")[0] : value;
    }

    //取 "-" 之后的部分，没有 "-" 时原样返回
    private String extractName(String value) {
        // Returns the second "-"-separated part, so "110000-X" gives "X" and "a-b-c" gives "b";
        // null gives "".
        return value == null ? "" : value.contains("-") ? value.split("-")[1] : value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK with request code 1000 is handled.
        if (resultCode == RESULT_OK)  //分离返回请求requestCode
        {
            L.v("code ok =" + requestCode);
            switch (requestCode) {
                case 1000:
                    userReceipt = (UserReceipt) data.getExtras().getSerializable("serialUserReceipt");
                    if (userReceipt != null) {
                        // The cache is cleared because fees depend on the address, so after a new
                        // receipt every method's fee is fetched again.
                        shipFeeCache.clear();
                        applyReceipt(userReceipt);
                        commonItemNoEditLayout.setCont(extractName(userReceipt.getProvince()) + extractName(userReceipt.getCity()) + extractName(userReceipt.getArea()) + userReceipt.getDetailAddress());
                    }
                    break;
            }
        }
    }

    /**
     * 加载收货人信息，只需要加载默认的收件人信息
     */
    private void loadReceipts() {
        // Queries the receipts of the order's point user; the handler applies the first entry
        // whose defaultReceipt is "1", or otherwise the first entry in the list.
        ReceiptListRequest receiptListRequest = new ReceiptListRequest();
        receiptListRequest.setUserId(AppConfig.getUserId());
        receiptListRequest.setAdminId(AppConfig.getAdminId());
        receiptListRequest.setPointUserId(customOrder.getPointUser().getUserId());

        startRequest(new GsonRequest<>("https://api.shop.example/api/receipt/list", receiptListRequest, ReceiptListResponse.class, new Response.Listener<ReceiptListResponse>() {
            @Override
            public void onResponse(ReceiptListResponse response) {
                handleReceiptList(response);
            }

            public void handleReceiptList(ReceiptListResponse response) {
                dismissLoadingDialog();
                // A status above zero counts as success here, as it does in the other handlers.
                if (response.getStatus() > 0) {
                    L.v("ReceiptListResponse " + response.getData());
                    if (response.getData() != null && response.getData().size() > 0) {
                        for (UserReceipt r : response.getData()) {
                            if ("1".equals(r.getDefaultReceipt())) {
                                applyReceipt(r);
                                return;
                            }
                        }
                        // Reached only when no entry is marked default; an empty or null list
                        // leaves userReceipt unset, so commitOrder later asks for an address.
                        applyReceipt(response.getData().get(0));
                    }
                } else {
                    showSnackMsg(response.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                showSnackMsg(R.string.net_work_connect_error);
            }
        }));
    }

    /**
     * Sets userReceipt, shows its address in both views, and fetches the fee again for the current
     * method, since the fee depends on province and city.
     */
    private void applyReceipt(UserReceipt r) {
        if (r != null) {
            userReceipt = r;
            commonItemNoEditLayout.setCont(extractName(r.getProvince()) + extractName(r.getCity()) + extractName(r.getArea()) + r.getDetailAddress());
            linearAddress.setContent(r.getDetailAddress());
            if (selectedShipMethod != null) {
                loadShipFee(selectedShipMethod.getShipMethodName());
            }
        }
    }


    /**
     * 根据送货方式，定位，商品，地址，算的运费
     *
     * @param shipMethodName 根据物流名称，缓存运费
     */
    private void loadShipFee(final String shipMethodName) {
        //如果之前已经查询过运费，则直接不在查询
        if (shipFeeCache.containsKey(shipMethodName)) {
            // A cached fee is reused without a request; if the cached text fails to parse,
            // execution falls through to a fresh request.
            try {
                shipFee = Double.parseDouble(shipFeeCache.get(shipMethodName));
                refreshTotalFee();
                linearChooseSendMode.setCont(selectedShipMethod.getShipMethodName() + " " + shipFeeCache.get(shipMethodName) + getString(R.string.yuan));
                // Cleared here as well, because a request still pending for an earlier method does
                // not clear the flag once the selection has moved on.
                loadingShipFee = false;
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (customOrder == null) {
            showSnackMsg("参数不完整");
            return;
        }

        // No query can be built without a receipt and a method; whichever of the two arrives later
        // calls this method again.
        if (userReceipt == null || selectedShipMethod == null) {
            return;
        }

        // Set before the request so commitOrder refuses to submit while the fee is incomplete.
        loadingShipFee = true;
        ShipFeeRequest shipFeeRequest = new ShipFeeRequest();
        shipFeeRequest.setAdminId(AppConfig.getAdminId());
        shipFeeRequest.setUserId(AppConfig.getUserId());
        //物流实体类
        ShipQuery shipQuery = new ShipQuery();
        shipQuery.setDeliverType(selectedShipMethod.getShipMethodId());
        shipQuery.setLevelId(customOrder.getPointUser().getLevelId());

        // Only the code part of province and city goes to the server, for example "110000" from
        // "110000-X".
        shipQuery.setProvinceCode(extractCode(userReceipt.getProvince()));
        shipQuery.setCityCode(extractCode(userReceipt.getCity()));
        shipQuery.setGoodsData(customOrder.getSelectGoodsList());

        //如果正在刷新，则预先不能让他有数据
        linearChooseSendMode.setCont(selectedShipMethod.getShipMethodName() + " .." + getString(R.string.yuan));
        shipFeeRequest.setShipQuery(shipQuery);

        startRequest(new GsonRequest<>("https://api.shop.example/api/ship/shipFee", shipFeeRequest, BaseResponse.class, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                handleShipFee(response);
            }

            public void handleShipFee(BaseResponse response) {
                dismissLoadingDialog();
                // shipMethodName is the name captured when this request started. If another method
                // has been picked since then, this reply leaves the flag, the cache and the
                // display alone, so a slow reply cannot overwrite the newer choice.
                if (shipMethodName.equals(selectedShipMethod.getShipMethodName())) {
                    loadingShipFee = false;
                }
                if (response.getStatus() > 0) {
                    L.v("ship amount " + response.getData());
                    if (response.getData() != null) {
                        if (shipMethodName.equals(selectedShipMethod.getShipMethodName())) {
                            try {
                                // The data is parsed from its string form; a non-numeric value
                                // leaves shipFee and the cache unchanged, but the row still shows
                                // the raw value.
                                shipFee = (double) Double.parseDouble(response.getData().toString());
                                shipFeeCache.put(shipMethodName, response.getData().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            refreshTotalFee();
                            linearChooseSendMode.setCont(selectedShipMethod.getShipMethodName() + " " + response.getData() + "元");
                        }
                    }
                } else {
                    showSnackMsg(response.getMessage());
                    linearChooseSendMode.setCont(selectedShipMethod.getShipMethodName());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                // As in the success path, the flag is cleared only when this request belongs to
                // the method that is still selected.
                if (shipMethodName.equals(selectedShipMethod.getShipMethodName())) {
                    loadingShipFee = false;
                }
                if (null != selectedShipMethod && null != linearChooseSendMode) {
                    linearChooseSendMode.setCont(selectedShipMethod.getShipMethodName());
                }
                showSnackMsg(R.string.net_work_connect_error);
            }
        }));

    }

    /**
     * Fetches all shipping methods and replaces shipMethods in place; the spinner then reports its
     * selection, which starts the fee lookup.
     */
    private void loadShipMethods() {
        /**
         * 当前的物流定位   配送方式选择框
         * 创建json数据，返回所支持的所有物流方式
         * 实体类：shippingmethod
         */
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setAdminId(AppConfig.getAdminId());
        baseRequest.setUserId(AppConfig.getUserId());
        startRequest(new GsonRequest<>("https://api.shop.example/api/ship/method", baseRequest, ShipMethodResponse.class, new Response.Listener<ShipMethodResponse>() {
            @Override
            public void onResponse(ShipMethodResponse response) {
                handleShipMethods(response);
            }

            public void handleShipMethods(ShipMethodResponse response) {
                dismissLoadingDialog();
                if (response.getStatus() > 0) {
                    if (response.getData() != null) {
                        L.v("" + response.getData());
                        // Cleared only on a successful reply with data, so a failed reload keeps
                        // the earlier list.
                        shipMethods.clear();
                        for (ShippingMethod p : response.getData()) {
                            L.v("物流？" + p.getShipMethodName());
                        }
                        shipMethods.addAll(response.getData());
                        shipMethodAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                showSnackMsg(R.string.net_work_connect_error);
                L.e(error.toString());
            }
        }));
        // The loading dialog opens after the request is queued; both handlers dismiss it.
        showLoadingDialog();
    }

    private TradeOrder buildTradeOrder() {
        TradeOrder tradeOrder = new TradeOrder();  //创建订单对象
        tradeOrder.setBuyUsercode(customOrder.getPointUser().getUserId());  //设置用人户名

        PayMethodInfo payMethodInfo = new PayMethodInfo();

        payMethodInfo.setPayTypeId("GRP");
        payMethodInfo.setPayTypeName("货到付款");
        tradeOrder.setPayMethodInfo(payMethodInfo); //付款方式
        tradeOrder.setShippingMethod(selectedShipMethod);
        tradeOrder.setConsigneeInfo(customOrder.getConsigneeInfo());

        ArrayList<ItemOrder> items = new ArrayList<>();  //创建数量面板，从customOrder 获取

        for (GoodsOrderItem g : customOrder.getSelectGoodsList()) {
            ItemOrder itemOrder = new ItemOrder();  //初始化数量面板，数量，额度、份数
            itemOrder.setItemNumber(new BigDecimal(g.getBuyCount().longValue()));    //设置购物数量
            itemOrder.setSkuId(g.getGoods().getSkuId());  //设置提取商品ID
            itemOrder.setUnitCost(g.getGoods().getCost());  //取商品的成本价
            itemOrder.setPervalue(g.getGoods().getLevelPrice());  //商品零售价
            items.add(itemOrder);
        }
        tradeOrder.setItemOrderSet(items);  //数量集计 份数 金额，运费
        return tradeOrder;
    }

    @Override
    protected void onStop() {
        // Resets both flags and the dialog when the screen leaves view, so on return commitOrder
        // is no longer blocked by a pending fee load or commit.
        super.onStop();
        committing = false;
        loadingShipFee = false;
        dismissLoadingDialog();
    }

    private void commitOrder() {
        // Checks run in order: method, receipt, pending fee, commit in flight; each failing check
        // except the last re-enables the button and shows a message.
        if (selectedShipMethod == null) {
            showSnackMsg(R.string.please_choose_ship_mothod);
            btnConfirm.setEnabled(true);
            return;
        }

        if (userReceipt == null) {
            showSnackMsg(R.string.please_confirm_adress);
            btnConfirm.setEnabled(true);
            return;
        }

        if (loadingShipFee) {
            showSnackMsg(R.string.loading_ship_fee);
            btnConfirm.setEnabled(true);
            return;
        }
        if (committing) {
            return;
        }
        // Re-enabled before the request is sent; from here on the committing flag, set below, is
        // what blocks a second submit.
        btnConfirm.setEnabled(true);

        //改价
        BigDecimal changeOrderPrice = null;
        //如果不为空，则使用自定义价格 (使用自定义价格，需要在支付完成之后，在修改)
        if (StrUtils.isNotNull(customTotalFee.getText().toString().trim())) {
            // An empty field sends a null bargain price. A parse failure is only logged, so the
            // order still goes out without a bargain price, while zero or less stops the commit
            // with a message. A valid value is rounded to two places, for example 12.349 becomes
            // 12.35.
            try {
                //需要判断这个是否是符合格式数据类型，
                double totalFee = Double.parseDouble(customTotalFee.getText().toString().trim());

                if (totalFee <= 0) {
                    showSnackMsg(R.string.bargain_not_zero);
                    return;
                }
                changeOrderPrice = new BigDecimal(String.format("%.2f", totalFee));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Set only after every validation exit above, so those exits leave it false.
        committing = true;
        OrderCommitRequest orderCommitRequest = new OrderCommitRequest();
        orderCommitRequest.setAdminId(AppConfig.getAdminId());
        orderCommitRequest.setUsername(AppConfig.getUserName());
        orderCommitRequest.setUserId(AppConfig.getUserId());
        orderCommitRequest.setPointUserId(customOrder.getPointUser().getUserId());
        orderCommitRequest.setGoodsData(customOrder.getSelectGoodsList());

        PayMethodInfo payMethodInfo = new PayMethodInfo();
        payMethodInfo.setPayTypeId("GRP");
        payMethodInfo.setPayTypeName("货到付款");

        // The receipt is sent by its id, with the gift info, shipping method, bargain price and
        // remark alongside.
        orderCommitRequest.setReceiptId(String.valueOf(userReceipt.getReceiptId()));
        orderCommitRequest.setPayMethodInfo(payMethodInfo);
        orderCommitRequest.setFullGiftGoodsString(customOrder.getGiftInfo());
        orderCommitRequest.setShippingMethod(selectedShipMethod);
        orderCommitRequest.setBargainPrice(changeOrderPrice);
        orderCommitRequest.setLeaveMessage(remark.getContent());
        // The three amounts are sent separately; the fee is the one loaded for the current method,
        // or 0 if no fee was loaded.
        orderCommitRequest.setItemsTotalFee(new BigDecimal(customOrder.getAllAmount())); ////全额购买商品
        orderCommitRequest.setTotalPreAmount(new BigDecimal(customOrder.getDiscountAmount())); ///优惠金额
        orderCommitRequest.setLogisticsFee(BigDecimal.valueOf(shipFee)); //物流金额
        //步骤二，提交post,返回id
        GsonRequest<OrderCommitResponse> orderReq = new GsonRequest<>("https://api.shop.example/api/order/buyer/create", orderCommitRequest, OrderCommitResponse.class, new Response.Listener<OrderCommitResponse>() {
            @Override
            public void onResponse(OrderCommitResponse response) {
                handleCommitResponse(response);
            }

            // Both this handler and the error handler clear committing and re-enable the button
            // before anything else.
            public void handleCommitResponse(OrderCommitResponse response) {
                dismissLoadingDialog();
                btnConfirm.setEnabled(true);
                committing = false;
                if (response.getStatus() > 0) {
                    if (response.getData() != null) {  //如果返回的数据存在，触发返回结构=》entity
                        L.v("commit = " + response.getData());
                        Intent intent = new Intent(PaySendModeActivity.this, OrderFinishActivity.class);
                        // The order id and the customer's phone go to OrderFinishActivity, and
                        // finish() removes this screen from the back stack.
                        intent.putExtra("orderTid", response.getData());
                        intent.putExtra("mobile", customOrder.getPhoneNo());
                        startActivity(intent);
                        finish();
                    }
                } else {
                    showSnackMsg(response.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btnConfirm.setEnabled(true);
                dismissLoadingDialog();
                committing = false;
                showSnackMsg(R.string.net_work_connect_error);
                L.e(error.toString());
            }
        });
        // The dialog opens just before the request is queued, and both handlers dismiss it.
        showLangLoadingDialog();
        startRequest(orderReq);
    }

    /**
     * Base length cap for the custom price: input without a point is limited to 10 characters, and
     * input with a point to 12.
     */
    private final int maxDigits = 10;
    /**
     * Field initializers run at construction, so these arrays exist before initViews attaches the
     * watcher that uses them.
     */
    private InputFilter[] decimalFeeFilters = {
            new InputFilter.LengthFilter(maxDigits + 2)
    };
    private InputFilter[] integerFeeFilters = {
            new InputFilter.LengthFilter(maxDigits)
    };

}
