// Stand-in for the Weex SDK (a renderer): one page; renders a plain TextView, keeps the events and refreshes sent to the page and
// carries the JS bridge's module calls and component creation.
package com.taobao.weex;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {

    public static final class FiredEvent {
        public final String name;
        public final Map<String, Object> params;

        FiredEvent(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }
    }

    private final Context mContext;
    private IWXRenderListener mListener;
    private String mPageName;
    private String mTemplate;
    private String mInitData;
    private final List<FiredEvent> mFiredEvents = new ArrayList<>();
    private final List<Map<String, Object>> mRefreshes = new ArrayList<>();
    private final Map<String, WXModule> mModules = new HashMap<>();
    private int mRefCount;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mListener = listener;
    }

    /**
     * Renders synchronously on the calling thread and never runs the template: the page is a
     * TextView showing the page name. The real Weex instance runs the template script and builds
     * its views asynchronously.
     */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        mPageName = pageName;
        mTemplate = template;
        mInitData = jsonInitData;
        if (mListener == null) {
            return;
        }
        if (template == null || template.trim().isEmpty()) {
            mListener.onException(this, "-1", "empty template for page " + pageName);
            return;
        }
        TextView view = new TextView(mContext);
        view.setText(pageName);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mListener.onViewCreated(this, view);
        mListener.onRenderSuccess(this, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public String getPageName() {
        return mPageName;
    }

    public String getTemplate() {
        return mTemplate;
    }

    public String getInitData() {
        return mInitData;
    }

    /**
     * Only records the event for getFiredEvents, whereas the real Weex instance delivers it to the
     * page script.
     */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        mFiredEvents.add(new FiredEvent(eventName, params));
    }

    /**
     * Only records the data for getRefreshes, whereas the real Weex instance passes it to the page
     * script to re-render.
     */
    public void refreshInstance(Map<String, Object> data) {
        mRefreshes.add(data);
    }

    public List<FiredEvent> getFiredEvents() {
        return mFiredEvents;
    }

    public List<Map<String, Object>> getRefreshes() {
        return mRefreshes;
    }

    public Object callModule(String moduleName, String methodName, Object... args) {
        WXModule module = mModules.get(moduleName);
        if (module == null) {
            Class<? extends WXModule> c = WXSDKEngine.MODULES.get(moduleName);
            if (c == null) {
                throw new IllegalArgumentException("unknown module " + moduleName);
            }
            try {
                module = c.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw WXSDKEngine.unwrap(e);
            }
            module.mWXSDKInstance = this;
            mModules.put(moduleName, module);
        }
        for (Method m : module.getClass().getMethods()) {
            if (m.isAnnotationPresent(WXModuleAnno.class) && m.getName().equals(methodName)
                    && m.getParameterTypes().length == args.length) {
                return WXSDKEngine.invoke(module, m, args);
            }
        }
        throw new IllegalArgumentException("unknown method " + moduleName + "." + methodName);
    }

    public WXComponent createComponent(String type) {
        Class<? extends WXComponent> c = WXSDKEngine.COMPONENTS.get(type);
        if (c == null) {
            throw new IllegalArgumentException("unknown component " + type);
        }
        WXComponent component;
        try {
            component = c.getConstructor(WXSDKInstance.class, WXVContainer.class, int.class, BasicComponentData.class)
                    .newInstance(this, null, 0, new BasicComponentData(String.valueOf(++mRefCount), type, null));
        } catch (Exception e) {
            throw WXSDKEngine.unwrap(e);
        }
        component.getHostView();
        return component;
    }
}
