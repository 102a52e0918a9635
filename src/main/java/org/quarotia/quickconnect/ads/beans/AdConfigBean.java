/*
 * Wraps a list of ad sources in a final field; the constructor stores it and the getter returns
 * that same reference.
 */
package org.quarotia.quickconnect.ads.beans;

import java.util.List;

public final class AdConfigBean {
    private final List<AdPlaceBean.AdSourceBean> adMixed;

    public AdConfigBean(List<AdPlaceBean.AdSourceBean> adMixed) {
        this.adMixed = adMixed;
    }

    public final List<AdPlaceBean.AdSourceBean> getAdMixed() {
        return this.adMixed;
    }
}
