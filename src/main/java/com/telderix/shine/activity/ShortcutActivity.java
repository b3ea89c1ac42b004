/*
 * Lets the user choose which of eight functions appear as shortcuts, and stores that choice as
 * JSON in shared preferences under SP_SHORTCUT. onCreate loads the saved list or builds a default
 * one, wires the rows, then paints each row from the list. A tap toggles one entry by its type
 * number, the toolbar action marks every entry added, and each change repaints through
 * refreshRows. shortCutItems is the state all of these share, and the rows only mirror it. Leaving
 * by the back key or the toolbar back button writes the list if it changed or if the screen was
 * opened with the init extra.
 */
package com.telderix.shine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telderix.shine.R;
import com.telderix.shine.bean.ShortCutItem;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.SPUtils;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ShortcutActivity extends BaseActivity
{
    /**
     * Ordered entries: types 0 to 7 for the rows plus a final entry of type 99. toggleItem relies
     * on that entry being last.
     */
    private ArrayList<ShortCutItem> shortCutItems = new ArrayList<>();
    /**
     * Filled by setupViews, so a second setupViews call would add each id again.
     */
    private ArrayList<Integer> itemIds = new ArrayList<>();
    public static final String SP_SHORTCUT = "SP_SHORTCUT";
    /**
     * Each row field pairs with a fixed type number, used in both refreshRows and onClick:
     * store_mgr 0, store_tag 1, store_meet 2, call_again 3, order_search 4, order_booking 5,
     * store_reg 6, plan_meet 7.
     */
    @Bind(R.id.item_func_store_mgr) CommonLeftIconRightButtonRelativeLayout itemFuncStoreMgr;
    @Bind(R.id.item_func_store_tag) CommonLeftIconRightButtonRelativeLayout itemFuncStoreTag;
    @Bind(R.id.item_func_store_meet) CommonLeftIconRightButtonRelativeLayout itemFuncStoreMeet;
    @Bind(R.id.item_func_call_again) CommonLeftIconRightButtonRelativeLayout itemFuncCallAgain;
    @Bind(R.id.item_func_order_search) CommonLeftIconRightButtonRelativeLayout itemFuncOrderSearch;
    @Bind(R.id.item_func_order_booking)CommonLeftIconRightButtonRelativeLayout itemFuncOrderBooking;
    @Bind(R.id.item_func_store_reg) CommonLeftIconRightButtonRelativeLayout itemFuncStoreReg;
    @Bind(R.id.item_func_plan_meet) CommonLeftIconRightButtonRelativeLayout itemFuncPlanMeet;
    @Bind(R.id.toolbar_right) TextView toolbarRight;
    @Bind(R.id.root) LinearLayout root;
    /**
     * Set by any tap that reaches onClick and by select-all, and never reset. Together with
     * fromInit it decides whether saveShortcuts writes.
     */
    private boolean changed = false;
    /**
     * True when the launching intent carries the boolean extra "init". It forces a save on exit
     * even when nothing was edited.
     */
    private boolean fromInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before binding, because binding looks the row views up in
        // it.
        setContentView(R.layout.activity_shortcut);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null)
            fromInit = intent.getBooleanExtra("init",false);
        // Order matters here. The list is loaded before any row is painted, and setupViews hides
        // every subtitle before refreshRows shows the ones for added entries. Swapping the last
        // two calls would leave all subtitles hidden.
        loadShortcutItems();
        setupViews(root);
        refreshRows();
    }

    /**
     * Wires the toolbar, the rows and back navigation. All subtitles are left hidden for
     * refreshRows to reveal.
     */
    private void setupViews(View view)
    {
        toolbarRight.setVisibility(View.VISIBLE);
        toolbarRight.setText(R.string.select_all);
        toolbarRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectAll();
            }
        });

        itemFuncStoreMgr.setSubTitle(R.string.added);
        itemFuncStoreTag.setSubTitle(R.string.added);
        itemFuncStoreMeet.setSubTitle(R.string.added);
        itemFuncCallAgain.setSubTitle(R.string.added);
        itemFuncOrderSearch.setSubTitle(R.string.added);
        itemFuncOrderBooking.setSubTitle(R.string.added);
        itemFuncStoreReg.setSubTitle(R.string.added);
        itemFuncPlanMeet.setSubTitle(R.string.added);

        itemFuncStoreMgr.setSubTitleVisibility(View.GONE);
        itemFuncStoreTag.setSubTitleVisibility(View.GONE);
        itemFuncStoreMeet.setSubTitleVisibility(View.GONE);
        itemFuncCallAgain.setSubTitleVisibility(View.GONE);
        itemFuncOrderSearch.setSubTitleVisibility(View.GONE);
        itemFuncOrderBooking.setSubTitleVisibility(View.GONE);
        itemFuncStoreReg.setSubTitleVisibility(View.GONE);
        itemFuncPlanMeet.setSubTitleVisibility(View.GONE);

        itemIds.add(R.id.item_func_store_mgr);
        itemIds.add(R.id.item_func_store_tag);
        itemIds.add(R.id.item_func_store_meet);
        itemIds.add(R.id.item_func_call_again);
        itemIds.add(R.id.item_func_order_search);
        itemIds.add(R.id.item_func_order_booking);
        itemIds.add(R.id.item_func_store_reg);
        itemIds.add(R.id.item_func_plan_meet);

        // onClick maps these same eight ids to type numbers.
        setViewClickListener(itemIds,view);

        // The back button comes from the base activity and may be absent, hence the null check.
        // This path saves and finishes without calling setResult, unlike onBackPressed.
        if(mToolbarBackBtn != null) {
            mToolbarBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveShortcuts();
                    finish();
                }
            });
        }
    }

    /**
     * Reads the stored JSON, which defaults to an empty string when nothing is stored. An empty
     * string, JSON that parses to null or an empty array each fall back to the default list.
     * Anything else is appended as parsed, so the saved order and the saved 99 entry come back
     * unchanged. Malformed JSON is not caught here, so the Gson exception propagates out of
     * onCreate.
     */
    private void loadShortcutItems()
    {
        String shortCutData = (String) SPUtils.get(this,SP_SHORTCUT,"");
        if(!TextUtils.isEmpty(shortCutData))
        {
            L.d("load short cut data : \n" + shortCutData);
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ShortCutItem objects rather than plain maps.
            Type type = new TypeToken<ArrayList<ShortCutItem>>(){}.getType();
            ArrayList<ShortCutItem> temp = gson.fromJson(shortCutData,type);
            if(temp == null || temp.isEmpty())
            {
                initDefaultItems();
            }
            else
            {
                shortCutItems.addAll(temp);
            }
        }
        else
        {
            initDefaultItems();
        }
    }

    /**
     * Builds nine entries: types 0 to 7 not added, then the type 99 entry marked added. It is
     * called only when loading found nothing usable, so it appends to an empty list.
     */
    private void initDefaultItems()
    {
        L.d("init short cut data");
        shortCutItems.add(new ShortCutItem(false,0));
        shortCutItems.add(new ShortCutItem(false,1));
        shortCutItems.add(new ShortCutItem(false,2));
        shortCutItems.add(new ShortCutItem(false,3));
        shortCutItems.add(new ShortCutItem(false,4));
        shortCutItems.add(new ShortCutItem(false,5));
        shortCutItems.add(new ShortCutItem(false,6));
        shortCutItems.add(new ShortCutItem(false,7));

        // trailing "more" entry
        shortCutItems.add(new ShortCutItem(true,99));
    }

    /**
     * Sets each row's icon and subtitle from its entry. An added entry shows the delete icon and
     * the subtitle; an entry that is not added shows the add icon and hides the subtitle. Type 99,
     * or any number outside 0 to 7, matches no case and is skipped. If a type appears twice, the
     * later entry decides the row. A row with no entry keeps the hidden subtitle that setupViews
     * left and the icon the layout gives it.
     */
    private void refreshRows()
    {
        for (ShortCutItem item : shortCutItems)
        {
            switch (item.getType())
            {
                case 0:
                {
                    if(item.isAddedToShortCut())
                    {
                        itemFuncStoreMgr.setActionIcon(R.drawable.func_del_nor);
                        itemFuncStoreMgr.setSubTitleVisibility(View.VISIBLE);
                    }
                    else
                    {
                        itemFuncStoreMgr.setActionIcon(R.drawable.func_add_nor);
                        itemFuncStoreMgr.setSubTitleVisibility(View.GONE);
                    }
                }
                break;
                case 1:
                {
                    if(item.isAddedToShortCut())
                    {
                        itemFuncStoreTag.setActionIcon(R.drawable.func_del_nor);
                        itemFuncStoreTag.setSubTitleVisibility(View.VISIBLE);
                    }
                    else
                    {
                        itemFuncStoreTag.setActionIcon(R.drawable.func_add_nor);
                        itemFuncStoreTag.setSubTitleVisibility(View.GONE);
                    }
                }
                break;
                case 2:
                {
                    if(item.isAddedToShortCut())
                    {
                        itemFuncStoreMeet.setActionIcon(R.drawable.func_del_nor);
                        itemFuncStoreMeet.setSubTitleVisibility(View.VISIBLE);
                    }
                    else
                    {
                        itemFuncStoreMeet.setActionIcon(R.drawable.func_add_nor);
                        itemFuncStoreMeet.setSubTitleVisibility(View.GONE);
                    }
                }
                break;
                case 3:
                {
                    if(item.isAddedToShortCut())
                    {
                        itemFuncCallAgain.setActionIcon(R.drawable.func_del_nor);
                        itemFuncCallAgain.setSubTitleVisibility(View.VISIBLE);
                    }
                    else
                    {
                        itemFuncCallAgain.setActionIcon(R.drawable.func_add_nor);
                        itemFuncCallAgain.setSubTitleVisibility(View.GONE);
                    }
                }
                break;
                case 4:
                {
                    if(item.isAddedToShortCut())
                    {
                        itemFuncOrderSearch.setActionIcon(R.drawable.func_del_nor);
                        itemFuncOrderSearch.setSubTitleVisibility(View.VISIBLE);
                    }
                    else
                    {
                        itemFuncOrderSearch.setActionIcon(R.drawable.func_add_nor);
                        itemFuncOrderSearch.setSubTitleVisibility(View.GONE);
                    }
                }
                break;
                case 5:
                {
                    if(item.isAddedToShortCut())
                    {
                        itemFuncOrderBooking.setActionIcon(R.drawable.func_del_nor);
                        itemFuncOrderBooking.setSubTitleVisibility(View.VISIBLE);
                    }
                    else
                    {
                        itemFuncOrderBooking.setActionIcon(R.drawable.func_add_nor);
                        itemFuncOrderBooking.setSubTitleVisibility(View.GONE);
                    }
                }
                break;
                case 6:
                {
                    if(item.isAddedToShortCut())
                    {
                        itemFuncStoreReg.setActionIcon(R.drawable.func_del_nor);
                        itemFuncStoreReg.setSubTitleVisibility(View.VISIBLE);
                    }
                    else
                    {
                        itemFuncStoreReg.setActionIcon(R.drawable.func_add_nor);
                        itemFuncStoreReg.setSubTitleVisibility(View.GONE);
                    }
                }
                break;
                case 7:
                {
                    if(item.isAddedToShortCut())
                    {
                        itemFuncPlanMeet.setActionIcon(R.drawable.func_del_nor);
                        itemFuncPlanMeet.setSubTitleVisibility(View.VISIBLE);
                    }
                    else
                    {
                        itemFuncPlanMeet.setActionIcon(R.drawable.func_add_nor);
                        itemFuncPlanMeet.setSubTitleVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        // The id-to-type mapping must stay in step with the switch in refreshRows. The
        // order of the cases here does not matter.
        switch (view.getId())
        {
            case R.id.item_func_store_mgr:
                toggleItem(0);
                break;

            case R.id.item_func_store_tag:
                toggleItem(1);
                break;

            case R.id.item_func_store_meet:
                toggleItem(2);
                break;

            case R.id.item_func_call_again:
                toggleItem(3);
                break;

            case R.id.item_func_plan_meet:
                toggleItem(7);
                break;

            case R.id.item_func_order_search:
                toggleItem(4);
                break;

            case R.id.item_func_order_booking:
                toggleItem(5);
                break;

            case R.id.item_func_store_reg:
                toggleItem(6);
                break;

            default:break;
        }

        // Set after every tap that reaches this method, including ids that no case handles.
        changed = true;
    }

    /**
     * Marks every entry as added, the 99 entry included, then flags the list as changed and
     * repaints. It never removes an entry.
     */
    private void selectAll()
    {
        for (ShortCutItem item : shortCutItems)
        {
            item.setIsAddedToShortCut(true);
        }
        changed = true;
        refreshRows();
    }

    /**
     * Flips the added flag on every entry whose type matches, then repaints. With the default
     * list, toggleItem(3) turns entry 3 from not added to added, and because containsType(3) is
     * true nothing is inserted.
     */
    private void toggleItem(int type)
    {
        for (ShortCutItem item : shortCutItems)
        {
            if(type == item.getType())
            {
                if(item.isAddedToShortCut())
                {
                    item.setIsAddedToShortCut(false);
                }
                else
                {
                    item.setIsAddedToShortCut(true);
                }
            }
        }

        // unknown type: insert it before the trailing "more" entry
        if(!containsType(type))
        {
            // Relies on the list being non-empty with the 99 entry last. For example, a saved list
            // of types 2 and 99 given toggleItem(5) becomes 2, 5, 99, with 5 and 99 marked added.
            // The new entry starts as added because the tap asked to add it.
            int size = shortCutItems.size();
            shortCutItems.remove(size - 1);
            shortCutItems.add(new ShortCutItem(true,type));
            shortCutItems.add(new ShortCutItem(true,99));
        }

        refreshRows();
    }

    /**
     * A linear scan that returns true at the first entry of that type, so duplicates do not
     * matter.
     */
    private boolean containsType(int type)
    {
        for (ShortCutItem item : shortCutItems)
        {
            if(type == item.getType())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed()
    {
        // The result is set before super.onBackPressed finishes the activity, so it reaches the caller.
        saveShortcuts();

        setResult(RESULT_OK);

        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Writes the whole list, 99 entry included, so loadShortcutItems restores the same order. The
     * toast appears only when a save happens.
     */
    private void saveShortcuts()
    {
        // shortCutItems is set at its declaration and never reassigned, so only fromInit and
        // changed decide whether a write happens.
        if(fromInit || (changed && shortCutItems != null))
        {
            Toast.makeText(ShortcutActivity.this,R.string.saved,Toast.LENGTH_SHORT)
                    .show();
            if(fromInit)
            {
                SPUtils.put(this,SP_SHORTCUT,"");
            }
            SPUtils.put(this,SP_SHORTCUT,new Gson().toJson(shortCutItems));
        }
    }

}
