/*
 * Shows a city list in which each run of cities sharing an index value is preceded by a header
 * row, and cities whose index is "#" are drawn as hot cities. getItemCount rebuilds indexList, the
 * cityList position where each run starts. getItem and getItemViewType map a row position onto
 * cityList through indexList, so both depend on getItemCount having run since the last setData.
 * Header rows read their label from the city just below them.
 */
package com.daltevia.ajx.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.net.model.City;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_HOT = 1;
    public static final int TYPE_CITY = 2;
    private OnItemClickListener onItemClickListener;
    private List<City> cityList;
    /**
     * Start positions in cityList of each index run, recomputed by every getItemCount call; the
     * header for run i sits at row indexList[i] + i.
     */
    private List<Integer> indexList;

    public CityListAdapter() {
        cityList = new ArrayList<>();
        indexList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.item_city_head, parent, false);
            holder = new HeaderViewHolder(view);
        } else if (viewType == TYPE_HOT) {
            View view = inflater.inflate(R.layout.item_hot_city, parent, false);
            holder = new HotViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_city, parent, false);
            holder = new CityViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            // A header's label comes from the first city of its run, the row right after it; a "#"
            // run gets the hot-cities string.
            City city = getItem(position + 1);
            String index = city.getIndex();
            if ("#".equals(index)) {
                ((HeaderViewHolder) holder).index.setText(AJXApp.CONTEXT.getString(R.string.hot_city_in_china));
            } else {
                ((HeaderViewHolder) holder).index.setText(city.getIndex().toUpperCase());
            }
        } else if (holder instanceof HotViewHolder) {

            final City city = getItem(position);
            ((HotViewHolder) holder).name.setText(city.getName());
            if (onItemClickListener != null) {
                // position is captured at bind time and passed to the listener as a row position,
                // headers included.
                holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(city, position));
            }

        } else if (holder instanceof CityViewHolder) {

            final City city = getItem(position);
            ((CityViewHolder) holder).name.setText(city.getName());
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(city, position));
            }

        }
    }

    @Override
    public int getItemCount() {
        // Consecutive cities with the same index form one run, so cityList must be grouped by
        // index for each index to get a single header. Example: indices [#, #, a, b] give
        // indexList [0, 2, 3] and 4 + 3 = 7 rows.
        indexList.clear();
        String lastIndex = "";
        for (int i = 0; i < cityList.size(); i++) {
            City city = cityList.get(i);
            if (!lastIndex.equals(city.getIndex())) {
                indexList.add(i);
                lastIndex = city.getIndex();
            }
        }
        return cityList.size() + indexList.size();
    }

    /**
     * Returns null for header rows. A row before the header of run i belongs to run i-1 and has i
     * headers above it; rows past the last header subtract all headers. Example with indexList [0,
     * 2, 3]: headers sit at rows 0, 3 and 5, row 4 gives cityList[2] and row 6 gives cityList[3].
     */
    public City getItem(int position) {
        for (int i = 0; i < indexList.size(); i++) {
            int index = indexList.get(i);
            if (position == index + i) {
                return null;
            }
            if (position < index + i) {
                return cityList.get(position - i);
            }
            if (i == indexList.size() - 1) {
                return cityList.get(position - indexList.size());
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The loop catches a header before getItem is called; the final check also treats any null
        // from getItem, such as on an empty list, as a header.
        for (int i = 0; i < indexList.size(); i++) {
            int index = indexList.get(i);
            if (position < index + i) {
                break;
            }
            if (position == index + i) {
                return TYPE_HEADER;
            }
        }
        return getItem(position) == null ? TYPE_HEADER :
                "#".equals(getItem(position).getIndex()) ? TYPE_HOT : TYPE_CITY;
    }

    /**
     * Copies the cities into the adapter's own list, so later changes to the caller's list do not
     * show.
     */
    public void setData(List<City> cities) {
        cityList.clear();
        cityList.addAll(cities);
        notifyDataSetChanged();
    }

    static class CityViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.name)
        TextView name;

        public CityViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    static class HotViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.name)
        TextView name;

        public HotViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.index)
        TextView index;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(City city, int position);
    }
}
