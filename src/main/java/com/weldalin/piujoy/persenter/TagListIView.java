/*
 * Contract for a view that receives the TagListBean parsed by TagListPersenter's asynchronous
 * request.
 */
package com.weldalin.piujoy.persenter;

import com.weldalin.piujoy.base.BaseIView;
import com.weldalin.piujoy.model.TagListBean;

public interface TagListIView extends BaseIView<TagListBean> {
    void refreshUI(TagListBean bean);
}
