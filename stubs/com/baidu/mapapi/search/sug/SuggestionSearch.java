// Stand-in for the Baidu search SDK's place suggestion service (a server): searches the small place
// list in places.tsv (name, city, district, address, latitude, longitude; tab-separated) and answers
// on the main looper, in list order.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class SuggestionSearch {
    private static List<SuggestionResult.SuggestionInfo> places;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option == null || option.keyword == null || option.keyword.isEmpty()) {
            return false;
        }
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (SuggestionResult.SuggestionInfo p : places()) {
            // A place matches only when the keyword appears verbatim in its name or address, and
            // with cityLimit set its city must equal option.city exactly; there is no fuzzy
            // matching as an online service would do.
            boolean hit = p.getKey().contains(option.keyword) || p.getAddress().contains(option.keyword);
            if (hit && (!option.cityLimit || p.getCity().equals(option.city))) {
                found.add(p);
            }
        }
        final SuggestionResult result = new SuggestionResult(found.isEmpty() ? null : found);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static synchronized List<SuggestionResult.SuggestionInfo> places() {
        if (places == null) {
            List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
            InputStream in = SuggestionSearch.class.getResourceAsStream("places.tsv");
            if (in == null) {
                throw new IllegalStateException("places.tsv is not on the class path");
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] f = line.split("\t");
                    // Lines without exactly six tab-separated fields are skipped, while a bad
                    // coordinate throws NumberFormatException.
                    if (f.length == 6) {
                        list.add(new SuggestionResult.SuggestionInfo(f[0], f[1], f[2], f[3],
                                new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]))));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            places = list;
        }
        return places;
    }
}
