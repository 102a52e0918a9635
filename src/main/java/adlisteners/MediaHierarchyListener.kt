package adlisteners

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * Lets an image that the ad adds to its media view keep its ratio, cropped to the centre.
 */
class MediaHierarchyListener : ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewAdded(parent: View?, child: View?) {
        if (child is ImageView) {
            child.adjustViewBounds = true
            child.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {}
}
