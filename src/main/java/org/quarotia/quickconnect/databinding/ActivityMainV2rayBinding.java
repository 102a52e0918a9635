/*
 * Holds the main screen's views, each found once by id under the root given to bind, plus a nested
 * binding for the navigation layout.
 */
package org.quarotia.quickconnect.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import org.quarotia.quickconnect.R;

public final class ActivityMainV2rayBinding implements ViewBinding {
   private final View rootView;
   public final TextView tvCountry;
   public final TextView tvTime;
   public final TextView tvDisconnect;
   public final View llServer;
   public final ImageView ivMenu;
   public final LayoutNavBinding navView;

   private ActivityMainV2rayBinding(View rootView) {
      this.rootView = rootView;
      // findViewById gives null for an id the layout lacks, so such a field stays null instead of
      // failing here.
      this.tvCountry = rootView.findViewById(R.id.tvCountry);
      this.tvTime = rootView.findViewById(R.id.tvTime);
      this.tvDisconnect = rootView.findViewById(R.id.tvDisconnect);
      this.llServer = rootView.findViewById(R.id.llServer);
      this.ivMenu = rootView.findViewById(R.id.ivMenu);
      // A missing navView passes null to LayoutNavBinding.bind, whose constructor then throws on
      // its first lookup.
      this.navView = LayoutNavBinding.bind(rootView.findViewById(R.id.navView));
   }

   public static ActivityMainV2rayBinding bind(View rootView) {
      return new ActivityMainV2rayBinding(rootView);
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
