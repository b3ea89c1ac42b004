/*
 * Shows a menu of three visit tiles and starts the planned-visit overview, the unplanned-visit
 * screen or the visit record list for the tile tapped. Clicks arrive through the ButterKnife
 * binding set up in onCreate.
 */
package com.telderix.shine.activity.point;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.visit.PlanVisitOverviewActivity;
import com.telderix.shine.activity.visit.VisitRecordActivity;
import com.telderix.shine.activity.visit.VisitTempActivity;

public class PointVisitActivity extends BaseActivity {


    @Override
    @OnClick({R.id.ll_sudden_visit, R.id.ll_visit_record, R.id.ll_plan_visit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_plan_visit:    //计划拜访
                //  跳转到计划拜访概览界面 PlanVisitOverviewActivity
                startActivity(new Intent(this,PlanVisitOverviewActivity.class));
                break;
            case R.id.ll_sudden_visit:  //临时拜访
                //  跳转到临时拜访 VisitTempActivity
                startActivity(new Intent(this,VisitTempActivity.class));
                break;
            case R.id.ll_visit_record:  //拜访记录
                //  跳转到拜访记录 VisitRecordActivity
                startActivity(new Intent(this,VisitRecordActivity.class));
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_visit);
        // Binding must follow setContentView, because the click targets are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
    }

}
