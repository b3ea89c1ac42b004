/**
 * Stand-in for the Baidu map SDK's MapView: a view group that renders its BaiduMap and passes the
 * touches it gets to it. Its children are the map surface (index 0), the logo (index 1) and the
 * zoom controls (index 2).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {

    private final BaiduMap map;
    private final View surface;
    private final LinearLayout zoomControls;
    private boolean paused;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);

        // The map surface here is a plain View that BaiduMap paints on a Canvas, and paints
        // nothing while paused; the SDK's MapView renders its map through OpenGL instead.
        surface = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                if (!paused) {
                    map.draw(canvas, getResources());
                }
            }
        };
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // A grey text label stands for the logo, where the SDK shows an image.
        TextView logo = new TextView(context);
        logo.setText("百度地图");
        logo.setTextColor(Color.GRAY);
        logo.setTextSize(10);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));

        zoomControls = new LinearLayout(context);
        zoomControls.addView(zoomButton(context, "+", 1));
        zoomControls.addView(zoomButton(context, "-", -1));
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    private Button zoomButton(Context context, String label, final float amount) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomBy(amount));
            }
        });
        return button;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void onResume() {
        paused = false;
        invalidateMap();
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        paused = true;
        map.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return map.onTouch(event, ViewConfiguration.get(getContext()).getScaledTouchSlop());
    }

    void invalidateMap() {
        surface.invalidate();
    }
}
