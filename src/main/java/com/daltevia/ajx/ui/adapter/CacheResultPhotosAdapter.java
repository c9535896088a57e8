/*
 * Shows a list of photos followed by one extra "add" tile, and uploads each local photo to OSS
 * once its image has loaded. Paths come in through setPaths, addPaths or clearPaths.
 * onBindViewHolder loads each one with Universal Image Loader. For a local path it then starts an
 * OssUploader, whose callbacks update the row's status text and replace the local path in paths
 * with the returned remote URL. All rows share the uploading set, so the same path is not sent
 * twice while it is running. ItemClickListener and NativePhotoUploadListener report clicks,
 * deletes and upload progress.
 */
package com.daltevia.ajx.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.app.UserHelper;
import com.daltevia.ajx.net.model.User;
import com.daltevia.ajx.net.oss.OnUploadListener;
import com.daltevia.ajx.net.oss.OssUploader;
import com.daltevia.ajx.ui.widget.toast.Toast;
import com.daltevia.ajx.utils.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unchecked")
public class CacheResultPhotosAdapter extends RecyclerView.Adapter {
    public static final String TAG = CacheResultPhotosAdapter.class.getSimpleName();

    private static final int MAX_UPLOAD_NUM = 2;

    /**
     * Static, so one pool and queue serve every adapter instance; because the queue is unbounded,
     * extra tasks wait in it and the pool never runs more than its two core threads.
     */
    private static BlockingQueue QUEUE = new LinkedBlockingQueue<>();
    private static ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(2, MAX_UPLOAD_NUM, 3, TimeUnit.SECONDS, QUEUE);

    /**
     * Grey placeholder shown both while an image loads and when loading fails.
     */
    private ColorDrawable defaultPlaceholder = new ColorDrawable(Color.rgb(137, 137, 137));
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(defaultPlaceholder)
            .showImageOnLoading(defaultPlaceholder).cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Each entry is a local absolute path starting with "/" or a remote URL; a local entry is
     * overwritten in place with its remote URL once its upload succeeds.
     */
    private ArrayList<String> paths;
    private RecyclerView recyclerView;
    private ItemClickListener itemClickListener;
    private User user;
    /**
     * Set by setHideInteraction; when true, delete buttons and the add tile are hidden and their
     * clicks removed.
     */
    private boolean isInteraction;
    /**
     * Defaults to "photo"; the adapter only stores and returns it.
     */
    private String currEvidenceType;
    private Context context;
    private NativePhotoUploadListener nativePhotoUploadListener;
    // Local paths whose upload is running, so a rebound row does not upload them again.
    private Set<String> uploading = new HashSet<>();

    /**
     * Sets context, which both the uploader and the delete confirmation dialog receive.
     */
    public CacheResultPhotosAdapter(Context context) {
        paths = new ArrayList<>();
        user = UserHelper.getCurrentUser();
        this.isInteraction = false;
        currEvidenceType = "photo";
        this.context = context;
    }

    /**
     * Takes the context from the RecyclerView, for the uploader and the delete dialog.
     */
    public CacheResultPhotosAdapter(RecyclerView recyclerView) {
        paths = new ArrayList<>();
        user = UserHelper.getCurrentUser();
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        this.isInteraction = false;
        currEvidenceType = "photo";
    }

