/*
 * Wraps one content view in a FrameLayout and swaps it with loading, empty, error or caller-keyed
 * placeholder views by removing the current child and adding the chosen one. The show methods
 * resolve a layout id and pass it to obtainView. obtainView inflates each id once and caches the
 * view. On that first inflation, convertView applies the provider's text, icon and retry settings
 * through bindViews, then runs the listener registered for that id. The content comes either from
 * a single XML child in onFinishInflate or from the static wrap methods, which splice a new
 * StatusView into the child's old slot in its parent.
 */
package com.weldalin.lib_middle.widget.statusview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weldalin.lib_middle.R;

/**
 * 页面状态控制类
 */
public class StatusView extends FrameLayout {

    /**
     * 提供有的样式属性设置实现类
     */
    private StatusProvider provider;

    /**
     * 内容页面的视图
     */
    private View contentView;

    /**
     * 当前页面的视图
     */
    private View currentView;

    /**
     * 全局的上下文对象
     */
    private Context context;

    /**
     * 加载中页面的布局
     */
    @LayoutRes
    private int loadingLayoutId = R.layout.sv_loading_layout;

    /**
     * 数据为空页面的布局
     */
    @LayoutRes
    private int emptyLayoutId = R.layout.sv_empty_layout;

    /**
     * 加载失败页面的布局
     */
    @LayoutRes
    private int errorLayoutId = R.layout.sv_error_layout;

    /**
     * 用来存放布局ID对应的视图
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    /**
     * 用来存放某个状态布局中视图控件的监听响应方法
     */
    private SparseArray<ViewConvertListener> convertListeners = new SparseArray<>();

    /**
     * 用来存放键值对中的键ID和对应的布局ID
     */
    private SparseIntArray keyLayoutIds = new SparseIntArray();

    /**
     * Code-side constructor; with no attributes, the three built-in default layouts stay in
     * effect.
     */
    public StatusView(@NonNull Context context) {
        this(context, null);
    }

