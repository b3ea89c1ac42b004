/*
 * Binds the seven form views of AddNewAddressActivity after the base binder has run, and wires two
 * of them to click handlers. Every lookup is required, so a layout that lacks any of these ids
 * makes binding fail instead of leaving a null field. The region row calls gotoAdress and the
 * submit button calls addAdress. Both listeners are debouncing, so a rapid second click is ignored
 * rather than opening the picker twice or submitting twice. unbind clears every field.
 */
package com.telderix.shine.activity.order;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;
import com.telderix.shine.widget.CommonEditTextLayout;
import com.telderix.shine.widget.CommonItemNoEditLayout;

public class AddNewAddressActivity$$ViewBinder<T extends AddNewAddressActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        target.personName = (CommonEditTextLayout) finder.castView((View) finder.findRequiredView(source, R.id.person_name, "field 'personName'"), R.id.person_name, "field 'personName'");
        target.phoneNo = (CommonEditTextLayout) finder.castView((View) finder.findRequiredView(source, R.id.phone_no, "field 'phoneNo'"), R.id.phone_no, "field 'phoneNo'");
        target.fixMobile = (CommonEditTextLayout) finder.castView((View) finder.findRequiredView(source, R.id.fix_mobile, "field 'fixMobile'"), R.id.fix_mobile, "field 'fixMobile'");
        View view;
        // The same view is cast into the field and also given the listener, so this local variable
        // is reused for each clickable view.
        view = (View) finder.findRequiredView(source, R.id.rece_adress, "field 'receAddress' and method 'gotoAdress'");
        target.receAddress = (CommonItemNoEditLayout) finder.castView(view, R.id.rece_adress, "field 'receAddress'");
        // target is final so that the anonymous listener can call back into the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoAdress(v);
            }
        });
        target.detailAdress = (CommonEditTextLayout) finder.castView((View) finder.findRequiredView(source, R.id.detail_adress, "field 'detailAdress'"), R.id.detail_adress, "field 'detailAdress'");
        view = (View) finder.findRequiredView(source, R.id.add_adress, "field 'addAddress' and method 'addAdress'");
        target.addAddress = (Button) finder.castView(view, R.id.add_adress, "field 'addAddress'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addAdress(v);
            }
        });
        target.postCode = (CommonEditTextLayout) finder.castView((View) finder.findRequiredView(source, R.id.post_code, "field 'postCode'"), R.id.post_code, "field 'postCode'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // The listeners stay on the views; only the activity's references are cleared.
        target.personName = null;
        target.phoneNo = null;
        target.fixMobile = null;
        target.receAddress = null;
        target.detailAdress = null;
        target.addAddress = null;
        target.postCode = null;
    }
}
