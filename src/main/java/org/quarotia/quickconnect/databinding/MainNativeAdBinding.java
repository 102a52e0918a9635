/*
 * Implements ViewBinding, but getRoot returns null, so callers receive no root view.
 */
package org.quarotia.quickconnect.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class MainNativeAdBinding implements ViewBinding {
   @Override
   public View getRoot() {
      return null;
   }


}