    public StatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only attributes that are actually set are visited. Each of the three recognized ones
     * replaces its default layout id, and any other attribute is ignored. If the value is not a
     * resource, getResourceId falls back to the current default.
     */
    public StatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StatusView, 0, 0);
        for (int i = 0; i < ta.getIndexCount(); i++) {
            int attr = ta.getIndex(i);
            if(attr == R.styleable.StatusView_sv_loading_view){
                loadingLayoutId = ta.getResourceId(attr, loadingLayoutId);
            }else if(attr == R.styleable.StatusView_sv_empty_view){
                emptyLayoutId = ta.getResourceId(attr, emptyLayoutId);
            }else if(attr == R.styleable.StatusView_sv_error_view){
                errorLayoutId = ta.getResourceId(attr, errorLayoutId);
            }
        }

        // 回收空间
        ta.recycle();
    }

    /**
     * When this view is declared in XML with exactly one child, that child becomes both content
     * and current view. With zero or several children, no content view is recorded.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 1) {
            setContentView(getChildAt(0));
        }
    }

    /**
     * 自动获取页面的内容视图对象并将内容视图包装为StatusView
     */
    public static StatusView wrapActivityContent(Activity activity) {
        // 获得当前页面内容区域中的第一个子视图
        View rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        // The first child of android.R.id.content is the root of the layout the activity set, so
        // the whole page ends up inside the new StatusView.
        return wrapView(rootView);
    }

    /**
     * 将指定的视图对象包装为StatusView
     *
     * @param activity Activity对象
     * @param childId  指定的视图对应的ID
     */
    public static StatusView wrapActivityChild(Activity activity, @IdRes int childId) {
        // The search covers only the activity's layout root. If childId is absent, child is null
        // and wrapView throws.
        View rootChild = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View child = rootChild.findViewById(childId);

        return wrapView(child);
    }

    /**
     * Call this only after the fragment's view exists: a null fragment view or a missing id both
     * reach wrapView as null, and wrapView throws.
     */
    public static StatusView wrapFragmentView(Fragment fragment, @IdRes int viewId) {
        View view = fragment.getView();
        if (view != null) {
            view = view.findViewById(viewId);
        }

        return wrapView(view);
    }

    /**
     * 将一个视图包装为StatusView对象
     *
     * @param child 目标视图对象
     */
    private static StatusView wrapView(View child) {
        // A null child fails at once with a RuntimeException rather than later in the view tree.
        if (child == null) {
            throw new RuntimeException("ContentView can not be null!");
        }

        // A detached view cannot be wrapped, because there is no slot in a parent to put the
        // StatusView into.
        ViewGroup parent = (ViewGroup) child.getParent();
        if (parent == null) {
            throw new RuntimeException("ContentView must have a parent view!");
        }

        // Index and params are read before removal so the StatusView can take the same slot. For
        // example, a child at index 2 of a LinearLayout with weight 1 leaves the StatusView at
        // index 2 with weight 1.
        ViewGroup.LayoutParams childLayoutParams = child.getLayoutParams();
        int index = parent.indexOfChild(child);

        // Removal must come first, since a view that still has a parent cannot be added to another
        // ViewGroup.
        parent.removeView(child);

        StatusView statusContent = new StatusView(child.getContext());
        // The child fills the StatusView, which takes over the child's own params in the parent.
        child.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		statusContent.addView(child);
		// The child becomes both current and content view, so later state switches remove it and
		// showContent puts it back.
		statusContent.setContentView(child);

        parent.addView(statusContent, index, childLayoutParams);

		return statusContent;
    }

    /**
     * 设置内容视图
     *
     * @param view 内容视图对象
     */
    private void setContentView(View view) {
        // 显示内容视图
        currentView = view;
        // Both fields start equal, so a showContent call before any other show returns early in
        // switchView.
        contentView = view;
    }

    /**
     * 设置加载视图布局
     *
     * @param layoutId 布局ID
     */
    public void setLoadingView(@LayoutRes int layoutId) {
        // Set a custom layout before the first showLoading and before registering its listener.
        // Listeners are keyed by the layout id at registration time, so a listener registered
        // under the old id does not follow the new one.
        this.loadingLayoutId = layoutId;
    }

    /**
     * 设置数据为空页面的布局
     *
     * @param layoutId 布局ID
     */
    public void setEmptyView(@LayoutRes int layoutId) {
        // The same ordering rule as for the loading layout applies to this id.
        this.emptyLayoutId = layoutId;
    }

    /**
     * 设置请求失败页面的布局
     *
     * @param layoutId 布局ID
     */
    public void setErrorView(@LayoutRes int layoutId) {
        // The same ordering rule as for the loading layout applies to this id.
        this.errorLayoutId = layoutId;
    }

    /**
     * 显示内容页面
     */
    public void showContent() {
        // Shows the view recorded as content; no inflation or conversion happens on this path.
        switchView(contentView);
    }

    /**
     * 显示加载中的布局
     */
    public void showLoading() {
        showLayoutId(loadingLayoutId);
    }

    /**
     * 显示数据为空的布局
     */
    public void showEmpty() {
        showLayoutId(emptyLayoutId);
    }

    /**
     * 显示加载失败的布局
     */
    public void showError() {
        showLayoutId(errorLayoutId);
    }

    /**
     * 设置加载中布局的视图监听器
     *
     * @param listener 视图监听器
     */
    public void setOnLoadingViewConvertListener(ViewConvertListener listener) {
        // The listener is stored under the loading layout id as it is now, and it runs only when
        // that layout is first inflated. Register it before the first showLoading.
        convertListeners.put(loadingLayoutId, listener);
    }

    /**
     * 设置数据为空布局的视图监听器
     *
     * @param listener 视图监听器
     */
    public void setOnEmptyViewConvertListener(ViewConvertListener listener) {
        convertListeners.put(emptyLayoutId, listener);
    }

    /**
     * 设置加载失败布局的视图监听器
     *
     * @param listener 视图监听器
     */
    public void setOnErrorViewConvertListener(ViewConvertListener listener) {
        convertListeners.put(errorLayoutId, listener);
    }

    /**
     * 设置键值对应的布局文件ID
     *
     * @param key      键ID
     * @param layoutId 布局资源ID
     */
    public void setKeyLayout(int key, @LayoutRes int layoutId) {
        // The key is a caller-chosen number, not a resource id. A later put with the same key
        // replaces the layout id.
        keyLayoutIds.put(key, layoutId);
    }

    /**
     * 显示键值对应的布局文件
     *
     * @param key 键ID
     */
    public void showKeyLayout(int key) {
        // An unregistered key reads as 0 from SparseIntArray, so setKeyLayout must be called for
        // the key first.
        showLayoutId(keyLayoutIds.get(key));
    }

    /**
     * 设置键值对应布局的视图监听器
     *
     * @param key      键ID
     * @param listener 视图监听器对象
     */
    public void setKeyConvertListener(int key, ViewConvertListener listener) {
        // The key is resolved to its layout id now, so setKeyLayout must come first. Otherwise the
        // listener is stored under layout id 0.
        convertListeners.put(keyLayoutIds.get(key), listener);
    }


    /**
     * 设置一个视图样式提供类
     */
    public void setProvider(StatusProvider provider) {
        // The provider is read only while a layout is converted on its first inflation, so set it
        // before the first show of each state it should affect.
        this.provider = provider;
    }


    /**
     * 对某个布局中的视图进行设置
     *
     * @param layoutId 状态布局ID，如loading,error...
     * @param view     视图对象
     */
    private void convertView(@LayoutRes int layoutId, View view) {
        // Provider values are applied before the listener runs, so the listener can override any
        // text, icon or button setting the provider made.
        ViewConvertListener listener = convertListeners.get(layoutId);
        ViewHolder viewHolder = ViewHolder.create(view);
        bindViews(layoutId, viewHolder);
        if (listener != null) {
            listener.onConvert(viewHolder);
        }
    }

    /**
     * 切换界面状态视图，如从loading->content
     *
     * @param showView 显示的视图
     */
    private void switchView(View showView) {
        // The identity check makes repeated calls for the state already shown free and avoids
        // removing and re-adding the same child.
        if (showView == currentView) {
            return;
        }
        removeView(currentView);
        currentView = showView;
        addView(currentView);
    }

    /**
     * 显示指定ID的布局文件
     *
     * @param layoutId 布局资源ID
     */
    private void showLayoutId(@LayoutRes int layoutId) {
        switchView(obtainView(layoutId));
    }

    /**
     * 获得某个布局文件对应的视图
     *
     * @param layoutId 布局ID
     */
    private View obtainView(@LayoutRes int layoutId) {
        // Each layout id is inflated at most once per StatusView. Later shows reuse the cached
        // view in whatever state it was left, and convertView does not run again.
        View view = viewCache.get(layoutId);
        if (view == null) {
            view = inflateLayout(layoutId);
            viewCache.put(layoutId, view);

            // 设置布局文件对应的信息
            convertView(layoutId, view);
        }

        return view;
    }

    /**
     * 填充占位布局的视图元素值
     *
     * @param viewHolder ViewHolder辅助类
     */
    private void bindViews(@LayoutRes int layoutId, ViewHolder viewHolder) {
        // Without a provider, placeholders keep exactly what their XML declares.
        if(provider == null){
            return;
        }

        // Only the three built-in layout ids are styled. A custom layout set through attributes or
        // setters, or a key layout, gets no provider values and depends on its listener alone.
        if(layoutId == R.layout.sv_loading_layout){
            // 设置提示文字
            setText(R.id.sv_loading_tip, provider.getLoadingTip(), viewHolder);

            setTextColor(R.id.sv_loading_tip, viewHolder);
            setTextSize(R.id.sv_loading_tip, viewHolder);
        }else if(layoutId == R.layout.sv_empty_layout){

            setText(R.id.sv_empty_tip, provider.getEmptyTip(), viewHolder);

            setTextColor(R.id.sv_empty_tip, viewHolder);
            setTextSize(R.id.sv_empty_tip, viewHolder);

            setImageResource(R.id.sv_empty_icon, provider.getEmptyIcon(), viewHolder);

            setRetryButton(R.id.sv_empty_retry, provider.isShowEmptyRetry(), provider.getEmptyRetryText(), provider.getEmptyRetryClickListener(), viewHolder);
        }else if(layoutId == R.layout.sv_error_layout){
            setText(R.id.sv_error_tip, provider.getErrorTip(), viewHolder);

            setTextColor(R.id.sv_error_tip, viewHolder);
            setTextSize(R.id.sv_error_tip, viewHolder);

            setImageResource(R.id.sv_error_icon, provider.getErrorIcon(), viewHolder);

            setRetryButton(R.id.sv_error_retry, provider.isShowErrorRetry(), provider.getErrorRetryText(), provider.getErrorRetryClickListener(), viewHolder);
        }
    }

    /**
     * 设置TextView控件的展示文字
     *
     * @param res        控件对应资源ID
     * @param text       展示的文字
     * @param viewHolder ViewHolder辅助类
     */
    private void setText(int res, String text, ViewHolder viewHolder) {
        // Null or empty text leaves the layout's own text in place.
        if (!TextUtils.isEmpty(text)) {
            // 设置文字
            viewHolder.setText(res, text);
        }
    }

    /**
     * 给某个TextView设置文字颜色
     *
     * @param res        资源ID
     * @param viewHolder ViewHolder辅助类
     */
    private void setTextColor(int res, ViewHolder viewHolder) {
        // The tip color is treated as a color resource id and resolved through getResources. Zero
        // or a negative value keeps the XML color.
        if(provider.getTipColor() > 0){
            viewHolder.setTextColor(res, getResources().getColor(provider.getTipColor()));
        }
    }

    /**
     * 设置TextView控件文字的字体大小
     *
     * @param res        资源ID
     * @param viewHolder ViewHolder辅助类
     */
    private void setTextSize(int res, ViewHolder viewHolder) {
        // A non-positive size keeps the size declared in the layout.
        if(provider.getTipSize() > 0){
            viewHolder.setTextSize(res, provider.getTipSize());
        }
    }

    /**
     * 设置ImageView的图片资源
     *
     * @param res          资源ID
     * @param drawableRes  提示图标的资源ID
     * @param viewHolder   ViewHolder辅助类
     */
    private void setImageResource(int res, int drawableRes, ViewHolder viewHolder) {
        // drawableRes is a drawable resource id; 0 keeps the icon the layout declares.
        if(drawableRes > 0){
            viewHolder.setImageResource(res, drawableRes);
        }
    }

    /**
     * 设置布局文件配置的按钮信息
     *
     * @param res              按钮所在控件的资源ID
     * @param show             当前是否显示按钮
     * @param text             按钮展示的文字
     * @param clickListener    按钮的点击响应监听器
     * @param viewHolder       ViewHolder辅助类
     */
    public void setRetryButton(int res, boolean show, String text, OnClickListener clickListener, ViewHolder viewHolder) {
        // A hidden button is set GONE, so it takes no space. A shown button gets each provider
        // setting only when the provider supplies one.
        if (show) {
            // 设置文字
            if(!TextUtils.isEmpty(text)) {
                viewHolder.setText(res, text);
            }

            // 设置点击事件监听器
            if(clickListener != null){
                viewHolder.setOnClickListener(res, clickListener);
            }

            // 设置按钮的背景图片资源
            if(provider.getRetryBackground() > 0) {
                viewHolder.setBackground(res, getResources().getDrawable(provider.getRetryBackground()));
            }

            // 设置按钮上文字的颜色
            if(provider.getRetryTextColor() != 0){
                // Unlike the tip color, the retry text color is passed straight through as a color
                // value, hence the != 0 test. An opaque color such as 0xFF333333 is negative as an
                // int and would fail a > 0 check.
                viewHolder.setTextColor(res, provider.getRetryTextColor());
            }

            // 设置按钮上文字的大小
            if(provider.getRetryTextSize() > 0) {
                viewHolder.setTextSize(res, provider.getRetryTextSize());
            }
        } else {
            // 隐藏控件
            viewHolder.getView(res).setVisibility(GONE);
        }
    }

    /**
     * 用来获取指定布局的视图
     *
     * @param layoutId 指定的布局文件ID
     */
    private View inflateLayout(int layoutId) {
        // Inflating with a null root drops the layout root's own layout params. The view is then
        // added with FrameLayout's default params, which fill the frame.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
