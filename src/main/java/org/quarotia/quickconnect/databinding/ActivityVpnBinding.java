/*
 * Holds the VPN screen's country name, flag and disconnect views, each found once by id under the
 * given root; BaseVPNActivity binds it after inflating activity_vpn.
 */
package org.quarotia.quickconnect.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import org.quarotia.quickconnect.R;

public final class ActivityVpnBinding implements ViewBinding {
   private final View rootView;
   public final TextView countryName;
   public final ImageView countryFlag;
   public final TextView disconnect;

   private ActivityVpnBinding(View rootView) {
      this.rootView = rootView;
      // An id absent from the layout leaves its field null.
      this.countryName = rootView.findViewById(R.id.countryName);
      this.countryFlag = rootView.findViewById(R.id.countryFlag);
      this.disconnect = rootView.findViewById(R.id.disconnect);
   }

   public static ActivityVpnBinding bind(View rootView) {
      return new ActivityVpnBinding(rootView);
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
