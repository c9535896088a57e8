/*
 * Renders a single-slice pie chart whose slice is the ratio of the sku prop to the total prop.
 * initComponentHostView creates the view, the list and the slice object together, and later
 * updates reuse them. The sku setter only stores its value. The chart is rebuilt and redrawn when
 * total arrives, so the page must set sku before total for the ratio to use the current sku.
 */
package com.daltevia.ajx.ui.weex.weexcomponent;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.daltevia.ajx.net.model.PieData;
import com.daltevia.ajx.ui.widget.PieView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;

@Component(lazyload = true)
public class PieChartComponent extends WXComponent<PieView> {

    WXSDKInstance mInstance;

    private PieView view;
    private ArrayList<PieData> mData;
    private PieData pieData;
    private float sku;
    private float total;


    public PieChartComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData
            basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    protected PieView initComponentHostView(Context context) {
        view = new PieView(context);
        mData = new ArrayList<>();
        pieData = new PieData();
        return view;
    }

    @WXComponentProp(name = "sku")
    public void sku(float sku) {
        Log.d("-------", "---sku--" + sku);

        this.sku = sku;
    }

    @WXComponentProp(name = "total")
    public void total(float total) {
        Log.d("-------", "---total--" + total);

        this.total = total;

        // Float division: sku 30 and total 120 give 0.25, and a total of 0 gives Infinity or NaN.
        pieData.setValue((this.sku / this.total));
        pieData.setColor(Color.parseColor("#50ACF6"));
        // Clearing first keeps the list at exactly one slice, however many times total is set.
        mData.clear();
        mData.add(pieData);

        view.setData(mData);

        view.invalidate();
    }
}
