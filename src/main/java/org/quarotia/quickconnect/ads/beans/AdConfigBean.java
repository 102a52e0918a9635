package org.quarotia.quickconnect.ads.beans;

import java.util.List;

public final class AdConfigBean {
    private final List<AdPlaceBean.AdSourceBean> adMixed;

    public AdConfigBean(List<AdPlaceBean.AdSourceBean> list) {
        // Stores the caller's list as given, without copying or checking for null.
        this.adMixed = list;
    }

    public final List<AdPlaceBean.AdSourceBean> getAdMixed() {
        return this.adMixed;
    }
}
