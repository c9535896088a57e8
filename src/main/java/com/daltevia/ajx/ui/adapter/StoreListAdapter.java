/*
 * Shows a list of stores in a RecyclerView, one inflated row per store, and hands a row's visit
 * tap to a caller-supplied listener. Binding a row fills its photo, name, id and address, then
 * starts a location client whose first fix is turned into the straight-line distance from the user
 * to the store. That fix is also saved to app preferences as the user's location. A tag on the
 * distance view ties each pending fix to the store the row showed when the fix was requested.
 */
package com.daltevia.ajx.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.net.model.StoreDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter owns this list; callers replace its contents only through setStoreList, never
     * the list object itself.
     */
    private List<StoreDetail> storeList = new ArrayList<>();

    private ItemClickListener itemClickListener;
    private Context context;//添加成员变量

    public StoreListAdapter(ItemClickListener itemClickListener, Context context) {
        this.itemClickListener = itemClickListener;
        this.context = context;
    }


    /**
     * The given list is copied into the adapter's own list, so later changes to the caller's list
     * do not reach the rows until this is called again.
     */
    public void setStoreList(List<StoreDetail> todoList) {
        this.storeList.clear();
        this.storeList.addAll(todoList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_map_store, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The position indexes the current contents of storeList, so it must be below
        // getItemCount().
        final StoreDetail storeDetail = storeList.get(position);
        // A recycled row first drops the photo of the store it showed before.
        Glide.clear(viewHolder.storePhoto);
        viewHolder.storePhoto.setImageResource(R.mipmap.ic_default_pic);
        // With null or empty photos the default image set just above stays; otherwise only the
        // first photo URL is loaded.
        if (storeDetail.getPhotos() != null) {
            List<String> imgsArr = storeDetail.getPhotos();
            if (imgsArr == null || imgsArr.size() == 0) {
            } else {
                Glide.with(context)
                        .load(imgsArr.get(0))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.ic_default_pic)//加载显示占位图
                        .into(viewHolder.storePhoto);
            }
        }
        viewHolder.storeName.setText(storeDetail.getName());
        viewHolder.storeId.setText("门店ID:" + storeDetail.getId());
        viewHolder.storeAddress.setText(storeDetail.getAddress());
        // A new location client is built on every bind; its first fix fills this row's distance
        // while the row still shows this store, and stops it.
        LocationClientOption Option = new LocationClientOption();
        Option.setCoorType("bd09ll"); //设置定位结果类型
        Option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位
        Option.setIsNeedAddress(true);//反地理编码（根据经纬度解析地址）
        Option.setOpenGps(true);//使用gps
        Option.setLocationNotify(true);//设置当GPS有效时按照1S/1次频率输出GPS结果
        // The tag records which store this row shows now; the listener below compares against it,
        // because a recycled row may be rebound to another store before the fix arrives.
        viewHolder.distance.setTag(storeDetail);
        final LocationClient locationClient = new LocationClient(context);
        locationClient.setLocOption(Option);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Unregistering and stopping on the first callback makes this a one-shot fix, so
                // later location updates from this client do not touch the row.
                locationClient.unRegisterLocationListener(this);
                locationClient.stop();
                // With no usable fix these zeros stay, so the distance is measured from
                // coordinates 0,0 and nothing is saved to preferences.
                double Latitude = 0.0d;
                double Longitude = 0.0d;
                if (location == null ||
                        location.getLongitude() == Double.MIN_VALUE ||
                        location.getLatitude() == Double.MIN_VALUE ||
                        location.getLongitude() == 0 ||
                        location.getLatitude() == 0) {
                } else {
                    Latitude = location.getLatitude();
                    Longitude = location.getLongitude();
                    // The stored string puts longitude first, for example "116.4,39.9", so readers
                    // of "userLocation" must split it in that order.
                    AJXApp.PREF.putString("userLocation", Longitude + "," + Latitude);
                }
                LatLng start = new LatLng(Latitude, Longitude);// 当前点
                LatLng end = new LatLng(storeDetail.getLatitude(), storeDetail.getLongitude());// 终点
                // DistanceUtil returns metres, so dividing by 1000 gives kilometres. For example,
                // 3460 m becomes 3.46, which the "0.0" format turns into "3.5", shown as "3.5km".
                double d = DistanceUtil.getDistance(start, end) / 1000;
                DecimalFormat df = new DecimalFormat("0.0");
                String format = df.format(d);
                // This is an identity comparison. If the row now shows another StoreDetail, this
                // stale result is dropped.
                if (viewHolder.distance.getTag() == storeDetail) {
                    viewHolder.distance.setText(format + "km");
                }
            }
        });
        locationClient.start();
        // The position is captured at bind time, so the listener receives the index the store had
        // when the row was last bound.
        viewHolder.visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemVisitClick(storeDetail,position);
            }});
    }




    @Override
    public int getItemCount() {
        return storeList.size();
    }


    public interface ItemClickListener {
        void onItemVisitClick(StoreDetail storeDetail, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.store_photo)
        ImageView storePhoto;

        @InjectView(R.id.storeName)
        TextView storeName;

        @InjectView(R.id.storeId)
        TextView storeId;

        @InjectView(R.id.visit)
        TextView visit;

        @InjectView(R.id.distance)
        TextView distance;

        @InjectView(R.id.storeAddress)
        TextView storeAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            // The item view's tag points back to this holder, so code holding only the view can
            // reach its fields.
            itemView.setTag(this);
        }
    }
}
