/*
 * Holds the navigation layout's version text and its share, contact and smart entries, each looked
 * up once by id under the root bind receives; ActivityMainV2rayBinding builds it from its navView.
 */
package org.quarotia.quickconnect.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import org.quarotia.quickconnect.R;

public final class LayoutNavBinding implements ViewBinding {
   private final View rootView;
   public final TextView tvVersion;
   public final View llMenuShare;
   public final View llContact;
   public final View llSmart;

   private LayoutNavBinding(View rootView) {
      this.rootView = rootView;
      // A missing id leaves the field null instead of failing.
      this.tvVersion = rootView.findViewById(R.id.tvVersion);
      this.llMenuShare = rootView.findViewById(R.id.llMenuShare);
      this.llContact = rootView.findViewById(R.id.llContact);
      this.llSmart = rootView.findViewById(R.id.llSmart);
   }

   public static LayoutNavBinding bind(View rootView) {
      return new LayoutNavBinding(rootView);
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