    public void setNativePhotoUploadListener(NativePhotoUploadListener nativePhotoUploadListener) {
        this.nativePhotoUploadListener = nativePhotoUploadListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_result_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Holders are never recycled, so an upload callback that writes into itemHolder cannot
        // reach a row already rebound to another path.
        holder.setIsRecyclable(false);
        final ViewHolder itemHolder = (ViewHolder) holder;
        // Positions below paths.size() are photos; the single position past the end is the add
        // tile.
        if (position < paths.size()) {
            final String url = paths.get(position);
            itemHolder.imageUrl = url;
            // The spinner stays up until loading fails, a remote image loads, or, for a local
            // photo not already uploading, its upload ends.
            itemHolder.progressbar.setVisibility(View.VISIBLE);
            // Local files show their "_thumbnail.jpeg" sibling when present; remote images are resized by OSS
            final String displayUrl = url.startsWith("/") ?
                    (new File(url.substring(0, url.length() - 5) + "_thumbnail.jpeg").exists() ?
                            "file://" + url.substring(0, url.length() - 5) + "_thumbnail.jpeg" : "file://" + url)
                    : url + "?x-oss-process=image/resize,m_fixed,h_300,w_300";
            ImageLoader.getInstance().displayImage(displayUrl, itemHolder.imageView, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    itemHolder.progressbar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // displayUrl starts with "http" only for remote paths; Set.add returns false
                    // when the path is already uploading, so a rebind during an upload takes the
                    // else branch instead of starting a second upload.
                    if (!displayUrl.startsWith("http") && uploading.add(itemHolder.imageUrl)) {
                        if (nativePhotoUploadListener != null) {
                            nativePhotoUploadListener.onNativePhotoUploading();
                        }
                        itemHolder.delete.setVisibility(View.GONE);
                        itemHolder.tvStatus.setVisibility(View.VISIBLE);
                        itemHolder.tvStatus.setText("0%");
                        new OssUploader(context).uploadTaskCert(itemHolder.imageUrl, new OnUploadListener() {
                            @Override
                            public void onUploadSuccess(String url) {
                                // The path leaves the set on success and on failure alike, so a
                                // later retry can add it again.
                                uploading.remove(itemHolder.imageUrl);
                                itemHolder.tvStatus.setVisibility(View.GONE);
                                itemHolder.progressbar.setVisibility(View.GONE);
                                itemHolder.delete.setVisibility(View.VISIBLE);
                                // Every entry equal to the local path gets the remote URL; no
                                // notify call follows, so the row keeps its local image until next
                                // bound, while getPaths and getNewUrls see the remote URL at once.
                                for (int i = 0; i < paths.size(); i++) {
                                    if (paths.get(i).equals(itemHolder.imageUrl)) {
                                        paths.set(i, url);
                                    }
                                }
                                // onNativePhotoUploadEnd is sent only on success; neither failure
                                // branch calls it.
                                if (nativePhotoUploadListener != null) {
                                    nativePhotoUploadListener.onNativePhotoUploadEnd();
                                }
                            }

                            @Override
                            public void onUploadFail(String msg) {
                                uploading.remove(itemHolder.imageUrl);
                                itemHolder.progressbar.setVisibility(View.GONE);
                                itemHolder.tvStatus.setText("上传失败请重试");
                                itemHolder.tvStatus.setTextColor(Color.RED);
                                itemHolder.delete.setVisibility(View.VISIBLE);
                                // A message containing "403" also empties the stored
                                // "oss_token_key" preference.
                                if (msg.contains("403")) {
                                    AJXApp.PREF.putString("oss_token_key", "");
                                }
                                // Tapping the status text uploads the same path again with
                                // handlers that repeat the success and failure steps; this
                                // listener stays on tvStatus, so a tap after a second failure
                                // retries once more.
                                itemHolder.tvStatus.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (nativePhotoUploadListener != null) {
                                            nativePhotoUploadListener.onNativePhotoUploading();
                                        }
                                        itemHolder.delete.setVisibility(View.GONE);
                                        // Unlike the first upload, the retry adds the path without
                                        // testing whether it is already in the set.
                                        uploading.add(itemHolder.imageUrl);
                                        new OssUploader(context).uploadTaskCert(itemHolder.imageUrl, new OnUploadListener() {
                                            @Override
                                            public void onUploadSuccess(String url) {
                                                uploading.remove(itemHolder.imageUrl);
                                                itemHolder.tvStatus.setVisibility(View.GONE);
                                                itemHolder.progressbar.setVisibility(View.GONE);
                                                itemHolder.delete.setVisibility(View.VISIBLE);
                                                for (int i = 0; i < paths.size(); i++) {
                                                    if (paths.get(i).equals(itemHolder.imageUrl)) {
                                                        paths.set(i, url);
                                                    }
                                                }
                                                if (nativePhotoUploadListener != null) {
                                                    nativePhotoUploadListener.onNativePhotoUploadEnd();
                                                }
                                            }

                                            @Override
                                            public void onUploadFail(String msg) {
                                                uploading.remove(itemHolder.imageUrl);
                                                itemHolder.progressbar.setVisibility(View.GONE);
                                                itemHolder.tvStatus.setText("上传失败请重试");
                                                itemHolder.tvStatus.setTextColor(Color.RED);
                                                itemHolder.delete.setVisibility(View.VISIBLE);
                                                if (msg.contains("403")) {
                                                    AJXApp.PREF.putString("oss_token_key", "");
                                                }
                                            }

                                            @Override
                                            public void onUploadProgress(int percent) {
                                                // Each progress callback resets the text colour,
                                                // which undoes the red left by an earlier failure.
                                                itemHolder.tvStatus.setTextColor(Color.parseColor("#50ACF6"));
                                                itemHolder.tvStatus.setText(percent + "%");
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onUploadProgress(int percent) {
                                itemHolder.tvStatus.setTextColor(Color.parseColor("#50ACF6"));
                                itemHolder.tvStatus.setText(percent + "%");
                            }
                        });
                    } else {
                        // Remote images, and local ones already uploading, need no upload; only the
                        // spinner is cleared.
                        itemHolder.progressbar.setVisibility(View.GONE);
                    }
                }
            });
            // Row and delete clicks are wired only when an ItemClickListener is set at bind time;
            // setting it later takes effect on the next bind.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(position, url);
                    }
                });
                itemHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View mView) {
                        // Deletion waits for confirmation in a hint dialog; cancelling does
                        // nothing.
                        DialogUtils.showHintDialog(context, new DialogUtils.DialogClickLinear() {
                            @Override
                            public void defineClick() {
                                // position and url were captured at bind time; the full refresh
                                // rebinds every row so later photos and the add tile get their new
                                // positions.
                                paths.remove(position);
                                notifyDataSetChanged();
                                itemClickListener.onDelete(position, url);
                            }

                            @Override
                            public void cancelClick() {

                            }
                        }, "蜂宝提示", "您确定要删除吗?", "取消", "确定", true);

                    }
                });
            }
            // Runs after the listener block so hidden mode overrides any delete listener just
            // installed.
            if (isInteraction) {
                itemHolder.delete.setOnClickListener(null);
                itemHolder.delete.setVisibility(View.GONE);
            }
        } else {
            // The add tile has no path; clearing imageUrl and hiding status, spinner and delete
            // leaves only the add icon.
            itemHolder.imageUrl = null;
            itemHolder.tvStatus.setVisibility(View.GONE);
            itemHolder.progressbar.setVisibility(View.GONE);
            itemHolder.delete.setVisibility(View.GONE);
            itemHolder.imageView.setBackgroundResource(R.mipmap.icon_add_photo);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add tile reports a null url and checks the listener at click time rather
                    // than bind time.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, null);
                    }
                }
            });
            // In hidden mode the add tile still counts as a row but shows nothing and takes no
            // clicks.
            if (isInteraction) {
                holder.itemView.setOnClickListener(null);
                itemHolder.imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True when every path starts with "http"; an empty list yields true.
     */
    private boolean ifNativeAllUpload() {
        boolean allUpload = true;
        for (int i = 0; i < paths.size(); i++) {
            if (!paths.get(i).startsWith("http")) {
                allUpload = false;
            }
        }
        return allUpload;
    }

    @Override
    public int getItemCount() {
        // The extra row is the add tile, present even when paths is empty or interaction is
        // hidden.
        return paths.size() + 1;
    }

    public void setEvidenceType(String evidenceType) {
        currEvidenceType = evidenceType;
    }

    public String getEvidenceType() {
        return currEvidenceType;
    }

    public void clearPaths() {
        paths.clear();
        notifyDataSetChanged();
    }

    public void setHideInteraction(boolean isHide) {
        isInteraction = isHide;
        notifyDataSetChanged();
    }

    /**
     * Skips paths already present, including repeats inside list itself, since each path is
     * checked against the growing paths. Example: paths [a] plus [a, b, b] gives [a, b].
     */
    public void addPaths(ArrayList<String> list) {
        for (String path : list) {
            if (!paths.contains(path)) {
                paths.add(path);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object itself and refreshes the view; later changes made by either
     * side affect both.
     */
    public void setPaths(ArrayList<String> list) {
        this.paths = list;
        notifyDataSetChanged();
    }

    public List<String> getPaths() {
        return paths;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<String> getNewUrls() {
        List<String> newUrls = new ArrayList<>();
        List<String> listTemp = new ArrayList<>();
        listTemp.addAll(paths);
        for (int i = 0; i < listTemp.size(); i++) {
            boolean onOff = true;
            for (int j = 0; j < i; j++) {
                if (listTemp.get(i).equals(listTemp.get(j))) onOff = false;
            }
            if (!listTemp.get(i).startsWith("http")) {
                File file = new File(listTemp.get(i));
                if (!file.exists()) {
                    onOff = false;
                    Toast.makeText(AJXApp.CONTEXT, "一张本地照片保存失败或已丢失，请删除后重新拍摄", android.widget.Toast.LENGTH_SHORT).show();
                }
            }
            if (onOff) newUrls.add(listTemp.get(i));
        }
        return newUrls;
    }

    /**
     * Removes only when position is in range but always refreshes and calls onDelete, so
     * itemClickListener must be set first.
     */
    public void confirmDelete(int position, String url) {
        if (position < paths.size()) paths.remove(position);
        notifyDataSetChanged();
        itemClickListener.onDelete(position, url);
    }

    public interface ItemClickListener {
        public void onItemClick(int position, String url);

        public void onDelete(int position, String url);
    }

    /**
     * onNativePhotoUploading fires when an upload starts or is retried; onNativePhotoUploadEnd
     * only after a successful one.
     */
    public interface NativePhotoUploadListener {
        public void onNativePhotoUploading();

        public void onNativePhotoUploadEnd();
    }

    /**
     * imageUrl holds the raw entry from paths, or null for the add tile, and is what the upload
     * callbacks read.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        String imageUrl;
        @InjectView(R.id.image)
        ImageView imageView;
        @InjectView(R.id.delete)
        View delete;
        @InjectView(R.id.status)
        TextView tvStatus;
        @InjectView(R.id.progress_bar)
        View progressbar;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            // Storing the holder as the view's tag lets code holding only the item view get back
            // to its holder.
            itemView.setTag(this);
        }
    }
}
