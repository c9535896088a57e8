/*
 * Shows a horizontal strip of photos backed by CacheResultPhotosAdapter and connects it to the
 * Weex page. Props from the page set the evidence type, replace, append or clear the photo paths,
 * toggle visibility and toggle the adapter's interaction mode. In the other direction, taps,
 * deletes and upload callbacks from the adapter go back to the page as a global evidenceEvent or
 * as data passed to refreshInstance. Through these the page learns the current photo paths and
 * whether an upload is running. A tap on an existing photo opens a full-screen ImagePreview over
 * all adapter paths.
 */
package com.daltevia.ajx.ui.weex.weexcomponent;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.view.listener.OnBigImageClickListener;
import cc.shinichi.library.view.listener.OnBigImageLongClickListener;
import cc.shinichi.library.view.listener.OnBigImagePageChangeListener;
import cc.shinichi.library.view.listener.OnOriginProgressListener;

import com.daltevia.ajx.R;
import com.daltevia.ajx.ui.adapter.CacheResultPhotosAdapter;
import com.daltevia.ajx.utils.StringUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerComponent extends WXComponent<RecyclerView> implements CacheResultPhotosAdapter.NativePhotoUploadListener {

    WXSDKInstance mInstance;
    /**
     * Created in initComponentHostView and read by every prop setter and callback, so all of them
     * depend on the host view having been built first.
     */
    private CacheResultPhotosAdapter adapter;

    public RecyclerComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData
            basicComponentData) {
        super(instance, parent, type, basicComponentData);
        mInstance = instance;
    }

    @Override
    protected RecyclerView initComponentHostView(Context context) {
        RecyclerView view = new RecyclerView(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        view.setLayoutManager(manager);
        view.setBackgroundResource(R.drawable.bg_bank_item);
        // The adapter must exist before initWidget, which registers the item click listener on it.
        adapter = new CacheResultPhotosAdapter(mInstance.getContext());
        initWidget();
        view.setAdapter(adapter);
        // Registers this component for the upload start and end callbacks implemented below.
        adapter.setNativePhotoUploadListener(this);
        return view;
    }

    private void initWidget() {
        adapter.setItemClickListener(new CacheResultPhotosAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos, final String url) {
                // A null url is not previewed. Instead the page receives evidenceEvent with that
                // null url and the current item count, for example count 3 when three items are
                // shown, and reacts on its own side.
                if (url == null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("url", url);
                    params.put("count", adapter.getItemCount());
                    mInstance.fireGlobalEventCallback("evidenceEvent", params);
                } else {
                    // Opens the preview at the tapped position over the full path list, so pos
                    // must index into adapter.getPaths().
                    ImagePreview.getInstance().setContext(mInstance.getContext()).setIndex(pos).setImageList
                            (adapter.getPaths())
                            // 开启预览图片视频加载策略
                            .setLoadStrategy(ImagePreview.LoadStrategy.Default)
                            .setFolderName("AiJiXiao/Download")// 缓存文件夹名称
                            .setZoomTransitionDuration(300)// 缩放动画时长，单位ms
                            .setEnableClickClose(true)// 启用点击关闭功能
                            .setEnableDragClose(true)// 启用下拉关闭功能
                            .setShowCloseButton(true)// 显示关闭按钮
                            .setCloseIconResId(R.drawable.ic_action_close)
                            .setShowDownButton(true)// 显示下载按钮
                            .setDownIconResId(R.drawable.icon_download_new)
                            .setShowIndicator(true)// 显示底部角标
                            .setErrorPlaceHolder(R.drawable.load_failed)// 设置加载失败图片
                            .setBigImageClickListener(new OnBigImageClickListener() {
                                @Override
                                public void onClick(View view, int position) {
                                }
                            })// 长按事件
                            .setBigImageLongClickListener(new OnBigImageLongClickListener() {
                                @Override
                                public boolean onLongClick(View view, int position) {
                                    return false;
                                }
                            })// 图片滑动监听
                            .setBigImagePageChangeListener(new OnBigImagePageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int
                                        positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {

                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            }).setProgressLayoutId(ImagePreview.PROGRESS_THEME_CIRCLE_TEXT, new
                            OnOriginProgressListener() {

                                @Override
                                public void progress(View parentView, int progress) {
                                    // Updates the circle progress layout chosen above: progress 42
                                    // sets the bar to 42 and the label to 42%.
                                    ProgressBar progressBar = (ProgressBar) parentView.findViewById(R
                                            .id.sh_progress_view);
                                    TextView textView = (TextView) parentView.findViewById(R.id.sh_progress_text);
                                    progressBar.setProgress(progress);
                                    String progressText = progress + "%";
                                    textView.setText(progressText);
                                }

                                @Override
                                public void finish(View parentView) {

                                }
                            }).start();
                }
            }

            @Override
            public void onDelete(int pos, String url) {
                // After a delete the page receives the adapter's new urls under addPhotoPaths.
                // This is the same key onNativePhotoUploadEnd uses, but filled from getNewUrls
                // instead of getPaths.
                Map<String, Object> paramas = new HashMap<>();
                paramas.put("addPhotoPaths", adapter.getNewUrls());
                mInstance.refreshInstance(paramas);
            }
        });
    }

    @WXComponentProp(name = "type")
    public void setEvidenceType(String evidenceType) {
        // Blank values are ignored, so the adapter keeps its previous evidence type.
        if (StringUtil.isNotBlank(evidenceType)) {
            adapter.setEvidenceType(evidenceType);
        }
    }

    @WXComponentProp(name = "addPhotos")
    public void addPhotoList(List<String> list) {
        // An empty list clears all photos. Otherwise, if any entry starts with http, the list
        // replaces the adapter's paths without scrolling. If none do, for example two local file
        // paths, they are appended and the strip scrolls to the last item.
        if (list.size() != 0) {
            boolean ifHasOssUrl = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).startsWith("http")) {
                    ifHasOssUrl = true;
                }
            }
            if (ifHasOssUrl) {
                adapter.setPaths((ArrayList<String>) list);
            } else {
                adapter.addPaths((ArrayList<String>) list);
                getHostView().scrollToPosition(adapter.getItemCount() - 1);
            }
        } else {
            adapter.clearPaths();
        }
    }

    @WXComponentProp(name = "photos")
    public void resumePhotoList(List<String> list) {
        // Appends whether or not entries start with http, unlike addPhotos, and skips a null list;
        // scrolling to the last item brings the newest photo into view.
        if (list != null) {
            adapter.addPaths((ArrayList<String>) list);
            getHostView().scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @WXComponentProp(name = "hide")
    public void hideComponent(boolean hide) {
        // INVISIBLE hides the strip but keeps its layout space, unlike GONE.
        if (hide) {
            getHostView().setVisibility(View.INVISIBLE);
        } else {
            getHostView().setVisibility(View.VISIBLE);
        }
    }

    @WXComponentProp(name = "interaction")
    public void hideAdd(boolean interaction) {
        // Inverted mapping: interaction true clears the adapter's hide flag, and false sets it.
        if (interaction) {
            adapter.setHideInteraction(false);
        } else {
            adapter.setHideInteraction(true);
        }
    }

    @Override
    public void onNativePhotoUploadEnd() {
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("addPhotoPaths", adapter.getPaths());
        paramas.put("isOnUpload", false);
        mInstance.refreshInstance(paramas);
    }

    @Override
    public void onNativePhotoUploading() {
        // Only the uploading flag is sent here; the paths follow in onNativePhotoUploadEnd.
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("isOnUpload", true);
        mInstance.refreshInstance(paramas);
    }
}
