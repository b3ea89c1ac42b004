/*
 * Shows hour and minute wheels and returns the chosen time to the caller as two string extras,
 * HOUR and MINUTE. onCreate fills the wheels with zero-padded labels and installs listeners that
 * keep the digits of the latest selection in selectedHour and selectedMinute. ok prefers those
 * values and falls back to the wheel's current label when no selection event occurred, while
 * cancel finishes without setting a result.
 */
package com.telderix.shine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telderix.shine.R;
import com.telderix.shine.widget.PickerView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimePickerActivity extends Activity
{

    @Bind(R.id.hourView) PickerView hourView;
    @Bind(R.id.minuteView) PickerView minuteView;

    public static final int REQUEST_CODE = 300;
    public final static String HOUR = "hour";
    public final static String MINUTE = "minute";

    String selectedHour = "";
    String selectedMinute = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_time);
        ButterKnife.bind(this);
        // Hours run from 00 to 23 and minutes from 00 to 59. Each label is the padded number
        // followed by the given suffix.
        List<String> data = buildPickerData(23,"点");
        hourView.setData(data);
        hourView.setOnSelectListener(createSelectListener(11));

        data = buildPickerData(59,"分");
        minuteView.setData(data);
        // Only the minute wheel gets an explicit start index and text sizes, and invalidate
        // redraws it with the new sizes.
        minuteView.setSelected(0);
        minuteView.setmMinTextSize(25);
        minuteView.setmMaxTextSize(45);
        minuteView.invalidate();
        minuteView.setOnSelectListener(createSelectListener(12));
    }

    @OnClick(R.id.btn_ok)
    public void ok()
    {
        Intent intent = new Intent();
        // If the minute wheel was never moved, selectedMinute is still empty and the extra is
        // taken from the label at the wheel's current position: a label of "00" plus the suffix
        // yields "00". Leading zeros survive in both paths.
        if(TextUtils.isEmpty(selectedHour))
            intent.putExtra(HOUR, extractNumber(hourView.selectData()));
        else
            intent.putExtra(HOUR, selectedHour);

        if(TextUtils.isEmpty(selectedMinute))
            intent.putExtra(MINUTE, extractNumber(minuteView.selectData()));
        else
            intent.putExtra(MINUTE, selectedMinute);

        setResult(RESULT_OK, intent);
        finish();
    }
    @OnClick(R.id.btn_cancel)
    public void cancel()
    {
        // With no setResult call, the caller receives RESULT_CANCELED, which is the activity's
        // default result.
        finish();
    }

    // target 11 selects the hour, 12 the minute
    @NonNull
    private PickerView.onSelectListener createSelectListener(final int target)
    {
        return new PickerView.onSelectListener()
        {
            @Override
            public void onSelect(String text)
            {
                // Takes the first run of digits. A label with no digits leaves the stored value as
                // it was, and a target other than 11 or 12 stores nothing.
                Pattern pattern = Pattern.compile("\\d+");
                Matcher matcher = pattern.matcher(text);
                if(matcher.find())
                {
                    String tmp = matcher.group();
                    if(12 == target)
                        selectedMinute = tmp;
                    else if(11 == target)
                        selectedHour = tmp;
                }

            }
        };
    }

    @NonNull
    private String extractNumber(String number)
    {
        String result = "";
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(number);
        if(matcher.find())
            result = matcher.group();
        return result;
    }

    /**
     * Example: end 23 gives 24 labels. An i of 5 becomes "05" plus the suffix, and an i of 12
     * becomes "12" plus the suffix. Padding applies only below 10, so an end of 100 or more would
     * give three-digit labels.
     */
    private List<String> buildPickerData(int end,String suffix)
    {
        List<String> data = new ArrayList<String>();
        for (int i = 0;i <= end;i++)
        {
            StringBuilder sb = new StringBuilder();
            if(i<10)
                sb.append("0");
            sb.append(i).append(suffix);
            data.add(sb.toString());
        }
        return data;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
