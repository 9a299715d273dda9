package com.weldalin.piujoy.persenter;

import com.weldalin.piujoy.base.BaseIView;

public interface ComplainIView<ComplainListVo> extends BaseIView<ComplainListVo> {
    void SuccessCommment();
}
